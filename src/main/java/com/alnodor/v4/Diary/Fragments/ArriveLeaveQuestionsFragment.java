/*
 * Builds the arrive or leave question pages for one diary entry inside a full-screen dialog, steps
 * the user through them, and on the last page writes the answers, photo attachments, a status
 * time-tracking record and, for arrivals, a receiver signature to the Couchbase Lite database.
 * onCreate reads the arguments and registers on the Otto bus. onViewCreated starts a background
 * loader that fills the form settings, people and name fields. onLoadFinished turns the stored
 * form configuration into ViewFlipper pages through populatePages. After that, the toolbar Next
 * and Back clicks move between pages, collect each page's answers into the shared answer maps, and
 * save on the final page. Photo questions post a DynamicCertificateEvent, which opens the camera
 * or gallery chooser, and onActivityResult adds the chosen bitmaps to imageMap. The Next handler
 * then reads imageMap to build the answers and attachments.
 */
package com.alnodor.v4.Diary.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Pojos.ArriveLeaveJson;
import com.alnodor.v4.Diary.Pojos.Fields;
import com.alnodor.v4.Diary.Pojos.Pages;
import com.alnodor.v4.Diary.Pojos.Sections;
import com.alnodor.v4.Diary.QuestionFormCreator;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.Answer;
import com.alnodor.v4.OttoEvents.DynamicCertificateEvent;
import com.alnodor.v4.OttoEvents.DynamicFormAnswer;
import com.alnodor.v4.OttoEvents.StatusChangeEvent;
import com.alnodor.v4.Setup.DynamicCertificates.ViewFlipperView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.CompountButtonQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.InputMeasureQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.MyFormView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.PageView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.SectionHeader;
import com.alnodor.v4.common.AttachedFiles.Model.MimeUtils;
import com.alnodor.v4.common.FullScreenDialogFragment;
import com.alnodor.v4.common.certificates.Adapters.DynamicImageAdapter;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.UnsavedRevision;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.gcacace.signaturepad.views.SignaturePad;

import androidx.loader.content.Loader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.squareup.otto.Subscribe;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * The loader is typed on Query, but its result is always null; everything it loads travels through
 * fields of this class. The spinner listener handles only the "received by" spinner, and the click
 * listener handles the toolbar buttons and the signature clear button.
 */
