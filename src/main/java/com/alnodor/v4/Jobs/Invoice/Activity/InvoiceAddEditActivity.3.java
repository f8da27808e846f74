package com.alnodor.v4.Jobs.Invoice.Activity;

import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Screen for creating or editing an invoice. It covers VAT or CIS tax, customer addresses, and the
 * deposit and retention breakdown taken from an estimate.
 */
@ContentView(R.layout.invoice_add_edit_layout)
public class InvoiceAddEditActivity extends TopActivity implements d.m.a.a.a_2<Query> {
	String customerUuid;
	String depositInvoiceUuid;
	String draftText;
	String headerText;
	LiveQuery liveQuery;
	ArrayList<QueryRow> extraRows;
	ArrayList<String> nominalCodeUuids;
	@InjectView(R.id.initialretentionLayout) LinearLayout initialRetentionLayout;
	@InjectView(R.id.initialTextview) TextView initialTextView;
	ArrayList<String> rowLabels;
	@InjectView(R.id.initialretentionpriceView) TextView initialRetentionPriceView;
	ArrayList<String> uTexts;
	ArrayList<String> addressLabels;
	int estimateCount;
	ArrayList<String> addressLabels2;
	ArrayList<String> breakdownList;
	String currencySymbol;
	int cisIndex;
	@InjectView(R.id.spinnerVatrateView) private Spinner vatRateSpinner;
	Query activeQuery;
	@InjectView(R.id.spinnertaxprovinceView) private Spinner taxProvinceSpinner;
	String invoiceDescription;
	String jobUuid;
	@InjectView(R.id.spinnertaxitemsValue) private Spinner taxItemsSpinner;
	String invoiceReference;
	@InjectView(R.id.spinnerNominalcodeView) Spinner nominalCodeSpinner;
	ArrayList<String> vatRateLabels;
	ArrayList<String> nominalCodeLabels;
	@InjectView(R.id.cisLayout) LinearLayout cisLayout;
	String customerReference;
	String invoiceUuid2;
	ArrayList<String> dynamicLabels;
	@InjectView(R.id.totalcisLayout) RelativeLayout totalCisLayout;
	ArrayList<Double> vatRateValues;
	ArrayList<String> taxItemUuids;
	@InjectView(R.id.amount_edit) EditText amountEdit;
	@InjectView(R.id.fromestimatejobView) TextView fromEstimateJobView;
	String invoiceNote;
	@InjectView(R.id.initial_amount_warning) TextView initialAmountWarning;
	String invoiceCategory;
	@InjectView(R.id.retention_amount_warning) TextView retentionAmountWarning;
	String selectedTaxUuid;
	String pendingServiceName;
	ArrayAdapter<String> spinnerAdapter;
	double advanceVat;
	double prepaymentVat;
	String customerName;
	/**
	 * "Final" switches on deposit and retention display and the loading of accepted estimates. Any
	 * other value leaves both off.
	 */
	String invoiceType = "Partial";
	double interimAmount;
	double vatAmount;
	double cisAmount;
	double advanceAmount;
	double cisAmount2;
	String jobNumber;
	Boolean cisFlag;
	boolean isEditMode;
	boolean cisEnabled3;
	boolean deferredPaymentEnabled;
	HashMap<String, String> addressJobUuids;
	TextWatcher amountWatcher;
	AdapterView.OnItemSelectedListener vatRateSelectedListener;
	AdapterView.OnItemSelectedListener taxItemSelectedListener;
	LiveQuery.ChangeListener liveQueryListener;

	/**
	 * Opens a date picker set to the currently stored date
	 */
	private class DatePickerClickListener implements View.OnClickListener {
		public DatePickerClickListener() {
		}

		@Override
		public void onClick(View v) {
			// Any open picker is dismissed first, so only one dialog is shown. The picker opens on
			// the stored dateMillis.
			DatePickedListener listener = new DatePickedListener(v);
			if (datePickerDialog != null) {
				datePickerDialog.dismiss();
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(dateMillis);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			datePickerDialog = com.android.datetimepicker.date.b.m(listener, year, month, day);
			datePickerDialog.o(Utils.getFirstDayOfWeek(InvoiceAddEditActivity.this));
			datePickerDialog.q(1970, 2036);
			datePickerDialog.show(getFragmentManager(), "datePickerDialogFragment");
		}
	}

