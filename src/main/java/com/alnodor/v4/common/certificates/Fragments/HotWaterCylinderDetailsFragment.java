/*
 * Shows one hot water cylinder record as a read-only dialog with cancel and edit on its toolbar.
 * newInstance packs three uuids and the record into the arguments; onCreate unpacks them and
 * copies the record's ten integer answers into fields; onCreateView inflates the layout and wires
 * the toolbar. onViewCreated then looks up stored properties by the record's uuid and, when it
 * finds them, overwrites those fields and the record itself with the stored values. It then writes
 * every field into the bound text views. The edit action hands that same, possibly refreshed,
 * record to HotWaterCylinderAddEditFragment.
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

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.certificates.models.HotWaterCylinderDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * HotWaterCylinderDetailsFragment_ViewBinding assigns the bound TextView fields below from the ids
 * in their annotations; the plain fields hold the values shown in them.
 */
public class HotWaterCylinderDetailsFragment extends BaseDialogFragment {

    @BindView(R.id.cylinderpipework)
    TextView cylinderpipeworkView;
    @BindView(R.id.cylinderapprovedmaterials)
    TextView cylinderapprovedmaterialsView;
    @BindView(R.id.cylinderpipeworkadequately)
    TextView cylinderpipeworkadequatelyView;
    @BindView(R.id.cylinderrightsize)
    TextView cylinderrightsizeView;
    @BindView(R.id.cylinderdrainvalve)
    TextView cylinderdrainvalveView;
    @BindView(R.id.drawoffwater)
    TextView drawoffwaterView;
    @BindView(R.id.cylinderlocated)
    TextView cylinderlocatedView;
    @BindView(R.id.temperatureguage)
    TextView temperatureguageView;
    @BindView(R.id.timedstunt)
    TextView timedstuntView;
    @BindView(R.id.multiplecylinders)
    TextView multiplecylindersView;
    /**
     * These eight views show free text rather than yes/no answers, and are filled from the String
     * fields declared further down.
     */
    @BindView(R.id.nearestballValue)
    TextView nearestballValue;
    @BindView(R.id.furthestballvalue)
    TextView furthestballvalue;
    @BindView(R.id.flowpipevalue)
    TextView flowpipevalue;
    @BindView(R.id.returnpipeValue)
    TextView returnpipeValue;
    @BindView(R.id.nearesthwsentinelValue)
    TextView nearesthwsentinelValue;
    @BindView(R.id.furthesthwsentinelValue)
    TextView furthesthwsentinelValue;
    @BindView(R.id.nearestcwsentinelValue)
    TextView nearestcwsentinelValue;
    @BindView(R.id.furthestcwsentinelValue)
    TextView furthestcwsentinelValue;
    /**
     * The record passed in through the arguments; onViewCreated writes stored values back into it,
     * and the edit action passes this object on, so editing starts from what was displayed.
     */
    HotWaterCylinderDetailsItem item;
    String propertyUuid;
    String certificateUuid;
    String jobUuid;
    Toolbar toolbar;
    /**
     * Key for the stored property lookup in onViewCreated; it stays null when no record was
     * supplied.
     */
    String uuid;
    /**
     * These text values come only from the stored properties and are never copied from the record
     * in onCreate, so they are still null when displayed if no stored properties are found.
     */
    String cwStorageTankToBallvalve;
    String cwStorageTankFromBallvalve;
    String hwCylinderFlowPipe;
    String hwCylinderReturnPipe;
    String nearestHwSentinel;
    String furthestHwSentinel;
    String nearestCwSentinel;
    String furthestCwSentinel;
    /**
     * Answer codes decoded by setYesNoText; null until they are set from the record or from the
     * stored properties.
     */
    Integer cylinderPipework;
    Integer cylinderApprovedMaterials;
    Integer cylinderPipeworkAdequately;
    Integer cylinderRightsize;
    Integer cylinderDrainvalve;
    Integer drawOffWater;
    Integer cylinderLocated;
    Integer temperatureGuage;
    Integer timedStunt;
    Integer multipleCylinders;

    /**
     * The bundle keys must match those read back in onCreate, and putParcelable needs the record
     * to be Parcelable.
     */
    public static HotWaterCylinderDetailsFragment newInstance(String propertyUuid, String certificateUuid, String jobUuid, HotWaterCylinderDetailsItem item)
    {
        HotWaterCylinderDetailsFragment hotWaterCylinderDetailsFragment = new HotWaterCylinderDetailsFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid", propertyUuid);
        args.putString("certificate_uuid", certificateUuid);
        args.putString("job_uuid", jobUuid);
        args.putParcelable("hotWaterCylinderDetailsItem", item);
        hotWaterCylinderDetailsFragment.setArguments(args);

        return hotWaterCylinderDetailsFragment;
    }

    // 1 = yes, 2 = no, anything else = not available
    void setYesNoText(TextView textView, Integer value) {
        // A null code makes the comparison throw while unboxing, and getString throws if the
        // fragment is not attached; both are caught, so the view keeps its previous text. For
        // example, 2 shows the no string and 0 shows the not-available string.
        try {
            if(value == 1) {
                textView.setText(getString(R.string.yes));
            } else if(value == 2) {
                textView.setText(getString(R.string.no));
            } else {
                textView.setText(getString(R.string.notavailable));
            }
        } catch(Exception e) {
        }
    }

