/*
 * Shows a confirmation dialog and, when the positive button is pressed, posts an event that some
 * other screen listens for to carry out the confirmed action. newInstance stores the message,
 * message code, record id and type in the fragment arguments. onCreateDialog reads them back into
 * fields before building the dialog, and the positive-button listener later reads those fields to
 * pick which event and tag to post. The fragment registers itself on a bus when the dialog is
 * built and unregisters in onDestroy. Both buttons dismiss the dialog.
 */
package com.alnodor.v4.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Fragments.DiaryEventEstimateEditFragment;
import com.alnodor.v4.Diary.Fragments.DiaryNormalEventAddEditFragment;
import com.alnodor.v4.Jobs.BasicEstimates.BasicEstimatePriceAddEditFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.BudgetCost.BudgetCostAddEditFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.EstimateAcceptRejectFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.Pricing.PricingListFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.Todos.TodosEditFragment;
import com.alnodor.v4.Jobs.Invoice.Activity.InvoiceAddEditActivity;
import com.alnodor.v4.Jobs.Invoice.Fragments.InvoiceBreakdownAddEditFragment;
import com.alnodor.v4.Jobs.Invoice.Fragments.InvoiceListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos.DiaryEventTodosListFragment;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos.JobTodosAddEditFragment;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos.TodosGenericViewFragment;
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments.JobPartsListFragment;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.AttachedFiles.Fragments.AttachedFilesListFragment;
import com.alnodor.v4.common.Reminders.Fragments.RemindersAddEditFragment;
import com.alnodor.v4.common.Reminders.Fragments.ServiceRemindersAddEditFragment;
import com.alnodor.v4.common.appliances.Fragments.CustomerApplianceAddEditFragment;
import com.alnodor.v4.common.certificates.Fragments.HotWaterCylinderAddEditFragment;
import com.alnodor.v4.common.certificates.Fragments.RemedialActionPlanAddEditFragment;
import com.alnodor.v4.common.certificates.Fragments.WaterStorageTankAddEditFragment;
import com.alnodor.v4.common.contacts.Fragments.ContactAddEditFragment;

import org.greenrobot.eventbus.EventBus;

public class CustomersDialogFragment extends DialogFragment {
    /**
     * Filled from the arguments in onCreateDialog; deleteListener reads messageCode and type, so
     * they are set before either button can be pressed.
     */
    public String messageCode,type;
    public String uuid;

    /**
     * The first parameter is stored under "uuid", not under "code". It only reaches a receiver
     * through the "Invoiced" and "Estimateacceptreject" branches of deleteListener. Keeping the
     * values in arguments rather than fields lets them be read back when the fragment is
     * re-created.
     */
    public static CustomersDialogFragment newInstance(String code,String msg,String msg_code, String type){
        CustomersDialogFragment frag = new CustomersDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg",msg);
        args.putString("msg_code",msg_code);
        args.putString("uuid",code);
        args.putString("type",type);
        frag.setArguments(args);
        return frag;
    }



