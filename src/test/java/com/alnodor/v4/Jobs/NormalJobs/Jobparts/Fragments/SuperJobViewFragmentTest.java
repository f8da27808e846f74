package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J060: the job tab shows the job's number, description, purchase order and contact. */
@RunWith(RobolectricTestRunner.class)
public class SuperJobViewFragmentTest {

    private static String seed(String type, Object... kv) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("type", type);
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        String uuid = UUID.randomUUID().toString();
        p.put("uuid", uuid);
        App.getDatabase().getDocument(uuid).putProperties(p);
        return uuid;
    }

    @Test
    public void showsTheJobsDetails() throws Exception {
        String property = seed("Properties", "addressline1", "1 High Street");
        String contact = seed("CustomerContacts", "related_uuid", property, "name", "Ann", "surname", "Lee");
        String job = seed(Types.JOBS.toString(), "property_uuid", property, "contact_uuid", contact,
                "descriptionText", "Boiler service", "id", 42, "ponumber", "PO-7");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SuperJobViewFragment f = SuperJobViewFragment.newInstance(job, property);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        for (int i = 0; i < 100 && !"42".equals(String.valueOf(f.jobnumberView.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("42", f.jobnumberView.getText().toString());
        assertEquals("Boiler service", f.descriptionValueView.getText().toString());
        assertEquals(View.VISIBLE, f.purchaseorderLayout.getVisibility());
        assertEquals("PO-7", f.purchaseorderView.getText().toString());
        assertEquals("Ann Lee", f.jobcontactnameView.getText().toString());
    }
}
