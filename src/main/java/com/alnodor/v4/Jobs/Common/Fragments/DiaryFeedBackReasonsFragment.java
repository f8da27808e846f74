/*
 * Collects a required free-text reason when a diary entry moves to a negative status, and for
 * status 6 lets the user attach one camera photo. newInstance stores the status, diary uuid and
 * location as arguments, which onCreate reads back; onViewCreated then picks the question text and
 * reads the diary's original_type. The photo path runs from the button to checkStoragePermission,
 * then startCameraCapture, then onActivityResult, which rewrites and previews the file and leaves
 * imageStream open. The Save menu fills the user id and GPS fields before calling saveFeedback,
 * which writes the feedback and diary documents, closes the dialog and posts NegativeStatusEvent.
 */
package com.alnodor.v4.Jobs.Common.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.OttoEvents.NegativeStatusEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.AttachedFiles.Model.MimeUtils;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class DiaryFeedBackReasonsFragment extends BaseDialogFragment {
    /**
     * Set in onAttach and used as the Context for toasts, preferences, the content resolver and
     * database helpers, so those calls need the fragment to be attached.
     */
    private FragmentActivity activity;
    @BindView(R.id.feedbackquestion)
    TextView feedbackquestionView;
    @BindView(R.id.cencelHelptext)
    TextView cencelHelptextView;
    Toolbar toolbar;
    @BindView(R.id.feedback)
    EditText mFeedback;
    int diaryStatus;
    String diaryUuid;
    int userId;
    /**
     * Filled from the arguments, but replaced by a fresh GPS reading when Save is pressed.
     */
    HashMap<String, Object> location;
    /**
     * Latitude, longitude and accuracy stay 0.0 unless a Save finds a location whose values parse
     * as doubles.
     */
    double latitude;
    double longitude;
    double accuracy;
    @BindView(R.id.add)
    FloatingActionButton tekephotoButton;
    @BindView(R.id.photoView)
    ImageView photoView;
    /**
     * A file: URI set by createImageFile and read later by scanAndRotateImage, handleSelectedUri
     * and previewFile.
     */
    Uri photoUri;
    /**
     * Matched in onRequestPermissionsResult to tell the storage permission reply from other
     * requests.
     */
    int permissionRequestCode = 1;
    String fileBaseName = "";
    String fileName;
    double fileSizeKb;
    /**
     * Opened by previewFile and used as the attachment body in saveFeedback; closeImageStream
     * releases it.
     */
    InputStream imageStream;
    /**
     * Starts at 1 and is replaced by the diary's original_type; it decides whether closing the
     * dialog also backs out of the activity.
     */
    int originalType = 1;
    /**
     * A new database document created only to supply the id used in the photo's file name; the
     * feedback itself goes into feedbackDocument.
     */
    Document photoDocument;
    String mimeType;
    Document feedbackDocument;
    HashMap<String, Object> timeTracking;

    /**
     * The keys "diarystatus", "uuid" and "location" must match those read in onCreate; location
     * must be a Serializable HashMap.
     */
    public static DiaryFeedBackReasonsFragment newInstance(int diaryStatus, String diaryUuid, HashMap<String, Object> location) {
        DiaryFeedBackReasonsFragment f = new DiaryFeedBackReasonsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("diarystatus",diaryStatus);
        bundle.putSerializable("location",location);
        bundle.putString("uuid",diaryUuid);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as photoUri and imageStream across
        // configuration changes while the camera activity is in front.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if(getArguments()!=null){
            diaryStatus = getArguments().getInt("diarystatus");
            diaryUuid = getArguments().getString("uuid");
            location = (HashMap)getArguments().getSerializable("location");
        }
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Releases any photo stream that was never saved before the fragment goes away.
        closeImageStream();
        super.onDestroy();
    }

    /**
     * Safe to call repeatedly; setting the field to null makes saveFeedback skip the attachment
     * afterwards.
     */
    private void closeImageStream() {
        if (imageStream != null) {
            try {
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageStream = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diary_status_feedback,container,false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Only the toolbar buttons close the dialog, so an outside tap cannot discard the typed
        // reason.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbarMenu();
        // Hidden by default; only status 6 shows it and attaches the camera listener.
        tekephotoButton.setVisibility(View.GONE);
        if(diaryStatus==3) {
            feedbackquestionView.setText(getString(R.string.feedback_reject));
        }else if(diaryStatus==7) {
            feedbackquestionView.setText(getString(R.string.feedback_abort));
        }else if(diaryStatus==6){
            tekephotoButton.setVisibility(View.VISIBLE);
            tekephotoButton.setOnClickListener(cameraClickListener);
            feedbackquestionView.setText(getString(R.string.feedback_noaccess));
        }else if(diaryStatus==8){
            feedbackquestionView.setText(getString(R.string.feedback_leave));
        }else if(diaryStatus==9){
            feedbackquestionView.setText(getString(R.string.feedback_cancel));
            cencelHelptextView.setVisibility(View.VISIBLE);
        }
        // Marks the question as required with a red asterisk; for a status outside the five
        // handled, the layout's own text keeps just the asterisk added.
        feedbackquestionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        try{
            // original_type is read only for a non-empty uuid; a missing or non-Integer value
            // throws, is logged here, and leaves originalType at 1.
            if(!DBHelper.nullToEmpty(diaryUuid).equals("")) {
                Map propties = GeneralMethods.getDocumentUserProperties(diaryUuid);
                originalType = (Integer)propties.get("original_type");
            }
        }catch (Exception ex){
            Log.d("Noaccessimagecapture","Error getting on diary properties");
        }
    }

    /**
     * Checks for a camera before any permission request, so devices without one only see a toast.
     */
    View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.add) {
                if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    Toast.makeText(getActivity(),getString(R.string.error_no_camera),Toast.LENGTH_SHORT).show();
                } else {
                    checkStoragePermission();
                }
            }
        }
    };

    /**
     * Without WRITE_EXTERNAL_STORAGE it asks for it, and capture starts later from
     * onRequestPermissionsResult; otherwise it starts capture at once.
     */
    void checkStoragePermission() {
        try {
            int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            } else {
                startCameraCapture();
            }
        } catch (Exception ex) {
            GeneralMethods.logException(ex, activity);
        }
    }

    /**
     * Checks the camera feature again because the permission callback can also reach this method.
     * The output file is created first and passed as EXTRA_OUTPUT, and request code 2 is the one
     * onActivityResult matches.
     */
    void startCameraCapture() {
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
            Toast.makeText(getActivity(), getString(R.string.error_no_camera), Toast.LENGTH_SHORT).show();
        else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = null;
            try {
                photoFile = createImageFile(true);
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        GeneralMethods.getFileUri(activity, photoFile));
                startActivityForResult(takePictureIntent, 2);
            }else {
                Toast.makeText(activity, getString(R.string.error_unable_to_create_record), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the media scanner to index the captured file, then rewrites it in place as a JPEG at
     * quality 50, rotated by its EXIF angle, on every model except those containing "Nexus 9". All
     * failures are logged and the file is left as it is.
     */
    public void scanAndRotateImage() {
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(photoUri.getPath());
            try {
                // Has no effect when the camera has already written the file, which is the usual
                // case.
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            Uri contentUri = GeneralMethods.getFileUri(activity, file);
            mediaScanIntent.setData(contentUri);
            activity.sendBroadcast(mediaScanIntent);
            //check and rotate uri
            if (file.exists()) {
                String model = Build.MODEL;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inSampleSize = GeneralMethods.calculateInSampleSize(options, (options.outWidth / 2), (options.outHeight / 2));
                try {
                    if (!model.contains("Nexus 9")) {
                        int orientation = GeneralMethods.getExifRotation(file);
                        Matrix matrix = new Matrix();
                        // A 0 angle yields an identity matrix, so the photo is still re-encoded at
                        // quality 50 even when no rotation is needed.
                        matrix.postRotate(orientation);
                        Bitmap im = GeneralMethods.decodeBitmapFromUri(photoUri, getContext());
                        im = Bitmap.createBitmap(im, 0, 0, im.getWidth(), im.getHeight(), matrix, true);
                        OutputStream fOut = null;
                        try {
                            fOut = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        im.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
                        try {
                            fOut.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    Log.d("Noaccessimagecapture",ex.getMessage());
                }
            }
        } catch (Exception ex) {
            Log.d("Noaccessimagecapture", ex.getMessage());
        }
    }

    /**
     * Ensures the root folder exists and creates a temp file named from photoDocument's id. With
     * fromCamera a new document supplies the id; otherwise the current photoDocument is reused and
     * the extension comes from fileName, e.g. "scan.pdf" gives ".pdf". Sets photoUri to the file,
     * and any exception gives null instead of throwing.
     */
    private File createImageFile(boolean fromCamera) throws IOException {
        try {
            File storageDir = new File(DBModel.Files.rootDirectory);
            if (!storageDir.exists()) {
                // mkdir creates only the last folder level, so the parent of rootDirectory must
                // already exist.
                storageDir.mkdir();
            }
            File image;
            if(fromCamera) {
                photoDocument = GeneralMethods.getDatabase().createDocument();
                image = GeneralMethods.createTempFile(photoDocument.getId(), ".jpeg", storageDir);
            }else {
                String ext = fileName.substring(fileName.lastIndexOf('.') + 1);
                image = GeneralMethods.createTempFile(photoDocument.getId(), "." + ext, storageDir);
            }
            photoUri = Uri.parse("file:" + image.getAbsolutePath());
            return image;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the MediaStore DATA column of the first row; with a null cursor it falls back to the
     * URI path, and a null URI returns null.
     */
    public String getRealPathFromUri(Uri contentUri) {
        if (contentUri == null)
            return null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return contentUri.getPath();
    }

    public void handleSelectedUri(Uri fileUri, int perferedFileSource) {
        //check file type
        try {
            String uriString = fileUri.toString();
            File fileObject = new File(uriString);
            if (uriString.startsWith("content://")) {
                ContentResolver cR = activity.getContentResolver();
                mimeType = cR.getType(fileUri);
            }
            if (uriString.startsWith("file:/")) {
                try {
                    fileName = fileObject.getName();
                    mimeType = MimeUtils.getMimeType(fileName);
                } catch (Exception ex) {
                    Log.d("Noaccessimagecapture", "Error getting on file size");
                }
            }
            //check for permitted file types if any
            String[] mimeParts = mimeType.split("/");
            if (perferedFileSource == 2) {
                fileName = fileBaseName + "." + mimeParts[1];
            }
            ArrayList<String> allowedExtensions = DBHelper.getFileExtensions(activity);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String ext = mime.getExtensionFromMimeType(mimeType);
            String uriExtension = MimeTypeMap.getFileExtensionFromUrl(uriString);
            // Maps the "midi" subtype to "mid" so it can match an allowed-extensions entry of
            // "mid".
            if (mimeParts[1].equalsIgnoreCase("midi")) {
                ext = "mid";
            }
            if (allowedExtensions.size() != 0) {
                // The file passes if the list holds the MIME-derived extension, the raw subtype or
                // the URI's own extension.
                if (allowedExtensions.contains(ext) || allowedExtensions.contains(mimeParts[1]) || allowedExtensions.contains(uriExtension)) {
                    previewFile(uriString, perferedFileSource, mimeParts[1]);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_nonsuppoert_files), Toast.LENGTH_LONG).show();
                }
            } else {
                previewFile(uriString, perferedFileSource, mimeParts[1]);
            }
        }catch (Exception ex){
            Toast.makeText(activity,getString(R.string.error_attach_files),Toast.LENGTH_SHORT).show();
        }
    }

    private void previewFile(String uriString, int preferedFileSource, String mimeType) {
        if (uriString.startsWith("content://")) {
            Cursor returnCursor = null;
            try {
                returnCursor = activity.getContentResolver().query(photoUri, null, null, null, null);
                if (returnCursor != null && returnCursor.moveToFirst()) {
                    fileName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    if (preferedFileSource == 2) {
                        String attachmentPath = getRealPathFromUri(photoUri);
                        File fObj = new File(attachmentPath);
                        if (!fileBaseName.equals("")) {
                            fileName = fileBaseName + "." + mimeType;
                        }
                    } else {
                        // OpenableColumns.SIZE is in bytes, so dividing by 1024 gives KB; a null
                        // or non-numeric size throws and lands in the catch below.
                        fileSizeKb = Double.parseDouble(returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.SIZE))) / 1024;
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(activity, getString(R.string.error_attach_files), Toast.LENGTH_SHORT).show();
            }
        }
        //file size check
        double fileSizeMb = (fileSizeKb / 1024);
        if (fileSizeMb > 25) {
            Toast.makeText(activity, getString(R.string.error_upload_files), Toast.LENGTH_LONG).show();
        } else {
            try {
                // Closing first releases the stream from an earlier photo when the user captures
                // again.
                closeImageStream();
                // Kept open for saveFeedback to store as the attachment; the preview decodes the
                // file by path, so this stream's position is not moved.
                imageStream = activity.getContentResolver().openInputStream(photoUri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(photoUri.getPath(), options);
                photoView.setImageBitmap(bitmap);
            }catch (Exception ex){
                Log.d("Noaccessimagecapture",ex.getMessage());
            }
        }
    }

    /**
     * Acts only on request code 2 with RESULT_OK, so a cancelled capture keeps any earlier photo.
     * The file is rotated before preview so both the preview and the attachment use the rewritten
     * image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                try {
                    scanAndRotateImage();
                    handleSelectedUri(photoUri, 2);
                    //activate close menu
                    AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());
                } catch (Exception ex) {
                    try {
                        Toast.makeText(activity, getString(R.string.error_capture_image), Toast.LENGTH_SHORT).show();
                    }catch (Exception exx){
                        Log.d("Noaccessimagecapture",exx.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Starts capture only when the first result is a grant; a denial does nothing.
        if (requestCode == permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCameraCapture();
        }
    }

    /**
     * create toolbar menu
     */
    void setupToolbarMenu() {
        // Cancel closes without saving. Save calls saveFeedback only for a non-blank trimmed
        // reason and otherwise puts an error on the field.
        toolbar.inflateMenu(R.menu.dialog_save);
        toolbar.setTitle(getString(R.string.feedback));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                    case R.id.save:{
                        String feedbackReason = mFeedback.getText().toString().trim();
                        if(!DBHelper.nullToEmpty(feedbackReason).equals("")) {
                            // The stored user id is parsed as an int; a value that does not parse
                            // throws out of this handler.
                            Object value = GeneralMethods.getPreferenceString(activity, "userId");
                            if (value instanceof String)
                                userId = Integer.parseInt((String) value);
                            else if (value instanceof Integer)
                                userId = Integer.parseInt(GeneralMethods.getPreferenceString(activity, "userId"));
                            // The fresh reading overwrites the argument location; a null result
                            // keeps whatever coordinates the fields already held.
                            location = GeneralMethods.getGpsLocation(activity);
                            try {
                                if (location != null) {
                                    Object lat = location.get("latitude");
                                    // A missing key or bad value throws and is ignored, so an
                                    // earlier coordinate may already be updated while later ones
                                    // keep their old values.
                                    latitude = new Double(lat.toString());
                                    Object lng = location.get("longitude");
                                    longitude = new Double(lng.toString());
                                    Object accu = location.get("accuracy");
                                    accuracy = new Double(accu.toString());
                                }
                            }catch (Exception ex){}
                            try {
                                saveFeedback(feedbackReason,diaryStatus);
                            }catch (Exception ex){
                                Log.d("Noaccessimagecapture",ex.getMessage());
                            }
                        }else{
                            mFeedback.setError(getString(R.string.error_field_required));
                        }
                    }
                    return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * A field so the diary updater can read it; saveFeedback replaces it with a new map on each
     * save.
     */
    HashMap<String, Object> timeTrackingEntry = new HashMap<>();

    public void saveFeedback(String feedbackReason, int diaryStatus) {
        Toast.makeText(activity,getString(R.string.success_status_update),Toast.LENGTH_LONG).show();
        if (this.diaryStatus == 7 || diaryStatus == 6 || this.diaryStatus == 3 || diaryStatus == 8) {
            //move todos to bin
            String viewName = JobViews.getJobViews();
            com.couchbase.lite.View jobView = GeneralMethods.getDatabase().getExistingView(viewName);
            com.couchbase.lite.Query todosQuery = jobView.createQuery();
            todosQuery.setKeys(GeneralMethods.makeStringPairKey(diaryUuid, CustomerViews.diaryEventTodosUuidView));
            try {
                QueryEnumerator diaryTodosQueryEnum = todosQuery.run();
                while (diaryTodosQueryEnum.hasNext()) {
                    QueryRow diaryreminderRow = diaryTodosQueryEnum.next();
                    Map<String, Object> eventtodoProps = diaryreminderRow.getDocument().getProperties();
                    String eventTodoUuid = (String) eventtodoProps.get("uuid");
                    try {
                        DBHelper.moveDocumentToRecyclingBin(eventTodoUuid, activity);
                    } catch (Exception ex) {
                        Log.d("Noaccessimagecapture", "Error getting on delete event todos");
                    }
                    //update todos status as removed from diary
                    String todoUuid = (String) eventtodoProps.get("todo_uuid");
                    Document todoDocument = GeneralMethods.getDatabase().getExistingDocument(todoUuid);
                    if (todoDocument != null) {
                        try {
                            todoDocument.update(new Document.DocumentUpdater() {
                                @Override
                                public boolean update(UnsavedRevision newRevision) {
                                    // Sync metadata is merged after the status, so its keys win
                                    // over any property of the same name.
                                    HashMap<String, Object> metaData = DBHelper.buildSyncMetadata(activity, true, false);
                                    Map<String, Object> properties = newRevision.getUserProperties();
                                    properties.put("status", getString(R.string.removed_from_diary));
                                    properties.putAll(metaData);
                                    newRevision.setUserProperties(properties);
                                    return true;
                                }
                            });
                        } catch (Exception ex) {
                            Log.d("Noaccessimagecapture", "Error getting on update todos status");
                        }
                    }
                }
            } catch (Exception ex) {
                Log.d("Noaccessimagecapture", "Error getting todosQuery");
            }
        }
        //create feedback object
        try {
            // Final copies so the anonymous updater can capture the values.
            final int diaryStatusFinal = diaryStatus;
            final String feedbackReasonFinal = feedbackReason;
            feedbackDocument = App.getDatabase().createDocument();
            try {
                // The updater builds the diary-event properties, stores the feedback id under the
                // "location_uuid" preference, and for status 6 with an open stream attaches the
                // photo as "noaccess.jpeg" with the mimeType found by handleSelectedUri.
                feedbackDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        timeTracking = DBHelper.createBaseRecord(activity,Types.DIARYTIMETRACKING.toString(),true,false);
                        Map properties = DBHelper.buildDiaryEvent(feedbackDocument.getId(),diaryUuid,diaryStatusFinal,userId,latitude, longitude, accuracy,timeTracking);
                        properties.put("feedback",feedbackReasonFinal);
                        try {
                            GeneralMethods.savePreferenceString(activity, "location_uuid",feedbackDocument.getId());
                        }catch (Exception ex){}
                        try {
                            if (diaryStatusFinal == 6)
                                if(imageStream!=null)
                                    newRevision.setAttachment("noaccess.jpeg", mimeType, imageStream);
                        }catch (Exception ex){}
                        newRevision.setUserProperties(properties);
                        return true;
                    }
                });
            }catch (Exception ex) {
                GeneralMethods.logException(ex, activity);
            }
            //create time tracking records
            try {
                Document diaryDocument = App.getDatabase().getDocument(diaryUuid);
                try {
                    // The entry is filled before the diary update so the updater only adds
                    // createdById; a failure here leaves a partly filled map that is still
                    // written.
                    timeTrackingEntry = new HashMap();
                    timeTrackingEntry.put("diary_uuid", diaryUuid);
                    timeTrackingEntry.put("status", diaryStatus);
                    if (feedbackDocument != null)
                        timeTrackingEntry.put("uuid", feedbackDocument.getId());
                    timeTrackingEntry.put("latitude", latitude);
                    timeTrackingEntry.put("longitude", longitude);
                    timeTrackingEntry.put("accuracy", accuracy);
                    timeTrackingEntry.put("feedback", feedbackReason);
                    Calendar calendar = GregorianCalendar.getInstance();
                    String currentTime = DBModel.dateTimeFormat.format(calendar.getTime());
                    timeTrackingEntry.put("event_time", currentTime);
                }catch (Exception ex){}
                diaryDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        Map<String, Object> properties = newRevision.getUserProperties();
                        // History is keyed by status as a string, so a second save with the same
                        // status replaces the earlier entry, e.g. two saves with status 7 keep
                        // only the last under "7".
                        Map existingEventHistory = (Map) properties.get("diary_status_timetracking");
                        if (existingEventHistory == null) {
                            existingEventHistory = new HashMap();
                        }
                        // A user id that does not parse aborts this update, and the catch below
                        // shows the record error.
                        timeTrackingEntry.put("createdById", Integer.parseInt(GeneralMethods.getPreferenceString(activity, "userId")));
                        existingEventHistory.put(String.valueOf(diaryStatusFinal), timeTrackingEntry);
                        properties.put("diary_status_timetracking", existingEventHistory);
                        properties.put("diary_status", diaryStatusFinal);
                        newRevision.setUserProperties(properties);
                        return true;
                    }
                });
            } catch (Exception ex) {
                Toast.makeText(activity, getString(R.string.error_unable_to_create_record), Toast.LENGTH_LONG).show();
            }
            try {
                // An original type of 1 keeps the screen open after rejected (3) or aborted (7)
                // feedback; every other case also backs out of the activity.
                dismiss();
                // original type 1 stays on the screen for rejected (3) and aborted (7) events
                if (originalType == 1) {
                    if (this.diaryStatus != 3 && this.diaryStatus != 7) {
                        activity.onBackPressed();
                    }
                } else {
                    activity.onBackPressed();
                }
            }catch(Exception ex){}
            //update diary screen
            AndroidBusProvider.getInstance().post(new NegativeStatusEvent(true));
        } catch (Exception ex) {
            Toast.makeText(activity, getString(R.string.error_unable_to_create_record), Toast.LENGTH_LONG).show();
        }
    }
}
