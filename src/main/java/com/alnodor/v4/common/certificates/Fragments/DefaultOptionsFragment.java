/*
 * Offers a filtered list of default values for one certificate field in a dialog, and reports the
 * chosen value. newInstance stores the starting value and the certificate and field ids.
 * onViewCreated sets up an empty list, a text watcher that filters it, and a loader. The loader
 * fills items in the background. onLoadFinished then pre-fills the edit box and rebuilds the
 * adapter. Tapping a row, or pressing save with typed text, posts a CertificateDefaultListEvent on
 * the shared bus and dismisses the dialog.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateDefaultListEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.certificates.Adapters.DefaultListAdapter;
import com.alnodor.v4.common.certificates.models.DefaultListDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Query;

import java.util.ArrayList;

public class DefaultOptionsFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {
    @BindView(R.id.optionlist)
    ListView optionlistView;
    @BindView(R.id.valueeditbox)
    EditText mValueeditbox;
    @BindView(R.id.defaultlistlayout)
    LinearLayout defaultlistlayout;
    Toolbar toolbar;
    /**
     * Written by the loader's background thread and read on the main thread in onLoadFinished.
     */
    ArrayList<DefaultListDetails> items;
    DefaultListAdapter adapter;
    /**
     * Starting text for the edit box. It is applied only when it is neither null nor empty.
     */
    String value;
    Integer certificateId;
    Integer fieldId;
    void setupToolbar() {
        toolbar.setTitle(getString(R.string.certificate));
        toolbar.inflateMenu(R.menu.dialog_save);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean consumed = false;
                switch (item.getItemId()) {
                    case R.id.save:
                        consumed = true;
                        try{
                            // Save sends the trimmed typed text, which may be any value and need
                            // not be one of the listed options.
                            String selection = mValueeditbox.getText().toString().trim();
                            CertificateDefaultListEvent event = new CertificateDefaultListEvent(selection);
                            AndroidBusProvider.getInstance().post(event);
                            dismiss();
                        }catch(Exception ex){
                        }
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
     * The certificate and field ids are stored as int arguments.
     */
    public static DefaultOptionsFragment newInstance(String value, Integer certificateId, Integer fieldId){
        DefaultOptionsFragment dialog = new DefaultOptionsFragment();
        Bundle args = new Bundle();
        args.putString("value",value);
        args.putInt("certificate_id",certificateId);
        args.putInt("field_id",fieldId);
        dialog.setArguments(args);
        return dialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.value = getArguments().getString("value");
            // Missing int arguments come back as 0.
            this.certificateId = getArguments().getInt("certificate_id");
            this.fieldId = getArguments().getInt("field_id");
        }
    }

    /**
     * The loader returns no Query. Its actual result is left in the items field, which
     * onLoadFinished reads.
     */
    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try{
                    items = GeneralMethods.loadDefaultListOptions(
                            certificateId,
                            fieldId
                    );
                }catch (Exception e){e.printStackTrace();}
                return null;
            }
        };
        // forceLoad starts loadInBackground at once, because this anonymous loader does not start
        // itself.
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query query) {
        try{
            defaultlistlayout.setVisibility(View.VISIBLE);
            // Existing text is placed in the box with the cursor at its end. An empty value leaves
            // the box blank.
            if(!DBHelper.nullToEmpty(value).equals("")) {
                mValueeditbox.setText(value);
                mValueeditbox.setSelection(mValueeditbox.getText().length());
            }
            // A new adapter is built over the loaded items, and the list height is resized to fit
            // all of them.
            adapter = new DefaultListAdapter(items, items.size());
            optionlistView.setAdapter(adapter);
            GeneralMethods.setListViewHeightBasedOnChildren(optionlistView);
        }catch (Exception ex){
        }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.certificate_default_options, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        setupToolbar();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The list starts empty, so the dialog shows before loading ends.
            items = new ArrayList<>();
            adapter = new DefaultListAdapter(items, items.size());
            optionlistView.setAdapter(adapter);
            GeneralMethods.setListViewHeightBasedOnChildren(optionlistView);
            optionlistView.setOnItemClickListener(onItemClickListener);
            mValueeditbox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try{
                        if(adapter != null) {
                            // Each change to the text filters the adapter's rows by the current
                            // text.
                            adapter.getFilter().filter(charSequence.toString());
                        }
                    }catch (Exception ex){
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // Loader id 12 ties the callbacks to this fragment's loader manager.
            getLoaderManager().initLoader(12, null, this).forceLoad();
        } catch (Exception e) {

        }
    }
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try{
                // Uses the row's stored value, not the typed text, as the selection.
                DefaultListDetails item = (DefaultListDetails) adapterView.getItemAtPosition(i);
                String selection = item.getValue();
                CertificateDefaultListEvent event = new CertificateDefaultListEvent(selection);
                AndroidBusProvider.getInstance().post(event);
                dismiss();
            }catch(Exception ex){}
        }
    };
}
