/*
 * Runs a multi-page domestic electrical installation certificate form in a ViewFlipper, loading
 * stored details and distribution boards through RxJava streams and a one-shot loader, and writing
 * the form back through the AbstractCertificates helpers as the user pages. onCreate wires the
 * listeners, restores the page and certificate id, and picks the document id that every query
 * uses. The Next handler blocks page 9 without a board, validates pages 0 and 11, saves, and
 * advances; Back saves without validation and steps back, or finishes from page 0. Reaching page
 * 12 swaps Next for Save and marks the certificate ready. Otto events received while started fill
 * instrument fields, or save and close the screen.
 */
package com.alnodor.v4.common.certificates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateSystemListEvent;
import com.alnodor.v4.OttoEvents.CloseCertificateActivityEvent;
import com.alnodor.v4.common.ResourceHelper;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.models.CertificateDEIDetails;
import com.alnodor.v4.common.certificates.models.CertificateDEIModel;
import com.alnodor.v4.common.certificates.models.CertificateDEIViewModel;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails;
import com.alnodor.v4.common.certificates.models.DEIDistributionBoardAddFragment;
import com.alnodor.v4.common.certificates.models.DistributionBoardDetails;
import com.alnodor.v4.common.certificates.models.DistributionBoardList;
import com.alnodor.v4.databinding.CertificateDomesticelectricalInstallationBinding;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.util.Log;
import com.github.gcacace.signaturepad.views.SignaturePad;

import androidx.loader.content.Loader;

import io.reactivex.Observer;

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

/**
 * Implements LoaderCallbacks so that loader 12 can read the stored certificate and customer
 * details off the main thread before the designer signature bitmap is drawn on the main thread.
 */
public class CertificateDomesticElectricalInstallation extends AbstractCertificates implements LoaderManager.LoaderCallbacks<Query> {

    CertificateDomesticelectricalInstallationBinding binding;
    CertificateDEIModel model;
    CertificateDEIViewModel viewModel;
    CertificateDEIDetails details;
    /**
     * Built in the constructor and rebuilt in onCreate, so the layout has a board object bound
     * before the board stream delivers its own list.
     */
    DistributionBoardList distributionBoardList;

    /**
     * certificateUuid comes from the intent or the saved state, and can stay empty for a new
     * certificate until saveCertificate fills it with the document id.
     */
    public String uuid, jobUuid, todoUuid, certificateUuid;
    CertificateGenericModel genericModel;

    /**
     * hasErrors is reset before each navigation step and gates saveCertificate; customerSigned
     * feeds isReadyToSave.
     */
    Boolean editable = true, signatureRequired = true, hasErrors = false, customerSigned = false;

    /**
     * A new document is created when the activity is constructed, and its id is the fallback
     * certificate id; onCreate replaces it on recreation, and the loader replaces it when a
     * certificate id is known.
     */
    Document document = App.getDatabase().createDocument();
    Map<String, Object> certificateMap = new HashMap<>();
    /**
     * Holds both stream subscriptions so that onDestroy can dispose them along with the DESTROY
     * binding.
     */
    CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Kept as a field, so if getGeneralCertificateMap throws, saveCertificate reuses the map from
     * the previous save.
     */
    Map<String, Object> generalCertificateMap = new HashMap<>();

    public CertificateDomesticElectricalInstallation() {
        this.distributionBoardList = new DistributionBoardList(Types.CERTIFICATEDOMESTICELECTRICALINSLLATION.toString());
    }

    @Override
    public String getCertificateDocumentId() {
        return this.certificateUuid;
    }

    @Override
    public Boolean getShowExtraOptions() {
        // Returns signatureRequired, which starts as true.
        return this.signatureRequired;
    }

    @Override
    public Boolean isReadyToSave() {
        // True only after Next succeeds on page 11 or a recreation on page 12; any Back clears it.
        return this.customerSigned;
    }

    @Override
    public Document getCertificateDocument() {
        return this.document;
    }

