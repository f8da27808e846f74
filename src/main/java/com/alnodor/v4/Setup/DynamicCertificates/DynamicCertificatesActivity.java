/*
 * Builds a multi-page certificate form from a JSON definition held in a local document, shows it
 * one page at a time in a ViewFlipper, and copies each page's answers into a draft map and a view
 * model as the user moves on. On the usual path onCreate reads the intent, loads any saved draft
 * into draftMap, puts an ownership view at child 0, parses the JSON and calls loadPages, which
 * adds a PageView for each standard or list page, then creates or attaches the draft document.
 * Next runs saveAnswers before moving and saves the draft on the last page, while Back moves
 * without saving. Camera and gallery results fill imageBitmaps, and bus events from the form's
 * views carry list answers, images and visibility changes back into draftMap and the pages. Page
 * answers live in draftMap under the string of the flipper child index minus one.
 */
package com.alnodor.v4.Setup.DynamicCertificates;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.Answer;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.OttoEvents.DynamicCertificateEvent;
import com.alnodor.v4.OttoEvents.DynamicFormAnswer;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.Assets.CertificateSpecificAssetFields;
import com.alnodor.v4.Setup.Assets.view.KotlinstaticsKt;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.CertificatesJson;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.ListParameters;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Section;
import com.alnodor.v4.Setup.DynamicCertificates.Views.CompountButtonQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.DynamicPhoto;
import com.alnodor.v4.Setup.DynamicCertificates.Views.InputMeasureQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.ListPage;
import com.alnodor.v4.Setup.DynamicCertificates.Views.MyFormView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.PageView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.ReceivedByView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.SectionHeader;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.certificates.Adapters.DynamicImageAdapter;
import com.alnodor.v4.common.certificates.Fragments.CertificateFurtherActionsOptions;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * On the usual path the flipper holds the ownership view at child 0 with each built page after it
 * in JSON order, and the Next and Back listeners take JSON page k to be child k + 1 and the last
 * page to be child pageCount. The nested path adds no ownership view. The injected views and
 * strings are filled by RoboGuice injection.
 */
public class DynamicCertificatesActivity extends TopActivity {

    //region Views
    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;
    @InjectView(com.alnodor.v4.R.id.scrollView)
    ScrollView scrollView;
    @InjectResource(R.string.next)
    String nextText;
    @InjectResource(R.string.finish)
    String finishText;
    @InjectView(R.id.toolbar_next)
    TextView nextButton;
    @InjectView(R.id.toolbar_back)
    TextView backButton;
    @InjectView(R.id.toolbar_title)
    TextView titleView;
    @InjectView(R.id.bluetooth_button)
    ImageButton bluetoothButton;
    //endregion

    //region Variables
    int pageCount = 0;
    /**
     * Uuid of the draft document that onCreate creates for a new certificate; onActivityResult
     * uses it for the asset dialog when draftCertificateUuid is null.
     */
    String draftUuid;
    /**
     * Uuid of an existing draft, read from the intent only when isDraft is set, and otherwise null
     * until an asset result fills it from draftUuid. It is handed to each FormCreator, ListPage
     * and the further-actions options.
     */
    private String draftCertificateUuid;
    /**
     * Images waiting to be attached to the draft, each bitmap mapped to its image key. saveAnswers
     * fills it from photo fields and getFormAnswer adds list-page images; saveAnswers on a form
     * page then attaches the whole queue through the view model and clears it, so each entry is
     * attached once.
     */
    HashMap<Bitmap, String> bitmapKeys = new HashMap<>();
    /**
     * Ownership value sent to the view model. It starts as "Customer", is replaced by the draft's
     * customerownership property when a draft is opened, and by the ownership view's value
     * whenever saveAnswers runs on child 0.
     */
    String customerOwnership = "Customer";
    DynamicCertificatesViewModel viewModel;
    /**
     * Size of the last picked or captured file in KiB, bytes divided by 1024. onActivityResult
     * rejects zero and accepts at most 30 MiB, tested as fileSizeKb / 1024 <= 30.
     */
    double fileSizeKb;
    /**
     * Absolute path of the file made for the last camera request; the camera result (code 9) reads
     * the photo and its EXIF orientation from it.
     */
    String currentImagePath;
    /**
     * Set to true when a picked or captured file is over the 30 MiB limit.
     */
    boolean fileTooLarge = false;
    /**
     * Every image gathered for photo fields, keyed by image name. Gallery keys are imageNamePrefix
     * + "_" + display name and camera keys are the temp file names, which start with
     * imageNamePrefix + "_img"; saveAnswers and onActivityResult pick a field's images by the
     * "_"-separated tokens of these keys.
     */
    HashMap<String, Bitmap> imageBitmaps = new HashMap<>();

    /**
     * propertyUuid, jobUuid and certificateUuid start empty and take the intent's values in
     * readIntentExtras; a missing extra makes them null, so the error reports pass them through
     * DBHelper.nullToEmpty.
     */
    String propertyUuid = "";
    String jobUuid = "";
    /**
     * Compared with each close event's certificateId in processCloseMenu; an equal id makes the
     * event do nothing.
     */
    String lastCloseEventValue = "";
    String certificateUuid = "";
    /**
     * True when the intent opens a saved draft; onCreate then loads draftMap from the draft
     * document and attaches that document to the view model instead of creating a new one.
     */
    boolean isDraft = false;
    /**
     * Answers per page, keyed by the flipper child index minus one as a string (child 2 stores
     * under "1"), each value a map from answer key to text. The field may point to a plain HashMap
     * and a page map may be a LinkedHashMap, HashMap or TreeMap, so the code reading it tests each
     * of these types.
     */
    HashMap<String, Object> draftMap = new LinkedHashMap<>();
    /**
     * Answers of the last mandatory DynamicFormAnswer, keyed "<name>_<row>"; getFormAnswer re-keys
     * them into the shown page's draft map.
     */
    HashMap<String, String> formAnswers = new HashMap<>();
    /**
     * Lookup id of the certificate settings, read by loadCertificateJson; onCreate calls that
     * before loadPages, so every FormCreator and ListPage built there receives it.
     */
    int certificateLookupId;
    HashMap<Integer, Object> draftValues;
    /**
     * The parsed form definition on the usual path; the Next and Back listeners read page names
     * from it and skip title changes while it is null, as on the nested path.
     */
    CertificatesJson certificatesJson;
    /**
     * Photo list of the field that last asked for images, taken from its DynamicPhoto event;
     * onActivityResult rebuilds its adapter after each result.
     */
    RecyclerView imageRecyclerView;
    /**
     * Label from the last DynamicPhoto event; it starts every new image key so later steps can
     * match each image to its field.
     */
    String imageNamePrefix;
    //endregion