	/**
	 * Return a TextView used to act as a label
	 *
	 * @param label The label text
	 * @return A styled TextView
	 */
	private TextView createLabelView(String label) {
		TextView labelView = new TextView(this);
		labelView.setBackgroundColor(getResources().getColor(R.color.grey_light));
		int labelPadding = (int) getResources().getDimension(R.dimen.material_design_margin);
		labelView.setPadding(labelPadding, labelPadding, labelPadding, labelPadding);
		labelView.setText(label);
		return labelView;
	}

	/**
	 * Marks the deferred payment as enabled when the job's deferred payment has not been cancelled.
	 */
	private void checkDeferredPayment() {
		if (!DBHelper.nullToEmpty(jobUuid).equals("")) {
			Map<String, Object> jobProperties = GeneralMethods.getDocumentUserProperties(jobUuid);
			if (jobProperties != null) {
				try {
					Boolean cancelled = (Boolean) jobProperties.get("deferred_payment_cancelled");
					if (!cancelled) {
						deferredPaymentEnabled = true;

					}
				} catch (Exception e) {
					deferredPaymentEnabled = false;
				}
			}
		}

	}

	// Checks whether any service reminder instance linked to the given reminder is completed
	private boolean hasCompletedInstances(String idReminder) {
		boolean completed = false;
		Map<String, Object> doc = GeneralMethods.getDocumentUserProperties(idReminder);
		ArrayList<String> servicetypeUUid = (ArrayList) doc.get("servicetype_uuids");
		String instanceUUids = String.valueOf(doc.get("servicereminderinstances"));
		String[] instanceList = instanceUUids.split(",");
		for (Integer i = 0; i < servicetypeUUid.size(); i++) {
			String uuid = servicetypeUUid.get(i);
			String instanceId = instanceList[i];
			if (!uuid.equalsIgnoreCase("")) {
				Map<String, Object> instanceParentDoc = GeneralMethods.getDocumentUserProperties(uuid);
				ArrayList<Map<String, Object>> instances = (ArrayList<Map<String, Object>>) instanceParentDoc.get("instances");
				int instanceCount = 0;
				if (instances != null) {
					instanceCount = instances.size();
				}

				Object status = null;
				for (int x = 0; x < instanceCount; x++) {
					Map<String, Object> instance = instances.get(x);
					if (instanceId.equalsIgnoreCase(String.valueOf(instance.get("instance_id")))) {
						status = instance.get("instance_status");
						break;
					}
				}
				if (status != null) {
					String instanceStatus = status.toString().trim();
					instanceStatus = DBHelper.nullToEmpty(instanceStatus);
					if (instanceStatus.equals("completed")) {
						completed = true;
					}

				}
			}
		}

		return completed;
	}

	/**
	 * Blocks the save when recorded payments exceed the invoice total. For example, payments of 40
	 * and 60 give a paid total of 100, so a total of 90 is refused. Any failure while querying is
	 * only logged, and the method returns true.
	 */
	private boolean validatePaidAmount(int isDraft) {
		String viewName = JobViews.getJobViews();
		com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
		Query query = view.createQuery();
		List<Object> stateParams = GeneralMethods.makeStringPairKey(invoiceUuid2, CustomerViews.customerInvoicePaymentView);
		query.setKeys(stateParams);
		try {
			QueryEnumerator result = query.run();
			int numRows = result.getCount();
			// A draft (isDraft == 1) is refused as soon as any payment row exists, before amounts
			// are summed.
			if (isDraft == 1 && numRows != 0) {
				Toast.makeText(InvoiceAddEditActivity.this, getString(R.string.error_draft_invoice), Toast.LENGTH_LONG).show();
				return false;
			}

			double paidTotal = 0;
			while (result.hasNext()) {

				QueryRow row = result.next();
				Document doc = row.getDocument();
				Map<String, Object> items = doc.getProperties();
				Object amount = items.get("amount");
				String finalAmount = "";
				if (amount != null) {
					// Each amount is rounded to 2 dp before it is added, so the sum matches the
					// displayed figures. Rows without an amount add nothing.
					finalAmount = String.valueOf(GeneralMethods.roundTo2dp(Double.parseDouble(amount.toString())));
				}


				if (amount != null) {
					try {
						paidTotal = paidTotal + Double.parseDouble(finalAmount);
					} catch (Exception e) {
						paidTotal = paidTotal + 0;
					}
				}
			}


			if (cisAmount < paidTotal) {
				Toast.makeText(InvoiceAddEditActivity.this,
						"The total (" + currencySymbol + cisAmount + ") is less than this paid amount (" + currencySymbol + paidTotal + "). Please make sure that the invoice total is equal to the paid amount.", Toast.LENGTH_LONG).show();
				return false;
			}

		} catch (Exception e) {
			Log.d("InvoiceAddEditActivity", "Error getting on payment values");

		}
		return true;
	}

