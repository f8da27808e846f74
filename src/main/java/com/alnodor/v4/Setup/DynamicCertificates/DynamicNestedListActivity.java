/*
 * Shows one nested sub-form of a dynamic certificate, built from the certificate JSON passed in
 * the launching intent. onCreate reads the intent extras, parses the JSON with Jackson and calls
 * populatePages. populatePages puts one PageView per page into the ViewFlipper: FormCreator builds
 * "standard" pages, and a ListPage configured by ListParameters builds "list" pages. Otto events
 * drive two things: Answer updates the visibility of dependent fields, and DynamicCertificateEvent
 * starts the photo flow that ends in onActivityResult. EventBus DynamicFormAnswer events gather
 * answers, which the next button posts back with listIndex.
 */
package com.alnodor.v4.Setup.DynamicCertificates;

import android.Manifest;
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.App;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.Answer;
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
import com.alnodor.v4.Setup.DynamicCertificates.Views.ListPage;
import com.alnodor.v4.Setup.DynamicCertificates.Views.MyFormView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.PageView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.SectionHeader;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.certificates.Adapters.DynamicImageAdapter;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import uk.me.lewisdeane.ldialogs.CustomListDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

@SuppressWarnings("rawtypes")
public class DynamicNestedListActivity extends TopActivity {
    /**
     * Number of pages seen by populatePages. It is raised before each page is built, so the
     * current page is numbered from 1, while ViewFlipper children are numbered from 0.
     */
    int pageCount = 0;
    int certificateLookupId;
    @InjectView(R.id.toolbar_back)
    TextView toolbarBack;
    @InjectView(R.id.toolbar_next)
    TextView toolbarNext;
    @InjectView(R.id.toolbar_title)
    TextView toolbarTitle;
    String photoPath;
    /**
     * Filled from DynamicFormAnswer.bitmapKeys with putAll, so a later event overwrites labels for
     * the same bitmaps.
     */
    HashMap<Bitmap, String> bitmapLabels = new HashMap<>();
    private String draftCertificateUuid;
    String jobUuid = "";
    @InjectResource(R.string.finish)
    String finishLabel;
    @InjectResource(R.string.next)
    String nextLabel;
    List<Field> allFields;
    DynamicCertificatesViewModel viewModel;
    HashMap<Integer, Object> pageValues = new HashMap<>();
    Page page;
    /**
     * Size of the last chosen or captured image in KB (bytes / 1024). The limit checks divide by
     * 1024 again to compare megabytes, so 35,840 KB gives 35 MB, which is over the 30 limit.
     */
    double fileSizeKb;
    ImageView photoView;

    @InjectView(R.id.viewflipper)
    ViewFlipper viewFlipper;
    @InjectView(R.id.bluetooth_button)
    ImageButton bluetoothButton;
    @InjectView(com.alnodor.v4.R.id.scrollView)
    ScrollView scrollView;
    /**
     * Set to true when an image over the 30 MB limit is rejected in onActivityResult.
     */
    boolean fileTooLarge = false;
    /**
     * Keyed by draftPrefix + "_" + a file name. onActivityResult shows only keys whose first two
     * underscore-separated parts equal the current draftPrefix.
     */
    HashMap<String, Bitmap> selectedImages = new HashMap<>();
    String propertyUuid = "";
    int pageNumber = 0;

    /**
     * Draft answers keyed by page number as a string. onCreate may replace this LinkedHashMap with
     * whatever map type came through the intent.
     */
    HashMap<String, Object> draftMap = new LinkedHashMap<>();
    /**
     * Set from the event label in processdynamicPhoto. It must be set before a photo is requested,
     * because createImageFile and the selectedImages keys both use it.
     */
    String draftPrefix;
    RecyclerView imageRecycler;
    /**
     * Stays -1 only when the intent carries list_index = -1. A missing extra reads as 0 in
     * onCreate and so sets 0.
     */
    int listIndex = -1;
    boolean isAdd = false;

