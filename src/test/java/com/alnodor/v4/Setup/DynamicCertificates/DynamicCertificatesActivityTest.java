/*
 * Robolectric tests for the dynamic certificate form screen. open stores a certificate definition
 * document under "cert-form-1", whose jsonobject is the parsed form JSON, then starts the activity
 * with certificate, property and job extras. reopen starts it again with the draft's uuid, as a
 * job's certificate list would. Tests move through the viewFlipper pages with toolbar_next and
 * then check either the stored draft document or what a reopened draft shows. A draft must be
 * saved by Next before finish and reopen for anything to come back. Views and dialogs are found
 * through Screens and DynamicNestedListActivityTest helpers.
 */
package com.alnodor.v4.Setup.DynamicCertificates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.R;
import com.alnodor.v4.Screens;
import com.alnodor.v4.Setup.DynamicCertificates.Views.ListPage;
import com.alnodor.v4.common.certificates.CertificateForms;
import com.couchbase.lite.Document;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J112: a certificate whose form definition is stored locally opens as its pages, a draft is started for it and Next walks it to the end, and a reopened draft keeps who received it, a text-area question showing only the box it reads; J102: a text question shows its question over its answer box and no id words. */
@RunWith(RobolectricTestRunner.class)
public class DynamicCertificatesActivityTest {

    /**
     * Two standard pages: "Appliance" with an Input question "serial", and "Checks" with a Text
     * Area question "notes". Several tests cut FORM from the "Checks" page onwards and put their
     * own page first. The cut keeps the closing brackets of the pages array and the form, so the
     * joined string is still valid JSON.
     */
    static final String FORM = "{\"formName\":\"Boiler service\",\"pages\":["
            + "{\"pageName\":\"Appliance\",\"pageNumber\":1,\"pageType\":\"standard\",\"sections\":[{\"sectionID\":\"s1\",\"sectionName\":\"Details\","
            + "\"fields\":[{\"questionID\":\"serial\",\"fieldLabel\":\"Serial number\",\"fieldAnswerType\":\"Input\",\"visible\":true}]}]},"
            + "{\"pageName\":\"Checks\",\"pageNumber\":2,\"pageType\":\"standard\",\"sections\":[{\"sectionID\":\"s2\",\"sectionName\":\"\","
            + "\"fields\":[{\"questionID\":\"notes\",\"fieldLabel\":\"Notes\",\"fieldAnswerType\":\"Text Area\",\"visible\":true}]}]}]}";