	/**
	 * Rebuilds breakdownList with the uuids of Accepted additional-work estimates. This happens
	 * only for Final invoices and only when the query returns a result.
	 */
	private void loadAcceptedInvoices() {
		if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
			String viewName = JobViews.getJobViews();
			com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
			Query query = view.createQuery();
			List<Object> stateParams = GeneralMethods.makeStringPairKey(jobUuid, CustomerViews.jobAdditionalWorkEstimateRecordsView);
			query.setKeys(stateParams);
			try {
				QueryEnumerator result = query.run();
				if (result != null) {
					breakdownList = new ArrayList<String>();
					while (result.hasNext()) {
						QueryRow row = result.next();
						Document doc = row.getDocument();
						Map<String, Object> items = doc.getProperties();
						String uuid = (String) items.get("uuid");
						String status = (String) items.get("status");
						if (DBHelper.nullToEmpty(status).equalsIgnoreCase("Accepted")) {
							breakdownList.add(uuid);
						}
					}
				}
			} catch (Exception e) {
				Log.d("InvoiceAddEditActivity", e.getMessage());
			}
		}
	}

	/**
	 * Collects invoice addresses for the given uuid into parallel lists. addressLabels holds the
	 * address ids, addressLabels2 the display names, extraRows the query rows, and addressJobUuids
	 * maps each id to its document uuid. Ids already present are skipped, so the lists stay
	 * aligned.
	 */
	private void loadAddresses(String uuid) {
		try {
			String viewName = JobViews.getJobViews();
			com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
			Query query = view.createQuery();
			List<Object> stateParams = GeneralMethods.makeStringPairKey(uuid, JobViews.customerInvoiceAddressProperties);
			query.setKeys(stateParams);
			QueryEnumerator result = query.run();
			while (result.hasNext()) {
				QueryRow row = result.next();
				Document doc = row.getDocument();
				Map<String, Object> items = doc.getProperties();
				String docUuid = (String) items.get("uuid");
				String idAddress = (String) items.get("invoiceaddress_uuid");
				// Overwritten on every row, so it ends up holding the last row's address id.
				customerUuid = idAddress;
				String companyName = (String) items.get("companyname");
				String forename = "";

				// A company name wins. Otherwise the result is "forename surname", or the forename
				// alone. "Ann", "Lee" with "1 High St" gives "Ann Lee, 1 High St".
				if (!DBHelper.nullToEmpty(companyName).equals("")) {
					customerName = companyName;
				} else {
					{
						try {
							forename = (String) items.get("name");
						} catch (Exception p) {
							forename = "";
						}
					}

					try {
						customerName = (String) items.get("surname");
					} catch (Exception p) {
						customerName = "";
					}
					if (!DBHelper.nullToEmpty(forename).equals("") && DBHelper.nullToEmpty(customerName).equals("")) {
						customerName = forename;
					} else if (!DBHelper.nullToEmpty(forename).equals("") && !DBHelper.nullToEmpty(customerName).equals("")) {
						customerName = forename + " " + customerName;
					}


				}

				String address1 = (String) items.get("addressline1");
				if (!DBHelper.nullToEmpty(address1).equals("")) {
					customerName = customerName + ", " + address1;
				}
				if (!DBHelper.nullToEmpty(customerName).equals("")) {
					if (!addressLabels.contains(idAddress)) {
						addressLabels.add(idAddress);
						addressJobUuids.put(idAddress, docUuid);
						addressLabels2.add(customerName);
						extraRows.add(row);

					}
				}
			}
		} catch (Exception e) {
			Log.d("InvoiceAddEditActivity", e.getMessage());

		}
	}

