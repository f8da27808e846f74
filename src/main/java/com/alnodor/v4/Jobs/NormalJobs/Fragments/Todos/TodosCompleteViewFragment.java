package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Jobs.Estimates.Model.DownloadPhotos;
import com.alnodor.v4.Jobs.Estimates.Model.TodosType;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Revision;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodosCompleteViewFragment extends BaseDialogFragment {
    /**
     * At most one dialog is open at a time: every handler case that opens one dismisses the
     * previous one first, and dismissProgressDialog sets this back to null so later progress
     * messages are skipped.
     */
    private ProgressDialog progressDialog;

    @BindView(R.id.descriptionView)
    TextView descriptionView;

    @BindView(R.id.engineercommentsView)
    TextView commentsView;

    @BindView(R.id.completeddateView)
    TextView dateView;

    @BindView(R.id.typeView)
    TextView typeView;

    @BindView(R.id.photoView1)
    ImageView photoView1;

    @BindView(R.id.photoView2)
    ImageView photoView2;

    @BindView(R.id.photoView3)
    ImageView photoView3;

    @BindView(R.id.photosCardview)
    CardView photosCardview;


    /**
     * Three slots, index i belonging to photoView i+1, created only in onViewCreated when type is
     * 2; a null entry means that view has nothing to open.
     */
    ArrayList<Uri> imageUris;
    ArrayList<String> imageMimeTypes;

    String uuid;
    String typeName;
    /**
     * 2 turns on the photo section; 0 leaves typeName null so the type view is set to empty.
     */
    int type = 0;
    String descriptionText;
    String comments;
    String date;
    List<String> attachmentNames;
    InputStream content;
    int contentLength;
    String contentType;
    /**
     * Only the most recently started download is kept, so a cancel interrupts that one.
     */
    DownloadPhotos downloadTask;
    List<Attachment> attachments;
    Attachment attachment;
    File file;

    public TodosCompleteViewFragment() {
    }

    /** uuid is the record holding the photos (the todo's feedback record), date its "yyyy-MM-dd HH:mm:ss". */
    public static TodosCompleteViewFragment newInstance(String uuid, int type, String descriptionText, String comments, String date) {
        TodosCompleteViewFragment fragment = new TodosCompleteViewFragment();
        // These keys must match the ones read back in onCreate.
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putInt("type", type);
        args.putString("descriptionText", descriptionText);
        args.putString("comments", comments);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when no dialog is open; clearing the field is what the handler's null checks
     * rely on.
     */
    public void dismissProgressDialog() {
        if (progressDialog!=null) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Null messages are dropped without showing anything.
     */
    public void showToast(String message) {
        if (message!=null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any position other than 0 or 1 goes to the third view. The URI and MIME type are stored
     * together in the view's slot so the two lists stay index-aligned for the click listener.
     */
    public void addPhoto(File file, String contentType,int position) {
        this.file = file;
        this.contentType = contentType;
        try {
            // Resolves the file to a Uri with the same helper onViewCreated uses, then decodes the
            // full image from it.
            Uri uri = GeneralMethods.getFileUri(getActivity(), file);
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);

            if (position==0) {
                photoView1.setImageBitmap(bitmap);
                imageUris.set(0, uri);
                imageMimeTypes.set(0, this.contentType);
            } else if (position==1) {
                photoView2.setImageBitmap(bitmap);
                imageUris.set(1, uri);
                imageMimeTypes.set(1, this.contentType);
            } else{
                photoView3.setImageBitmap(bitmap);
                imageUris.set(2, uri);
                imageMimeTypes.set(2, this.contentType);
            }
        } catch (IOException e) {
            // A failed decode leaves the slot and its view unchanged.
            Log.d("attachment", "Error get image",e);
        }

    }

    // Shows download progress, completion, cancellation and error messages.
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Case 1000 expects the file name in obj and the total size in bytes in arg1; the
            // bar's max is that size, so case 1002 must send bytes done in arg1, e.g. max 10240
            // and progress 5120 shows half.
            switch (message.what) {
                case 1000:
                    if (message.obj != null && (message.obj instanceof String)) {
                        String fileName = (String) message.obj;
                        int sizeInBytes = message.arg1;
                        String title = getActivity().getString(R.string.download_files);
                        String description = getActivity().getString(R.string.download_description_files) + " " + fileName;

                        dismissProgressDialog();
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setTitle(title);
                        progressDialog.setMessage(description);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setProgress(0);
                        progressDialog.setMax(sizeInBytes);

                        // Cancelling the dialog sends 1003 back to this same handler, which
                        // interrupts the download.
                        Message downloadMessage = Message.obtain(this, 1003);

                        progressDialog.setCancelMessage(downloadMessage);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                        return;
                    }
                    return;
                case 1001:
                    dismissProgressDialog();
                    showToast(getString(R.string.download_complete));
                    return;
                case 1002:
                    // Progress messages arriving after the dialog was dismissed are ignored.
                    if (progressDialog != null) {
                        int progress = message.arg1;
                        progressDialog.setProgress(progress);
                        return;
                    }
                    return;
                case 1003:
                    // downloadTask is null if no download was started in this fragment.
                    if (downloadTask != null) {
                        downloadTask.interrupt();
                    }
                    dismissProgressDialog();
                    showToast(getString(R.string.download_cancell));
                    return;
                case 1004:
                    if (message.obj != null && (message.obj instanceof String)) {
                        String file=(String) message.obj;
                        String fileName;
                        // Names over 16 characters show their first 15 plus "...", so a
                        // 20-character name becomes 15 characters and an ellipsis; a name of
                        // exactly 16 is shown whole.
                        if (file.length() > 16) {
                            fileName = ((String) message.obj).substring(0, 15) + "...";
                        } else {
                            fileName = (String) message.obj;
                        }
                        String title2 = getActivity().getString(R.string.download_files);
                        String description2 = getActivity().getString(R.string.download_description_files) + " " + fileName;

                        dismissProgressDialog();
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setTitle(title2);
                        progressDialog.setMessage(description2);
                        // An indeterminate spinner is used because this case carries no size.
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(true);

                        Message downloadMessage2 = Message.obtain(this, 1003);

                        progressDialog.setCancelMessage(downloadMessage2);
                        progressDialog.show();
                        return;
                    }
                    return;
                case 1005:
                    // Case 1005 closes any open dialog and shows the error text from obj.
                    if (message.obj != null && (message.obj instanceof String)) {
                        String errorMessage = (String) message.obj;
                        dismissProgressDialog();
                        showToast(errorMessage);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Without arguments the fields keep their defaults: type 0, so the photo card is hidden
        // and the type view is blanked.
        if (getArguments() != null) {
            this.uuid = getArguments().getString("uuid");
            this.type = getArguments().getInt("type");
            this.descriptionText = getArguments().getString("descriptionText");
            this.comments = getArguments().getString("comments");
            this.date = getArguments().getString("date");
        }


        // Start with no download thread and no dialog; the handler's null checks depend on these.
        downloadTask = null;
        progressDialog = null;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.generic_cancel, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.todos_photo_view, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The cancel item closes the dialog; the item is still passed on to the superclass.
            case R.id.cancel:
                dismiss();
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Only type 2 shows photos; every other type hides the photo card.
            if (type == 2) {
                imageUris =  new ArrayList<Uri>();
                imageMimeTypes = new ArrayList<String>();
                // Three nulls are added first so set(index) works in any order, whether a slot is
                // filled here or later by addPhoto.
                for (int i = 0; i < 3; i++) {
                    imageUris.add(null);
                    imageMimeTypes.add(null);
                }

                final Revision rev = GeneralMethods.getDatabase().getExistingDocument(uuid).getCurrentRevision();
                attachments = rev.getAttachments();
                int count = 0;

                // One pass per attachment, with count doubling as the slot index, so a fourth or
                // later attachment goes to the third slot and replaces the one shown there.
                while (attachments.size() > count) {
                    // Names and attachments are read from the same revision and matched by the
                    // index count.
                    attachmentNames = rev.getAttachmentNames();
                    attachment =  rev.getAttachment(attachmentNames.get(count));

                    try {
                        // The stream comes from the attachment found by name when there is one,
                        // otherwise from the list entry at the same index; the length always comes
                        // from the list entry.
                        if (attachment==null) {
                            content = attachments.get(count).getContent();
                        }
                        contentLength = (int) attachments.get(count).getLength();

                        if (attachment!=null) {
                            content = attachment.getContent();
                        }
                        contentType = attachment.getContentType();

                        // The local copy is looked for under DBModel.Files.rootDirectory using the
                        // attachment's name.
                        String uri = DBModel.Files.rootDirectory;
                        Uri imagename = Uri.parse(uri+"/"+attachmentNames.get(count));
                        File file = new File(uri,attachmentNames.get(count));
                        File exist = new File(imagename.toString());
                        Uri resultUri = GeneralMethods.getFileUri(getActivity(), file);

                        // No local copy: DownloadPhotos gets the open stream, name, length, type
                        // and slot index, and downloadTask is replaced on each start.
                        if (!exist.exists()){
                            downloadTask = new DownloadPhotos(this,content, attachmentNames.get(count), contentLength, contentType,count);
                            downloadTask.start();
                        }  else {
                            try {
                                // With a local copy the attachment stream is not needed, so it is
                                // closed before decoding the file.
                                if (content != null) {
                                    content.close();
                                }
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
                                if (count==0) {
                                    imageUris.set(0, resultUri);
                                    imageMimeTypes.set(0, contentType);
                                    photoView1.setImageBitmap(bitmap);
                                } else if (count==1) {
                                    imageUris.set(1, resultUri);
                                    imageMimeTypes.set(1, contentType);
                                    photoView2.setImageBitmap(bitmap);
                                } else{
                                    imageMimeTypes.set(2, contentType);
                                    imageUris.set(2, resultUri);
                                    photoView3.setImageBitmap(bitmap);
                                }
                            } catch (IOException e) {
                                Log.d("attachment", "Error get image",e);
                            }

                        }

                    } catch (CouchbaseLiteException e) {
                        Log.d("attachment", "Error get image",e);
                    }

                    count = count + 1;
                }
            } else {
                photosCardview.setVisibility(View.GONE);
            }

            // typeName stays null for type 0, so typeView ends up empty.
            if (this.type!=0) {
                typeName = TodosType.getTypeName(this.type);
            }
            typeView.setText(typeName);
            descriptionView.setText(descriptionText);
            commentsView.setText(comments);
        } catch (Exception e) {
            Log.d("TodosCompleteView", "Error get type name" , e);
        }

        try {
            // Reads 24-hour input and writes day name, day, month name, year and 12-hour time
            // without am or pm; a null or unparseable date leaves dateView as laid out.
            SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
            Date startDate = formatIn.parse(date);
            SimpleDateFormat formatOut = new SimpleDateFormat("EEE dd MMM yyyy (hh:mm)");
            String stringDateOut = formatOut.format(startDate);
            dateView.setText(stringDateOut);
        } catch (Exception e) {
            Log.d("Date", "Error set Date" , e);
        }

        // All three views share one listener that picks the slot by view id.
        photoView1.setOnClickListener(clickListener);
        photoView2.setOnClickListener(clickListener);
        photoView3.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Each case opens its slot's Uri with its stored MIME type and grants the viewer read
            // access; an empty slot does nothing and a missing viewer app gives a toast naming the
            // type.
            switch (view.getId())
            {
                case R.id.photoView1:
                    if (imageUris.get(0) == null) {
                        break;
                    }
                    Intent photoint = new Intent(Intent.ACTION_VIEW);
                    photoint.setDataAndType(imageUris.get(0), imageMimeTypes.get(0));
                    photoint.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(photoint);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "No Application Available to View "+imageMimeTypes.get(0), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.photoView2:
                    if (imageUris.get(1) == null) {
                        break;
                    }
                    Intent photoint1 = new Intent(Intent.ACTION_VIEW);
                    Uri uri = imageUris.get(1);
                    photoint1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    photoint1.setDataAndType(uri, imageMimeTypes.get(1));

                    try {
                        startActivity(photoint1);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "No Application Available to View "+imageMimeTypes.get(1), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.photoView3:
                    if (imageUris.get(2) == null) {
                        break;
                    }
                    Intent photoint2 = new Intent(Intent.ACTION_VIEW);
                    photoint2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    photoint2.setDataAndType(imageUris.get(2), imageMimeTypes.get(2));

                    try {
                        startActivity(photoint2);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "No Application Available to View "+imageMimeTypes.get(2), Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };
}