public class ArriveLeaveQuestionsFragment extends FullScreenDialogFragment implements LoaderManager.LoaderCallbacks<Query>, AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Used twice in onActivityResult: bytes divided once give kilobytes, and divided again give
     * megabytes for the 30 MB limit. For example, 31,457,280 bytes give 30,720 KB, which is
     * exactly 30 MB and is therefore still accepted.
     */
    private static final double MEGA_FACTOR = 1024.0;
    private static final String MYTAG = "ArriveLeave";
    @BindView(R.id.toolbar_back)
    TextView backButton;
    @BindView(R.id.toolbar_next)
    TextView nextButton;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.receivedbyspinner)
    Spinner spinnerreceivedbyView;
    @BindView(R.id.receivedby)
    TextView receivedbyView;
    @BindView(R.id.customer_signature_header)
    TextView customer_signature_headerView;
    @BindView(R.id.customersignaturemessage)
    TextView customersignaturemessageView;
    @BindView(R.id.mNamevalue)
    EditText mNamevalue;
    @BindView(R.id.nametext)
    TextView nametextView;
    @BindView(R.id.customersigndate)
    TextView customersigndateView;
    @BindView(R.id.customersignature)
    SignaturePad customersignature;
    @BindView(R.id.customersignatureclear)
    TextView customersignatureclear;
    @BindView(R.id.customerSignScrollview)
    ScrollView customerSignScrollview;
    @BindView(R.id.signaturelayout)
    LinearLayout customersignaturelayout;
    /**
     * Taken from the signature pad only when the record is saved. The clear button and a "no
     * person present" choice set it back to null.
     */
    Bitmap signatureBitmap;
    ObjectMapper objectMapper;
    /**
     * Switched to "arrive" in onViewCreated when diaryStatus is 5. It then selects the arrive
     * question form in the loader, adds the signature page, and makes the final save record the
     * status change.
     */
    String statusType = "leave";
    ArrayList<String> receivedByOptions = new ArrayList<>();
    /**
     * Set to true by the pad's onSigned callback and back to false by the clear button. Next
     * refuses to leave the signature page while it is false, unless "no person present" is
     * selected.
     */
    Boolean signed = false;
    /**
     * Counts only the pages actually added to the flipper, including the signature page. It is set
     * to 1 when there is no form configuration. The Next handler compares displayed index + 1 with
     * it to decide between finishing and advancing.
     */
    int pageCount = 0;
    /**
     * Rebuilt on each Next from the page being left. allAnswers merges every page into one flat
     * map, so a key repeated on a later page overwrites the earlier value. pageAnswers keeps a
     * copy per page number.
     */
    LinkedHashMap<String, Object> currentPageAnswers = new LinkedHashMap<>();
    LinkedHashMap<String, Object> allAnswers = new LinkedHashMap<>();
    /**
     * Keyed by flipper child index, not by the configured page number, so that the toolbar title
     * can be looked up from getDisplayedChild().
     */
    LinkedHashMap<Integer, String> pageTitles = new LinkedHashMap<>();
    LinkedHashMap<Integer, HashMap<String, Object>> pageAnswers = new LinkedHashMap<>();
    String diaryUuid;
    int diaryStatus;
    String relatedUuid;
    public String propertyUuid;
    public String customerName;
    public String parentPropertyUuid;
    public String parentCustomerName;
    String signatureMessage;
    /**
     * Set by createImageFile just before the camera is launched, and read back when the result for
     * request code 9 arrives.
     */
    String cameraImagePath;
    String jobDescriptionUuid;
    /**
     * Comes from the label of the last DynamicCertificateEvent. It prefixes camera file names and
     * imageMap keys, which ties each picture to its question.
     */
    String photoQuestionId;
    public String engineerName;
    private FragmentActivity activity;
    public String currentDate;
    /**
     * Kept as a field across results and only overwritten when a size is actually read. The zero
     * check in onActivityResult therefore sees the last size that was stored.
     */
    double fileSizeKb;
    boolean fileTooLarge = false;
    public String statusLabel;
    int engineerId;
    public String receiverSignatureUuid;
    public String signedDate;
    public String receivedBy;
    /**
     * Holds the signature record. It is created lazily in saveSignatureRecord and reused if the
     * user saves again during the same dialog.
     */
    Document document;
    /**
     * Maps each photo bitmap to the imageMap key used as its attachment name. Next fills it for
     * photo questions, and the final save drains it and then clears it.
     */
    HashMap<Bitmap, String> bitmapToQuestionId = new HashMap<>();
    /**
     * Keys are "<photoQuestionId>_<picked file name>" for gallery images and the capture file name
     * for camera images. Values are the decoded bitmaps, shared across every photo question in the
     * form.
     */
    HashMap<String, Bitmap> imageMap = new HashMap<>();
    public String landlordUuid;
    public String landlordName;
    String formUuid;
    @BindView(R.id.bluetoothButton)
    ImageButton bluetoothButton;
    /**
     * The last status written by saveStatusChange, starting at 0. setTimeTrackingProperties writes
     * nothing when asked to record this same status again.
     */
    Integer currentStatus = 0;
    /**
     * When non-null, its "latitude", "longitude" and "accuracy" entries are parsed into the three
     * fields below before a time-tracking or signature record is built.
     */
    HashMap<String, Object> locationData;
    double latitude;
    double longitude;
    double accuracy;
    /**
     * Snapshot of the latest status event. It is built in saveStatusChange and copied into the
     * diary document under the status number.
     */
    HashMap<String, Object> statusTimetracking = new HashMap<>();
    /**
     * JSON of pages, fields and sections, read from the question settings document. An empty or
     * missing value means no question pages are built.
     */
    public String formConfiguration;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Earlier answers keyed by page, read from the form document's "value" entry, which is the map
     * setDiaryProperties stores. It is handed to QuestionFormCreator to pre-fill each question.
     */
    LinkedHashMap<String, HashMap<String, Object>> answerValues = new LinkedHashMap<>();
    CustomListDialog imageChooserDialog;
    RecyclerView imageRecycler;
    boolean allowJobComplete = false;
    /**
     * In this mode the loader overlays the saved flat answers on the per-page values, and the
     * final Next only closes the dialog without writing anything.
     */
    boolean viewOnly = false;

    /**
     * The bundle keys written here are the ones onCreate reads back, so both places must change
     * together.
     */
    public static ArriveLeaveQuestionsFragment newInstance(String diaryUuid, String jobDescriptionUuid, int diaryStatus, boolean isFromJobcomplete, boolean viewOnly) {
        ArriveLeaveQuestionsFragment frag = new ArriveLeaveQuestionsFragment();
        Bundle args = new Bundle();
        args.putString("jobdescription_uuid", jobDescriptionUuid);
        args.putString("diary_uuid", diaryUuid);
        args.putInt("diary_status", diaryStatus);
        args.putBoolean("isAllowJobcomplete", isFromJobcomplete);
        args.putBoolean("viewOnly", viewOnly);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Only builds the dialog; processdynamicPhoto shows it. The chosen row index goes to
     * onImageChooserOption, where 0 is the camera and 1 is the gallery.
     */
    private void showImageChooser() {
        final CustomListDialog.Builder dialogBuilder = new CustomListDialog.Builder(activity, R.string.choose_options, R.array.choose_imagelist);
        dialogBuilder.itemColorRes(R.color.default_blue);
        imageChooserDialog = dialogBuilder.build();
        imageChooserDialog.setListClickListener(chooserListener);
    }

    /**
     * Creates an empty temp file in the app's external pictures folder. createTempFile puts
     * generated characters between the "<photoQuestionId>_img" prefix and ".jpg", so repeated
     * captures for one question get distinct names.
     */
    private File createImageFile() throws IOException {
        File fileDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String fileName = photoQuestionId + "_img";
        File image = File.createTempFile(
                fileName,  /* prefix */
                ".jpg",         /* suffix */
                fileDir      /* directory */
        );
        // Remember the path so the camera result can be read back
        cameraImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Lets Document.update run the callback that fills a new revision, then saves. On success the
     * record's id is stored as the "location_uuid" setting. A failure in update shows the
     * create-record error toast. A failure in saving the setting is handled on its own, so it
     * never triggers that toast.
     */
    public void saveReceiverRecord(Document document, String diaryUuid, String nameValue, String receivedBy, String attachmentName, String mimeType, String attachmentKey) {
        try {
            document.update(newRevision -> updateSignatureRevision(document, diaryUuid, receivedBy, nameValue, attachmentKey, attachmentName, mimeType, newRevision));
            try {
                GeneralMethods.saveSetting(activity, "location_uuid", document.getId());
            } catch (Exception ex) {
                GeneralMethods.handleException(ex, activity);
            }
        } catch (Exception e) {
            String message = activity.getString(R.string.error_unable_to_create_record);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts from a MOBILESIGNATURE base record built by DBHelper and sets contacttype from the
     * inputs. The key "engineersignature" gives "Engineer". A receivedBy equal to the "no person
     * present" label gives that label plus shouldProcess=true. Anything else gives "Customer".
     * Returning true tells update to save the revision.
     */
    private boolean updateSignatureRevision(Document document, String diaryUuid, String receivedBy, String nameValue, String attachmentKey, String attachmentName, String mimeType, UnsavedRevision newRevision) {
        HashMap<String, Object> syncProperties = DBHelper.createBaseRecord(activity, Types.MOBILESIGNATURE.toString(), false, false);
        Map<String, Object> properties = DBHelper.buildSignatureRecord(document.getId(), diaryUuid, relatedUuid, statusLabel, receivedBy, nameValue, attachmentKey, engineerId, attachmentName, mimeType, "diary", latitude, longitude, receiverSignatureUuid, syncProperties);
        if (attachmentKey.equalsIgnoreCase("engineersignature")) {

            properties.put("contacttype", "Engineer");
        } else {
            if (DBHelper.nullToEmpty(receivedBy).equals(activity.getString(R.string.no_person_present))) {
                properties.put("contacttype", activity.getString(R.string.no_person_present));
                properties.put("shouldProcess", true);

            } else {
                properties.put("contacttype", "Customer");
            }
        }
        newRevision.setUserProperties(properties);
        return true;
    }

    /**
     * The dialog is closed first so that the camera or picker opens over the form. The camera path
     * needs both the storage and the camera permission. It asks for storage (request 1) before
     * camera (request 2), and while either is missing it only asks and does not start a capture.
     */
    private void onImageChooserOption(int which, String[] items, String tag) {
        if (imageChooserDialog.isShowing()) {
            imageChooserDialog.dismiss();
        }
        switch (which) {
            case 0:
                if (!getActivity().getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA)) {
                    Toast.makeText(getActivity(),
                            getString(R.string.error_no_camera),
                            Toast.LENGTH_SHORT).show();

                } else {
                    int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int hasWriteCameraPermission = ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.CAMERA);

                    if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    } else {
                        if (hasWriteCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{android.Manifest.permission.CAMERA},
                                    2);
                        } else {

                            try {
                                // The provider authority is the package name plus ".provider",
                                // which has to match a FileProvider declared for this app. Request
                                // code 9 routes the result to the camera branch of
                                // onActivityResult.
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Ensure that there's a camera activity to handle the intent
                                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    // Create the File where the photo should go
                                    File photoFile = null;
                                    // If the file cannot be created, photoFile stays null and no
                                    // capture is launched. The user gets no message.
                                    try {
                                        photoFile = createImageFile();
                                    } catch (IOException ex) {
                                        // Error occurred while creating the File

                                    }
                                    // Continue only if the File was successfully created
                                    if (photoFile != null) {
                                        Uri photoURI = FileProvider.getUriForFile(getActivity(),
                                                getActivity().getPackageName() + ".provider",
                                                photoFile);
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        startActivityForResult(takePictureIntent, 9);
                                    }
                                }
                            } catch (Exception e) {
                            }


                        }

                    }
                }

                break;
            case 1:
                // Request code 8 routes the picked content URI to the gallery branch of
                // onActivityResult.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "Select Picture"), 8);
                break;
        }
    }

    /**
     * The sync metadata is laid down first and the document's existing properties are copied over
     * it. A key present in both keeps the existing document value. The flat answers and the
     * per-page answers are then stored under their own keys.
     */
    private boolean setDiaryProperties(UnsavedRevision newRevision) {
        HashMap<String, Object> syncProperties = DBHelper.buildSyncMetadata(activity, true, false);
        Map<String, Object> currentProperties = newRevision.getUserProperties();
        currentProperties.put("diaryarriveleaveanswers", allAnswers);
        currentProperties.put("value", pageAnswers);

        syncProperties.putAll(currentProperties);
        newRevision.setUserProperties(syncProperties);

        return true;
    }

    /**
     * Builds a new DIARYTIMETRACKING record for this status. Returning false when the status
     * equals currentStatus makes update skip the save. For example, recording arrival (5) twice
     * writes only one time-tracking record, although saveStatusChange still updates the diary
     * document.
     */
    private boolean setTimeTrackingProperties(Document document, int status, UnsavedRevision newRevision) {
        HashMap<String, Object> syncProperties = DBHelper.createBaseRecord(activity, Types.DIARYTIMETRACKING.toString(), true, false);
        HashMap<String, Object> properties = DBHelper.buildDiaryEvent(document.getId(), diaryUuid, status, engineerId, latitude, longitude, accuracy, syncProperties);

        if (currentStatus != status) {

            newRevision.setUserProperties(properties);
            return true;
        }
        //do not store anything

        return false;
    }

    /**
     * Adds the current statusTimetracking snapshot under the status as a string key, so status 5
     * lands under "5" beside any earlier statuses, and sets diary_status. An exception is handled
     * and true is still returned, so the revision is saved with whatever changes were made before
     * the error.
     */
    private boolean updateStatusTimetracking(int status, UnsavedRevision newRevision) {
        try {
            Map<String, Object> currentProperties = newRevision.getUserProperties();
            if (currentProperties != null) {
                Map<String, Object> statusTimetracking = (Map<String, Object>) currentProperties.get("diary_status_timetracking");
                if (statusTimetracking == null) {
                    statusTimetracking = new HashMap<>();
                }
                statusTimetracking.put(String.valueOf(status), this.statusTimetracking);
                currentProperties.put("diary_status_timetracking", statusTimetracking);
                currentProperties.put("diary_status", status);
                newRevision.setUserProperties(currentProperties);
            }
        } catch (Exception e) {
            GeneralMethods.handleException(e, activity);
        }
        return true;
    }

    /**
     * Turns each configured page into a PageView. Loose fields come first, then sections with
     * their fields. A page is added to the flipper only if it ended up with children, and only
     * added pages increase pageCount. The title is stored at pageCount before the check, so an
     * empty page's title is overwritten by the next page's title.
     */
    private void populatePages(ArriveLeaveJson diaryCertificateJson) {
        try {
            new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            viewFlipper.removeAllViews();

            if (diaryCertificateJson != null) {
                if (diaryCertificateJson.getPages() != null && diaryCertificateJson.getPages().size() != 0) {
                    for (Pages diaryPage : diaryCertificateJson.getPages()) {
                        // The configured page number becomes the view tag and the answer key. The
                        // empty-last-page test below assumes numbering from zero: for example, 3
                        // pages means the last one is numbered 2.
                        int pageNumber = diaryPage.getPageNumber();

                        if (diaryPage.getPageName() != null && !diaryPage.getPageName().isEmpty()) {
                            pageTitles.put(pageCount, diaryPage.getPageName());
                        } else if (diaryStatus == 5) {
                            pageTitles.put(pageCount, this.getString(R.string.job_arrive_question));
                        } else {
                            pageTitles.put(pageCount, this.getString(R.string.leavequestions));
                        }
                        PageView pageView = new PageView(activity);

                        if (diaryPage.getFields() != null && diaryPage.getFields().size() != 0) {

                            for (Fields fields : diaryPage.getFields()) {
                                QuestionFormCreator creator = new QuestionFormCreator(activity, jobDescriptionUuid, formUuid);
                                creator.addQuestionView(fields, pageView, pageNumber, "", answerValues, viewOnly);

                            }
                        }
                        // A single creator serves the sections and the dependency pass after the
                        // page is added, while each loose field above gets its own creator.
                        QuestionFormCreator creator = new QuestionFormCreator(activity, jobDescriptionUuid, formUuid);
                        if (diaryPage.getSections() != null && diaryPage.getSections().size() > 0) {

                            for (Sections section : diaryPage.getSections()) {

                                SectionHeader sectionHeader = new SectionHeader(activity, creator.createSectionParams(section, pageNumber));

                                sectionHeader.setText(section.getSectionName());

                                //check if the section name is not empty
                                if (!DBHelper.nullToEmpty(section.getSectionName()).equals("")) {
                                    pageView.addView(sectionHeader);
                                }

                                for (Fields fields : section.getFields()) {
                                    creator.addQuestionView(fields, pageView, pageNumber, section.getSectionID(), answerValues, viewOnly);
                                }
                            }
                        }


                        // Dependant visibility is applied only after the page joins the flipper,
                        // so questions that depend on an unanswered parent start hidden.
                        if (pageView.getChildCount() != 0) {
                            pageCount++;
                            pageView.setTag(pageNumber);
                            viewFlipper.addView(pageView);
                            creator.updateDependantVisibility(viewFlipper, null, pageNumber, pageView);
                        } else {
                            //no fields/sections added to the page View
                            //check if it's the only page
                            if ((viewFlipper.getChildCount() == 0) && (diaryCertificateJson.getPages().size() == pageNumber + 1) && diaryStatus == 8) {
                                Toast.makeText(activity, activity.getString(R.string.error_feedback_job_setup), Toast.LENGTH_LONG).show();
                                dismiss();
                            } else if ((viewFlipper.getChildCount() == 0) && (diaryCertificateJson.getPages().size() == pageNumber + 1) && (diaryStatus == 5) && !customerSignatureRequired) {
                                /*
                                there is no arrive question setup so trigger arrive status change
                                 */
                                saveStatusChange(diaryStatus);
                                // With status 5 and no customer signature needed, an empty last
                                // page with no page added before it records the arrival straight
                                // away, announces the status change and closes the dialog.
                                AndroidBusProvider.getInstance().post(new StatusChangeEvent(diaryStatus));
                                this.dismiss();
                            }
                        }
                    }
                } else {
                    // No pages at all are handled the same way as an empty form. For an arrival
                    // that needs a signature, neither branch runs, and the signature page added
                    // below becomes the only page.
                    if (diaryStatus == 8) {
                        Toast.makeText(activity, activity.getString(R.string.error_feedback_job_setup), Toast.LENGTH_LONG).show();
                        dismiss();

                    } else if ((diaryStatus == 5) && !customerSignatureRequired) {
                        /*
                        there is no arrive question setup so trigger arrive status change
                         */
                        saveStatusChange(diaryStatus);
                        AndroidBusProvider.getInstance().post(new StatusChangeEvent(diaryStatus));
                        this.dismiss();

                    }
                }

                //Title for the signature page
                if (diaryStatus == 5) {
                    pageTitles.put(pageCount, this.getString(R.string.job_arrive_question));
                } else {
                    pageTitles.put(pageCount, this.getString(R.string.leavequestions));
                }
            /*
            check if customer signature is setup
             */

                if (customerSignatureRequired && statusType.equalsIgnoreCase("arrive")) {
                    pageCount++;
                    viewFlipper.addView(customerSignScrollview);
                    //add the signature custom message if it is available
                    if (!DBHelper.nullToEmpty(signatureMessage).equals("")) {
                        customersignaturemessageView.setVisibility(View.VISIBLE);
                        customersignaturemessageView.setText(signatureMessage);
                    }
                }
            }
        } catch (Exception e) {
            // A failure part way through leaves the pages built so far in the flipper.
            Log.d("fs", "Unable to build the form pages", e);
        }
    }

    /**
     * Otto delivers each Answer here. answer.text is the tag of the question that changed, and
     * answer.type is the flipper index used when the tag is not on the shown page. Each dependant
     * question or section is shown or hidden by applyDependencyVisibility from answer.id and
     * answer.choices. A dependant section's visibility is then copied to every view on the current
     * page that has the same section id.
     */
    @Subscribe
    public void getParentAnswer(Answer answer) {
     /*
     get all the dependant questions and show only the one with the correct answer
      */
        if (answer != null) {
            try {
                MyFormView dependance = this.viewFlipper.getCurrentView().findViewWithTag(answer.text);
                if (dependance == null) {
                    if (viewFlipper != null) {
                        //fall back to the page the answer came from
                        dependance = viewFlipper.getChildAt(answer.type).findViewWithTag(answer.text);

                    }
                }
                QuestionFormCreator creator = new QuestionFormCreator(activity, jobDescriptionUuid, formUuid);
                if (dependance == null) {
                    return;
                }

                //if it's a question get it's dependant questions
                List<String> childWithTagList = dependance.getFormParams().getDependantQuestions();
                if (childWithTagList != null) {
                    for (int i = 0; i < childWithTagList.size(); i++) {
                        MyFormView child = this.viewFlipper.getCurrentView().findViewWithTag(childWithTagList.get(i));
                        if (child == null) {
                            //fall back to the page the answer came from
                            child = this.viewFlipper.getChildAt(answer.type).findViewWithTag(childWithTagList.get(i));
                        }
                        creator.applyDependencyVisibility(viewFlipper, null, child, answer.id, answer.choices);

                    }
                }

                //get it's dependant sections
                List<String> dependSectionTagList = dependance.getFormParams().getDependantSections();
                if (dependSectionTagList != null && dependSectionTagList.size() > 0) {

                    for (int i = 0; i < dependSectionTagList.size(); i++) {
                        MyFormView child = this.viewFlipper.getCurrentView().findViewWithTag(dependSectionTagList.get(i));
                        if (child == null) {
                            //fall back to the page the answer came from
                            child = this.viewFlipper.getChildAt(answer.type).findViewWithTag(dependSectionTagList.get(i));
                        }
                        if (child != null) {
                            creator.applyDependencyVisibility(viewFlipper, null, child, answer.id, answer.choices);
                        }

                        PageView viewPage = (PageView) this.viewFlipper.getCurrentView();
                        if (viewPage != null && child != null) {
                            // Copying the section view's state to its siblings keeps whole
                            // sections hidden or shown together, not just the header.
                            for (int index = 0; index < viewPage.getChildCount(); index++) {
                                if (viewPage.getChildAt(index) instanceof MyFormView) {
                                    MyFormView currentformView = (MyFormView) viewPage.getChildAt(index);
                                    if (currentformView.getFormParams().getSection_id() == child.getFormParams().getSection_id()) {
                                        if (child.getVisibility() == View.GONE) {
                                            currentformView.setVisibility(View.GONE);

                                        } else {
                                            currentformView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                            }

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns early when the diary document is marked deleted. Otherwise it refreshes the location
     * and writes a new time-tracking document (skipped if the status has not changed). It then
     * stores that document's id as "location_uuid" and merges an event snapshot into the diary
     * document. For example, status 5 sets diary_status to 5 and diary_status_timetracking["5"] to
     * the snapshot.
     */
    public void saveStatusChange(int status_type) {
        try {
            //check if it's already deleted
            Map<String, Object> diaryMap = GeneralMethods.getDocumentProperties(diaryUuid);
            boolean isDeleted = GeneralMethods.isTruthy(diaryMap.get("deleted"));
            if (isDeleted) {
                return;
            }
            //set the current location
            try {
                if (locationData != null) {
                    Object latitude = locationData.get("latitude");
                    if (latitude != null) {
                        this.latitude = new Double(latitude.toString());
                    }
                    Object longitude = locationData.get("longitude");
                    if (longitude != null) {
                        this.longitude = new Double(longitude.toString());
                    }

                    Object accuracy = locationData.get("accuracy");
                    if (accuracy != null) {
                        this.accuracy = new Double(accuracy.toString());
                    }
                }

            } catch (Exception e) {
                GeneralMethods.handleException(e, activity);
            }

        } catch (Exception e) {
            GeneralMethods.handleException(e, activity);
        }
        // A fresh document is created for every call. When setTimeTrackingProperties returns
        // false, it is left without any saved properties.
        Document document = App.getDatabase().createDocument();
        try {
            document.update(newRevision -> setTimeTrackingProperties(document, status_type, newRevision));
            // Updated only after the write, so that the next call with the same status is the one
            // that gets skipped.
            currentStatus = status_type;
            try {
                GeneralMethods.saveSetting(activity, "location_uuid", document.getId());
            } catch (Exception e) {
                GeneralMethods.handleException(e, activity);
            }

            try {


                Document task = App.getDatabase().getDocument(diaryUuid);

                try {
                    // The snapshot must be rebuilt before task.update, because
                    // updateStatusTimetracking copies this field into the diary document.
                    statusTimetracking = new HashMap<>();
                    statusTimetracking.put("diary_uuid", diaryUuid);
                    statusTimetracking.put("status", status_type);
                    statusTimetracking.put("uuid", document.getId());
                    statusTimetracking.put("latitude", latitude);
                    statusTimetracking.put("longitude", longitude);
                    statusTimetracking.put("accuracy", accuracy);
                    statusTimetracking.put("feedback", "");
                    Calendar calendar = GregorianCalendar.getInstance();
                    String eventTime = DBModel.dateTimeFormat.format(calendar.getTime());
                    statusTimetracking.put("event_time", eventTime);
                } catch (Exception e) {
                    GeneralMethods.handleException(e, activity);
                }

                task.update(newRevision -> updateStatusTimetracking(status_type, newRevision));

            } catch (Exception e) {
                GeneralMethods.handleException(e, activity);
            }

        } catch (Exception e) {
            GeneralMethods.handleException(e, activity);
        }
    }

    /**
     * Read from the settings document's "issignature" flag in the loader. It controls the
     * signature widgets, the signature page, the empty-form shortcuts and the signature save.
     */
    boolean customerSignatureRequired = false;

    /**
     * loadInBackground only fills fields of this fragment and returns null. onLoadFinished then
     * reads those fields on the main thread. forceLoad starts the work immediately.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(activity) {
            @Override
            public Query loadInBackground() {
                // The form document leads to the arrive or leave question document, which leads to
                // the settings document. If any link is missing, the code throws into the catch
                // below, formConfiguration stays empty and onLoadFinished falls back to a single
                // page.
                formUuid = DBHelper.getArriveLeaveUuid(diaryUuid, statusType);
                //load the question form settings
                try {
                    Map<String, Object> formMap = GeneralMethods.getDocumentProperties(formUuid);
                    Map<String, Object> questionMap;
                    if (statusType.equalsIgnoreCase("arrive")) {
                        questionMap = GeneralMethods.getDocumentProperties((String) formMap.get("JDArrivequestion_uuid"));
                    } else {
                        questionMap = GeneralMethods.getDocumentProperties((String) formMap.get("JDleavequestion_uuid"));
                    }
                    Map<String, Object> settingsMap = GeneralMethods.getDocumentProperties((String) questionMap.get("settingsarriveleavequestionuuid"));

                    formConfiguration = (String) settingsMap.get("formconfiguration");
                    customerSignatureRequired = GeneralMethods.isTruthy(settingsMap.get("issignature"));
                    if (settingsMap.get("signaturemessage") != null) {
                        signatureMessage = (String) settingsMap.get("signaturemessage");
                    }
                    //in view only mode the saved answers overwrite the stored values
                    try {
                        // The map setDiaryProperties saves under "value" comes back here, so
                        // answers from an earlier save pre-fill the questions.
                        answerValues = (LinkedHashMap<String, HashMap<String, Object>>) formMap.get("value");

                        // The saved flat answers may be stored as a JSON string or as a map, so
                        // they are turned into a string and parsed back into a map. For each page,
                        // only answers whose key already exists on that page are replaced. For
                        // example, page "0" containing q1 takes q1 from the flat map.
                        if (viewOnly) {
                            Object defaultValuesObj = formMap.get("diaryarriveleaveanswers");
                            String defaultValuesStr = (defaultValuesObj instanceof String) ? (String) defaultValuesObj : new ObjectMapper().writeValueAsString(defaultValuesObj);
                            LinkedHashMap<String, Object> defaultValuesMap = new ObjectMapper().readValue(defaultValuesStr, LinkedHashMap.class);

                            for (String pageNumberKey : answerValues.keySet()) {
                                HashMap<String, Object> pageAnwsers = answerValues.get(pageNumberKey);
                                for (Object questionLabel : defaultValuesMap.keySet()) {
                                    if (pageAnwsers.containsKey(questionLabel)) {
                                        pageAnwsers.put(String.valueOf(questionLabel), defaultValuesMap.get(questionLabel));
                                    }
                                }
                                answerValues.put(pageNumberKey, pageAnwsers);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Covers a form document with no saved values, including the case where the
                    // view-only overlay threw because the map was null.
                    if (answerValues == null) {
                        answerValues = new LinkedHashMap<>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Map<String, Object> diaryMap = GeneralMethods.getDocumentProperties(diaryUuid);
                    if (diaryMap != null) {
                        propertyUuid = (String) diaryMap.get("property_uuid");
                        relatedUuid = (String) diaryMap.get("related_uuid");
                        //get the engineer name
                        Object engineerObject = diaryMap.get("engineerid");
                        // The engineer id may be stored as text or as a number. Any other type
                        // leaves engineerId at its previous value, which is 0 at first.
                        if (engineerObject instanceof String) {
                            engineerId = Integer.parseInt((String) engineerObject);
                        } else if (engineerObject instanceof Integer) {
                            engineerId = (Integer) diaryMap.get("engineerid");
                        }
                        try {
                            engineerName = GeneralMethods.getEngineerName((engineerId));
                        } catch (Exception e) {
                            GeneralMethods.handleException(e, activity);
                        }
                    }
                } catch (Exception e) {
                    GeneralMethods.handleException(e, activity);
                }

                try {
                    Map<String, Object> propertyMap = GeneralMethods.getDocumentProperties(propertyUuid);
                    if (propertyMap != null) {
                        customerName = (String) propertyMap.get("customer_name");
                        landlordUuid = (String) propertyMap.get("landlord_uuid");
                        parentPropertyUuid = (String) propertyMap.get("parentproperty_uuid");
                    }
                } catch (Exception e) {
                    GeneralMethods.handleException(e, activity);
                }

                /*
                check if this is a subproperty and load it's parent
                 */
                try {
                    // For a subproperty, the parent's customer name is used. It is prefixed by the
                    // parent title document's descriptionText and a space when that document
                    // exists.
                    if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                        Map<String, Object> parentPropertyMap = GeneralMethods.getDocumentProperties(parentPropertyUuid);
                        if (parentPropertyMap != null) {
                            parentCustomerName = (String) parentPropertyMap.get("customer_name");
                            //get the title uuid
                            String titleUuid = (String) parentPropertyMap.get("title_uuid");
                            if (titleUuid != null) {
                                Document pTitle = App.getDatabase().getExistingDocument(titleUuid);
                                if (pTitle != null) {
                                    String descriptionText = (String) pTitle.getProperties().get("descriptionText");
                                    parentCustomerName = descriptionText + " " + parentCustomerName;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    GeneralMethods.handleException(e, activity);
                }
                try {
                    Map<String, Object> landlordMap = GeneralMethods.getDocumentProperties(landlordUuid);
                    if (landlordMap != null) {
                        landlordName = (String) landlordMap.get("surname");
                        String landlorTitle = (String) landlordMap.get("name");
                        // The landlord name becomes "name surname" when a name is present;
                        // otherwise it is just the surname.
                        if (!DBHelper.nullToEmpty(landlorTitle).equals("")) {
                            landlordName = landlorTitle + " " + landlordName;
                        }
                    }
                } catch (Exception e) {
                    GeneralMethods.handleException(e, activity);
                }
                // These options fill the "received by" spinner in onLoadFinished.
                receivedByOptions = GeneralMethods.getReceivedByOptions(activity);
                return null;
            }
        };
        loader.forceLoad();
        return loader;
    }

    /**
     * Runs on the main thread once the background fields are ready. The signature widgets are
     * prepared only when a signature is required. The red asterisks use a non-breaking space
     * (&#160;) so that the mark stays next to its label.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        if (customerSignatureRequired) {
            try {
                customer_signature_headerView.setVisibility(View.GONE);
                customersignaturemessageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                GeneralMethods.handleException(e, activity);
            }
            //show customer signature
            try {
                Calendar calendar = GregorianCalendar.getInstance();
                String dateTimeValue = DBModel.dateTimeFormat.format(calendar.getTime());
                currentDate = GeneralMethods.formatDisplayDate(dateTimeValue);

                receivedbyView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                nametextView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

                customersigndateView.setText(currentDate);
                customersignature.setOnSignedListener(new SignaturePad.OnSignedListener() {
                    @Override
                    public void onSigned() {
                        signed = true;
                    }

                    @Override
                    public void onStartSigning() {

                    }

                    @Override
                    public void onClear() {

                    }
                });
                customersignatureclear.setOnClickListener(this);
            } catch (Exception e) {
                GeneralMethods.handleException(e, activity);
            }
        }
        try {
            if (DBHelper.nullToEmpty(formConfiguration).equals("")) {
                // With no configuration there are no question pages, and setting pageCount to 1
                // makes the first Next the final save.
                pageCount = 1;
            } else {
                populatePages(objectMapper.readValue(formConfiguration, ArriveLeaveJson.class));
                toolbarTitle.setText(pageTitles.get(viewFlipper.getDisplayedChild()));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                    R.layout.simple_spinner_item, receivedByOptions);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            this.spinnerreceivedbyView.setAdapter(adapter);
            spinnerreceivedbyView.setOnItemSelectedListener(this);

        } catch (Exception e) {
            GeneralMethods.handleException(e, activity);
        }

        // Also covers a form whose build produced exactly one page, whether that is a question
        // page or the signature page alone.
        if (pageCount == 1) {
            nextButton.setText(getString(R.string.finish));
        }

        // The toolbar buttons are wired only here, so Next cannot run before the pages and loaded
        // fields exist.
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Request 8 is a gallery pick and request 9 a camera capture. Both reject a zero size and
     * anything over 30 MB, and otherwise store the bitmap in imageMap without replacing an
     * existing key. Afterwards, the images belonging to photoQuestionId are merged into the
     * question's recycler, and a DynamicFormAnswer is posted on the greenrobot EventBus, not the
     * Otto bus.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            Bitmap bitmap = null;
            if ((requestCode == 8) && (resultCode == Activity.RESULT_OK)) {
                if (null != data) { // checking empty selection
                    Uri fileUri = data.getData();
                    String scheme = fileUri.toString();
                    File f = new File(scheme);

                    String fileName = null;

                    if (scheme.startsWith("content://")) {
                        Cursor cursor = null;
                        try {
                            cursor = activity.getContentResolver().query(fileUri, null, null, null, null);

                            if (cursor != null && cursor.moveToFirst()) {
                                // For content URIs the display name and the byte size come from
                                // the provider's OpenableColumns. For example, a SIZE of 2,097,152
                                // gives 2048 KB.
                                fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                String sizeText = cursor.getString(cursor.getColumnIndex(OpenableColumns.SIZE));

                                fileSizeKb = Double.parseDouble(sizeText) / MEGA_FACTOR;

                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else if (scheme.startsWith("file://")) {

                        fileName = f.getName();
                        String path = GeneralMethods.getPathFromUri(fileUri, getActivity());
                        f = new File(path);
                        fileSizeKb = (double) f.length() / MEGA_FACTOR;
                    }

                    double filesize = fileSizeKb;
                    if (filesize == 0) {
                        Toast toast = Toast.makeText(activity, getString(R.string.error_upload_image), Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    // Gallery images are keyed by question id plus the picked file name, so
                    // picking the same file twice for a question keeps only the first bitmap.
                    if ((filesize / MEGA_FACTOR) > 30.0) {
                        fileTooLarge = true;
                        Toast toast = Toast.makeText(activity, getString(R.string.error_upload_files), Toast.LENGTH_LONG);
                        toast.show();
                    } else {

                        try {


                            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), fileUri);
                            bitmap = GeneralMethods.adjustPickedBitmap(activity, bitmap, fileUri);

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (bitmap != null && !imageMap.keySet().contains(photoQuestionId + "_" + fileName)) {
                            imageMap.put(photoQuestionId + "_" + fileName, bitmap);
                        }


                    }
                }

            } else if ((requestCode == 9) && (resultCode == Activity.RESULT_OK)) {
                //take photo
                String absolutePath = cameraImagePath;
                // No capture path is stored when the capture file could not be created, so there
                // is nothing to read.
                if (DBHelper.nullToEmpty(absolutePath).equals("")) {
                    return;
                }
                Uri capturedImageuri = Uri.fromFile(new File(absolutePath));
                if (capturedImageuri.toString().startsWith("file:/")) {
                    File f = null;
                    try {
                        String path = GeneralMethods.getPathFromUri(capturedImageuri, getActivity());
                        f = new File(path);
                        fileSizeKb = (double) f.length() / MEGA_FACTOR;
                    } catch (Exception e) {
                        Log.d(MYTAG, "Error getting on file size");
                    }
                }

                double filesize = fileSizeKb;
                if (filesize == 0) {
                    Toast toast = Toast.makeText(activity, getString(R.string.error_upload_image), Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                if ((filesize / MEGA_FACTOR) > 30.0) {
                    fileTooLarge = true;
                    Toast toast = Toast.makeText(activity, getString(R.string.error_upload_files), Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // The bitmap is rotated according to the capture file before it is stored, so
                    // that it appears upright.
                    Bitmap takenBitmap = BitmapFactory.decodeFile(capturedImageuri.getPath());
                    takenBitmap = GeneralMethods.rotateBitmapFromFile(takenBitmap, cameraImagePath);
                    // A camera photo is keyed by its own capture file name, which starts with
                    // "<id>_img", so each capture for the same question is kept.
                    String filename = new File(cameraImagePath).getName();
                    if (!imageMap.keySet().contains(filename)) {
                        imageMap.put(filename, takenBitmap);
                    }
                }
            }
            if (imageMap != null && imageRecycler != null)
            {
                ArrayList<Bitmap> imageBitmap1 = new ArrayList<>();
                if (imageRecycler.getAdapter() != null) {
                    DynamicImageAdapter adapter = (DynamicImageAdapter) imageRecycler.getAdapter();
                    imageBitmap1 = adapter.bitmaps;
                }

                // A key belongs to the current question when its first two underscore-separated
                // parts rejoin to photoQuestionId. For example, with photoQuestionId "q_12", the
                // key "q_12_a.jpg" matches.
                for (String key : imageMap.keySet()) {
                    String[] splitKey = key.split("_");
                    String questionId = splitKey[0] + "_" + splitKey[1];
                    if (!questionId.equalsIgnoreCase(photoQuestionId)) {
                        continue;
                    }
                    // Starts from the bitmaps the adapter already shows and adds only the missing
                    // ones, so re-opening the chooser does not duplicate thumbnails.
                    if (!imageBitmap1.contains(imageMap.get(key))) {
                        imageBitmap1.add(imageMap.get(key));
                    }

                }

                DynamicImageAdapter adapter = new DynamicImageAdapter(activity, imageBitmap1, imageBitmap1.size());
                imageRecycler.setAdapter(adapter);

                EventBus.getDefault().post(new DynamicFormAnswer(true, imageRecycler, imageMap, bitmapToQuestionId));
            }

        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void onAttach(Context context) {
        // The activity is kept in a field because the loader's background code and the save paths
        // use it as their Context.
        super.onAttach(context);
        this.activity = (FragmentActivity) context;
    }

    /**
     * Created as a field initializer so it already exists when showImageChooser attaches it to the
     * dialog.
     */
    CustomListDialog.ListClickListener chooserListener = (which, items, tag) -> onImageChooserOption(which, items, tag);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back moves one page earlier and updates the title and the Next label. For example,
            // with pageCount 3, going back to index 1 gives 1 + 1 = 2, which is not 3, so the
            // label shows Next. On the first page, Back closes the dialog without saving.
            case R.id.toolbar_back:
                if (viewFlipper.getDisplayedChild() != 0) {
                    viewFlipper.showPrevious();
                    toolbarTitle.setText(pageTitles.get(viewFlipper.getDisplayedChild()));
                    if (pageCount > 1) {
                        int nextPosition = viewFlipper.getDisplayedChild() + 1;
                        if (nextPosition == pageCount) {
                            nextButton.setText(getString(R.string.finish));
                        } else {
                            nextButton.setText(getString(R.string.next));
                        }
                    }


                } else if (viewFlipper.getDisplayedChild() == 0) {
                    dismiss();
                }
                break;

            case R.id.customersignatureclear:
                signatureBitmap = null;
                signed = false;
                customersignature.clear();
                break;

            case R.id.toolbar_next:

                // findViewById also matches the view itself, so on the signature page this
                // captures its id, which triggers the receiver checks below.
                Object currentPageId = "";
                if (pageCount > 0) {
                    if (viewFlipper.getChildAt(viewFlipper.getDisplayedChild()).findViewById(R.id.customerSignScrollview) != null) {
                        currentPageId = viewFlipper.getChildAt(viewFlipper.getDisplayedChild()).findViewById(R.id.customerSignScrollview).getId();
                    }

                }
                //fetch the answers

                PageView currentPage = null;
                // Only question pages are PageViews; the signature page contributes no entries to
                // the answer maps.
                if (viewFlipper.getChildAt(viewFlipper.getDisplayedChild()) instanceof PageView) {
                    currentPage = (PageView) viewFlipper.getChildAt(viewFlipper.getDisplayedChild());
                }

                if (currentPage != null) {
                    currentPageAnswers = new LinkedHashMap<>();
                    for (int i = 0; i < currentPage.getChildCount(); i++) {
                        if (currentPage.getChildAt(i) instanceof MyFormView) {
                            MyFormView formView = (MyFormView) currentPage.getChildAt(i);
                            if (formView.getFormParams().getFieldType() != null) {

                                String answer = formView.getAnswer();
                                //check if it's a required field
                                if (formView.isRequired() && formView.getVisibility() == View.VISIBLE) {
                                    // A photo question counts as answered when any
                                    // underscore-separated part of any imageMap key equals its
                                    // question id. For example, question "7" is satisfied by the
                                    // key "p_7_a.jpg".
                                    if (formView.getFormParams().getFieldType().equals("Photo")) {
                                        String formViewQuestionId = formView.getQuestion_id();
                                        boolean isFound = false;
                                        for (String key : imageMap.keySet()) {

                                            String[] keyId = key.split("_");
                                            for (String id : keyId) {
                                                if (id.equals(formViewQuestionId)) // Checks for the question ID
                                                {
                                                    isFound = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!isFound) {
                                            Toast.makeText(activity, formView.getFormParams().getQuestionText() + " field is required", Toast.LENGTH_LONG).show();
                                            View v1 = formView.getScrolltoView();
                                            // The validation failure scrolls to the question and
                                            // returns before the page's answers are stored, so
                                            // nothing from this page is kept until Next succeeds.
                                            scrollView.smoothScrollTo(0, v1.getTop());
                                            return;
                                        }


                                    } else if ((DBHelper.nullToEmpty(formView.getAnswer()).equals(""))) {
                                        Toast.makeText(activity, formView.getFormParams().getQuestionText() + " field is required", Toast.LENGTH_LONG).show();
                                        View v1 = formView.getScrolltoView();
                                        scrollView.smoothScrollTo(0, v1.getTop());
                                        return;

                                    }
                                }
                                switch (formView.getFormParams().getFieldType()) {
                                    case "Photo":
                                        StringBuilder imagesList = new StringBuilder("");
                                        if (imageMap == null || imageMap.size() == 0) {
                                            break;
                                        }
                                        // Keys whose second part is this question id become
                                        // answers named "<id>_image<first part>". For example,
                                        // question "7" and key "p_7_a.jpg" give "7_imagep" →
                                        // "p_7_a.jpg". Each bitmap is also queued in
                                        // bitmapToQuestionId as an attachment under that key.
                                        for (String key : imageMap.keySet()) {
                                            String[] splitKey = key.split("_");
                                            if (!splitKey[1].equalsIgnoreCase(formView.getQuestion_id())) {
                                                continue;
                                            }
                                            imagesList.append(key);
                                            imagesList.append(",");
                                            currentPageAnswers.put(formView.getQuestion_id() + "_image" + splitKey[0], key);
                                            bitmapToQuestionId.put(imageMap.get(key), key);
                                        }
                                        break;
                                    case "Input with measurements":
                                        // A measured input writes three answers. For example, "12"
                                        // with "cm" gives _plaintext "12", _measurementunit "cm",
                                        // and the question id "12 cm".
                                        String measurement = ((InputMeasureQuestion) formView).getMeasurementUnit();
                                        //add three questions
                                        currentPageAnswers.put(formView.getQuestion_id() + "_plaintext", answer);
                                        currentPageAnswers.put(formView.getQuestion_id() + "_measurementunit", measurement);
                                        currentPageAnswers.put(formView.getQuestion_id(), answer + " " + measurement);


                                        break;
                                    case "Checkbox":
                                        // Only checked options are recorded, keyed by the option
                                        // value and holding its label. The checked labels are
                                        // joined with commas under the question id, so labels A
                                        // and B give "A,B", and none gives "".
                                        Map<String, String> values = formView.getValues();
                                        List<String> checkedList = new ArrayList<>();

                                        for (Map.Entry<String, String> entry : values.entrySet()) {
                                            CompountButtonQuestion singleCheckbox = (CompountButtonQuestion) formView;
                                            if (singleCheckbox.isValueChecked(entry.getValue())) {
                                                if (singleCheckbox.isValueChecked(entry.getValue())) {
                                                    currentPageAnswers.put(entry.getValue(), entry.getKey());
                                                    checkedList.add(entry.getKey());
                                                } else {
                                                    currentPageAnswers.put(entry.getValue(), "");
                                                }
                                            }
                                        }
                                        String checkboxAnswers = "";
                                        if (checkedList.size() != 0) {
                                            checkboxAnswers = TextUtils.join(",", checkedList);
                                        }
                                        currentPageAnswers.put(formView.getQuestion_id(), checkboxAnswers);
                                        break;
                                    case "Single Checkbox":
                                        // The question id itself is set to "". Each option is
                                        // stored under its value as "true" when checked and ""
                                        // otherwise.
                                        Map<String, String> singlecheckboxvalues = formView.getValues();

                                        currentPageAnswers.put(formView.getQuestion_id(), "");
                                        for (Map.Entry<String, String> entry : singlecheckboxvalues.entrySet()) {

                                            if (((CompountButtonQuestion) formView).isValueChecked(entry.getValue())) {
                                                currentPageAnswers.put(entry.getValue(), "true");
                                            } else {
                                                currentPageAnswers.put(entry.getValue(), "");
                                            }
                                        }

                                        break;
                                    case "Signature":
                                        currentPageAnswers.put(formView.getQuestion_id(), answer);
                                        break;
                                    default:
                                        currentPageAnswers.put(formView.getQuestion_id(), answer);
                                        break;
                                }
                            }
                        }
                    }
                    // A copy is stored per page, because the next Next replaces
                    // currentPageAnswers. The page number tag is the key, and the flipper index is
                    // used when the tag is negative.
                    LinkedHashMap<String, Object> cloneAnswers = new LinkedHashMap<>(currentPageAnswers);
                    allAnswers.putAll(currentPageAnswers);
                    int pageIndex = (Integer) currentPage.getTag();
                    if (pageIndex < 0) {
                        pageIndex = viewFlipper.getDisplayedChild();
                    }
                    pageAnswers.put(pageIndex, cloneAnswers);
                }


                // When the receiver is "no person present", no signature is needed. Otherwise the
                // name must be filled and the pad signed before leaving the page.
                if (currentPageId != null && currentPageId.equals(R.id.customerSignScrollview)) {
                    /*
                    Validate the receiver details
                     */
                    if (DBHelper.nullToEmpty(spinnerreceivedbyView.getSelectedItem().toString().trim()).equals(activity.getString(R.string.no_person_present))) {
                        signatureBitmap = null;
                    } else if (!DBHelper.nullToEmpty(spinnerreceivedbyView.getSelectedItem().toString().trim()).equals(activity.getString(R.string.no_person_present)) && (DBHelper.nullToEmpty(mNamevalue.getText().toString().trim()).equals(""))) {
                        String title = activity.getString(R.string.error_field_required);
                        mNamevalue.setError(title);
                        return;
                    } else if (!signed && !DBHelper.nullToEmpty(spinnerreceivedbyView.getSelectedItem().toString().trim()).equals(activity.getString(R.string.no_person_present))) {
                        String message = activity.getString(R.string.error_customer_signature);
                        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                }

                // On the last page: view-only mode just closes. Otherwise, the queued photos are
                // attached to the form document, the answer maps are written, and for arrivals the
                // signature and arrival status are recorded before closing. Leave answers are
                // saved without a status change here.
                if ((viewFlipper.getDisplayedChild() + 1) == pageCount) {
                    if (viewOnly) {
                        dismiss();
                        return;
                    }
                    Document document = App.getDatabase().getDocument(formUuid);

                    if (bitmapToQuestionId.size() != 0) {
                        // The message appears first, because each photo is compressed and saved on
                        // the main thread before the dialog closes.
                        Toast.makeText(activity, getString(R.string.image_attach_time), Toast.LENGTH_LONG).show();

                        for (Bitmap key : bitmapToQuestionId.keySet()) {
                            if (bitmapToQuestionId.get(key) == null) {
                                continue;
                            }
                            String mimeType = MimeUtils.getMimeType(bitmapToQuestionId.get(key));
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            key.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                            byte[] content = stream.toByteArray();
                            ByteArrayInputStream inputStream = new ByteArrayInputStream(content);

                            // Each attachment goes into a separate revision built from the current
                            // one, so every save includes the attachments saved before it. A
                            // failed save is only printed and the loop continues.
                            UnsavedRevision newRevision = document.getCurrentRevision().createRevision();

                            newRevision.setAttachment(bitmapToQuestionId.get(key), mimeType, inputStream);
                            try {
                                newRevision.save();
                            } catch (CouchbaseLiteException e) {
                                e.printStackTrace();
                            }
                        }
                        // Cleared so that a later final save does not attach the same photos
                        // again.
                        bitmapToQuestionId.clear();
                    }

                    try {
                        document.update(newRevision -> setDiaryProperties(newRevision));
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }

                    if (statusType.equalsIgnoreCase("arrive")) {


                        if (customerSignatureRequired) {
                            // The signature record is written off the main thread while the status
                            // change below and the dismiss continue.
                            saveSignatureAsync();
                        }
                        saveStatusChange(diaryStatus);
                        AndroidBusProvider.getInstance().post(new StatusChangeEvent(diaryStatus));
                    }

                    dismiss();
                } else {
                    viewFlipper.showNext();
                    toolbarTitle.setText(pageTitles.get(viewFlipper.getDisplayedChild()));
                    // The label becomes Finish when the page now shown is the last one
                    // (pageCount - 1).
                    if (pageCount > 0 && viewFlipper.getDisplayedChild() == pageCount - 1) {
                        nextButton.setText(getString(R.string.finish));

                    } else {
                        nextButton.setText(getString(R.string.next));
                    }
                }
                break;

        }
    }

    /**
     * AsyncTask.execute runs the save on AsyncTask's serial background executor.
     */
    void saveSignatureAsync() {
        AsyncTask.execute(() -> saveSignatureRecord());
    }

    /**
     * Creates the signature document once and refreshes the location. If the pad was signed, it
     * saves the receiver record and then a second revision carrying the JPEG signature as
     * "receiversignature". If not signed but "no person present" is chosen, it saves a record with
     * empty attachment details. If not signed otherwise, it writes nothing.
     */
    private void saveSignatureRecord() {
        try {
            signedDate = customersigndateView.getText().toString().trim();
            if (document == null) {
                document = App.getDatabase().createDocument();
            }
            try {
                if (locationData != null) {
                    Object latitude = locationData.get("latitude");
                    if (latitude != null) {
                        this.latitude = new Double(latitude.toString());
                    }
                    Object longitude = locationData.get("longitude");
                    if (longitude != null) {
                        this.longitude = new Double(longitude.toString());
                    }

                    Object accuracy = locationData.get("accuracy");
                    if (accuracy != null) {
                        this.accuracy = new Double(accuracy.toString());
                    }
                }

            } catch (Exception e) {
                GeneralMethods.handleException(e, activity);
            }
            receivedBy = spinnerreceivedbyView.getSelectedItem().toString().trim();
            if (signed) {
                try {
                    signatureBitmap = GeneralMethods.signatureToBitmap(customersignature);
                } catch (Exception e) {
                    GeneralMethods.handleException(e, activity);
                }
                if (signatureBitmap != null) {
                    try {
                        // The shown date, in "EEE dd MMM yyyy" form, is converted to "yyyy-MM-dd
                        // HH:mm:ss" and passed in the attachmentName position of
                        // saveReceiverRecord.
                        String attachedDate = GeneralMethods.convertDateFormat(customersigndateView.getText().toString(),
                                "EEE dd MMM yyyy", "yyyy-MM-dd' 'HH:mm:ss");
                        //ok got the date
                        //continue with saving the file
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(stream.toByteArray());
                        String nameValue = mNamevalue.getText().toString().trim();
                        saveReceiverRecord(document, diaryUuid, nameValue, receivedBy, attachedDate, Constants.jpegMimeType, "receiversignature");
                        // The document is fetched again so that the new revision builds on the one
                        // saveReceiverRecord just saved and does not conflict with it.
                        Document docRevision = App.getDatabase().getExistingDocument(document.getId());
                        UnsavedRevision newRevision = docRevision.getCurrentRevision().createRevision();
                        newRevision.setAttachment("receiversignature", Constants.jpegMimeType, inputStream);

                        newRevision.getProperties().put("shouldProcess", true);

                        newRevision.save();

                    } catch (Exception e) {
                        GeneralMethods.handleException(e, activity);
                    }

                }

            } else if (DBHelper.nullToEmpty(receivedBy).equals(activity.getString(R.string.no_person_present))) {
                saveReceiverRecord(document, diaryUuid, "", receivedBy, "", "", "");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument keys match those written by newInstance. Registration with the Otto bus lets
     * getParentAnswer and processdynamicPhoto receive events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            jobDescriptionUuid = getArguments().getString("jobdescription_uuid");
            diaryStatus = getArguments().getInt("diary_status");
            diaryUuid = getArguments().getString("diary_uuid");
            allowJobComplete = getArguments().getBoolean("isAllowJobcomplete");
            viewOnly = getArguments().getBoolean("viewOnly");
        }
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.arriveleave_questions_act, container, false);
        // Touching outside the dialog does not close it, so partly entered answers are not lost by
        // a stray tap.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Status 5 means arrival and sets statusType. Any other status keeps the leave form. The
        // flipper is handed to the ViewFlipperView singleton so that other views can reach it, and
        // loader 12 starts the background load.
        bluetoothButton.setVisibility(View.GONE);
        if (diaryStatus == 5) {
            statusType = "arrive";
            toolbarTitle.setText(getString(R.string.job_arrive_question));
        } else
            toolbarTitle.setText(getString(R.string.leavequestions));

        showImageChooser();
        objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        ViewFlipperView.getInstance().setViewFlipper(viewFlipper);

        try {
            // statusLabel is set only for statuses 8 and 5 and goes into the signature record.
            if (diaryStatus == 8) {
                statusLabel = activity.getString(R.string.leave);
            } else if (diaryStatus == 5) {
                statusLabel = activity.getString(R.string.arrival);
            }
        } catch (Exception e) {
            GeneralMethods.handleException(e, activity);
        }
        viewFlipper.setInAnimation(activity, R.anim.in_from_right);
        viewFlipper.setOutAnimation(activity, R.anim.out_to_left);
        try {
            getLoaderManager().initLoader(12, null, this).startLoading();
        } catch (Exception e) {
            GeneralMethods.handleException(e, activity);
        }
    }

    /**
     * Only events with certificateId "DynamicPhoto" are handled, and the label becomes the current
     * photo question. A bitmap in the event means that image was removed, and the first imageMap
     * entry holding it is dropped. Otherwise the event's images are merged, its recycler is
     * remembered for onActivityResult, and the chooser opens.
     */
    @Subscribe
    public void processdynamicPhoto(DynamicCertificateEvent event) {
        try {
            if (event.certificateId.equalsIgnoreCase("DynamicPhoto")) {
                photoQuestionId = event.label;
                if (event.bitmap != null) {
                    /*
                    this is when the remove image has been selected
                     */
                    imageMap.values().remove(event.bitmap);

                } else {
                    imageMap.putAll(event.bitmapsByKey);
                    imageRecycler = event.list;
                    if (!imageChooserDialog.isShowing()) {
                        imageChooserDialog.show();
                    }
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops Otto delivery once the views that the handlers touch are gone.
        AndroidBusProvider.getInstance().unregister(this);

    }

    /**
     * Customer, landlord and estate agent fill the name with the parent property's customer name
     * when there is one, and otherwise with this property's. Tenant clears the name, except on a
     * subproperty, where it uses this property's customer. "No person present" hides the signature
     * area; any other choice shows it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.receivedbyspinner) {
            String selected = spinnerreceivedbyView.getSelectedItem().toString().trim();
            String customerUsed = (DBHelper.nullToEmpty(parentCustomerName).equals("")) ? customerName : parentCustomerName;
            if (selected.equals(activity.getString(R.string.customer_header)) || selected.equals(activity.getString(R.string.landlord)) || selected.equals(activity.getString(R.string.estate_agent))) {
                mNamevalue.setText(customerUsed);
            } else if (selected.equals(activity.getString(R.string.tenant))) {
                mNamevalue.setText("");
                if (!DBHelper.nullToEmpty(parentPropertyUuid).equals("")) {
                    mNamevalue.setText(customerName);
                }
            }
            if (selected.equals(activity.getString(R.string.no_person_present))) {
                customersignaturelayout.setVisibility(View.GONE);
            } else {
                customersignaturelayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again when the fragment resumes, to match the unregister in onDestroyView.
        AndroidBusProvider.getInstance().register(this);

    }
}
