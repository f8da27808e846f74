/*
 * Lets the user split an estimate's price across three invoice-schedule stages (initial,
 * completion and retention) and set a retention month count, then writes these back to the
 * existing schedule documents. onCreate reads the ids, price and status from the arguments.
 * onViewCreated works out whether the option is accepted or rejected, fills the boxes from the
 * stored documents, attaches the three text watchers, and then builds the validator and the
 * toolbar. Each watcher keeps the shared fields total and difference current as the user types.
 * Pressing save runs the validator, and onValidationSucceeded stores the values through
 * updateInvoiceSchedules only when the rounded total equals the rounded estimate price.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.EstimateStatusSharedPreferences;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own Saripaar listener, so validator.validate() from the save menu ends in
 * onValidationSucceeded or onValidationFailed below.
 */
public class InvoiceScheduleEditFragment extends BaseDialogFragment implements Validator.ValidationListener {


    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;

    @BindView(R.id.estimatetotalView)
    TextView estimatetotalView;

    @BindView(R.id.diffView)
    TextView diffView;

    @BindView(R.id.totalView)
    TextView totalView;

    @BindView(R.id.initialamountView)
    TextView initialamountView;

    @BindView(R.id.completionamountView)
    TextView completionamountView;

    @BindView(R.id.retentionamountView)
    TextView retentionamountView;

    @BindView(R.id.retentionmonthView)
    TextView retentionmonthView;

    @BindView(R.id.initialValue)
    EditText initialValue;

    @BindView(R.id.retentionValue)
    EditText retentionValue;

    @BindView(R.id.completionValue)
    EditText completionValue;

    /**
     * The one field carrying validation annotations, so it is the field the validator checks;
     * saving with it blank after trimming fails with the required-field error and nothing is
     * written.
     */
    @Length(min = 1,  messageResId =R.string.error_field_required,trim = true)
    @Order(2)
    @BindView(R.id.retentionmonthcompletionValue)
    EditText mRetentionmonthcompletionValue;

    /**
     * Created in onViewCreated before setupToolbar, which needs it when save is pressed.
     */
    Validator validator;
    ArrayList<String> scheduleIds;
    String estimateUuid,propertyUuid,estimateOptionUuid,estimateStatus;
    /**
     * roundAmounts overwrites total and estimatePrice in place, so after any recalculation both
     * hold their two-decimal values; difference is estimatePrice minus total and is what the save
     * path reports to the user.
     */
    double estimatePrice,total,difference,completionAmount,retentionAmount,initialAmount;
    String currencySymbol;

    /**
     * Last parsed value of each amount box, written by its watcher and seeded from the stored
     * payments in onViewCreated; each watcher sums all three, so a box the user has not touched
     * still counts with its loaded value.
     */
    double completionInput = 0,initialInput=0,retentionInput=0;
    String[] stageNames;
    Object retentionMonth;

    /**
     * Packs the schedule document ids, option status, uuids and estimate price into the arguments
     * under the same keys onCreate reads back; the status goes under the Types.ESTIMATE key.
     */
    public static InvoiceScheduleEditFragment newInstance(ArrayList<String> scheduleIds, String estimateStatus, String estimateUuid, String estimateOptionUuid, String propertyUuid, double estimatePrice){
        InvoiceScheduleEditFragment fragment = new InvoiceScheduleEditFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(Types.ESTIMATEINVOICESCHEDULE.toString(),scheduleIds);
        args.putString("estimate_uuid", estimateUuid);
        args.putString("estimateoption_uuid", estimateOptionUuid);
        args.putString("property_uuid", propertyUuid);
        args.putDouble(Types.ESTIMATEPRICE.toString(), estimatePrice);
        args.putString(Types.ESTIMATE.toString(), estimateStatus);
        fragment.setArguments(args);
        return fragment;
    }

