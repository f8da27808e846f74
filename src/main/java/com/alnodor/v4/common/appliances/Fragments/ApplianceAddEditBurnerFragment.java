/*
 * Shows a dialog form for one oil burner: make, model, serial number, code, type, and a growing
 * list of nozzle blocks built in code. The arguments choose the mode: a parcelled
 * ApplianceBurnerDetails fills the form for editing, while certificate mode carries customer and
 * appliance ids and builds no nozzle blocks. onCreateView reads the arguments into fields before
 * setupToolbar picks a menu, and onViewCreated fills the spinner lists before any nozzle block is
 * built. On save, the normal mode rebuilds the nozzle map by walking view ids and posts it on the
 * event bus, while certificate mode writes a Couchbase document and posts its id.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.BurnerAddedEvent;
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ApplianceAddEditBurnerFragment extends BaseDialogFragment {

    /**
     * Burner type choices; index 0 is the select prompt, which the save check rejects.
     */
    ArrayList burnerTypes;
    ArrayList<ApplianceBurnerDetails> burnerDetailsList;
    ApplianceBurnerDetails burnerDetails;
    /**
     * Base record built in saveBurner, then filled with the burner fields before it is written.
     */
    Map<String, Object> burnerProperties;
    /**
     * Set by saveBurner to the newly created Couchbase document; certificate mode reads its id
     * right after that call.
     */
    Document document;
    /**
     * customerUuid and applianceUuid come from the certificate-mode arguments; combinedViewUuid is
     * filled only by the view query in that mode.
     */
    String customerUuid,applianceUuid, combinedViewUuid;

    @BindView(R.id.nozzlelayout) LinearLayout nozzlelayout;
    @BindView(R.id.burnertypeText) TextView burnertypetextview;
    @BindView(R.id.burnermodeltextview) TextView burnermodeltextview;
    @BindView(R.id.burnertypelistview) Spinner spinnerburnertypeView;
    @BindView(R.id.burnermake) EditText mBurnermake;
    @BindView(R.id.burnermodel) EditText mBurnermodel;
    @BindView(R.id.burnerserialnumber) EditText mBurnerserialnumber;
    @BindView(R.id.burnercode) EditText mBurercode;
    Toolbar toolbar;
    String burnerUuid,burnerMake, burnerModel, burnerSerialNumber, burnerCode, burnerType;
    /**
     * nozzleViewIdCounter is the next view id to hand out; each nozzle block takes four (type,
     * size, angle, spray spinner), so block k from 0 owns ids 4k to 4k+3, and the save loop scans
     * every id below the counter. nozzleCount is the number shown in the next block header,
     * starting at 1.
     */
    public int nozzleViewIdCounter = 0, nozzleCount = 1;
    /**
     * Replaced in onViewCreated before any nozzle block is built; every spray spinner adapter
     * reads this list.
     */
    ArrayList sprayPatterns = new ArrayList();
    /**
     * True only when the arguments carried burner details; it travels with each BurnerAddedEvent.
     */
    Boolean existingBurner = false;
    Boolean fromCertificate = false;
    /**
     * Maps a nozzle index to a HashMap keyed 0 to 4 as listed in addNozzleView; loaded from the
     * arguments, and rebuilt on each save in the normal mode.
     */
    HashMap<Integer, Object> nozzlesMap;


    /**
     * Edit mode: the details go in the arguments under object_key and are unpacked in
     * onCreateView; fromCertificate stays false.
     */
    public static ApplianceAddEditBurnerFragment newInstanceWithDetails(ApplianceBurnerDetails m){
        ApplianceAddEditBurnerFragment fragment = new ApplianceAddEditBurnerFragment();
        Bundle args = new Bundle();
        args.putParcelable("object_key", m);
        fragment.setArguments(args);
        return  fragment;
    }

    /**
     * Certificate mode: no burner details are passed, so existingBurner stays false and burnerUuid
     * stays empty.
     */
    public static ApplianceAddEditBurnerFragment newInstanceFromCertificate(Boolean fromCertificate,  String customerUuid, String applianceId){
        ApplianceAddEditBurnerFragment fragment = new ApplianceAddEditBurnerFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromcertificate", fromCertificate);
        args.putString("appliance_uuid", applianceId);
        args.putString("customer_uuid", customerUuid);
        fragment.setArguments(args);
        return  fragment;
    }

    /**
     * Appends one nozzle block to nozzlelayout: a header, three labelled EditTexts, a spray
     * pattern Spinner and a grey divider. A null entry gives an empty block; otherwise the entry's
     * values fill the fields. Any exception is logged and may leave the block part built.
     */
    void addNozzleView(Map.Entry<Integer, Object> nozzleMapObject) {
        try {
            // nozzle map keys: 0 tag, 1 type, 2 size, 3 angle, 4 spray pattern
            String nozzleTag = "", ntype = "", nsize ="", nangle = "", spray="";
            HashMap<Integer, Object> nozzleMap = null;

            if(nozzleMapObject!=null) {
                // The entry value must be a HashMap with Integer keys; keys outside 0 to 4 are
                // ignored, and missing keys leave their field empty.
                nozzleMap = (HashMap<Integer, Object>) nozzleMapObject.getValue();

                for (Map.Entry<Integer, Object> entry : nozzleMap.entrySet()) {
                    int propertyId = entry.getKey();
                    if (propertyId == 0) {
                        nozzleTag = entry.getValue().toString().trim();
                    } else if (propertyId == 1) {
                        ntype = entry.getValue().toString().trim();
                    } else if (propertyId == 2) {
                        nsize = entry.getValue().toString().trim();
                    } else if (propertyId == 3) {
                        nangle = entry.getValue().toString().trim();
                    } else if (propertyId == 4) {
                        spray = entry.getValue().toString().trim();
                    }
                }
            }

            // Side margin in pixels, reused by the layout params of the header and the fields
            // below.
            int margin = getResources().getDimensionPixelOffset(R.dimen.material_design_side_padding);
            int marginDesignExtra = getResources().getDimensionPixelOffset(R.dimen.default_card_spacing_extra);

            LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(marginParams);
            params.setMargins(margin, 0, margin, 0);

            int headerHeight = getResources().getDimensionPixelOffset(R.dimen.header_height);
            TextView headerText = new TextView(getActivity());
            headerText.setTextAppearance(getActivity(), R.style.headerstyle);
            headerText.setHeight(headerHeight);
            headerText.setBackgroundColor(getResources().getColor(R.color.default_blue_lighter));
            headerText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            headerText.setPadding(margin, 0, 0, 0);
            // nozzleCount rises by one per block, so blocks are numbered 1, 2, 3 in the order they
            // are added.
            headerText.setText(getString(R.string.nozzle) + " " + String.valueOf(nozzleCount));
            nozzlelayout.addView(headerText);

            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(linearParams);

            final TextView Ntype = new TextView(getActivity());
            Ntype.setTextAppearance(getActivity(), R.style.FormTextView);

            params1.setMargins(margin, marginDesignExtra, margin, 0);
            Ntype.setLayoutParams(params1);
            Ntype.setText(getString(R.string.nozzle_type));
            nozzlelayout.addView(Ntype);

            final EditText nozzleType = new EditText(getActivity());
            nozzleType.setTextAppearance(getActivity(), R.style.FormEditTExt);
            nozzleType.setLayoutParams(params);
            nozzleType.setHint(R.string.hint);
            // Ids come from nozzleViewIdCounter so that the save loop can find fields with
            // findViewById; the first block's type field gets id 0.
            nozzleType.setId(nozzleViewIdCounter);
            // The nozzle tag is held only as this type field's tag; the save loop reads it back as
            // key 0.
            nozzleType.setTag(nozzleTag);
            nozzleType.setText(ntype);
            // typing the first character of a nozzle type adds another empty nozzle
            nozzleType.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 1) {
                        // Removing the watcher before adding means each type field adds at most
                        // one block, however much more is typed or deleted.
                        nozzleType.removeTextChangedListener(this);
                        addNozzleView(null);
                    }
                }
            });
            nozzlelayout.addView(nozzleType);
            nozzleViewIdCounter++;

            final TextView Nsize = new TextView(getActivity());
            Nsize.setTextAppearance(getActivity(), R.style.FormTextView);
            Nsize.setLayoutParams(params);
            Nsize.setText(getString(R.string.nozzle_size));
            nozzlelayout.addView(Nsize);

            final EditText nozzleSize = new EditText(getActivity());
            nozzleSize.setTextAppearance(getActivity(), R.style.FormEditTExt);
            nozzleSize.setLayoutParams(params);
            nozzleSize.setHint(R.string.hint);
            nozzleSize.setId(nozzleViewIdCounter);
            nozzleSize.setText(nsize);
            nozzlelayout.addView(nozzleSize);

            nozzleViewIdCounter++;

            final TextView Nangle = new TextView(getActivity());
            Nangle.setTextAppearance(getActivity(), R.style.FormTextView);
            Nangle.setLayoutParams(params);
            Nangle.setText(getString(R.string.nozzle_angle));
            nozzlelayout.addView(Nangle);

            final EditText nozzleAngle = new EditText(getActivity());
            nozzleAngle.setTextAppearance(getActivity(), R.style.FormEditTExt);
            nozzleAngle.setLayoutParams(params);
            nozzleAngle.setHint(R.string.hint);
            nozzleAngle.setId(nozzleViewIdCounter);
            nozzleAngle.setText(nangle);
            nozzlelayout.addView(nozzleAngle);
            nozzleViewIdCounter++;

            final TextView spraypattern = new TextView(getActivity());
            spraypattern.setTextAppearance(getActivity(), R.style.FormTextView);
            spraypattern.setPadding(0, 10, 5, 0);
            spraypattern.setLayoutParams(params);
            spraypattern.setText(getString(R.string.spray_pattern));
            nozzlelayout.addView(spraypattern);

            LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(spinnerParams);
            spinnerLayoutParams.setMargins(margin, 15, margin, 10);

            final Spinner sprayPatternSpinner = new Spinner(getActivity());
            sprayPatternSpinner.setLayoutParams(spinnerLayoutParams);
            sprayPatternSpinner.setId(nozzleViewIdCounter);
            // Each block gets its own adapter, but all of them share the sprayPatterns list.
            ArrayAdapter sprayPatternSpinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, sprayPatterns);
            sprayPatternSpinnerArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            sprayPatternSpinner.setAdapter(sprayPatternSpinnerArrayAdapter);
            // Selects the item matching the stored spray value; sprayPatterns must already hold
            // the choices when this runs.
            sprayPatternSpinner.setSelection(((ArrayAdapter<CharSequence>) sprayPatternSpinner.getAdapter()).getPosition(spray));
            nozzlelayout.addView(sprayPatternSpinner);

            View view = new View(getActivity());

            LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            viewLayoutParams.setMargins(margin, 0, margin, 10);

            view.setLayoutParams(viewLayoutParams);
            view.setBackgroundColor(Color.GRAY);
            view.setMinimumHeight(2);
            nozzlelayout.addView(view);
            // This increment closes the block's four ids: the spinner took the value before it,
            // and the divider has no id, so the save loop never meets it.
            nozzleViewIdCounter++;

            nozzleCount++;
        }catch(Exception ex){
            Log.d("Error", "Error to created dynamic nozzle view", ex);
        }
    }

    /**
     * Certificate-mode save: creates a document, builds a base record of type
     * CUSTOMERAPPLIANCEOILBURNER, adds the burner fields keyed by the new document id and the
     * customer, appliance and combined-view ids, writes it, then closes the dialog. An exception
     * skips dismiss and leaves the dialog open.
     */
    void saveBurner(){
        try {
            document = App.getDatabase().createDocument();
            burnerProperties = DBHelper.createBaseRecord(getActivity(), Types.CUSTOMERAPPLIANCEOILBURNER.toString(), Boolean.TRUE, Boolean.FALSE);
            Map<String, Object> burnerRecord = DBHelper.putBurnerFields(document.getId(), customerUuid, applianceUuid, combinedViewUuid, burnerType, burnerMake, burnerModel, burnerSerialNumber, burnerCode, burnerProperties);
            document.putProperties(burnerRecord);
            dismiss();
        }catch(Exception ex){}
    }

    void setupToolbar() {
        // A burner id, which only edit-mode arguments supply, shows the update menu; otherwise the
        // edit menu is shown. burnerUuid must be read before this runs.
        if(!DBHelper.nullToEmpty(burnerUuid).equals("")){
            toolbar.inflateMenu(R.menu.generic_update);
        }else{
            toolbar.inflateMenu(R.menu.dialog_edit);
        }
        toolbar.setTitle(getString(R.string.burner));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        try {
                            HashMap<Integer, Object> nozzleMap;

                            burnerMake = mBurnermake.getText().toString().trim();
                            burnerModel = mBurnermodel.getText().toString().trim();

                            // The model is checked first; an empty model marks the field and
                            // returns false before the type is read.
                            if(DBHelper.nullToEmpty(burnerModel).equals("")){
                                mBurnermodel.setError(getString(R.string.error_field_required));
                                mBurnermodel.setFocusable(true);
                                return false;
                            }

                            burnerSerialNumber = mBurnerserialnumber.getText().toString().trim();
                            burnerCode = mBurercode.getText().toString().trim();
                            burnerType = spinnerburnertypeView.getSelectedItem().toString().trim();

                            // Position 0 is the select prompt, so nothing is saved and the dialog
                            // stays open, though the listener still returns true.
                            if(spinnerburnertypeView.getSelectedItemPosition()==0){
                                Toast.makeText(getActivity(), getString(R.string.error_select_burnertype), Toast.LENGTH_LONG).show();
                            }else{

                                if(!fromCertificate){
                                    // A fresh one-item list and empty details are built on each
                                    // save; only what is copied back below reaches the event.
                                    burnerDetailsList = new ArrayList<>();
                                    burnerDetails = new ApplianceBurnerDetails(0, "", "", "", "","", null, "");
                                    nozzleMap = new HashMap<>();
                                    int newBurnerId = 1;
                                    // The rebuilt map's first key is the size of the loaded nozzle
                                    // map, or 1 when none was loaded: a burner loaded with three
                                    // nozzles gets keys 3, 4, 5 and so on.
                                    int increasingCount = nozzlesMap != null && nozzlesMap.size() != 0 ? nozzlesMap.size() : 1;
                                    nozzlesMap = new HashMap<Integer, Object>();

                                    try {
                                        // Walks ids from 0 up to the counter, one block at a time:
                                        // the three EditTexts land on keys 1, 2 and 3, the type
                                        // field also writes its tag to key 0 when set, and the
                                        // spinner writes key 4 and closes the block.
                                        for (int i = 0; i < nozzleViewIdCounter; i++) {
                                            View viewVal = nozzlelayout.findViewById(i);
                                            if (viewVal != null) {
                                                if (viewVal instanceof EditText) {
                                                    String valueToSet = ((EditText) viewVal).getText().toString().trim();
                                                    String valueTag = (String) ((EditText) viewVal).getTag();

                                                    if(!DBHelper.nullToEmpty(valueTag).equals("")){
                                                        nozzleMap.put(0, valueTag);
                                                        // Trace for a second block: the spinner reset
                                                        // newBurnerId to 0, so the type field raises it to 1
                                                        // with or without a tag, keeping size at 2 and angle
                                                        // at 3, just as in the first block, where it starts
                                                        // at 1.
                                                        if(newBurnerId==0)
                                                            newBurnerId = newBurnerId + 1;
                                                    }else{
                                                        if(newBurnerId==0 && DBHelper.nullToEmpty(valueTag).equals(""))
                                                            newBurnerId = newBurnerId + 1;
                                                    }

                                                    nozzleMap.put(newBurnerId, valueToSet);
                                                    newBurnerId++;
                                                } else if (viewVal instanceof Spinner) {
                                                    String valueToSet = ((Spinner) viewVal).getSelectedItem().toString().trim();
                                                    // The select prompt is stored as an empty spray
                                                    // pattern.
                                                    if(valueToSet.equalsIgnoreCase(getString(R.string.selectTitle))){
                                                        valueToSet = "";
                                                    }
                                                    nozzleMap.put(4, valueToSet);

                                                    // Stores the finished block; blank blocks, such as
                                                    // the empty one the type watcher adds, are stored as
                                                    // well, with empty strings.
                                                    nozzlesMap.put(increasingCount, nozzleMap);
                                                    newBurnerId = 0;
                                                    increasingCount = increasingCount + 1;
                                                    nozzleMap = new HashMap<Integer, Object>();
                                                }
                                            }
                                        }
                                    }catch(Exception ex){}

                                    // Only an edited burner keeps its uuid; existingBurner goes
                                    // with the event as well.
                                    if(!DBHelper.nullToEmpty(burnerUuid).equals("")){
                                        burnerDetails.setBurnerUuid(burnerUuid);
                                    }
                                    // Count receives the view-id counter, four per block, not the
                                    // number of nozzles: two blocks give 8.
                                    burnerDetails.setCount(nozzleViewIdCounter);
                                    burnerDetails.setBurnertype(burnerType);
                                    burnerDetails.setBurnermake(burnerMake);
                                    burnerDetails.setBurnermodel(burnerModel);
                                    burnerDetails.setBurnerserialnumber(burnerSerialNumber);
                                    burnerDetails.setBurnercode(burnerCode);
                                    burnerDetails.setNozzlesmap(nozzlesMap);

                                    burnerDetailsList.add(burnerDetails);
                                    // The last flag false marks a save; the delete item posts the
                                    // same event with true.
                                    AndroidBusProvider.getInstance().post(new BurnerAddedEvent(burnerDetailsList, burnerDetails, existingBurner, Boolean.FALSE));
                                    dismiss();
                                }else{
                                    // saveBurner must run first, because it creates the document
                                    // whose id the next post reads.
                                    saveBurner();
                                    AndroidBusProvider.getInstance().post(new CertificateApplianceListEvent(Boolean.TRUE, Boolean.FALSE, document.getId()));
                                }
                            }
                        }catch(Exception ex){
                            Log.d("Error", "Error to get Burner and Nozzle values", ex);
                        }
                        return true;

                    case R.id.delete:
                        // Posts the current list and details with the delete flag set; in edit
                        // mode burnerDetails is the burner passed in the arguments.
                        AndroidBusProvider.getInstance().post(new BurnerAddedEvent(burnerDetailsList, burnerDetails, existingBurner, Boolean.TRUE));
                        dismiss();
                        return true;

                    case R.id.cancel:
                        dismiss();
                        return true;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appliance_add_newburner, container, false);
        toolbar = (Toolbar)v.findViewById(R.id.toolbar);
        // Each factory sets only its own keys; the others read as null, and isFromcertificate
        // defaults to false.
        if(getArguments()!=null){
            burnerDetails = getArguments().getParcelable("object_key");
            customerUuid = getArguments().getString("customer_uuid");
            applianceUuid = getArguments().getString("appliance_uuid");
            fromCertificate = getArguments().getBoolean("isFromcertificate", false);
            // A non-null parcel is the edit case; its values are copied into fields that
            // onViewCreated later writes into the form.
            if(burnerDetails!=null) {
                existingBurner = Boolean.TRUE;
                burnerUuid = burnerDetails.getBurnerUuid();
                burnerMake = burnerDetails.getBurnermake();
                burnerModel = burnerDetails.getBurnermodel();
                burnerSerialNumber = burnerDetails.getBurnerserialnumber();
                burnerCode = burnerDetails.getBurnercode();
                burnerType = burnerDetails.getBurnertype();

                nozzlesMap = burnerDetails.getNozzlesmap();
            }
        }
        // Runs after the arguments are read, since the menu choice depends on burnerUuid.
        setupToolbar();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The red asterisk marks the two fields the save check requires. &#160; is a
            // non-breaking space.
            burnertypetextview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            burnermodeltextview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

            burnerTypes = new ArrayList();
            burnerTypes.add(getString(R.string.selectTitle));
            burnerTypes.add(getString(R.string.pressurejet));
            burnerTypes.add(getString(R.string.vaporisingburner));

            // Built before any nozzle block, because each block's spinner adapter reads this list.
            sprayPatterns = new ArrayList<String>();
            sprayPatterns.add(getString(R.string.selectTitle));
            sprayPatterns.add(getString(R.string.spray_s));
            sprayPatterns.add(getString(R.string.spray_es));
            sprayPatterns.add(getString(R.string.spray_h));
            sprayPatterns.add(getString(R.string.spray_eh));

            // The adapter is set before the stored type is selected below, since getPosition looks
            // the type up in this adapter.
            ArrayAdapter burnerTypeSpinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, burnerTypes);
            burnerTypeSpinnerArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerburnertypeView.setAdapter(burnerTypeSpinnerArrayAdapter);

            if(fromCertificate){
                try {
                    // Finds the appliance's combined record by querying the view with a key pair
                    // of the appliance uuid and the oil appliance type; the uuid property of the
                    // first row becomes combinedViewUuid for saveBurner. Failures are logged and
                    // leave it unset.
                    com.couchbase.lite.View coils = App.getDatabase().getExistingView(CombinedCustomerView.getCustomerApplianceViews());
                    Query query = coils.createQuery();
                    query.setKeys(GeneralMethods.makeStringPairKey(applianceUuid, Types.CUSTOMERAPPLIANCEOIL.toString()));
                    QueryEnumerator enumerator = query.run();
                    if(enumerator != null) {
                        combinedViewUuid = (String) enumerator.next().getDocument().getProperties().get("uuid");
                    }
                }catch (Exception ex){
                    Log.d("Error", "error to get view", ex);
                }
            }else {
                // Builds one block per stored nozzle in the map's iteration order; with no
                // nozzles, a single empty block is shown.
                if (nozzlesMap != null && nozzlesMap.size() != 0) {
                    final Set<Map.Entry<Integer, Object>> nozzleSet = nozzlesMap.entrySet();
                    for (Map.Entry<Integer, Object> nozzleObject : nozzleSet) {
                        try {
                            addNozzleView(nozzleObject);
                        } catch (Exception ex) {
                        }
                    }
                } else {
                    addNozzleView(null);
                }
                // An empty stored type leaves the select prompt at position 0.
                if (!DBHelper.nullToEmpty(burnerType).equals("")) {
                    spinnerburnertypeView.setSelection(((ArrayAdapter<CharSequence>) spinnerburnertypeView.getAdapter()).getPosition(burnerType));
                }

                mBurnermake.setText(burnerMake);
                mBurnermodel.setText(burnerModel);
                mBurnerserialnumber.setText(burnerSerialNumber);
                mBurercode.setText(burnerCode);
            }
        }catch(Exception ex){
            Log.d("Error", "Error to set burner values", ex);
        }
    }
}
