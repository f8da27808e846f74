/*
 * Drives the sign-in screens under Robolectric against a local company server that is started
 * before each test and stopped after it. Every sign-in goes through signIn. It resets the first
 * download's static phase flags, follows the splash screen to the login form, fills company, user
 * and password, and taps login. The reply comes later, so each test then polls with
 * Screens.waitFor until the button is enabled again or a next activity has been started. The
 * success path chains the started intents from login to the first download to the main screen, and
 * then pushes diary visits onto the server and waits for the sync to pull them.
 * dropCheckpointReads and visitOnServer work on the server directly, one through reflection and
 * the other over HTTP.
 */
package com.alnodor.v4.Setup.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.Navigation.Fragments.NewCustomerForm;
import com.alnodor.v4.Navigation.NavigationItem;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Setup.Fragments.DownloadFragment;
import com.alnodor.v4.TestServer;
import com.alnodor.v4.utilities.GeneralMethods;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.CompanyServer;

/** J001-J003: from the splash screen to the login form; a wrong password is refused, the right one
 * starts the first download, which leaves the drawer offering the company's customer types (J018). */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LoginTest {

    /**
     * Holds the server of the current test. stopServer and dropCheckpointReads act on it, and a
     * test that stops the server itself sets it to null.
     */
    private CompanyServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server from TestServer.start.
        server = TestServer.start();
        // The work manager is set up for the test application context before any activity is built
        // in the test.
        Screens.initWorkManager(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /**
     * Returns the login activity right after the tap, before any reply has come, so callers must
     * wait on the button or on the next started activity themselves. The splash route is asserted
     * here, so every test that signs in fails if the splash screen stops leading to Login. It is
     * public and static, so other test classes can sign in through it.
     */
    public static Login signIn(String company, String user, String password) {
        // A fresh install, in a fresh process: the first download's phases, static, start over.
        DownloadFragment.currentPhase = DownloadFragment.PHASE_INITIAL;
        // Static fields can still hold what an earlier test left in them, so every done flag is
        // set back to false along with the phase.
        DownloadFragment.phaseReady = DownloadFragment.uuidsDone = false;
        DownloadFragment.jobsDone = DownloadFragment.estimatesDone = false;
        DownloadFragment.finalDone = false;
        // The splash screen sends the user to the login form.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // getNextStartedActivity hands over the intent the splash screen started. It is null when
        // none was started, and the next line would then throw a NullPointerException instead of
        // failing the assertion.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // The login activity is built from that same intent, so whatever the splash screen put on
        // it reaches the form.
        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        ((EditText) login.findViewById(R.id.id)).setText(company);
        ((EditText) login.findViewById(R.id.userName)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // All three fields are filled before this tap, which sends the sign-in; the method does
        // not wait for the outcome.
        Screens.tap(login.findViewById(R.id.alnodorLogin));
        return login;
    }

    @Test
    public void wrongPasswordIsRefused() {
        Login login = signIn("1001", "demo", "wrong");
        Button button = login.findViewById(R.id.alnodorLogin);
        // The button coming back enabled marks the reply as handled. The test allows up to 20
        // seconds for the server round trip.
        assertTrue(Screens.waitFor(button::isEnabled, 20000));
        assertEquals("The password is not correct.", ShadowToast.getTextOfLatestToast());
        // With no next activity and no stored token, the refused sign-in leaves the app where it
        // was.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(GeneralMethods.getPreferenceString(login, "token"));

        // a user name the company doesn't have
        Login unknown = signIn("1001", "nobody", "demo1234");
        // The second signIn builds a new splash screen and login form. The toast checked is the
        // latest one, so it belongs to this attempt and not the first.
        assertTrue(Screens.waitFor(((Button) unknown.findViewById(R.id.alnodorLogin))::isEnabled, 20000));
        assertEquals("This company has no such user.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    /** After a refused password, a sign-in the server can't answer tells of the server, not of the password. */
    @Test
    public void serverOutAfterARefusedPasswordIsToldAsSuch() {
        // The first attempt is refused exactly as in wrongPasswordIsRefused, and the test waits
        // for that before stopping the server.
        Login login = signIn("1001", "demo", "wrong");
        Button button = login.findViewById(R.id.alnodorLogin);
        assertTrue(Screens.waitFor(button::isEnabled, 20000));
        assertEquals("The password is not correct.", ShadowToast.getTextOfLatestToast());

        // the server goes away; the same form is sent again
        server.stop();
        // Set to null so that stopServer after the test passes null and does not get the server
        // that was already stopped here.
        server = null;
        // The toast count before the retap lets the wait tell a new toast apart from the earlier
        // password message, which is still the latest text until then.
        int toasts = ShadowToast.shownToastCount();
        Screens.tap(button);
        // Both conditions must hold: a toast newer than the count taken above, and the button
        // enabled again.
        assertTrue(Screens.waitFor(() -> ShadowToast.shownToastCount() > toasts && button.isEnabled(), 20000));
        // The message is the app's server error string, not a repeat of the password message.
        assertEquals(login.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rightPasswordLeadsToTheFirstDownload() throws Exception {
        Login login = signIn("1001", "demo", "demo1234");
        // A one-element array, because the lambda may only use effectively final locals; the found
        // intent is handed out through the array slot.
        Intent[] next = new Intent[1];
        assertTrue(Screens.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, 20000));
        assertEquals(InitialDownloadActivity.class.getName(), next[0].getComponent().getClassName());
        // A successful sign-in stores the company id in preferences, along with a token checked on
        // the next line.
        assertEquals("1001", GeneralMethods.getPreferenceString(login, "clientId"));
        assertNotNull(GeneralMethods.getPreferenceString(login, "token"));

        // the first download pulls the company's documents from the server, then opens the main screen
        shadowOf(login.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The phone-state permission is granted just before, so the download screen starts with it
        // already held.
        InitialDownloadActivity download = Robolectric.buildActivity(InitialDownloadActivity.class, next[0]).setup().get();
        // The first download gets up to 120 seconds, six times the 20-second sign-in wait, because
        // it pulls the company's documents before it moves on.
        assertTrue(Screens.waitFor(() -> (next[0] = shadowOf(download).getNextStartedActivity()) != null, 120000));
        assertEquals(NavigationActivity.class.getName(), next[0].getComponent().getClassName());
        // The finished flag is stored as the string TRUE, not as a boolean.
        assertEquals("TRUE", GeneralMethods.getPreferenceString(download, "downloadfinished"));

        // the company's setup fits the app: its customer types offer new customers in the drawer (J018 starts
        // there), its supplier comes with the contact that names it
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class, next[0]).setup().get();
        // The row is found by its text, not by a fixed position, so rows added to the drawer
        // elsewhere do not break the test. With duplicate texts, the last match wins.
        ListView drawer = main.findViewById(R.id.drawerList);
        int row = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if ("New Residential".equals(((NavigationItem) drawer.getAdapter().getItem(i)).getText())) row = i;
        }
        assertTrue("no drawer row New Residential", row >= 0);
        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        // The drawer is opened without animation, so it is open at once. The row tap helper comes
        // from another test class.
        com.alnodor.v4.Diary.Fragments.UserListFragmentTest.tapRow(drawer, row);
        // Tapping the row must put NewCustomerForm in the container within 3 seconds.
        assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewCustomerForm, 3000));
        // The supplier's contact is looked up in the local database by its related_uuid.
        assertNotNull(CrmSeed.find("Contacts", "related_uuid", "e5f6a7b8-0000-4000-8000-1001s0000001"));

        // J003: the diary pull that goes on brings the demo engineer's (user 1, own diary only) new visits, no one else's
        visitOnServer("visit-own", 1);
        // The other engineer's visit is put on the server together with the own one, so the pull
        // has the same chance at both.
        visitOnServer("visit-other", 2);
        assertTrue(Screens.waitFor(() -> App.getDatabase().getExistingDocument("visit-own") != null, 40000));
        // The half-second pause gives a late arrival of the other visit time to show up before its
        // absence is asserted.
        Screens.pause(500);
        assertNull(App.getDatabase().getExistingDocument("visit-other"));
    }

    /** A checkpoint read that fails (the connection drops) is written afresh, and the first download goes on. */
    @Test
    public void firstDownloadGoesOnWhenACheckpointReadFails() throws Exception {
        // Set before signing in, so every checkpoint read made by the first download is dropped.
        dropCheckpointReads();
        Login login = signIn("1001", "demo", "demo1234");
        Intent[] next = new Intent[1];
        assertTrue(Screens.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, 20000));
        shadowOf(login.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        InitialDownloadActivity download = Robolectric.buildActivity(InitialDownloadActivity.class, next[0]).setup().get();
        assertTrue(Screens.waitFor(() -> (next[0] = shadowOf(download).getNextStartedActivity()) != null, 120000));
        assertEquals(NavigationActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** The server drops the connection of each checkpoint read (GET /db/1001/_local/...) and still takes checkpoint writes. */
    private void dropCheckpointReads() throws Exception {
        // The server's private http field and handle method are reached by reflection. If either
        // is renamed, these calls throw NoSuchFieldException or NoSuchMethodException.
        java.lang.reflect.Field http = CompanyServer.class.getDeclaredField("http");
        http.setAccessible(true);
        java.lang.reflect.Method handle = CompanyServer.class.getDeclaredMethod("handle", com.sun.net.httpserver.HttpExchange.class);
        handle.setAccessible(true);
        ((com.sun.net.httpserver.HttpServer) http.get(server)).createContext("/db/1001/_local/", ex -> {
            if ("GET".equals(ex.getRequestMethod())) {
                // The exchange is closed without sending a response, so the client sees the
                // connection drop.
                ex.close();
                return;
            }
            try {
                // Anything other than a GET is passed to the server's own handler, so checkpoint
                // writes are still stored.
                handle.invoke(server, ex);
            } catch (ReflectiveOperationException e) {
                // HttpHandler.handle may only throw IOException, so reflection failures are
                // wrapped in one.
                throw new java.io.IOException(e);
            }
        });
    }

    /** A diary visit of the engineer, added on the server as the office does. */
    private static void visitOnServer(String uuid, int engineer) throws Exception {
        // The document id and the uuid field carry the same value. engineerid selects whose diary
        // the visit belongs to, and the start time is nested under fromdatetime.date.
        JSONObject visit = new JSONObject().put("_id", uuid).put("uuid", uuid).put("type", "DiaryEvents")
                .put("engineerid", engineer).put("original_type", 1).put("deleted", false)
                .put("fromdatetime", new JSONObject().put("date", "2025-01-16 09:00:00"));
        // A PUT to the company database path, with the uuid as the document id, made through a new
        // OkHttpClient for each call.
        int code = new OkHttpClient().newCall(new Request.Builder().url(GeneralMethods.getServer() + "/db/1001/" + uuid)
                .put(RequestBody.create(visit.toString(), MediaType.parse("application/json"))).build()).execute().code();
        // 201 means the server created the document.
        assertEquals(201, code);
    }

    @Test
    public void forgottenPasswordIsRequestedFromTheServer() {
        // The same splash-to-login route as signIn, but the form is not filled and the download
        // flags are not reset.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Login login = Robolectric.buildActivity(Login.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Screens.tap(login.findViewById(R.id.forgot_password));
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPassword.class.getName(), forgot.getComponent().getClassName());

        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class, forgot).setup().get();
        Button send = screen.findViewById(R.id.forgot_password_send);
        ((EditText) screen.findViewById(R.id.forgot_password_clientid)).setText("1001");
        ((EditText) screen.findViewById(R.id.forgot_password_username)).setText("nobody");
        Screens.tap(send);
        // The send button comes back enabled once the reply is handled, and the screen stays open
        // for the unknown user.
        assertTrue(Screens.waitFor(send::isEnabled, 20000));
        assertEquals("This company has no such user.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.forgot_password_username)).setText("demo");
        Screens.tap(send);
        // For a known user the screen finishes, and that is the condition the wait watches.
        assertTrue(Screens.waitFor(screen::isFinishing, 20000));
        assertEquals(screen.getString(R.string.forgot_password_sent), ShadowToast.getTextOfLatestToast());
    }
}