	/**
	 * With CIS off the rate is always "0.00". With cisFlag set, it is the effective rate of the
	 * selected tax item. Otherwise it is the VAT spinner label with " %" removed, e.g. "20 %"
	 * becomes "20". cisFlag must be non-null here or unboxing throws.
	 */
	private String getVatRateText() {
		if (!cisEnabled3) {
			return "0.00";
		}
		String vatRate;
		if (cisFlag) {
			if (taxItemUuids != null) {
				vatRate = DBHelper.getEffectiveTaxRate(taxItemUuids.get(taxItemsSpinner.getSelectedItemPosition()));
			} else {
				vatRate = "0";
			}
		} else {
			vatRate = vatRateSpinner.getSelectedItem().toString().trim().replace(" %", "");

		}
		return vatRate;
	}

	/**
	 * The listener is attached before start so the first result set reaches it. waitForRows blocks
	 * until that first result is ready.
	 */
	private void startJobQuery() {
		try {
			String viewName = JobViews.getJobViews();
			Database database = GeneralMethods.getDatabase();
			com.couchbase.lite.View view = database.getExistingView(viewName);
			activeQuery = view.createQuery();
			List<Object> stateParams = GeneralMethods.makeStringPairKey(invoiceUuid2, CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView);
			activeQuery.setKeys(stateParams);
			// The live query is kept in a field so it stays running after this method returns.
			liveQuery = activeQuery.toLiveQuery();
			liveQuery.addChangeListener(liveQueryListener);
			liveQuery.start();
			liveQuery.waitForRows();

		} catch (Exception e) {
			Log.e("InvoiceAddEditActivity", getString(R.string.error_uuid), e);
		}
	}

