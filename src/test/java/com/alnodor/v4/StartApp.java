package com.alnodor.v4;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;

import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.Setup.Activities.InitialDownloadActivity;
import com.alnodor.v4.Setup.Activities.Login;
import com.alnodor.v4.Setup.Activities.SplashScreen;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.CompanyServer;

/**
 * Starts the app the way a user does, under Robolectric, against the company server stand-in:
 * the launcher's SplashScreen, the login form (the company id, user name and password are typed
 * into its fields and the button is pressed), the first download and the main screen with its
 * drawer. Every screen reached is saved as a PNG in target/screens/.
 *
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
 *       -Dalnodor.company=1001 -Dalnodor.user=demo -Dalnodor.password=demo1234
 *
 * -Dalnodor.server=http://host:port/ uses a server that is already running instead of starting
 * one (the stand-in keeps its data in target/server-data).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    private static final File SCREENS = new File("target/screens");

    private static void say(String text) {
        System.out.println("[StartApp] " + text);
    }

    private static void screen(Activity activity, String name) throws Exception {
        say("screen " + Screens.savePng(activity, SCREENS, name).getPath());
    }

    private static Intent next(Activity from, long timeoutMs) {
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    private static boolean answers(String address) {
        try {
            java.net.URL url = new java.net.URL(address);
            try (java.net.Socket socket = new java.net.Socket()) {
                socket.connect(new java.net.InetSocketAddress(url.getHost(), url.getPort()), 2000);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void run() throws Exception {
        String company = System.getProperty("alnodor.company", "1001");
        String user = System.getProperty("alnodor.user", "demo");
        String password = System.getProperty("alnodor.password", "demo1234");
        CompanyServer server = null;
        // a server named with -Dalnodor.server is used when it answers; an address left behind by
        // an earlier test in the same JVM (its server stopped) is not
        if (System.getProperty("alnodor.server") == null || !answers(System.getProperty("alnodor.server"))) {
            server = CompanyServer.start(0, new File("target/server-data"));
            System.setProperty("alnodor.server", server.address());
        }
        say("server " + System.getProperty("alnodor.server"));
        Application app = ApplicationProvider.getApplicationContext();
        Screens.initWorkManager(app);
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            screen(splash, "01-splash");
            Intent intent = next(splash, 5000);
            say("splash -> " + intent.getComponent().getShortClassName());

            Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
            screen(login, "02-login");
            ((EditText) login.findViewById(R.id.id)).setText(company);
            ((EditText) login.findViewById(R.id.userName)).setText(user);
            ((EditText) login.findViewById(R.id.password)).setText(password);
            screen(login, "03-login-typed");
            Button button = login.findViewById(R.id.alnodorLogin);
            Screens.tap(button);
            Intent[] afterLogin = new Intent[1];
            Screens.waitFor(() -> (afterLogin[0] = shadowOf(login).getNextStartedActivity()) != null
                    || button.isEnabled(), 30000);
            if (afterLogin[0] == null) {
                say("login refused: " + ShadowToast.getTextOfLatestToast());
                screen(login, "04-login-refused");
                return;
            }
            say("login -> " + afterLogin[0].getComponent().getShortClassName());

            // the user allows the phone state permission the download asks for at its end
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            InitialDownloadActivity download = Robolectric.buildActivity(InitialDownloadActivity.class, afterLogin[0]).setup().get();
            Screens.pause(1500);
            screen(download, "04-download");
            intent = next(download, 120000);
            if (intent == null) {
                say("the first download did not finish");
                screen(download, "05-download-stuck");
                return;
            }
            screen(download, "05-download-done");
            say("download -> " + intent.getComponent().getShortClassName()
                    + " (" + App.getDatabase().createAllDocumentsQuery().run().getCount() + " documents)");

            NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
            Screens.pause(1500);
            screen(main, "06-main");
            ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.START);
            Screens.pause(1000);
            screen(main, "07-drawer");
            say("reached " + main.getClass().getSimpleName() + " showing "
                    + main.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
        } finally {
            if (server != null) server.stop();
        }
    }
}