    /**
     * toolbar must be assigned before this runs, as onCreateView does, or the first call throws
     * NullPointerException.
     */
    void setupToolbar() {
        toolbar.setTitle(getString(R.string.header_hot_water_cylinder));
        toolbar.inflateMenu(R.menu.dialog_view);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Cancel dismisses and then falls through to return false; edit dismisses this
                // dialog first and then opens the editor.
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        break;
                    case R.id.edit:
                        dismiss();
                        // The listener's MenuItem parameter is also named item, so the record
                        // field has to be reached through HotWaterCylinderDetailsFragment.this.
                        HotWaterCylinderAddEditFragment hotWaterCylinderAddEditFragment = HotWaterCylinderAddEditFragment.newInstance(propertyUuid, certificateUuid, jobUuid, HotWaterCylinderDetailsFragment.this.item);
                        // The editor is shown through the hosting activity's fragment manager
                        // under the tag dialog.
                        hotWaterCylinderAddEditFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                        return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment is created without newInstance; all four fields
        // then stay null.
        if (getArguments() != null) {
            item = getArguments().getParcelable("hotWaterCylinderDetailsItem");
            propertyUuid = getArguments().getString("property_uuid");
            certificateUuid = getArguments().getString("certificate_uuid");
            jobUuid = getArguments().getString("job_uuid");
        }

        // Copying the codes here gives onViewCreated something to display even when no stored
        // properties are found for uuid.
        if(item != null)
        {
            uuid = item.getUuid();
            cylinderPipework = item.getCylinder_pipework();
            cylinderApprovedMaterials = item.getCylinder_approved_materials();
            cylinderPipeworkAdequately = item.getCylinder_pipework_adequately();
            cylinderRightsize = item.getCylinder_rightsize();
            cylinderDrainvalve = item.getCylinder_drainvalve();
            drawOffWater = item.getDraw_off_water();
            cylinderLocated = item.getCylinder_located();
            temperatureGuage = item.getTemperature_guage();
            timedStunt = item.getTimed_stunt();
            multipleCylinders = item.getMultiple_cylinders();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.hot_water_cylinder_view, container, false);

        // The toolbar is found directly by id and must be set before setupToolbar runs.
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setupToolbar();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetches the stored property map for this record's uuid; when it is null the block below
        // is skipped and the codes copied in onCreate are shown.
        Map<String, Object> documentProperties = GeneralMethods.getDocumentUserProperties(uuid);

        if(documentProperties != null) {
            // Any cast or call failure inside this block jumps to the empty catch and abandons the
            // rest of the refresh; fields assigned before the failure keep their new values and
            // are still displayed.
            try {
                // This local uuid shadows the field and is written only into the record, not into
                // the field.
                String uuid = (String) documentProperties.get("uuid");
                // The answer codes are read as plain Objects and converted with
                // GeneralMethods.toInteger further down, instead of being cast directly like the
                // text values.
                Object cylinder_pipework = documentProperties.get("cylinderpipework");
                Object cylinder_approved_materials = documentProperties.get("cylinderapprovedmaterials");
                Object cylinder_pipework_adequately = documentProperties.get("cylinderpipeworkadequately");
                Object cylinder_rightsize = documentProperties.get("cylinderrightsize");
                Object cylinder_drainvalve = documentProperties.get("cylinderdrainvalve");
                Object draw_off_water = documentProperties.get("drawoffwater");
                Object cylinder_located = documentProperties.get("cylinderlocated");
                Object temperature_guage = documentProperties.get("temperatureguage");
                Object timed_stunt = documentProperties.get("timedstunt");
                Object multiple_cylinders = documentProperties.get("multiplecylinders");
                cwStorageTankToBallvalve = (String) documentProperties.get("cwstoragetanktoballvalve");
                cwStorageTankFromBallvalve = (String) documentProperties.get("cwstoragetankfromballvalve");
                hwCylinderFlowPipe = (String) documentProperties.get("hwcylinderflowpipe");
                hwCylinderReturnPipe = (String) documentProperties.get("hwcylinderreturnpipe");
                nearestHwSentinel = (String) documentProperties.get("nearesthwsentinel");
                furthestHwSentinel = (String) documentProperties.get("furthesthwsentinel");
                nearestCwSentinel = (String) documentProperties.get("nearestcwsentinel");
                furthestCwSentinel = (String) documentProperties.get("furthestcwsentinel");
                // Decides whether the stored date text is converted from UTC before parsing; a
                // missing value counts as false.
                Boolean shouldProcess = (Boolean)documentProperties.get("shouldProcess");
                // The creation time is expected as a map whose date entry holds the text to parse;
                // a value that is not a Map makes this cast fail and ends the refresh.
                Map<String, String> datetime = (Map<String,String>) documentProperties.get("createdondatetime");
                // Expects year, month and day joined by hyphens, a space, then 24-hour hours,
                // minutes and seconds joined by colons.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                Date date = null;
                try {
                    // With no date entry this empty text is what gets converted and parsed; if
                    // parsing fails, the ParseException is printed and date stays null.
                    String dateTime = "";
                    if(datetime != null && datetime.size() != 0) {
                        dateTime = datetime.get("date");
                    }
                    // The text is converted from UTC to local time only when shouldProcess is
                    // missing or false; if that conversion throws, the unconverted text is parsed
                    // instead.
                    if(shouldProcess == null || !shouldProcess) {
                        try {
                            dateTime = GeneralMethods.convertUtcToLocal(dateTime);
                        } catch (Exception e) {
                        }
                    }
                    date = formatter.parse(dateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The converted codes replace the values copied in onCreate, so the display
                // reflects the stored properties rather than the passed record.
                cylinderPipework = GeneralMethods.toInteger(cylinder_pipework);
                cylinderApprovedMaterials = GeneralMethods.toInteger(cylinder_approved_materials);
                cylinderPipeworkAdequately = GeneralMethods.toInteger(cylinder_pipework_adequately);
                cylinderRightsize = GeneralMethods.toInteger(cylinder_rightsize);
                cylinderDrainvalve = GeneralMethods.toInteger(cylinder_drainvalve);
                drawOffWater = GeneralMethods.toInteger(draw_off_water);
                cylinderLocated = GeneralMethods.toInteger(cylinder_located);
                temperatureGuage = GeneralMethods.toInteger(temperature_guage);
                timedStunt = GeneralMethods.toInteger(timed_stunt);
                multipleCylinders = GeneralMethods.toInteger(multiple_cylinders);

                // Writing back into item needs a non-null record; otherwise the outer catch ends
                // the refresh here, after the codes above have already been updated.
                this.item.setUuid(uuid);
                this.item.setCylinder_pipework(cylinderPipework);
                this.item.setCylinder_approved_materials(cylinderApprovedMaterials);
                this.item.setCylinder_pipework_adequately(cylinderPipeworkAdequately);
                this.item.setCylinder_rightsize(cylinderRightsize);
                this.item.setCylinder_drainvalve(cylinderDrainvalve);
                this.item.setDraw_off_water(drawOffWater);
                this.item.setCylinder_located(cylinderLocated);
                this.item.setTemperature_guage(temperatureGuage);
                this.item.setTimed_stunt(timedStunt);
                this.item.setMultiple_cylinders(multipleCylinders);
                // date is null when parsing failed; the resulting exception is swallowed and the
                // record keeps its previous date.
                try {
                    this.item.setDate(date.getTime());
                } catch (Exception e) {
                }
                this.item.setCw_storage_tank_to_ballvalve(cwStorageTankToBallvalve);
                this.item.setCw_storage_tank_from_ballvalve (cwStorageTankFromBallvalve);
                this.item.setHw_cylinder_flow_pipe(hwCylinderFlowPipe);
                this.item.setHw_cylinder_return_pipe(hwCylinderReturnPipe);
                this.item.setNearest_hw_sentinel(nearestHwSentinel);
                this.item.setFurthest_hw_sentinel(furthestHwSentinel);
                this.item.setNearest_cw_sentinel(nearestCwSentinel);
                this.item.setFurthest_cw_sentinel(furthestCwSentinel);
            } catch (Exception e) {
            }
        }

        // Fills the views from the fields; an exception here stops the remaining assignments and
        // leaves the later views unchanged.
        try {
            setYesNoText(cylinderpipeworkView, cylinderPipework);
            setYesNoText(cylinderapprovedmaterialsView, cylinderApprovedMaterials);
            setYesNoText(cylinderpipeworkadequatelyView, cylinderPipeworkAdequately);
            setYesNoText(cylinderrightsizeView, cylinderRightsize);
            setYesNoText(cylinderdrainvalveView, cylinderDrainvalve);
            setYesNoText(drawoffwaterView, drawOffWater);
            setYesNoText(cylinderlocatedView, cylinderLocated);
            setYesNoText(temperatureguageView, temperatureGuage);
            setYesNoText(timedstuntView, timedStunt);
            setYesNoText(multiplecylindersView, multipleCylinders);
            nearestballValue.setText(DBHelper.nullToEmpty(cwStorageTankToBallvalve));
            furthestballvalue.setText(DBHelper.nullToEmpty(cwStorageTankFromBallvalve));
            flowpipevalue.setText(DBHelper.nullToEmpty(hwCylinderFlowPipe));
            returnpipeValue.setText(DBHelper.nullToEmpty(hwCylinderReturnPipe));
            nearesthwsentinelValue.setText(DBHelper.nullToEmpty(nearestHwSentinel));
            furthesthwsentinelValue.setText(DBHelper.nullToEmpty(furthestHwSentinel));
            nearestcwsentinelValue.setText(DBHelper.nullToEmpty(nearestCwSentinel));
            furthestcwsentinelValue.setText(DBHelper.nullToEmpty(furthestCwSentinel));
        } catch(Exception e) {

        }
    }
}
