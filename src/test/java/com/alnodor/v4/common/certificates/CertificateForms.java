package com.alnodor.v4.common.certificates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.common.certificates.Fragments.CertificatesOnJobListFragment;
import com.alnodor.v4.common.certificates.models.CertificateNameDetailsItem;

import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Test-side steps shared by the certificate form tests: a property with a job whose user may add
 * certificates, the job's certificates tab, its "add" type chooser and the certificate picked in it.
 */
public final class CertificateForms {

    public final String property;
    public final String job;
    public FragmentActivity host;
    public CertificatesOnJobListFragment tab;

    private CertificateForms(String property, String job) {
        this.property = property;
        this.job = job;
    }

    /** A property at 1 High Street with an open job; role 1 may do everything with certificates. */
    public static CertificateForms job() throws Exception {
        CrmSeed.seedDocument(Types.PERMISSIONS.toString(), "roleId", 1, "features", CrmSeed.allRights(Types.CERTIFICATES.toString()));
        String property = CrmSeed.seedDocument("Properties", "addressline1", "1 High Street", "postcode", "LS1 1AA");
        String job = CrmSeed.seedDocument(Types.JOBS.toString(), "property_uuid", property, "descriptionText", "Annual check");
        return new CertificateForms(property, job);
    }

    /**
     * The job's certificates tab, "add", and the certificate type named in the chooser (a certificate
     * setting of the given id in the given category); returns the Intent the chooser starts.
     */
    public Intent chooseToAdd(int id, String name, String originalType, String category) throws Exception {
        CrmSeed.seedDocument(Types.CERTIFICATES.toString(), "id", id, "certificatename", name, "original_type", originalType,
                "categories", category);
        return choose(name);
    }

