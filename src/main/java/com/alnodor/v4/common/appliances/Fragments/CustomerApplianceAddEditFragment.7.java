package com.alnodor.v4.common.appliances.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.Answer;
import com.alnodor.v4.Setup.DynamicCertificates.FormCreator;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page;
import com.alnodor.v4.Setup.DynamicCertificates.Views.MyFormView;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.common.certificates.models.CertificateApplianceDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.UnsavedRevision;
import com.squareup.otto.Subscribe;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Purpose: To add and edit appliance details
 *
 */

public class CustomerApplianceAddEditFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    //region Declarations
    @BindView(R.id.form_fields) LinearLayout linearLayout;
    String applianceTypeId, fuelValue,
            applianceMakeId, applianceUuid2, jobKey, statusValue, flueType, cachedValue, installDateText, applianceNameText, pendingValue,
            yesValue, noValue, gasApplianceUuid, applianceDataUuid, customerApplianceTable, certificateType, customerUuid, customerApplianceGasTable,
            customerApplianceOilTable, applianceBurnerNozzleTable, assetUuid, customerApplianceOilBurnerTable, formId;
    Boolean hasWarranty, certificateActive;
    boolean deleteHidden, assetsDisabled;
    Document applianceDocument;
    public String applianceId;
    Integer selectedPosition;
    ApplianceDetails applianceDetails;
    CertificateApplianceDetailsItem applianceDetails2;
    Page page;
    ArrayList<Field> fields;
    Map<String, Object> documentProperties, applianceMap;
    Document analyserReadingDocument;
    List<ApplianceBurnerDetails> burnerDetailsList;
    ArrayList analyserReadings;
    int engineerId = 0;
    private FragmentActivity activity;
    //endregion

    /**
     * Purpose: To show or hide the questions and sections that depend on a changed form answer
     */
    @Subscribe
    public void getParentAnswer(Answer answer) {
        if (answer != null) {
            try {
                MyFormView parentFormView= (MyFormView) linearLayout.findViewWithTag(answer.questionTag);
                if (parentFormView == null) {
                    // If the tag is not found directly, look inside the child at the index carried
                    // by the answer; if that also fails, the cast or null access throws and the
                    // catch below ends the update.
                    parentFormView=(MyFormView) linearLayout.getChildAt(answer.childIndex).findViewWithTag(answer.questionTag) ;
                }
                // formId holds the "job_uuid" argument, so the form creator is bound to that
                // value.
                FormCreator formCreator = new FormCreator(activity,formId);
                List assignedFields = parentFormView.getFormParams().getDependantQuestions();
                if (assignedFields != null) {
                    for (int i = 0; i < assignedFields.size(); i++) {
                        MyFormView childFormView = (MyFormView) linearLayout.findViewWithTag(assignedFields.get(i));
                        if (childFormView == null)
                            childFormView = (MyFormView) linearLayout.findViewWithTag(assignedFields.get(i));
                        formCreator.updateFieldVisibility(null, linearLayout, childFormView, answer.value, answer.details);
                    }
                }
                List dependantSections = parentFormView.getFormParams().getDependantSections();
                if (dependantSections != null && dependantSections.size() > 0) {
                    for (int j = 0; j < dependantSections.size(); j++) {
                        MyFormView sectionHeadingFormView = (MyFormView) linearLayout.findViewWithTag(dependantSections.get(j));
                        if (sectionHeadingFormView == null) {
                            sectionHeadingFormView = (MyFormView) linearLayout.findViewWithTag(dependantSections.get(j));
                        }
                        if (sectionHeadingFormView != null) {
                            formCreator.updateFieldVisibility(null, linearLayout, sectionHeadingFormView, answer.value, null);
                        }
                        // Every form view in the same section as the heading copies the heading's
                        // visibility, so a hidden heading hides its whole section.
                        for (int k = 0; k < linearLayout.getChildCount(); k++) {
                            if (linearLayout.getChildAt(k) instanceof MyFormView) {
                                MyFormView formView = (MyFormView) linearLayout.getChildAt(k);
                                if (formView.getFormParams().getSection_id() == sectionHeadingFormView.getFormParams().getSection_id()) {
                                    if (sectionHeadingFormView.getVisibility() == View.GONE) {
                                        formView.setVisibility(View.GONE);
                                    } else {
                                        formView.setVisibility(View.VISIBLE);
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

    /**
     * Purpose: To add the appliance to, or remove it from, the certificate document's appliance list
     */
    void saveAppliances(ArrayList applianceUuid3, Boolean isAdd) {
        Document document1;
        App application = ((App) activity.getApplication());
        // Reuse the document of the appliance being edited when assetUuid is set; otherwise a new
        // document with a generated id is created.
        if (applianceDocument == null) {
            if (!DBHelper.nullToEmpty(assetUuid).equals("")) {
                applianceDocument = App.getDatabase().getExistingDocument(assetUuid);
            } else {
                applianceDocument = App.getDatabase().createDocument();
            }
        }

        Map<String, Object> applianceDetail = new HashMap<>();
        // When isAdd is true, or the document has no id, entries whose appliance_uuid matches this
        // document are removed rather than added.
        if (DBHelper.nullToEmpty(applianceDocument.getId()).equals("") || isAdd) {
            if (applianceUuid3.size() > 0) {
                for (int i = 0; i < applianceUuid3.size(); i++) {
                    if (DBHelper.nullToEmpty((String) ((Map) applianceUuid3.get(i)).get("appliance_uuid")).equals(DBHelper.nullToEmpty(applianceDocument.getId()))) {
                        applianceUuid3.remove(i);
                    }
                }
            }
        } else {
            applianceDetail.put("appliance_uuid", applianceDocument.getId());
            if (applianceUuid3 != null) {
                if (applianceUuid3.size() > 0) {
                    // CD11 and CP6 certificates get no analyser reading link; every other type
                    // gets an analyser_reading_uuid in its entry.
                    if (!DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd11)) && !DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp6))) {
                        try {
                            // The analyser reading document is created only when it has no user
                            // properties yet; a failure is logged and the entry is still built.
                            if (GeneralMethods.getDocumentUserProperties(analyserReadingDocument.getId()) == null) {
                                createAnalyserReadingDocument();
                            }
                        } catch (Exception e) {
                            Log.d("applianceadd", e.getMessage());
                        }
                        applianceDetail.put("analyser_reading_uuid", analyserReadingDocument.getId());
                    }
                    // Maps compare by content, so an identical entry is not added twice, but one
                    // that differs only in analyser_reading_uuid is added.
                    if (!applianceUuid3.contains(applianceDetail)) {
                        applianceUuid3.add(applianceDetail);
                    }
                } else {
                    if (!DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cd11)) && !DBHelper.nullToEmpty(certificateType).equals(getString(R.string.certificate_cp6))) {
                        try {
                            if (GeneralMethods.getDocumentUserProperties(analyserReadingDocument.getId()) == null) {
                                createAnalyserReadingDocument();
                            }
                        } catch (Exception e) {
                            Log.d("applianceadd", e.getMessage());
                        }

                        applianceDetail.put("analyser_reading_uuid", analyserReadingDocument.getId());
                    }
                    applianceUuid3.add(applianceDetail);
                }
            }
        }
        document1 = App.getDatabase().getDocument(customerUuid);
        try {
            document1.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {

                    // Sync metadata is laid over the current properties, so existing keys are kept
                    // unless the metadata has the same key, in which case the metadata wins.
                    documentProperties = DBHelper.buildSyncMetadata(activity, Boolean.FALSE, Boolean.FALSE);
                    Map<String, Object> properties = newRevision.getUserProperties();
                    properties.putAll(documentProperties);
                    documentProperties = properties;
                    // CP6 and CP14 certificates store the list under appliance_uuids; all other
                    // types use appliance_readings_uuids.
                    if (certificateType.equals(getString(R.string.certificate_cp6)) ||certificateType.equals(getString(R.string.certificate_cp14))) {
                        documentProperties.put("appliance_uuids", applianceUuid3);
                    } else {
                        documentProperties.put("appliance_readings_uuids", applianceUuid3);
                    }
                    newRevision.setUserProperties(documentProperties);
                    // Returning true tells Couchbase Lite to save the new revision; returning
                    // false would discard it.
                    return true;
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later handlers and saves; the cast requires the host to be a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    //region Variables
    static String blankText = "";
    static String applianceTypeLookupKey = "";
    static String blankLabel = "";
    static String flueTypesViewKey = "";
    static String applianceTypesViewKey = "";
    static String manufacturerViewKey = "";
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retained, so these fields survive a configuration change instead of being rebuilt from
        // the arguments.
        setRetainInstance(true);

        // Starts empty so the list exists when no appliance object is passed.
        burnerDetailsList = new ArrayList<ApplianceBurnerDetails>();

        yesValue = getResources().getString(R.string.yes);
        noValue = getResources().getString(R.string.no);

        if (getArguments() != null) {
            page = getArguments().getParcelable("dynamic_page");
            fields = getArguments().getParcelableArrayList("dynamic_fields");
            applianceId = getArguments().getString("uuid");
            gasApplianceUuid = getArguments().getString("gasspecificuuid");
            applianceDataUuid = getArguments().getString("oilspecificuuid");
            applianceDetails = getArguments().getParcelable("applianceObject");

            certificateType = getArguments().getString("certificate_name");
            customerUuid = getArguments().getString("certificateuuid");

            // Missing boolean arguments read as false.
            certificateActive = getArguments().getBoolean("isFromCertificate");
            assetsDisabled = getArguments().getBoolean("isFromappliance");
            // deleteHidden takes the value of the "isAdd" argument.
            deleteHidden = getArguments().getBoolean("isAdd");
            formId = getArguments().getString("job_uuid");
            applianceDetails2 = getArguments().getParcelable("certificateApplianceDetailsItem");
            // Without an appliance object these ids stay null and engineerId stays 0.
            if (applianceDetails != null) {
                assetUuid = applianceDetails.getUuid();
                applianceTypeId = applianceDetails.getAppliancetypeUuid();
                fuelValue = applianceDetails.getFuelUuid();
                applianceMakeId = applianceDetails.getAppliancemakeUuid();
                applianceUuid2 = applianceDetails.getAppliancemodelUuid();
                jobKey = applianceDetails.getAppliancelocationUuid();

                statusValue = applianceDetails.getStatus();
                flueType = applianceDetails.getFlue();
                engineerId = applianceDetails.getUserId();
                burnerDetailsList = applianceDetails.getBurnerList();
                hasWarranty = applianceDetails.getHavewarranty();
            }
        }
        customerApplianceTable = Types.CUSTOMERAPPLIANCE.toString();
        customerApplianceOilBurnerTable = Types.CUSTOMERAPPLIANCEOILBURNER.toString();
        applianceBurnerNozzleTable = Types.APPLIANCES_BURNER_NOZZLE.toString();
        customerApplianceGasTable = Types.CUSTOMERAPPLIANCEGAS.toString();
        customerApplianceOilTable = Types.CUSTOMERAPPLIANCEOIL.toString();


        // These fields are static, so every instance shares them and the last onCreate to run sets
        // their values.
        blankText = Types.APPLIANCE_GROUPS.toString();
        applianceTypeLookupKey = Types.APPLIANCE_TYPES.toString();
        flueTypesViewKey = Types.APPLIANCE_MAKES.toString();
        blankLabel = Types.FUELTYPES.toString();
        applianceTypesViewKey = Types.APPLIANCE_MODEL.toString();
        manufacturerViewKey = Types.LOCATIONS.toString();
        AndroidBusProvider.getInstance().j(this);
        getLoaderManager().d(12, null, this).v();
    }

}//End of class
