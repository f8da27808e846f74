package com.alnodor.v4.Jobs.Estimates.Fragments.SendToCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.EstimateSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J055: emailing an estimate to the customer fills the company's estimate message template and stores the email for the
 * company server to send; without a recipient nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SendToCustomerOptionViewFragmentTest {

    @Test
    public void emailIsStoredWithTheFilledTemplate() throws Exception {
        EstimateSeed.login(1, Types.ESTIMATE.toString(), "Estimatesendtocustomer");
        EstimateSeed s = EstimateSeed.estimateWithOption();
        App.getDatabase().getExistingDocument(s.estimate).update(rev -> {
            Map<String, Object> p = rev.getUserProperties();
            p.put("id", 42);
            rev.setUserProperties(p);
            return true;
        });
        EstimateSeed.doc(Types.SETTINGSMESSAGES.toString(), "id", 2, "subject", "Your estimate [estimate_no]",
                "message", "Total [estimate_total]");
        EstimateSeed.doc(Types.COMPANYDETAILS.toString(), "email", "office@example.com");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        SendToCustomerOptionViewFragment f = SendToCustomerOptionViewFragment.newInstance(s.estimate, s.option, s.property, "", 100.0, 20.0);
        f.show(activity.getSupportFragmentManager(), "send");
        Screens.waitFor(() -> f.emailButtonView != null, 3000);
        Screens.tap(f.emailButtonView);
        Screens.waitFor(() -> email(activity) != null && email(activity).spinnerfromlView.getAdapter() != null, 4000);
        SentToCustomerEmailAddFragment mail = email(activity);
        assertNotNull(mail);
        assertEquals("Your estimate 42", mail.mSubject.getText().toString());
        assertEquals("no invoice number rows", View.GONE, mail.getView().findViewById(R.id.invoiceNumberLayout).getVisibility());

        mail.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> false, 200);
        assertEquals(0, EstimateSeed.ofType(Types.EMAIL, "related_uuid", s.estimate).size());

        mail.toAddressView.setText("alex@example.com");
        mail.dialogtoolbarView.getMenu().performIdentifierAction(R.id.save, 0);
        Screens.waitFor(() -> false, 200);

        List<Map<String, Object>> emails = EstimateSeed.ofType(Types.EMAIL, "related_uuid", s.estimate);
        assertEquals(1, emails.size());
        assertEquals("alex@example.com", emails.get(0).get("mailto"));
        assertEquals("office@example.com", emails.get(0).get("mailfrom"));
        assertEquals("Your estimate 42", emails.get(0).get("subject"));
        assertEquals("Total 120.0", emails.get(0).get("message"));
        assertEquals(Types.ESTIMATE.toString(), emails.get(0).get("documentType"));
    }

    private static SentToCustomerEmailAddFragment email(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SentToCustomerEmailAddFragment) return (SentToCustomerEmailAddFragment) f;
        }
        return null;
    }
}