    /** The job's certificates tab, "add", and the certificate setting of that name in the chooser. */
    public Intent choose(String name) throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab = CertificatesOnJobListFragment.newInstance(property, job, "", true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Screens.pause(300);
        Screens.tap(tab.getView().findViewById(R.id.add));
        Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("dialog") != null, 3000);
        DialogFragment chooser = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView list = chooser.getView().findViewById(R.id.generic_listview);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = row.findViewById(R.id.listTextSystemSettings);
            if (text == null) text = row.findViewById(R.id.name); // custom checklists
            if (text != null && name.equals(text.getText().toString())) {
                list.setSelection(i); // scrolled to, then touched where the chooser shows it
                int at = i;
                assertTrue(Screens.waitFor(() -> list.getChildAt(at - list.getFirstVisiblePosition()) != null, 2000));
                Screens.tap(list.getChildAt(at - list.getFirstVisiblePosition()));
                Intent[] started = new Intent[1]; // the list's click comes once the row's pressed state has shown
                Screens.waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null, 1000);
                return started[0];
            }
        }
        throw new AssertionError("the chooser does not offer " + name);
    }

    /** Ticks "customer" on the first page and goes on with Next. */
    public static void customerAndNext(Activity form) {
        CheckBox customer = form.findViewById(R.id.customerchkbox);
        if (!customer.isChecked()) Screens.tap(customer);
        assertTrue("customer ticked", customer.isChecked());
        Screens.tap(form.findViewById(R.id.toolbar_next));
        Screens.pause(500);
    }

    /**
     * Next through the pages until Save shows (at most {@code pages} taps) with no person present to
     * sign for the customer; then the engineer signs and taps Save. A next service date the page shows has a date.
     */
    public static void nextToSaveSignedByEngineer(Activity form, int pages) {
        Spinner receivedBy = form.findViewById(R.id.receivedbyspinner);
        for (int i = 0; i < pages && form.findViewById(R.id.toolbar_save).getVisibility() != View.VISIBLE; i++) {
            for (int p = 0; p < receivedBy.getCount(); p++) {
                if (form.getString(R.string.no_person_present).equals(receivedBy.getItemAtPosition(p))) receivedBy.setSelection(p);
            }
            Screens.tap(form.findViewById(R.id.toolbar_next));
            Screens.pause(200);
        }
        if (form.findViewById(R.id.toolbar_save).getVisibility() != View.VISIBLE) throw new AssertionError("Save never shows");
        TextView nextService = form.findViewById(R.id.nextservicedatetextview);
        assertTrue("\"Next service date\" shows with no date", nextService == null || !nextService.isShown() || nextService.length() > 0);
        View pad = form.findViewById(R.id.engineersignature_pad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 6; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 10 + 15 * i, 10 + 8 * i, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, 110, 60, 0));
        Screens.tap(form.findViewById(R.id.toolbar_save));
    }

    /** Next on the form's toolbar. */
    public static void next(Activity form) {
        Screens.tap(form.findViewById(R.id.toolbar_next));
        Screens.pause(300);
    }

    /** Back, the title and Next stand side by side, left to right, in one bar across the form's top. */
    public static void oneBar(Activity form) {
        int[] at = new int[2];
        int row = -1, left = -1;
        for (int id : new int[] {R.id.toolbar_back, R.id.toolbar_title, R.id.toolbar_next}) {
            View view = form.findViewById(id);
            view.getLocationInWindow(at);
            String name = form.getResources().getResourceEntryName(id);
            if (row >= 0) assertEquals(name + " is not in the bar's row", row, at[1] + view.getHeight() / 2, 1);
            assertTrue(name + " is not right of the one before it", at[0] > left);
            row = at[1] + view.getHeight() / 2;
            left = at[0];
        }
    }

    /**
     * On a phone's first screen the form shows its one bar and the Customer box whole; no idle loading
     * wheel, appliance list or appliance + stands there.
     */
    public static void customerOnFirstScreen(Activity form) {
        oneBar(form);
        for (int id : new int[] {R.id.wheel, R.id.appliancelistview, R.id.add}) {
            View idle = form.findViewById(id);
            assertTrue(form.getResources().getResourceEntryName(id) + " shows", idle == null || !idle.isShown());
        }
        View customer = form.findViewById(R.id.customerchkbox);
        Rect seen = new Rect();
        assertTrue("the Customer box is below the fold", customer.getGlobalVisibleRect(seen) && seen.height() == customer.getHeight());
    }

    /** The view of that id, checked to be on screen on the page the form now shows. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T onPage(Activity form, int page, int id) {
        assertEquals("page shown", page, ((ViewFlipper) form.findViewById(R.id.viewflipper)).getDisplayedChild());
        View view = form.findViewById(id);
        assertTrue(form.getResources().getResourceEntryName(id) + " is not shown on page " + page, view.isShown());
        return (T) view;
    }

    /** The form shows the given page, and on it these views. */
    public static void shown(Activity form, int page, int... views) {
        assertEquals(page, ((ViewFlipper) form.findViewById(R.id.viewflipper)).getDisplayedChild());
        for (int view : views) onPage(form, page, view);
    }

    /** Types the value into a box that the given page shows. */
    public static void type(Activity form, int page, int box, String value) {
        ((TextView) onPage(form, page, box)).setText(value);
    }

    /** Taps the buttons that the given page shows. */
    public static void tap(Activity form, int page, int... buttons) {
        for (int id : buttons) Screens.tap(onPage(form, page, id));
    }

    /** The view is on the page now shown: the flipper hides every other page. */
    public static void assertShown(Activity form, int id) {
        assertTrue(form.getResources().getResourceEntryName(id) + " is not on page "
                + ((ViewFlipper) form.findViewById(R.id.viewflipper)).getDisplayedChild(), form.findViewById(id).isShown());
    }

    /** Types the value into a box on the page now shown. */
    public static void type(Activity form, int id, String text) {
        assertShown(form, id);
        ((TextView) form.findViewById(id)).setText(text);
    }

    /** Taps a button on the page now shown. */
    public static void tap(Activity form, int id) {
        assertShown(form, id);
        Screens.tap(form.findViewById(id));
    }

    /** The job's certificate of that type once the engineer's section is stored with it, or null. */
    public Map<String, Object> completed(String type) throws Exception {
        Screens.waitFor(() -> {
            try {
                Map<String, Object> p = certificate(type);
                return p != null && Boolean.TRUE.equals(p.get("shouldProcess")) && p.get("engineerfilename") != null;
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        Map<String, Object> p = certificate(type);
        return p != null && Boolean.TRUE.equals(p.get("shouldProcess")) && p.get("engineerfilename") != null ? p : null;
    }

    /** Whether the job's certificates tab lists a certificate of that name. */
    public boolean listed(String name) {
        ListView list = tab.getView().findViewById(R.id.appliancelist);
        return Screens.waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof CertificateNameDetailsItem && name.equals(((CertificateNameDetailsItem) item).getCertificatename())) return true;
            }
            return false;
        }, 3000);
    }

    /** The certificate of the given type the job now has (properties), or null. */
    public Map<String, Object> certificate(String type) throws Exception {
        return CrmSeed.find(type, "job_uuid", job);
    }
}
