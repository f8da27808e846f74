/*
 * Shows the files attached to one record and lets the user open them or add new ones. The record
 * is identified by relatedUuid, and the list is fed by a Couchbase Lite live query whose change
 * listener rebuilds the list adapter. Tapping a row opens images in a gallery. Other rows open
 * from a local cached copy, are extracted from the document's attachment through DownloadThread
 * and the message handler, or are fetched from their stored path with ThinDownloadManager. New
 * files come from the floating menu (camera, file picker, audio) or from Otto bus events, and flow
 * through processSelectedFile, uploadSelectedFile and updateDocument. Those steps pass their
 * results through shared fields such as document, fileUri, fileName, contentType, fileSizeKb,
 * baseFileName and fromDrawOver, so each step depends on the one before it having set them.
 */
package com.alnodor.v4.common.AttachedFiles.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel.Files;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.TransferAttachedFileListEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.SoundRecordingFragment;
import com.alnodor.v4.common.AttachedFiles.Activity.DrawOverImageActivity;
import com.alnodor.v4.common.AttachedFiles.Activity.GalleryViewActivity;
import com.alnodor.v4.common.AttachedFiles.Activity.OpenAttachedFileActivity;
import com.alnodor.v4.common.AttachedFiles.Adapters.AttachedFilesAdapter;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;
import com.alnodor.v4.common.AttachedFiles.Model.DownloadThread;
import com.alnodor.v4.common.AttachedFiles.Model.MimeUtils;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.GenericCreateFilenameFragement;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.ImageFilePath;
import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.LiveQuery.ChangeListener;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.UnsavedRevision;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import com.bugsnag.android.Bugsnag;
import com.squareup.otto.Subscribe;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

/**
 * Implements LoaderCallbacks only to build the live query once off the main thread; after that the
 * live query and its change listener keep the list current.
 */
public class AttachedFilesListFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query> {

    /**
     * Replaced with a new instance each time the live query reports rows, so anything set on an
     * old adapter is lost.
     */
    AttachedFilesAdapter attachmentAdapter;
    /**
     * Assigned on the loader's background thread, then started in onResume and stopped in onStop;
     * it stays null if building the query failed.
     */
    LiveQuery liveQuery;
    ArrayList<AttachedFileDetails> fileList;
    String relatedUuid;
    LinearLayout fileLayout;
    Uri localUri;
    ProgressWheel progressWheel;
    CustomListDialog.Builder optionsBuilder;
    CustomListDialog optionsDialog;
    Event event;
    private FragmentActivity activity;
    public String selectedUuid;
    ListView listView;
    String contentType;
    Uri fileUri;
    /**
     * Size used for the upload limit; uploadSelectedFile divides it by 1024 and rejects anything
     * above 30, and rejects exactly zero.
     */
    double fileSizeKb;
    String fileName;
    /**
     * Name the user typed in the filename dialog, or a drawn image's name without its extension;
     * the camera path builds fileName from it.
     */
    String baseFileName;
    String attachmentType;
    /**
     * contentType split at the slash, for example "image/jpeg" becomes ["image", "jpeg"]; index 1
     * is used as the subtype.
     */
    String[] mimeParts;
    /**
     * Reset at the start of processSelectedFile and set by uploadSelectedFile; onActivityResult
     * reads it right after the call to decide whether to copy the file.
     */
    boolean uploadTooLarge;
    /**
     * Target document for the next upload; when it is null, uploadSelectedFile creates a new
     * document, so the menu buttons clear it before each new attachment.
     */
    Document document;
    TextView statusView;
    TextView errormessageView;
    FloatingActionsMenu floatingMenu;
    /**
     * Set only by updatedrawoverImage; it makes updateDocument attach the stream itself, and
     * uploadSelectedFile clears it instead of saving a second revision.
     */
    boolean fromDrawOver;
    /**
     * Checked by handler message 1006 so the image options dialog is not shown for a file opened
     * in the gallery.
     */
    boolean openedInGallery;
    /**
     * Static, so it is shared by every instance of this fragment and outlives any one of them.
     */
    public static AttachedFileDetails selectedFile;
    private ProgressDialog progressDialog = null;
    LinearLayout progress_linear;
    View dividerView;

    /**
     * Kept so that cancelling the progress dialog (message 1003) can interrupt the extraction in
     * progress.
     */
    private Thread downloadThread;
    /**
     * Created on the first remote download and released in onDestroy.
     */
    private ThinDownloadManager downloadManager;
    String storedFileName;
    String fileType;
    String filePath;
    String mimeType;
    /**
     * Caption of the last handled draw-over event; an event carrying the same caption again is
     * ignored.
     */
    String lastDrawUuid = "";

    private MediaRecorder mediaRecorder = null;
    public static String confirmDeleteTag = "CONFIRM_DELETE";

    /**
     * The three request codes are distinct so onRequestPermissionsResult can tell which prompt
     * answered.
     */
    int audioPermissionRequest = 0;
    int storagePermissionRequest = 1;
    int cameraPermissionRequest = 2;

    public AttachedFilesListFragment() {
        this.baseFileName = "";
        this.uploadTooLarge = false;
        this.fromDrawOver = false;
        this.openedInGallery = false;
    }

