package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;

import java.util.ArrayList;

public class TodosPhotoAddViewFragment extends BaseDialogFragment {

    String estimateUuid;
    int type = 0;
    String uuid;
    String descriptionText;
    String propertyUuid;
    /**
     * Request code for the first photo, from the take-photo button; its result swaps the empty
     * layout for the photo row and enables Done.
     */
    private static  int takePhotoRequestCode = 1;
    /**
     * Request code for further photos from the camera icon; it becomes 3 after the second photo,
     * and each result is matched against its current value.
     */
    int photoRequestCode = 2;
    /**
     * Uris of every saved photo in the order taken; the list is created in onViewCreated and
     * handed to the feedback form on Done.
     */
    ArrayList<Uri> photoUris;
    Uri photo1Uri, photo2Uri, photo3Uri;
    /**
     * False until the first camera-icon photo lands, so that photo fills photoView2 and every
     * later one fills photoView3.
     */
    boolean photo2Taken = false;
    /**
     * Activity captured in onCreate and used to check for a camera before starting the capture
     * intent.
     */
    Context hostContext;

    @BindView(R.id.takephotobutton)
    Button takephotoButton;
    @BindView(R.id.photosLayout)
    LinearLayout photosLayout;
    @BindView(R.id.photoView1)
    ImageView photoView1;
    @BindView(R.id.photoView2)
    ImageView photoView2;
    @BindView(R.id.photoView3)
    ImageView photoView3;
    @BindView(R.id.takephotoLayout)
    LinearLayout takePhotoLayout;
    @BindView(R.id.descriptionView)
    TextView descriptionView;
    @BindView(R.id.cameraIcon)
    IconTextView takephotoIcon;
    @BindView(R.id.done)
    Button doneButton;
    @BindView(R.id.notabletodo)
    Button notabletodoButton;
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment;
     * data travels in the arguments bundle instead.
     */
    public TodosPhotoAddViewFragment(){

    }

    public static TodosPhotoAddViewFragment newInstance(String uuid, int type, String descriptionText, String propertyUuid) {
        TodosPhotoAddViewFragment fragment = new TodosPhotoAddViewFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putInt("type", type);
        args.putString("descriptionText", descriptionText);
        args.putString("property_uuid", propertyUuid);
        fragment.setArguments(args);
        return fragment;
    }
    void setupToolbar(){
        dialogtoolbarView.inflateMenu(R.menu.dialog_view);
        dialogtoolbarView.setTitle(getString(R.string.todos));
        dialogtoolbarView.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case  R.id.edit:
                                //show the edit screen
                                dismiss();
                                JobTodosAddEditFragment dialogFragment = JobTodosAddEditFragment.createForDiary( uuid, propertyUuid,false,"");
                                dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                                return true;

                            case R.id.cancel:
                                //close the dialog
                                dismiss();
                                return true;

                            default:
                                return false;

                        }
                    }
                }
        );
    }
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        FragmentActivity activity = getActivity();

        //setting the proper view for taken photo:
        if (resultCode == Activity.RESULT_OK) {
            // Only successful captures reach here, so a cancelled camera leaves the screen
            // unchanged. The thumbnail comes from the data extra, and any failure, such as a
            // missing extra, shows the capture error toast.
            try {
                Bitmap takenBitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");
                // First photo: hide the empty layout, show the photo row, enable Done and display
                // it in photoView1.
                if(requestCode==this.takePhotoRequestCode){
                    takePhotoLayout.setVisibility(View.GONE);
                    photosLayout.setVisibility(View.VISIBLE);
                    doneButton.setEnabled(true);
                    photoView1.setImageBitmap(takenBitmap);
                    photo1Uri =GeneralMethods.saveBitmapToCache(getActivity(), takenBitmap);
                    photoUris.add(photo1Uri);
                }
                else if(requestCode==this.photoRequestCode) {
                    if(!photo2Taken){
                        photoView2.setVisibility(View.VISIBLE);
                        photoView2.setImageBitmap(takenBitmap);
                        photoRequestCode=3;
                        photo2Uri = GeneralMethods.saveBitmapToCache(getActivity(), takenBitmap);
                        photoUris.add(photo2Uri);

                    }else{
                        photoView3.setVisibility(View.VISIBLE);
                        photoView3.setImageBitmap(takenBitmap);
                        photo3Uri = GeneralMethods.saveBitmapToCache(getActivity(), takenBitmap);
                        photoUris.add(photo3Uri);
                    }
                    photo2Taken=true;
                }

            } catch (Exception err) {
                Toast.makeText(getActivity(), getString(R.string.error_capture_image), Toast.LENGTH_SHORT).show();
            }

        }

    }

    View.OnClickListener buttonClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            switch (view.getId()){

                case R.id.done:

                    //close this form and show done feedback form with attached photos
                    dismiss();
                    // The Uri list is non-empty here, because Done is enabled only after the first
                    // photo.
                    TodosAddFeedbackFragment doneFragmentAdd = TodosAddFeedbackFragment.newInstance(uuid, type, true, photoUris);
                    doneFragmentAdd.show(getActivity().getSupportFragmentManager(),"dialog");
                    break;
                case R.id.notabletodo:

                    dismiss();
                    // Not able to do sends no photos, even if some were taken.
                    TodosAddFeedbackFragment notabletodoFragmentAdd = TodosAddFeedbackFragment.newInstance(uuid, type,false, null);
                    notabletodoFragmentAdd.show(getActivity().getSupportFragmentManager(),"dialog");
                    break;

                case R.id.takephotobutton:
                    // Without a camera the capture intent is never started and only a toast is
                    // shown.
                    if(!hostContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
                        Toast.makeText(getActivity(),getString(R.string.error_no_camera), Toast.LENGTH_SHORT).show();
                        return;

                    }
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The result arrives in onActivityResult with this code, which marks it as the
                    // first photo.
                    startActivityForResult(takePictureIntent, takePhotoRequestCode);

                    break;
                case R.id.cameraIcon:
                    if(!hostContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
                        Toast.makeText(getActivity(),getString(R.string.error_no_camera), Toast.LENGTH_SHORT).show();
                        return;

                    }
                    Intent takePictureIntent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // This sends the current photoRequestCode: 2 for the second photo and 3 after
                    // that.
                    startActivityForResult(takePictureIntent1, photoRequestCode);
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // This is read in onCreate, when the fragment is already attached, and the click handlers
        // use it later for the camera check.
        hostContext = getActivity();
        if (getArguments()!=null){
            uuid = getArguments().getString("uuid");
            type = getArguments().getInt("type");
            descriptionText = getArguments().getString("descriptionText");
            estimateUuid = getArguments().getString("estimate_uuid");
            propertyUuid = getArguments().getString("property_uuid");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.todos_view_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //list of the taken photos
        photoUris = new ArrayList<Uri>();

        descriptionView.setText(descriptionText);

        //set the done button disabled until there is photo did a user taken with this todos
        doneButton.setEnabled(false);
        //attach the button action..
        takephotoButton.setOnClickListener(buttonClickListener);
        // The camera icon and the take-photo button share one listener and are told apart by view
        // id.
        takephotoIcon.setOnClickListener(buttonClickListener);
        doneButton.setOnClickListener(buttonClickListener);
        notabletodoButton.setOnClickListener(buttonClickListener);

        setupToolbar();

    }







}
