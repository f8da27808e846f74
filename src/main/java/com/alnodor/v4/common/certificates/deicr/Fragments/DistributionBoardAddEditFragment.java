/*
 * Runs a two-page dialog that creates or edits one distribution board of a DEICR certificate and
 * lists that board's circuits. When Next is pressed on page one, the form values are validated and
 * written to a Couchbase Lite board document, and the board's id is added to the certificate's
 * distribution_uuids list. Page two then shows the circuits, which the view model loads on an IO
 * thread. boardUuid is the shared state: it stays empty until the first save, then drives the
 * circuit list, the circuit dialogs and deletion. Delete confirmations and system list choices
 * arrive as Otto bus events while the fragment is registered.
 */
package com.alnodor.v4.common.certificates.deicr.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitDetails;
import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitList;
import com.alnodor.v4.common.certificates.deicr.model.DEICRDistributionBoarddetails;
import com.alnodor.v4.common.certificates.models.CertificateGenericModel;
import com.alnodor.v4.common.certificates.models.DistributionBoardViewModel;
import com.alnodor.v4.common.certificates.models.ElectricalCertificateMaps;
import com.alnodor.v4.databinding.DistributionBoardAddeditBinding;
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

public class DistributionBoardAddEditFragment extends BaseDialogFragment {
    /**
     * Field values taken from page one, keyed by certificate field names; rebuilt on each Next
     * from page one and merged last into the board document.
     */
    Map<String, Object> dataMap = new HashMap<>();
    /**
     * A null or empty boardUuid means the board has no document yet; insertDocument fills it with
     * the new document id.
     */
    String certificateUuid, boardUuid, jobUuid, consumerUnit, location, prospectiveFaultCurrent, wiringType;
    DistributionBoardAddeditBinding binding;
    CertificateGenericModel certificateModel;
    DEICRDistributionBoarddetails boardDetails;
    /**
     * Working copy of the certificate's distribution_uuids list, replaced on each call to
     * insertOrUpdateCertificateDistributioBoard.
     */
    ArrayList<String> distributionUuids = new ArrayList<>();
    Document boardDocument, certificateDocument;
    ObjectMapper objectMapper;
    DistributionBoardViewModel viewModel;
    DEICRCircuitList circuitList;
    /**
     * Highest circuit number from the latest circuit list emission, passed to the circuit dialog;
     * stays 0 until the first emission.
     */
    Integer maxCircuitNumber = 0;
    /**
     * Holds the circuit list subscriptions so onDestroyView can stop them before the binding they
     * write to is discarded.
     */
    CompositeDisposable subscriptions = new CompositeDisposable();


    /**
     * A null boardDetails means a new board; onCreate takes boardUuid from it only when it is
     * present.
     */
    public static DistributionBoardAddEditFragment newInstance(String jobUuid, String certificateUuid, DEICRDistributionBoarddetails boardDetails) {
        DistributionBoardAddEditFragment fragment = new DistributionBoardAddEditFragment();
        Bundle args = new Bundle();
        args.putString("certificate_uuid", certificateUuid);
        args.putString("job_uuid", jobUuid);
        args.putParcelable("distributionBoardDetails", boardDetails);
        fragment.setArguments(args);
        return fragment;
    }

