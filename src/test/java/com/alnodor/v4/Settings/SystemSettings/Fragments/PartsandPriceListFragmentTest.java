package com.alnodor.v4.Settings.SystemSettings.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Global_Constants;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Settings.SystemSettings.Activities.GenericItemsListActivity;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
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

/** J117: the parts & prices setting lists the company's parts from the server and filters them as the user types. */
@RunWith(RobolectricTestRunner.class)
public class PartsandPriceListFragmentTest {

    server.CompanyServer companyServer;

    @After
    public void stop() {
        if (companyServer != null) companyServer.stop();
        System.clearProperty("alnodor.server");
    }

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
    }

    static String row(RecyclerView rv, int pos) {
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, a.getItemViewType(pos));
        a.onBindViewHolder(h, pos);
        return ((TextView) h.itemView.findViewById(R.id.listText)).getText().toString();
    }

    @Test
    public void listsTheServersPartsAndFiltersThem() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericItemsListActivity.class)
                .putExtra("systemsettings", new SystemSetting("", Types.PARTSANDPRICES.toString(), "Parts & prices", true));
        GenericItemsListActivity activity = Robolectric.buildActivity(GenericItemsListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.parts_listview);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 15000));
        assertEquals("Boiler pressure relief valve 15mm", row(list, 0));

        ((EditText) activity.findViewById(R.id.searchPartx)).setText("RADIATOR");
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertEquals("Thermostatic radiator valve 15mm", row(list, 0));
    }
}
