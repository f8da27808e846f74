/*
 * Shows one recorded payment in a read-only dialog. newInstance packs the job and invoice ids and
 * a PaymentDetailsItem into the arguments. onCreate copies the item's values into string fields,
 * and onCreateView inflates payment_view and wires the toolbar. onViewCreated then writes those
 * strings into the text views, with the stored currency symbol before the amount. The BindView
 * fields are filled by a ButterKnife binding to the inflated view, not by code in this class.
 */
package com.alnodor.v4.Jobs.Invoice.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Jobs.Invoice.Model.PaymentDetailsItem;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;

public class PaymentDetailsFragment extends BaseDialogFragment {
    @BindView(R.id.paymentdateView)
    TextView paymentdateView;
    @BindView(R.id.descriptionvalue)
    TextView descriptionValue;
    @BindView(R.id.referencevalue)
    TextView referencevalue;
    @BindView(R.id.methodtextview)
    TextView methodtextview;
    @BindView(R.id.nominaltextview)
    TextView nominaltextview;
    @BindView(R.id.paymenttextview)
    TextView paymenttextview;
    /**
     * Found by hand in onCreateView rather than through BindView, so it exists before setupToolbar
     * runs there.
     */
    Toolbar toolbar;
    String jobUuid, invoiceUuid;
    /**
     * Copies of the item's values taken in onCreate. They stay null when the arguments or the item
     * are missing.
     */
    String paymentDate, description, reference, paymentMethod, nominalAccount, payment, currencyChar;
    PaymentDetailsItem paymentDetailsItem;


    /**
     * The argument keys written here are the ones onCreate reads back, so renaming one side breaks
     * the other. The item travels as a Parcelable.
     */
    public static PaymentDetailsFragment newInstance(String jobuuid, String invoiceUuid, PaymentDetailsItem paymentDetailsItem) {
        PaymentDetailsFragment fragment = new PaymentDetailsFragment();
        Bundle args = new Bundle();
        args.putString("job_uuid", jobuuid);
        args.putString("invoice_uuid", invoiceUuid);
        args.putParcelable("paymentDetailsItem", paymentDetailsItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the cancel item is handled: it dismisses the dialog and reports the click as consumed.
     * Any other id returns false and is left to other handlers.
     */
    void setupToolbar() {
        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setTitle(getString(R.string.payment));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.cancel:
                        dismiss();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            jobUuid = getArguments().getString("job_uuid");
            invoiceUuid = getArguments().getString("invoice_uuid");
            paymentDetailsItem = getArguments().getParcelable("paymentDetailsItem");
            if (paymentDetailsItem != null) {
                paymentDate = paymentDetailsItem.getPaymentdate();
                description = paymentDetailsItem.getDescription();
                reference = paymentDetailsItem.getReference();
                paymentMethod = paymentDetailsItem.getPaymentmethod();
                nominalAccount = paymentDetailsItem.getNominalaccount();
                payment = paymentDetailsItem.getPayment();
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The toolbar must be looked up here before
        // setupToolbar, because that method uses it directly.
        View v = inflater.inflate(R.layout.payment_view, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        setupToolbar();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception while filling the views is swallowed, so a failure partway leaves the
        // remaining views with their layout text.
        try {
            // Read from preferences each time the view is created. With a symbol of $ and a
            // payment of 12.50, the amount line reads "$ 12.50".
            currencyChar = GeneralMethods.getPreferenceString(getActivity(), "currencychar");
            paymentdateView.setText(paymentDate);
            descriptionValue.setText(description);
            referencevalue.setText(reference);
            methodtextview.setText(paymentMethod);
            nominaltextview.setText(nominalAccount);
            paymenttextview.setText(currencyChar + " " + payment);
        } catch (Exception ignored) {
        }

    }

}
