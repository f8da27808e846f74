/*
 * Shows one email in a dialog with its date, sender, recipients, subject and HTML body, and lists
 * its attachments so the user can open them. onCreate copies the email's values out of the
 * parceled argument, and onViewCreated renders them and starts an AsyncTask. That task collects
 * attachment entries from generated-file maps, from the documents named in attachedUuids, and from
 * attachments stored on the email document itself. Tapping an entry goes through openAttachment,
 * which opens a file already on disk, hands a database attachment stream to a separate thread,
 * opens a cloud image, or starts a ThinDownloadManager download. Progress comes back through the
 * Handler's numbered messages or the download listener, and both share progressDialog and the
 * fields set by the last click.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.R;
import com.alnodor.v4.common.AttachedFiles.Activity.OpenAttachedFileActivity;
import com.alnodor.v4.common.AttachedFiles.Fragments.AttachedFilesListFragment;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Notes.Adapters.AttachedFileNameListAdapter;
import com.alnodor.v4.common.Notes.Model.EmailAttachmentDownloadThread;
import com.alnodor.v4.common.Notes.Model.EmailDetailsItem;
import com.alnodor.v4.common.Notes.Model.NotesCombinedDetailsItem;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Attachment;
import com.couchbase.lite.Document;
import com.couchbase.lite.SavedRevision;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;
import com.thin.downloadmanager.DownloadStatusListenerV1;

public class EmailDetailsFragment extends BaseDialogFragment{

    Toolbar toolbar;
    @BindView(R.id.dateValue) TextView dateView;
    @BindView(R.id.fromaddress) TextView fromView;
    @BindView(R.id.toaddress) TextView toView;
    @BindView(R.id.subjectvalue) TextView subjectView;
    @BindView(R.id.messageValue) RichEditor messageView;
    @BindView(R.id.attachmentlist)
    ListView attachmentlistView;

    @BindView(R.id.attachmentListLayout) LinearLayout attachmentListLayout;
    /**
     * Set only on tablets; on other devices the same argument is read into combinedItem instead.
     */
    EmailDetailsItem emailItem;
    private String from;
    private String date;
    private String to;
    private String subject;
    private String message;
    private String uuid;
    private String tabName;
    /**
     * Comma-separated ids of documents that each describe one attached file; PopulateAdaptersTask
     * splits it and looks up each id.
     */
    private String attachedUuids;
    /**
     * Each map is read for a "location" URL and a "name"; entries built from it carry an empty
     * uuid, so tapping one takes the download path.
     */
    ArrayList<Map<String, Object>> generatedFiles = new ArrayList<Map<String,Object>>();

    /**
     * Raw list of NotesCombinedDetailsItem, built on the background thread and handed to the
     * adapter in onPostExecute.
     */
    ArrayList attachmentItems;

    AttachedFileNameListAdapter attachmentAdapter;
    /**
     * fileName, fileType and filePath hold the last tapped attachment; the handler's completion
     * toast and startDownload read them after the click.
     */
    private String fileName;
    private String fileType;
    private String filePath;
    // a run time mutable uri reference
    Uri fileUri;
    /**
     * Kept so that a 1003 cancel message can interrupt the attachment copy thread.
     */
    private Thread downloadThread;
    /**
     * Attachment size in bytes, cast to int and passed to the copy thread.
     */
    private int contentLength;

    /**
     * Shared by the handler, startDownload and the download listener; dismissProgress nulls it so
     * that later progress messages are dropped.
     */
    private ProgressDialog progressDialog;

    /**
     * Created lazily by startDownload and released in onDestroy.
     */
    private ThinDownloadManager downloadManager;

    /**
     * Reused as scratch space: PopulateAdaptersTask overwrites it for each attachment entry it
     * builds.
     */
    NotesCombinedDetailsItem combinedItem;

    /**
     * Both overloads store the item under the same key, so onCreate picks the type to read from
     * the device check, not from which overload was called.
     */
    public static EmailDetailsFragment newInstance(String tabName, EmailDetailsItem email){
        EmailDetailsFragment frag = new EmailDetailsFragment();
        Bundle args = new Bundle();
        args.putString("uuid", tabName);
        args.putParcelable("object_key", email);
        frag.setArguments(args);

        return frag;
    }

    /**
     * Same as the other overload, but carries the item type that onCreate reads on non-tablet
     * devices.
     */
    public static EmailDetailsFragment newInstance(String tabName, NotesCombinedDetailsItem email){
        EmailDetailsFragment frag = new EmailDetailsFragment();
        Bundle args = new Bundle();
        args.putString("uuid", tabName);
        args.putParcelable("object_key", email);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the email fields stay null and generatedFiles keeps its empty list.
        if (getArguments() != null){
            tabName = getArguments().getString("TabEmails");
            // The item's class must match this check: tablets read an EmailDetailsItem and other
            // devices a NotesCombinedDetailsItem, and both branches copy the same eight values.
            if(GeneralMethods.isTablet(getActivity())) {
                emailItem = getArguments().getParcelable("object_key");

                if (emailItem != null) {
                    uuid = emailItem.getUuid();
                    from = emailItem.getFrom();
                    to = emailItem.getTo();
                    subject = emailItem.getSubject();
                    message = emailItem.getMessage();
                    attachedUuids = emailItem.getAttached_uuids();
                    // Replaces the empty default list; PopulateAdaptersTask checks for null before
                    // iterating it.
                    generatedFiles = emailItem.getGeneratedfiles_details();
                    date = emailItem.getDate();
                }
            }else{

                combinedItem = getArguments().getParcelable("object_key");
                if (combinedItem != null) {
                    uuid = combinedItem.getUuid();
                    from = combinedItem.getFrom();
                    to = combinedItem.getTo();
                    subject = combinedItem.getSubject();
                    message = combinedItem.getMessage();
                    attachedUuids = combinedItem.getAttached_uuids();
                    generatedFiles = combinedItem.getGeneratedfiles_details();
                    date = combinedItem.getDate();
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.email_view, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        // Runs before the dialog shows any content, because window features can only be requested
        // before that; with the title gone, the toolbar is the only header.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Called here because the toolbar was just looked up in the inflated view rather than
        // bound with the other view fields.
        setupToolbar();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messageView.setEditorHeight(100);
        messageView.setEditorFontColor(Color.BLACK);
        String finalDate;

        // Any exception in these steps skips everything after it, including loadAttachments, and
        // shows the bad-query toast instead.
        try{

            String olddate = date;
            // The input is the 24-hour "yyyy-MM-dd HH:mm:ss" form, where the quoted space is a
            // literal; the output shows weekday, day, short month, year and a 12-hour time with
            // AM/PM in parentheses.
            finalDate = GeneralMethods.reformatDate(olddate, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy (hh:mm aa)");
            // From here on the field holds the display form, not the stored form.
            date = finalDate;
            dateView.setText(finalDate);
            fromView.setText(from);
            toView.setText(to);

            // Raw newlines would be lost once the text is parsed as HTML, so they are turned into
            // <br/> first.
            if(!DBHelper.nullToEmpty(subject).equals("")){
                subject = subject.replace("\n", "<br/>");
            }
            Spanned markedUpText = Html.fromHtml(subject);
            subjectView.setText(markedUpText);

            if(!DBHelper.nullToEmpty(message).equals("")){
                message = message.replace("\n", "<br/>");
                // Parsing and re-serialising turns the body into the HTML that Android's Html
                // class produces before it reaches the editor.
                message = Html.toHtml(Html.fromHtml(message));
            }
            messageView.setHtml(message);

            // Attachments load only after the header fields have rendered without an exception.
            loadAttachments();

        }catch(Exception e){
            String exceptionMessage = getString(R.string.error_badquery);
            Toast.makeText(getActivity(),exceptionMessage, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Can be called repeatedly, because once the field is null it does nothing; nulling the field
     * also makes the 1002 progress case skip the old dialog.
     */
    public void dismissProgress(){
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Null messages are ignored rather than shown.
     */
    public void showToast(String message){

        if (message != null){
            Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Message codes: 1000 opens a determinate dialog (max from arg1, file name in obj), 1001
     * reports completion, 1002 sets progress from arg1, 1003 cancels, 1004 opens an indeterminate
     * dialog, and 1005 dismisses the dialog and toasts obj. The handler is bound to the looper of
     * the thread that constructed the fragment, so other threads can post these codes to update
     * the UI.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what){

                case 1000: {
                    // Messages without a String in obj are ignored by this case.
                    if(msg.obj != null && msg.obj instanceof String){

                        int total = msg.arg1;
                        String fileName = (String) msg.obj;

                        String downloadTitle = getActivity().getString(R.string.download_files);
                        String downloadDescription = getActivity().getString(R.string.download_description_files) + " " + fileName;

                        // Drops any earlier dialog so that only one is showing.
                        dismissProgress();

                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setTitle(downloadTitle);
                        progressDialog.setMessage(downloadDescription);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setProgress(0);
                        progressDialog.setMax(total);

                        // Cancelling the dialog, for example with the back key, sends 1003 to this
                        // handler, which interrupts the copy thread.
                        Message cancelMessage = Message.obtain(this, 1003);
                        progressDialog.setCancelMessage(cancelMessage);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }
                    break;
                }

                case 1001:
                    dismissProgress();
                    // Uses the fragment's fileName field, set by the last attachment click, not a
                    // name carried in the message.
                    showToast( getString(R.string.download_complete) + "The file located at" + DBModel.Files.rootDirectory + "/" + fileName );
                    break;

                case 1002:

                    // Progress that arrives after the dialog is dismissed or cancelled is dropped.
                    if(progressDialog != null){
                        int progress = msg.arg1;
                        progressDialog.setProgress(progress);
                    }
                    break;

                case 1003:
                    // Interrupting only asks the thread to stop; it stops only if it checks its
                    // interrupt state.
                    if(downloadThread != null){
                        downloadThread.interrupt();
                    }

                    dismissProgress();

                    showToast( getString(R.string.download_cancell) );
                    break;

                case 1004: {

                    if(msg.obj != null && msg.obj instanceof String){

                        String fileName = (String) msg.obj;

                        // Names longer than 16 characters are cut to 15 plus "...":
                        // "quarterly_report_final.pdf" (26 characters) becomes
                        // "quarterly_repor...". A name of exactly 16 characters stays whole.
                        int strUtilStringLengthMax = 16;
                        int lengthMessage = fileName.length();
                        if( lengthMessage > strUtilStringLengthMax){
                            int maxlengthStr = strUtilStringLengthMax - 1;
                            fileName = fileName.substring(0, maxlengthStr) + "...";
                        }

                        String downloadTitle = getActivity().getString(R.string.download_files);
                        String downloadDescription = getActivity().getString(R.string.download_description_files) + " " + fileName;

                        dismissProgress();

                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setTitle(downloadTitle);
                        progressDialog.setMessage(downloadDescription);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(true);

                        // Cancelable is left at the dialog default; a cancel still sends 1003
                        // here.
                        Message cancelMessage = Message.obtain(this, 1003);
                        progressDialog.setCancelMessage(cancelMessage);

                        progressDialog.show();
                    }
                    break;
                }

                case 1005: {

                    if(msg.obj != null && msg.obj instanceof String){
                        String toastText = (String) msg.obj;
                        dismissProgress();
                        showToast(toastText);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Menu items other than cancel return false, so they are not consumed by this listener.
     */
    void setupToolbar(){

        toolbar.setTitle(this.getString(R.string.email));
        toolbar.inflateMenu(R.menu.generic_cancel);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

    }

    // Downloads listeners
    class AttachmentDownloadListener implements DownloadStatusListenerV1 {


        /**
         * Relies on the progressDialog that startDownload created, then hands the finished file to
         * a viewer chosen by the MIME type derived from fileUri. A missing viewer or any other
         * exception ends in a toast naming the type.
         */
        @Override
        public void onDownloadComplete(DownloadRequest download) {

            int id = download.getDownloadId();

            progressDialog.setMessage(download.getDownloadContext() + " id: " + id + " Completed");

            dismissProgress();

            try{
                // Without a URI, the type from the tapped entry is kept.
                if(fileUri != null){
                    fileType = AttachedFilesListFragment.getMimeTypeFromUrl(fileUri.toString());
                }

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, fileType );
                // Lets the receiving app read the URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);

            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(getActivity(), "No app found that can handle file type " + fileType, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Leaves the dialog open showing the error code and text, and resets progress to 0.
         */
        @Override
        public void onDownloadFailed(DownloadRequest download, int errorCode, String errorMessage) {

            int id = download.getDownloadId();

            progressDialog.setMessage("Download1" + " id: " + id + " Failed: " + "ErrorCode " + errorCode + ", " + errorMessage);
            progressDialog.setProgress(0);
        }

        /**
         * progress is a percentage; the message shows it next to the text that
         * AttachedFilesListFragment.formatProgress builds from it and totalBytes.
         */
        @Override
        public void onProgress(DownloadRequest download, long totalBytes, long downloadedBytes, int progress) {

            download.getDownloadId();
            progressDialog.setProgress(progress);
            progressDialog.setMessage( progress + "%  " + AttachedFilesListFragment.formatProgress(progress, totalBytes) );

        }
    }

    /**
     * setting the adapters with the result after the parsing is completed
     */

    protected class PopulateAdaptersTask extends AsyncTask<Context, Integer, Boolean> {

        /**
         * Runs off the UI thread and builds attachmentItems in three passes: generated-file maps,
         * documents named in attachedUuids, and attachments stored on the email document. It reads
         * and writes fragment fields directly, including combinedItem, and always returns true, so
         * onPostExecute shows whatever was collected.
         */
        @Override
        protected Boolean doInBackground(Context... params) {
            attachmentItems = new ArrayList();

            // A failure in either of the first two passes stops them silently and keeps the
            // entries added so far; the third pass still runs.
            try{
                // Entries built here get an empty uuid and no type, so tapping one later sends it
                // down the download path using its location.
                if( generatedFiles != null ){
                    Iterator it = generatedFiles.iterator();
                    while(it.hasNext()) {
                        Map<String, Object> generatedmap = (Map<String, Object>) it.next();

                        String fileLocation = (String) generatedmap.get("location");
                        String fileName = (String) generatedmap.get("name");

                        combinedItem = new NotesCombinedDetailsItem("","", "");
                        combinedItem.setUuid("");
                        combinedItem.setName(fileName);
                        combinedItem.setFile_path(fileLocation);
                        attachmentItems.add(combinedItem);


                    }
                }

                // Ids are split on commas without trimming; each id whose properties hold a
                // non-empty name becomes one entry.
                if( !DBHelper.nullToEmpty(attachedUuids).equals("") ){

                    String[] uuids= attachedUuids.split(",");

                    for (String uuid : uuids) {

                        Map<String, Object> map = GeneralMethods.getDocumentUserProperties(uuid);

                        if( map != null){

                            String uuid_property = (String)map.get("uuid");
                            String fileName = (String)map.get("name");
                            String fileLocation = (String)map.get("location");

                            if( !DBHelper.nullToEmpty(fileName).equals("") ) {

                                combinedItem = new NotesCombinedDetailsItem("","", "");
                                combinedItem.setUuid(uuid_property);
                                combinedItem.setName(fileName);
                                combinedItem.setFile_path(fileLocation);

                                // The type is the text after the last dot: "scan.final.pdf" gives
                                // "pdf". A name without a dot gives the whole name, because
                                // lastIndexOf returns -1 and substring then starts at 0.
                                String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
                                combinedItem.setType(fileType);
                                attachmentItems.add(combinedItem);

                            }

                        }

                    }
                }
            }
            catch(Exception e){

            }

            // Attachments stored on the email document itself
            try{

                // Reads the shared uuid field, which holds the email's id unless an attachment
                // click has since overwritten it.
                Document doc = GeneralMethods.getDatabase().getExistingDocument(uuid);
                SavedRevision savedRevision = doc.getCurrentRevision();
                List<String> attachmentNames = savedRevision.getAttachmentNames();

                for(int index = 0; index < attachmentNames.size(); index++) {
                    combinedItem = new NotesCombinedDetailsItem("", "", "");
                    // These entries carry the email's uuid and no file path, so a tap loads the
                    // attachment from this document by its name.
                    combinedItem.setUuid(uuid);
                    combinedItem.setName(attachmentNames.get(index));

                    String fileType = attachmentNames.get(index).substring(attachmentNames.get(index).lastIndexOf(".") + 1);
                    combinedItem.setType(fileType);
                    attachmentItems.add(combinedItem);
                }
            }
            catch(Exception e){

                Log.d("EmailDetailsFragment", "Error getting on files");
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(true);

            if (result) {
                try {
                    // The adapter receives the list and its size as they stand at this moment.
                    attachmentAdapter = new AttachedFileNameListAdapter(getActivity(), attachmentItems, attachmentItems.size());
                    attachmentlistView.setAdapter(attachmentAdapter);
                    GeneralMethods.setListViewHeightBasedOnChildren(attachmentlistView);
                    attachmentlistView.setOnItemClickListener(itemClickListener);

                    // The whole attachment section is hidden when no entry was found.
                    if(attachmentItems != null && attachmentItems.size() == 0){
                        attachmentListLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Error Post Execute the Email List Adapter", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Each call starts a new task that replaces attachmentItems; onViewCreated calls it once.
     */
    public void loadAttachments(){

        new PopulateAdaptersTask().execute();

    }


    /**
     * Copies the tapped entry into the shared fields, uuid included, before opening it; any
     * exception, such as a row that is not a NotesCombinedDetailsItem, is ignored.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            try {

                NotesCombinedDetailsItem itemSelected = (NotesCombinedDetailsItem) l.getItemAtPosition(position);
                fileName = itemSelected.getName();
                uuid = itemSelected.getUuid();
                fileType = itemSelected.getType();
                filePath = itemSelected.getFile_path();

                openAttachment(fileName, uuid, fileType);

            } catch (Exception e) {
                return;
            }
        }

    };

    /**
     * Needs filePath from the tapped entry and fileUri from openAttachment: the first is the
     * remote source and the second the local destination.
     */
    void startDownload(){

        if (filePath == null) {
            showToast(getString(R.string.error_invalid_location));
            return;
        }

        String downloadTitle = getActivity().getString(R.string.download_files);
        String downloadDescription = getActivity().getString(R.string.download_description_files);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(downloadTitle);
        progressDialog.setMessage(downloadDescription);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        DefaultRetryPolicy cache = new DefaultRetryPolicy();

        Uri source = Uri.parse(filePath);

        // Make sure the download directory exists
        File studyDir = new File(DBModel.Files.rootDirectory);
        // mkdir creates only the last directory level, so the parent must already exist.
        if (!studyDir.exists()) {
            studyDir.mkdir();
        }

        // The context string "Download1" is what onDownloadComplete prints back in its message.
        DownloadRequest task = new DownloadRequest(source)
                .setDestinationURI(fileUri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setRetryPolicy(cache)
                .setDownloadContext("Download1")
                .setStatusListener(new AttachmentDownloadListener());

        // One manager with a pool size of 4 is created and reused for later downloads until
        // onDestroy releases it.
        if (downloadManager == null) {
            downloadManager = new ThinDownloadManager(4);
        }

        // Start download
        downloadManager.add(task);

    }

    /**
     * An empty uuid marks a generated file, and the target keeps the entry's own name. Otherwise
     * the local name is the uuid plus the type, so "abc" with "pdf" becomes "abc.pdf" under the
     * root directory, and the steps are tried in order: existing local file, attachment stream,
     * cloud image, download. Any exception, including one from the path check, ends the call
     * silently.
     */
    public void openAttachment(String fileName, String uuid, String fileType){

        try{

            if(DBHelper.nullToEmpty(uuid).equals("")){
                // Target file for the download
                File targetFile = new File(DBModel.Files.rootDirectory, fileName);
                // isInsideDirectory rejects names such as "../x" that resolve outside the root;
                // the call then returns without a message.
                if (!isInsideDirectory(new File(DBModel.Files.rootDirectory), targetFile)) {
                    return;
                }
                fileUri = Uri.fromFile(targetFile);
                startDownload();
            }else{

                InputStream in = null;

                Document doc  = GeneralMethods.getDatabase().getExistingDocument(uuid);

                // Looked up by the entry's name in the document's current revision; when no such
                // attachment exists, in stays null.
                Attachment attachment = doc.getCurrentRevision().getAttachment(fileName);

                if (attachment != null) {
                    in = attachment.getContent();
                    contentLength = (int) attachment.getLength();
                }

                String fileMimeName = uuid + "." + fileType;

                String fileUrl = DBModel.Files.rootDirectory + "/" + fileMimeName;
                Uri fileUriTest = Uri.parse(fileUrl);

                File fileTest = new File(DBModel.Files.rootDirectory, fileMimeName);
                if (!isInsideDirectory(new File(DBModel.Files.rootDirectory), fileTest)) {
                    return;
                }

                // Built from the same path string as fileTest, so the exists check below tests the
                // same file.
                File mediaFile = new File(fileUriTest.toString());
                // The MIME type comes from the extension alone; for example, "pdf" maps to
                // "application/pdf".
                String webMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);

                fileUri = Uri.fromFile(fileTest);

                if( mediaFile.exists()) {

                    // The stream is not needed when the file is already on disk.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }

                    Intent showPhotoDrawingIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    showPhotoDrawingIntent.setDataAndType(fileUri, webMimeType);
                    showPhotoDrawingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    try {
                        startActivity(showPhotoDrawingIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "No Application Available to View ", Toast.LENGTH_SHORT).show();
                    }

                }
                else if(in != null){

                    // The thread receives the open stream, target name, size and MIME type; it is
                    // kept in downloadThread so that a 1003 cancel can interrupt it.
                    downloadThread = new EmailAttachmentDownloadThread(EmailDetailsFragment.this, in, fileMimeName, contentLength, webMimeType);
                    downloadThread.start();

                }else{
                    // Reached when there is neither a local file nor an attachment stream.
                    File testDir = new File(DBModel.Files.rootDirectory, fileMimeName);
                    fileUri = Uri.fromFile(testDir);
                    // NOTE: If we get here, then the file we need has not been downloaded yet, so we try that now

                    ConnectionDetector connected = new ConnectionDetector(getActivity());
                    // Both branches below need the network; offline, only a toast is shown.
                    if(connected.isConnected()) {

                        // NOTE: For compressed images, we load them from the cloud if the device has an internet connections
                        if( fileType.equalsIgnoreCase("jpg") ||
                                fileType.equalsIgnoreCase("jpeg") ||
                                fileType.equalsIgnoreCase("png")){

                            // The image URL comes from the document's "location" property, not
                            // from the tapped entry.
                            Map<String, Object> properties = doc.getProperties();

                            if(properties != null){

                                String fileUrldoc = (String) properties.get("location");

                                if(DBHelper.nullToEmpty(fileUrldoc).equals("")){
                                    Toast.makeText(getActivity(), getString(R.string.error_invalid_location), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                Intent showPhotoDrawingIntent = new Intent(getActivity(), OpenAttachedFileActivity.class);
                                showPhotoDrawingIntent.putExtra("url", fileUrldoc);
                                showPhotoDrawingIntent.putExtra("file_type", fileType);
                                startActivity(showPhotoDrawingIntent);
                            }

                        }else{

                            // Uses filePath from the tapped entry; when it is null, startDownload
                            // shows the invalid-location toast.
                            startDownload();
                        }

                    }else{
                        Toast.makeText(getActivity(), getActivity().getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show();
                    }

                }

            }
        }
        catch (Exception e){
            return;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager's resources; nulling the field lets a later startDownload build a
        // new one.
        if (downloadManager != null) {
            downloadManager.release();
            downloadManager = null;
        }
    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the check. A separator is
     * appended to the base first: with base "/data/files", "/data/files2/a" is rejected while
     * "/data/files/a" passes, and the base itself does not count as inside. An IOException from
     * resolving either path goes to the caller.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = file.getCanonicalPath();
        return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }
}