    @Override
    public String getCertificateName() {
        return getString(R.string.certificate_domesticelectrical_installation);
    }

    @Override
    public String getJobUuid() {
        return this.jobUuid;
    }

    @Override
    public String getRelatedUuid() {
        return this.uuid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The binding must exist before any listener below is attached to its views.
        binding = DataBindingUtil.setContentView(this, R.layout.certificate_domesticelectrical_installation);
        binding.toolbarBinding.nextButton.setOnClickListener(this.toolbarClickListener);
        binding.toolbarBinding.saveButton.setOnClickListener(this.toolbarClickListener);
        binding.engineerSignatureBinding.issueDateText.setOnClickListener(this.issueDateClickListener);
        binding.engineerSignatureBinding.issueDateIcon.setOnClickListener(this.issueDateClickListener);
        binding.engineerSignatureBinding.issueDateLayout.setOnClickListener(this.issueDateClickListener);
        binding.addressView.landlordCheckBox.setOnCheckedChangeListener(this.ownershipCheckedListener);
        binding.addressView.customerCheckBox.setOnCheckedChangeListener(this.ownershipCheckedListener);

        binding.customerSignatureBinding.clearButton.setOnClickListener(this.toolbarClickListener);
        binding.engineerSignatureBinding.clearSignatureButton.setOnClickListener(this.toolbarClickListener);

        binding.customerSignatureBinding.signaturePad.setOnSignedListener(this.customerSignatureListener);
        binding.engineerSignatureBinding.signaturePad.setOnSignedListener(this.engineerSignatureListener);

        binding.customerSignatureBinding.receivedBySpinner.setOnItemSelectedListener(this.receivedBySelectedListener);

        // On recreation the flipper returns to the stored page; for example, a stored page of 12
        // shows Save instead of Next and marks the customer as signed again.
        if (savedInstanceState != null) {
            int flipperPos = savedInstanceState.getInt("flipperPos");
            binding.viewFlipper.setDisplayedChild(flipperPos);
            if (flipperPos == 12) {
                binding.toolbarBinding.nextButton.setVisibility(View.GONE);
                binding.toolbarBinding.saveButton.setVisibility(View.VISIBLE);
                customerSigned = true;
            }
        }

        Intent intent = getIntent();

        if (intent != null) {

            this.uuid = intent.getStringExtra("uuid");
            this.jobUuid = intent.getStringExtra("job_uuid");
            this.todoUuid = intent.getStringExtra("todo_uuid");
            this.certificateUuid = intent.getStringExtra("certificate_uuid");
        }
        // A certificate id from the saved state takes priority over the intent extra, because the
        // first save may have filled it after launch.
        if (savedInstanceState != null && savedInstanceState.getString("certificate_uuid") != null) {
            this.certificateUuid = savedInstanceState.getString("certificate_uuid");
            this.document = App.getDatabase().getDocument(this.certificateUuid);
        }

        model = new CertificateDEIModel(this);

        // When no certificate id is known, the new document's id is used, so the details and board
        // queries target the same id that saveCertificate will later assign to certificateUuid.
        String uuid = this.certificateUuid;

        if(DBHelper.nullToEmpty(uuid).equals("")) {
            uuid = document.getId();
        }

        // This replaces the list built in the constructor and binds it at once, so the board page
        // has an object before the stream emits.
        distributionBoardList = new DistributionBoardList(Types.CERTIFICATEDOMESTICELECTRICALINSLLATION.toString());

        binding.setDeidistributionboardobject(distributionBoardList);

        viewModel = new CertificateDEIViewModel(jobUuid, binding, uuid, this);
        // Sets the default design date first; a stored non-empty sign date from the details
        // overrides it below.
        viewModel.setDesignDate();
        binding.setDeiviewmodel(viewModel);


        // Each emission rebinds the details and copies their earthing, supply and measurement
        // fields into the view model on the main thread, and any exception is logged so a bad
        // record leaves the form partly filled rather than crashing.
        Observer<CertificateDEIDetails> detailsObserver = new Observer<CertificateDEIDetails>() {

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            @Override
            public void onNext(CertificateDEIDetails value) {
                details = value;
                binding.setDeiobject(value);

                try {
                    viewModel.setCertificateDEIViewModel(details);

                     if(details != null) {

                         viewModel.setDistributorsfacility(details.getDistributorsfacility());
                         viewModel.setInstallationearthelectrode(details.getInstallationearthelectrode());
                         viewModel.setTns(details.getTns());
                         viewModel.setTncs(details.getTncs());
                         viewModel.setTt(details.getTt());
                         viewModel.setOnephasetwowire(details.getOnephasetwowire());
                         viewModel.setOnephasethreewire(details.getOnephasethreewire());
                         viewModel.setThreephasethreewire(details.getThreephasethreewire());
                         viewModel.setThreephasefourwire(details.getThreephasefourwire());
                         viewModel.setLocation(details.getLocation());
                         viewModel.setTypecomments(details.getTypecomments());
                         viewModel.setMethodofmeasurement(details.getMethodofmeasurement());

                         // An empty or null stored date is skipped so that the default from
                         // setDesignDate stays in place.
                         if(!DBHelper.nullToEmpty(details.getDesignedsigndate()).equals("") ) {
                             viewModel.setDesigned_signdate(details.getDesignedsigndate());
                         }
                     }
                } catch (Exception e) {
                    Log.d("Error", "Error to set dei view model data", e);
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(CertificateDomesticElectricalInstallation.this, e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
            }
        };

        // The query runs on the io scheduler, results arrive on the main thread, and the stream
        // ends when the activity is destroyed.
        model.getCertificateDEIDetails(uuid)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(detailsObserver);

        genericModel = new CertificateGenericModel(this);
        // Next and the back label share this listener, which switches on the clicked view's id.
        binding.toolbarBinding.nextButton.setOnClickListener(this.navigationClickListener);
        binding.toolbarBinding.backLabel.setOnClickListener(this.navigationClickListener);

        binding.signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {

            @Override
            public void onSigned() {
                // Marks the details as designer-signed and refreshes the design date each time the
                // designer pad records a signature.
                details.setDesignsigned(true);
                CertificateDomesticElectricalInstallation.this.viewModel.setDesignDate();
            }

            @Override
            public void onStartSigning() {
            }

            @Override
            public void onClear() {
            }
        });

        Observer<DistributionBoardList> distributionBoardObserver = new Observer<DistributionBoardList>() {

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            @Override
            public void onNext(DistributionBoardList value) {
                binding.setDeidistributionboardobject(value);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(CertificateDomesticElectricalInstallation.this, e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
            }
        };

        // Each board list emitted for this certificate id replaces the bound board object, which
        // the page 9 check on Next reads.
        viewModel.getDistributionBoardViewObservable(uuid)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(distributionBoardObserver);

        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                try {

                    // Only one board dialog opens at a time: a tap does nothing while a "dialog"
                    // fragment or a "dbdialog" support fragment is showing.
                    if (getFragmentManager().findFragmentByTag("dialog") == null) {

                        DistributionBoardDetails selectedItem = (DistributionBoardDetails) a.getItemAtPosition(position);

                        try {

                            if (getSupportFragmentManager().findFragmentByTag("dbdialog") == null) {

                                // Opens the board editor for the tapped board, passing the job and
                                // certificate ids.
                                DEIDistributionBoardAddFragment.newInstance(jobUuid, certificateUuid, selectedItem)
                                        .show(getSupportFragmentManager(), "dbdialog");
                            }

                        } catch (Exception e) {
                            Log.d("Error", "Error to open db fragment", e);
                        }

                    }

                } catch (Exception e) {
                    Log.d("Error", "Error to handle db item click listener", e);
                }
            }
        });

