/*
 * Checks that a job's invoice list shows only that job's invoices. seedInvoice writes invoice
 * documents straight into the local database. shownFor attaches the list fragment to a fresh
 * activity with commitNow, so its views exist on return, but its rows load later, so callers must
 * poll. The PDF tests reuse shownFor.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J078: a job's invoice list shows the invoices raised on that job only. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceListFragmentTest {

    /**
     * Each call stores a new random uuid, so repeated seeds never collide.
     */
    private void seedInvoice(String jobUuid, String description) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("type", Types.CUSTOMERINVOICE.toString());
        p.put("uuid", java.util.UUID.randomUUID().toString());
        p.put("job_uuid", jobUuid);
        p.put("invoice_type", "Partial");
        p.put("descriptionText", description);
        p.put("shouldProcess", true);
        Map<String, Object> created = new HashMap<>();
        // The created date is nested under "date", the same shape CrmSeed.date supplies in the
        // other tests.
        created.put("date", "2024-05-01 09:00:00");
        p.put("createdondatetime", created);
        // createDocument picks the document id; the uuid lives only in the properties.
        App.getDatabase().createDocument().putProperties(p);
    }

    @Test
    public void listShowsOnlyTheJobsInvoices() throws Exception {
        seedInvoice("job-1", "First visit");
        seedInvoice("job-1", "Second visit");
        seedInvoice("job-2", "Other job");

        InvoiceListFragment fragment = shownFor("job-1");

        ListView list = null;
        // Up to 300 rounds of idling the main looper and sleeping 50 ms, about 15 s in all, ending
        // early once exactly two rows are shown.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = fragment.getView() == null ? null : fragment.invoicelistView;
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2) break;
            Thread.sleep(50);
        }
        // Two job-1 invoices are expected; the job-2 invoice must be left out.
        assertEquals(2, list.getAdapter().getCount());
    }

    /** The job's invoice list, shown in an activity of its own. */
    static InvoiceListFragment shownFor(String job) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InvoiceListFragment fragment = new InvoiceListFragment();
        Bundle args = new Bundle();
        // The list reads its job from the "job_uuid" argument.
        args.putString("job_uuid", job);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
