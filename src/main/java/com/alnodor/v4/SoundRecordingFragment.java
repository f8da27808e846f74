/*
 * Records microphone audio into a file under DBModel.Files.rootDirectory, draws its live level in
 * a VisualizerView, and on stop stores the recording as an attachment in a new Couchbase Lite
 * document. newInstance packs the related id, type and file name into arguments, and onViewCreated
 * reads them back. Taps on the record button normally alternate between toggleRecording(true) and
 * toggleRecording(false), guided by startNext. Stopping runs stopRecording, findRecordedFile,
 * attachFromUri, uploadAttachment and updateDocument in that order, each reading fields such as
 * mimeType, displayName and fileSizeKb that an earlier step filled. The cancel menu item stops and
 * releases the recorder and dismisses without saving.
 */
package com.alnodor.v4;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.common.AttachedFiles.Fragments.AttachedFilesListFragment;
import com.alnodor.v4.common.AttachedFiles.Model.MimeUtils;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SoundRecordingFragment extends BaseDialogFragment {

    private FragmentActivity  activity ;
    private MediaRecorder recorder = null;
    /**
     * True only between a successful recorder.start() and a stop or cancel. amplitudeUpdater
     * reschedules itself only while it is set.
     */
    private boolean recording = false;
    /**
     * Size of the chosen file in kilobytes. attachFromUri fills it for file: URIs and
     * uploadAttachment for content: URIs, and updateDocument writes it into the document.
     */
    double fileSizeKb = 0.0;
    boolean tooLarge = false;
    String mimeType, displayName,fileName,type,relatedUuid ;
    String[] mimeParts;
    private Handler handler;
    private TextView statusText;
    private TextView filenameText;
    VisualizerView visualizer;
    FloatingActionButton recordButton;
    Toolbar toolbar;
    Document document;
    /**
     * Argument passed to toggleRecording on the next tap: true starts and false stops. The click
     * handler inverts it after each call.
     */
    boolean startNext = true;
    View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopRecording();
        }
    };

    /**
     * Samples recorder.getMaxAmplitude() every 40 ms, 25 times a second, into the visualizer on
     * the handler's thread. Any exception ends the loop, because the reschedule sits inside the
     * try.
     */
    Runnable amplitudeUpdater = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                try {
                    visualizer.addAmplitude(recorder.getMaxAmplitude());
                    visualizer.invalidate();

                    // update again in 40 milliseconds
                    handler.postDelayed(this, 40);
                } catch (Exception e) {
                    Log.d("SoundRecordingFragment", "Error getting on  update visualizer");
                }

            }
        }
    };

    /**
     * For content: URIs, reads the display name and byte size, then rejects anything over 30 MB.
     * Otherwise it writes the metadata through updateDocument and then adds the stream as an
     * attachment on a revision of the same document.
     */
    private void uploadAttachment(Uri selectedImageUri, String filePath) {
        if (filePath.startsWith("content://")) {
            try {
                Cursor returnCursor =
                        activity.getContentResolver().query(selectedImageUri, null, null, null, null);
                if (returnCursor != null && returnCursor.moveToFirst()) {
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    displayName = returnCursor.getString(nameIndex);
                    String size = returnCursor.getString(sizeIndex);
                    // For example, a SIZE of 31,500,000 bytes gives about 30,762 KB.
                    fileSizeKb = Double.parseDouble(size) / 1024;
                }
                if (returnCursor != null)
                    returnCursor.close();
            } catch (Exception e) {
                Log.d("SoundRecordingFragment", "Error getting on file details to upload on couchbase");
            }
        }
       // Dividing again gives megabytes. 30,762 KB / 1024 is about 30.04, which exceeds 30 and is
       // refused, while exactly 31,457,280 bytes gives 30.0 and passes.
       if ((fileSizeKb / 1024) > 30) {
            tooLarge = true;
            /*When file attachment limit is crossed*/
            Toast.makeText(getActivity(), getString(R.string.error_upload_files), Toast.LENGTH_LONG).show();
        } else {
           try {
               InputStream is = activity.getContentResolver().openInputStream(selectedImageUri);
               // Metadata is saved first, so the attachment revision below is created from the
               // revision that already holds these properties.
               updateDocument();
               // The document is fetched again by id so that its latest revision, the one
               // updateDocument saved, is the base.
               UnsavedRevision newRev = App.getDatabase().getDocument(document.getId()).getCurrentRevision().createRevision();
               newRev.setAttachment(displayName, mimeType, is);
               newRev.save();
           }catch (Exception e)
           {
               Toast.makeText(getActivity(), getString(R.string.error_attach_files), Toast.LENGTH_LONG).show();
           }
        }
    }
    /**
     * The keys stored here must match the ones onViewCreated reads.
     */
    static public SoundRecordingFragment newInstance(String related_uuid,
                                                     String type,
                                                     String fileName) {
        SoundRecordingFragment sf = new SoundRecordingFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", related_uuid);
        args.putString("type", type);
        args.putString("filename", fileName);
        sf.setArguments(args);
        return sf;
    }
    /**
     * Does nothing when no recorder exists. Otherwise it releases the recorder, creates a fresh
     * database document, locates the written file and hands it to attachFromUri. It then dismisses
     * the dialog whether or not attaching worked.
     */
    private void stopRecording() {
        if (recorder != null) {
            try {
                // Cleared before removing the callback, so an updater that is already running does
                // not post itself again.
                recording = false;
                handler.removeCallbacks(amplitudeUpdater);
                visualizer.clearAmplitudes();
                recorder.stop();
                recorder.reset();
            } catch (Exception e) {
                Log.d("SoundRecordingFragment", "Error getting on release audio recorder");
            } finally {
                recorder.release();
                recorder = null;
            }

            // uploadAttachment and updateDocument write into this document, so it must exist
            // before attachFromUri runs.
            document = App.getDatabase().createDocument();

            try {
                Uri uri = findRecordedFile(new File(DBModel.Files.rootDirectory), fileName);
                AttachedFilesListFragment.saveBitmapToFile(activity, uri);
                attachFromUri(uri, 0x00001);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
            }
            dismiss();
        }


    }
    /**
     * Saves through a DocumentUpdater. Its callback receives a new revision and merges attachment
     * properties, built from type, relatedUuid, mimeType, displayName and fileSizeKb, into that
     * revision's existing user properties. It returns true so the revision is saved.
     */
    public void updateDocument() {
        try {
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRev) {
                    HashMap<String,Object> dateAdded = DBHelper.createBaseRecord(getActivity(),type,true,false);
                    Map<String, Object> properties = newRev.getUserProperties();
                    properties.putAll(DBHelper.putAttachmentProperties(document.getId(),relatedUuid,
                            mimeType, displayName,  fileSizeKb ,dateAdded));
                    newRev.setUserProperties(properties);
                    try {
                        Toast.makeText(getActivity(), getString(R.string.success_upload_attachment), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_attach_files), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns the DATA column of the first row for the URI, or the URI's own path when the query
     * yields no cursor. A null URI gives null.
     */
    public String getRealPath(Uri contentUri) {
        if (contentUri == null)
            return null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);

        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else {
            return contentUri.getPath();
        }
    }
    /**
     * Returns a URI for the first entry, in listing order, whose name contains fileName followed
     * by ".wav" or ".mp3". So "memo" matches both "memo.mp3" and "old memo.mp3". Returns null when
     * the directory is missing, is empty or has no match.
     */
    public Uri findRecordedFile(File rootDir, final String fileName){
        File[] files = rootDir.listFiles();
        Uri mUri = null;
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(fileName + ".wav") || files[i].getName().contains(fileName + ".mp3") ) {
                    mUri = GeneralMethods.getFileUri(activity, new File(files[i].getAbsolutePath()));
                    break;
                }
            }
        }
        return mUri;
    }
    /**
     * Undoes a failed prepare or start, setting the recorder field back to null and returning the
     * button to its idle state.
     */
    private void abortStart() {
        recorder.release();
        recorder = null;
        recordButton.clearAnimation();
        // Empty text shows the layout's "touch to start" hint again instead of "recording".
        statusText.setText("");
        // The click handler flips this after the call, so the next tap starts again.
        startNext = false;
        Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
    }
    /**
     * true starts a new recording and false saves the current one. The start path sets up a
     * blinking button, a MediaRecorder and the level polling.
     */
    void toggleRecording(boolean start) {
        if (start) {
            try {
                Animation animation = new AlphaAnimation(1, 0);
                animation.setDuration(500);
                animation.setInterpolator(new LinearInterpolator());
                // Alpha goes from 1 to 0 over 500 ms and reverses forever, which gives one full
                // blink each second.
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.REVERSE);
                recordButton.startAnimation(animation);
            } catch (Exception e) {
                Log.d("SoundRecordingFragment", "Error getting on add animation on recordicon");
            }
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: source, output format, encoder, output file, then
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // findRecordedFile searches for this ".mp3" name when the recording stops.
            recorder.setOutputFile(DBModel.Files.rootDirectory + "/" + fileName + ".mp3");
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            try {
                recorder.prepare();
                recorder.start();
                recording = true;
            } catch (RuntimeException e) {
                e.printStackTrace();
                abortStart();
            } catch (IOException e) {
                e.printStackTrace();
                abortStart();
            }

            // Also posted after abortStart. In that case the updater sees recording as false and
            // stops at once.
            handler.post(amplitudeUpdater);
        } else {
            // Overwrites the "recording" text that the click handler set just before this call.
            statusText.setText(getString(R.string.audio_save));
            stopRecording();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its recorder and fields, across configuration changes of the
        // host activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_recording, container, false);
        visualizer = (VisualizerView) view.findViewById(R.id.visualizer);
        filenameText = (TextView) view.findViewById(R.id.filenameValue);
        statusText = (TextView) view.findViewById(R.id.startrecordValue);
        recordButton = (FloatingActionButton) view.findViewById(R.id.btnRecord);
        toolbar = view.findViewById(R.id.toolbar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fileName = getArguments().getString("filename");
        type = getArguments().getString("type");
        relatedUuid = getArguments().getString("related_uuid");
        filenameText.setText(fileName);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set on both kinds of tap. The stop branch of toggleRecording replaces it.
                statusText.setText(getString(R.string.recording));
                toggleRecording(startNext);
                startNext = !startNext;}
        });

        String path = DBModel.Files.rootDirectory;
        File dir = new File(path);
        // mkdir creates only the last path component.
        if(!dir.exists())
            dir.mkdir();

       setupToolbar();
        // Created without a looper argument, the handler is bound to the thread running this
        // method, so amplitude polling runs there. It must exist before the first tap, which posts
        // to it.
        handler = new Handler();
    }

    void setupToolbar(){
        try {

            toolbar.inflateMenu(R.menu.generic_cancel);
            toolbar.setTitle("Record Audio");
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Cancel stops and discards the recording without attaching it.
                    switch(menuItem.getItemId()){
                        case R.id.cancel: {
                            recording = false;
                            try {
                                handler.removeCallbacks(amplitudeUpdater);
                                visualizer.clearAmplitudes();
                                // With no recording in progress, recorder is null. The exception
                                // is logged, and the null check in finally skips release.
                                recorder.stop();
                                recorder.reset();
                            } catch (Exception e) {
                                Log.d("SoundRecordingFragment", "error getting on stop recorder");
                            } finally {
                                if (recorder != null) {
                                    recorder.release();
                                    recorder = null;
                                }
                            }
                            dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Works out the MIME type and size, then calls uploadAttachment only if the allowed-extension
     * list is empty or holds one of three candidates.
     */
    public void attachFromUri(Uri selectedImageUri, int requestCode) {
        try {
            // Reset so that a refusal from an earlier call does not carry over.
            tooLarge = false;
            String filePath = selectedImageUri.toString();
            File actualFile = new File(filePath);
            if(filePath.startsWith("content://"))
                mimeType =   activity.getContentResolver().getType(selectedImageUri);
            if (filePath.startsWith("file:/")) {
                try {
                    displayName = actualFile.getName();
                    mimeType = MimeUtils.getMimeType(displayName);
                    String realPath = getRealPath(selectedImageUri);
                    File file = new File(realPath);
                    fileSizeKb = file.length();
                    fileSizeKb /= 1024;
                } catch (Exception e)
                {
                    Log.d("SoundRecordingFragment", "Error getting on file size");
                }
            }
            // For example, "audio/midi" splits into "audio" and "midi".
            mimeParts = mimeType.split("/");

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String extension = mime.getExtensionFromMimeType(mimeType);
            String urlExtension = MimeTypeMap.getFileExtensionFromUrl(filePath);
            ArrayList<String> allowedFiles = DBHelper.getFileExtensions(activity);
            // MIDI types are matched against the extension "mid", whatever MimeTypeMap returned.
            if(mimeParts[1].equalsIgnoreCase("midi"))
                extension = "mid";
            // An empty allowed list means no restriction.
            if (allowedFiles.size() != 0) {
                // A file passes if the list holds the extension derived from the MIME type, the
                // MIME subtype, or the extension in the URI string. For a path ending in ".mp3",
                // that last one is "mp3".
                if (allowedFiles.contains(extension) || allowedFiles.contains(mimeParts[1]) ||
                        allowedFiles.contains(urlExtension))
                    uploadAttachment(selectedImageUri, filePath);
                else
                    Toast.makeText(activity, activity.getString(R.string.error_nonsuppoert_files), Toast.LENGTH_LONG).show();
            } else
                uploadAttachment(selectedImageUri, filePath);

        }catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_attach_files), Toast.LENGTH_SHORT).show();
        }
    }


}