    /**
     * The arguments go into the fragment's Bundle, so onCreate can read them again when the
     * fragment is recreated.
     */
    public static AttachedFilesListFragment newInstance(String relatedUuid, String type) {
        AttachedFilesListFragment f = new AttachedFilesListFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    /**
     * Same as the two-argument form, plus a Parcelable Event that onCreate uses to pick the screen
     * title.
     */
    public static AttachedFilesListFragment newInstance(String relatedUuid, String type, Event event) {
        AttachedFilesListFragment f = new AttachedFilesListFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        args.putString("type", type);
        args.putParcelable("event", event);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so fields such as fileUri and document, across a configuration
        // change of the host activity.
        setRetainInstance(true);

        if (getArguments() != null) {
            this.relatedUuid = getArguments().getString("related_uuid");
            this.attachmentType = getArguments().getString("type");
            this.event = getArguments().getParcelable("event");
            if (this.event != null) {
                // Only event types 2 and 3 change the title, to the estimate and job strings; any
                // other type leaves the activity title as it is.
                int id = this.event.eventType;
                if (id == 2) {
                    this.activity.setTitle(R.string.estimate_event);
                } else if (id == 3) {
                    this.activity.setTitle(R.string.job_event);
                }
            }
        }
        this.downloadThread = null;
        this.progressDialog = null;
        // The bus registration happens here and again in onResume, and only onDestroy unregisters.
        AndroidBusProvider.getInstance().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.attached_files_listview, container, false);
        listView = (ListView) v.findViewById(R.id.generic_listview);
        progressWheel = (ProgressWheel) v.findViewById(R.id.progress_wheel);
        errormessageView = (TextView) v.findViewById(R.id.status_message);
        statusView = (TextView) v.findViewById(R.id.message);
        progress_linear = (LinearLayout) v.findViewById(R.id.loading_panel);
        // fileLayout is looked up only on tablets and stays null elsewhere, so every later use of
        // it is guarded by the same isTablet check.
        if (GeneralMethods.isTablet(activity)) {
            this.fileLayout = (LinearLayout) v.findViewById(R.id.fileLayout);
        }
        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or empty audio result returns silently, with no message.
        if (requestCode == this.audioPermissionRequest) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            GenericCreateFilenameFragement.newInstance(3, this.activity.getString(R.string.attach_header)).show(activity.getFragmentManager(), "dialog");
        } else if (requestCode != this.storagePermissionRequest) {
            if (requestCode == this.cameraPermissionRequest) {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.camerapermission_denied), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    GenericCreateFilenameFragement.newInstance(2, this.activity.getString(R.string.attach_header)).show(activity.getFragmentManager(), "dialog");
                    return;
                }
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The storage prompt comes first in the photo flow, so once it is granted the camera
            // permission may still be missing and is requested in turn.
            if (ContextCompat.checkSelfPermission(this.activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.CAMERA"}, this.cameraPermissionRequest);
            } else {
                GenericCreateFilenameFragement.newInstance(2, this.activity.getString(R.string.attach_header)).show(activity.getFragmentManager(), "dialog");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidBusProvider.getInstance().register(this);
        // Restarts the live query that onStop stopped, so changes made while the fragment was
        // hidden reach the list.
        if (liveQuery != null) {
            liveQuery.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.liveQuery != null) {
            this.liveQuery.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AndroidBusProvider.getInstance().unregister(this);
        // Releases the download manager's workers; a later tap creates a new manager.
        if (downloadManager != null) {
            downloadManager.release();
            downloadManager = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupFloatingMenuItems(view);
        // Starts with an empty adapter so the list has one before the first query result arrives.
        this.fileList = new ArrayList();
        this.attachmentAdapter = new AttachedFilesAdapter(this.activity, this.fileList, this.fileList.size());
        this.listView.setAdapter(this.attachmentAdapter);

        // Without read permission the error panel is shown, the list is hidden, and the method
        // returns before the listeners and loader are set, so no query runs.
        if (!PermissionsHelper.canRead(this.activity, this.attachmentType)) {
            GeneralMethods.showViews(progress_linear, errormessageView, statusView, dividerView);
            if (GeneralMethods.isTablet(this.activity)) {
                this.fileLayout.setVisibility(View.GONE);
            } else {
                this.listView.setVisibility(View.GONE);
            }
            this.errormessageView.setText(this.activity.getResources().getString(R.string.user_permission_error));
            this.progressWheel.setVisibility(View.GONE);
            return;
        }

        try {
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnItemLongClickListener(itemLongClickListener);
        } catch (Exception e) {
            Bugsnag.notify(e);
            Toast.makeText(activity, activity.getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
        }
        // Loader id 12 is the same id that onLoadFinished destroys once the live query exists.
        getLoaderManager().initLoader(12, null, this).startLoading();
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // Builds a query on the combined customer view, keyed by the pair of relatedUuid and the
        // file view name, turns it into a live query with changeListener and starts it. It returns
        // the live query, or the previous value, which may be null, if anything throws.
        Loader<Query> viewloader = new AsyncTaskLoader<Query>(this.activity) {
            @Override
            public Query loadInBackground() {
                try {
                    String viewName = CombinedCustomerView.getCombinedCustomerViews();
                    Query query = App.getDatabase().getExistingView(viewName).createQuery();
                    query.setKeys(GeneralMethods.makeStringPairKey(relatedUuid, CombinedCustomerView.fileViews));
                    liveQuery = query.toLiveQuery();
                    liveQuery.addChangeListener(changeListener);
                    liveQuery.start();
                } catch (Exception e) {
                    // Failures happen on the loader thread, so the toast is posted to the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
                        }
                    });
                    Bugsnag.notify(e);
                }
                return liveQuery;
            }
        };

        // AsyncTaskLoader does not start loadInBackground on its own; forceLoad triggers it.
        viewloader.forceLoad();
        return viewloader;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        // Once loadInBackground has started the live query, the loader is no longer needed; the
        // live query keeps delivering rows through changeListener.
        getLoaderManager().destroyLoader(12);
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * A tap takes one of three routes. Images (jpg, jpeg, png) go to the gallery. Other files open
     * from the cached copy if it exists. Otherwise the document's attachment stream is extracted
     * by DownloadThread, or, when online, the file is downloaded from its stored path.
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Map<String, Object> properties;
            MimeTypeMap mimemap = MimeTypeMap.getSingleton();
            try {
                // The tapped item is stored in the static selectedFile, which the options dialog
                // and the later steps read.
                selectedFile = (AttachedFileDetails) parent.getItemAtPosition(position);
                fileName = selectedFile.getFilename();
                fileType = selectedFile.getFiletype();
            } catch (Exception e) {
            }

            // The extension check ignores case, so "JPG" and "Png" also open in the gallery.
            if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpeg") || fileType.equalsIgnoreCase("png")) {
                openedInGallery = true;
                Intent intent = new Intent(activity, GalleryViewActivity.class);
                intent.putExtra("uuid", selectedFile.getUuid());
                intent.putExtra("related_uuid", relatedUuid);
                intent.putExtra("selected_pos", position);
                startActivity(intent);
            } else {
                openedInGallery = false;
                InputStream inputstream = null;
                try {
                    filePath = selectedFile.getFilepath();
                    // A pcm recording is treated as wav: both the item's type and its name change
                    // before the attachment lookup. String.replace swaps every "pcm" in the name,
                    // so "memo.pcm" becomes "memo.wav".
                    if (selectedFile.getFiletype().equalsIgnoreCase("pcm")) {
                        selectedFile.setFiletype("wav");
                        fileName = selectedFile.getFilename().replace("pcm", "wav");
                        selectedFile.setFilename(fileName);
                    }
                    Document doc = App.getDatabase().getExistingDocument(selectedFile.getUuid());
                    // The attachment is looked up by file name in the current revision; the result
                    // is null when the revision has no attachment under that name.
                    Attachment attachment = doc.getCurrentRevision().getAttachment(fileName);
                    if (attachment != null) {
                        inputstream = attachment.getContent();
                    }
                    // The cached copy is named after the document, not the display name; for uuid
                    // "abc" and type "wav" the path is rootDirectory/abc.wav.
                    storedFileName = selectedFile.getUuid() + "." + selectedFile.getFiletype();
                    Uri result = Uri.parse(Files.rootDirectory+"/" + storedFileName);
                    File file = new File(Files.rootDirectory, storedFileName);
                    File fileout = new File(result.toString());
                    localUri = Uri.fromFile(file);
                    // The result is null for an extension the platform MIME map does not know; the
                    // view intent then carries a null type.
                    mimeType = mimemap.getMimeTypeFromExtension(selectedFile.getFiletype());
                    // An existing cached copy is opened directly, with no extraction or network.
                    if (fileout.exists()) {
                        if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpeg") || fileType.equalsIgnoreCase("png")) {
                            optionsBuilder = new CustomListDialog.Builder(activity, R.string.choose_options, R.array.files_list);
                            optionsBuilder.itemColorRes(R.color.default_blue);
                            optionsDialog = optionsBuilder.build();
                            optionsDialog.show();
                            optionsDialog.setListClickListener(optionsListener);
                        } else {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            intent.setDataAndType(localUri, mimeType);
                            // Grants the viewer app read access to the Uri it is handed.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                Toast.makeText(activity, "No Application Available to View " + selectedFile.getFiletype(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (inputstream != null) {
                        // Hands the attachment stream, the cached name, the size and both types to
                        // DownloadThread, which receives this fragment; progress then arrives as
                        // messages to handler.
                        downloadThread = new DownloadThread(AttachedFilesListFragment.this, inputstream, storedFileName, selectedFile.getFilesize(), mimeType, fileType);
                        downloadThread.start();
                    } else {
                        // Neither a cached copy nor attachment content exists, so the file can
                        // only come from the network.
                        localUri = Uri.fromFile(file);
                        ConnectionDetector cd = new ConnectionDetector(activity);
                        if (cd.isConnected()) {

                            if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpeg") || fileType.equalsIgnoreCase("png")) {

                                // An image in this branch is shown from the URL stored in the
                                // document's "location" property; an empty or missing location
                                // stops with a toast.
                                properties = doc.getProperties();
                                if (properties != null) {
                                    String location = (String) properties.get("location");
                                    if (DBHelper.nullToEmpty(location).equals("")) {
                                        Toast.makeText(activity, activity.getString(R.string.error_invalid_location), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent intent = new Intent(activity, OpenAttachedFileActivity.class);
                                    intent.putExtra("url", location);
                                    intent.putExtra("file_type", fileType);
                                    startActivity(intent);


                                }
                            } else {
                                String progressTitle = activity.getString(R.string.download_files);
                                String progressMessage = activity.getString(R.string.download_description_files);
                                // An indeterminate spinner stays up until DownloadProgressListener
                                // dismisses it or changes its text.
                                progressDialog = new ProgressDialog(activity);
                                progressDialog.setTitle(progressTitle);
                                progressDialog.setMessage(progressMessage);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setIndeterminate(true);
                                progressDialog.show();

                                DefaultRetryPolicy downloadPolicy = new DefaultRetryPolicy();
                                // The download source is the item's stored file path, parsed as a
                                // Uri; the destination is localUri in Files.rootDirectory.
                                Uri uri = Uri.parse(filePath);
                                File dir = new File(Files.rootDirectory);
                                // mkdir creates only the last directory level, so this relies on
                                // the parent of Files.rootDirectory already existing.
                                if (!dir.exists()) {
                                    dir.mkdir();
                                }


                                DownloadProgressListener listener = new DownloadProgressListener();
                                if (downloadManager == null) {
                                    downloadManager = new ThinDownloadManager(4);
                                }
                                ThinDownloadManager queueAttach = downloadManager;
                                // The "Download1" context string is what onDownloadComplete shows
                                // in its message.
                                DownloadRequest task = new DownloadRequest(uri)
                                        .setDestinationURI(localUri)
                                        .setPriority(DownloadRequest.Priority.HIGH)
                                        .setRetryPolicy(downloadPolicy)
                                        .setDownloadContext("Download1")
                                        .setStatusListener(listener);
                                queueAttach.add(task);
                            }
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception error) {
                    // Any exception in the open or download setup is reported, and the user sees a
                    // generic download error.
                    Bugsnag.notify(error);
                    Toast.makeText(activity, activity.getString(R.string.error_download_attachment), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Callbacks from ThinDownloadManager for the remote download; each writes to the
     * progressDialog created just before the request was queued.
     */
    class DownloadProgressListener implements DownloadStatusListenerV1 {
        @Override
        public void onDownloadFailed(DownloadRequest task, int errorCode, String errorMsg) {
            int downloadId = task.getDownloadId();
            progressDialog.setMessage("Download1 id: " + downloadId + " Failed: ErrorCode " + errorCode + ", " + errorMsg);
            progressDialog.setProgress(0);
        }

        @Override
        public void onDownloadComplete(DownloadRequest task) {
            int downloadId = task.getDownloadId();
            progressDialog.setMessage(task.getDownloadContext() + " id: " + downloadId + " Completed");
            dismissProgressDialog();
            try {
                if (localUri != null) {
                    // The MIME type is recomputed from the destination's extension, so fileType
                    // now holds a value such as "application/pdf" until the next tap sets it
                    // again.
                    fileType = getMimeTypeFromUrl(localUri.toString());
                }
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(localUri, fileType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "No app found that can handle file type " + fileType, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onProgress(DownloadRequest task, long total, long soFar, int progress) {
            task.getDownloadId();
            progressDialog.setProgress(progress);
            progressDialog.setMessage(progress + "%  " + formatProgress(progress, total));
        }
    }


    /**
     * Safe to call when no dialog exists; clearing the field makes handler message 1002 ignore
     * later progress updates.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * In-memory or resolver stream holding the bytes of the file being uploaded, read by
     * uploadSelectedFile and, for drawn images, by updateDocument.
     */
    InputStream contentStream = null;


    /**
     * A null message is ignored, so callers can pass a possibly missing string.
     */
    public void showMessage(String message) {
        if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Computes the bytes done as progress × total / 100 and picks a unit from total: at least
     * 1,000,000 gives MB, at least 1,000 gives "Kb", anything less gives plain bytes. With
     * progress 25 and total 4,000 the result is "1.0/4.0Kb". String.format uses the default
     * locale, so the decimal separator can be a comma.
     */
    public static String formatProgress(int progress, long total) {
        long position = (progress * total) / 100;
        if (total >= 1000000) {
            return (String.format("%.1f", position / 1000000f))
                    + "/"
                    + (String.format("%.1f", total / 1000000f)) + "MB";
        } else if (total >= 1000) {
            return (String.format("%.1f", position / 1000f))
                    + "/"
                    + (String.format("%.1f", total / 1000f))
                    + "Kb";

        } else
            return (position) + "/" + (total);
    }

    /**
     * Receives download messages and runs them on the thread that created this fragment. 1000 and
     * 1004 open a progress dialog, 1002 moves the progress bar, 1003 cancels, 1001 and 1005
     * dismiss the dialog, and 1006 ends an extraction.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    // Messages without a String obj are ignored, since obj holds the file name
                    // shown in the dialog.
                    if (msg == null || msg.obj == null || !(msg.obj instanceof String))
                        break;
                    // arg1 carries the maximum for the horizontal progress bar; message 1002 later
                    // sets the current value through its own arg1.
                    int max = msg.arg1;
                    String name = (String) msg.obj;
                    String message = activity.getString(R.string.download_files);
                    String messageDesc = activity.getString(R.string.download_description_files) + " " + name;
                    dismissProgressDialog();
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setTitle(message);
                    progressDialog.setMessage(messageDesc);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setProgress(0);
                    progressDialog.setMax(max);
                    // Cancelling the dialog posts message 1003 back to this handler, which
                    // interrupts the download thread.
                    progressDialog.setCancelMessage(Message.obtain(this, 1003));
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                    break;
                }

                case 1002: {
                    // Progress that arrives after the dialog is dismissed is dropped.
                    if (progressDialog == null)
                        break;
                    int progress = msg.arg1;
                    progressDialog.setProgress(progress);
                    break;
                }

                case 1003: {
                    if (downloadThread != null) {
                        downloadThread.interrupt();
                    }
                    dismissProgressDialog();
                    showMessage(activity.getString(R.string.download_cancell));
                    break;
                }

                case 1005: {
                    // Closes the dialog and shows the String in obj as a toast.
                    if (msg == null || msg.obj == null || !(msg.obj instanceof String)) {
                        break;
                    }
                    String name = (String) msg.obj;
                    dismissProgressDialog();
                    showMessage(name);
                    break;
                }

                case 1001: {  /// dismiss
                    dismissProgressDialog();
                    break;
                }
                case 1004: {
                    if (msg == null || msg.obj == null || !(msg.obj instanceof String)) {
                        break;
                    }
                    String name = (String) msg.obj;
                    // Names longer than 16 characters are cut to their first 15 plus "...", so a
                    // 20-character name becomes 18 characters; a name of exactly 16 is kept whole.
                    if (name.length() > 16) {
                        name = name.substring(0, 15) + "...";
                    }
                    String message = activity.getString(R.string.download_files);
                    String messageDesc = activity.getString(R.string.download_description_files) + " " + name;
                    dismissProgressDialog();
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setTitle(message);
                    progressDialog.setMessage(messageDesc);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelMessage(Message.obtain(this, 1003));
                    progressDialog.show();
                    break;
                }

                case 1006: {
                    // After extraction the options dialog appears only for image types not already
                    // shown in the gallery.
                    dismissProgressDialog();
                    if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpeg") || fileType.equalsIgnoreCase("png")) {
                        if (!openedInGallery) {
                            optionsBuilder = new CustomListDialog.Builder(activity, R.string.choose_options, R.array.files_list);
                            optionsBuilder.itemColorRes(R.color.default_blue);
                            optionsDialog = optionsBuilder.build();
                            optionsDialog.show();
                            optionsDialog.setListClickListener(optionsListener);
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Handles the image options dialog; the positions refer to entries of R.array.files_list.
     * Position 0 opens the drawing screen, 1 opens the cached file in a viewer, and 2 does
     * nothing.
     */
    CustomListDialog.ListClickListener optionsListener = new CustomListDialog.ListClickListener() {
        @Override
        public void onListItemSelected(int which, String[] values, String value
        ) {
            switch (which) {
                case 0: {
                    Intent intent = new Intent(activity, DrawOverImageActivity.class);
                    // The key for the cached file's Uri is the value of Files.rootDirectory
                    // itself, so the drawing screen must read it with that same key.
                    intent.putExtra(Files.rootDirectory, localUri.toString());
                    intent.putExtra("name", storedFileName);
                    intent.putExtra("filename", selectedFile.getFilename());
                    intent.putExtra("uuid", selectedFile.getUuid());
                    intent.putExtra("mime_type", selectedFile.getFiletype());
                    intent.putExtra("obj", selectedFile);
                    startActivity(intent);
                    break;
                }
                case 1: {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(localUri, mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(activity, "No Application Available to View " + selectedFile.getFiletype(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2: {
                    break;
                }
                default: {
                }
            }
        }
    };

    /**
     * A long press stores the item in selectedFile and its uuid in selectedUuid, which
     * moveToRecyclingBin reads later. With delete permission it opens a confirmation dialog tagged
     * confirmDeleteTag. Returning true consumes the press, so no normal click follows.
     */
    OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            selectedFile = (AttachedFileDetails) parent.getItemAtPosition(position);
            selectedUuid = selectedFile.getUuid();
            if (PermissionsHelper.canDelete(activity, attachmentType)) {
                CustomersDialogFragment.newInstance(selectedFile.getUuid(), activity.getString(R.string.confirm_dialog_item_delete), confirmDeleteTag, attachmentType).show(activity.getSupportFragmentManager(), "dialog");
            } else {
                Toast.makeText(activity, activity.getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
            }
            return true;
        }
    };


    /**
     * The Uri must be a file Uri, since the File is built from its path. createNewFile leaves an
     * existing file untouched. The FileProvider authority is the package name plus ".provider".
     * Any failure on the way is caught by the outer catch and only printed.
     */
    public static void saveBitmapToFile(Context context, Uri fileUri) {
        try { // registers the image with the media scanner and recompresses it in place
            // Create a new Intent with the action
            // set to scan the file just created
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // Get the File object from the Uri provided as an argument to the method
            File copiedPhotoFile = new File(fileUri.getPath());
            try {
                copiedPhotoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Add the file to the Intent
            // as a Uri
            mediaScanIntent.setData(FileProvider.getUriForFile(context, context.getPackageName()+".provider", copiedPhotoFile));
            // Send the broadcast
            context.sendBroadcast(mediaScanIntent);
            if (copiedPhotoFile.exists()) {
                // Reloads the image scaled through GeneralMethods and overwrites the same file
                // with JPEG quality 50, shrinking camera and drawn images before upload.
                Bitmap bm = GeneralMethods.loadScaledBitmap(context, fileUri);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(copiedPhotoFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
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
     * Saves one picked or captured file as an attachment. It chooses the document, reads the name
     * and size, applies the size checks, opens the content stream, writes metadata through
     * updateDocument, and then saves the attachment in a second revision unless the file came from
     * drawing.
     */
    private void uploadSelectedFile(String url, int from, String name) {

        // A new document is made when none is set, or when the selected item has an empty uuid;
        // otherwise the document already set is reused, for example the one found by
        // updatedrawoverImage.
        if (this.document == null) {

            this.document = App.getDatabase().createDocument();
        } else if ((this.selectedFile != null) && (DBHelper.nullToEmpty(this.selectedFile.getUuid()).equals(""))) {

            this.document = App.getDatabase().createDocument();
        }
        if (url.startsWith("content://")) {

            Cursor cursor = null;
            try {
                // The query reads this.fileUri, not the url argument; url only chooses this
                // branch, so callers must set fileUri first.
                cursor = activity.getContentResolver().query(this.fileUri, null, null, null, null);
                if ((cursor != null) && (cursor.moveToFirst())) {

                    this.fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    // A non-empty name argument replaces the display name reported by the
                    // provider, as the draw-over flow does.
                    if (!DBHelper.nullToEmpty(name).equals("")) {
                        this.fileName = name;
                    }
                    if (from == 2) {

                        String tempPath = getFilePathFromUri(this.fileUri);
                        File file = new File(tempPath);
                        this.fileSizeKb = file.length();
                        if (!this.baseFileName.equals("")) {
                            this.fileName = (this.baseFileName + "." + this.mimeParts);
                        }
                    } else {
                        // The provider's _size column is in bytes; dividing by 1024 gives
                        // kilobytes, for example 2,097,152 becomes 2048.0.
                        this.fileSizeKb = Double.parseDouble(cursor.getString(cursor.getColumnIndex("_size"))) / 1024.0D;
                    }
                }
            } catch (Exception e) {
                Log.d("AttachedfilesListFragment", "Error getting on file details to upload on couchbase");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // A size still at 0.0 means no size could be read, so nothing is uploaded.
        if (this.fileSizeKb == 0.0D) {
            Toast.makeText(this.activity, this.activity.getString(R.string.error_upload_image), Toast.LENGTH_LONG).show();
            return;
        }

        // The limit is checked as fileSizeKb / 1024 > 30: 31,744 gives 31 and is rejected, while
        // 30,720 gives exactly 30 and is accepted.
        if (this.fileSizeKb / 1024.0D > 30.0D) {
            this.uploadTooLarge = true;
            Toast.makeText(this.activity, this.activity.getString(R.string.error_upload_files), Toast.LENGTH_LONG).show();
        } else {

            try {
                if (from == 2) {

                    // Camera images are decoded and recompressed to JPEG quality 70 in memory, and
                    // the bytes become the upload stream.
                    Bitmap bitmap = BitmapFactory.decodeFile(this.fileUri.getPath());
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                    this.contentStream = new ByteArrayInputStream(bos.toByteArray());
                } else {
                    this.contentStream = this.activity.getContentResolver().openInputStream(this.fileUri);
                }
                updateDocument();
                try {

                    if (!this.fromDrawOver) {

                        // The revision is created from the document as re-read after
                        // updateDocument saved, so it builds on that metadata revision and adds
                        // shouldProcess and the attachment.
                        UnsavedRevision newRev = App.getDatabase().getDocument(this.document.getId()).getCurrentRevision().createRevision();
                        Map<String, Object> userProperties = newRev.getProperties();
                        userProperties.put("shouldProcess", true);
                        newRev.setAttachment(this.fileName, this.contentType, this.contentStream);
                        newRev.save();
                    } else {
                        // For drawn images updateDocument already attached the stream, so only the
                        // flag is cleared, ready for the next upload.
                        this.fromDrawOver = false;
                    }
                }

                catch (Exception e) {
                    Log.d("AttachedfilesListFragment", String.valueOf(e.getMessage()));
                    Toast.makeText(this.activity, this.activity.getString(R.string.error_attach_files), Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                Toast.makeText(this.activity, this.activity.getString(R.string.error_attach_files), Toast.LENGTH_LONG).show();
                Bugsnag.notify(e);
            }
        }
    }

    /**
     * Writes the upload's metadata through Document.update, which may run the callback again if
     * the save conflicts. Returning true asks Couchbase Lite to save the new revision.
     */
    public void updateDocument() {
        try {
            this.document.update(new Document.DocumentUpdater() {
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = null;

                    // Drawn images only refresh the sync metadata and size; every other upload
                    // gets a full base record plus attachment properties that link it to
                    // relatedUuid.
                    if (fromDrawOver) {
                        properties = DBHelper.buildSyncMetadata(activity, false, false);
                    } else {
                        properties = DBHelper.createBaseRecord(activity, attachmentType, false, false);
                    }

                    Map<String, Object> fileDetails = new HashMap();
                    if (fromDrawOver) {
                        fileDetails.put("size", fileSizeKb);
                        fileDetails.putAll(properties);
                    } else {
                        fileDetails = DBHelper.putAttachmentProperties(document.getId(), relatedUuid, contentType, fileName, fileSizeKb, properties);
                    }

                    Map<String, Object> updatedProperties = newRevision.getUserProperties();
                    updatedProperties.putAll(fileDetails);

                    try {
                        // Removes any attachment already stored under this name, so a new one
                        // replaces it; the exception thrown when none exists is ignored.
                        newRevision.removeAttachment(fileName);
                    } catch (Exception e) {

                    }


                    // Drawn images get their shouldProcess flag, name and attachment in this same
                    // revision, since uploadSelectedFile does not add a second one for them.
                    if (fromDrawOver) {
                        updatedProperties.put("shouldProcess", true);
                        updatedProperties.put("name", fileName);
                        newRevision.setAttachment(fileName, contentType, contentStream);
                    }

                    newRevision.setUserProperties(updatedProperties);
                    try {
                        Toast.makeText(activity, activity.getString(R.string.success_upload_attachment), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }

                    return true;
                }

            });
        } catch (Exception e) {
            Log.d("AttachedfilesListFragment", e.getMessage());
        }
    }

    /**
     * Opens the system picker for any openable file type with multiple selection allowed; the
     * result comes back to onActivityResult under request code 1, either as a single Uri or as
     * ClipData.
     */
    void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    /**
     * Creates a new document and a cache file named after its id, then lets the camera write to
     * that file through a FileProvider Uri (request code 2). If the file cannot be created the
     * camera is not started.
     */
    void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File targetFile = null;
        try {
            targetFile = createTargetFile(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (targetFile != null) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".provider", targetFile));
            this.startActivityForResult(takePictureIntent, 2);
        }
    }

    /**
     * Creates the cache file for an upload and points fileUri at it with a "file:" prefix. With
     * true it also creates a new document and uses ".jpeg". With false it reuses the current
     * document and takes the extension after the last dot of fileName, so "report.final.pdf" gives
     * "pdf". A name with no dot yields the whole name as its extension.
     */
    private File createTargetFile(boolean newDocument) throws IOException {
        File targetFile = null;
        File dir = new File(Files.rootDirectory);
        if (!dir.exists()) {
            dir.mkdir();
        }
        if (newDocument) {
            this.document = App.getDatabase().createDocument();
            targetFile = GeneralMethods.createTempFile(document.getId(), ".jpeg", dir);
        } else {
            // Requires document to be set already; in the picker flow uploadSelectedFile has
            // created or reused it before this call.
            String documentId = document.getId();
            String extension = this.fileName.substring(this.fileName.lastIndexOf('.') + 1);
            targetFile = GeneralMethods.createTempFile(documentId, "." + extension, dir);
        }
        this.fileUri = Uri.parse("file:" + targetFile.getAbsolutePath());
        return targetFile;
    }


    /**
     * Asks the content resolver for the media DATA column and returns that path. When the cursor
     * is null or the lookup throws, it falls back to the Uri's own path. A null Uri returns null.
     */
    public String getFilePathFromUri(Uri uri) {

        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.activity.managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } catch (Exception e) {
            }
        }
        return uri.getPath();
    }

    /**
     * Maps a URL's extension to a MIME type, treating an empty extension as "jpeg", so an
     * extensionless path gives "image/jpeg". "file:/x/a.pdf" gives "application/pdf"; an extension
     * the platform map does not know gives null.
     */
    public static String getMimeTypeFromUrl(String url) {

        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (DBHelper.nullToEmpty(extension).equals("")) {
            extension = "jpeg";
        }
        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = this.activity;
        // A cancelled picker or camera does nothing.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == 1) { // files chosen with the picker
                    // A single pick arrives in getData; several picks arrive in getClipData
                    // instead, handled below.
                    if (data.getData() != null) {
                        this.fileUri = data.getData();
                        // lets process the selected file

                        processSelectedFile(this.fileUri, 1, "");
                        // The copy into the local cache runs whenever the size flag is clear, and
                        // is named by createTargetFile after the current document; it also
                        // replaces fileUri with that cache file.
                        if (this.uploadTooLarge) {

                            Toast.makeText(this.activity, this.activity.getString(R.string.error_upload_files), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                String fileUri = ImageFilePath.getPath(this.activity, this.fileUri);
                                if (!DBHelper.nullToEmpty(fileUri).equals("")) {
                                    File source = new File(fileUri);
                                    File target = createTargetFile(false);
                                    GeneralMethods.copyFileOrDirectory(source, target);
                                }
                                AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());
                            } catch (Exception e) {
                                GeneralMethods.logException(e, this.activity);
                            }
                        }
                    } else if (data.getClipData() != null) {

                        ClipData mClipData = data.getClipData();
                        ArrayList < Uri > mArrayUri = new ArrayList < > ();
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            mArrayUri.add(uri);
                        }
                        for (int i = 0; i < mArrayUri.size(); i++) {

                            // Clearing document before each item makes uploadSelectedFile create a
                            // separate document per picked file.
                            document = null;
                            this.fileUri = mArrayUri.get(i);
                            processSelectedFile(this.fileUri, 1, "");
                            if (this.uploadTooLarge) {

                                Toast.makeText(this.activity, this.activity.getString(R.string.error_upload_files), Toast.LENGTH_LONG).show();
                                // An oversized file stops the loop, so the remaining picked files
                                // are not processed.
                                return;

                            } else {
                                try {

                                    String fileUri = ImageFilePath.getPath(this.activity, this.fileUri);
                                    if (!DBHelper.nullToEmpty(fileUri).equals("")) {
                                        File source = new File(fileUri);
                                        File target = createTargetFile(false);
                                        GeneralMethods.copyFileOrDirectory(source, target);
                                    }
                                    AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());
                                } catch (Exception e) {
                                    GeneralMethods.logException(e, this.activity);
                                }
                            }
                        }
                        Log.v("LOG_TAG", "Selected Images" + mArrayUri.size());
                    }
                } else if (requestCode == 2) { // photo taken with camera
                    try {
                        // The captured image is first shrunk in place, then uploaded with from = 2
                        // so it is recompressed and named after baseFileName.
                        saveBitmapToFile(activity, this.fileUri);
                        processSelectedFile(this.fileUri, 2, "");

                        AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());
                    } catch (Exception e) {
                        Bugsnag.notify(e);
                        Toast.makeText(this.activity, this.activity.getString(R.string.error_capture_image), Toast.LENGTH_SHORT).show();
                        GeneralMethods.logException(e, this.activity);
                    }
                }

            } catch (Exception e) {
                Toast.makeText(this.activity, this.activity.getString(R.string.error_create_files), Toast.LENGTH_SHORT).show();
                GeneralMethods.logException(e, this.activity);
                Bugsnag.notify(e);
            }
        }
    }

    /**
     * Works out the content type, the name and, for file Uris, the size. It then checks the type
     * against the allowed extensions and passes accepted files to uploadSelectedFile. from = 2
     * marks a camera image; any exception, including a missing content type, ends in a toast.
     */
    public void processSelectedFile(Uri file, int from, String name) {

        try {

            // Cleared first so a rejection from an earlier file does not carry over to this one.
            this.uploadTooLarge = false;
            String path = file.toString();
            File fileData = new File(path);

            if (from == 2) // image from camera
            {
                this.contentType = getMimeTypeFromUrl(path);

            } else if (path.startsWith("content://")) {

                this.contentType = this.activity.getContentResolver().getType(file);
            }

            // The camera Uri built by createTargetFile also starts with "file:", so this block
            // runs for it too and replaces the type taken from the extension; the camera file name
            // is rebuilt below.
            if (path.startsWith("file:/")) {
                try {
                    this.fileName = fileData.getName();
                    this.contentType = MimeUtils.getMimeType(this.fileName);

                    String tempPath = getFilePathFromUri(file);
                    File tempFile = new File(tempPath);
                    // length() is in bytes; the next line turns it into kilobytes, for example
                    // 51,200 bytes becomes 50.0.
                    this.fileSizeKb = tempFile.length();
                    this.fileSizeKb /= 1024.0D;
                } catch (Exception e) {

                    Log.d("AttachedfilesListFragment", "Error getting on file size");
                }
            }

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String ext = mime.getExtensionFromMimeType(this.contentType);
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(path);
            // A null contentType throws here and ends in the catch below; a type without a slash
            // makes the index-1 reads that follow throw.
            this.mimeParts = this.contentType.split("/");

            if (from == 2) // image from camera
            {
                // The camera file name is the typed base name plus the MIME subtype: "receipt"
                // with "image/jpeg" becomes "receipt.jpeg".
                this.fileName = (this.baseFileName + "." + this.mimeParts[1]);
            }

            ArrayList < String > fileExtensions = DBHelper.getFileExtensions(this.activity);

            // The platform gives "audio/midi" no extension match under the allowed list's "mid",
            // so the subtype is mapped to it here.
            if (this.mimeParts[1].equalsIgnoreCase("midi")) {
                ext = "mid";
            }
            // An empty allowed list accepts every file. Otherwise any one of the MIME extension,
            // the subtype or the URL extension must appear in the list.
            if (fileExtensions.size() != 0) {

                if ((!fileExtensions.contains(ext)) && (!fileExtensions.contains(this.mimeParts[1])) && (!fileExtensions.contains(fileExtension))) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.error_nonsuppoert_files), Toast.LENGTH_LONG).show();
                } else {
                    uploadSelectedFile(path, from, name);
                }
            } else {

                uploadSelectedFile(path, from, name);
            }
        } catch (Exception e) {
            Bugsnag.notify(e);
            Toast.makeText(this.activity, this.activity.getString(R.string.error_create_files), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * A soft delete: the document of the long-pressed item gets recyclingbin = 1 and fresh sync
     * metadata, and is not removed. With no database, no selection or no matching document,
     * nothing happens.
     */
    public void moveToRecyclingBin() {
        Document document;
        if (App.getDatabase() != null && this.selectedUuid != null) {
            document = App.getDatabase().getExistingDocument(this.selectedUuid);
        } else {
            document = null;
        }
        if (document != null) {
            try {
                document.update(new Document.DocumentUpdater() {
                    public boolean update(UnsavedRevision newRevision) {
                        Map<String, Object> properties = DBHelper.buildSyncMetadata(activity, true, false);
                        Map<String, Object> updatedProperties = newRevision.getUserProperties();
                        updatedProperties.put("recyclingbin", 1);
                        updatedProperties.putAll(properties);
                        newRevision.setUserProperties(updatedProperties);
                        return true;
                    }
                });
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void closeFloatingMenu(CloseFloatingMenuEvent event
    ) {
        // The menu collapses only while this fragment is visible.
        if (isVisible()) {
            if (this.floatingMenu != null) {
                this.floatingMenu.collapse();
            }
        }
    }

    /**
     * Reacts to the filename dialog, matched by the attach_header string in event.name. The name
     * is cleared on the shared event object, and event.id becomes the base file name. A count of 2
     * starts the camera; any other count opens the sound recorder for this record.
     */
    @Subscribe
    public void processtransferFilenameChangedEvent(TransferEvent event
    ) {

        if (this.activity != null && isAdded()) {
            try {
                if (event.name.equals(this.activity.getString(R.string.attach_header))) {
                    event.name = "";
                    this.baseFileName = event.id;

                    if (event.count == 2) {
                        takePhoto();
                    } else {
                        SoundRecordingFragment.newInstance(relatedUuid, attachmentType, event.id).show(getFragmentManager(), "dialog");
                    }
                }
            } catch (
                    Exception e) {

                Log.d("AttachedfilesListFragment", "Error getting on upload images");
            }
        }
    }

    /**
     * Saves an image returned from the drawing screen over an existing attachment. The caption
     * dedupes repeated events. The document is looked up by the value in event.fileType, and
     * this.fileType takes event.fileSize as the extension for the cache file.
     */
    @Subscribe
    public void updatedrawoverImage(TransferAttachedFileListEvent event
    ) {

        if (this.activity != null) {
            if (!event.caption.equals(this.lastDrawUuid)) {
                this.lastDrawUuid = event.caption;
                if (event.thumbnail != null) {

                    this.fromDrawOver = true;
                    this.document = App.getDatabase().getExistingDocument(event.fileType);

                    Bitmap bm = event.thumbnail;
                    this.fileType = event.fileSize;
                    String drawnFileName = event.fileName;
                    this.baseFileName = drawnFileName;
                    // The drawn file name must contain a dot: otherwise indexOf returns -1 and
                    // substring(0, -1) throws.
                    int index = drawnFileName.indexOf('.');
                    this.baseFileName = drawnFileName.substring(0, index);
                    try {

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                        // The bitmap, as JPEG quality 40, replaces any cached copy at
                        // rootDirectory/documentId.type, so the list and viewers see the drawn
                        // version.
                        File directory_Path = new File(Files.rootDirectory+"/" + this.document.getId() + "." + this.fileType);
                        if (directory_Path.exists()) {
                            directory_Path.delete();
                        }
                        directory_Path.createNewFile();
                        FileOutputStream fo = new FileOutputStream(directory_Path);
                        fo.write(stream.toByteArray());
                        fo.close();
                        this.fileUri = GeneralMethods.getFileUri(this.activity, directory_Path);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {

                        e.printStackTrace();

                    }
                    // The file is then shrunk again by saveBitmapToFile and uploaded with the
                    // event's file name as the name override; fromDrawOver set above makes
                    // updateDocument attach it.
                    saveBitmapToFile(this.activity, this.fileUri);
                    processSelectedFile(this.fileUri, 1, event.fileName);
                    AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());
                }
            }
        }
    }


    @Subscribe
    public void processDeleteEvent(DeleteEvent event) {
        // Only delete events carrying confirmDeleteTag act here; other delete events on the bus
        // are ignored.
        if ((this.activity != null) &&
                (event.itemId.equals(confirmDeleteTag))) {
            moveToRecyclingBin();
        }
    }

    /**
     * Wires the three floating menu buttons. Each clears document so the next upload gets a new
     * one. The photo button checks for a camera, then storage permission, then camera permission
     * before the filename dialog. The audio button checks record permission. The picker opens
     * directly.
     */
    public void setupFloatingMenuItems(View view) {
        Time t = new Time();

        int minutes = t.minute;
        if (minutes > 30) {
            t.hour += 1;
            t.minute = 0;
        } else if ((minutes > 0) && (minutes < 30)) {
            t.minute = 30;
        }
        this.floatingMenu = ((FloatingActionsMenu) view.findViewById(R.id.multiple_actions));
        FloatingActionButton takephotoButton = (FloatingActionButton) view.findViewById(R.id.takephotoButton);
        FloatingActionButton choosefromCameraButton = (FloatingActionButton) view.findViewById(R.id.choosefromCameraButton);
        FloatingActionButton recordAudioButton = (FloatingActionButton) view.findViewById(R.id.recordAudioButton);
        takephotoButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {

                if (AttachedFilesListFragment.this.isAdded()) {
                    AttachedFilesListFragment.this.document = null;
                    if (!AttachedFilesListFragment.this.activity.getPackageManager().hasSystemFeature("android.hardware.camera")) {
                        Toast.makeText(AttachedFilesListFragment.this.activity, AttachedFilesListFragment.this.activity.getString(R.string.error_no_camera), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int writePermissionCheck = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int cameraPermissionCheck = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
                    // Storage permission is requested before the camera;
                    // onRequestPermissionsResult then asks for the camera if it is still missing.
                    if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
                    } else if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, cameraPermissionRequest);
                    } else {
                        GenericCreateFilenameFragement.newInstance(2, AttachedFilesListFragment.this.activity.getString(R.string.attach_header)).show(AttachedFilesListFragment.this.activity.getFragmentManager(), "dialog");
                    }
                }
            }
        });
        recordAudioButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {

                AttachedFilesListFragment.this.document = null;
                int permissionCheck = ContextCompat.checkSelfPermission(AttachedFilesListFragment.this.activity, android.Manifest.permission.RECORD_AUDIO);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.RECORD_AUDIO}, audioPermissionRequest);
                } else {
                    GenericCreateFilenameFragement.newInstance(3, activity.getString(R.string.attach_header)).show(activity.getFragmentManager(), "dialog");
                }
            }
        });
        choosefromCameraButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {

                AttachedFilesListFragment.this.document = null;
                AttachedFilesListFragment.this.openFilePicker();
            }
        });
    }

    /**
     * Rebuilds the list on every live query change: it parses the rows, sorts them newest first
     * and swaps in a new adapter on the UI thread, since the listener is not guaranteed to run
     * there. For two items with times 200 and 100, the one at 200 comes first.
     */
    ChangeListener changeListener = new ChangeListener() {
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                QueryEnumerator enumerator = event.getRows();

                AttachedFileDetails attachedFileDetails = new AttachedFileDetails();
                fileList = attachedFileDetails.parseEnumerator(enumerator);

                Collections.sort(fileList, new Comparator<AttachedFileDetails>() {
                    public int compare(AttachedFileDetails e1, AttachedFileDetails e2) {
                        // The arguments are reversed (e2 before e1) to sort in descending time
                        // order.
                        return Long.compare(e2.getDateTime(), e1.getDateTime());
                    }
                });

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        attachmentAdapter = new AttachedFilesAdapter(activity, fileList, fileList.size());
                        listView.setAdapter(attachmentAdapter);

                        // An empty result shows the message panel and hides the list, or the file
                        // layout on tablets; any rows reverse that. The spinner is hidden in both
                        // cases.
                        if (attachmentAdapter.getCount() == 0) {
                            GeneralMethods.showViews(progress_linear, errormessageView, statusView, dividerView);
                            if (GeneralMethods.isTablet(activity)) {
                                fileLayout.setVisibility(View.GONE);
                            } else {
                                listView.setVisibility(View.GONE);
                            }

                        } else {
                            GeneralMethods.hideViews(progress_linear, errormessageView, statusView, dividerView);
                            if (GeneralMethods.isTablet(activity)) {
                                fileLayout.setVisibility(View.VISIBLE);
                            } else {
                                listView.setVisibility(View.VISIBLE);
                            }
                        }
                        progressWheel.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                // A failure while parsing or sorting leaves the previous list on screen and is
                // only logged.
                e.printStackTrace();


                GeneralMethods.logDebug("error in attached files query");
            }
        }
    };
}
