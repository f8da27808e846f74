/*
 * Shows the photos attached to one certificate question in a vertical list and lets the user add
 * or delete them. When the form is enabled, initViews decodes the question's attachments from the
 * certificate's Couchbase document into the bitmaps map. When it is disabled, the adapter gets
 * only the stored attachment names. Adding and deleting both post a DynamicCertificateEvent on the
 * Otto bus, and the subscriber does the capture and storage work. selectedKey stays "available"
 * while images are shown and is cleared when the last one is deleted; getAnswer returns it after
 * handing bitmaps on through setImagebitmap.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Jobs.NormalJobs.Model.RecyclerItemClickListener;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DynamicCertificateEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.Adapters.DynamicImageAdapter;
import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DynamicPhoto extends MyFormView {

    public DynamicPhoto(Context context, FormQParams formParams) {
        super(context,formParams);

        this.maxImages = formParams.getMax_img_count();
        this.context2 = context;

        // initViews reads scrolltoView, so createView must have inflated the layout before the
        // constructor reaches this call.
        initViews();
    }

    /**
     * Asks before deleting the image at adapter position tag. Only Yes reaches deleteImage; No
     * just closes the dialog.
     */
    private void confirmDelete(int tag) {

        new AlertDialog.Builder(context2)
                .setTitle(R.string.delete)
                .setMessage(R.string.confirm_dialog_item_delete)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(context2.getString(R.string.yes), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        deleteImage(tag,dialog,which);
                    }

                })
                .setNegativeButton(context2.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void deleteImage(int tag,DialogInterface dialog, int which) {
        // The event carries the bitmap before it is removed, because after remove(tag) the same
        // index would point at the next image.
        AndroidBusProvider.getInstance().post(new DynamicCertificateEvent("DynamicPhoto",((DynamicImageAdapter) imageList.getAdapter()).bitmaps.get(tag)));
        ((DynamicImageAdapter) imageList.getAdapter()).bitmaps.remove(tag);
        imageList.getAdapter().notifyDataSetChanged();
        // With no rows left, selectedKey becomes empty, so getAnswer then returns an empty answer.
        if (imageList.getAdapter().getItemCount() == 0) {
            selectedKey = "";
        }
    }

    @Override
    public View createView() {
        // The inflated root is kept in scrolltoView because initViews looks up the button and the
        // list from it.
        scrolltoView = LayoutInflater.from(context).inflate(R.layout.dynamic_certificate_photo, null);
        return scrolltoView;
    }

    Context context2;
    RecyclerView imageList;
    DynamicImageAdapter imageAdapter;
    /**
     * Decoded attachments keyed by attachment name. isLabelInUse checks new names against these
     * keys, and the add event passes this map itself.
     */
    HashMap<String, Bitmap> bitmaps = new HashMap();
    Button imageButton;
    int maxImages = 1;
    void initViews() {
        imageButton = (Button) scrolltoView.findViewById(R.id.image_btn);

        imageList = (RecyclerView) scrolltoView.findViewById(R.id.imageListView);
        imageList.setHasFixedSize(false);
        LinearLayoutManager llm = new LinearLayoutManager(context2);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        imageList.setLayoutManager(llm);

        imageButton.setEnabled(formParams.enabled);

        // Tapping any row asks whether to delete that image. selectedKey is cleared only once the
        // last image has been deleted.
        imageList.addOnItemTouchListener(new RecyclerItemClickListener(context, imageList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {

                confirmDelete(position);

            }

            @Override public void onItemLongClick(View view, int position) {
            }
        }));

        // fetch the certificate document

        if (!DBHelper.nullToEmpty(formParams.getCertificate_uuid()).equals("")){

            // Attachments are read from the current revision of the certificate's document.
            Document document = App.getDatabase().getExistingDocument(formParams.getCertificate_uuid());

            if (formParams.enabled) {
                if (document.getCurrentRevision().getAttachments() != null
                        && document.getCurrentRevision().getAttachments().size() != 0
                        && !DBHelper.nullToEmpty(formParams.getAnswer()).equals("")){

                    // The answer is a comma-separated list of attachment names, and only names
                    // whose second "_" part equals questionId (ignoring case) are loaded; e.g.
                    // "1_q17,2_q17,1_q18" on question q17 loads the first two.
                    String[] images = formParams.getAnswer().split(",");
                    for (String image : images) {

                        String imageName = image.split("_")[1];

                        if (imageName.equalsIgnoreCase(questionId)){

                            Attachment attachment = document.getCurrentRevision().getAttachment(image);

                            if (attachment!=null){

                                // try-with-resources closes each attachment stream; a failed read
                                // is logged and that image is skipped.
                                try (InputStream content = attachment.getContent()) {
                                    Bitmap bitmap = BitmapFactory.decodeStream(content);
                                    bitmaps.put(image, bitmap);
                                } catch (CouchbaseLiteException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }

                if (bitmaps.size() != 0){

                    // The adapter shows the map's bitmaps. When nothing was loaded, no adapter is
                    // set and selectedKey keeps its value.
                    imageAdapter = new DynamicImageAdapter(context2,new ArrayList(bitmaps.values()),bitmaps.size());
                    imageList.setAdapter(imageAdapter);
                    selectedKey = "available";
                }
            }else {
                if (!DBHelper.nullToEmpty(formParams.answer).equals("")) {
                    String[] images = formParams.answer.split(",");
                    // subList(0, length) spans the whole array, so values holds every stored name,
                    // with no question-id filter as in the enabled branch.
                    ArrayList<String> values = new ArrayList<>(Arrays.asList(images).subList(0, images.length));

                    if (values.size() != 0) {
                        imageAdapter = new DynamicImageAdapter(context2, values.size(), values);
                        imageList.setAdapter(imageAdapter);
                        selectedKey = "available";
                    }
                }
            }
        }

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int imageCount = 0;

                // With no adapter set yet, the count stays 0.
                if ((DynamicImageAdapter)imageList.getAdapter()!=null){

                    imageCount = ((DynamicImageAdapter)imageList.getAdapter()).getItemCount();
                }

                // The limit is read from formParams on each tap; e.g. with a limit of 1 and one
                // image shown, the toast appears instead of an event being posted.
                if (formParams.getMax_img_count()<=imageCount){
                    Toast.makeText(context2, context2.getString(R.string.dynamic_list_limit),Toast.LENGTH_LONG).show();
                }else {
                    // New names number from count + 1, skipping numbers a stored image already
                    // uses (its name is the label, "_" and a file name). For example, two images
                    // on question q17 give "3_q17".
                    int nextNumber = imageCount + 1;
                    while (isLabelInUse(nextNumber + "_" + getQuestion_id())) {
                        nextNumber++;
                    }
                    String attachmentName = nextNumber + "_" +getQuestion_id();

                    // The event hands over the bitmaps map and the list view together with the new
                    // name.
                    AndroidBusProvider.getInstance().post(new DynamicCertificateEvent("DynamicPhoto", bitmaps, attachmentName, imageList));
                }

            }
        });
    }

    /**
     * True when a key is the label itself or starts with the label plus "_". The trailing "_"
     * keeps label "3_q1" from matching a key such as "3_q17_a".
     */
    private boolean isLabelInUse(String label) {
        for (String name : bitmaps.keySet()) {
            if (name.equals(label) || name.startsWith(label + "_")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when no adapter is set, and also when the cast fails, because the exception is
     * caught and logged.
     */
    public DynamicImageAdapter getImageAdapter() {
        try {
            return (DynamicImageAdapter) imageList.getAdapter();
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Left empty: this view takes its stored images from formParams at construction, not through
     * setAnswer.
     */
    @Override public void setAnswer(String answer) {

    }

    @Override
    public String getAnswer() {
        try {
            // Reading the answer also pushes the current bitmaps map through setImagebitmap, so
            // both are handed over in one call.
            setImagebitmap(bitmaps);
            return selectedKey;
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public HashMap<String, Bitmap> getImagebitmap() {
        try{
            // Returns the field itself, so changes the caller makes show up in this view's map.
            return bitmaps;
        }catch (Exception e){
            e.printStackTrace();
        }

        return  null;
    }
}
