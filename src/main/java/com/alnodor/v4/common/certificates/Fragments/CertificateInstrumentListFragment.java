/*
 * Displays instruments in a dialog list and lets the user pick one or go on to add a new one. When
 * the view is created, a view model is bound and the list is seeded with a placeholder entry. The
 * view model's instrument stream is then subscribed on an IO thread, and on the main thread each
 * arriving item is added to the list and the list is rebound. Picking a row posts a
 * CertificateSystemListEvent with the chosen details on the shared Otto bus and closes the dialog.
 * The add button closes the dialog and opens AddNewCertificateInstrumentFragment instead.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateSystemListEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails;
import com.alnodor.v4.common.certificates.models.CertificateInstrumentList;
import com.alnodor.v4.common.certificates.models.CertificateInstrumentViewModel;
import com.alnodor.v4.databinding.CertificateInstrumentListlayoutBinding;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows a list of certificate instruments
 */
public class CertificateInstrumentListFragment extends BaseDialogFragment {

    String instrumentType;
    String serialNumber;
    String certificateValue;
    CertificateInstrumentList instrumentList;
    CertificateInstrumentDetails instrumentDetails;
    CertificateInstrumentListlayoutBinding binding;
    CertificateInstrumentViewModel viewModel;
    // Disposables are used in Rx
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Read with getInt under certificate_id, a key newInstance does not write, so this holds 0
     * unless a caller adds that key to the arguments itself.
     */
    Integer certificateId;

    /**
     * Handles a row tap. The adapter item at the tapped position must be a
     * CertificateInstrumentDetails, and the event is posted before dismiss is called. If the cast
     * or the post throws, the exception is swallowed and the dialog stays open.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            try {
                CertificateInstrumentDetails selectedIntDetails =
                        (CertificateInstrumentDetails) adapterView.getItemAtPosition(i);
                // Post the selected instrument
                AndroidBusProvider.getInstance().post(new CertificateSystemListEvent(
                        "CertificateInstrumentListFragment", selectedIntDetails));
                // Dismiss the fragment
                dismiss();
            } catch (Exception e) {
                // Do nothing
            }

        }
    };

    /**
     * Closes this dialog and opens the dialog to add a new instrument
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismiss the fragment
            dismiss();
            // The new dialog is shown through this fragment's manager right after dismiss, so it
            // takes the list dialog's place.
            AddNewCertificateInstrumentFragment instrumentFragment = new
                    AddNewCertificateInstrumentFragment();
            instrumentFragment.show(getFragmentManager(), "dialog");
        }

    };

    /**
     * Packs the value, type and serial number under the keys value, type and serialnumber;
     * onCreate reads them back by the same keys, so a key renamed here must be renamed there too.
     */
    public static CertificateInstrumentListFragment newInstance(String certificateValue, String instrumentType
            , String serialNumber) {
        CertificateInstrumentListFragment instrumentListFragment = new CertificateInstrumentListFragment();
        Bundle args = new Bundle();
        args.putString("value", certificateValue);
        args.putString("type", instrumentType);
        args.putString("serialnumber", serialNumber);
        instrumentListFragment.setArguments(args);
        return instrumentListFragment;
    }

    /**
     * This method is used to setup toolbar with cancel menu to close the popup
     */
    void setupToolbar() {
        binding.toolbarDialogBinding.toolbar.setTitle(getString(R.string.instruments));
        binding.toolbarDialogBinding.toolbar.inflateMenu(R.menu.generic_cancel);
        // Only the cancel item is handled, and the listener returns false for every item,
        // including cancel after it dismisses.
        binding.toolbarDialogBinding.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        // Dismiss the fragment
                        dismiss();
                        break;
                }
                return false;

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the fragment is constructed directly instead of
        // through newInstance, all four fields stay null.
        if (getArguments() != null) {
            certificateValue = getArguments().getString("value");
            certificateId = getArguments().getInt("certificate_id");
            instrumentType = getArguments().getString("type");
            serialNumber = getArguments().getString("serialnumber");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.certificate_instrument_listlayout, container, false);
        return binding.getRoot();
    }

    /**
     * dispose, unlike clear, also makes the composite cancel anything added later, which fits a
     * call made once at the end of the fragment's life.
     */
    @Override
    public void onDestroy() {
        // Clear disposables in Rx
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here rather than in onCreate because it needs the binding, which exists only after
        // onCreateView.
        viewModel = new CertificateInstrumentViewModel(binding, getActivity());
        setupToolbar();

        try {
            // Instrument list
            instrumentList = new CertificateInstrumentList();
            // Seeds the list with one entry whose second field is "none" and whose other fields
            // are empty, added before any fetched instrument. addList is called on the class, not
            // on instrumentList. A failure in this block is swallowed, and the fetch below still
            // runs.
            instrumentDetails = new CertificateInstrumentDetails("","none","","",
                    "","","","","","");
            CertificateInstrumentList.addList(instrumentDetails);
            binding.setInstrumentobject(instrumentList);
        } catch (Exception e) {
        }

        try {
            Observer<CertificateInstrumentDetails> instrumentDetailsObserver = new
                    Observer<CertificateInstrumentDetails>() {

                        // Runs on the main thread because of observeOn below, once for each
                        // instrument emitted. Each item is added, and instrumentList is then set
                        // on the binding again.
                        public void onNext(CertificateInstrumentDetails instrumentDetails) {
                            try {
                                CertificateInstrumentList.addList(instrumentDetails);
                                binding.setInstrumentobject(instrumentList);
                            } catch (Exception e) {

                            }
                        }

                        // String.valueOf makes a null message show as the text null.
                        public void onError(Throwable ex) {
                            Toast.makeText(getActivity(), String.valueOf(ex.getMessage()), Toast.LENGTH_LONG).show();
                        }

                        public void onComplete() {
                        }

                        // Each subscription handle goes into disposables so that onDestroy can
                        // cancel a fetch still running at that point.
                        public void onSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }
                    };

            // An exception thrown while building the subscription is swallowed, so the click
            // listeners below are still attached.
            try {
                // Get the instruments
                viewModel.getCertificateInstrumentList().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(instrumentDetailsObserver);
            } catch (Exception e) {
            }
            binding.instrumentListView.setOnItemClickListener(itemClickListener);
            binding.addInstrumentButton.setOnClickListener(addClickListener);
        } catch (Exception e) {
        }
    }

}
