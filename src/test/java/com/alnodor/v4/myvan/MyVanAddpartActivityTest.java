package com.alnodor.v4.myvan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.alnodor.v4.Global_Constants;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.myvan.views.MyVanPartTransferActivity;
import com.alnodor.v4.utilities.GeneralMethods;

import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J076: a part searched for on the company server is picked to be added to the van (it opens the transfer screen). */
@RunWith(RobolectricTestRunner.class)
public class MyVanAddpartActivityTest {

    server.CompanyServer companyServer;

    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        System.clearProperty("alnodor.server");
    }

    /** The server stand-in with the demo user signed in as login leaves it (token). */
    void signIn() throws Exception {
        companyServer = server.CompanyServer.start(0, Files.createTempDirectory("server").toFile());
        System.setProperty("alnodor.server", companyServer.address());
        Global_Constants.setUrl("GB");
        Context context = RuntimeEnvironment.getApplication();
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(GeneralMethods.getServer() + "/webservice_dev.php/api/v1/getToken")
                .post(new FormBody.Builder().add("clientId", "1001").add("username", "demo")
                        .add("password", "demo1234").add("applicationId", "YOUR_APPLICATION_ID_1").build())
                .build()).execute().body().string();
        GeneralMethods.savePreferenceString(context, "token", new JSONObject(body).getString("token"));
        GeneralMethods.savePreferenceString(context, "userId", "1");
    }

    @Test
    public void searchedPartIsPickedForTheVan() throws Exception {
        signIn();
        MyVanAddpartActivity activity = Robolectric.buildActivity(MyVanAddpartActivity.class).setup().get();
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar_myvan)).getMenu()
                .findItem(R.id.app_bar_search).getActionView();
        search.setQuery("radiator", true);
        // typing filters the results already shown; submitting asks the server
        assertTrue(Screens.waitFor(() -> activity.getPartsadapter().getItemCount() > 0, 15000));

        assertEquals(1, activity.getPartsadapter().getItemCount());
        assertEquals("Thermostatic radiator valve 15mm", activity.getPartsadapter().getItem(0).getPart().getDescription());

        activity.onItemClick(activity.findViewById(R.id.partsSearchListview), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyVanPartTransferActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("partdetails"));
    }
}