        try {

            // Both signature pages start with today's date; a failure is logged and leaves the
            // date views unset.
            setSignatureDate(binding.customerSignatureBinding.signDateView, getCurrentDate());
            setSignatureDate(binding.engineerSignatureBinding.engineerSignDateView, getCurrentDate());

        } catch (Exception e) {
            Log.d("Error", "Error to set date on signature screen");
        }

        // Loader id 12 must match the id released in onLoadFinished once the load has finished.
        this.getSupportLoaderManager().initLoader(12, null, this).startLoading();
    }

    /**
     * Scrolls to the top, hides the keyboard and resets hasErrors on every step, then moves the
     * flipper one page forward or back.
     */
    View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.toolbar_next:

                    // All three scroll calls together bring the new page in at its top.
                    binding.scrollView.fullScroll(View.FOCUS_UP);
                    binding.scrollView.pageScroll(View.FOCUS_UP);
                    binding.scrollView.smoothScrollTo(0, 0);

                    hideKeyboard();
                    hasErrors = false;
                    binding.viewFlipper.setInAnimation(CertificateDomesticElectricalInstallation.this, R.anim.in_from_right);
                    binding.viewFlipper.setOutAnimation(CertificateDomesticElectricalInstallation.this, R.anim.out_to_left);

                    try {

                        // the distribution board page needs at least one board
                        if (binding.viewFlipper.getDisplayedChild() == 9) {

                            // With no board object or a count of 0 on page 9, a toast is shown and
                            // the method returns before validation, saving or advancing.
                            if(binding.getDeidistributionboardobject() == null || binding.getDeidistributionboardobject().getCount().intValue() == 0) {

                                String error = getString(R.string.error_distributionboard);
                                Toast.makeText(CertificateDomesticElectricalInstallation.this, error, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        // validateCurrentPage sets hasErrors, and saveCertificate then writes
                        // nothing when it is true, so an invalid page is neither saved nor left.
                        validateCurrentPage();
                        saveCertificate();

                        if(!hasErrors) {

                            try {
                                // Leaving page 11 successfully moves to page 12, the last page, so
                                // Next is swapped for Save and the certificate counts as ready.
                                if(binding.viewFlipper.getDisplayedChild() == 11) {
                                    binding.toolbarBinding.nextButton.setVisibility(View.GONE);

                                    binding.toolbarBinding.saveButton.setVisibility(View.VISIBLE);
                                    customerSigned = true;
                                }

                            } catch(Exception e) {
                                Log.d("Error", "Error to handle toolbar button visibility", e);
                            }

                            binding.viewFlipper.showNext();
                        }

                    } catch (Exception e) {
                        Log.d("Error", "Error to handle insert/validate dei certificate", e);
                    }

                    break;

                case R.id.toolbar_back:

                    try {
                        binding.scrollView.fullScroll(View.FOCUS_UP);
                        binding.scrollView.pageScroll(View.FOCUS_UP);
                        binding.scrollView.smoothScrollTo(0, 0);

                        // Any Back step makes the certificate not ready again, even when leaving a
                        // page other than 12.
                        customerSigned = false;
                        hideKeyboard();

                        hasErrors = false;

                        try {
                            // Leaving page 12 brings Next back in place of Save.
                            if(binding.toolbarBinding.saveButton.getVisibility() == View.VISIBLE) {
                                binding.toolbarBinding.saveButton.setVisibility(View.GONE);
                                binding.toolbarBinding.nextButton.setVisibility(View.VISIBLE);

                                customerSigned = false;
                            }
                        } catch(Exception e) {}

                        binding.viewFlipper.setInAnimation(CertificateDomesticElectricalInstallation.this, R.anim.in_from_left);
                        binding.viewFlipper.setOutAnimation(CertificateDomesticElectricalInstallation.this, R.anim.out_to_right);

                        // Back on the first page closes the activity with a slide transition and
                        // saves nothing.
                        if (binding.viewFlipper.getDisplayedChild() == 0) {

                            try {

                                finish();
                                ResourceHelper.transitionSlideRight(CertificateDomesticElectricalInstallation.this);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            // hasErrors was just cleared, so the current page is saved without
                            // validation before stepping back.
                            saveCertificate();
                            binding.viewFlipper.showPrevious();
                        }
                    } catch(Exception e) {}

                    break;
            }
        }
    };

    /**
     * Builds an AsyncTaskLoader that loads the stored certificate and customer details into the
     * form and always returns a null Query.
     */
    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {

        AsyncTaskLoader<Query> loader = new AsyncTaskLoader<Query>(this) {

            @Override
            public Query loadInBackground() {

                try {

                    // The static designer signature is cleared first, so a bitmap from an earlier
                    // certificate is not drawn for a new one.
                    AbstractCertificates.designerSignature = null;

                    // An existing document is read only when a certificate id is known; otherwise
                    // the document created with the activity stays in use.
                    if (!DBHelper.nullToEmpty(certificateUuid).equals("")) {
                        document = App.getDatabase().getExistingDocument(certificateUuid);
                        loadCertificateDetails();
                    }

                    // Customer details load even for a new certificate, and their failure is only
                    // logged, so it does not raise the bad-query toast.
                    try {
                        loadCustomerDetails();
                    } catch (Exception e) {
                        android.util.Log.d("Error", "Error to set customer details", e);
                    }

                } catch (Exception e) {
                    // loadInBackground runs off the main thread, so the toast is posted through
                    // runOnUiThread.
                    runOnUiThread(() -> Toast.makeText(CertificateDomesticElectricalInstallation.this, getString(R.string.error_badquery), Toast.LENGTH_LONG).show());
                }

                // The result is unused. onLoadFinished reads only the static designerSignature.
                return null;
            }
        };

        // forceLoad starts the background load at once, without waiting for a content change.
        loader.forceLoad();

        return loader;
    }

    @Override
    protected void onDestroy() {
        // Disposing here also ends any stream whose DESTROY binding has not yet fired.
        subscriptions.dispose();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The flipper page and the certificate id are stored, under the keys read back in onCreate.
        savedInstanceState.putInt("flipperPos", binding.viewFlipper.getDisplayedChild());
        savedInstanceState.putString("certificate_uuid", certificateUuid);
    }

    /**
     * The Otto bus delivers processListChange and processCloseMenu only between onStart and
     * onStop, while the activity is registered.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //otto
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        //otto
        AndroidBusProvider.getInstance().unregister(this);
    }

    /**
     * Fills the instrument fields and name when the event comes from the instrument list; for any
     * other list, writes the event's system id into the view model's text view.
     */
    @Subscribe
    public void processListChange(CertificateSystemListEvent event) {

        Log.d("List Changed", "TRUE");

        if(DBHelper.nullToEmpty(event.systemName).equals("CertificateInstrumentListFragment")) {

            try {

                CertificateInstrumentDetails instrument = event.instrument;

                // Each instrument value goes through nullToEmpty, so a missing value clears its
                // field instead of showing "null".
                viewModel.getTextView().setText(DBHelper.nullToEmpty(instrument.getName()));

                binding.editText94.setText(DBHelper.nullToEmpty(instrument.getMultifunctional()));
                binding.editText80.setText(DBHelper.nullToEmpty(instrument.getInsulationresistance()));
                binding.editText36.setText(DBHelper.nullToEmpty(instrument.getContinuity()));
                binding.editText15.setText(DBHelper.nullToEmpty(instrument.getEarthelelectroderesistance()));
                binding.editText55.setText(DBHelper.nullToEmpty(instrument.getEarthfaultloopimpedance()));
                binding.editText126.setText(DBHelper.nullToEmpty(instrument.getRcd()));

            } catch(Exception e) {
                Log.d("Error", "Error to get system list default value", e);
            }

        } else {

            try {
                viewModel.getTextView().setText(event.systemId);
            } catch(Exception e) {
                Log.d("Error", "Error to get system list default value", e);
            }
        }

    }

    /**
     * Acts only on a close event whose reason matches this certificate's name and which is flagged
     * as saved; other events are ignored.
     */
    @Subscribe
    public void processCloseMenu(CloseCertificateActivityEvent event) {

        android.util.Log.d("List Changed", "TRUE");

        try {

            if(event.reason.equals(getString(R.string.certificate_domesticelectrical_installation)) && event.saved) {

                //have to check current screen
                if(binding.viewFlipper.getDisplayedChild() != 11) {
                    // hasErrors is cleared so the current page is saved without validation; on
                    // page 11 no save is made before finishing.
                    hasErrors = false;
                    saveCertificate();
                }

                // Finishes after the possible save, with the same slide-right transition used by
                // Back on page 0.
                finish();
                ResourceHelper.transitionSlideRight(this);
            }
        } catch(Exception e) {}
    }

    /**
     * Merges the base certificate keys with the view model's current keys, stores the signature
     * for pages 11 or 12, and writes the whole map to the certificate document; does nothing while
     * hasErrors is true.
     */
    void saveCertificate() {

        if(!hasErrors) {

            certificateMap = new HashMap<>();

            try {
                // If this throws, the previous general map is kept, so the write still carries the
                // earlier base keys.
                generalCertificateMap = getGeneralCertificateMap();
            } catch(Exception e) {}

            Map<String, Object> currentCertificateMap = viewModel.generateCertificateKeys();

            try {

                // Page 11 stores the customer signature and page 12 the engineer signature; on
                // other pages only the form keys are written.
                if (binding.viewFlipper.getDisplayedChild() == 11) {
                    saveCustomerSignature();
                } else if (binding.viewFlipper.getDisplayedChild() == 12) {
                    saveEngineerSignature(false);
                }

            } catch(Exception e) {
                Log.d("Error", "Error to insert customer and engineer signature", e);
            }

            // putAll lets view model keys override base keys with the same name; a null map from
            // the view model writes only the base keys.
            if (currentCertificateMap != null) {
                generalCertificateMap.putAll(currentCertificateMap);
            }

            // The first save of a new certificate adopts the document id, so later saves and the
            // restored state use the same id.
            if(DBHelper.nullToEmpty(certificateUuid).equals("")) {
                certificateUuid = document.getId();
            }

            updateCertificateDocument(generalCertificateMap, certificateUuid);
        }
    }

    /**
     * Only page 0 (ownership) and page 11 (customer signature) have checks; every other page
     * passes, and an exception in a check also leaves hasErrors false, so the page can advance.
     */
    void validateCurrentPage() {

        try {

            hasErrors = false;

            if(binding.viewFlipper.getDisplayedChild() == 0) {

                try {
                    hasErrors = validateOwnership();
                } catch(Exception e) {
                    Log.d("Error", "Error to validate address screen", e);
                }

            } else if(binding.viewFlipper.getDisplayedChild() == 11) {

                try {
                    hasErrors = validateCustomerSignature();
                } catch(Exception e) {
                    Log.d("Error", "Error to validate customer signature", e);
                }
            }

        } catch(Exception e) {}
    }

    /**
     * Draws the designer signature found by the load, if any, and then releases the loader so it
     * does not run again with this activity.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {

        try {
            if (AbstractCertificates.designerSignature != null) {
                binding.signaturePad.setSignatureBitmap(AbstractCertificates.designerSignature);
            }
        } catch(Exception e) {
            Log.d("Error", "Error to set design signature bitmap", e);
        }

        this.getSupportLoaderManager().destroyLoader(12);
    }

    @Override
    public void onLoaderReset(Loader loader) {}

    /**
     * The base class uses this to reach the host activity.
     */
    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }

    /**
     * Names the same layout that onCreate inflates through DataBindingUtil.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.certificate_domesticelectrical_installation;
    }
}