	/**
	 * If creating a final invoice this section controls the display of the
	 * deposit and retention amounts already related to the estimate
	 */
	private void updateDepositDisplay() {
		// Runs only for a Final invoice linked to estimates. The shown total is deposit +
		// retention + interim, e.g. 100 + 50 + 0 gives 150.
		if (estimateCount != 0) {
			if (DBHelper.nullToEmpty(invoiceType).equalsIgnoreCase("Final")) {
				fromEstimateJobView.setVisibility(View.VISIBLE);
				String fromValue = getString(R.string.from_estimate_job_quoted);
				fromValue = fromValue + " " + currencySymbol + " " + jobNumber + " )";
				fromEstimateJobView.setText(fromValue);


				/**************************************************************************
				 * Show the deposit related breakdown amounts
				 ***************************************************************************/
				try {
					if (!DBHelper.nullToEmpty(depositInvoiceUuid).equals("")) {
						Map<String, Object> invoiceMap = GeneralMethods.getDocumentUserProperties(depositInvoiceUuid);
						Object invoiceNo = invoiceMap.get("invoiceno");
						Object initialVatValue = invoiceMap.get("originalinvoicevatamount");
						Object initialAmount = invoiceMap.get("originalinvoiceamount");
						if (initialAmount == null) {
							initialAmount = "0";
						}
						advanceAmount = 0;

						try {
							advanceAmount = Double.parseDouble(initialAmount.toString());
						} catch (Exception e) {
						}

						if (initialVatValue != null) {
							try {

								advanceVat = Double.parseDouble(initialVatValue.toString());
							} catch (Exception e) {
								Log.d("InvoiceAddEditActivity", "Error getting on deposit payment initial_amount_vat");
							}
						}
						if (advanceAmount == 0) {
							initialAmountWarning.setVisibility(View.GONE);
						} else {
							initialAmountWarning.setVisibility(View.VISIBLE);
						}


						String textValue = "The customer has been invoiced " + currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(advanceAmount)) + " as an deposit payment( - the invoice number is " + invoiceNo.toString() + " ) - " + getString(R.string.estimate) + "- " + draftText;
						initialAmountWarning.setText(textValue);
						initialRetentionLayout.setVisibility(View.VISIBLE);
						// This uses the retention amount from any earlier run, because the
						// retention block below has not read it yet. The price set here is
						// overwritten further down.
						double total = advanceAmount + cisAmount2 + interimAmount;
						String showTotal = "";
						if (interimAmount != 0) {
							initialTextView.setText(getString(R.string.initial_retention_interim));
						}


						showTotal = currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(total));
						initialRetentionPriceView.setText(showTotal);

					}
				} catch (Exception e) {
					Log.d("InvoiceAddEditActivity", "Error getting on deposit payment invoice no");
				}


				/**************************************************************************
				 * Show the retention deposit related breakdown amounts
				 ***************************************************************************/


				if (!DBHelper.nullToEmpty(headerText).equals("")) {
					Map<String, Object> invoiceMap = GeneralMethods.getDocumentUserProperties(headerText);
					Object retentionVat = invoiceMap.get("originalinvoicevatamount");
					Object retentionAmount = invoiceMap.get("originalinvoiceamount");
					if (retentionAmount == null) {
						retentionAmount = "0";
					}
					// Reset before parsing, so an unreadable amount counts as zero rather than
					// keeping an earlier value.
					cisAmount2 = 0;
					try {
						cisAmount2 = Double.parseDouble(retentionAmount.toString());
					} catch (Exception e) {
					}
					if (retentionVat != null) {
						try {
							prepaymentVat = Double.parseDouble(retentionVat.toString());
						} catch (Exception e) {
							Log.d("InvoiceAddEditActivity", "Error getting on initial payment retention amount vat");
						}

					}
				}


				// When headerText is empty, this and the text below use whatever retention amount
				// was already held.
				if (cisAmount2 == 0) {
					retentionAmountWarning.setVisibility(View.GONE);
				} else {
					retentionAmountWarning.setVisibility(View.VISIBLE);
				}



				String textValue =  "The customer will be invoiced " + currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(cisAmount2)) + " as a retention payment( - the customer has agreed to pay this " + cisIndex + " months after this job is complete) - " + getString(R.string.estimate) + "- " + draftText;
				retentionAmountWarning.setText(textValue);
				initialRetentionLayout.setVisibility(View.VISIBLE);
				double total= advanceAmount + cisAmount2 + interimAmount;
				if (interimAmount != 0.0) {
					initialTextView.setText(getString(R.string.initial_retention_interim));

				}


				String showTotal = currencySymbol + String.valueOf(GeneralMethods.roundTo2dp(total));

				initialRetentionPriceView.setText(showTotal);
				// The whole breakdown is hidden only when all three amounts are zero.
				if (advanceAmount == 0 && cisAmount2 == 0 && interimAmount == 0){
					initialRetentionLayout.setVisibility(View.GONE);
				}

				/**************************************************************************
				 * end of code to show the deposit related breakdown amounts
				 ***************************************************************************/
			}
		}
	}

	private void selectStateProvince() {
		if (!DBHelper.nullToEmpty(pendingServiceName).equals("")) {
			Document doc = DBHelper.getExistingDocument2(pendingServiceName);
			if (doc != null) {
				Map<String, Object> userProperties = doc.getProperties();
				// String.valueOf turns a missing key into the text "null", which goes to the
				// search branch rather than the reset to position 0.
				String settingUuid = String.valueOf(userProperties.get("settings_stateprovinceuuid"));

				if (!DBHelper.nullToEmpty(settingUuid).equals("")) {
					// Every match is applied, so the last matching province position ends up
					// selected.
					for (int i = 0; i < dynamicLabels.size(); i++) {
						String value = dynamicLabels.get(i);
						if (settingUuid.equals(value)) {
							taxProvinceSpinner.setSelection(i);
						}
					}
				} else {
					taxProvinceSpinner.setSelection(0);
				}
			}
		}
	}
}