    //region Listeners
    View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Next hides the keyboard and returns to the top of the scroll view so the next page
            // opens at its top; nothing moves unless saveAnswers(false) accepts the shown page.
            hideKeyboard();
            scrollView.fullScroll(View.FOCUS_UP);
            if (saveAnswers(false)) {

                if (certificatesJson != null) {
                    if (certificatesJson.getPages() != null) {
                        // Before showNext the shown child is index, and the child about to appear
                        // holds JSON page index, one less than its own position. Example: on child
                        // 0, the ownership view, the title becomes page 0's name, the page shown
                        // at child 1. On the last page index equals pageCount, past the list, so
                        // the title stays.
                        int index = viewFlipper.getDisplayedChild();
                        if (index < certificatesJson.getPages().size()) {
                            if (certificatesJson.getPages().get(index).getPageName() != null) {
                                titleView.setText(certificatesJson.getPages().get(index).getPageName());
                            }
                        }
                    }
                }

                // Sets the label for the child about to appear: moving from child pageCount - 1
                // lands on the last page, whose button reads Finish. Example: with 3 pages, Next
                // on child 2 shows child 3 and the label becomes Finish.
                if (pageCount > 0) {
                    if (viewFlipper.getDisplayedChild() == pageCount - 1) {
                        nextButton.setText(finishText);
                    } else {
                        nextButton.setText(nextText);
                    }
                }
                // On the last page saveAnswers(false) has already saved the draft, so Next leaves
                // through onBackPressed instead of moving; a failed save returned false above and
                // kept the user here.
                if (viewFlipper.getDisplayedChild() == pageCount) {
                    onBackPressed();
                } else {
                    viewFlipper.showNext();
                }
            }
        }
    };

    /**
     * Tapping the title opens the further-actions options for this property and draft.
     */
    View.OnClickListener furtherActionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new CertificateFurtherActionsOptions(DynamicCertificatesActivity.this, propertyUuid, draftCertificateUuid, "", "bane", true);
        }
    };

    /**
     * Image source dialog callback; position 0 is the camera and 1 the gallery, as switched in
     * showImageSourceOptions.
     */
    CustomListDialog.ListClickListener imageSourceListener = (int position, String[] values, String selection) -> {
        showImageSourceOptions(position, values, selection);
    };

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back never runs saveAnswers, so answers typed on the page being left reach draftMap
            // only on a later Next or close.
            scrollView.fullScroll(View.FOCUS_UP);

            if (certificatesJson != null) {
                if (certificatesJson.getPages() != null) {
                    int index = viewFlipper.getDisplayedChild();

                    // Titles for the child about to appear: from child 1 back to child 0, the
                    // ownership view, the form name; from child n (n >= 2) back to child n - 1,
                    // JSON page n - 2. Example: on child 3 the title becomes page 1's name.
                    if (index == 1) {
                        //Set the form name in the Title Bar
                        titleView.setText(certificatesJson.getFormName());
                    } else if (index != 0) {
                        index -= 2;
                        //Set the page Name in the Title Bar
                        if (index < certificatesJson.getPages().size()) {
                            if (certificatesJson.getPages().get(index).getPageName() != null) {
                                titleView.setText(certificatesJson.getPages().get(index).getPageName());
                            }
                        }
                    }
                }
            }
            // On child 0 Back closes the activity without saving.
            if (viewFlipper.getDisplayedChild() != 0) {
                viewFlipper.showPrevious();
                // With more than one page, the button label is reset for the child now shown.
                if (pageCount > 1) {
                    if (viewFlipper.getDisplayedChild() == pageCount) {
                        nextButton.setText(finishText);
                    } else {
                        nextButton.setText(nextText);
                    }
                }
            } else {
                finish();
            }
        }
    };
    //endregion

    //region Methods
    private Bitmap rotateBitmap(Bitmap source, float angle) {
        // Rotates source by angle degrees into a new filtered bitmap, whose width and height swap
        // for 90 and 270. Running out of memory is caught and gives null, which
        // fixImageOrientation returns as the photo.
        Bitmap retVal = null;

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        try {
            retVal = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Adds a PageView to the flipper for each standard or list page in JSON order and counts every
     * page in pageCount. Standard pages are built by FormCreator from their fields and sections;
     * list pages get a ListPage configured through ListParameters from the page, the OnAssets
     * preference, the client's certificate keys and the page's draft values. Any exception stops
     * the loop, leaves the pages added so far in place, and is reported with code 9 and Bugsnag.
     */
    private void loadPages(CertificatesJson certificatesJson, boolean isNested) {


        try {

            // The toolbar is wired here, so on any path that reaches loadPages the buttons
            // navigate; the bluetooth button is hidden for these forms.
            nextButton.setOnClickListener(nextListener);
            backButton.setOnClickListener(backListener);

            titleView.setOnClickListener(furtherActionsListener);
            bluetoothButton.setVisibility(View.GONE);

            // Mapper for nested certificates inside list sections; unknown JSON properties are
            // ignored rather than failing the parse.
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            if (certificatesJson != null) {

                if (certificatesJson.getPages() != null) {
                    for (Page page : certificatesJson.getPages()) {
                        // pageCount is raised before the page is built, so inside this pass it is
                        // the page's 1-based number: FormCreator receives it, and the draft lookup
                        // below uses pageCount - 1, the same key saveAnswers writes for this
                        // page's flipper child.
                        pageCount++;

                        PageView pageView = new PageView(this);

                        // A page with a null type makes this switch throw, which ends the whole
                        // load through the catch below.
                        switch (page.getPageType()) {
                            case "standard":


                                // Top-level fields are added first, then each section's header and
                                // fields, all into the same PageView, so the order on screen
                                // follows the JSON.
                                if (page.getFields() != null) {

                                    FormCreator formCreator = new FormCreator(this, jobUuid);
                                    formCreator.setDraft_certificate_uuid(draftCertificateUuid);
                                    formCreator.setCertificatelookup_id(certificateLookupId);
                                    formCreator.addFieldViews(page.getFields(), pageView, pageCount, "", draftMap);

                                }

                                FormCreator formCreator = new FormCreator(this, jobUuid);
                                formCreator.setDraft_certificate_uuid(draftCertificateUuid);
                                formCreator.setCertificatelookup_id(certificateLookupId);
                                if (page.getSections() != null) {
                                    if (page.getSections().size() > 0) {
                                        for (Section section : page.getSections()) {

                                            // The header is built for every section but added only
                                            // when the section has a name; the section's fields
                                            // are added either way.
                                            SectionHeader header = new SectionHeader(DynamicCertificatesActivity.this, formCreator.buildSectionParams(section, pageCount));
                                            header.setText(section.getSectionName());

                                            if (!DBHelper.nullToEmpty(section.getSectionName()).equals("")) {
                                                pageView.addView(header);
                                            }

                                            formCreator.addFieldViews(section.getFields(), pageView, pageCount, section.getSectionID(), draftMap);

                                        }
                                    }
                                }
                                // The page is added to the flipper before
                                // applyDependencyVisibility, which receives the flipper along with
                                // this page's number and view.
                                viewFlipper.addView(pageView);
                                formCreator.applyDependencyVisibility(viewFlipper, null, pageCount, pageView);
                                break;
                            case "list":

                                // List page: its ListParameters carry the page name as header and
                                // the property for the ListPage built below.
                                ListParameters listParameters = new ListParameters();
                                listParameters.setHeader(page.getPageName());
                                listParameters.setProperty_uuid(propertyUuid);

                                ArrayList<Field> fields = new ArrayList<>();
                                ArrayList<Field> nested_fields = new ArrayList<>();
                                ArrayList<String> visible_fields = new ArrayList<>();
                                // The OnAssets preference switches where the list's visible
                                // columns come from and how its draft values are read.
                                boolean onAssets = GeneralMethods
                                        .getPreferenceBoolean(DynamicCertificatesActivity.this, "OnAssets");


                                // Visible columns come from the page's visibleAppliances when
                                // present and not on assets, else from its top-level fields marked
                                // visible on list. Section fields marked visible are added in both
                                // cases unless their answer type is Signature, Photo or Drawing.
                                if (page.getVisibleAppliances() != null && page.getVisibleAppliances().size() > 0 && !onAssets) {
                                    visible_fields.addAll(page.getVisibleAppliances());
                                } else {
                                    if (page.getFields() != null) {
                                        for (Field field : page.getFields()) {
                                            if (field.isVisibleOnList()) {
                                                visible_fields.add(field.getQuestionID());
                                            }
                                        }
                                    }
                                }

                                // fields gathers the top-level fields first, then each section's
                                // fields in order, as the list's dynamic fields.
                                if (page.getFields() != null) {
                                    fields.addAll(page.getFields());
                                }

                                if (page.getSections() != null) {
                                    for (Section section : page.getSections()) {
                                        for (Field field : section.getFields()) {

                                            if (field.isVisibleOnList()) {
                                                if (!field.getFieldAnswerType().equals("Signature") && !field.getFieldAnswerType().equals("Photo") && !field.getFieldAnswerType().equals("Drawing")) {
                                                    visible_fields.add(field.getQuestionID());
                                                }
                                            }
                                        }

                                        // A section's extra "pages" property holds a nested
                                        // certificate: the whole property map is turned into JSON
                                        // through Gson and read as CertificatesJson, and the
                                        // fields of each nested page are collected into
                                        // nested_fields. A parse failure is logged, and the
                                        // section's fields are still added below.
                                        Set<String> keys = section.getAdditionalProperties().keySet();
                                        for (String key : keys) {

                                            Gson gson = new Gson();
                                            if (key.equalsIgnoreCase("pages")) {
                                                try {

                                                    ArrayList<Object> sections
                                                            = (ArrayList<Object>) section.getAdditionalProperties().get("pages");
                                                    if (sections != null) {
                                                        if (sections.size() != 0) {
                                                            CertificatesJson nestedCertificatesJson
                                                                    = objectMapper.readValue(gson.toJsonTree(section.getAdditionalProperties()).getAsJsonObject().toString(),
                                                                    CertificatesJson.class);

                                                            if (nestedCertificatesJson != null) {
                                                                if (nestedCertificatesJson.getPages() != null) {
                                                                    for (Page nestedPage : nestedCertificatesJson.getPages()) {
                                                                        nested_fields.addAll(nestedPage.getFields());
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    Log.d("Certificates", ex.getMessage());
                                                }
                                            }
                                        }

                                        fields.addAll(section.getFields());
                                    }
                                }

                                listParameters.setNested_fields_list(nested_fields);

                                listParameters.setDynamic_fields_list(fields);

                                // On assets, the standard asset document's visible_keys map adds
                                // its key names with every "!" removed, so "!applianceMake"
                                // becomes "applianceMake".
                                if (onAssets) {

                                    Map<String, Object> userProperties = GeneralMethods
                                            .getDocumentUserProperties(KotlinstaticsKt.getStandardAssetUUID());
                                    if (userProperties != null) {

                                        Map<String, Object> keys = (Map<String, Object>) userProperties
                                                .get("visible_keys");
                                        if (keys != null) {
                                            for (Map.Entry<String, Object> entry : keys.entrySet()) {


                                                visible_fields.add(entry.getKey().replace("!", ""));

                                            }
                                        }
                                    }
                                }

                                listParameters.setVisible_fields_list(visible_fields);
                                // noVisibleFields records the empty case before the four default
                                // appliance keys are appended, and later decides whether asset
                                // exceptions are gathered.
                                boolean noVisibleFields = visible_fields.size() == 0;

                                if (visible_fields.size() == 0) {

                                    visible_fields.add("!applianceGroup");
                                    visible_fields.add("!applianceType");
                                    visible_fields.add("!applianceMake");
                                    visible_fields.add("!applianceModel");
                                }


                                // The maximum count is stored as text; a non-numeric value throws
                                // here and ends the load through the outer catch.
                                if (page.getPageMaximumNumberOfListItems() != null) {
                                    listParameters.setMax_number(Integer.parseInt(page.getPageMaximumNumberOfListItems()));
                                }

                                listParameters.setIsAppliance(page.getPageSelectAssetFirst());
                                listParameters.setPage_number(page.getPageNumber());


                                ArrayList<String> exceptions = new ArrayList<>();


                                // Certificate keys for the client, read from the document named
                                // "certificatekeys_" plus the clientId preference. When that
                                // document has no properties, the asset keys and exceptions are
                                // left unset.
                                Document document = App.getDatabase().getDocument("certificatekeys_" + GeneralMethods.getPreferenceString(this, "clientId"));
                                if (document.getProperties() != null) {
                                    Map<String, String> appliance_keys = (Map<String, String>) document.getProperties().get("certificate_keys");


                                    // The asset key list holds every key name of certificate_keys
                                    // followed by every mapped value.
                                    ArrayList<Object> keys = new ArrayList<>();
                                    keys.addAll(appliance_keys.keySet());
                                    keys.addAll(appliance_keys.values());


                                    listParameters.setCertificate_asset_keys(keys);


                                    // On assets with no visible columns, the mapped names of
                                    // applianceModel, applianceMake, applianceFuel and
                                    // applianceType, where present, become exceptions passed to
                                    // buildDraftValues.
                                    if (onAssets) {

                                        if (noVisibleFields) {

                                            if (appliance_keys.get("applianceModel") != null) {


                                                exceptions.add(appliance_keys.get("applianceModel"));
                                            }


                                            if (appliance_keys.get("applianceMake") != null) {
                                                exceptions.add(appliance_keys.get("applianceMake"));
                                            }


                                            if (appliance_keys.get("applianceFuel") != null) {
                                                exceptions.add(appliance_keys.get("applianceFuel"));
                                            }

                                            if (appliance_keys.get("applianceType") != null) {
                                                exceptions.add(appliance_keys.get("applianceType"));
                                            }
                                        }


                                    }
                                }


                                //parse draft values of this page
                                if (draftMap != null) {
                                    if (draftMap.size() > 0) {
                                        // Draft values for this page sit under pageCount - 1. A
                                        // LinkedHashMap is used as the same object, and a TreeMap
                                        // is copied into a new LinkedHashMap.
                                        if (draftMap.get(String.valueOf(pageCount - 1)) != null) {

                                            LinkedHashMap<String, String> values = new LinkedHashMap<>();

                                            if (draftMap.get(String.valueOf(pageCount - 1)) instanceof LinkedHashMap<?, ?>) {
                                                values = (LinkedHashMap<String, String>) draftMap.get(String.valueOf(pageCount - 1));
                                            } else if (draftMap.get(String.valueOf(pageCount - 1)) instanceof TreeMap<?, ?>) {
                                                values.putAll((TreeMap) draftMap.get(String.valueOf(pageCount - 1)));
                                            }

                                            if (values != null) {
                                                if (values.size() > 0) {


                                                    // The page's draft values go to the list parameters
                                                    // with the exceptions and the OnAssets flag; a
                                                    // display_number entry gives the count of draft
                                                    // items.
                                                    listParameters.buildDraftValues(false, values, exceptions, onAssets, 0);

                                                    if (values.containsKey("display_number")) {
                                                        listParameters.setNumber_of_draft_items(values.get("display_number"));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                                // Both branches build the same ListPage from the parameters, the
                                // page and draftMap; only the assets branch keeps it in listPage.
                                ListPage listPage = null;
                                if (onAssets) {
                                    listPage = new ListPage("", jobUuid, 0, false, this, draftCertificateUuid, listParameters, page,
                                            draftMap,
                                            certificateLookupId, onAssets, true);

                                    pageView.addView(listPage);

                                } else {
                                    pageView.addView(new ListPage("", jobUuid, 0, false, this, draftCertificateUuid, listParameters, page,
                                            draftMap,
                                            certificateLookupId, onAssets, true));
                                }

                                viewFlipper.addView(pageView);

                                break;


                        }
                    }
                }
            }

        } catch (Exception ex) {

            // Reports code 9 with the certificate and job uuids, then sends the exception to
            // Bugsnag; pages already added stay in the flipper and pageCount keeps the pages
            // counted so far.
            ex.printStackTrace();
            Map<String, String> certificateUserInfo = new HashMap<>();
            certificateUserInfo.put("certificate_uuid", DBHelper.nullToEmpty(certificateUuid));
            certificateUserInfo.put("job_uuid", DBHelper.nullToEmpty(jobUuid));
            GeneralMethods.reportError(this, 9, certificateUserInfo);
            Bugsnag.notify(ex);

        }
    }

    /**
     * Puts the ownership view into the flipper; onCreate calls this before loadPages, so it
     * becomes child 0 and the pages follow it.
     */
    private void addReceivedByView() {
        ReceivedByView receivedByView = new ReceivedByView(this, propertyUuid, customerOwnership);
        viewFlipper.addView(receivedByView);


    }

    /**
     * Creates an empty, uniquely named .jpg in the app's external Pictures directory for the
     * camera to write into. createTempFile adds digits after the imageNamePrefix + "_img" prefix,
     * so each shot gets its own file and key. The path is kept in currentImagePath for the result
     * with request code 9.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // If that directory is unavailable, getExternalFilesDir returns null and createTempFile
        // uses the default temporary directory.
        File image = File.createTempFile(
                imageNamePrefix + "_img",  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Reads the EXIF orientation of the file at file_name and turns bitmap upright by 90, 180 or
     * 270 degrees. Any other orientation, the mirrored ones included, returns bitmap unchanged. If
     * the EXIF data cannot be read, the IOException is printed and null is returned.
     */
    private Bitmap fixImageOrientation(Bitmap bitmap, String file_name) {

        Bitmap rotatedBitmap = null;

        try {
            ExifInterface inter = new ExifInterface(file_name);
            int orientation = inter.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // The labelled break ends the switch just as the plain breaks above do.
            myswitch:
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:

                    rotatedBitmap = rotateBitmap(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedBitmap = rotateBitmap(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:

                    rotatedBitmap = rotateBitmap(bitmap, 270);

                    break;


                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotatedBitmap = bitmap;
                    break myswitch;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotatedBitmap;
    }

    /**
     * Runs the choice from the image source dialog. The camera path asks for storage permission
     * first, then camera permission, requesting at most one per tap with request codes 1 and 2,
     * and opens the camera only on a tap made once both are granted. The gallery path opens a
     * chooser for any image type with request code 8.
     */
    private void showImageSourceOptions(int position, String[] values, String selection) {

        switch (position) {
            case 0:
                if (!getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    // no camera on this device

                    Toast.makeText(this, getString(R.string.error_no_camera), Toast.LENGTH_SHORT).show();
                } else {

                    String storage_permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    String camera_permission = Manifest.permission.CAMERA;

                    int storage = ContextCompat.checkSelfPermission(DynamicCertificatesActivity.this, storage_permission);
                    int camera = ContextCompat.checkSelfPermission(DynamicCertificatesActivity.this, camera_permission);

                    if (storage != PackageManager.PERMISSION_GRANTED){
                        int REQUEST_EXTERNAL_STORAGE = 1;
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                DynamicCertificatesActivity.this,
                                new String[]{storage_permission},
                                REQUEST_EXTERNAL_STORAGE
                        );
                    }else if (camera != PackageManager.PERMISSION_GRANTED){

                        int REQUEST_CAMERA = 2;
                        ActivityCompat.requestPermissions(
                                DynamicCertificatesActivity.this,
                                new String[]{camera_permission},
                                REQUEST_CAMERA
                        );
                    } else try {
                        // If no app can take the capture intent, nothing happens and no message is
                        // shown.
                        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        //ensure that there is a camera to handle the Intent
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            File imageFile = null;
                            // A file that cannot be created shows the capture error, and the
                            // camera is not opened.
                            try {
                                imageFile = createImageFile();
                            } catch (IOException e) {
                                Toast.makeText(this, getString(R.string.error_capture_image), Toast.LENGTH_SHORT).show();
                            }
                            if (imageFile != null) {
                                // The authority must match a FileProvider declared for the package
                                // name plus ".provider". getUriForFile throws otherwise, the catch
                                // below tells the user, and no camera opens.
                                Uri photoURI = FileProvider
                                        .getUriForFile(this, this.getPackageName() + ".provider", imageFile);
                                // The camera writes the full-size photo to imageFile through this
                                // content URI; onActivityResult with code 9 then reads it from
                                // currentImagePath.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(intent, 9);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.error_capture_image), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 1:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);// Show only images, no videos or anything else
                intent.setType("image/*");
                // The picked image comes back to onActivityResult with request code 8.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 8);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the certificate document's jsonobject property as JSON text through Gson, or null
     * when certificateUuid is empty or reading jsonobject throws. It also sets the title and the
     * view model's certificate name, preferring descriptionText over certificatename, and, when
     * the document has an id, sets certificateLookupId from admin_lookupsettingscertificateid held
     * as an Integer or as numeric text. A later failure, such as a non-numeric lookup id, goes to
     * Bugsnag but the JSON is still returned; a null result makes the parse in onCreate throw.
     */
    public String loadCertificateJson() {
        String jsonObject = null;
        try {

            if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                Document certificate = App.getDatabase().getDocument(certificateUuid);
                if (certificate != null) {
                    jsonObject = new Gson().toJsonTree(certificate.getProperty("jsonobject")).getAsJsonObject().toString();


                    if (certificate.getProperty("descriptionText") != null) {
                        titleView.setText((String) certificate.getProperty("descriptionText"));
                        viewModel.setCertificatename((String) certificate.getProperty("descriptionText"));
                    } else if (certificate.getProperty("certificatename") != null) {
                        titleView.setText((String) certificate.getProperty("certificatename"));
                        viewModel.setCertificatename((String) certificate.getProperty("certificatename"));
                    }

                    if (certificate.getProperty("id") != null) {

                        if (certificate.getProperty("admin_lookupsettingscertificateid") instanceof Integer) {
                            certificateLookupId =
                                    ((Integer) certificate.getProperty("admin_lookupsettingscertificateid")).intValue();

                        } else {

                            certificateLookupId =
                                    Integer.parseInt((String) certificate
                                            .getProperty("admin_lookupsettingscertificateid"));
                        }

                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Bugsnag.notify(ex);
        }
        return jsonObject;

    }

    /**
     * Copies the shown page into the viewModel and draftMap. It returns false when a visible
     * required field is empty or a validated field fails; draftMap is then left untouched and the
     * page scrolls to that field. Fields handled before the failing one have already been written
     * to the viewModel. It also returns false when Next on the last page cannot save the
     * certificate. On child 0 only customer ownership is copied.
     */
    boolean saveAnswers(boolean isFinish) {
        // values gathers this page's form answers; list_pageValues receives the answers a ListPage
        // child builds through the view model.
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        HashMap<String, String> list_pageValues = new LinkedHashMap<>();


        // Any child after 0 is taken to be a PageView. Its direct children are checked one by one,
        // so only form views and list pages placed straight on the page are read.
        if (viewFlipper.getDisplayedChild() > 0) {
            PageView pageView = null;
            pageView = (PageView) viewFlipper.getChildAt(viewFlipper.getDisplayedChild());
            if (pageView != null) {
                for (int i = 0; i < pageView.getChildCount(); i++) {


                    if (pageView.getChildAt(i) instanceof MyFormView) {

                        MyFormView mainView = null;
                        mainView = (MyFormView) pageView.getChildAt(i);
                        if (mainView != null) {

                            // Fields marked ignoreOutput are skipped altogether. A hidden field
                            // never reaches values and is dropped from the view model, except a
                            // Signature, which is set to an empty string instead.
                            if (!mainView.getFormParams().isIgnoreOutput()) {

                                if (mainView.getVisibility() == View.VISIBLE) {
                                    if (mainView.getQuestion_id() != null) {

                                        /* Check field is mandatory and DynamicPhoto field is added with an image
                                        if exists else throw error based on field category */

                                        String answer = mainView.getAnswer();
                                        if (mainView.getVisibility() == View.VISIBLE) {
                                            if (mainView.getFormParams().isRequired()) {
                                                if (DBHelper.nullToEmpty(answer).equals("")) {
                                                    // A required Photo field has no text answer, so it
                                                    // passes only when its image adapter exists and
                                                    // holds at least one bitmap.
                                                    if (mainView.getFormParams().getFieldType().equals("Photo")) {
                                                        DynamicPhoto view = (DynamicPhoto) mainView;
                                                        if (view.getImageAdapter() == null) {
                                                            Toast.makeText(this, mainView.getFormParams().getQuestionText
                                                                    () + " field is required", Toast
                                                                    .LENGTH_SHORT).show();
                                                            View scrollView = mainView.getScrolltoView();
                                                            this.scrollView.smoothScrollTo(0, scrollView.getTop());
                                                            return false;
                                                        } else {
                                                            if (view.getImageAdapter().bitmaps.size() == 0) {
                                                                Toast.makeText(this, mainView.getFormParams().getQuestionText()
                                                                        + " field is required", Toast.LENGTH_SHORT).show();
                                                                View scrollView = mainView.getScrolltoView();
                                                                this.scrollView.smoothScrollTo(0, scrollView.getTop());
                                                                return false;
                                                            }
                                                        }
                                                    } else {
                                                        Toast.makeText(this, mainView.getFormParams().getQuestionText
                                                                () + " field is required", Toast
                                                                .LENGTH_SHORT).show();
                                                        View scrollView = mainView.getScrolltoView();
                                                        this.scrollView.smoothScrollTo(0, scrollView.getTop());
                                                        return false;
                                                    }
                                                }
                                            }

                                            // Radio fields are renamed to Checkbox on their form
                                            // params, so they are saved by the Checkbox case now
                                            // and on every later save.
                                            if (mainView.getFormParams().getFieldType().equals("Radio")) {

                                                mainView.getFormParams().setFieldType("Checkbox");

                                            }


                                            switch (mainView.getFormParams().getFieldType()) {

                                                // Signature answers are stored as the view returns
                                                // them.
                                                case "Signature":

                                                    viewModel.putAnswer(mainView.getQuestion_id(), answer);
                                                    values.put(mainView.getQuestion_id(),
                                                            answer);
                                                    break;

                                                // Photo: the view's bitmaps join imageBitmaps, then
                                                // every key whose second "_" token is this question
                                                // id is numbered as an answer and queued in
                                                // bitmapKeys for attaching. Example: keys
                                                // "2_q7_a.jpg" and "2_q7_img5.jpg" give q7_image1
                                                // and q7_image2, in HashMap iteration order, which
                                                // is not fixed.
                                                case "Photo":

                                                    StringBuilder bitmapsbuilder = new StringBuilder
                                                            ("");

                                                    if (mainView.getImagebitmap() != null) {
                                                        if (mainView.getImagebitmap().size()
                                                                > 0) {
                                                            imageBitmaps.putAll
                                                                    (mainView.getImagebitmap());
                                                        }
                                                    }

                                                    if (imageBitmaps != null) {

                                                        int imageNumber = 0;
                                                        for (String keys : imageBitmaps.keySet()) {

                                                            String[] arrayValues = keys.split("_");
                                                            if (!arrayValues[1].equalsIgnoreCase(mainView
                                                                    .getQuestion_id())) {
                                                                continue;
                                                            }

                                                            bitmapsbuilder.append(keys);
                                                            bitmapsbuilder.append(",");

                                                            // The question's images are numbered 1, 2, 3 ... in turn, as FormCreator
                                                            // reads them back up to the first gap; the label number in a key may
                                                            // repeat or skip once an image has been deleted.
                                                            String charAt = String.valueOf(++imageNumber);
                                                            viewModel.putAnswer(mainView.getQuestion_id()
                                                                    + "_image" + charAt, keys);
                                                            values.put(mainView
                                                                    .getQuestion_id() + "_image" +
                                                                    charAt, keys);
                                                            bitmapKeys.put(imageBitmaps.get(keys),
                                                                    keys);
                                                        }
                                                    }
                                                    break;
                                                // Input with measurements stores three entries.
                                                // Example: answer "12" with unit "mm" gives
                                                // q_plaintext "12", q_measurementunit "mm" and q "12
                                                // mm", and the view model receives "12 mm".
                                                case "Input with measurements":

                                                    InputMeasureQuestion inputViewQuestion = (InputMeasureQuestion) mainView;

                                                    String measurement_unit = inputViewQuestion.getMeasurementUnit();

                                                    values.put(mainView.getQuestion_id() +
                                                            "_plaintext", answer);
                                                    values.put(mainView.getQuestion_id() +
                                                            "_measurementunit", measurement_unit);

                                                    values.put(mainView.getQuestion_id(),
                                                            answer + " " + measurement_unit);
                                                    viewModel.putAnswer(mainView.getQuestion_id(),
                                                            answer + " " + measurement_unit);

                                                    break;

                                                // Checkbox: the question's own answer is cleared,
                                                // then each option's map value is the key written,
                                                // holding the option's map key when checked and ""
                                                // otherwise; the view model gets "X" or "" and
                                                // records each checked key against the question.
                                                // Example: an entry "Yes" -> "q5_yes", checked,
                                                // stores q5_yes = "Yes" and view model q5_yes = "X".
                                                case "Checkbox":

                                                    Map<String, String> checkbox_values = mainView
                                                            .getValues();
                                                    viewModel.removeAnswer(mainView.getQuestion_id());
                                                    values.put(mainView.getQuestion_id(), "");

                                                    for (Map.Entry<String, String> entry : checkbox_values
                                                            .entrySet()) {
                                                        CompountButtonQuestion checkbox =
                                                                (CompountButtonQuestion) mainView;
                                                        if (checkbox.isValueChecked(entry.getValue())) {
                                                            values.put(entry.getValue(),
                                                                    entry.getKey());
                                                            viewModel.putAnswer(entry.getValue(), "X");
                                                            viewModel.recordAnswer(checkbox
                                                                    .getQuestion_id(), entry.getKey());
                                                        } else {
                                                            values.put(entry.getValue(), "");
                                                            viewModel.putAnswer(entry.getValue(), "");
                                                        }
                                                    }
                                                    break;

                                                // Single Checkbox writes option keys the same way
                                                // but keeps the question's view model answer and
                                                // records nothing against it.
                                                case "Single Checkbox":
                                                    Map<String, String> single_checkbox_values = mainView.getValues();
                                                    values.put(mainView.getQuestion_id(), "");
                                                    for (Map.Entry<String, String> entry : single_checkbox_values
                                                            .entrySet()) {

                                                        if (((CompountButtonQuestion) mainView).isValueChecked(entry.getValue())) {
                                                            values.put(entry.getValue(),
                                                                    entry.getKey());
                                                            viewModel.putAnswer(entry.getValue(), "X");
                                                        } else {
                                                            values.put(entry.getValue(), "");
                                                            viewModel.putAnswer(entry.getValue(), "");
                                                        }
                                                    }
                                                    break;

                                                // Other types: a non-empty answer with a validation
                                                // rule must pass viewModel.validateFields, or the
                                                // page stops here with focus, scroll and a message;
                                                // empty answers and fields without a rule are stored
                                                // as they are.
                                                default:
                                                    if (mainView.getVisibility
                                                            () == View.VISIBLE) {
                                                        if (mainView.getFormParams()
                                                                .getFieldValidation() != null) {
                                                            if (!TextUtils.isEmpty(answer)) {
                                                                if (viewModel.validateFields
                                                                        (mainView,
                                                                                mainView.getFormParams()
                                                                                        .getFieldValidation(),
                                                                                answer)) {
                                                                    viewModel.putAnswer
                                                                            (mainView
                                                                                    .getQuestion_id(),
                                                                                    answer);
                                                                    values.put
                                                                            (mainView
                                                                                    .getQuestion_id(),
                                                                                    answer);

                                                                } else {

                                                                    // Gives focus to the failing field through the
                                                                    // flipper's parent before scrolling to it.
                                                                    viewFlipper.getParent().requestChildFocus(pageView.getChildAt(i),
                                                                            pageView.getChildAt(i));


                                                                    View scrollView = mainView.getScrolltoView();
                                                                    this.scrollView.smoothScrollTo(0, scrollView.getTop());


                                                                    Toast.makeText
                                                                            (this,
                                                                                    mainView.getFormParams
                                                                                            ()
                                                                                            .getQuestionText
                                                                                                    () +
                                                                                            " field is not valid",
                                                                            Toast.LENGTH_SHORT).show();
                                                                    return false;
                                                                }

                                                            } else {

                                                                viewModel.putAnswer(mainView.getQuestion_id(), answer);
                                                                values.put(mainView.getQuestion_id(), answer);
                                                            }
                                                        } else {

                                                            viewModel.putAnswer(mainView.getQuestion_id(), answer);
                                                            values.put(mainView.getQuestion_id(), answer);
                                                        }
                                                    } else {

                                                        viewModel.putAnswer(mainView
                                                                .getQuestion_id(), answer);
                                                        values.put(mainView.getQuestion_id
                                                                (), answer);

                                                    }

                                                    break;


                                            }
                                        }
                                    }
                                } else {
                                    if (mainView.getFormParams().getFieldType().equals("Signature")) {
                                        viewModel.putAnswer
                                                (mainView.getQuestion_id(), "");
                                    } else {
                                        viewModel.removeAnswer(mainView.getQuestion_id());
                                    }
                                }
                            }
                        }
                    } else if (pageView.getChildAt(i) instanceof ListPage) {


                        //fetch listview

                        try {
                            boolean onAssets = GeneralMethods
                                    .getPreferenceBoolean(DynamicCertificatesActivity.this, "OnAssets");


                            ListPage listView = (ListPage) pageView.getChildAt(i);
                            int current_page = viewFlipper.getDisplayedChild();
                            HashMap<Integer, HashMap<String, String>> list_values = new HashMap<>();
                            if (listView != null) {
                                list_values = listView.getDisplayList();

                                list_pageValues = viewModel.buildPageAnswers
                                        (draftMap, onAssets, list_values, listView, current_page);
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }


                    }
                }

                // The page's map is replaced by values under the child index minus one, only when
                // something was gathered. Example: answers on child 2 are stored under "1", and
                // keys of that page's earlier map are dropped.
                if (values.size() > 0) {
                    draftMap.put(String.valueOf(viewFlipper.getDisplayedChild() - 1),
                            values);
                }


                GeneralMethods.getPreferenceBoolean(DynamicCertificatesActivity.this, "OnAssets");
                // List answers merge into the page's stored map whatever its map type, or become
                // the page's map when none is stored; any error during the merge is ignored.
                if (list_pageValues.size() > 0) {

                    if (draftMap.containsKey(String.valueOf(viewFlipper.getDisplayedChild() - 1))) {

                        try {

                            if (draftMap.get(String.valueOf(viewFlipper.getDisplayedChild() - 1))
                                    instanceof LinkedHashMap<?, ?>) {
                                LinkedHashMap<String, String> previous_values =
                                        (LinkedHashMap<String, String>) draftMap.get(String
                                                .valueOf(viewFlipper.getDisplayedChild() -
                                                        1));
                                if (previous_values != null) {
                                    previous_values.putAll(list_pageValues);
                                }

                                draftMap.put(String.valueOf(viewFlipper.getDisplayedChild() - 1),
                                        previous_values);
                            } else if (draftMap.get(String.valueOf(viewFlipper.getDisplayedChild
                                    () - 1))
                                    instanceof HashMap<?, ?>) {
                                HashMap<String, String> previous_values =
                                        (HashMap<String, String>) draftMap.get(String
                                                .valueOf(viewFlipper.getDisplayedChild() -
                                                        1));
                                if (previous_values != null) {
                                    previous_values.putAll(list_pageValues);
                                }

                                draftMap.put(String.valueOf(viewFlipper.getDisplayedChild() - 1),
                                        previous_values);
                            } else if (draftMap.get(String.valueOf(viewFlipper.getDisplayedChild
                                    () - 1))
                                    instanceof TreeMap<?, ?>) {
                                TreeMap<String, String> previous_values =
                                        (TreeMap<String, String>) draftMap.get(String
                                                .valueOf(viewFlipper.getDisplayedChild() -
                                                        1));
                                if (previous_values != null) {
                                    previous_values.putAll(list_pageValues);
                                }

                                draftMap.put(String.valueOf(viewFlipper.getDisplayedChild() - 1),
                                        previous_values);
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        draftMap.put(String.valueOf(viewFlipper.getDisplayedChild() - 1),
                                list_pageValues);
                    }

                }

                if (pageCount > 0) {

                    // Next on the last page sends draftMap to the view model, attaches the queued
                    // images with one toast per image, and saves the draft.
                    if (viewFlipper.getDisplayedChild() == pageCount && !(isFinish)) {

                        viewModel.setDraftOutput(draftMap);
                        if (bitmapKeys.size() != 0) {
                            for (Bitmap bitmap : bitmapKeys.keySet()) {
                                Toast.makeText(DynamicCertificatesActivity.this, getString(R.string.image_attach_time), Toast.LENGTH_LONG).show();
                                viewModel.attachImage(bitmap, bitmapKeys.get(bitmap));
                            }


                            bitmapKeys.clear();
                        }
                        try {
                            viewModel.saveDraft();
                        } catch (IllegalStateException e) {
                            // Not saved: stay on the last page so Next can try again.
                            Toast.makeText(this, getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
                            return false;
                        }


                    } else {


                        // Other pages, and every finish call, pass draftMap and the queued images
                        // to the view model without calling saveDraft.
                        viewModel.setDraftOutput(draftMap);
                        if (bitmapKeys.size() != 0) {
                            for (Bitmap bitmap : bitmapKeys.keySet()) {
                                Toast.makeText(DynamicCertificatesActivity.this, getString(R.string.image_attach_time), Toast.LENGTH_LONG).show();
                                viewModel.attachImage(bitmap, bitmapKeys.get(bitmap));
                            }
                            bitmapKeys.clear();
                        }
                    }
                } else {
                    // With no pages counted, only draftMap is passed on.
                    viewModel.setDraftOutput(draftMap);
                }
            }
        } else {

            // Child 0 carries only the ownership choice, which goes to both ownership setters of
            // the view model.
            if (viewFlipper.getChildAt(0) instanceof ReceivedByView) {
                ReceivedByView receivedByView = (ReceivedByView) viewFlipper.getChildAt(0);
                customerOwnership = receivedByView.getCustomerOwnershipValue();
                viewModel.setCustomerOwnership(customerOwnership);
                viewModel.setCustomerOwnershipValue(customerOwnership);
            }
        }

        return true;
    }

    /**
     * Copies the property, certificate and job uuids and the draft flag from the launching intent;
     * the draft uuid is read only for drafts, so it stays null for a new certificate.
     */
    void readIntentExtras() {


        if (getIntent() != null) {
            propertyUuid = getIntent().getStringExtra("property_uuid");
            certificateUuid = getIntent().getStringExtra("certificate_uuid");
            jobUuid = getIntent().getStringExtra("job_uuid");

            isDraft = getIntent().getBooleanExtra("isDraft", false);
            if (isDraft) {
                draftCertificateUuid = getIntent().getStringExtra("draft_certificate_uuid");
            }
        }
    }

    /**
     * Sticky EventBus subscriber on the main thread, so the last posted DynamicFormAnswer is also
     * delivered when onResume registers. Image events are ignored here. A mandatory event re-keys
     * its row answers into the shown page's draft map and updates that item's sub_display_number
     * counter; a non-mandatory event goes to the matching ListPage.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getFormAnswer(DynamicFormAnswer event) {


        if (!event.isImage) {
            if (event.isMandatory) {

                formAnswers = event.answers;

                // The page's stored map is read under the shown child index minus one, and writes
                // go into that same map object; a new HashMap is used when none is stored.
                Map<String, String> map = (Map<String, String>) draftMap.get(String.valueOf(viewFlipper.getDisplayedChild() - 1));
                if (map == null) {
                    map = new HashMap<>();
                }

                //Format value for page
                int rows = 0;
                // Only keys made of exactly two "_" tokens are used, the second being a row number
                // counted from 0. Example: on child 2 with event.index 0, "q3_1" is stored as
                // "q3_page2_0_subpage2_2" and rows becomes 2.
                for (String key : formAnswers.keySet()) {

                    String[] array = key.split("_");
                    if (array.length == 2) {
                        if (array[1] != null) {
                            String answer = array[0] + "_" + array[1];


                            if (formAnswers.get(answer) != null) {
                                int index = Integer.parseInt(array[1]) + 1;
                                rows = Math.max(rows, index);

                                map.put(array[0] + "_page" + viewFlipper.getDisplayedChild() + "_" + event.index + "_subpage" + viewFlipper.getDisplayedChild() + "_" + index, formAnswers.get(key));
                            }
                        }
                    }
                }

                // The nested list sends only the rows saved since it opened, so the counter
                // becomes the highest sub-item number stored above, if that exceeds the stored one.
                // Example: a stored "3" with answers for sub-items 2 and 4 becomes "4".
                int displayed_number = 0;
                if (map.get("sub_display_number_" + event.index) != null) {
                    displayed_number = Integer.parseInt(map.get("sub_display_number_" + event.index));

                }
                map.put("sub_display_number_" + event.index, String.valueOf(Math.max(displayed_number, rows)));

                // The updated map is put back under the page key, merged into the stored map by
                // its type when one exists.
                int page = viewFlipper.getDisplayedChild() - 1;


                if (draftMap.containsKey(String.valueOf(page))) {
                    if (draftMap.get(String.valueOf(page)) instanceof LinkedHashMap<?, ?>) {

                        LinkedHashMap<String, String> pageAnswers = (LinkedHashMap<String, String>) draftMap.get(String.valueOf(page));
                        pageAnswers.putAll(map);

                        draftMap.put(String.valueOf(page), pageAnswers);
                    } else if (draftMap.get(String.valueOf(page)) instanceof HashMap<?, ?>) {
                        HashMap<String, String> pageAnswers = (HashMap<String, String>) draftMap.get(String.valueOf(page));
                        pageAnswers.putAll(map);

                        draftMap.put(String.valueOf(page), pageAnswers);
                    } else if (draftMap.get(String.valueOf(page)) instanceof TreeMap<?, ?>) {
                        TreeMap<String, String> pageAnswers = (TreeMap<String, String>) draftMap.get(String.valueOf(page));
                        pageAnswers.putAll(map);

                        draftMap.put(String.valueOf(page), pageAnswers);
                    }
                } else {
                    draftMap.put(String.valueOf(page), map);
                }
            } else {

                viewFlipper.getCurrentView();
                // Non-mandatory events carry images for a list page. Their bitmapKeys join the
                // queue attached on the next save, and the event goes to the ListPage tagged
                // event.type on the shown page, unless a nested list's dialog posted it
                // (isReadOnly): that answer is the nested list's own.
                if (event.bitmapKeys != null && event.bitmapKeys.size() != 0) {

                    bitmapKeys.putAll(event.bitmapKeys);
                }


                // The ListPage is looked up by its tag within the shown page only.
                View formView = viewFlipper.getCurrentView().findViewWithTag(event.type);

                if (formView != null && !event.isReadOnly) {
                    if (formView instanceof ListPage) {


                        ListPage mainView = (ListPage) formView;

                        mainView.handleFormAnswer(event);

                    }
                }

            }
        }
    }

    /**
     * Otto subscriber that applies show and hide rules after a field changes. event.text is the
     * changed field's tag and event.type the flipper child to search when the tag is not on the
     * shown page; each dependent question and section is found the same way and updated by
     * FormCreator with event.id. Any error, such as a tag on a view that is not a MyFormView, is
     * printed and ignored.
     */
    @com.squareup.otto.Subscribe
    public void getParentAnswer(Answer event) {
        if (event != null) {
            try {
                MyFormView formView = null;
                formView =
                        (MyFormView) viewFlipper.getCurrentView().findViewWithTag(event.text);

                if (formView == null) {

                    formView = (MyFormView) viewFlipper.getChildAt(event.type).findViewWithTag(event.text);
                }

                // This FormCreator is given only the job and draft uuids, not the lookup id.
                FormCreator formCreator = new FormCreator(this, jobUuid);
                formCreator.setDraft_certificate_uuid(draftCertificateUuid);

                if (formView == null) {
                    return;
                }

                List<String> dependentQuestions = formView.getFormParams().getDependantQuestions();
                if (dependentQuestions != null) {
                    for (int j = 0; j < dependentQuestions.size(); j++) {


                        MyFormView mainView = null;
                        mainView =
                                (MyFormView) viewFlipper.getCurrentView().findViewWithTag(dependentQuestions.get(j));
                        if (mainView == null) {
                            mainView = (MyFormView) viewFlipper.getChildAt(event.type).findViewWithTag(dependentQuestions.get(j));
                        }
                        formCreator.updateFieldVisibility(viewFlipper, null,
                                mainView, event.id, null);

                    }
                }

                List<String> dependentSections = formView.getFormParams()
                        .getDependantSections();


                if (dependentSections != null) {
                    if (dependentSections.size() > 0) {
                        for (int j = 0; j < dependentSections.size(); j++) {


                            MyFormView view = null;
                            view =
                                    (MyFormView) viewFlipper.getCurrentView().findViewWithTag(dependentSections.get(j));

                            if (view == null) {
                                view = (MyFormView) viewFlipper.getChildAt(event.type).findViewWithTag(dependentSections.get(j));
                            }
                            if (view != null) {
                                formCreator.updateFieldVisibility(viewFlipper, null,
                                        view, event.id, null);
                            }
                            // After a section view is updated, every form view on the shown page
                            // with the same section id takes its visibility: gone when the section
                            // view is gone, visible otherwise.
                            PageView pageView = null;
                            pageView = (PageView) viewFlipper.getCurrentView();

                            if (pageView != null && view != null) {
                                for (int k = 0; k < pageView.getChildCount(); k++) {

                                    if (pageView.getChildAt(k) instanceof MyFormView) {

                                        MyFormView mainView = null;
                                        mainView = (MyFormView) pageView.getChildAt(k);
                                        if (mainView.getFormParams().getSection_id() ==
                                                view.getFormParams().getSection_id()) {
                                            if (view.getVisibility() == View.GONE) {
                                                mainView.setVisibility(View.GONE);
                                            } else {
                                                mainView.setVisibility(View.VISIBLE);
                                            }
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
     * Handles three kinds of result: code 8 is a gallery pick, code 9 a camera shot, and any other
     * result with extras is an asset form returning. Accepted images go into imageBitmaps, and at
     * the end the current photo list is rebuilt and announced.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 8 && resultCode == RESULT_OK) {

            Intent returnIntent = data;
            if (returnIntent != null) {
                Uri selectedImageUri = data.getData();

                String filemanagerstring = selectedImageUri.toString();
                File f = new File(filemanagerstring);

                String filename = null;

                // For a content URI, the provider's display name becomes the file name and its
                // size column, in bytes, gives fileSizeKb. Example: 5,242,880 bytes is 5120 KiB
                // and passes the limit.
                if (filemanagerstring.startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(selectedImageUri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            filename = cursor
                                    .getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                            String file_size = cursor
                                    .getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                            fileSizeKb = Double.parseDouble(file_size) / 1024;
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if (filemanagerstring.startsWith("file://")) {
                    filename = f.getName();
                    String path = getFilePathFromUri(selectedImageUri);
                    File selected_file = new File(path);
                    fileSizeKb = selected_file.length();
                    fileSizeKb = fileSizeKb / 1024;
                }

                // A zero size shows the upload error and returns before the photo list refresh at
                // the end.
                if (fileSizeKb == 0) {
                    Toast.makeText(DynamicCertificatesActivity.this, getString(R.string
                            .error_upload_image), Toast.LENGTH_LONG).show();
                    return;

                } else {
                    // The limit is 30 MiB: 31,457,280 bytes gives 30720 KiB, then 30, and is
                    // accepted, while one more KiB is rejected.
                    if ((fileSizeKb / 1024) <= 30) {

                        Bitmap bitmap = null;
                        try {
                            // The picked image is loaded at full size through the content
                            // resolver.
                            bitmap = MediaStore.Images.Media
                                    .getBitmap(getContentResolver(), selectedImageUri);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap
                                    .CompressFormat.JPEG, 70, stream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The key is imageNamePrefix, "_" and the file name, so picking the same
                        // file twice for one prefix keeps the first bitmap. Example: prefix "2_q7"
                        // and "a.jpg" give "2_q7_a.jpg".
                        if (!imageBitmaps.keySet()
                                .contains(imageNamePrefix + "_" + filename)) {
                            imageBitmaps
                                    .put(imageNamePrefix + "_" + filename, bitmap);

                        }
                    } else {

                        fileTooLarge = true;
                        Toast.makeText(DynamicCertificatesActivity.this, getString(R.string
                                .error_upload_files), Toast.LENGTH_LONG).show();
                    }
                }
            }


        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            //fix image orientation
            String file_path = currentImagePath;


            // With no recorded camera path there is nothing to read, so the result is dropped
            // before the photo list refresh.
            if (DBHelper.nullToEmpty(file_path).equals("")) {
                return;
            } else {


                Uri selectedImageUri = Uri.fromFile(new File(file_path));

                // Uri.fromFile yields a file: URI, so the size is read from the file itself; if
                // that fails, the previous fileSizeKb is kept.
                if (selectedImageUri.toString().startsWith("file:/")) {
                    try {
                        String path = getFilePathFromUri(selectedImageUri);
                        File selected_file = new File(path);
                        fileSizeKb = selected_file.length();
                        fileSizeKb = fileSizeKb / 1024;
                    } catch (Exception ex) {
                        Log.d("Certificates", "Error getting on file size");
                    }
                }


                if (fileSizeKb == 0) {
                    Toast.makeText(DynamicCertificatesActivity.this, getString(R.string
                            .error_upload_image), Toast.LENGTH_LONG).show();
                    return;

                } else {
                    if ((fileSizeKb / 1024) <= 30) {
                        // The photo is decoded at full size from the camera file and turned
                        // upright by its EXIF orientation.
                        Bitmap bmp = BitmapFactory
                                .decodeFile(selectedImageUri.getPath());

                        Bitmap photoBitmap = fixImageOrientation(bmp, currentImagePath);

                        // Every camera shot is keyed by its own file name, which starts with
                        // "<prefix>_img", so each shot for one prefix is kept.
                        if (!imageBitmaps.keySet()
                                .contains(new File(currentImagePath).getName())) {

                            imageBitmaps
                                    .put(new File(currentImagePath).getName(), photoBitmap);
                        }

                    } else {

                        fileTooLarge = true;
                        Toast.makeText(DynamicCertificatesActivity.this, getString(R.string
                                .error_upload_files), Toast.LENGTH_LONG).show();
                    }
                }
            }

        } else {


            // Any other result that carries extras, from a request other than the gallery (8) and
            // the camera (9), is treated as the return of an asset form. A non-empty draft_map
            // extra replaces draftMap whole, and the asset dialog reopens with those values.
            if (data != null && data.getExtras() != null && requestCode != 8 && requestCode != 9) {
                // Create Asset Form Object
                HashMap<String, Object> previously_saved = (HashMap<String, Object>) data.getExtras().getSerializable("draft_map");
                // This draftValues is a local map; it stays empty unless the result carries a
                // non-empty draft_map, and it is passed to the asset dialog either way.
                LinkedHashMap<String, Object> draftValues = new
                        LinkedHashMap<>();

                if (previously_saved != null) {
                    if (previously_saved.size() > 0) {


                        draftValues.putAll(previously_saved);
                        viewModel.setDraftOutput((Map<String, Object>) draftValues);
                        draftMap = draftValues;
                    }
                }


                // The asset uuids from the result are passed to the dialog as they are, null when
                // absent.
                String customerAssetUUID = data.getStringExtra("customerasset_uuid");
                String standardAssetUUID = data.getStringExtra("standard_asset_uuid");
                String assetTypeUUID = data.getStringExtra("assettype_uuid");


                try {

                    // Page, fields, isAdd (default false) and list_index (default 0) come from the
                    // result to rebuild the dialog; an error reading or showing it is only logged.
                    Page page = data.getParcelableExtra("dynamic_page");
                    ArrayList<Field> fields = data
                            .getParcelableArrayListExtra("dynamic_fields");
                    boolean isAdd = data.getBooleanExtra("isAdd", false);
                    int listindex = data.getIntExtra("list_index", 0);

                    // A new certificate has no draftCertificateUuid, so the draft created in
                    // onCreate is used.
                    if (draftCertificateUuid == null) {
                        draftCertificateUuid = draftUuid;
                    }
                    CertificateSpecificAssetFields formDialog = CertificateSpecificAssetFields
                            .Companion.newInstance(draftCertificateUuid, jobUuid, propertyUuid, page,
                                    fields, isAdd, listindex, draftValues, customerAssetUUID,
                                    standardAssetUUID, assetTypeUUID);
                    formDialog.show(getSupportFragmentManager(), "dialog");

                } catch (Exception ex) {
                    Log.d("Certificates", ex.getMessage());
                }
            }
        }

        // Runs after every result, whatever its code. The last photo field's list is rebuilt from
        // its adapter's current bitmaps plus every imageBitmaps entry not shown yet whose first
        // two "_" tokens equal imageNamePrefix. Example: prefix "2_q7" matches "2_q7_img.jpg" and
        // "2_q7_photo.jpg" but not "3_q7_img.jpg". So the prefix holds exactly one "_", and a key
        // with none throws here.
        ArrayList<Bitmap> list_bitmaps = new ArrayList<>();

        if (imageBitmaps != null) {
            if (imageRecyclerView != null) {
                if (imageRecyclerView.getAdapter() != null) {
                    list_bitmaps = ((DynamicImageAdapter) imageRecyclerView.getAdapter())
                            .bitmaps;
                }

                for (String keys : imageBitmaps.keySet()) {

                    String[] arrayValues = keys.split("_");

                    String page = arrayValues[0] + "_" + arrayValues[1];
                    if (!page.equalsIgnoreCase(imageNamePrefix)) {
                        continue;
                    }

                    if (!list_bitmaps.contains(imageBitmaps.get(keys))) {
                        list_bitmaps.add(imageBitmaps.get(keys));
                    }
                }


                // A new adapter is built over the merged list and installed, and a
                // DynamicFormAnswer carrying the list view, imageBitmaps and bitmapKeys is posted
                // on EventBus.
                DynamicImageAdapter adapter = new DynamicImageAdapter(this, list_bitmaps, list_bitmaps.size());
                imageRecyclerView.setAdapter(adapter);
                EventBus.getDefault().post(new DynamicFormAnswer(true,
                        imageRecyclerView, imageBitmaps, bitmapKeys));


            }
        }
    }


    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is set before any view is used, the flipper is published
        // through ViewFlipperView, and the intent is read before drafts or JSON are loaded.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_certs_act);

        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        draftValues = new HashMap<>();
        viewModel = new DynamicCertificatesViewModel(getApplication());

        // ViewFlipperView holds this flipper until onDestroy clears it.
        ViewFlipperView.getInstance().setViewFlipper(viewFlipper);

        readIntentExtras();
        hideKeyboard();

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // Nested path: the JSON comes in the json extra and only loadPages runs, with no ownership
        // view, draft document or certificatesJson field; a parse failure leaves the flipper empty
        // without a message.
        if (getIntent().hasExtra("isnested0") && getIntent().getBooleanExtra("isnested0", false)) {
            try {
                CertificatesJson certificatesjson = objectMapper
                        .readValue(getIntent().getStringExtra("json"), CertificatesJson.class);
                if (certificatesjson != null) {
                    loadPages(certificatesjson, true);
                }
            } catch (Exception ex) {

            }
        } else {

            // A draft's json_draft becomes draftMap before loadPages, because pages read their
            // draft values from it while being built. A LinkedHashMap is used as the same object,
            // while a TreeMap or HashMap is copied.
            if (isDraft) {
                try {


                    Document draftDoc = App.getDatabase().getDocument(draftCertificateUuid);
                    if (draftDoc != null) {

                        if (draftDoc.getProperty("json_draft") instanceof LinkedHashMap<?, ?>) {
                            draftMap = (LinkedHashMap<String, Object>) draftDoc
                                    .getProperty("json_draft");
                        } else if (draftDoc.getProperty("json_draft") instanceof TreeMap<?, ?>) {
                            draftMap = new LinkedHashMap<>();
                            draftMap.putAll((TreeMap) draftDoc.getProperty("json_draft"));
                        } else if (draftDoc.getProperty("json_draft") instanceof HashMap<?, ?>) {
                            draftMap = new HashMap<>();
                            draftMap.putAll((HashMap<String, Object>) draftDoc
                                    .getProperty("json_draft"));
                        }
                        // The draft's stored ownership replaces the default, converted with
                        // String.valueOf.
                        if (draftDoc.getProperties().containsKey("customerownership")) {
                            customerOwnership = String
                                    .valueOf(draftDoc.getProperty("customerownership"));
                        }


                        if (draftMap == null) {
                            draftMap = new LinkedHashMap<>();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The ownership view goes in first, so it is child 0 and the pages follow it.
            addReceivedByView();

            try {
                // loadCertificateJson runs first inside this call, setting the title, certificate
                // name and lookup id that loadPages and the draft document need.
                certificatesJson = objectMapper
                        .readValue(loadCertificateJson(), CertificatesJson.class);
                loadPages(certificatesJson, false);
            } catch (Exception ex) {
                ex.printStackTrace();
                Map<String, String> certificateUserInfo = new HashMap<>();
                certificateUserInfo.put("certificate_uuid", DBHelper.nullToEmpty(certificateUuid));
                certificateUserInfo.put("job_uuid", DBHelper.nullToEmpty(jobUuid));
                GeneralMethods.reportError(this, 9, certificateUserInfo);
                Bugsnag.notify(ex);

            }

            // The draft document is handled after the pages are built: a new certificate gets a
            // draft created under the certificate name read above, its uuid kept in draftUuid,
            // while an existing draft's document is attached to the view model.
            if (!getIntent().hasExtra("isnested0") || !getIntent().getBooleanExtra("isnested0", false)) {
                if (!isDraft) {

                    //create draft certificate
                    draftUuid = viewModel.createDraftDocument(propertyUuid, jobUuid, certificateUuid, viewModel
                            .getCertificatename());
                } else {
                    viewModel.setDraft_document(App.getDatabase().getDocument(draftCertificateUuid));
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the flipper held by ViewFlipperView and stops Otto delivery to this activity.
        super.onDestroy();
        ViewFlipperView.getInstance().setViewFlipper(null);
        AndroidBusProvider.getInstance().unregister(this);

    }

    @Override
    protected void onResume() {
        // Registers for Otto events on each resume, and for EventBus only when not yet registered,
        // since EventBus rejects a second registration; a sticky DynamicFormAnswer, if any, is
        // delivered on registering.
        super.onResume();
        AndroidBusProvider.getInstance().register(this);


        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Closes the activity on a close event unless its certificateId equals lastCloseEventValue.
     * saveAnswers(true) first copies the shown page without calling saveDraft, and a field that
     * fails its checks keeps the activity open.
     */
    @com.squareup.otto.Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent event) {

        if (!lastCloseEventValue.equals(event.certificateId) && saveAnswers(true)) {
            this.finish();
        }
    }

    /**
     * Handles events from a DynamicPhoto field, whose label becomes imageNamePrefix for the next
     * images. An event with a bitmap removes one imageBitmaps entry holding that bitmap; otherwise
     * its bitmaps by key are merged in and its list view is kept for onActivityResult. The image
     * source dialog opens in both cases, and any error is ignored.
     */
    @com.squareup.otto.Subscribe
    public void processdynamicPhoto(DynamicCertificateEvent event) {

        try {

            if (event.certificateId.equalsIgnoreCase("DynamicPhoto")) {

                imageNamePrefix = event.label;
                if (event.bitmap != null) {


                    imageBitmaps.values().remove(event.bitmap);
                } else {
                    imageBitmaps.putAll(event.bitmapsByKey);
                    imageRecyclerView = event.list;
                }
                CustomListDialog.Builder builder = new CustomListDialog.Builder(this,
                        R.string.choose_options, R.array.choose_imagelist);
                builder
                        .itemColorRes(R.color.default_blue);
                CustomListDialog dialog = builder.build();
                dialog.show();
                dialog.setListClickListener(imageSourceListener);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the file path for mediaUri from the MediaStore DATA column, through a cursor managed
     * by the activity. When the query gives no cursor or the column cannot be read, the URI's own
     * path is returned, which for a file: URI is the file path; a null URI gives null.
     */
    public String getFilePathFromUri(Uri mediaUri) {
        if (null == mediaUri) {
            return null;
        }
        Cursor cursor = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        cursor = managedQuery(mediaUri, filePathColumn, null, null, null);
        if (null != cursor) {
            try {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } catch (Exception e) {

            }
        }
        return mediaUri.getPath();
    }

    /**
     * Hides the soft keyboard for the scroll view's window, and does nothing while scrollView is
     * null.
     */
    public void hideKeyboard() {
        getCurrentFocus();

        if (scrollView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    scrollView.getWindowToken(), 0);
        }
    }

}
