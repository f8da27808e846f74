package com.alnodor.v4.Settings.SystemSettings.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Settings.SystemSettings.Activities.GenericItemsListActivity;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.TestServer;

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
        TestServer.stop(companyServer);
    }

    static String row(RecyclerView rv, int pos) {
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, a.getItemViewType(pos));
        a.onBindViewHolder(h, pos);
        return ((TextView) h.itemView.findViewById(R.id.listText)).getText().toString();
    }

    @Test
    public void listsTheServersPartsAndFiltersThem() throws Exception {
        companyServer = TestServer.start();
        TestServer.storeToken();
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
