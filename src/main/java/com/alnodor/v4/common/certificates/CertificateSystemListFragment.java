/*
 * Shows a dialog that offers a list of default values for one certificate field and reports the
 * value the user chooses. newInstance packs the starting value and the certificate and field ids
 * into arguments, and onCreate unpacks them. onCreateView inflates the layout, calls clearItems on
 * CertificateDefaultList, loads the list for the ids through GeneralMethods and binds it together
 * with the starting value. Either tapping a list row or pressing Done in the text box dismisses
 * the dialog and posts a CertificateSystemListEvent carrying the value, so subscribers on the bus
 * get the result rather than a return value.
 */
package com.alnodor.v4.common.certificates;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;

import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateSystemListEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.certificates.Adapters.DefaultListAdapter;
import com.alnodor.v4.common.certificates.models.CertificateDefaultList;
import com.alnodor.v4.common.certificates.models.DefaultListDetails;
import com.alnodor.v4.databinding.GenericCertificateListlayoutBinding;
import com.alnodor.v4.utilities.GeneralMethods;

public class CertificateSystemListFragment extends BaseDialogFragment{

    DefaultListAdapter listAdapter;
    GenericCertificateListlayoutBinding binding;
    ObservableArrayList<DefaultListDetails> defaultList;
    CertificateDefaultList certificateDefaultList;
    String value;
    Integer certificateId, fieldId;

    /**
     * Takes the tapped row's DefaultListDetails from the adapter, closes the dialog and then posts
     * its value. An exception in any of these steps is caught here and goes no further.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            try{
                DefaultListDetails defaultListDetails = (DefaultListDetails) adapterView.getItemAtPosition(position);
                String valueSelected = defaultListDetails.getValue();

                CertificateSystemListFragment.this.dismiss();
                AndroidBusProvider.getInstance().post(new CertificateSystemListEvent(valueSelected));
            }
            catch(Exception exception){

            }

        }
    };

    /**
     * Dismisses only for the cancel item. Returning false in every case reports the click to the
     * toolbar as unhandled.
     */
    private boolean handleMenuItem(MenuItem item){
        if (item.getItemId() == R.id.cancel) {
            this.dismiss();
        }
        return false;
    }

    /**
     * certificateId and fieldId must not be null, because putInt unboxes them and a null throws
     * NullPointerException. They are stored as certificate_id and field_id.
     */
    public static CertificateSystemListFragment newInstance(String value, Integer certificateId, Integer fieldId){
        CertificateSystemListFragment fragment = new CertificateSystemListFragment();
        Bundle args = new Bundle();
        args.putString("value", value);
        args.putInt("certificate_id", certificateId);
        args.putInt("field_id", fieldId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs binding to be set, so it is called from onCreateView after inflation.
     */
    void setupToolbar() {
        binding.toolbarBinding.toolbar.setTitle(getString(R.string.certificate));
        binding.toolbarBinding.toolbar.inflateMenu(R.menu.generic_cancel);
        binding.toolbarBinding.toolbar.setOnMenuItemClickListener(item -> handleMenuItem(item));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, value, certificateId and fieldId stay null and are passed on as null
        // in onCreateView. Bundle.getInt returns 0 for a missing key, so a bundle that lacks the
        // ids yields 0 rather than null.
        if (getArguments() != null) {
            value = getArguments().getString("value");
            certificateId = getArguments().getInt("certificate_id");
            fieldId = getArguments().getInt("field_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.generic_certificate_listlayout, container, false);
        View rootView = binding.getRoot();
        certificateDefaultList = new CertificateDefaultList();
        binding.valueText.setOnEditorActionListener(new EditorActionHandler());

        setupToolbar();
        defaultList = CertificateDefaultList.dafault_list;
        listAdapter = new DefaultListAdapter(defaultList, defaultList.size());

        try{
            // Runs before the reload below. If it throws, the exception is only logged and loading
            // still goes ahead.
            CertificateDefaultList.clearItems();
        }catch(Exception ex){
            Log.d("Error", "Error to clear items", ex);
        }

        // The loaded object replaces the one created a few lines earlier. The starting value is
        // set on it before it is handed to the binding.
        certificateDefaultList = GeneralMethods.loadCertificateDefaultList(certificateId, fieldId);
        certificateDefaultList.setValue(value);
        binding.setListobject(certificateDefaultList);

        try{
            binding.listView.setOnItemClickListener(itemClickListener);
            // Sizes the list view from its rows. A failure here or in attaching the click listener
            // is logged, and the view is still returned, so the dialog shows.
            GeneralMethods.setListViewHeightBasedOnChildren(binding.listView);
        }
        catch(Exception ex){
            Log.d("Error", "Error to set default list adapter", ex);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    class EditorActionHandler implements TextView.OnEditorActionListener{
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Only the Done action is consumed by returning true. Any other action returns false
            // and gets the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                try{
                    CertificateSystemListFragment.this.dismiss();

                    // The text is trimmed before posting, so "  5 " is posted as "5", and an empty
                    // box posts an empty string.
                    String valueSelected = binding.valueText.getText().toString().trim();
                    AndroidBusProvider.getInstance().post(new CertificateSystemListEvent(valueSelected));
                }
                catch(Exception exception){

                }

                return true;
            }
            return false;
        }
    }


}
