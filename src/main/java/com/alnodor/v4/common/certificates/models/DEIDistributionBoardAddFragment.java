/*
 * Edits one distribution board of a certificate in a dialog with two pages in a view flipper:
 * board fields on the first page and the board's circuit list on the second. Arguments packed by
 * newInstance are read in onCreate, and onViewCreated binds the board details, the view model and
 * a circuit list, loading circuits only when the board already has a uuid. Pressing next on page
 * one checks the designation, writes the board document with insertDocument, then adds the board
 * uuid to the certificate's distribution_uuids list with
 * insertOrUpdateCertificateDistributioBoard. A confirmed delete arrives over the Otto bus, unlinks
 * the board and moves its document to the recycling bin, while save posts a TransferEvent.
 * distributionboard_uuid is the shared key: empty for a new board until the first save sets it,
 * and then passed to the circuit dialogs, the delete dialog and the circuit query.
 */
package com.alnodor.v4.common.certificates.models;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateSystemListEvent;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.Fragments.CertificateElectricalCircuitAddEditFragment;
import com.alnodor.v4.databinding.DeiDistributionboardAddeditBinding;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.util.Log;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.squareup.otto.Subscribe;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DEIDistributionBoardAddFragment extends BaseDialogFragment {
    public static final String TAG = "DEIDistributionBoardAddFragment";
    /**
     * Id of the certificate document; insertDocument stores it on the board and
     * insertOrUpdateCertificateDistributioBoard opens that document to link or unlink the board.
     */
    String certificate_uuid;
    /**
     * Null or empty for a board not yet saved; insertDocument checks it to choose between creating
     * and updating a document, then sets it to the saved document id.
     */
    String distributionboard_uuid;
    DistributionBoardDetails distributionBoardDetails;
    /**
     * These four hold the trimmed page one values read when next is pressed on the first page.
     */
    String cirDetailstestresultConsUnit;
    String cirDetailstestresultLocation;
    String cirDetailstestresultProspFaultCur;
    String cirDetailstestresultWiringtype;
    DistributionBoardViewModel distributionBoardViewModel;
    CertificateGenericModel certificateGenericModel;
    DeiDistributionboardAddeditBinding distributionBoardAddeditBinding;
    String job_uuid;
    ObjectMapper mapper;
    Document certificate_document;
    /**
     * Field map built from the page one values; insertDocument merges it into the board document
     * after the base and sync fields.
     */
    Map<String, Object> certificate_key_map = new HashMap<>();
    /**
     * Working copy of the certificate's distribution_uuids list, rebuilt on every call of
     * insertOrUpdateCertificateDistributioBoard.
     */
    ArrayList<String> db_uuid_list = new ArrayList<>();
    /**
     * Board document last created or opened by insertDocument; its updater reads the id from here.
     */
    Document distribution_document;
    /**
     * Holds the circuit list subscription; setcircuitList and onDestroyView both clear it.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    CircuitList circuitList;
    /**
     * Taken from the latest circuit list result and handed to every circuit add or edit dialog;
     * stays 0 until a result arrives.
     */
    Integer maxcircuit_number = 0;

    /**
     * Arguments go into a bundle so they survive the fragment being recreated; a null
     * distributionBoardDetails means a new board.
     */
    public static DEIDistributionBoardAddFragment newInstance(String job_id, String certificate_id, DistributionBoardDetails distributionBoardDetails) {
        DEIDistributionBoardAddFragment f = new DEIDistributionBoardAddFragment();
        Bundle args = new Bundle();
        args.putString("certificate_uuid", certificate_id);
        args.putString("job_uuid", job_id);
        args.putParcelable("distributionBoardDetails", distributionBoardDetails);
        f.setArguments(args);
        return f;
    }

    public DEIDistributionBoardAddFragment() {
        // Required empty public constructor
    }

    /**
     * Called to do initial creation of a fragment. This is called after onAttach(Activity) !!
     * Retrieve custom parameters received at instance creation in
     * {@link #newInstance(String, String, DistributionBoardDetails)}
     *
     * @param savedInstanceState previously saved state, passed on to the superclass
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            certificate_uuid = getArguments().getString("certificate_uuid");
            distributionBoardDetails = getArguments().getParcelable("distributionBoardDetails");
            job_uuid = getArguments().getString("job_uuid");
            // Only given details supply a board uuid; without them distributionboard_uuid stays
            // null and the later nullToEmpty checks treat the board as new.
            if (distributionBoardDetails != null) {
                distributionboard_uuid = distributionBoardDetails.getUuid();
            }
        }
        AndroidBusProvider.getInstance().register(this);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           the {@link LayoutInflater} object that can be used
     *                           to inflate any views in the fragment
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to. The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState previously saved state, not used here
     * @return View
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the returned root view is attached by the framework, not
        // here.
        distributionBoardAddeditBinding = DataBindingUtil.inflate(inflater,
                R.layout.dei_distributionboard_addedit,
                container,
                false);
        return distributionBoardAddeditBinding.getRoot();
    }

    /**
     * Called when the Fragment is visible to the user. This is generally tied to
     * Activity.onStart of the containing Activity's lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        AndroidBusProvider.getInstance().register(this);
    }

    /**
     * Called when the Fragment is no longer started. This is generally tied to Activity.onStop
     * of the containing Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
        // From here until onStart registers again, processDeleteEvent and processListChange
        // receive no events.
        AndroidBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Disposing the circuit subscription here stops onNext from writing into a binding whose
        // view is gone.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Called after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} and before
     * {@link #onViewStateRestored(Bundle)}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new board gets an empty details object so the binding always has an object to read and
        // write.
        if (distributionBoardDetails == null) {
            distributionBoardDetails = new DistributionBoardDetails();
        }
        distributionBoardAddeditBinding.setDbobject(distributionBoardDetails);
        certificateGenericModel = new CertificateGenericModel(getActivity());
        // The view model is tied to the certificate uuid; setcircuitList later asks it for the
        // circuit observable of this board.
        distributionBoardViewModel = new DistributionBoardViewModel(certificate_uuid, getActivity());
        distributionBoardAddeditBinding.setDbdetailsviewmodel(distributionBoardViewModel);

        mapper = new ObjectMapper();
        // A failed lookup is swallowed and leaves certificate_document null; the dialog still
        // opens.
        try {
            certificate_document = App.getDatabase().getExistingDocument(certificate_uuid);
        } catch (Exception e) {
        }

        // An empty list is bound first so the list has an object before any query result, and for
        // a new board no query runs at all.
        circuitList = new CircuitList();
        distributionBoardAddeditBinding.setCircuitobject(circuitList);
        try {
            // Only a board that already has a uuid can have circuits to load.
            if (!DBHelper.nullToEmpty(distributionboard_uuid).equals("")) {
                setcircuitList();
            }
        } catch (Exception e) {
        }


        try {
            // Appends a red asterisk after a non-breaking space to the consumer unit label,
            // marking the field that next requires.
            distributionBoardAddeditBinding.consumerunitView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        } catch (Exception e) {
        }
        // All toolbar buttons and the add circuit button share click_listener, which dispatches on
        // the view id.
        distributionBoardAddeditBinding.toolbar.titleLabel.setOnClickListener(click_listener);
        distributionBoardAddeditBinding.toolbar.saveButton.setOnClickListener(click_listener);
        distributionBoardAddeditBinding.toolbar.nextButton.setOnClickListener(click_listener);
        distributionBoardAddeditBinding.toolbar.backLabel.setOnClickListener(click_listener);
        distributionBoardAddeditBinding.toolbar.titleLabel.setText(getString(R.string.distribution_board));
        distributionBoardAddeditBinding.addcircuitbutton.setOnClickListener(click_listener);
        // Tapping a circuit row opens the edit dialog for that circuit; the tag check stops
        // repeated taps from stacking a second copy.
        distributionBoardAddeditBinding.circuitsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (getFragmentManager().findFragmentByTag("circuitlistdialog") == null) {
                        // The cast expects each row item of the circuit list to be a
                        // DEICircuitDetails.
                        DEICircuitDetails dbListObject = (DEICircuitDetails) parent.getItemAtPosition(position);
                        try {
                            if (getFragmentManager().findFragmentByTag("circuitlistdialog") == null) {
                                // Create and show the dialog.
                                CertificateElectricalCircuitAddEditFragment.newInstance(job_uuid, certificate_uuid, distributionboard_uuid, dbListObject, maxcircuit_number)
                                        .show(getFragmentManager(), "circuitlistdialog");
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


    }

    /**
     * Closes the soft keyboard for whatever view holds focus; with no focused view it does
     * nothing.
     */
    public void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Save, back, next, title and add circuit are all handled here by view id.
     */
    View.OnClickListener click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.toolbar_save: {
                    // Save writes nothing itself, since the board was written when leaving page
                    // one; it closes the dialog and posts a TransferEvent naming this fragment.
                    dismiss();
                    AndroidBusProvider.getInstance().post(new TransferEvent("DEIDistributionBoardAddFragment"));
                    break;
                }
                case R.id.toolbar_back: {
                    try {
                        // Scrolling to the top before the page change makes the page that appears
                        // start at its top.
                        distributionBoardAddeditBinding.scrollView.fullScroll(ScrollView.FOCUS_UP);
                        distributionBoardAddeditBinding.scrollView.pageScroll(View.FOCUS_UP);
                        distributionBoardAddeditBinding.scrollView.smoothScrollTo(0, 0);


                        try {
                            // Leaving page two reverses the swap made by next: save is hidden and
                            // next shown again.
                            if (distributionBoardAddeditBinding.toolbar.saveButton.getVisibility() == View.VISIBLE) {
                                distributionBoardAddeditBinding.toolbar.saveButton.setVisibility(View.GONE);
                                distributionBoardAddeditBinding.toolbar.nextButton.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception mE) {

                        }

                        // The left and right animation pair makes the flip slide backwards.
                        distributionBoardAddeditBinding.viewFlipper.setInAnimation(getActivity(), R.anim.in_from_left);
                        distributionBoardAddeditBinding.viewFlipper.setOutAnimation(getActivity(), R.anim.out_to_right);

                        // Back on the first page closes the dialog; on a later page it returns one
                        // page.
                        if (distributionBoardAddeditBinding.viewFlipper.getDisplayedChild() == 0) {
                            try {
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            distributionBoardAddeditBinding.viewFlipper.showPrevious();
                        }
                    } catch (Exception mE) {

                    }
                    break;
                }
                case R.id.toolbar_next: {
                    distributionBoardAddeditBinding.scrollView.fullScroll(ScrollView.FOCUS_UP);
                    distributionBoardAddeditBinding.scrollView.pageScroll(View.FOCUS_UP);
                    distributionBoardAddeditBinding.scrollView.smoothScrollTo(0, 0);

                    hideKeyboard();
                    // Right and left animations make the flip slide forwards, the mirror of back.
                    distributionBoardAddeditBinding.viewFlipper.setInAnimation(getActivity(), R.anim.in_from_right);
                    distributionBoardAddeditBinding.viewFlipper.setOutAnimation(getActivity(), R.anim.out_to_left);
                    try {
                        // Page one is the only page that validates and saves before advancing.
                        if (distributionBoardAddeditBinding.viewFlipper.getDisplayedChild() == 0) {
                            // Designation is the only required field. If it is empty, a toast is
                            // shown and the page stays put without saving.
                            if (distributionBoardAddeditBinding.designationOfConsumerUnit.getText().toString().trim().equals("")) {
                                Toast.makeText(getActivity(), getString(R.string.error_required), Toast.LENGTH_LONG).show();
                                return;
                            }
                            cirDetailstestresultConsUnit = distributionBoardAddeditBinding.designationOfConsumerUnit.getText().toString().trim();
                            cirDetailstestresultLocation = distributionBoardAddeditBinding.locationOfConsumerUnit.getText().toString().trim();
                            cirDetailstestresultProspFaultCur = distributionBoardAddeditBinding.prospectivefaultcurrent.getText().toString().trim();
                            cirDetailstestresultWiringtype = distributionBoardAddeditBinding.typewiringother.getText().toString().trim();
                            ElectricalCertificateMaps.CertificateDEIDistributionBoardMaps electricalCertMaps;
                            ElectricalCertificateMaps electricalCertificateMaps = new ElectricalCertificateMaps();
                            // A fresh map keeps values from an earlier save from carrying over.
                            certificate_key_map = new HashMap<>();
                            electricalCertMaps = electricalCertificateMaps.getDEIDistributionBoardMap();
                            electricalCertMaps.setDesignationconsumerunit(cirDetailstestresultConsUnit);
                            electricalCertMaps.setLocationconsumerunit(cirDetailstestresultLocation);
                            electricalCertMaps.setProspectivefaultcurrentconsumer(cirDetailstestresultProspFaultCur);
                            electricalCertMaps.setTypewiringother(cirDetailstestresultWiringtype);
                            // toFieldMap turns the filled maps object into the key map that
                            // insertDocument merges into the board document.
                            certificate_key_map = AbstractCertificates.toFieldMap(electricalCertMaps);
                            // Order matters: insertDocument sets distributionboard_uuid for a new
                            // board, and the link step reads that uuid; if insertDocument throws,
                            // the catch below logs it and the page does not advance.
                            insertDocument();
                            insertOrUpdateCertificateDistributioBoard(true);
                            // Page two is the last page, so next gives way to save.
                            distributionBoardAddeditBinding.toolbar.nextButton.setVisibility(View.GONE);
                            distributionBoardAddeditBinding.toolbar.saveButton.setVisibility(View.VISIBLE);

                        } else if (distributionBoardAddeditBinding.viewFlipper.getDisplayedChild() == 1) {
                            try {
                                if (certificate_key_map != null) {
                                    certificate_key_map.put("distribution_uuids", distributionboard_uuid);
                                }
                            } catch (Exception e) {
                                Log.d("Error", "Error to handle toolbar button visibility", e);
                            }
                        }
                        // Reached only after page one passed validation and saved, or from page
                        // two.
                        distributionBoardAddeditBinding.viewFlipper.showNext();
                    } catch (Exception e) {
                        Log.d("Error", "Error to handle insert/validate dei certificate", e);
                    }
                    break;
                }
                case R.id.toolbar_title: {
                    // Create and show the dialog.
                    CustomersDialogFragment.newInstance(distributionboard_uuid, getString(R.string.confirm_dialog_item_delete), "distributionboard_delete", Types.DISTRIBUTIONBOARD.toString())
                            .show(getFragmentManager(), "dialog");
                    break;
                }
                case R.id.addcircuitbutton: {
                    try {
                        // The tag check keeps one add dialog open at a time; passing null as the
                        // circuit asks for a new one, together with the current maxcircuit_number.
                        if (getFragmentManager().findFragmentByTag("circuitdialog") == null) {
                            // Create and show the dialog.
                            CertificateElectricalCircuitAddEditFragment.newInstance(job_uuid, certificate_uuid, distributionboard_uuid, null, maxcircuit_number)
                                    .show(getFragmentManager(), "circuitdialog");
                        }
                    } catch (Exception e) {
                        Log.d("Error", "Error to open circuit fragment", e);
                    }

                    break;
                }
            }
        }
    };


    /**
     * Ignores events for other items and events that arrive while detached. A saved board is first
     * unlinked from the certificate, which needs its uuid, and then recycled; an unsaved board has
     * nothing to unlink, so the dialog just closes.
     */
    @Subscribe
    public void processDeleteEvent(DeleteEvent event) {
        if (getActivity() != null) {
            if (event.itemId.equals("distributionboard_delete")) {
                if (!DBHelper.nullToEmpty(distributionboard_uuid).equals("")) {
                    insertOrUpdateCertificateDistributioBoard(false);
                    DBHelper.moveDocumentToRecyclingBin(distributionboard_uuid, getActivity());
                }
                dismiss();
            }
        }
    }

    /**
     * Shows the system id chosen in the system list in the view model's text view.
     */
    @Subscribe
    public void processListChange(CertificateSystemListEvent event) {
        Log.d("List Changed", "TRUE");
        if (getActivity() != null) {
            try {
                distributionBoardViewModel.getTextView().setText(event.systemId);
            } catch (Exception e) {
                Log.d("Error", "Error to get system list default value", e);
            }
        }
    }

    /**
     * Creates the board document when there is no uuid yet, otherwise updates the existing one.
     * Either way it leaves distributionboard_uuid set to the document id and reloads the circuit
     * list. A failed save is thrown on, so the caller neither links the board nor moves on.
     */
    void insertDocument() {
        // Empty uuid means no document exists yet, so one is created; otherwise the saved one is
        // opened.
        if (DBHelper.nullToEmpty(distributionboard_uuid).equals("")) {
            distribution_document = App.getDatabase().createDocument();
        } else {
            distribution_document = App.getDatabase().getExistingDocument(distributionboard_uuid);
        }
        try {
            distribution_document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = newRevision.getUserProperties();
                    Map<String, Object> updatedProperties = new HashMap<String, Object>();
                    // An existing board keeps its properties and refreshes sync metadata; a new
                    // one starts from a base record of type DISTRIBUTIONBOARD.
                    if (!DBHelper.nullToEmpty(distributionboard_uuid).equals("")) {
                        HashMap<String, Object> sync_map = DBHelper.buildSyncMetadata(getActivity(), false, false);
                        updatedProperties = newRevision.getUserProperties();
                        updatedProperties.putAll(sync_map);
                    } else {
                        updatedProperties = DBHelper.createBaseRecord(getActivity(), Types.DISTRIBUTIONBOARD.toString(), false, false);
                    }
                    // The uuid field mirrors the document id, so a board record carries its own
                    // id.
                    updatedProperties.put("uuid", distribution_document.getId());
                    updatedProperties.put("certificate_uuid", certificate_uuid);
                    updatedProperties.put("job_uuid", job_uuid);
                    // Page one fields go in last, so they override any same-named key from the
                    // base record or sync metadata.
                    updatedProperties.putAll(certificate_key_map);
                    properties.putAll(updatedProperties);
                    newRevision.setUserProperties(properties);
                    // Once set, later saves from this dialog update this document instead of
                    // creating another.
                    distributionboard_uuid = distribution_document.getId();
                    return true;
                }
            });
        } catch (Exception e) {
            Log.d("Error", "Error to update circuit uuids on certificate", e);
            // Rethrown so the next handler's catch sees the failure and stays on page one.
            throw new RuntimeException(e);
        }
        try {
            // Reloads circuits for the now-known uuid, which covers a board created just above.
            setcircuitList();
        } catch (Exception e) {
        }
    }

    /**
     * isLinked true adds the board uuid to the certificate's distribution_uuids list and false
     * removes it. A first pass on the stored list decides whether anything changes; for example,
     * with [A] stored, linking B sets updated and writes [A, B], while linking A again leaves
     * updated false and writes nothing.
     */
    void insertOrUpdateCertificateDistributioBoard(final Boolean isLinked) {
        Boolean updated = false;
        db_uuid_list = new ArrayList<>();
        try {
            Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(certificate_uuid);
            if (properties != null) {
                db_uuid_list = (ArrayList<String>) properties.get("distribution_uuids");
                // A certificate without the key is treated as having an empty list.
                if (db_uuid_list == null) {
                    db_uuid_list = new ArrayList<>();
                }
                if (db_uuid_list.contains(distributionboard_uuid) && !isLinked) {
                    db_uuid_list.remove(distributionboard_uuid);
                    updated = true;
                } else if (!db_uuid_list.contains(distributionboard_uuid) && isLinked) {
                    db_uuid_list.add(distributionboard_uuid);
                    updated = true;
                }
            }
        } catch (Exception e) {
            Log.d("Error", "Error to create db uuid list", e);
        }
        try {

            if (updated) {
                // Without a certificate uuid there is no document to write to.
                if (!DBHelper.nullToEmpty(certificate_uuid).equals("")) {
                    Document document = App.getDatabase().getExistingDocument(certificate_uuid);
                    try {
                        document.update(new Document.DocumentUpdater() {
                            @Override
                            public boolean update(UnsavedRevision newRevision) {
                                Map<String, Object> updatedProperties = new HashMap<String, Object>();
                                // Sync metadata is refreshed on every write of the certificate.
                                HashMap<String, Object> sync_map = DBHelper.buildSyncMetadata(getActivity(), false, false);
                                Map<String, Object> properties = newRevision.getUserProperties();
                                properties.putAll(sync_map);
                                // Apply the change to the list held by this revision, so ids
                                // linked meanwhile are kept.
                                Object existingUuids = properties.get("distribution_uuids");
                                // The change is made on a new list copied from this revision, so
                                // the revision's own list is not changed in place.
                                db_uuid_list = existingUuids == null ? new ArrayList() : new ArrayList((List) existingUuids);
                                if (isLinked) {
                                    // The contains check keeps a board uuid from appearing twice.
                                    if (!db_uuid_list.contains(distributionboard_uuid)) db_uuid_list.add(distributionboard_uuid);
                                } else {
                                    db_uuid_list.remove(distributionboard_uuid);
                                }
                                properties.put("distribution_uuids", db_uuid_list);
                                newRevision.setUserProperties(properties);
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        // Failures are only logged, so on page one the flipper still advances when
                        // the link failed.
                        Log.d("Error", "Error to update circuit uuids on certificate", e);
                    }
                }

            }
        } catch (Exception e) {
            Log.d("Error", "Error to insert or update the circuit details on certificate", e);
        }
    }

    /**
     * Subscribes to the circuit list of the current board. Each result replaces the bound circuit
     * list and updates maxcircuit_number, which later circuit dialogs receive. The subscription is
     * kept in disposables, replacing the previous one, and is disposed with the view.
     */
    void setcircuitList() {
        // Disposing the old subscription before starting a new one keeps two queries from both
        // writing into the binding.
        disposables.clear();
        Observer<CircuitList> getDataObserver = new Observer<CircuitList>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // The error text is the message, or toString when the message is null.
                Toast.makeText(getActivity(), e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(CircuitList circuitList) {
                // The latest result replaces both the bound list and the circuit number sent to
                // new circuit dialogs.
                maxcircuit_number = circuitList.getMaxcircuit_number();
                distributionBoardAddeditBinding.setCircuitobject(circuitList);
            }
        };

        // The query runs on the IO scheduler and results come back on the main thread, because
        // onNext writes to the binding.
        distributionBoardViewModel.getDEICircuitViewObservable(distributionboard_uuid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getDataObserver);
    }

}