    /**
     * Collects answers from read-only DynamicFormAnswer events. The next button posts them with
     * listIndex.
     */
    HashMap<String, String> formAnswers = new HashMap<>();

    /**
     * First sets the button label: finish when the shown child index is pageCount - 1, otherwise
     * next. If the shown index equals pageCount, this acts as back. Otherwise it advances, closes
     * the activity and posts the answers. With one page: pageCount is 1 and the shown child is 0,
     * so the label becomes finish; 0 is not 1, so it advances, finishes and posts.
     */
    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            if (pageCount > 0) {
                if (viewFlipper.getDisplayedChild() == pageCount - 1) {
                    toolbarNext.setText(finishLabel);
                } else {
                    toolbarNext.setText(nextLabel);
                }
            }
            if (viewFlipper.getDisplayedChild() == pageCount) {
                DynamicNestedListActivity.this.onBackPressed();
                return;
            }
            viewFlipper.showNext();
            // finish() only schedules teardown, so the post below still runs in this call.
            finish();
            EventBus.getDefault().post(new DynamicFormAnswer(listIndex, formAnswers, true));
        }
    };
    /**
     * Passes the index chosen in the dialog to onImageSourceChosen. processdynamicPhoto attaches
     * it after showing the dialog.
     */
    CustomListDialog.ListClickListener optionSelected = (which, all, text) -> onImageSourceChosen(which, all, text);

    /**
     * Rotates around the origin with a matrix and filtering, so width and height swap for 90 and
     * 270 degrees: 400x300 becomes 300x400. It returns null if the copy runs out of memory.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
        return rotatedBitmap;
    }

    /**
     * Wires both toolbar buttons before the null check, so they respond even when the JSON has no
     * pages. Every exception is caught at the end, so an error part-way through keeps the pages
     * already added to the flipper and silently skips the rest.
     */
    private void populatePages(CertificatesJson certsJSON) {

        try {

            toolbarBack.setOnClickListener(v -> onBackClicked(v));

            toolbarNext.setOnClickListener(nextClickListener);

            // pageCount is normally still 0 here, because pages are counted in the loop below, so
            // the label is usually finish.
            if (pageCount > 0) {
                if (viewFlipper.getDisplayedChild() == pageCount - 1) {
                    toolbarNext.setText(finishLabel);
                } else {
                    toolbarNext.setText(nextLabel);
                }
            } else {
                toolbarNext.setText(finishLabel);
            }

            bluetoothButton.setVisibility(View.GONE);

            if (certsJSON == null || certsJSON.getPages() == null) {
                return;
            }

            // Built once here so every section's nested "pages" JSON below can be parsed with it.
            // Unknown properties are ignored.
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            List<Page> pages = certsJSON.getPages();

            for (Page pageObj : pages) {
                // Counted before the type switch. Page types other than "standard" and "list" add
                // no view but still raise pageCount.
                pageCount++;

                PageView pageView = new PageView(this);

                switch (pageObj.getPageType()) {
                    case "standard":
                        FormCreator formCreator;
                        // Page-level fields go first with an empty section id. A second
                        // FormCreator is then made for the sections and for the dependency pass.
                        if (pageObj.getFields() != null) {
                            formCreator = new FormCreator(this, jobUuid);
                            formCreator.setDraft_certificate_uuid(draftCertificateUuid);
                            formCreator.setCertificatelookup_id(certificateLookupId);
                            formCreator.addFieldViews(pageObj.getFields(), pageView, pageCount, "", draftMap);
                        }

                        formCreator = new FormCreator(this, jobUuid);
                        formCreator.setDraft_certificate_uuid(draftCertificateUuid);
                        formCreator.setCertificatelookup_id(certificateLookupId);
                        if (pageObj.getSections() != null && pageObj.getSections().size() > 0) {
                            for (Section section : pageObj.getSections()) {
                                // Each section gets a header view built from its parameters for
                                // this page number, followed by its field views in order.
                                SectionHeader header = new SectionHeader(this, formCreator.buildSectionParams(section, pageCount));
                                header.setText(section.getSectionName());
                                pageView.addView(header);
                                formCreator.addFieldViews(section.getFields(), pageView, pageCount, section.getSectionID(), draftMap);
                            }
                        }

                        // The page must already be in the flipper before applyDependencyVisibility
                        // runs, because that call is given the flipper as well as the page.
                        viewFlipper.addView(pageView);
                        formCreator.applyDependencyVisibility(viewFlipper, null, pageCount, pageView);
                        break;
                    case "list":

                        ListParameters listParams = new ListParameters();
                        listParams.setHeader(pageObj.getPageName());
                        listParams.setProperty_uuid(propertyUuid);

                        List<Field> allFieldsList = new ArrayList<>();

                        ArrayList<Field> subFields = new ArrayList<>();
                        ArrayList<String> visibleFields = new ArrayList<>();

                        // The "OnAssets" preference chooses where the list's visible columns come
                        // from, and it also changes the draft and key lookups below.
                        boolean onAssets = GeneralMethods.getPreferenceBoolean(this, "OnAssets");

                        // The page's visible appliances win unless assets mode is on or that list
                        // is empty. Otherwise each page field flagged visibleOnList contributes
                        // its question id.
                        if (pageObj.getVisibleAppliances() != null && pageObj.getVisibleAppliances().size() > 0 && !onAssets) {
                            visibleFields.addAll(pageObj.getVisibleAppliances());
                        } else {
                            for (Field field : pageObj.getFields()) {
                                if (field.isVisibleOnList()) {
                                    visibleFields.add(field.getQuestionID());
                                }
                            }
                        }

                        // subFields becomes the nested field set for each list row: page fields
                        // first, then the fields of any pages embedded in section extras.
                        if (pageObj.getFields() != null) {
                            subFields.addAll(pageObj.getFields());
                        }

                        if (pageObj.getSections() != null) {
                            for (Section section : pageObj.getSections()) {

                                for (Field field : section.getFields()) {
                                    if (field.isVisibleOnList()) {
                                        visibleFields.add(field.getQuestionID());
                                    }
                                }

                                // When a section has an extra property named "pages" (case
                                // ignored) with a non-empty list, Gson serialises all of the
                                // section's extra properties back to JSON. Jackson then reads that
                                // JSON as a CertificatesJson, and the fields of each nested page
                                // are appended. A parse failure is only logged.
                                for (String key : section.getAdditionalProperties().keySet()) {

                                    Gson g = new Gson();
                                    if (key.equalsIgnoreCase("pages")) {
                                        try {
                                            ArrayList jsonList = (ArrayList) section.getAdditionalProperties().get("pages");
                                            if (jsonList != null && jsonList.size() != 0) {
                                                CertificatesJson jsonCert = mapper.readValue(g.toJsonTree(section.getAdditionalProperties()).getAsJsonObject().toString(), CertificatesJson.class);
                                                if (jsonCert != null && jsonCert.getPages() != null) {
                                                    for (Page cpage : jsonCert.getPages()) {
                                                        subFields.addAll(cpage.getFields());
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            Log.d("Certificates", e.getMessage());
                                        }
                                    }

                                }

                                allFieldsList.addAll(section.getFields());
                            }
                        }

                        listParams.setNested_fields_list(subFields);

                        if (onAssets) {
                            // In assets mode, the keys of the standard asset document's
                            // "visible_keys" map are added with "!" stripped, so "!applianceMake"
                            // becomes "applianceMake".
                            Map<String, Object> writtenUserProperties = GeneralMethods.getDocumentUserProperties(KotlinstaticsKt.getStandardAssetUUID());
                            if (writtenUserProperties != null) {
                                Map<String, Object> keymap = (Map<String, Object>) writtenUserProperties.get("visible_keys");
                                if (keymap != null) {
                                    for (Map.Entry<String, Object> entry : keymap.entrySet()) {
                                        visibleFields.add(entry.getKey().replace("!", ""));
                                    }
                                }
                            }

                        }

                        listParams.setVisible_fields_list(visibleFields);
                        // Recorded before the four default appliance ids are added, so the
                        // certificate-keys lookup below still knows the list was empty.
                        boolean noVisibleFields = visibleFields.size() == 0;
                        if (visibleFields.size() == 0) {
                            visibleFields.add("!applianceGroup");
                            visibleFields.add("!applianceType");
                            visibleFields.add("!applianceMake");
                            visibleFields.add("!applianceModel");
                        }

                        if (pageObj.getPageMaximumNumberOfListItems() != null) {
                            // parseInt throws on a non-numeric maximum. The outer catch then ends
                            // population, and this page is never added.
                            listParams.setMax_number(Integer.parseInt(pageObj.getPageMaximumNumberOfListItems()));
                        }

                        listParams.setIsAppliance(pageObj.getPageSelectAssetFirst());
                        // When there are nested fields, the "pagenum" intent value is used, which
                        // is also the draft key read below. Otherwise the page's own number is
                        // used.
                        if (subFields.size() != 0) {
                            listParams.setPage_number(pageNumber);
                        } else {
                            listParams.setPage_number(pageObj.getPageNumber());
                        }

                        ArrayList<String> existingKeyList = new ArrayList<>();

                        // The client's certificate-keys document is looked up by
                        // "certificatekeys_" plus the stored clientId. The keys and then the
                        // values of its "certificate_keys" map go into one flat list.
                        Document document = App.getDatabase().getDocument("certificatekeys_" + GeneralMethods.getPreferenceString(this, "clientId"));
                        if (document.getProperties() != null) {
                            Map<String, Object> map = (Map<String, Object>) document.getProperties().get("certificate_keys");

                            ArrayList keyValues = new ArrayList<>();
                            keyValues.addAll(map.keySet());
                            keyValues.addAll(map.values());
                            listParams.setCertificate_asset_keys(keyValues);

                            // Only for assets mode with no visible fields: the mapped keys for
                            // model, make, fuel and type are added in that order, and any that are
                            // missing are skipped.
                            if (onAssets && noVisibleFields) {
                                if (map.get("applianceModel") != null) {
                                    existingKeyList.add((String) map.get("applianceModel"));
                                }

                                if (map.get("applianceMake") != null) {
                                    existingKeyList.add((String) map.get("applianceMake"));
                                }

                                if (map.get("applianceFuel") != null) {
                                    existingKeyList.add((String) map.get("applianceFuel"));
                                }

                                if (map.get("applianceType") != null) {
                                    existingKeyList.add((String) map.get("applianceType"));
                                }
                            }

                        }
                        // The nested rows' draft answers sit in the form page's entry, keyed by
                        // the form page's number ("pagenum") as a string. The stored map can arrive
                        // as a LinkedHashMap, TreeMap or HashMap once it has passed through an
                        // intent. A LinkedHashMap is used as is, and the others are copied. Any
                        // other type leaves the map empty, so no draft values are applied.
                        if (draftMap != null && draftMap.size() > 0) {
                            if (draftMap.get(String.valueOf(pageNumber)) != null) {
                                LinkedHashMap<String, String> draftValues = new LinkedHashMap<>();
                                if (draftMap.get(String.valueOf(pageNumber)) instanceof LinkedHashMap) {
                                    draftValues = (LinkedHashMap<String, String>) draftMap.get(String.valueOf(pageNumber));
                                } else if (draftMap.get(String.valueOf(pageNumber)) instanceof TreeMap) {
                                    draftValues.putAll((Map<String, String>) draftMap.get(String.valueOf(pageNumber)));
                                } else if (draftMap.get(String.valueOf(pageNumber)) instanceof HashMap) {
                                    draftValues.putAll((Map<String, String>) draftMap.get(String.valueOf(pageNumber)));
                                }
                                if (draftValues != null && draftValues.size() > 0) {
                                    listParams.buildDraftValues(true, draftValues, existingKeyList, onAssets, listIndex);
                                    // The count of draft rows is stored per list index: for
                                    // listIndex 2 the key is "sub_display_number_2".
                                    if (draftValues.containsKey("sub_display_number_" + listIndex)) {
                                        listParams.setNumber_of_draft_items(draftValues.get("sub_display_number_" + listIndex));
                                    }
                                }
                            }
                        }

                        if (onAssets) {
                            // Both branches build the same ListPage. Assets mode reaches it only
                            // through the onAssets argument.
                            ListPage listPage = new ListPage("", jobUuid, listIndex, true, this, draftCertificateUuid, listParams, pageObj, draftMap, certificateLookupId, onAssets, true);
                            pageView.addView(listPage);
                        } else {
                            ListPage listPage = new ListPage("", jobUuid, listIndex, true, this, draftCertificateUuid, listParams, pageObj, draftMap, certificateLookupId, onAssets, true);
                            pageView.addView(listPage);
                        }

                        viewFlipper.addView(pageView);

                        break;
                }
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Creates a unique temp file in the app's external pictures folder, named draftPrefix + "_img"
     * + generated digits + ".jpg". It stores the absolute path in photoPath for the camera result,
     * and onSaveInstanceState keeps that path across recreation.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(draftPrefix + "_img", ".jpg", storageDir);

        String tagImage = draftPrefix + "_img" + ".jpg";

        // Save path
        photoPath = image.getAbsolutePath();

        return image;

    }

    /**
     * Reads the EXIF orientation of the file at photoPath and rotates by 90, 180 or 270 degrees to
     * match. Normal, flipped and unknown values return the bitmap unchanged. If the EXIF read
     * fails, the result is null.
     */
    private Bitmap correctImageOrientation(Bitmap bitmap, String photoPath) {
        Bitmap rotatedBitmap = null;
        try {
            ExifInterface exif = new ExifInterface(photoPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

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
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotatedBitmap;
    }

    /**
     * Index 0 captures with the camera and index 1 picks from the gallery. Storage permission is
     * requested first, and camera permission only once storage is granted. Either request returns
     * without capturing, so the user must choose again after granting.
     */
    private void onImageSourceChosen(int which, String[] all, String text) {
        switch (which) {
            case 0:
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    Toast.makeText(this, getString(R.string.error_no_camera), Toast.LENGTH_SHORT).show();
                    return;
                }

                int externalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

                if (externalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
                } else {
                    try {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                                Toast.makeText(this, getString(R.string.error_capture_image), Toast.LENGTH_SHORT).show();
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                // The authority is the package name plus ".provider". The camera
                                // writes the full image into photoFile, and request code 9 routes
                                // the result to the camera branch of onActivityResult.
                                Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(takePictureIntent, 9);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.error_capture_image), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 1:
                // Gallery pick through a chooser. Request code 8 routes the result to the gallery
                // branch of onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"),
                        8);
                break;
        }

    }

    /**
     * Closes the activity without posting formAnswers, unlike the next button.
     */
    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Sticky, so the last posted DynamicFormAnswer is delivered at registration in onResume, on
     * the main thread. Read-only events merge their answers. Every event is then passed to the
     * ListPage on the current page whose tag equals event.type.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getFormAnswer(DynamicFormAnswer event) {

        if (event.isReadOnly) {
            formAnswers.putAll(event.answers);
        }

        View view = viewFlipper.getCurrentView();

        if (event.bitmapKeys != null && event.bitmapKeys.size() != 0) {
            bitmapLabels.putAll(event.bitmapKeys);
        }

        View lp = viewFlipper.getCurrentView().findViewWithTag(event.type);
        if (lp != null && lp instanceof ListPage) {
            ListPage lPage = (ListPage) lp;
            lPage.handleFormAnswer(event);
        }

    }

    /**
     * Handles the gallery (8), the camera (9) and any other request that returns extras, then
     * always rebuilds the image list for the current draftPrefix.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                String uriString = uri.toString();
                File myFile = new File(uriString);
                String path = null;
                String displayName = null;

                // For content URIs, the display name and byte size come from the provider's first
                // row: 2,097,152 bytes / 1024 gives 2048 KB.
                if (uriString.startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                            String fileSize = cursor.getString(cursor.getColumnIndex(OpenableColumns.SIZE));
                            fileSizeKb = Double.parseDouble(fileSize) / 1024.0;

                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if (uriString.startsWith("file://")) {
                    displayName = myFile.getName();
                    path = getRealPathFromUri(uri);
                    fileSizeKb = new File(path).length();
                    fileSizeKb = fileSizeKb / 1024.0;
                }

                // A zero size is rejected before anything is stored. Over 30 MB sets fileTooLarge
                // and stores nothing. Otherwise the bitmap is loaded and keyed by draftPrefix +
                // "_" + display name.
                if (fileSizeKb == 0) {
                    Toast.makeText(this, getString(R.string.error_upload_image), Toast.LENGTH_LONG).show();
                    return;
                } else if (fileSizeKb / 1024.0 > 30) {
                    fileTooLarge = true;
                    Toast.makeText(this, getString(R.string.error_upload_files), Toast.LENGTH_LONG).show();
                } else {
                    Bitmap bitmap = null;

                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectedImages.put(draftPrefix + "_" + displayName, bitmap);
                }

            }
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            // The camera wrote into the file made by createImageFile, so the path saved in
            // photoPath is used rather than the returned intent.
            Uri uri = Uri.fromFile(new File(this.photoPath));
            String path = null;

            if (uri.toString().startsWith("file:/")) {
                try {
                    path = getRealPathFromUri(uri);
                    fileSizeKb = new File(path).length();
                    fileSizeKb = fileSizeKb / 1024.0;

                } catch (Exception e) {
                    Log.d("Certificates", "Error getting on file size");

                }
            }

            if (fileSizeKb == 0) {
                Toast.makeText(this, getString(R.string.error_upload_image), Toast.LENGTH_LONG).show();
                return;
            } else if (fileSizeKb / 1024.0 > 30) {
                fileTooLarge = true;
                Toast.makeText(this, getString(R.string.error_upload_files), Toast.LENGTH_LONG).show();
            } else {
                // The decoded file comes back in sensor orientation. correctImageOrientation
                // applies the EXIF rotation before the bitmap is stored.
                Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
                bitmap = correctImageOrientation(bitmap, this.photoPath);

                String tagImage = new File(this.photoPath).getName();

                // This key has the same prefix twice. With prefix "abc_1" it is
                // "abc_1_abc_1_img<digits>.jpg", which still splits to "abc_1" for the filter
                // below. Each capture has its own file name, so each photo is kept in
                // selectedImages.
                selectedImages.put(draftPrefix + "_" + tagImage, bitmap);
            }


        } else if (data != null && data.getExtras() != null && requestCode != 8 && requestCode != 9) {
            // This branch runs for results with extras from requests other than the gallery (8)
            // and the camera (9).
            HashMap output = (HashMap) data.getExtras().getSerializable("draft_map");
            LinkedHashMap draftMap;

            // A non-empty returned draft is copied to a LinkedHashMap and replaces both this
            // activity's draft and the view model's. An empty or missing draft passes a new empty
            // map to the dialog and leaves this.draftMap as it was.
            if (output != null && output.size() > 0) {
                draftMap = new LinkedHashMap<>(output);
                this.draftMap = draftMap;
                viewModel.setDraftOutput(draftMap);
            } else {
                draftMap = new LinkedHashMap<>();
            }

            String customerUUID = data.getStringExtra("customerasset_uuid");
            String standardUUID = data.getStringExtra("standard_asset_uuid");
            String assetUUID = data.getStringExtra("assettype_uuid");
            try {
                // Opens the asset-fields dialog with the page, fields, add flag, list index and
                // the three asset UUIDs returned by the finished activity.
                CertificateSpecificAssetFields.Companion.newInstance(draftCertificateUuid, jobUuid, propertyUuid, (Page) data.getParcelableExtra("dynamic_page"),
                        data.getParcelableArrayListExtra("dynamic_fields"), data.getBooleanExtra("isAdd", false),
                        data.getIntExtra("list_index", 0), draftMap, customerUUID, standardUUID, assetUUID)
                        .show(getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                Log.d("Certificates", e.getMessage());
            }

        }

        // This runs after every result. It starts from the adapter's own bitmap list, so images
        // already shown stay and matching selections not shown yet are appended.
        if (selectedImages != null && imageRecycler != null) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();

            if (imageRecycler.getAdapter() != null) {
                DynamicImageAdapter adapter = (DynamicImageAdapter) imageRecycler.getAdapter();
                bitmaps = adapter.bitmaps;
            }

            for (String key : selectedImages.keySet()) {
                String[] split = key.split("_");
                // The key is split at underscores and its first two parts are compared with
                // draftPrefix, ignoring case: "abc_1_abc_1_img123.jpg" gives "abc_1". A bitmap
                // already in the list is not added again.
                if ((split[0] + "_" + split[1]).equalsIgnoreCase(draftPrefix) && !bitmaps.contains(selectedImages.get(key))) {
                    bitmaps.add(selectedImages.get(key));
                }
            }

            // A new adapter is set, given the merged list and its size.
            imageRecycler.setAdapter(new DynamicImageAdapter(this, bitmaps, bitmaps.size()));
        }
    }

    /**
     * Restores photoPath first, because a camera result can arrive after this activity is
     * recreated. Then it registers the flipper with the shared ViewFlipperView, reads the intent
     * extras and builds the pages. Any exception ends setup silently.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_certs_act);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        pageValues = new HashMap<>();
        viewModel = new DynamicCertificatesViewModel(getApplication());

        ViewFlipperView.getInstance().setViewFlipper(viewFlipper);

        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        try {
            page = getIntent().getParcelableExtra("page");

            if (getIntent().getSerializableExtra("draft_map") != null) {
                draftMap = (HashMap<String, Object>) getIntent().getSerializableExtra("draft_map");
            }

            // Each of these extras is copied only when it is not -1. A missing extra reads as 0,
            // so a missing value still overwrites the field's default.
            if (getIntent().getIntExtra("list_index", 0) != -1) {
                listIndex = getIntent().getIntExtra("list_index", 0);
            }

            if (getIntent().getBooleanExtra("isAdd", false)) {
                isAdd = getIntent().getBooleanExtra("isAdd", false);
            }

            if (getIntent().getIntExtra("certificatelookup_id", 0) != -1) {
                certificateLookupId = getIntent().getIntExtra("certificatelookup_id", 0);
            }

            if (getIntent().getIntExtra("pagenum", 0) != -1) {
                pageNumber = getIntent().getIntExtra("pagenum", 0);
            }

            String certIntentJson = getIntent().getStringExtra("json");
            jobUuid = getIntent().getStringExtra("job_uuid");

            // A null or malformed "json" extra throws here, so no pages are built and the title is
            // not set.
            CertificatesJson certsJSON = mapper.readValue(certIntentJson, CertificatesJson.class);

            if (certsJSON != null) {
                allFields = new ArrayList<>();

                // allFields gathers only page-level fields. Section fields are not included.
                if (certsJSON.getPages() != null) {
                    for (Page page : certsJSON.getPages()) {
                        for (int i = 0; page.getFields() != null && i < page.getFields().size(); i++) {
                            allFields.add(page.getFields().get(i));
                        }
                    }
                }

                populatePages(certsJSON);
            }

            // The title comes from the "page" extra, not from the parsed JSON.
            toolbarTitle.setText(page.getPageName());
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the camera target path so the result with request code 9 can still find the file after
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared reference so it does not keep pointing at this destroyed flipper.
        ViewFlipperView.getInstance().setViewFlipper(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Otto is registered on every resume. EventBus is checked first, because registering the
        // same subscriber twice throws.
        AndroidBusProvider.getInstance().register(this);

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Finds the answered view by tag answer.text, first on the current page and then on the page
     * at index answer.type. Each dependent question is shown or hidden using answer.id. Each
     * dependent section is updated the same way, and its visibility is then copied to every form
     * on the current page with the same section id. Failures are only printed.
     */
    @com.squareup.otto.Subscribe
    public void getParentAnswer(Answer answer) {

        if (answer != null) {
            try {
                MyFormView formView = viewFlipper.getCurrentView().findViewWithTag(answer.text);

                if (formView == null) {
                    formView = viewFlipper.getChildAt(answer.type).findViewWithTag(answer.text);
                }

                FormCreator formCreator = new FormCreator(this, jobUuid);
                formCreator.setDraft_certificate_uuid(draftCertificateUuid);

                List dependantFields = formView.getFormParams().getDependantQuestions();

                if (dependantFields != null) {
                    for (int i = 0; i < dependantFields.size(); i++) {
                        MyFormView dependantForm = viewFlipper.getCurrentView().findViewWithTag(dependantFields.get(i));
                        if (dependantForm == null) {
                            dependantForm = viewFlipper.getChildAt(answer.type).findViewWithTag(dependantFields.get(i));
                        }

                        formCreator.updateFieldVisibility(viewFlipper, null, dependantForm, answer.id, null);
                    }
                }

                dependantFields = formView.getFormParams().getDependantSections();
                if (dependantFields != null && dependantFields.size() > 0) {
                    for (int i = 0; i < dependantFields.size(); i++) {
                        MyFormView dependantSection = viewFlipper.getCurrentView().findViewWithTag(dependantFields.get(i));
                        if (dependantSection == null) {
                            dependantSection = viewFlipper.getChildAt(answer.type).findViewWithTag(dependantFields.get(i));
                        }

                        if (dependantSection != null) {
                            formCreator.updateFieldVisibility(viewFlipper, null, dependantSection, answer.id, null);
                        }

                        PageView currentPage = (PageView) viewFlipper.getCurrentView();
                        if (currentPage != null && dependantSection != null) {
                            for (int v = 0; v < currentPage.getChildCount(); v++) {
                                if (currentPage.getChildAt(v) instanceof MyFormView) {
                                    MyFormView form = (MyFormView) currentPage.getChildAt(v);
                                    if (form.getFormParams().getSection_id() == dependantSection.getFormParams().getSection_id()) {
                                        if (dependantSection.getVisibility() == View.GONE) {
                                            form.setVisibility(View.GONE);
                                        } else {
                                            form.setVisibility(View.VISIBLE);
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

    @com.squareup.otto.Subscribe
    public void processdynamicPhoto(DynamicCertificateEvent event) {
        try {

            // Only events whose certificateId is "DynamicPhoto" (case ignored) are handled.
            // Without an imageView the event concerns the image list: a bitmap removes one
            // matching entry from selectedImages, while no bitmap merges bitmapsByKey and records
            // the recycler. With an imageView it is a single photo view. In every case the
            // source-choice dialog is shown.
            if (event.certificateId.equalsIgnoreCase("DynamicPhoto")) {
                if (event.imageView == null) {
                    draftPrefix = event.label;

                    if (event.bitmap != null) {
                        selectedImages.values().remove(event.bitmap);

                    } else {
                        selectedImages.putAll(event.bitmapsByKey);
                        imageRecycler = event.list;
                    }

                } else {
                    this.photoView = event.imageView;
                    draftPrefix = event.label;
                }

                CustomListDialog.Builder builder = new CustomListDialog.Builder(this, R.string.choose_options, R.array.choose_imagelist);
                builder.itemColorRes(R.color.default_blue);
                CustomListDialog choiceDialog = builder.build();
                choiceDialog.show();
                choiceDialog.setListClickListener(optionSelected);

            }
        } catch (Exception e) {
        }
    }

    public String getRealPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);

        if (cursor != null) {
            try {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                cursor.moveToFirst();
                return cursor.getString(column_index);
            } catch (Exception e) {
            }
        }
        return uri.getPath();
    }

    /**
     * Uses the scroll view's window token rather than the focused view, and does nothing if the
     * scroll view is missing.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (scrollView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
        }
    }

}
