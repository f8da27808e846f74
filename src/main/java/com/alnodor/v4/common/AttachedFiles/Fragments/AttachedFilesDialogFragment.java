/*
 * Lets the user attach a file to the record identified by relatedUuid, either by picking any
 * openable file (request code 1) or by taking a photo (request code 2). The photo path checks
 * permissions, then asks for a name whose TransferEvent reply sets baseFileName and launches the
 * camera into a file named after a new database document's id. Both results go through
 * onActivityResult to handleUri, which works out mimeType and fileName, checks the extension
 * against the allowed list and calls loadAttachment to find the size and apply the 30 MB limit. In
 * email mode loadAttachment also stores the record and the file bytes and posts a
 * TransferAttachedFileListEvent; the steps pass state through the fields document, fileUri,
 * fileName, mimeType and fileSizeKb.
 */
package com.alnodor.v4.common.AttachedFiles.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.TransferAttachedFileListEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;
import com.alnodor.v4.common.AttachedFiles.Model.MimeUtils;
import com.alnodor.v4.common.GenericCreateFilenameFragement;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.ImageFilePath;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AttachedFilesDialogFragment extends DialogFragment {

    Button chooseFromCameraButton, takePhotoButton, cancelButton;
    /**
     * Collects the uri of each file attached in email mode.
     */
    ArrayList<Uri> uris = new ArrayList<>();
    Uri fileUri;
    /**
     * filesType is derived from type in onCreateDialog and stays null for any type not mapped
     * there.
     */
    String relatedUuid, type, filesType, fileName, mimeType;
    /**
     * Set from the provider's SIZE column, in bytes divided by 1024, when a content uri is picked.
     */
    double fileSizeKb;
    boolean emailMode = false;
    Document document;
    AttachedFileDetails details;
    private FragmentActivity activity;

    /**
     * The name chosen in the name dialog; when it is empty, a captured file keeps the provider's
     * display name.
     */
    String baseFileName = "";

    public AttachedFilesDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    /**
     * The three arguments are stored under Types.EMAIL's string, "related_uuid" and "type", and
     * read back under the same keys in onCreateDialog.
     */
    public static AttachedFilesDialogFragment newInstance(String relUuid, String type, boolean email) {
        AttachedFilesDialogFragment frag = new AttachedFilesDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(Types.EMAIL.toString(), email);
        args.putString("related_uuid", relUuid);
        args.putString("type", type);
        frag.setArguments(args);
        return frag;
    }

    View.OnClickListener galleryClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type is offered, and CATEGORY_OPENABLE limits the choice to content that
            // can be opened as a stream.
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
        }
    };

    View.OnClickListener cameraClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Storage permission is asked for first (request 1), then camera (request 2), one per
            // tap; only when both are already granted does a tap open the name dialog.
            if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                int WritePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int CameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                if (WritePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else if (CameraPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CAMERA},
                            2);
                } else {
                    // The handler below reacts to a TransferEvent whose name equals this same
                    // attach_header string.
                    GenericCreateFilenameFragement.newInstance(2, getString(R.string.attach_header)).show(getActivity().getFragmentManager(), "dialog");
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_no_camera), Toast.LENGTH_SHORT).show();
            }
        }

        ;
    };

    @Subscribe
    public void processtransferFilenameChangedEvent(TransferEvent event) {
        // getString needs an attached fragment, and bus events can arrive after it has been
        // detached, so such events are ignored.
        if (activity != null && isAdded()) {
            try {
                if (event.name.equals(getString(R.string.attach_header))) {
                    // The event's id carries the chosen name, which becomes the captured file's
                    // display name.
                    baseFileName = event.id;
                    launchCamera();
                }
            } catch (Exception e) {
                Log.d("AttachedFilesDialog", "Error getting on upload images");
            }
        }

    }

    /**
     * The target file must exist before capture. If it cannot be created, the camera is not
     * launched and an error is shown.
     */
    void launchCamera() {
        // createFile(true) also creates a new document and sets fileUri, which onActivityResult
        // reads when the camera returns with request code 2.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        try {
            file = createFile(true);
        } catch (IOException ex) {
            Toast.makeText(getActivity(), getString(R.string.error_create_files), Toast.LENGTH_SHORT).show();
        }

        // Continue only if the File was successfully created
        if (file != null) {
            // EXTRA_OUTPUT makes the camera write the photo into the prepared file instead of
            // returning it in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, GeneralMethods.getFileUri(activity, file));
            startActivityForResult(intent, 2);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host activity is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateDialog, so this fragment receives bus events
        // only while its view exists.
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Retaining the instance keeps fields such as fileUri and document across configuration
        // changes, for example a rotation while the camera is open.
        setRetainInstance(true);

        if (getArguments() != null) {
            emailMode = getArguments().getBoolean(Types.EMAIL.toString());
            relatedUuid = getArguments().getString("related_uuid");
            type = getArguments().getString("type");
        }
        // type must not be null here; for example CUSTOMERS maps to CUSTOMERFILES.
        if (type.equals(Types.CUSTOMERS.toString())) {
            filesType = Types.CUSTOMERFILES.toString();
        } else if (type.equals(Types.SUPPLIERS.toString())) {
            filesType = Types.SUPPLIERFILES.toString();
        } else if (type.equals(Types.ESTIMATE.toString())) {
            filesType = Types.ESTIMATEFILES.toString();
        } else if (type.equals(Types.JOBS.toString())) {
            filesType = Types.JOBFILES.toString();
        }

        View _rootView = getActivity().getLayoutInflater().inflate(
                R.layout.attached_files_add, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(_rootView);
        // From here on, TransferEvents posted on this bus reach
        // processtransferFilenameChangedEvent.
        AndroidBusProvider.getInstance().register(this);
        chooseFromCameraButton = (Button) _rootView.findViewById(R.id.choosefromCamera);
        chooseFromCameraButton.setOnClickListener(galleryClickListener);
        takePhotoButton = (Button) _rootView.findViewById(R.id.takephoto);
        takePhotoButton.setOnClickListener(cameraClickListener);
        cancelButton = (Button) _rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }

            ;
        });

        return alertDialogBuilder.create();
    }

    /**
     * For capture it makes a new document and a ".jpeg" file named after its id. Otherwise it
     * reuses the document made in onActivityResult and takes everything after the last dot of
     * fileName, so "report.pdf" gives ".pdf" and a name with no dot gives the whole name as the
     * extension.
     */
    private File createFile(boolean isCapture) throws IOException {
        File root = new File(DBModel.Files.rootDirectory);
        if (!root.exists()) {
            // mkdir creates only the last directory level, so the parent folders must already
            // exist.
            root.mkdir();
        }
        File newFile;
        if (isCapture) {
            document = GeneralMethods.getDatabase().createDocument();
            newFile = GeneralMethods.createTempFile(document.getId(), ".jpeg", root);
        } else {
            int index = fileName.lastIndexOf('.');
            String extension = fileName.substring(index + 1);
            newFile = GeneralMethods.createTempFile(document.getId(), "." + extension, root);
        }
        // fileUri is overwritten with a file: uri, so on the picker path it runs only after
        // handleUri has finished with the picked content uri.
        fileUri = Uri.parse("file:" + newFile.getAbsolutePath());
        return newFile;
    }

    void saveAttachment() {
        try {
            // The updater merges a base record for filesType and the attachment properties (id,
            // relatedUuid, mime type, name, size) into the document's existing properties;
            // returning true saves that revision.
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision revision) {
                    Map<String, Object> documentMap = DBHelper.createBaseRecord(getActivity(), filesType, true, false);
                    Map<String, Object> userProperties = revision.getUserProperties();
                    userProperties.putAll(DBHelper.putAttachmentProperties(document.getId(), relatedUuid, mimeType, fileName, fileSizeKb, documentMap));
                    revision.setUserProperties(userProperties);
                    Toast.makeText(getActivity(), getString(R.string.success_upload_attachment), Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_attach_files), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadAttachment(String scheme, int requestCodeValue, String extension) {
        if (scheme.startsWith("content://")) {
            Cursor returnCursor = null;
            try {
                returnCursor =
                        getActivity().getContentResolver().query(fileUri, null, null, null, null);
                if (returnCursor != null && returnCursor.moveToFirst()) {
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                    // If the DISPLAY_NAME column is missing its index is -1, getString throws, and
                    // the catch shows an error and stops.
                    fileName = returnCursor.getString(nameIndex);
                    if (requestCodeValue == 2) {
                        String filePath = getRealPathFromUri(fileUri);
                        File file = new File(filePath);
                        file.length();
                        if (!baseFileName.equals("")) {
                            // For a capture the display name becomes baseFileName plus the
                            // subtype, for example "receipt" and "jpeg" give "receipt.jpeg".
                            fileName = baseFileName + "." + extension;
                        }
                    } else {
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                        fileSizeKb = Double.parseDouble(returnCursor.getString(sizeIndex)) / 1024;
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_attach_files), Toast.LENGTH_SHORT).show();
                return;
            } finally {
                // The cursor is closed even after the early return in the catch block.
                if (returnCursor != null) {
                    returnCursor.close();
                }
            }
        }

        // Uploads are limited to 30 MB
        double fileSizeMb = fileSizeKb / 1024;
        // For example, 31744 kB is 31 MB and is rejected; exactly 30 MB passes.
        if (fileSizeMb > 30) {
            Toast.makeText(getActivity(), getString(R.string.error_upload_files), Toast.LENGTH_LONG).show();
        } else {
            // Outside email mode nothing is stored in this method.
            if (emailMode) {
                try {
                    // The properties are saved first, then a new revision built from the current
                    // one adds the file bytes, so the attachment sits on top of the saved record.
                    InputStream inputStream = getActivity().getContentResolver().openInputStream(fileUri);
                    saveAttachment();

                    Document updateDoc = App.getDatabase().getExistingDocument(document.getId());
                    UnsavedRevision updateRev = updateDoc.getCurrentRevision().createRevision();
                    updateRev.setAttachment(fileName, mimeType, inputStream);
                    updateRev.save();
                } catch (Exception e) {
                    Log.d("AttachedFilesDialog", String.valueOf(e.getMessage()));
                    Toast.makeText(getActivity(), getString(R.string.error_attach_files), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The details start from empty values and are then filled in with name, type, uri
                // and the document id, and marked selected before being posted on BusProvider.
                details = new AttachedFileDetails("",
                        "", "", 0.0, "",
                        "", 0L);
                uris.add(fileUri);
                details.setFilename(fileName);
                details.setFiletype(mimeType);
                details.setUri(fileUri);
                details.setSelected(true);
                details.setUuid(document.getId());
                List<AttachedFileDetails> files = new ArrayList<>();
                files.add(details);
                // The event is named attach_filename and carries a fresh random UUID as its id.
                BusProvider.getInstance().post(new TransferAttachedFileListEvent(files,
                        getString(R.string.attach_filename),
                        UUID.randomUUID().toString()));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity act = activity;
        // Any result other than OK, including a cancelled picker, shows the capture error message.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // The document must exist before handleUri, because loadAttachment and
                    // createFile(false) both use its id.
                    document = GeneralMethods.getDatabase().createDocument();
                    fileUri = data.getData();
                    handleUri(fileUri, 1);
                    try {
                        // When the picked uri resolves to a filesystem path, the file is copied
                        // into the root directory under the document's id; failures here are only
                        // logged.
                        String filePath = ImageFilePath.getPath(getActivity().getApplicationContext(), fileUri);
                        if (!DBHelper.nullToEmpty(filePath).equals("")) {
                            GeneralMethods.copyFileOrDirectory(new File(filePath), createFile(false));
                        }
                    } catch (Exception e) {
                        GeneralMethods.logException(e, getActivity());
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.error_create_files), Toast.LENGTH_SHORT).show();
                }
                dismiss();
            } else if (requestCode == 2) {
                try {
                    // fileUri here is the file: uri set in launchCamera, kept through
                    // setRetainInstance; the image is re-encoded after the dialog is dismissed.
                    handleUri(fileUri, requestCode);
                    dismiss();
                    saveCapturedImage();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.error_capture_image), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(act, getString(R.string.error_capture_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes sure the captured file exists, asks the media scanner to index it through a
     * FileProvider uri with authority "<package>.provider", then overwrites the file with a JPEG
     * at quality 50.
     */
    public void saveCapturedImage() {
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(fileUri.getPath());
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Uri contentUri = FileProvider.getUriForFile(activity, App.getContext().getPackageName() + ".provider", f);
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);

            // Re-save the captured photo as a compressed JPEG
            if (f.exists()) {
                // The bitmap is loaded fully before the output stream opens, because opening a
                // FileOutputStream truncates the same file.
                Bitmap originalBitmap = GeneralMethods.loadScaledBitmap(activity, fileUri);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null uri, the MediaStore DATA column when the query returns a cursor, and
     * otherwise the uri's own path.
     */
    public String getRealPathFromUri(Uri contentUri) {
        if (null == contentUri) return null;

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
        if (null != cursor) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return contentUri.getPath();
    }

    /**
     * The MIME type comes from the url for a capture and from the content resolver for content
     * uris, and file:/ uris override it from the file name. For example "image/jpeg" gives subtype
     * "jpeg", which MimeTypeMap maps to "jpg"; the file is accepted if the allowed list holds
     * that, the subtype or the url's extension. A null mimeType makes split throw and shows the
     * attach error.
     */
    public void handleUri(Uri uri, int requestCode) {
        try {
            String scheme = uri.toString();
            File fileExists = new File(scheme);
            if (requestCode == 2) {
                mimeType = AttachedFilesListFragment.getMimeTypeFromUrl(scheme);
            } else if (scheme.startsWith("content://")) {
                mimeType = getActivity().getContentResolver().getType(uri);
            }

            if (scheme.startsWith("file:/")) {
                try {
                    fileName = fileExists.getName();
                    mimeType = MimeUtils.getMimeType(fileName);
                } catch (Exception e) {
                    Log.d("AttachedFilesDialog", "Error getting on file size");
                }
            }
            String[] types = mimeType.split("/");
            if (requestCode == 2) {
                fileName = baseFileName + "." + types[1];
            }
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String extension = mime.getExtensionFromMimeType(mimeType);
            String imageExtension = MimeTypeMap.getFileExtensionFromUrl(scheme);
            ArrayList<String> extensions = DBHelper.getFileExtensions(activity);
            // MimeTypeMap's answer is replaced by "mid" for the "midi" subtype, so that "mid" in
            // the allowed list matches.
            if (types[1].equalsIgnoreCase("midi")) {
                extension = "mid";
            }
            // An empty list of allowed extensions means every type is accepted
            if (extensions.size() != 0) {
                if (extensions.contains(extension) || extensions.contains(types[1]) || extensions.contains(imageExtension)) {
                    loadAttachment(scheme, requestCode, types[1]);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_nonsuppoert_files), Toast.LENGTH_LONG).show();
                }
            } else {
                loadAttachment(scheme, requestCode, types[1]);
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_attach_files), Toast.LENGTH_SHORT).show();
        }
    }
}
