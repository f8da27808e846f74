/*
 * Drives a multi-page PAT certificate form held in a ViewFlipper. onCreate wires the page
 * controls, works out which certificate document is being edited, and subscribes to view-model
 * streams for the certificate details and its appliance list. A background loader then runs the
 * inherited load steps and collects error codes for onLoadFinished to report. The back and next
 * buttons move between pages and call updateCertificate on each move, which writes the signature
 * or the certificate map depending on the page. Otto bus events, delivered only between onStart
 * and onStop, close the screen, refresh the appliance list or change the selected instrument.
 */
package com.alnodor.v4.common.certificates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent;
import com.alnodor.v4.OttoEvents.CertificateSystemListEvent;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.Fragments.PATApplianceAddEditFragment;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails;
import com.alnodor.v4.common.certificates.models.CertificatePATDetails;
import com.alnodor.v4.common.certificates.models.CertificatePATViewModel;
import com.alnodor.v4.common.certificates.models.PATApplianceDetails;
import com.alnodor.v4.common.certificates.models.PATApplianceList;
import com.alnodor.v4.databinding.CertificatePatBinding;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.util.Log;

import androidx.loader.content.Loader;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import androidx.databinding.DataBindingUtil;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import com.squareup.otto.Subscribe;
import com.trello.rxlifecycle2.android.ActivityEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CertificatePatAddEditActivity extends AbstractCertificates implements LoaderManager.LoaderCallbacks<Query> {
    /**
     * Set by the instrument event handler and passed to generateCertificateKeys on every update;
     * it stays null until such an event arrives.
     */
    public String instrumentUuid;
    String uuid;
    String jobUuid;
    String todoUuid;
    String certificateUuid;
    /**
     * Cleared before each page move; on page 3 it takes the result of validateCustomerSignature,
     * and while it is true updateCertificate writes nothing and the next button does not advance.
     */
    Boolean validated = false;

    /**
     * Each instance creates a new document here; its id serves as the certificate id while
     * certificateUuid is empty, and it is swapped for the stored document on restore or in the
     * loader.
     */
    Document document = App.getDatabase().createDocument();
    CertificatePatBinding binding;
    CertificatePATViewModel viewModel;

    Boolean isInitial = true;
    Boolean movingBack = false;

    CertificateGenericModel genericModel;
    Boolean editable = true;
    /**
     * Rebuilt on each update from getGeneralCertificateMap; if that call throws, the previous
     * contents are written again.
     */
    Map<String, Object> certificateMap = new HashMap<>();
    /**
     * Becomes true when next leaves page 3 and false when back hides the save button;
     * isReadyToSave reports it.
     */
    Boolean detailsShown = false;

    CertificatePATDetails details;
    Observer<PATApplianceList> applianceListObserver;
    /**
     * Holds every subscription made through the two observers, including the resubscriptions from
     * processListChange, so that onDestroy can dispose them together.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    Map<String, Object> certificateKeys = new HashMap<>();
    PATApplianceList applianceList = new PATApplianceList();

    /**
     * Filled while the loader builds its result: 1 means the property details failed, 2 the live
     * query, 3 anything else. They are reported together in onLoadFinished.
     */
    ArrayList<Integer> errorCodes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (CertificatePatBinding) DataBindingUtil.setContentView(this, R.layout.certificate_pat);

        binding.toolbarBinding.backLabel.setOnClickListener(navigationListener);
        binding.toolbarBinding.nextButton.setOnClickListener(navigationListener);
        binding.engineerSignatureBinding.issueDateLayout.setOnClickListener(issueDateClickListener);
        binding.engineerSignatureBinding.issueDateIcon.setOnClickListener(issueDateClickListener);
        binding.engineerSignatureBinding.issueDateText.setOnClickListener(issueDateClickListener);
        binding.addressBinding.landlordCheckBox.setOnCheckedChangeListener(ownershipCheckedListener);
        binding.addressBinding.customerCheckBox.setOnCheckedChangeListener(ownershipCheckedListener);
        binding.customerSignatureBinding.clearButton.setOnClickListener(toolbarClickListener);
        binding.engineerSignatureBinding.clearSignatureButton.setOnClickListener(toolbarClickListener);
        binding.customerSignatureBinding.signaturePad.setOnSignedListener(customerSignatureListener);
        binding.engineerSignatureBinding.signaturePad.setOnSignedListener(engineerSignatureListener);
        binding.customerSignatureBinding.receivedBySpinner.setOnItemSelectedListener(receivedBySelectedListener);
        binding.toolbarBinding.saveButton.setOnClickListener(toolbarClickListener);
        binding.toolbarBinding.toolbar.setOnClickListener(navigationListener);


        if (savedInstanceState != null) {  // restore the flipper position after recreation
            int flipperPos = savedInstanceState.getInt("flipperPos");
            binding.viewFlipper.setDisplayedChild(flipperPos);
        }

        Intent intent = getIntent();

        if (intent != null) {
            uuid = intent.getStringExtra("uuid");
            jobUuid = intent.getStringExtra("job_uuid");
            todoUuid = intent.getStringExtra("todo_uuid");
            certificateUuid = intent.getStringExtra("certificate_uuid");
        }
        // A uuid saved by onSaveInstanceState overrides the extra and reopens that document, so a
        // recreated screen keeps editing the same record instead of the freshly created one.
        if (savedInstanceState != null && savedInstanceState.getString("certificate_uuid") != null) {
            certificateUuid = savedInstanceState.getString("certificate_uuid");
            document = App.getDatabase().getDocument(certificateUuid);
        }
        // For a new certificate certificateUuid is empty, so the id of the document created at
        // field initialisation is used; updateCertificate later assigns that same id to
        // certificateUuid, so both paths name one document.
        String certificateId = certificateUuid;
        if (DBHelper.nullToEmpty(certificateUuid).equals("")) {
            certificateId = document.getId();
        }
        viewModel = new CertificatePATViewModel(jobUuid, binding, certificateId, uuid, this);
        binding.setPatviewmodel(viewModel);

        try { //Put today's date by default on signatures
            setSignatureDate(binding.customerSignatureBinding.signDateView, getCurrentDate());
            setSignatureDate(binding.engineerSignatureBinding.engineerSignDateView, getCurrentDate());
        } catch (Exception e) {
            Log.d("Error", "Error to set date on signature screen");
        }

        applianceList = new PATApplianceList();
        binding.setPatappliancelist(applianceList);

        // Each emission replaces the cached details and rebinds them to the layout; any stream
        // error is shown as a long toast with the message text.
        final Observer<CertificatePATDetails> detailsObserver = new Observer<CertificatePATDetails>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(CertificatePatAddEditActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(CertificatePATDetails details) {
                CertificatePatAddEditActivity.this.details = details;
                binding.setPatobject(details);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }
        };

        // The details stream is read on an io thread, delivered on the main thread, and ends when
        // the activity is destroyed.
        viewModel
                .getCertificatePATDetails(certificateId)
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(detailsObserver);
        // Kept in a field so that processListChange can resubscribe the same observer when the
        // list changes.
        applianceListObserver = new Observer<PATApplianceList>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(CertificatePatAddEditActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(PATApplianceList list) {
                binding.setPatappliancelist(list);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }
        };
        // The same certificateId is used so that appliances attach to the same document as the
        // details.
        viewModel
                .getApplianceViewObservable(certificateId)
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(applianceListObserver);

        binding.applianceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The dialog opens only when no fragment tagged dialog is showing, so a second
                    // tap cannot stack a second editor.
                    if (getSupportFragmentManager().findFragmentByTag("dialog") == null) {
                        PATApplianceDetails applianceDetails = (PATApplianceDetails) parent.getItemAtPosition(position);
                        // Passes certificateUuid as it stands, not the fallback id. For a new
                        // certificate it stays null or empty until updateCertificate first assigns
                        // it.
                        PATApplianceAddEditFragment.newInstance(jobUuid, getRelatedUuid(), certificateUuid, applianceDetails.getUuid())
                                .show(getSupportFragmentManager(), "dialog");
                    }
                } catch (Exception e) {
                    Log.d("Error", "Error to handle appliance item click listener", e);
                }
            }

        });

        genericModel = new CertificateGenericModel(this);
        // Loader 0 runs the background load once; onLoadFinished destroys it after reporting
        // errors.
        getSupportLoaderManager().initLoader(0, null, this).forceLoad();


    }

    @Override
    public Loader<Query> onCreateLoader(int i, Bundle bundle) {
        Loader<Query> loader = new AsyncTaskLoader<Query>(this) {
            @Override
            public Query loadInBackground() {
                // The query is never assigned, so null is returned in every case; the load works
                // only through side effects on document and errorCodes.
                Query query = null;
                try {

                    // Only an existing certificate is reloaded from the database; a new one keeps
                    // the document created for this instance.
                    if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                        document = App.getDatabase().getExistingDocument(certificateUuid);
                        loadCertificateDetails();
                    }

                    // Each step has its own try, so a failure in loadCustomerDetails still lets
                    // startLiveQuery run, and each failure adds its own code.
                    try {
                        loadCustomerDetails();
                    } catch (Exception e) {
                        // Code 1 is recorded whenever loadCustomerDetails throws.
                        errorCodes.add(1);
                        android.util.Log.d("Error", "Error to set customer details", e);
                    }

                    try {
                        startLiveQuery();
                    } catch (Exception e) {
                        errorCodes.add(2);
                        android.util.Log.d("Error", "Error to get appliance data", e);
                    }

                } catch (Exception e) {
                    // Reached when getExistingDocument or loadCertificateDetails throws; this is
                    // recorded without a log entry.
                    errorCodes.add(3);
                }
                return query;
            }
        };
        loader.forceLoad();
        return loader;
    }

    @Override
    protected void onDestroy() {
        // Disposing the collected subscriptions before super stops observers from touching the
        // binding once the activity is torn down.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public Document getCertificateDocument() {
        // Returns whichever document is current: the one created for this instance, the one
        // reopened from saved state, or the one loaded in the background.
        return document;
    }

    @Override
    public Boolean getShowExtraOptions() {
        return editable;
    }

    @Override
    public Boolean isReadyToSave() {
        return detailsShown;
    }

    @Override
    public String getRelatedUuid() {
        return uuid;
    }

    @Override
    public String getJobUuid() {
        return jobUuid;
    }

    @Override
    public String getCertificateDocumentId() {
        // Unlike the fallback id used in onCreate, this stays null or empty for a new certificate
        // until the first update assigns it.
        return certificateUuid;
    }

    @Override
    public String getCertificateName() {
        return getString(R.string.pat);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the flipper page; onCreate restores it under the same key.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("flipperPos", binding.viewFlipper.getDisplayedChild());
        // The value is null for a certificate not yet written, in which case onCreate skips the
        // restore and a new document is created on recreation.
        savedInstanceState.putString("certificate_uuid", certificateUuid);
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query cursor) {
        try {
            if (!errorCodes.isEmpty()) {
                // Every code collected during the load is passed on in one call, so several
                // failures appear together.
                GeneralMethods.showBadQueryError(errorCodes, this);
            }
            // Removing the loader after its single run means a later initLoader call with id 0
            // starts a new load.
            getSupportLoaderManager().destroyLoader(0);
        } catch (Exception e) {

        }

    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Updates the certificate that is currently in use.
     */
    void updateCertificate() {

        // While validated is true, none of the update steps run.
        if (!validated) {

            certificateKeys = new HashMap<>();
            try {

                certificateMap = getGeneralCertificateMap();
            } catch (Exception e) {
            }
            // The approval keys are generated from the currently selected instrument, null if none
            // has been chosen.
            Map<String, Object> approvalSettings = viewModel.generateCertificateKeys(instrumentUuid);


            // Page 3 writes only the customer signature and page 4 only the engineer signature; on
            // any other page the general map and approval keys are written instead.
            if (binding.viewFlipper.getDisplayedChild() == 3) {
                saveCustomerSignature();
            } else if (binding.viewFlipper.getDisplayedChild() == 4) {
                saveEngineerSignature(Boolean.FALSE);
            } else {

                // Approval keys overwrite general entries that share a key, because putAll runs
                // after the general map is built.
                if (approvalSettings != null) {
                    certificateMap.putAll(approvalSettings);
                }


                // The first write of a new certificate adopts the document's own id, for example
                // an empty certificateUuid becomes document.getId(), and later writes and saved
                // state reuse it.
                if (DBHelper.nullToEmpty(certificateUuid).equals("")) {
                    certificateUuid = document.getId();
                }

                updateCertificateDocument(certificateMap, certificateUuid);
            }

        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.certificate_pat;
    }

    /**
     * Closes the activity when a close event for this certificate type arrives,
     * updating the certificate first if requested.
     */
    @Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent event) {
        android.util.Log.d("List Changed", "TRUE");

        try {
            // Only close events whose reason matches the PAT certificate name are handled; if
            // reason is null the exception is swallowed and the screen stays open.
            if (event.reason.equals(getString(R.string.pat)) && event.saved) {
                // Page 5 is skipped here, so closing from it finishes without a final update; on
                // any other page the current page's data is written before finishing.
                if (binding.viewFlipper.getDisplayedChild() != 5) {
                    validated = false;
                    updateCertificate();
                }

                finish();
                ResourceHelper.transitionSlideLeft(CertificatePatAddEditActivity.this);
            } else {
                // An unsaved close for this certificate finishes without writing anything.
                if (event.reason.equals(getString(R.string.pat))) {
                    finish();
                    ResourceHelper.transitionSlideLeft(CertificatePatAddEditActivity.this);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Reloads the appliance list when an appliance list change is reported.
     */
    @Subscribe
    public void processListChange(CertificateApplianceListEvent event) {
        android.util.Log.d("List Changed", "TRUE");
        // The list is reloaded only when the event reports both enabled and selected.
        if (event.isEnabled && event.isSelected) {
            // This resubscription uses certificateUuid, or the document id while it is empty, and
            // is bound to STOP instead of DESTROY, so it ends when the screen stops.
            viewModel
                    .getApplianceViewObservable(DBHelper.nullToEmpty(certificateUuid).equals("") ? document.getId() : certificateUuid)
                    .subscribeOn(Schedulers.io())
                    .compose(this.bindUntilEvent(ActivityEvent.STOP))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(applianceListObserver);
        }
    }


    /**
     * Updates the selected instrument when an instrument fragment reports a change.
     */
    @Subscribe
    public void processListChange(CertificateSystemListEvent event) {
        Log.d("List Changed", "TRUE");
        // Only the two instrument fragments are accepted as senders; other system events are
        // ignored.
        if (event.systemName.equals("AddNewCertificateInstrumentFragment") || event.systemName.equals("CertificateInstrumentListFragment")) {
            CertificateInstrumentDetails systemDetails = event.instrument;
            // The stored uuid feeds generateCertificateKeys on the next update, so choosing an
            // instrument changes the approval keys that are written.
            instrumentUuid = systemDetails.getUuid();
            if (!DBHelper.nullToEmpty(instrumentUuid).equals("")) {
                try {
                    viewModel.getTextView().setText(DBHelper.nullToEmpty(systemDetails.getName()));
                    binding.serialNumberText.setText(DBHelper.nullToEmpty(systemDetails.getMultifunctional()));

                } catch (Exception e) {
                    Log.d("Error", "Error to get system list default value", e);
                }
            } else {
                // An instrument without a uuid clears the name and serial fields instead of
                // leaving the previous selection's text shown.
                try {
                    viewModel.getTextView().setText("");
                    binding.serialNumberText.setText("");
                } catch (Exception e) {
                    Log.d("Error", "Error to get system list default value", e);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering on start and unregistering on stop means bus events posted while the screen
        // is stopped are not delivered to the subscribe methods.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }

    View.OnClickListener navigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Back scrolls to the top, hides the keyboard, resets the flags and reverses the
                // slide animation before moving.
                case R.id.toolbar_back:

                    try {
                        binding.scrollView.fullScroll(View.FOCUS_UP);
                        binding.scrollView.pageScroll(View.FOCUS_UP);
                        binding.scrollView.smoothScrollTo(0, 0);
                        hideKeyboard();

                        movingBack = true;
                        validated = false;

                        // Inherited flag, reset on every page move in either direction.
                        signaturesSkipped = Boolean.FALSE;

                        binding.viewFlipper.setInAnimation(CertificatePatAddEditActivity.this, R.anim.in_from_left);
                        binding.viewFlipper.setOutAnimation(CertificatePatAddEditActivity.this, R.anim.out_to_right);
                        try {
                            // If the save button is showing, it is swapped back to next and the
                            // form is marked not ready to save.
                            if (binding.toolbarBinding.saveButton.getVisibility() == View.VISIBLE) {
                                binding.toolbarBinding.saveButton.setVisibility(View.GONE);
                                binding.toolbarBinding.nextButton.setVisibility(View.VISIBLE);
                                detailsShown = false;
                            }
                        } catch (Exception e) {
                        }
                        // Leaving any page other than 0 first writes that page's data, so going
                        // back from page 3 saves the customer signature; on page 0 back closes the
                        // screen.
                        if (binding.viewFlipper.getDisplayedChild() != 0) {
                            updateCertificate();
                            binding.viewFlipper.showPrevious();
                        } else if (binding.viewFlipper.getDisplayedChild() == 0) {
                            try {
                                finish();
                                com.alnodor.v4.common.ResourceHelper.transitionSlideLeft(CertificatePatAddEditActivity.this);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                    }
                    break;


                // Next resets the same scroll, keyboard and flags as back, but animates in the
                // opposite direction.
                case R.id.toolbar_next:
                    binding.scrollView.fullScroll(View.FOCUS_UP);
                    binding.scrollView.pageScroll(View.FOCUS_UP);
                    binding.scrollView.smoothScrollTo(0, 0);
                    hideKeyboard();

                    movingBack = false;
                    validated = false;
                    signaturesSkipped = Boolean.FALSE;

                    binding.viewFlipper.setInAnimation(CertificatePatAddEditActivity.this, R.anim.in_from_right);
                    binding.viewFlipper.setOutAnimation(CertificatePatAddEditActivity.this, R.anim.out_to_left);

                    // Validation check
                    if (binding.viewFlipper.getDisplayedChild() == 3) {
                        try {
                            // Exceptions from the check leave validated false, so the page still
                            // advances as if the check had passed.
                            validated = validateCustomerSignature();
                        } catch (Exception e) {

                        }
                    }

                    // Process next screen
                    if (!validated) {

                        // Leaving page 3 replaces the next button with save and marks the form
                        // ready to save.
                        if (binding.viewFlipper.getDisplayedChild() == 3) {
                            binding.toolbarBinding.nextButton.setVisibility(View.GONE);
                            binding.toolbarBinding.saveButton.setVisibility(View.VISIBLE);
                            detailsShown = true;

                        }
                        // The current page is written before advancing; for example, next on page
                        // 3 saves the customer signature and then shows page 4.
                        updateCertificate();
                        binding.viewFlipper.showNext();
                    }

                    break;

            }
        }
    };
}
