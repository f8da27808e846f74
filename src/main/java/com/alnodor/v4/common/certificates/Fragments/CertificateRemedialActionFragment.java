/*
 * Dialog for choosing or typing a remedial action for a certificate. It lists five fixed action
 * labels. Tapping one, or saving the typed text, posts a CertificateDefectsEvent on the Otto bus
 * with the flags false and true and that text, then closes the dialog. Cancel only closes it. The
 * instance is retained across configuration changes and is on the bus only while started.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateDefectsEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;

import java.util.ArrayList;

/**
 * Shows remedial actions for a certificate
 */
public class CertificateRemedialActionFragment extends BaseDialogFragment {

    Toolbar toolbar;
    /**
     * Refilled in onViewCreated. Because the instance is retained, this field survives
     * configuration changes.
     */
    ArrayList<String> remedialActions = new ArrayList<>();

    /**
     * These views are assigned by CertificateRemedialActionFragment_ViewBinding from the ids in
     * these annotations.
     */
    @BindView(R.id.remedialactionText)
    TextView remedialactionView;

    @BindView(R.id.remedialactionTextvalue)
    EditText mRemedialaction;

    @BindView(R.id.generic_listview)
    ListView remedialactionlistView;



    /**
     * The tapped row view must be an AppCompatTextView. Its trimmed text is posted before dismiss,
     * in the same event shape the save action uses.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            String systemValues = ((AppCompatTextView) view).getText().toString().trim();
            AndroidBusProvider.getInstance().post(new CertificateDefectsEvent(false, true,systemValues));
            // Dismiss the fragment
            dismiss();
        }
    };

    /**
     * This method is used to setup toolbar with save and cancel menu
     */
    void setupToolbar() {
        toolbar.inflateMenu(R.menu.dialog_save);
        toolbar.setTitle(getString(R.string.remedial_actions));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Save posts the trimmed field text even when it is empty. Both handled ids return
                // true, and any other id returns false.
                String newText = "";
                switch (item.getItemId()) {
                    case R.id.save:
                        newText = mRemedialaction.getText().toString().trim();
                        AndroidBusProvider.getInstance().post(new CertificateDefectsEvent(false, true,newText));
                        // Dismiss the fragment
                        dismiss();
                        return true;
                    case R.id.cancel:
                        // Dismiss the fragment
                        dismiss();
                        return true;

                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.certificate_remedial_action, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the fragment is on the bus only between start
        // and stop.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        // Appends a non-breaking space and a red asterisk after the label text, the usual mark of
        // a required field. Html.fromHtml turns the font tag into a coloured span.
        remedialactionView.append(Html.fromHtml("<font color='red'>" + "&#160;*" + "</font>"));
        remedialactionlistView.setOnItemClickListener(itemClickListener);
        // Cleared first because the retained list outlives the view. Without this, a second
        // onViewCreated after rotation would show ten rows instead of five.
        remedialActions.clear();
        remedialActions.add("Remedial Action 1");
        remedialActions.add("Remedial Action 2");
        remedialActions.add("Remedial Action 3");
        remedialActions.add("Remedial Action 4");
        remedialActions.add("Remedial Action 5");
        // Rows use the generic_listitem layout. The item click listener above expects each row
        // view to be an AppCompatTextView.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.generic_listitem, remedialActions);
        arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        remedialactionlistView.setAdapter(arrayAdapter);

    }
}
