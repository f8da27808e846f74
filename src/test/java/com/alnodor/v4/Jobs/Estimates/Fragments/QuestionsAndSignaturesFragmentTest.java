/*
 * Drives an estimate visit's leave flow end to end in Robolectric. It seeds a logged-in user, an
 * estimate, a leave-signature setup and a diary visit, then hosts the visit's status fragment,
 * taps its first button and steps through the dialog that opens. The dialog's flipper moves from
 * the received-by page (child 1) to the signature page (child 2). A save with no signature stores
 * nothing. A save after a drawn stroke must move the diary status from 5 to 8 and add two
 * signature documents.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Jobs.Estimates.Fragments.Address.EstimateDiaryStatusFragment;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.utilities.GeneralMethods;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J058: leaving an arrived estimate visit (its status screen's "leave" button) with the leave signature set up: no
 * customer present is recorded, the engineer must sign before saving, and then the signatures are stored and the
 * visit is marked left (8).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionsAndSignaturesFragmentTest {

    @Test
    public void engineerSignsOffAndTheVisitIsLeft() throws Exception {
        EstimateSeed.login(1);
        // the company the login stored (demo company 1001)
        GeneralMethods.savePreference(RuntimeEnvironment.getApplication(), "clientId", "1001");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        // Seeds the leave-signature setup document; the later wait for the "dialog" fragment
        // relies on it being present.
        EstimateSeed.doc(Types.LEAVESIGNATURE.toString(), "setup", true, "message", "Work as estimated");
        // The visit starts at status 5, linked to the estimate and property; the asserts below
        // check that it stays 5 until signed and then becomes 8.
        String diary = EstimateSeed.doc(Types.DIARY.toString(), "related_uuid", s.estimate, "property_uuid", s.property,
                "diary_status", 5, "engineerid", 7);
        Event event = new Event();
        event.uuid = diary;
        event.relatedUuid = s.estimate;
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EstimateDiaryStatusFragment status = EstimateDiaryStatusFragment.newInstance(diary, event, false);
        // commitNow attaches the fragment synchronously, so getView() on the next lines is already
        // non-null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, status).commitNow();
        // the arrived visit's first button is "leave"
        TextView first = status.getView().findViewById(R.id.statustextone);
        Screens.waitFor(() -> activity.getString(R.string.leave).equals(first.getText().toString()), 3000);
        Screens.tap(status.getView().findViewById(R.id.statusButton1));
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null, 3000);
        QuestionsAndSignaturesFragment f = (QuestionsAndSignaturesFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // Waits until the received-by spinner has its people loaded; the flipper must then be on
        // child 1.
        Screens.waitFor(() -> f.spinnerreceivedbyView != null && f.spinnerreceivedbyView.getAdapter() != null, 4000);
        assertEquals(1, f.viewFlipper.getDisplayedChild());

        SpinnerAdapter people = f.spinnerreceivedbyView.getAdapter();
        // Picks the "no person present" entry by its text; if several match, the last one wins,
        // and if none matches, the selection is left as it was.
        for (int i = 0; i < people.getCount(); i++) {
            if (activity.getString(R.string.no_person_present).equals(String.valueOf(people.getItem(i)))) f.spinnerreceivedbyView.setSelection(i);
        }
        // Gives the new selection time to reach the fragment before saving.
        Screens.pause(100);
        save(f);
        assertEquals(2, f.viewFlipper.getDisplayedChild());

        // Saving on the signature page with an empty engineer pad must leave the diary untouched.
        save(f);
        assertEquals("unsigned: nothing stored yet", 5, diaryStatus(diary));

        sign(f.engineersignature);
        save(f);
        // Polls for up to 15 s for both the new status and the two signatures before asserting, so
        // a slow store does not fail the test.
        Screens.waitFor(() -> diaryStatus(diary) == 8 && signatures(diary).size() == 2, 15000);
        assertEquals(8, diaryStatus(diary));
        List<Map<String, Object>> signatures = signatures(diary);
        assertEquals(2, signatures.size());
        boolean engineer = false, nobody = false;
        // One signature must have the contact type "Engineer" and another must carry the
        // no-person-present label.
        for (Map<String, Object> sig : signatures) {
            engineer |= "Engineer".equals(sig.get("contacttype"));
            nobody |= activity.getString(R.string.no_person_present).equals(sig.get("contacttype"));
        }
        assertTrue(engineer && nobody);
    }

    private static void save(QuestionsAndSignaturesFragment f) {
        // Fires the toolbar's save menu item the way a tap on it would, then pauses 200 ms for the
        // handler to run.
        f.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.pause(200);
    }

    private static int diaryStatus(String diary) {
        // Casting to Number lets the check work whatever numeric type the database hands back.
        return ((Number) App.getDatabase().getExistingDocument(diary).getProperty("diary_status")).intValue();
    }

    private static List<Map<String, Object>> signatures(String diary) {
        try {
            // Rethrows as unchecked, so the method can be called inside the waitFor condition
            // above.
            return EstimateSeed.ofType(Types.MOBILESIGNATURE, "type_uuid", diary);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A stroke across the pad (laid out on the shown page), as a finger draws it. */
    public static void sign(SignaturePad pad) {
        // A pad with zero size could not take the stroke, so the page holding it must already be
        // laid out.
        assertTrue("pad laid out", pad.getWidth() > 0 && pad.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
        // Ten moves 20 ms apart, each 40 px further right, with y zigzagging between 150 and 180:
        // i=1 is (90,180) at t+20, and i=10 is (450,150) at t+200.
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50 + i * 40, 150 + (i % 2) * 30, 0));
        }
        // Lifting at t+240 on the last point ends the stroke.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 450, 150, 0));
    }
}
