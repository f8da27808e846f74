/*
 * Displays one burner read-only: its type, make, model, serial number and code, plus a block of
 * title and value rows for each listed nozzle. newInstance packs an ApplianceBurnerDetails
 * parcelable into the arguments, and onCreate unpacks it into plain fields. onCreateView inflates
 * the layout and sets up the toolbar, then onViewCreated copies those fields into the bound views
 * and builds the nozzle rows. The toolbar's edit action closes this dialog and opens the burner
 * edit dialog with the same details object.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.HashMap;
import java.util.Map;

//**********************************************************************************************************************************************
//This screen shows the details of an Appliance burner.
//**********************************************************************************************************************************************
public class BurnerDetailsFragment extends BaseDialogFragment {

    @BindView(R.id.typeValue)
    TextView typeView;
    @BindView(R.id.makeValue)
    TextView makeView;
    @BindView(R.id.modelvalue)
    TextView modelView;
    @BindView(R.id.serialnumberValue)
    TextView serialnumberView;
    @BindView(R.id.codeValue)
    TextView codeView;
    @BindView(R.id.nozzlelayout)
    LinearLayout nozzlelayout;

    /**
     * Filled only in onCreate; if the arguments or the parcelable are missing, they all stay null.
     */
    String type, make, model, serialNumber, code, burnerUuid;
    /**
     * populateNozzles expects one entry per nozzle, each value being a HashMap whose keys 1 to 4
     * hold type, size, angle and spray pattern.
     */
    HashMap<Integer, Object> nozzles;

    Toolbar toolbar;
    /**
     * Kept whole so the edit action can hand the same object on to the edit dialog.
     */
    ApplianceBurnerDetails details;

    public static BurnerDetailsFragment newInstance(ApplianceBurnerDetails details) {
        BurnerDetailsFragment fragment = new BurnerDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("object_key", details);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            details = getArguments().getParcelable("object_key");
            if (details != null) {
                burnerUuid = details.getBurnerUuid();
                type = details.getBurnertype();
                make = details.getBurnermake();
                model = details.getBurnermodel();
                serialNumber = details.getBurnerserialnumber();
                code = details.getBurnercode();
                nozzles = details.getNozzlesmap();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_burner_view, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any failure while setting text or building nozzles is only logged, leaving the dialog
        // open with whatever was filled so far.
        try {
            typeView.setText(type);
            makeView.setText(make);
            modelView.setText(model);
            serialnumberView.setText(serialNumber);
            codeView.setText(code);

            populateNozzles();

        } catch (Exception e) {
            Log.d("Error", "Error to set single burner details from object", e);
        }
    }

    /**
     * Each nozzle is handled in its own try block, so a malformed entry is logged and skipped
     * while the rest still show. Examples are a value that is not a HashMap, or a null value
     * inside it. The outer catch silently swallows a failure of the loop itself, for example when
     * nozzles is null.
     */
    void populateNozzles() {
        try {
            for (Map.Entry<Integer, Object> entry : nozzles.entrySet()) {
                try {
                    // Each field starts empty, so a key missing from the inner map shows as a
                    // blank row rather than a value left over from the previous nozzle.
                    String nozzletype = "";
                    String nozzlesize = "";
                    String nozzleangle = "";
                    String nozzlespraypattern = "";
                    for (final Map.Entry<Integer, Object> entrychild : ((HashMap<Integer, Object>) entry.getValue()).entrySet()) {

                        // Keys other than 1 to 4 are ignored.
                        int keychild = entrychild.getKey();
                        if (keychild == 1) {
                            nozzletype = entrychild.getValue().toString().trim();
                        } else if (keychild == 2) {
                            nozzlesize = entrychild.getValue().toString().trim();
                        } else if (keychild == 3) {
                            nozzleangle = entrychild.getValue().toString().trim();
                        } else if (keychild == 4) {
                            nozzlespraypattern = entrychild.getValue().toString().trim();
                        }
                    }

                    // A nozzle is shown when its type, size or angle has text; spray pattern alone
                    // does not count. An entry like {1:"", 2:"", 3:"", 4:"Solid"} makes all three
                    // checks empty and is skipped entirely.
                    if (DBHelper.nullToEmpty(nozzletype).equals("") && DBHelper.nullToEmpty(nozzlesize).equals("") && DBHelper.nullToEmpty(nozzleangle).equals("")) {
                        //Do nothing
                    } else {
                        // The container is made visible and given full-size params with 20 px top
                        // and bottom margins for each shown nozzle, repeating the same values each
                        // time. If no nozzle qualifies, the container keeps whatever visibility
                        // the layout gave it.
                        nozzlelayout.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        linearLayoutParam.gravity = Gravity.TOP;
                        linearLayoutParam.setMargins(0, 20, 0, 20);

                        nozzlelayout.setLayoutParams(linearLayoutParam);

                        // Each nozzle adds four title and value pairs in the order type, size,
                        // angle, spray pattern, with titles in FormTextView style and values in
                        // BodyText style. With the divider, the container gains nine children per
                        // nozzle.
                        TextView tvtype_title = new TextView(getActivity());
                        tvtype_title.setTextAppearance(getActivity(), R.style.FormTextView);
                        tvtype_title.setText(getString(R.string.nozzle_type));
                        nozzlelayout.addView(tvtype_title);

                        TextView tvnozzletype = new TextView(getActivity());
                        tvnozzletype.setTextAppearance(getActivity(), R.style.BodyText);
                        tvnozzletype.setText(nozzletype);
                        nozzlelayout.addView(tvnozzletype);

                        TextView tvnozzlesize_title = new TextView(getActivity());
                        tvnozzlesize_title.setTextAppearance(getActivity(), R.style.FormTextView);
                        tvnozzlesize_title.setText(getString(R.string.nozzle_size));
                        nozzlelayout.addView(tvnozzlesize_title);
                        TextView tvnozzlesize = new TextView(getActivity());
                        tvnozzlesize.setTextAppearance(getActivity(), R.style.BodyText);
                        tvnozzlesize.setText(nozzlesize);
                        nozzlelayout.addView(tvnozzlesize);

                        TextView tvnozzleangle_title = new TextView(getActivity());
                        tvnozzleangle_title.setTextAppearance(getActivity(), R.style.FormTextView);
                        tvnozzleangle_title.setText(getString(R.string.nozzle_angle));
                        nozzlelayout.addView(tvnozzleangle_title);
                        TextView tvnozzleangle = new TextView(getActivity());
                        tvnozzleangle.setTextAppearance(getActivity(), R.style.BodyText);
                        tvnozzleangle.setText(nozzleangle);
                        nozzlelayout.addView(tvnozzleangle);

                        TextView tvspraypattern_title = new TextView(getActivity());
                        tvspraypattern_title.setTextAppearance(getActivity(), R.style.FormTextView);
                        tvspraypattern_title.setText(getString(R.string.spray_pattern));
                        nozzlelayout.addView(tvspraypattern_title);
                        TextView tvspraypattern = new TextView(getActivity());
                        tvspraypattern.setTextAppearance(getActivity(), R.style.BodyText);
                        tvspraypattern.setText(nozzlespraypattern);
                        nozzlelayout.addView(tvspraypattern);

                        // A gray view at least 2 px high closes each nozzle block and separates it
                        // from the next.
                        View vertical = new View(getActivity());
                        LinearLayout.LayoutParams verticlelayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        vertical.setLayoutParams(verticlelayout);
                        vertical.setBackgroundColor(Color.GRAY);
                        vertical.setMinimumHeight(2);
                        nozzlelayout.addView(vertical);

                    }
                } catch (Exception e) {
                    GeneralMethods.logException(e, getActivity());
                }
            }
        } catch (Exception e) {

        }
    }

    void setupToolbar() {
        toolbar.setTitle(getString(R.string.burner));
        toolbar.inflateMenu(R.menu.dialog_view);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;

                    // Dismisses first, then shows the edit dialog through the activity's fragment
                    // manager, so the new dialog does not depend on this one. getActivity must
                    // still return the attached activity when the item is clicked.
                    case R.id.edit:
                        dismiss();
                        ApplianceAddEditBurnerFragment.newInstanceWithDetails(details).show(getActivity().getSupportFragmentManager(),"dialog");
                        return true;
                }
                // Only cancel and edit are handled; any other item is reported as not consumed.
                return false;
            }
        });
    }
}
