/*
 * Shows the recorded answers of one cold water storage tank check, read-only, in a dialog.
 * newInstance puts the property, certificate and job ids and the item into the arguments. onCreate
 * reads them back and takes the document uuid from the item. onCreateView inflates the layout and
 * sets up the toolbar. onViewCreated loads the stored document by that uuid, turns each answer
 * into an Integer, copies the answers and the created date into the item, and writes
 * yes/no/not-available text into the bound views. The edit action passes that same item to the
 * add/edit dialog, so editing starts from the values loaded here.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.certificates.models.WaterStorageDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ColdWaterStorageDetailsFragment extends BaseDialogFragment {
    /**
     * These views are filled by ColdWaterStorageDetailsFragment_ViewBinding from the ids given
     * here.
     */
    @BindView(R.id.tankpipeworkfreerust)
    TextView tankpipeworkfreerustView;
    @BindView(R.id.tankmadeapproved)
    TextView tankmadeapprovedView;
    @BindView(R.id.tightfittingtankcover)
    TextView tightfittingtankcoverView;
    @BindView(R.id.tankpipeworkadequately)
    TextView tankpipeworkadequatelyView;
    @BindView(R.id.tankclean)
    TextView tankcleanView;
    @BindView(R.id.tankfreedebris)
    TextView tankfreedebrisView;
    @BindView(R.id.inspectscreen)
    TextView inspectscreenView;
    @BindView(R.id.ventpopdischarges)
    TextView ventpopdischargesView;
    @BindView(R.id.tankrightsize)
    TextView tankrightsizeView;
    @BindView(R.id.goodwatermovement)
    TextView goodwatermovement;
    /**
     * Found by hand in onCreateView rather than by binding, so it is set before setupToolbar uses
     * it.
     */
    Toolbar toolbar;
    WaterStorageDetailsItem item;
    /**
     * The document id used to load the answers. It is set from the item in onCreate and stays null
     * when no item was passed.
     */
    String  uuid;
    String certificateUuid;
    String jobUuid;
    String propertyUuid;
    /**
     * Answer codes from the document. The value 1 shows yes, 2 shows no, and any other number
     * shows not available.
     */
    Integer tankPipeworkRust;
    Integer tankMadeApproved;
    Integer tightFitting;
    Integer tankPipeworkInsulated;
    Integer tankCleanWater;
    Integer tankFreeDebris;
    Integer goodWaterMovement;
    Integer insectScreens;
    Integer ventPopDischarge;
    Integer tankRightSize;
    /**
     * Maps an answer code to a text string. A null code makes the comparison throw. The catch
     * swallows that, so the view keeps whatever text the layout gave it.
     */
    void showAnswer(TextView v, Integer q){
        try{
            if(q == 1){
                v.setText(getString(R.string.yes));
            } else if(q == 2){
                v.setText(getString(R.string.no));
            } else {
                v.setText(getString(R.string.notavailable));
            }
        }catch (Exception ex){
        }
    }
    /**
     * Must run after the toolbar is found in onCreateView. Edit swaps this dialog for the add/edit
     * dialog, and cancel only closes it.
     */
    void setupToolbar() {
        toolbar.setTitle(getString(R.string.header_cold_water_tank));
        toolbar.inflateMenu(R.menu.dialog_view);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only edit reports the click as handled. Cancel dismisses but still returns
                // false.
                boolean consumed = false;
                switch (item.getItemId()) {
                    case R.id.edit:
                        consumed = true;
                        dismiss();
                        // The edit dialog is shown through the activity's fragment manager,
                        // because this dialog has just been dismissed.
                        WaterStorageTankAddEditFragment.newInstance(propertyUuid,certificateUuid,jobUuid,ColdWaterStorageDetailsFragment.this.item).show(getActivity().getSupportFragmentManager(), "dialog");
                        break;
                    case R.id.cancel:
                        dismiss();
                        break;
                }
                return consumed;
            }
        });
    }

    /**
     * The argument keys here must match the ones onCreate reads back.
     */
    public static ColdWaterStorageDetailsFragment newInstance(String propertyUuid, String certificateUuid, String jobUuid, WaterStorageDetailsItem waterStorageDetailsItem){
        ColdWaterStorageDetailsFragment dialog = new ColdWaterStorageDetailsFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid",propertyUuid);
        args.putString("certificate_uuid",certificateUuid);
        args.putString("job_uuid",jobUuid);
        args.putParcelable("waterStorageDetailsItem",waterStorageDetailsItem);
        dialog.setArguments(args);
        return dialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids and the item all stay null.
        if (getArguments() != null) {
            this.item = getArguments().getParcelable("waterStorageDetailsItem");
            propertyUuid = getArguments().getString("property_uuid");
            certificateUuid = getArguments().getString("certificate_uuid");
            jobUuid = getArguments().getString("job_uuid");
        }
        // The uuid comes only from the passed item, not from the arguments.
        if(this.item != null){
            uuid = this.item.getUuid();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cold_water_storage_view, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        setupToolbar();
        return v;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Returns early when no document is found for the uuid, so the views keep their layout
            // text.
            Map<String, Object> userDoc = GeneralMethods.getDocumentUserProperties(uuid);
            if(userDoc == null){
                return;
            } else {
                try{
                    // This local uuid hides the field. It is read from the document and written
                    // back into the item below.
                    String uuid = (String) userDoc.get("uuid");
                    Object tankpipeworkrust = userDoc.get("tankpipeworkrustandcorrosion");
                    Object tankmadeapproved = userDoc.get("tankmadeapprovalmeterials");
                    Object tightfitting = userDoc.get("tightfittingcover");
                    Object tankpipeworkinsulated = userDoc.get("tankpipeworkadequatelyinsulated");
                    Object tankcleanwater = userDoc.get("tankcleanwater");
                    Object tankfreedebris = userDoc.get("tankfreefromdebris");
                    Object goodwatermovement = userDoc.get("goodwatermovement");
                    Object insectscreens = userDoc.get("insectscreenfitted");
                    Object ventpopdischarge = userDoc.get("ventpopdischarges");
                    Object tankrightsize = userDoc.get("tankrightsize");
                    // A null flag is treated the same as false, so the date is converted from UTC
                    // to local time.
                    Boolean shouldProcess = (Boolean) userDoc.get("shouldProcess");
                    // The created timestamp is a nested map whose "date" entry holds the text. A
                    // null or empty map gives an empty string.
                    Map customer = (Map) userDoc.get("createdondatetime");
                    Date convertedCreatedOnDateTime = null;
                    // Expects a four-digit year, month and day, then a space, then 24-hour time
                    // with seconds.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                    try {
                        String date = customer == null || customer.size() == 0 ? "" : (String) customer.get("date");
                        // convert to local time unless already processed
                        if (shouldProcess == null || !shouldProcess) {
                            try {
                                // If conversion fails the error is ignored and the unconverted
                                // string is parsed.
                                date = GeneralMethods.convertUtcToLocal(date);
                            } catch (Exception ignored) {
                            }
                        }
                        // An empty or badly shaped string throws ParseException, which leaves the
                        // date null.
                        convertedCreatedOnDateTime = format.parse(date);
                    } catch (ParseException error) {
                        error.printStackTrace();
                    }


                    // Each raw document value is turned into an Integer by
                    // GeneralMethods.toInteger before it is stored and shown.
                    this.tankPipeworkRust = GeneralMethods.toInteger(tankpipeworkrust);
                    this.tankMadeApproved =  GeneralMethods.toInteger(tankmadeapproved);
                    this.tightFitting = GeneralMethods.toInteger(tightfitting);
                    this.tankPipeworkInsulated =  GeneralMethods.toInteger(tankpipeworkinsulated);
                    this.tankCleanWater =  GeneralMethods.toInteger(tankcleanwater);
                    this.tankFreeDebris =  GeneralMethods.toInteger(tankfreedebris);
                    this.goodWaterMovement =  GeneralMethods.toInteger(goodwatermovement);
                    this.insectScreens =  GeneralMethods.toInteger(insectscreens);
                    this.ventPopDischarge =  GeneralMethods.toInteger(ventpopdischarge);
                    this.tankRightSize =  GeneralMethods.toInteger(tankrightsize);
                    // Writes the loaded values into the same item that the edit action later hands
                    // on.
                    item.setUuid(uuid);
                    item.setTankpipeworkrust(this.tankPipeworkRust);
                    item.setTankmadeapproved(this.tankMadeApproved);
                    item.setTightfitting(this.tightFitting);
                    item.setTankpipeworkinsulated(this.tankPipeworkInsulated);
                    item.setTankcleanwater(this.tankCleanWater);
                    item.setTankfreedebris(this.tankFreeDebris);
                    item.setGoodWatermovement(this.goodWaterMovement);
                    item.setInsectscreens(this.insectScreens);
                    item.setVentpopdischarge(this.ventPopDischarge);
                    item.setTankrightsize(this.tankRightSize);
                    try {
                        // A null date makes this throw. The error is logged and the item's date is
                        // left as it was.
                        item.setDate(convertedCreatedOnDateTime.getTime());
                    } catch (Exception e) {
                        Log.d("Waterstorage", e.getMessage());
                    }
                    try{
                
                        // Each view gets the answer for the document key of the same meaning.
                        // goodwatermovement is the view field here, not the local Object.
                        showAnswer(this.tankpipeworkfreerustView, this.tankPipeworkRust);
                        showAnswer(this.tankmadeapprovedView, this.tankMadeApproved);
                        showAnswer(this.tightfittingtankcoverView, this.tightFitting);
                        showAnswer(this.tankpipeworkadequatelyView, this.tankPipeworkInsulated);
                        showAnswer(this.tankcleanView, this.tankCleanWater);
                        showAnswer(this.tankfreedebrisView, this.tankFreeDebris);
                        showAnswer(this.inspectscreenView, this.insectScreens);
                        showAnswer(this.ventpopdischargesView, this.ventPopDischarge);
                        showAnswer(this.goodwatermovement, this.goodWaterMovement);
                        showAnswer(this.tankrightsizeView, this.tankRightSize);
                    
                    }catch (Exception e){
                        Log.d("waterstorage", e.getMessage());
                    }
                }catch (Exception e){
                    // Any failure while reading or copying values is logged. The views not yet
                    // filled keep their layout text.
                    Log.d("waterstorage", e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.d("waterstorage", e.getMessage());
        }
    }
}
