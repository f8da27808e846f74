/*
 * Edits the PAT test results of one certificate in a dialog. Arguments from newInstance supply the
 * property id, certificate id, analyser readings and a list of result maps, of which only the
 * first is used. Once the view exists, a CertificatePATTestViewmodel is bound. Its
 * getCertificatePATDetails stream runs on an IO thread and delivers details on the main thread,
 * where they are bound and copied into the view model. Save asks the view model for a key map and
 * posts it in a TransferEvent before closing. The fragment stays on the Otto bus from onCreate to
 * onDestroy to receive CertificateSystemListEvent selections.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateSystemListEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.certificates.models.CertificatePATDetails;
import com.alnodor.v4.common.certificates.models.CertificatePATTestViewmodel;
import com.alnodor.v4.databinding.CertificatepatTestresultsAddeditBinding;

import com.squareup.otto.Subscribe;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * PAT Test results fragment used to add the PAT Test result for a certificate
 */
public class CertificatePATTestResultFragment extends BaseDialogFragment
{

    CertificatePATDetails patDetails;
    CertificatepatTestresultsAddeditBinding binding;
    CertificatePATTestViewmodel viewModel;
    String propertyUuid;
    String certificateId, analyserReadings;
    // Disposables are used in Rx
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts empty. onCreate replaces it with the deserialized argument list, which may be null.
     */
    ArrayList<Map<String, Object>> testResults = new ArrayList<>();
    /**
     * The result map passed to the fetch; it stays this empty map when the argument list is null
     * or empty.
     */
    Map<String, Object> testResult = new HashMap<>();


    /**
     * The results list is stored as a Serializable and read back as an ArrayList of maps. The
     * analyser readings use the enum's string form as their key, and onCreate must build the same
     * key to read them.
     */
    public static CertificatePATTestResultFragment newInstance(String propertyid, String certificateId, String analyserReadings,
                                                               ArrayList<Map<String, Object>> totaltestresults) {
        CertificatePATTestResultFragment patTestResultFragment = new CertificatePATTestResultFragment();
        Bundle args = new Bundle();
        args.putString("property_uuid", propertyid);
        args.putString("certificateid", certificateId);
        args.putString(Types.CERTIFICATEANALYSERREADINGS.toString(), analyserReadings);
        args.putSerializable("testresults", totaltestresults);
        patTestResultFragment.setArguments(args);
        return patTestResultFragment;
    }

    /**
     * This method is used to setup toolbar with save and cancel menu
     */
    void setupToolbar() {
        binding.toolbar.inflateMenu(R.menu.dialog_save);
        binding.toolbar.setTitle(getString(R.string.testresults));
        binding.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        // A null map from the view model means nothing is posted, but the dialog
                        // still closes. Every click returns true, including ids not handled here.
                        Map<String, Object> pattestResultMap = viewModel.generateCertificateKeys();
                        if (pattestResultMap != null) {
                            // Post the PAT test results
                            AndroidBusProvider.getInstance().post(new TransferEvent("CertificatePATTestResultFragment", pattestResultMap));
                        }
                        // Dismiss the fragment
                        dismiss();
                        break;
                    case R.id.cancel:
                        // Dismiss the fragment
                        dismiss();
                        break;

                }
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is not checked for null, so this fragment must be created through
        // newInstance or be given equivalent arguments.
        propertyUuid = getArguments().getString("property_uuid");
        certificateId = getArguments().getString("certificateid");
        analyserReadings = getArguments().getString(Types.CERTIFICATEANALYSERREADINGS.toString());
        testResults = (ArrayList<Map<String, Object>>) getArguments().getSerializable("testresults");
        // Only the first map is used. With three maps, index 0 goes to the fetch and the other two
        // are ignored.
        if (testResults != null && testResults.size() != 0){
            testResult = testResults.get(0);
        }
        // Registered here and unregistered in onDestroy, so the subscription spans the whole
        // fragment life, including periods when no view exists.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.certificatepat_testresults_addedit, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the binding from onCreateView and the ids read in onCreate.
        viewModel = new CertificatePATTestViewmodel(binding,certificateId, propertyUuid, getActivity());
        binding.setPattestviewmodel(viewModel);

        Observer<CertificatePATDetails> pattestDetailsObserver = new
                Observer<CertificatePATDetails>() {
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    // Runs on the main thread. The details are set on the binding and on the view
                    // model, and each test value is then copied into the view model by its own
                    // setter. If any step throws, the error is logged with tag Error and the rest
                    // of the block is skipped.
                    public void onNext(CertificatePATDetails _certificatePATDetails) {
                        patDetails = _certificatePATDetails;
                        binding.setPattestObject(patDetails);
                        try {
                            viewModel.setCertificatePATViewModel(patDetails);
                            if (viewModel != null) {
                                viewModel.setVisualtest(patDetails.getVisualtest());
                                viewModel.setPolaritytest(patDetails.getPolaritytest());
                                viewModel.setEarthcontinuetest(patDetails.getEarthcontinuetest());
                                viewModel.setInsulationtest(patDetails.getInsulationtest());
                                viewModel.setLeakagetest(patDetails.getLeakagetest());
                                viewModel.setTouchleakagetest(patDetails.getTouchleakagetest());
                                viewModel.setSubleakagetest(patDetails.getSubleakagetest());
                                viewModel.setFlashtest(patDetails.getFlashtest());
                                viewModel.setLoadtest(patDetails.getLoadtest());
                                viewModel.setClamptest(patDetails.getClamptest());
                                viewModel.setMicrowaveleakage(patDetails.getMicrowaveleakage());
                                viewModel.setRcdtriptime(patDetails.getRcdtriptime());
                            }
                        }
                        catch  (Exception e) {
                            Log.d("Error","Error to set PAT view model data",e);
                        }
                    }

                    public void onError(Throwable ex) {
                        // String.valueOf makes a null message show as the text null.
                        Toast.makeText(getActivity(), String.valueOf(ex.getMessage()), Toast.LENGTH_LONG).show();
                    }

                    public void onComplete() {

                    }
                };
        setupToolbar();

        // Get all the certificate test results
        viewModel.getCertificatePATDetails(analyserReadings,testResult).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(pattestDetailsObserver);
    }

    @Override
    public void onDestroyView() {
        // clear cancels the running fetch but, unlike dispose, leaves the composite usable, so a
        // new view created for this fragment can subscribe again.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles a system list event by showing its value in the view model's text view
     */
    @Subscribe
    public void processListChange(CertificateSystemListEvent element) {
        // Otto calls this for each CertificateSystemListEvent posted while this fragment is
        // registered, such as the one CertificateInstrumentListFragment posts when an instrument
        // is picked. The getActivity check skips the update once the fragment is detached. The
        // event's systemId is written into whatever TextView the view model returns at that
        // moment.
        com.couchbase.lite.util.Log.d("List Changed", "TRUE");
        if (getActivity() != null) {
            // Set back the selected system
            viewModel.getTextView().setText(element.systemId);
        }
    }

}
