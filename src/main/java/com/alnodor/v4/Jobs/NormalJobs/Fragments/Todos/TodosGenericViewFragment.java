package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Model.TodosType;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class TodosGenericViewFragment extends BaseDialogFragment {
    int type = 0;
    String uuid;
    String diaryUuid;
    String todoUuid;
    String descriptionText;
    String jobUuid;
    String propertyUuid;
    /**
     * Id handed to the edit, feedback and photo dialogs and to the clone step; it is assigned only
     * on the diary path of onViewCreated.
     */
    String todoDocumentUuid;
    String todosTypeName;
    String diaryFromDate;
    String diaryFromTime;
    String diaryToDate;
    String diaryToTime;
    String applianceUuid;
    String certificateUuid;
    String partUuid;
    Map<String, Object> userProperties;
    /**
     * Diary status string; it is compared with the done, not_done, notdone_clone and open strings
     * to pick the menu and the visible buttons, and null is treated as empty.
     */
    String diaryStatus;
    boolean jobTodos = false;
    String fulfillPartUuid;


    @BindView(R.id.todostypeView)
    TextView todostypeView;
    @BindView(R.id.todostypeValue)
    TextView todostypeValue;
    @BindView(R.id.type)
    TextView typeView;
    @BindView(R.id.description)
    TextView descriptionValue;
    @BindView(R.id.diary_eventValue)
    TextView diary_eventValue;
    @BindView(R.id.engineerValue)
    TextView engineerValue;
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.done)
    Button doneButton;
    @BindView(R.id.notabletodo)
    Button notabletodoButton;
    @BindView(R.id.quantityLayout)
    LinearLayout quantityLayout;
    @BindView(R.id.todostypeLayout)
    LinearLayout todostypeLayout;
    @BindView(R.id.jobtodostatusLayout) //the layout showing notdone, done buttons
    LinearLayout jobtodostatusLayout;
    @BindView(R.id.doneLayout)
    RelativeLayout doneLayout;
    @BindView(R.id.backtoavailableLayout)
    RelativeLayout backtoavailableLayout;
    @BindView(R.id.backtoavailableTodoButton)
    Button backtoavailableTodoButton;

    @BindView(R.id.diaryeventLayout)
    LinearLayout diaryeventLayout;

    public static TodosGenericViewFragment newInstance(String jobUuid, String propertyUuid, String uuid, String descriptionText, int todosType, Boolean jobTodos) {
        TodosGenericViewFragment f = new TodosGenericViewFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("descriptionText", descriptionText);
        args.putInt("type", todosType);
        args.putString("job_uuid", jobUuid);
        args.putString("property_uuid", propertyUuid);
        args.putBoolean(Types.JOBTODOS.toString(), jobTodos);
        f.setArguments(args);
        return f;
    }

    public static TodosGenericViewFragment newInstanceForDiary(String propertyUuid, String todoUuid, String diaryUuid, String diaryStatus, String descriptionText, int todosType, String fulfillPartUuid) {
        TodosGenericViewFragment dialog = new TodosGenericViewFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid", propertyUuid);
        args.putString("todo_uuid", todoUuid);
        args.putString("descriptionText", descriptionText);
        args.putInt("type", todosType);
        args.putString("diary_uuid", diaryUuid);
        args.putString("diary_status", diaryStatus);
        args.putString("fulfill_part_uuid", fulfillPartUuid);

        dialog.setArguments(args);
        return dialog;
    }

    //get the make and model from appliance
    void showApplianceMakeModel(String applianceUuid){
        // Make and model each default to an empty string when their uuid is missing, and are
        // joined with one space, so make M with no model shows "M ". Any exception is only logged
        // and leaves the label as it was.
        Map<String, Object> applianceProperties = GeneralMethods.getDocumentUserProperties(applianceUuid);
        try{
            String appliancemakeUUID = (String)applianceProperties.get("settingsappliancemakes_uuid");
            String make="";
            if(appliancemakeUUID!=null){
                Map<String, Object> makeProperties = GeneralMethods.getDocumentUserProperties(appliancemakeUUID);
                make = (String)makeProperties.get("descriptionText");
            }
            String modeluuid = (String)applianceProperties.get("settingsappliancemodel_uuid");
            String model = "";
            if(modeluuid!=null){
                Map<String, Object> makeProperties = GeneralMethods.getDocumentUserProperties(modeluuid);
                model = (String)makeProperties.get("descriptionText");
            }
            String makeModelText = make+" "+model;
            todostypeValue.setText(makeModelText);
        }catch (Exception applianceError){
            Log.d("TodosAddFragment", "Error getting on make and model values");

        }

    }

    //get the certificate or part from document (passing type:3 for certificate and 6 for part)
    void showTodosTypeFromDocument(String documentUuid, int type){
        // The label stays unchanged when documentUuid is null or empty or the document has no
        // properties; any exception during the lookup shows the error_uuid toast instead.
        String todosTypeValue = "";
        if(!DBHelper.nullToEmpty(documentUuid).equals("")) {
            try {
                Document doc = GeneralMethods.getDatabase().getExistingDocument(documentUuid);
                Map<String, Object> documentProperties = doc.getProperties();
                if(documentProperties!=null){
                    String descriptionTextValue = (String)documentProperties.get("descriptionText");
                    String toastMessage="";
                    // Certificates keep their name under certificatename, while parts and every
                    // other type use descriptionText.
                    if(type==3){
                        //get the certificate name
                        toastMessage = (String)documentProperties.get("certificatename");
                    }else{
                        //get the parts name
                        toastMessage = descriptionTextValue;
                    }

                    todosTypeValue = toastMessage;
                    todostypeValue.setText(todosTypeValue);
                }

            }catch (Exception e){
                Toast.makeText(getActivity(),getString(R.string.error_uuid), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Tag passed to the confirmation dialog; processDeleteEvent acts only on events whose itemId
     * equals it, which separates the clone confirmation from other delete events on the bus.
     */
    public static String confirmCloneTag = "CONFIRM_CLONE";

    void setupToolbar(){
        // An item that is already a not-done clone gets only the cancel menu, so it offers no
        // Edit.
        if(DBHelper.nullToEmpty(diaryStatus).equals(getString(R.string.notdone_clone))){
            //item is not done clone, so show only cancel button..
            dialogtoolbarView.inflateMenu(R.menu.generic_cancel);
        } else{
            dialogtoolbarView.inflateMenu(R.menu.dialog_view);
        }


        dialogtoolbarView.setTitle(getString(R.string.event_todos));
        dialogtoolbarView.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()){
                            case  R.id.edit:
                                //show the edit screen
                                dismiss();
                                if(!jobTodos && !DBHelper.nullToEmpty(diaryStatus).equals(getString(R.string.open))  ) {
                                    //show the done feedback form
                                    TodosAddFeedbackFragment dialogFragment = TodosAddFeedbackFragment.newInstance(todoDocumentUuid, type, true,null);
                                    dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");

                                }else {
                                    //show the job todos edit form

                                    JobTodosAddEditFragment dialogFragment = JobTodosAddEditFragment.createForEdit(diaryStatus, jobUuid, propertyUuid, todoDocumentUuid, descriptionText, type);
                                    dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");

                                }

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
    //click listener
    View.OnClickListener buttonClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            switch (view.getId()){

                case R.id.done:

                    //close this form and show done feedback form
                    dismiss();
                    if (type == 2) {
                        // a photo todo is done by taking its photos first, which that screen hands to the feedback form
                        TodosPhotoAddViewFragment.newInstance(todoDocumentUuid, type, descriptionText, propertyUuid).show(getActivity().getSupportFragmentManager(), "dialog");
                        break;
                    }
                    // Done and not able to do open the same feedback form, told apart only by the
                    // boolean (true / false). Todos other than photo ones pass no photos.
                    TodosAddFeedbackFragment doneFragmentAdd = TodosAddFeedbackFragment.newInstance(todoDocumentUuid, type, true, null);
                    doneFragmentAdd.show(getActivity().getSupportFragmentManager(),"dialog");
                    break;
                case R.id.notabletodo:

                    dismiss();
                    TodosAddFeedbackFragment notabletodoFragmentAdd = TodosAddFeedbackFragment.newInstance(todoDocumentUuid, type,false, null);
                    notabletodoFragmentAdd.show(getActivity().getSupportFragmentManager(),"dialog");
                    break;
                // This dialog is not dismissed here; processDeleteEvent, which handles the
                // confirmation, dismisses it after cloning.
                case  R.id.backtoavailableTodoButton:
                    //1.confirm if user wants to clone todo item or not?
                    CustomersDialogFragment confirmdialogFragment = CustomersDialogFragment.newInstance(todoDocumentUuid, getString(R.string.confirm_dialog_clone_todos), confirmCloneTag, getString(R.string.backto_available));
                    confirmdialogFragment.show(getActivity().getSupportFragmentManager(),"dialog");
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Arguments come from either factory, so keys the other factory did not set read as null,
        // and type and jobTodos fall back to 0 and false.
        if (getArguments()!=null){
            uuid = getArguments().getString("uuid");
            type = getArguments().getInt("type");
            descriptionText = getArguments().getString("descriptionText");
            jobUuid = getArguments().getString("job_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            jobTodos = getArguments().getBoolean(Types.JOBTODOS.toString());

            //needed when the item is coming from the diary, other item do not have the diary value passed
            diaryUuid = getArguments().getString("diary_uuid");
            todoUuid = getArguments().getString("todo_uuid");
            diaryStatus = getArguments().getString("diary_status");
            fulfillPartUuid = getArguments().getString("fulfill_part_uuid");
        }
        //register the otto library for respond to the event
        AndroidBusProvider.getInstance().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.todos_generic_view,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(type!=0) {
            //get the todos type name from TodosType helper class
            todosTypeName = TodosType.getTypeName(type);
        }
        typeView.setText(todosTypeName);
        descriptionValue.setText(descriptionText);

        Map<String, Object> properties = null;
        if(!DBHelper.nullToEmpty(todoUuid).equals("")){
            //coming from diary event
            Document doc = GeneralMethods.getDatabase().getExistingDocument(todoUuid);
            todoDocumentUuid = (String) doc.getProperties().get("todo_uuid");
            Document todosDoc = GeneralMethods.getDatabase().getExistingDocument(todoDocumentUuid);
            properties = todosDoc.getProperties();
        }else{
            //todos from normal jobs
            Document jobTodos = GeneralMethods.getDatabase().getExistingDocument(uuid);
            properties = jobTodos.getProperties();
        }

        // Types 4, 5, 7 and 8 all show the appliance's make and model. Types 3 and 6 show a
        // certificate or part name, and 6 also reveals the quantity row. Every other type hides
        // the whole type row.
        if(type==7 || type==4 || type==5 || type==8){
            //appliance related todos types, get the appliance value from todos
            applianceUuid = (String) properties.get("appliance_uuid");
            showApplianceMakeModel(applianceUuid);
            todostypeView.setText(getString(R.string.todo_appliance));
        } else if(type==3){
            //get the selected certificate from todos
            certificateUuid = (String) properties.get("certificate_uuid");
            showTodosTypeFromDocument(certificateUuid, 3);
            todostypeView.setText(getString(R.string.todo_certificate));

        } else if(type==6){
            //get the selected part from todos
            partUuid = (String)properties.get("part_uuid");
            showTodosTypeFromDocument(partUuid, 6);
            quantityLayout.setVisibility(View.VISIBLE);
            todostypeView.setText(getString(R.string.todo_part));

        } else{
            //hide the todos type for general notes and other notes
            todostypeLayout.setVisibility(View.GONE);
        }
        //get the diary value if there is any, check through the diaryUuid value exists?
        Map<String, Object> fromdatetime;
        Map<String, Object> todatetime;
        int engineerId;
        // Diary details are filled only when a diary uuid was passed, which only
        // newInstanceForDiary does.
        if(!DBHelper.nullToEmpty(diaryUuid).equals("")){

            Map<String, Object> diaryProperties = GeneralMethods.getDocumentUserProperties(diaryUuid);
            //get the from and to date
            fromdatetime = (Map<String, Object>)diaryProperties.get("fromdatetime");

            todatetime = (Map<String, Object>)diaryProperties.get("todatetime");
            engineerId = (int)diaryProperties.get("engineerid");
            // An empty from or to map skips parsing, and a date that fails to parse is only
            // logged; either way the field stays null and shows as an empty string in the event
            // label.
            if(fromdatetime.size()!=0) {
                String fromDatetimeANSI = (String) fromdatetime.get("date");
                try {

                    diaryFromDate = GeneralMethods.reformatDate(fromDatetimeANSI, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
                    // Stored as yyyy-MM-dd HH:mm:ss and split into a date and a 12-hour time, so a
                    // time part of 14:05:00 shows as 02:05 PM.
                    diaryFromTime = GeneralMethods.reformatDate(fromDatetimeANSI, "yyyy-MM-dd' 'HH:mm:ss", "hh:mm aa");
                }catch (Exception e){
                    Log.d("TodosGenericViewFragment", "Error getting on date convertion");
                }

            }
            if(todatetime.size()!=0){
                String toDatetimeANSI = (String) todatetime.get("date");
                try {

                    diaryToDate = GeneralMethods.reformatDate(toDatetimeANSI, "yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd");
                    diaryToTime = GeneralMethods.reformatDate(toDatetimeANSI, "yyyy-MM-dd' 'HH:mm:ss", "hh:mm aa");
                }catch (Exception e){
                    Log.d("TodosGenericViewFragment", "Error getting on date convertion");
                }
            }
            // An engineer id of 0 leaves the engineer label unset.
            if(engineerId!=0) {
                //get the engineer name
                String engineerName = GeneralMethods.getEngineerName(engineerId);
                engineerValue.setText(engineerName);
            }

            //show the date in view
                diary_eventValue.setText(DBHelper.nullToEmpty(diaryFromDate)+" ("+DBHelper.nullToEmpty(diaryFromTime)+" to "+DBHelper.nullToEmpty(diaryToTime)+" )");

        }
        // Button rows by diary status: not_done shows only the back-to-available button, done and
        // notdone_clone hide the whole status row, and any other status, including none, keeps the
        // done and not able buttons.
        if(!DBHelper.nullToEmpty(diaryStatus).equals(getString(R.string.done)) && !DBHelper.nullToEmpty(diaryStatus).equals(getString(R.string.notdone_clone))){

            if(DBHelper.nullToEmpty(diaryStatus).equals(getString(R.string.not_done))){
                //show the only backto available button to user....
                doneLayout.setVisibility(View.GONE);

                backtoavailableLayout.setVisibility(View.VISIBLE);
                backtoavailableTodoButton.setOnClickListener(buttonClickListener);
            }
        } else{
            //item is done or notdone clone item
            jobtodostatusLayout.setVisibility(View.GONE);
        }

        //check if its jobTodos or not?
        if(jobTodos){
            diaryeventLayout.setVisibility(View.GONE);
            //get rid of notable todos or done button since its not in the diary it should be done here
            jobtodostatusLayout.setVisibility(View.GONE);
        }
        setupToolbar();
        //attach the button clicks
        doneButton.setOnClickListener(buttonClickListener);
        // These listeners are attached even when their row is hidden; the back-to-available
        // listener is attached only in the not_done case above.
        notabletodoButton.setOnClickListener(buttonClickListener);




    }

    /**********
     SUBSCRIBE TO THE EVENT
     *****************/
    @Subscribe public void processDeleteEvent(DeleteEvent event){
        // getActivity is null once the dialog is detached, so a late event does nothing; events
        // with another itemId are ignored.
        if(getActivity()!=null) {
            if(event.itemId.equals(confirmCloneTag))
            {
                final Document todosDocument = GeneralMethods.getDatabase().getExistingDocument(todoDocumentUuid);
                try{
                    todosDocument.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            Map<String, Object> properties = newRevision.getUserProperties();
                            // The capture happens here so the second updater can copy it; the
                            // clone step below depends on this update having run first.
                            userProperties = properties;
                            //update the sync metadata
                            properties.putAll(DBHelper.buildSyncMetadata(getActivity(), true, false));
                            properties.put("status", getString(R.string.notdone_clone));
                            newRevision.setUserProperties(properties);
                            return true;
                        }
                    });
                }catch (Exception savingError) {
                    // A failed update only shows a toast; the code still goes on to create the
                    // copy.
                    Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();

                }

                //create the cloned todo record
                Document jobTodosCloneDoc = GeneralMethods.getDatabase().createDocument();
                try{
                    jobTodosCloneDoc.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            Map<String, Object> properties = newRevision.getUserProperties();
                            //remove the revision and modification keys
                            userProperties.remove("_id");
                            userProperties.remove("_rev");
                            userProperties.remove("modifiedOnDateTime");
                            userProperties.remove("modifiedByType");
                            userProperties.remove("modifiedById");
                            userProperties.put("uuid", jobTodosCloneDoc.getId());
                            properties.putAll(userProperties);

                            //set the basic properties
                            HashMap<String, Object> basicMetaProperties = DBHelper.createBaseRecord(getActivity(), Types.JOBTODOS.toString(), true, false);
                            properties.put("status", getString(R.string.removed_from_diary));
                            properties.putAll(basicMetaProperties);
                            newRevision.setUserProperties(properties);
                            return true;
                        }
                    });
                }catch (Exception savingError) {
                    Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();

                }

                //close the dialog
                dismiss();

            }
        }
    }

}