    public void hideKeyboard() {
        // Keyboard is hidden only when some view holds focus, since its window token is needed.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

//User actions events handled from here
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case is keyed by view id; back and next also reset the scroll so the page shown
            // starts at the top.
            switch (v.getId()) {
                case R.id.toolbar_back:
                    try {
                        binding.scrollView.fullScroll(View.FOCUS_UP);
                        binding.scrollView.pageScroll(View.FOCUS_UP);
                        binding.scrollView.smoothScrollTo(0, 0);
                        try {
                            // Leaving the last page restores Next in place of Save, so page one
                            // again saves through Next.
                            if (binding.toolbar.saveButton.getVisibility() == View.VISIBLE) {
                                binding.toolbar.saveButton.setVisibility(View.GONE);
                                binding.toolbar.nextButton.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        }
                        binding.flipper.setInAnimation(getActivity(), R.anim.in_from_left);
                        binding.flipper.setOutAnimation(getActivity(), R.anim.out_to_right);
                        // Back on page one closes the dialog; any board already saved by Next
                        // stays in the database.
                        if (binding.flipper.getDisplayedChild() == 0) {
                            try {
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            binding.flipper.showPrevious();
                        }
                    } catch (Exception e) {
                    }
                    break;
                case R.id.addcircuitbutton:
                    try {
                        // The tag check stops a double tap from stacking two add-circuit dialogs;
                        // maxCircuitNumber lets the new circuit be numbered after the current
                        // highest.
                        if (getFragmentManager().findFragmentByTag("circuitdialog") == null) {
                            DEICRCircuitAddEditFragment.newInstance(jobUuid, certificateUuid, boardUuid, null, maxCircuitNumber).show(getFragmentManager(), "circuitdialog");
                        }
                    } catch (Exception e) {
                        Log.d("Error", "Error to open circuit fragment", e);
                    }
                    break;

                case R.id.toolbar_title:
                    // The item id string passed here is the one processDeleteEvent checks for
                    // before deleting.
                    CustomersDialogFragment.newInstance(boardUuid, getString(R.string.confirm_dialog_item_delete), "distributionboard_delete", Types.DISTRIBUTIONBOARD.toString()).show(getFragmentManager(), "dialog");
                    break;
                case R.id.toolbar_next:
                    binding.scrollView.fullScroll(View.FOCUS_UP);
                    binding.scrollView.pageScroll(View.FOCUS_UP);
                    binding.scrollView.smoothScrollTo(0, 0);
                    hideKeyboard();
                    binding.flipper.setInAnimation(getActivity(), R.anim.in_from_right);
                    binding.flipper.setOutAnimation(getActivity(), R.anim.out_to_left);
                    try {
                        if (binding.flipper.getDisplayedChild() == 0) {
                            // An empty consumer unit shows a toast and returns before showNext, so
                            // the user stays on page one.
                            if (binding.nameEdit.getText().toString().trim().equals("")) {
                                Toast.makeText(getActivity(), getString(R.string.error_required), Toast.LENGTH_LONG).show();
                                return;
                            }
                            consumerUnit = binding.nameEdit.getText().toString().trim();
                            location = binding.valueText.getText().toString().trim();
                            prospectiveFaultCurrent = binding.valueEdit.getText().toString().trim();
                            wiringType = binding.noteEdit.getText().toString().trim();
                            // The four values go through the DEICR board map so that toFieldMap
                            // yields the stored field names.
                            ElectricalCertificateMaps deicrCercMaps = new ElectricalCertificateMaps();
                            dataMap = new HashMap<>();
                            ElectricalCertificateMaps.CertificateDEICRDistributionBoardMaps maps = deicrCercMaps.getDEICRDistributionBoardMap();
                            maps.setCirDetailstestresultConsUnit(consumerUnit);
                            maps.setCirDetailstestresultLocation(location);
                            maps.setCirDetailstestresultProspFaultCur(prospectiveFaultCurrent);
                            maps.setCirDetailstestresultWiringtype(wiringType);
                            dataMap = AbstractCertificates.toFieldMap(maps);
                            // insertDocument must run first because, for a new board, it sets
                            // boardUuid, which the certificate link below needs.
                            insertDocument();
                            insertOrUpdateCertificateDistributioBoard(true);
                            // Page two is the last page, so Save replaces Next there.
                            binding.toolbar.nextButton.setVisibility(View.GONE);
                            binding.toolbar.saveButton.setVisibility(View.VISIBLE);
                        } else if (binding.flipper.getDisplayedChild() == 1) {
                            try {
                                if (dataMap != null) {
                                    dataMap.put("distribution_uuids", boardUuid);
                                }
                            } catch (Exception e) {
                                Log.d("Error", "Error to handle toolbar button visibility", e);
                            }
                        }
                        // Reached after a successful save on page one, or from page two; an
                        // invalid form returned earlier.
                        binding.flipper.showNext();
                    } catch (Exception e) {
                        Log.d("Error", "Error to handle insert/validate dei certificate", e);
                    }
                    break;
                case R.id.toolbar_save:
                    // The board was already written on Next, so Save only closes the dialog and
                    // posts a TransferEvent.
                    dismiss();
                    AndroidBusProvider.getInstance().post(new TransferEvent("DistributionBoardAddEditActivity"));
                    break;
                default:
                    break;
            }
        }
    };

    //Creates or updates the distribution board document in the DB
    void insertDocument() {
        // nullToEmpty makes both null and "" mean a new board, which gets a fresh document.
        if (DBHelper.nullToEmpty(boardUuid).equals("")) {
            boardDocument = App.getDatabase().createDocument();
        } else {
            boardDocument = App.getDatabase().getExistingDocument(boardUuid);
        }
        try {
            // Couchbase Lite may call the updater again if the save conflicts, so the map is
            // rebuilt from rev each time.
            boardDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision rev) {
                    //getting map from database and storing it into the properties map
                    Map<String, Object> properties = rev.getUserProperties();
                    Map<String, Object> syncMap = new HashMap<String, Object>();
                    // An existing board only gets refreshed sync metadata merged over its stored
                    // properties; a new board gets a base record typed as a distribution board.
                    if (!DBHelper.nullToEmpty(boardUuid).equals("")) {
                        syncMap = DBHelper.buildSyncMetadata(getActivity(), false, false);
                        properties = rev.getUserProperties();
                        properties.putAll(syncMap);
                    } else {
                        syncMap = DBHelper.createBaseRecord(getActivity(), Types.DISTRIBUTIONBOARD.toString(), false, false);
                    }
                    // For a new board, the document id becomes both the stored uuid and boardUuid
                    // below.
                    syncMap.put("uuid", boardDocument.getId());
                    syncMap.put("certificate_uuid", certificateUuid);
                    syncMap.put("job_uuid", jobUuid);
                    // dataMap is merged last, so form values win over metadata keys with the same
                    // name.
                    syncMap.putAll(dataMap);
                    properties.putAll(syncMap);
                    rev.setUserProperties(properties);
                    // Setting boardUuid here means the circuit list, certificate link and delete
                    // all use the saved id.
                    boardUuid = boardDocument.getId();
                    return true;
                }
            });
        } catch (Exception e) {
            Log.d("Error", "Error to update circuit uuids on certificate", e);
        }
        try {
            //Refresh the circuit list of this board
            setcircuitList();
        } catch (Exception e) {
        }
    }

    //Adds or removes this board's uuid in the certificate's distribution_uuids list
    void insertOrUpdateCertificateDistributioBoard(Boolean add) {
        // Stays false when the list already matches the request, so no certificate write happens.
        Boolean recordchanged = false;
        distributionUuids = new ArrayList<>();
        try {
            Map<String, Object> props = GeneralMethods.getDocumentUserProperties(certificateUuid);
            if (props != null) {
                // The first pass checks the stored list only to decide whether a write is needed;
                // the updater applies the change again to the live revision.
                distributionUuids = (ArrayList) props.get("distribution_uuids");
                if (distributionUuids == null) {
                    distributionUuids = new ArrayList<>();
                }
                // Example: list [a], boardUuid b, add true gives [a, b] and a write; if b is
                // already there, nothing changes; with add false and b absent, nothing changes
                // either.
                if (distributionUuids.contains(boardUuid) && !(add)) {
                    distributionUuids.remove(boardUuid);
                    recordchanged = true;
                } else if (!(distributionUuids.contains(boardUuid)) && (add)) {
                    distributionUuids.add(boardUuid);
                    recordchanged = true;
                }
            }
        } catch (Exception e) {
            Log.d("Error", "Error to create db uuid list", e);
        }
        try {
            // The certificate is written only when the list changes and a certificate uuid is
            // known.
            if (recordchanged == true && !DBHelper.nullToEmpty(certificateUuid).equals("")) {
                Document doc = App.getDatabase().getExistingDocument(certificateUuid);
                try {
                    //update the certificate document
                    doc.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision rev) {
                            Map<String, Object> localProperties = new HashMap<>();
                            // Fresh sync metadata is merged into the certificate each time its
                            // board list changes.
                            localProperties = DBHelper.buildSyncMetadata(getActivity(), false, false);
                            Map<String, Object> properties = rev.getUserProperties();
                            properties.putAll(localProperties);
                            // Apply the change to the list held by this revision, so ids linked
                            // meanwhile are kept.
                            Object existingUuids = properties.get("distribution_uuids");
                            // The stored list is copied before editing, so the revision's own list
                            // is not changed in place.
                            distributionUuids = existingUuids == null ? new ArrayList() : new ArrayList((List) existingUuids);
                            if (add) {
                                // The contains check keeps each board id once, even when the
                                // updater reruns.
                                if (!distributionUuids.contains(boardUuid)) distributionUuids.add(boardUuid);
                            } else {
                                distributionUuids.remove(boardUuid);
                            }
                            properties.put("distribution_uuids", distributionUuids);
                            rev.setUserProperties(properties);
                            return true;
                        }
                    });
                } catch (Exception e) {
                    Log.d("Error", "Error to update circuit uuids on certificate", e);
                }
            }
        } catch (Exception e) {
            Log.d("Error", "Error to insert or update the circuit details on certificate", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all ids stay null; boardUuid is set only when board details were
        // passed in.
        if (getArguments() != null) {
            certificateUuid = getArguments().getString("certificate_uuid");
            boardDetails = (DEICRDistributionBoarddetails) getArguments().getParcelable("distributionBoardDetails");
            jobUuid = getArguments().getString("job_uuid");
            if (boardDetails != null) {
                boardUuid = boardDetails.getUuid();
            }
        }
        // Registers on the bus so the fragment can receive DeleteEvent and
        // CertificateSystemListEvent.
        AndroidBusProvider.getInstance().register(this);
    }


    //creates the view for this Fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.distribution_board_addedit, container, false);
        // The binding is kept so later callbacks can reach the views and binding variables.
        return binding.getRoot();
    }

    //Registers the fragment on the event bus
    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event handling to the started state.
        AndroidBusProvider.getInstance().register(this);
    }

    //Unregisters the fragment from the event bus
    @Override
    public void onStop() {
        super.onStop();
        AndroidBusProvider.getInstance().unregister(this);
    }

    //Disposes the circuit list subscriptions tied to this view
    @Override
    public void onDestroyView() {
        // clear disposes the current subscriptions but leaves the container usable if the view is
        // created again.
        subscriptions.clear();
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new board gets an empty details object so the layout binds to a non-null object.
        if (boardDetails == null) {
            boardDetails = new DEICRDistributionBoarddetails();
        }
        binding.setDbobject(boardDetails);

        //creates new certificate model
        certificateModel = new CertificateGenericModel(getActivity());
        //Creates the view model for the distribution board screen
        viewModel = new DistributionBoardViewModel(certificateUuid, getActivity());
        binding.setDbdetailsviewmodel(viewModel);
        objectMapper = new ObjectMapper();
        try {
            //Get the certificate document
            certificateDocument = App.getDatabase().getExistingDocument(certificateUuid);
        } catch (Exception e) {
        }
        // An empty list is bound first, so the list shows nothing until the observable emits.
        circuitList = new DEICRCircuitList();
        binding.setCircuitobject(circuitList);
        try {
            // Circuits are loaded only for a board that already has a document; new boards load
            // after the first save.
            if (!DBHelper.nullToEmpty(boardUuid).equals("")) {
                setcircuitList();
            }
        } catch (Exception e) {
        }
        try {
            // Red asterisk marking the required field; &#160; is a non-breaking space before it.
            binding.subtitleText.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        } catch (Exception e) {
        }
        // Every toolbar control and the add button share one listener, which dispatches on view
        // id.
        binding.toolbar.titleLabel.setOnClickListener(clickListener);
        binding.toolbar.saveButton.setOnClickListener(clickListener);
        binding.toolbar.nextButton.setOnClickListener(clickListener);
        binding.toolbar.backLabel.setOnClickListener(clickListener);
        binding.toolbar.titleLabel.setText(getString(R.string.distribution_board));
        binding.addButton.setOnClickListener(clickListener);

        binding.circuitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
                try {
                    // Tapping a circuit opens the same dialog with that circuit's details for
                    // editing, under a different tag from the add dialog.
                    if (getFragmentManager().findFragmentByTag("circuitlistdialog") == null) {
                        DEICRCircuitDetails details = (DEICRCircuitDetails) parent.getItemAtPosition(position);
                        try {
                            if (getFragmentManager().findFragmentByTag("circuitlistdialog") == null) {
                                DEICRCircuitAddEditFragment.newInstance(jobUuid, certificateUuid, boardUuid, details, maxCircuitNumber).show(getFragmentManager(), "circuitlistdialog");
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

    @Subscribe
    public void processDeleteEvent(DeleteEvent event) {
        // The null activity check skips events that arrive while detached; the id string must
        // match the one given to the confirm dialog.
        if ((getActivity() != null) && (event.itemId.equals("distributionboard_delete"))) {
            if (!DBHelper.nullToEmpty(boardUuid).equals("")) {
                // The board is unlinked from the certificate while boardUuid still names it, then
                // sent to the recycling bin; an unsaved board is just closed.
                insertOrUpdateCertificateDistributioBoard(false);
                DBHelper.moveDocumentToRecyclingBin(boardUuid, getActivity());
            }
            dismiss();
        }
    }

    //Shows the selected system list value
    @Subscribe
    public void processListChange(CertificateSystemListEvent event) {
        Log.d("List Changed", "TRUE");
        if (getActivity() != null) {
            try {
                // The chosen system id is written into the text view held by the view model.
                viewModel.getTextView().setText(event.systemId);
            } catch (Exception e) {
                Log.d("Error", "Error to get system list default value", e);
            }
        }
    }

    //Sets the circuit list to circuit object
    void setcircuitList() {
        // Because of observeOn, these callbacks run on the main thread, so they can update the
        // binding directly.
        Observer<DEICRCircuitList> observer = new Observer<DEICRCircuitList>() {
            @Override
            public void onNext(DEICRCircuitList model) {
                // Each emission refreshes both the highest circuit number and the bound list.
                maxCircuitNumber = model.getMaxcircuit_number();
                binding.setCircuitobject(model);
            }

            @Override
            public void onError(Throwable e) {
                // String.valueOf shows "null" instead of failing when the error has no message.
                Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Each subscription joins the shared container, so all are disposed together in
                // onDestroyView.
                subscriptions.add(disposable);
            }

            @Override
            public void onComplete() {

            }
        };

        // The view model query runs on the IO scheduler, and its results come back on the Android
        // main thread.
        viewModel.getDEICRCircuitViewObservable(boardUuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
    }
}