    /**
     * The first matching branch wins, so order matters. An ESTIMATEPRICE type whose messageCode
     * equals BasicEstimatePriceAddEditFragment.confirmDeleteAction posts that action. Any other
     * ESTIMATEPRICE falls through to the later branch and posts
     * PricingListFragment.unmergeConfirmTag. If no branch matches, nothing is posted, but the
     * dialog is still dismissed.
     */
    DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {

            if(messageCode.equals(BasicEstimatePriceAddEditFragment.confirmDeleteAction) && type.equals(Types.ESTIMATEPRICE.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(BasicEstimatePriceAddEditFragment.confirmDeleteAction)); //e.g for basic estimate price
            }else if(type.equals(Types.CUSTOMERNOTES.toString()) || type.equals(Types.SUPPLIERNOTESPHONECALLS.toString()) || type.equals(Types.SUPPLIERNOTES.toString()) || type.equals(Types.ESTIMATENOTES.toString()) || type.equals(Types.JOBNOTES.toString())){
                // All five notes types share one literal tag, so each notes screen listening for
                // it must tell for itself whether the delete is meant for it.
                AndroidBusProvider.getInstance().post(new DeleteEvent("Delete My Record")); //e.g for notes
            }else if(type.equals(Types.CUSTOMERCONTACTS.toString()) || type.equals(Types.SUPPLIERCONTACTS.toString())){
                AndroidBusProvider.getInstance().post(new DeleteEvent(ContactAddEditFragment.confirmDeleteKey)); //e.g for contacts
            }else if(type.equals(Types.CUSTOMERBRANCHES.toString()) || type.equals(Types.SUPPLIERBRANCHES.toString())){
                AndroidBusProvider.getInstance().post(new DeleteEvent("Delete My Branch Record")); //e.g for Branches Delete
            }else if(type.equals(Types.FILES.toString()) || type.equals(Types.CUSTOMERFILES.toString()) || type.equals(Types.SUPPLIERFILES.toString()) || type.equals(Types.ESTIMATEFILES.toString()) || type.equals(Types.JOBFILES.toString())){
                AndroidBusProvider.getInstance().post(new DeleteEvent(AttachedFilesListFragment.confirmDeleteTag));   //e.g for Files Delete
            }else if(type.equals(Types.REMINDERS.toString()) || type.equals(Types.CUSTOMERREMINDERS.toString()) || type.equals(Types.ESTIMATEREMINDERS.toString()) || type.equals(Types.JOBREMINDERS.toString())){
                AndroidBusProvider.getInstance().post(new DeleteEvent(RemindersAddEditFragment.deleteReminderAction));
            }else if(type.equals(Types.PROPERTYSERVICEREMINDERS.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(ServiceRemindersAddEditFragment.DELETE_SERVICE_REMINDER));
            }else if(type.equals(Types.ESTIMATETODOS.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(TodosEditFragment.CONFIRM_DELETE_TAG));
            }else if(type.equals(Types.ESTIMATEBUDGETCOSTS.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(BudgetCostAddEditFragment.deleteConfirmTag));
            }else if(type.equals(Types.ESTIMATEPRICE.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(PricingListFragment.unmergeConfirmTag));
            }else if(type.equals(Types.CUSTOMERAPPLIANCE.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(CustomerApplianceAddEditFragment.confirmDeleteTag));
            }else if(type.equals(Types.ESTIMATEOPTIONS.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent("Delete My Estimate options Record"));
            }else if(type.equals(getString(R.string.backto_available))) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(TodosGenericViewFragment.confirmCloneTag));
            }else if(type.equals(Types.DIARYEVENTTODOS.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(DiaryEventTodosListFragment.removedFromDiaryKey));
            }else if(type.equals(Types.JOBTODOS.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(JobTodosAddEditFragment.confirmDeleteTag));
            }else if(type.equals(Types.JOBPARTS.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(JobPartsListFragment.PART_CONFIRM_DELETE));
            }else if(type.equals(Types.DIARYEVENTS.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(DiaryEventEstimateEditFragment.confirmDeleteTag));
            }else if(type.equals(DiaryNormalEventAddEditFragment.normalEventType)) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(DiaryNormalEventAddEditFragment.confirmDeleteKey));
            }else if(type.equals(Types.WATERSTORAGETANK.toString())) {
				AndroidBusProvider.getInstance().post(new DeleteEvent(WaterStorageTankAddEditFragment.confirmDeleteTag));
            }else if(type.equals(Types.HOTWATERCYLINDER.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(HotWaterCylinderAddEditFragment.deleteEventTag));
            }else if(type.equals(Types.REMEDIALACTIONPLAN.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(RemedialActionPlanAddEditFragment.DELETE_ACTION_KEY));
            }else if(type.equals(Types.INVOICEFULLBREAKDOWN.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(InvoiceBreakdownAddEditFragment.CONFIRM_DELETE_KEY));
            }else if(type.equals(Types.CUSTOMERINVOICE.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(InvoiceListFragment.confirmDeleteTag));
            }else if(type.equals("quotedamount")) {
                AndroidBusProvider.getInstance().post(new DeleteEvent(InvoiceAddEditActivity.quotedAmountWarningKey));
            }else if(type.equals("Invoiced")) {
                // A TransferEvent rather than a DeleteEvent is posted so the receiver also gets
                // the record id passed to newInstance.
                AndroidBusProvider.getInstance().post(new TransferEvent(uuid, InvoiceAddEditActivity.deletedWarningKey));
            }else if(type.equals("Estimateacceptreject")) {
                // Posted on BusProvider rather than AndroidBusProvider, so only subscribers
                // registered on that bus receive it; the same holds for the introduction branch
                // below.
                BusProvider.getInstance().post(new TransferEvent(uuid, EstimateAcceptRejectFragment.TAG));
            }else if(type.equals(Types.ESTIMATEINTRODUCTION.toString())) {
                BusProvider.getInstance().post(new TransferEvent("IntroductionBodyScreen"));
            }else if(type.equals(Types.ESTIMATE.toString()) && messageCode.equalsIgnoreCase("AdditionalWorksListFragment")) {
                AndroidBusProvider.getInstance().post(new DeleteEvent("AdditionalWorksListFragment"));
            }else if(type.equals(Types.OFFICETASKS.toString())) {
                AndroidBusProvider.getInstance().post(new DeleteEvent("CONFIRM_ITEM_DELETE"));
            }else if(type.equalsIgnoreCase(getResources().getString(R.string.order_from_supplier))){
                AndroidBusProvider.getInstance().post(new DeleteEvent("CONFIRM_PROCEED_TO_CANCEL_PART"));
            }else if(type.equalsIgnoreCase(Types.DISTRIBUTIONBOARD.toString())){
                AndroidBusProvider.getInstance().post(new DeleteEvent("distributionboard_delete"));
            }else if(type.equalsIgnoreCase(Types.CUSTOMERASSET.toString())) {
                // Posted on the default greenrobot EventBus, not on either of the other buses,
                // with the type string itself as the tag.
                EventBus.getDefault().post(new DeleteEvent(type));
            }

            // Runs after every branch, including when nothing was posted, so the dialog always
            // closes on the positive button.
            dismiss();
        }
    };
    /**
     * Cancel posts nothing; the listening screen only learns of a decision when the user confirms.
     */
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {

            dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; registering without a matching unregister would
        // leave the fragment held by the bus.
        AndroidBusProvider.getInstance().register(this);
        String msg = getArguments().getString("msg");
        messageCode = getArguments().getString("msg_code");
        type = getArguments().getString("type");
        uuid = getArguments().getString("uuid");

        // Supplier-order confirmations get a "proceed" label instead of "yes". Apart from that
        // label, both dialogs have the same message and listeners.
        if(DBHelper.nullToEmpty(type).equalsIgnoreCase(getResources().getString(R.string.order_from_supplier))) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.icon_error) +" "+msg)
                    .setPositiveButton(getString(R.string.proceed),deleteListener)
                    .setNegativeButton(getString(R.string.cancel), cancelListener)
                    .create();

        }

        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.icon_error) +" "+msg)
                .setPositiveButton(getString(R.string.yes),deleteListener)
                .setNegativeButton(getString(R.string.cancel), cancelListener)
                .create();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the bus no longer delivers to the fragment while
        // it is being torn down.
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

}