    //calculation watcher for initial amount EditText
    TextWatcher initialWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Runs on every keystroke, and an empty or non-numeric box counts as 0, so clearing the
        // field drops its share from the total instead of keeping the old number. Example: with a
        // price of 1000, completion at 600 and retention at 50, typing 300 here gives a total of
        // 950 and a difference of 50.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                initialInput = Double.valueOf(s.toString());
            } catch (Exception ex) {
                initialInput = 0;
            }

            // Summed from the three cached inputs rather than by re-reading the other boxes.
            total = completionInput + initialInput + retentionInput;
            totalView.setText(String.valueOf(GeneralMethods.roundTo2dp(total)));

            // roundAmounts must run before the difference is taken so that both operands are
            // two-decimal values.
            try{
                //round off the values
                roundAmounts(total,estimatePrice);
            }catch (Exception ex){
                Log.d("InvoiceSchedule", "Error getting on convert total price values to decimal point");
            }

            // A positive value means the split is short of the price; a negative value means it is
            // over.
            difference = estimatePrice - total;
            diffView.setText(String.valueOf(GeneralMethods.roundTo2dp(difference)));
        }
    };

    //calculation watcher for completion amount EditText
    TextWatcher completionWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Same steps as the initial watcher, applied to the completion box; each watcher updates
        // only its own cached input before summing.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                completionInput = Double.valueOf(s.toString());
            } catch (Exception ex) {
                completionInput = 0;
            }

            total = completionInput + initialInput + retentionInput;
            totalView.setText(String.valueOf(GeneralMethods.roundTo2dp(total)));

            try{
                //round off the values
                roundAmounts(total,estimatePrice);
            }catch (Exception ex){
                Log.d("InvoiceSchedule", "Error getting on convert total price values to decimal point");
            }

            difference = estimatePrice - total;
            diffView.setText(String.valueOf(GeneralMethods.roundTo2dp(difference)));
        }
    };

    //calculation watcher for retention amount EditText
    TextWatcher retentionWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Same steps for the retention box; the month box has no watcher and does not affect the
        // total.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                retentionInput = Double.valueOf(s.toString());
            } catch (Exception ex) {
                retentionInput = 0;
            }

            total = completionInput + initialInput + retentionInput;
            totalView.setText(String.valueOf(GeneralMethods.roundTo2dp(total)));

            try{
                //round off the values
                roundAmounts(total,estimatePrice);
            }catch (Exception ex){
                Log.d("InvoiceSchedule", "Error getting on convert total price values to decimal point");
            }

            difference = estimatePrice - total;
            diffView.setText(String.valueOf(GeneralMethods.roundTo2dp(difference)));
        }
    };

    //round off amount values
    void roundAmounts(double totalValue,double priceValue){
        // Rounds both values with roundTo2dp and parses the text back into the total and
        // estimatePrice fields, so it changes shared state and returns nothing. Any parse failure
        // is swallowed and leaves both fields as they were.
        try{
            //round off the values
            String totalAmount = String.valueOf(GeneralMethods.roundTo2dp(totalValue));
            String totalPrice = String.valueOf(GeneralMethods.roundTo2dp(priceValue));

            total = Double.parseDouble(totalAmount);
            estimatePrice = Double.parseDouble(totalPrice);

        }catch (Exception ex){}
    }


    /**
     * Needs estimateStatus already resolved and validator already built, which is why
     * onViewCreated calls it last.
     */
    void setupToolbar() {
        //set the menu item
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        dialogtoolbarView.setTitle(getString(R.string.invoice_schedule));

        //checking whether there is any estimate is rejected or accepted
        //if estimate status found then hide the save menu
        if(DBHelper.nullToEmpty(estimateStatus).equalsIgnoreCase("accepted") || DBHelper.nullToEmpty(estimateStatus).equalsIgnoreCase("rejected")) {
            // An accepted or rejected option is read-only: the save item is hidden and every input
            // box is disabled, while cancel still closes the dialog.
            dialogtoolbarView.findViewById(R.id.save).setVisibility(View.GONE);
            mRetentionmonthcompletionValue.setEnabled(false);
            initialValue.setEnabled(false);
            completionValue.setEnabled(false);
            retentionValue.setEnabled(false);
        }

        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Save goes through validation first; the write happens later in
                    // onValidationSucceeded, not here.
                    case R.id.save:
                        //in validation success method to add the invoice schedule
                        validator.validate();
                        return true;
                    case R.id.cancel:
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
        setHasOptionsMenu(true);

        // With no arguments every field keeps its default and scheduleIds stays null, so the loops
        // over it in onViewCreated and updateInvoiceSchedules throw inside their enclosing try
        // blocks and are logged.
        if (getArguments() != null) {
            scheduleIds = getArguments().getStringArrayList(Types.ESTIMATEINVOICESCHEDULE.toString());
            estimateUuid = getArguments().getString("estimate_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            estimateOptionUuid = getArguments().getString("estimateoption_uuid");
            estimatePrice = getArguments().getDouble(Types.ESTIMATEPRICE.toString());
            estimateStatus = getArguments().getString(Types.ESTIMATE.toString());
        }
    }


    /**
     * Writes the amounts and the month into each schedule document, picking the field by the
     * document's stage, then closes the dialog. sameAmount true is the automatic fill from
     * onViewCreated and suppresses the success toast; false is the user's own save.
     */
    public void updateInvoiceSchedules(final boolean sameAmount){
        try {
            for(int k=0;k<scheduleIds.size();k++) {
                Document updateDocument = GeneralMethods.getDatabase().getExistingDocument(scheduleIds.get(k));

                try {
                    // Couchbase Lite may call the updater again on a revision conflict, so it
                    // rebuilds the properties from the fresh revision each time.
                    updateDocument.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            Map<String, Object> properties = newRevision.getUserProperties();

                            // Stages are matched against the string resources; a stage that
                            // matches none of them gets no payment change but still receives the
                            // sync metadata below.
                            if (properties.get("stage").equals(getResources().getString(R.string.initial))) {
                                properties.put("payment", initialValue.getText().toString().trim());
                            } else if (properties.get("stage").equals(getResources().getString(R.string.completion))) {
                                properties.put("payment", completionValue.getText().toString().trim());
                            } else if (properties.get("stage").equals(getResources().getString(R.string.retention))) {
                                properties.put("payment", retentionValue.getText().toString().trim());
                                // Only the retention stage stores the month count.
                                properties.put("monthaftercompletion", mRetentionmonthcompletionValue.getText().toString().trim());
                            }

                            //getting common sync metadata
                            properties.putAll(DBHelper.buildSyncMetadata(getActivity(), true, false));

                            // Returning true commits the new revision; the stored values are the
                            // box texts as typed, not the rounded totals.
                            newRevision.setUserProperties(properties);
                            return true;
                        }
                    });
                } catch (Exception ex) {
                    // A failed document is reported and the loop moves on to the next id, so some
                    // schedules can be updated while others are not.
                    Toast.makeText(getActivity(), getString(R.string.error_unable_to_create_record), Toast.LENGTH_SHORT).show();
                }
            }
            if (!sameAmount) {
                Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_SHORT).show();
            }
            // Dismisses after the loop whether or not individual documents failed.
            this.dismiss();
        } catch (Exception e) {
            Log.e("InvoiceSchedule", "Error creating document.", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invoice_schedule_update_layout, container, false);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText fields can show an inline error; any other failing view gets no message.
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        //Getting user access permission from update
        boolean mCurrentUserPermissions = PermissionsHelper.canUpdate(getActivity(), "Estimatedetails");
        // Permission is checked again here because, without update rights, onViewCreated disables
        // the boxes but leaves the save item visible.
        if (mCurrentUserPermissions) {
           try {
                // Stripping the minus sign turns the text into the absolute amount, since the
                // toasts below already say whether to add or deduct.
                String diff = String.valueOf(GeneralMethods.roundTo2dp(difference)).replace("-", "");

               try{
                   //round off the values
                   roundAmounts(total,estimatePrice);
               }catch (Exception ex){
                   Log.d("InvoiceSchedule", "Error getting on convert total price values to decimal point");
               }

                // Both sides are rounded to two places before comparing, so a sum such as 0.1 +
                // 0.2, which is 0.30000000000000004 in double arithmetic, is not rejected against
                // a price of 0.3.
                if (total == estimatePrice) {
                    updateInvoiceSchedules(false);
                } else if (total < estimatePrice) {
                    // Example: a price of 1000 and a total of 950 give a difference of 50, so the
                    // user sees the add-amount message followed by the currency symbol and 50;
                    // nothing is saved until the total matches.
                    if (difference != 0) {
                        Toast.makeText(getActivity(), getString(R.string.add_amount) + " " + currencySymbol + diff, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (difference != 0) {
                        Toast.makeText(getActivity(), getString(R.string.deduct_amount) + " " + currencySymbol + diff, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                Log.d("InvoiceSchedule", getString(R.string.error_update_record));
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without update rights the boxes are disabled, but values still load below so the
        // schedule can be viewed.
        boolean mCurrentUserPermissions = PermissionsHelper.canUpdate(getActivity(), "Estimatedetails");
        //disabling the ui if no permission
        if (!mCurrentUserPermissions) {
            mRetentionmonthcompletionValue.setEnabled(false);
            initialValue.setEnabled(false);
            completionValue.setEnabled(false);
            retentionValue.setEnabled(false);
        }

        // Placed before the amount in the add and deduct toasts.
        currencySymbol = GeneralMethods.getPreferenceString(getActivity(), "currencychar");

        //get the estimates list to validate the estimates is rejected or accepted
        try {
            // A stored list of option ids takes priority, and the option document is read directly
            // only when that list is absent. A non-null but empty list keeps the status passed in
            // the arguments.
            EstimateStatusSharedPreferences estimateStatusSharedPreferences = new EstimateStatusSharedPreferences();

            ArrayList<String> estimateOptionsUuidsList = estimateStatusSharedPreferences.loadOptionsUuids(getActivity());

            //if the estimate options uuids list was null then get the estimate options status
            if (estimateOptionsUuidsList != null) {
                if (estimateOptionsUuidsList.size() > 0) {
                    for (String estimateOptionsUuidValue : estimateOptionsUuidsList) {
                        Document estimateOptionsDocument = App.getDatabase().getDocument(estimateOptionsUuidValue);

                        try {
                            Map<String, Object> estimateOptionsMap = estimateOptionsDocument.getCurrentRevision().getProperties();

                            //getting the estimate option uuid
                            if (estimateOptionsMap != null) {
                                String estimate_option_uuid = (String) estimateOptionsMap.get("estimate_options_uuid");
                                // Only the entry for this dialog's option counts; every other
                                // entry is skipped.
                                if (estimateOptionUuid.equals(estimate_option_uuid)) {
                                    //getting the status of estimate option
                                    String estimateStatusValue = (String) estimateOptionsMap.get("optionstatus");
                                    if (estimateStatusValue.equals(getString(R.string.accept))) {
                                        this.estimateStatus = "accepted";
                                        // Accepted stops the search, but rejected keeps scanning,
                                        // so a later accepted entry for the same option still
                                        // wins.
                                        break;
                                    } else if (estimateStatusValue.equals(getString(R.string.reject))) {
                                        this.estimateStatus = "rejected";
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else {
                //get the estimate status from local database
                Map<String, Object> estimateOptionsMap = GeneralMethods.getDocumentUserProperties(estimateOptionUuid);
                // The stored status is mapped to the lowercase words that setupToolbar checks; any
                // other value stays as stored and leaves the dialog editable.
                this.estimateStatus = (String) estimateOptionsMap.get("optionstatus");
                //to highlight the restriction for ui
                if(estimateStatus!=null) {
                    if (estimateStatus.equalsIgnoreCase(getString(R.string.accept))) {
                        this.estimateStatus = "accepted";
                    } else if (this.estimateStatus.equalsIgnoreCase(getString(R.string.reject))) {
                        this.estimateStatus = "rejected";
                    }
                }
            }
        } catch (Exception ex) {
            Log.d("InvoiceSchedule","Error getting on invoice schedule records");
        }


        //adding red asterisk symbol
        initialamountView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        completionamountView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        retentionamountView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        retentionmonthView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        //stage name values list
        stageNames = getResources().getStringArray(R.array.estimate_invoice_schedule);

        // The boxes are filled before any watcher is attached, so setting their text here triggers
        // no recalculation; the cached inputs are assigned directly instead.
        try {
            for(int j=0;j<scheduleIds.size();j++){
                Document scheduleDoc = GeneralMethods.getDatabase().getExistingDocument(scheduleIds.get(j));

                //schedule properties
                Map<String, Object> properties = scheduleDoc.getProperties();

                Object payment = properties.get("payment");
                String stageOne = (String) properties.get("stage");
                Object monthAfterCompletion = properties.get("monthaftercompletion");

                //payment value
                if (payment == null) {
                    // A missing payment is treated as zero, so below it shows as a hint.
                    payment = "0";
                }

                String paymentvalue;
                try{
                    // Four-decimal text used for hints: a payment of 250 becomes "250.0000", while
                    // the box text is its two-decimal rounding. A value that does not parse stays
                    // as its raw text and then lands in the stage branch's catch.
                    paymentvalue = String.format("%.4f",Double.parseDouble(payment.toString()));
                }catch (Exception ex){
                    paymentvalue= payment.toString();
                }

                //setting the schedule value update into the hint
                if (stageOne.equals(stageNames[0])) {
                    try {
                        initialInput = Double.parseDouble(payment.toString());
                        // A zero payment goes into the hint, leaving the box empty; a nonzero
                        // payment becomes editable text.
                        if (initialInput == 0) {
                            initialValue.setHint(paymentvalue);
                        } else {
                            initialValue.setText(String.valueOf(GeneralMethods.roundTo2dp(Double.parseDouble(paymentvalue))));
                        }
                    }catch (Exception ex){
                        Log.d("InvoiceSchedule", "error getting on initial amount");
                    }
                }else if (stageOne.equals(stageNames[1])) {
                    try {
                        completionInput = Double.parseDouble(payment.toString());
                        if (completionInput == 0) {
                            completionValue.setHint(paymentvalue);
                        } else {
                            completionValue.setText(String.valueOf(GeneralMethods.roundTo2dp(Double.parseDouble(paymentvalue))));
                        }
                    }catch (Exception ex){
                        Log.d("InvoiceSchedule", "error getting on completion amount");
                    }
                }else{
                    // Any stage other than the first two names is treated as retention.
                    try {
                        retentionInput = Double.parseDouble(payment.toString());
                        if (retentionInput == 0) {
                            retentionValue.setHint(paymentvalue);
                        } else {
                            retentionValue.setText(String.valueOf(GeneralMethods.roundTo2dp(Double.parseDouble(paymentvalue))));
                        }
                    }catch (Exception ex){
                        Log.d("InvoiceSchedule", "error getting on retention amount");
                    }
                    retentionMonth = monthAfterCompletion;
                    if (retentionMonth != null) {
                        // A stored month of "0" becomes a hint and leaves the box empty, so the
                        // required-field check fails until the user enters a month; a missing
                        // month also leaves it blank.
                        if (retentionMonth.toString().equals("0")) {
                            mRetentionmonthcompletionValue.setHint(String.valueOf(retentionMonth));
                        } else {
                            mRetentionmonthcompletionValue.setText(String.valueOf(retentionMonth));
                        }
                    }
                }
            }

            //checking the initial value
            try {
                // Reads back the text just set; a box showing only a hint is empty and parses as 0
                // here.
                initialAmount = Double.parseDouble(initialValue.getText().toString().trim());
            } catch (NumberFormatException e) {
                initialAmount = 0;
                Log.d("InvoiceSchedule","error getting on initial amount");
            }

            //checking the completion value
            try {
                completionAmount = Double.parseDouble(completionValue.getText().toString().trim());
            }catch (NumberFormatException e) {
                completionAmount = 0;
                Log.d("InvoiceSchedule","error getting on completion amount");
            }

            //checking the retention value
            try {
                retentionAmount = Double.parseDouble(retentionValue.getText().toString().trim());
            }catch (NumberFormatException e) {
                retentionAmount = 0;
                Log.d("InvoiceSchedule","error getting on retention amount");
            }

            // When every stored payment is zero, the whole estimate price goes to completion and
            // is saved at once. That save also dismisses the dialog, and it is skipped when the
            // price is 0, the user cannot update, or the option is accepted or rejected.
            if((initialInput == 0) && (retentionInput ==0) && (completionInput ==0)){

               // Replaces the old zero hint before the full price goes into the completion box.
               completionValue.setHint(String.format("%.4f", 0.0));
               completionValue.setText(String.valueOf(GeneralMethods.roundTo2dp(estimatePrice)));
                //save the full estimate price as the completion amount
                if(estimatePrice!=0 && mCurrentUserPermissions
                        && !DBHelper.nullToEmpty(estimateStatus).equalsIgnoreCase("accepted")
                        && !DBHelper.nullToEmpty(estimateStatus).equalsIgnoreCase("rejected")) {
                    updateInvoiceSchedules(true);
                }
            }

            // The displayed total comes from the box texts parsed above, not from the cached
            // inputs the watchers use.
            total = initialAmount + completionAmount + retentionAmount;
            totalView.setText(String.valueOf(GeneralMethods.roundTo2dp(total)));

            // Shown before roundAmounts rounds the field, through the same roundTo2dp formatting.
            estimatetotalView.setText(String.valueOf(GeneralMethods.roundTo2dp(estimatePrice)));

            try{
                //round off the values
                roundAmounts(total,estimatePrice);
            }catch (Exception ex){
                Log.d("InvoiceSchedule", "Error getting on convert total price values to decimal point");
            }

            difference =  estimatePrice - total;
            diffView.setText(String.valueOf(GeneralMethods.roundTo2dp(difference)));
        }catch (Exception ex){
            Log.d("InvoiceSchedule", getString(R.string.error_uuid));
        }

        // Watchers are attached only now, after the boxes were filled, so only the user's later
        // edits recalculate.
        initialValue.addTextChangedListener(initialWatcher);
        retentionValue.addTextChangedListener(retentionWatcher);
        completionValue.addTextChangedListener(completionWatcher);


        //initial value to enable validation
        validator = new Validator(this);

        // Must exist before setupToolbar connects the save item to validate().
        validator.setValidationListener(this);

        //set up the toolbar
        setupToolbar();

    }
}