    @Test
    @SuppressWarnings("unchecked")
    public void storedFormOpensAsPagesWithADraft() throws Exception {
        DynamicCertificatesActivity activity = open();

        // The toolbar title comes from the stored definition's descriptionText, not the form's
        // formName.
        assertEquals("Boiler service record", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(3, activity.viewFlipper.getChildCount());          // received-by page + the two form pages
        // Opening a form creates the draft document at once, before any answer, linked to the
        // form, the job and the certificate name.
        Document draft = App.getDatabase().getExistingDocument(activity.draftUuid);
        assertNotNull(draft);
        assertEquals(true, draft.getProperty("isdraft"));
        assertEquals("cert-form-1", draft.getProperty("settingscertificate_uuid"));
        assertEquals("job-1", draft.getProperty("job_uuid"));
        assertEquals("Boiler service record", draft.getProperty("certificatename"));
    }

    @Test
    public void backTitleAndNextShareOneBar() throws Exception {
        // The layout check itself is in CertificateForms.oneBar.
        CertificateForms.oneBar(open());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nextWalksThePagesAndTheLastStoresTheAnswers() throws Exception {
        DynamicCertificatesActivity activity = open();
        View next = activity.findViewById(R.id.toolbar_next);
        // The first Next leaves the received-by page for the serial page.
        Screens.tap(next);
        EditText serial = activity.viewFlipper.getCurrentView().findViewById(R.id.edittext);
        ViewGroup row = (ViewGroup) serial.getParent();
        TextView question = row.findViewById(R.id.question);
        assertEquals("Serial number", question.getText().toString());
        // The assertion requires the label's top to be above the answer box's top.
        assertTrue("the question sits under its answer box", question.getTop() < serial.getTop());
        // Every child of the row other than the answer box must be hidden or carry no hint. The
        // cast assumes each child is a TextView.
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView v = (TextView) row.getChildAt(i);
            assertTrue(v + " reads " + v.getHint(), v == serial || !v.isShown() || v.getHint() == null);
        }
        serial.setText("SN-42");
        Screens.tap(next);
        ((EditText) activity.viewFlipper.getCurrentView().findViewById(R.id.edittext)).setText("Flue clear");
        // Next on the last page stores the answers: isdraft turns false, and certificatedata holds
        // each answer under its questionID.
        Screens.tap(next);

        Map<String, Object> stored = App.getDatabase().getExistingDocument(activity.draftUuid).getProperties();
        assertEquals(false, stored.get("isdraft"));
        assertEquals("SN-42", ((Map<String, Object>) stored.get("certificatedata")).get("serial"));
        assertEquals("Flue clear", ((Map<String, Object>) stored.get("certificatedata")).get("notes"));
    }

    @Test
    public void aTextAreaQuestionShowsOnlyTheBoxItReads() throws Exception {
        DynamicCertificatesActivity activity = open();
        // Two Nexts pass the received-by page and the serial page to reach the notes page.
        Screens.tap(activity.findViewById(R.id.toolbar_next));
        Screens.tap(activity.findViewById(R.id.toolbar_next));
        // the notes question reads its "edittext" box: a box above it ("Enter a number") took typing that was dropped
        View page = activity.viewFlipper.getCurrentView();
        assertTrue(page.findViewById(R.id.edittext).isShown());
        // Both alternative answer views must exist in the page's layout, or findViewById returns
        // null and isShown fails.
        for (int id : new int[] {R.id.answer, R.id.simple_answer}) assertFalse(page.findViewById(id).isShown());
    }

    @Test
    public void receivedByChoiceIsCheckedAgainWhenTheDraftReopens() throws Exception {
        // Seeds a landlord and a property that points at it, so the received-by page can offer a
        // customer choice and a landlord choice.
        CrmSeed.seed("uuid", "landlord-1", "type", "Landlord", "companyname", "Acme Lettings");
        CrmSeed.seed("uuid", "prop-1", "type", "Customers", "customer_name", "Ann Lee", "addressline1", "1 High St",
                "landlord_uuid", "landlord-1");
        DynamicCertificatesActivity form = open();
        String draft = form.draftUuid;
        // the customer box, then the landlord box: each chosen, saved by Next, and checked again when the draft reopens
        for (int[] box : new int[][] {{R.id.customerchkbox, R.id.landlordchkbox}, {R.id.landlordchkbox, R.id.customerchkbox}}) {
            Screens.tap(form.findViewById(box[0]));
            Screens.tap(form.findViewById(R.id.toolbar_next));
            form.finish();
            form = reopen(draft);
            // The resource name is used only in the assertion message.
            String name = form.getResources().getResourceEntryName(box[0]);
            assertTrue(name + " is checked again", ((CheckBox) form.findViewById(box[0])).isChecked());
            assertFalse(((CheckBox) form.findViewById(box[1])).isChecked());
        }
    }

    /** At 320 dp a list page takes the page's width, its heading stands above its rows and a row reads on one line. */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // drawn for the screenshot
    public void aListPageFillsThePageUnderItsHeading() throws Exception {
        // A one-page list form with a single field marked visibleOnList.
        DynamicCertificatesActivity activity = open("{\"formName\":\"Boiler service\",\"pages\":[{\"pageName\":\"Appliances\",\"pageNumber\":1,"
                + "\"pageType\":\"list\",\"fields\":[{\"questionID\":\"room\",\"fieldLabel\":\"Room\",\"fieldAnswerType\":\"Input\",\"visibleOnList\":true}]}]}");
        // One Next passes the received-by page to the list page.
        Screens.tap(activity.findViewById(R.id.toolbar_next));
        ListPage list = DynamicNestedListActivityTest.find(activity.viewFlipper.getCurrentView(), ListPage.class);
        Screens.tap(list.findViewById(R.id.addbutton));
        DynamicDialogAddEdit dialog = DynamicNestedListActivityTest.dialog(activity);
        Screens.typeKeys(DynamicNestedListActivityTest.find(dialog.getView().findViewWithTag("room"), EditText.class), "Kitchen sink");
        Screens.tap(dialog.getView().findViewById(R.id.save));
        RecyclerView rows = list.findViewById(R.id.list);
        assertTrue(Screens.waitFor(() -> rows.getChildCount() == 1, 3000));
        // Writes the drawn screen as a PNG under target/screens before the layout assertions run.
        Screens.savePng(activity, new java.io.File("target/screens"), "dynamic_list_page_320dp");

        TextView header = list.findViewById(R.id.header);
        TextView row = rows.getChildAt(0).findViewById(R.id.text1);
        // Compares widths in pixels: the row list must span the whole flipper page.
        assertEquals("the rows take the page's width", activity.viewFlipper.getWidth(), rows.getWidth());
        assertEquals("Appliances", header.getText().toString());
        assertTrue("the heading stands above the rows", header.isShown() && header.getBottom() <= rows.getTop());
        assertTrue("the row reads on one line: " + row.getText(), row.isShown() && row.getLineCount() == 1);
    }

    /** A nested certificate (extra "isnested0") has no received-by page: Next on its first page shows its second page (it crashed casting that page to the received-by view). */
    @Test
    public void aNestedCertificatesFirstPageGoesOnByNext() throws Exception {
        // The form JSON goes in the "json" extra instead of a stored document, and no
        // certificate_uuid is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicCertificatesActivity.class)
                .putExtra("isnested0", true).putExtra("json", FORM).putExtra("job_uuid", "job-1");
        DynamicCertificatesActivity activity = Robolectric.buildActivity(DynamicCertificatesActivity.class, intent).setup().get();
        Screens.pause(300);
        Screens.tap(activity.findViewById(R.id.toolbar_next));
        // With no received-by page, child 1 is the form's second page, "Checks", so one Next must
        // land there.
        assertEquals(1, activity.viewFlipper.getDisplayedChild());
    }

    /** A measured question whose form lists no units, answered and saved by Next, shows its answer when the draft reopens (the reopened form lost its pages). */
    @Test
    public void aMeasuredAnswerWithoutUnitsShowsWhenTheDraftReopens() throws Exception {
        // The "Gas" page's measured question has no units key, and FORM's "Checks" page follows
        // it.
        DynamicCertificatesActivity form = open("{\"formName\":\"Boiler service\",\"pages\":[{\"pageName\":\"Gas\",\"pageNumber\":1,"
                + "\"pageType\":\"standard\",\"fields\":[{\"questionID\":\"pressure\",\"fieldLabel\":\"Working pressure\","
                + "\"fieldAnswerType\":\"Input with measurements\",\"visible\":true}]}," + FORM.substring(FORM.indexOf("{\"pageName\":\"Checks\"")));
        String draft = form.draftUuid;
        Screens.tap(form.findViewById(R.id.toolbar_next));
        Screens.typeKeys(form.viewFlipper.getCurrentView().findViewById(R.id.input), "20");
        Screens.tap(form.findViewById(R.id.toolbar_next));
        form.finish();

        form = reopen(draft);
        // The reopened draft again opens on the received-by page, so one Next reaches the measured
        // question.
        Screens.tap(form.findViewById(R.id.toolbar_next));
        EditText pressure = form.viewFlipper.getCurrentView().findViewById(R.id.input);
        assertNotNull("the measured question shows", pressure);
        assertEquals("20", pressure.getText().toString());
    }

    /** A list row reads its shown fields in the form's order: the first field as its title, the second under it (they came in hash order, the second as title). */
    @Test
    public void aListRowReadsItsFieldsInTheFormsOrder() throws Exception {
        // The row must follow the fields' order in the form: room before boiler.
        DynamicCertificatesActivity activity = open("{\"formName\":\"Boiler service\",\"pages\":[{\"pageName\":\"Appliances\",\"pageNumber\":1,"
                + "\"pageType\":\"list\",\"fields\":[{\"questionID\":\"room\",\"fieldLabel\":\"Room\",\"fieldAnswerType\":\"Input\",\"visibleOnList\":true},"
                + "{\"questionID\":\"boiler\",\"fieldLabel\":\"Boiler\",\"fieldAnswerType\":\"Input\",\"visibleOnList\":true}]}]}");
        Screens.tap(activity.findViewById(R.id.toolbar_next));
        ListPage list = DynamicNestedListActivityTest.find(activity.viewFlipper.getCurrentView(), ListPage.class);
        Screens.tap(list.findViewById(R.id.addbutton));
        DynamicDialogAddEdit dialog = DynamicNestedListActivityTest.dialog(activity);
        Screens.typeKeys(DynamicNestedListActivityTest.find(dialog.getView().findViewWithTag("room"), EditText.class), "Kitchen");
        Screens.typeKeys(DynamicNestedListActivityTest.find(dialog.getView().findViewWithTag("boiler"), EditText.class), "Combi");
        Screens.tap(dialog.getView().findViewById(R.id.save));
        RecyclerView rows = list.findViewById(R.id.list);
        assertTrue(Screens.waitFor(() -> rows.getChildCount() == 1, 3000));

        // The texts are trimmed, so spacing around the values does not affect the check.
        assertEquals("Kitchen", ((TextView) rows.getChildAt(0).findViewById(R.id.text1)).getText().toString().trim());
        assertEquals("Combi", ((TextView) rows.getChildAt(0).findViewById(R.id.text2)).getText().toString().trim());
    }

    /** Two photos chosen for a question, the first deleted and a third chosen: the reopened draft shows the two kept (the third took the second's number, one answer held both and none showed). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the photos are real pictures
    public void aPhotoChosenAfterADeleteKeepsBothPhotos() throws Exception {
        Screens.forgetEarlierSubscribers();
        // The photo question allows up to three pictures ("max" is the string "3").
        DynamicCertificatesActivity form = open("{\"formName\":\"Boiler service\",\"pages\":[{\"pageName\":\"Photos\",\"pageNumber\":1,"
                + "\"pageType\":\"standard\",\"fields\":[{\"questionID\":\"flue\",\"fieldLabel\":\"Flue\",\"fieldAnswerType\":\"Photo\",\"max\":\"3\","
                + "\"visible\":true}]}," + FORM.substring(FORM.indexOf("{\"pageName\":\"Checks\"")));
        String draft = form.draftUuid;
        Screens.tap(form.findViewById(R.id.toolbar_next));
        View photos = form.viewFlipper.getCurrentView().findViewWithTag("flue");
        choosePhoto(form, photos, "red.png", Color.RED);
        choosePhoto(form, photos, "blue.png", Color.BLUE);
        // Tapping the first thumbnail opens a dialog whose positive button deletes that photo.
        Screens.tap(((RecyclerView) photos.findViewById(R.id.imageListView)).getChildAt(0));
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowDialog.getLatestDialog().onBackPressed();     // Back closes the photo source list that opens again
        choosePhoto(form, photos, "green.png", Color.GREEN);
        Screens.tap(form.findViewById(R.id.toolbar_next));
        form.finish();

        form = reopen(draft);
        Screens.tap(form.findViewById(R.id.toolbar_next));
        RecyclerView shown = form.viewFlipper.getCurrentView().findViewWithTag("flue").findViewById(R.id.imageListView);
        // The reopened question must list exactly the two photos kept, blue and green.
        assertTrue(Screens.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 2, 3000));
    }

    /** Taps the photo question's button, chooses the gallery and comes back with a picture of one colour. */
    static void choosePhoto(DynamicCertificatesActivity form, View question, String name, int colour) throws Exception {
        // Writes a 20×20 picture of one colour to the cache directory as a PNG, so the gallery
        // result points at a real file.
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        File file = new File(form.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Screens.tap(question.findViewById(R.id.image_btn));
        Screens.tapOption(form.getString(R.string.choose_from_gallery));
        Screens.pause(200);
        // The gallery request is only recorded, so it is answered here with RESULT_OK and the
        // file's Uri. The pauses give the form time to act on the tap and on the result.
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Screens.pause(200);
    }

    /** As the job's certificate list reopens a certificate in progress. */
    static DynamicCertificatesActivity reopen(String draftUuid) {
        // The same extras as open, plus the draft's uuid and isDraft. The definition "cert-form-1"
        // must already be stored by an earlier open in the same test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicCertificatesActivity.class)
                .putExtra("certificate_uuid", "cert-form-1").putExtra("property_uuid", "prop-1").putExtra("job_uuid", "job-1")
                .putExtra("draft_certificate_uuid", draftUuid).putExtra("isDraft", true);
        DynamicCertificatesActivity activity = Robolectric.buildActivity(DynamicCertificatesActivity.class, intent).setup().get();
        Screens.pause(300);
        return activity;
    }

    static DynamicCertificatesActivity open() throws Exception {
        return open(FORM);
    }

    @SuppressWarnings("unchecked")
    static DynamicCertificatesActivity open(String form) throws Exception {
        // Each call overwrites the same "cert-form-1" document, matching the certificate_uuid
        // extra below.
        Map<String, Object> cert = new HashMap<>();
        cert.put("uuid", "cert-form-1");
        cert.put("type", "Certificates");
        cert.put("descriptionText", "Boiler service record");
        // Gson parses the form into nested maps and lists, so it is stored as structured
        // properties rather than as a string.
        cert.put("jsonobject", new Gson().fromJson(form, Map.class));
        App.getDatabase().getDocument("cert-form-1").putProperties(cert);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicCertificatesActivity.class)
                .putExtra("certificate_uuid", "cert-form-1").putExtra("property_uuid", "prop-1").putExtra("job_uuid", "job-1");
        DynamicCertificatesActivity activity = Robolectric.buildActivity(DynamicCertificatesActivity.class, intent).setup().get();
        Screens.pause(300);
        return activity;
    }
}
