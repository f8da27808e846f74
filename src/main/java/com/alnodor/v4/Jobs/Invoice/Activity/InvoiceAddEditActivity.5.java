package com.alnodor.v4.Jobs.Invoice.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker.date.DatePickerDialog;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Jobs.Invoice.Model.DynamicTotaltaxDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import o.a.a.a.d_2;
import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

// This file is one part of the InvoiceAddEditActivity class and holds its invoice
// breakdown loading, date picking, save polling and error display code.
// Members used here but declared in other parts:
//   long dateMillis
//   TextView spinnerDateText
//   private class DownloadPdfTask extends AsyncTask<Void, Void, Void>
@ContentView(R.layout.invoice_add_edit_layout)
public class InvoiceAddEditActivity extends TopActivity implements d.m.a.a.a_2<Query> {
	@InjectView(R.id.copyfromfeedbackButton)
	TextView copyFromFeedbackButton;
	
	@InjectView(R.id.invoicenohint)
	TextView invoiceNoHint;

	@InjectView(R.id.retention_amount_warning)
	TextView retentionAmountWarning;

	@InjectView(2131297304)
	EditText valueEditText;

	ArrayList<String> loadedAddressIds;
	ArrayList<String> addressLabels;
	ArrayList<String> itemDescriptionList;
	ArrayList<Double> amounts;
	ArrayList<Double> unitAmounts;
	ArrayList<Double> breakdownAmounts;
	
	ArrayList<String> recordUuids;
	ArrayList<String> dynamicNames;
    ArrayList<String> breakdownNames2;

	ArrayList<String> cisNames;

	ArrayList<String> breakdownList;
	ArrayList<String> cisList;
	ArrayList<String> breakdownParentUuids;
	ArrayList<String> optionLabels;
	ArrayList<String> optionUuids;
	ArrayList<String> selectedUuids;
	String nominalCodeText;
	String nominalAccountUuid;
	String taxItemUuid;
	String pendingFeedback;

	String invoiceType = "Partial";

	@InjectView(R.id.spinnerinvoicetypeValue)
	Spinner invoiceTypeSpinner;

	@InjectView(R.id.spinnerNominalcodeView)
	Spinner nominalCodeSpinner;
	ArrayList<String> categories;

	Query activeQuery;

	String estimateNumber;

	int breakdownType;
    int activeDiaryCount;
	DownloadPdfTask loadTask;
	double quotedAmount;
	double totalBaseAmount;
	double netAmount;
	double initialVatTotal;
	double retentionRate;

	HashMap<Double, DynamicTotaltaxDetails> taxDetailsByRate;

	String invoiceUuid2;

	int invoiceId;

    @InjectView(R.id.totalvatrateLayout)
    LinearLayout totalVatRateLayout;

    @InjectView(R.id.totalcisLayout)
    RelativeLayout totalCisLayout;
	
    @InjectView(R.id.taxitemdescriptionText)
    TextView taxItemDescriptionText;
    
    @InjectView(R.id.invoiceaddressSpinnerLayout)
    LinearLayout invoiceAddressSpinnerLayout;
    
	private ProgressDialog progressDialog;

	boolean isValueInputChanged;
	boolean isLoading;
    double grandTotalAmount;
	TimerTask pendingService;
	Timer refreshTimer;
	
	int pendingSortIndex;
	
	String customerId;
	String dateText;
	String dateValue;

    Boolean cisFlag;
    String cisStatus;
    boolean cisEnabled;

	@InjectView(R.id.cisLayout)
	LinearLayout cisLayout;

	double cisTotal;
	int itemCount;
	double cisAmount;

	HashMap<String, String> valueMap;
	AdapterView.OnItemSelectedListener invoiceTypeListener;
	AdapterView.OnItemSelectedListener nominalCodeListener;
	d_2.c_2 dialogClickListener;

	// Stores the picked date and shows it in the date field.
	private class InvoiceDateSetListener implements DatePickerDialog.OnDateSetListener {
		View view;

		public InvoiceDateSetListener(View view) {
			this.view = view;
		}

		@Override
		public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, so 1 is added before parsing.
			String dateString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = format.parse(dateString);
				dateMillis = date.getTime();
				AbstractDateTime time = new DateTime(dateMillis);
				dateText = time.toString("EEE dd MMM yyyy");
				spinnerDateText.setText(dateText);
			} catch (Exception e) {
			}
		}
	}

	// Checks every five seconds, a few times at most, whether the invoice has got its server id.
	public void startPolling(){
		refreshTimer = new Timer();
		pendingService = new TimerTask(){             public void run() {  
			// Starting from zero, four misses are allowed. The fifth tick, about 25 seconds in,
			// gives up and shows the server error.
			if(pendingSortIndex<=3){
				try {
					if (invoiceId == 0) {
						Map<String, Object> props = GeneralMethods.getDocumentUserProperties(invoiceUuid2);
						try {
							// A missing or non-Integer id throws and leaves invoiceId at 0, which
							// counts as a miss. Once invoiceId is set, it is not read again.
							invoiceId = (Integer) props.get("id");

						} catch (Exception e) {
							invoiceId = 0;
						}
					}
					if (invoiceId != 0) {
						// Cancelling the timer first stops later ticks from calling execute again.
						// An AsyncTask runs only once, so a second execute would throw.
						if (refreshTimer != null) {
							refreshTimer.cancel();
							refreshTimer = null;
						}
						loadTask.execute(this);
						if (progressDialog != null) {
							progressDialog.dismiss();

						}
					} else {
						pendingSortIndex++;
					}
				} catch (Exception e) {
				}
			} else {
				if (refreshTimer != null) {
					refreshTimer.cancel();
					refreshTimer = null;
				}
				// The timer runs on its own thread, so the dialog and error work must go back to
				// the UI thread.
				runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dismissProgressDialog();
                            showErrorDialog(getString(R.string.error_server));
                        }catch(Exception e1){
                            e1.printStackTrace();
                        }
                    }
                });
			}
        }};
		
		// The first check happens after five seconds, and later checks follow every five seconds.
		refreshTimer.schedule(pendingService, 5000, 5000);
	}
	/**
	 * Reports not ready only when CIS is off, the invoice uuid is set, shouldProcess is missing or
	 * false, and the id is missing or 0.
	 */
	public boolean isInvoiceReady(){
		if(!cisEnabled){
		if(!DBHelper.nullToEmpty(invoiceUuid2).equals("")) {
			Map<String, Object> props = GeneralMethods.getDocumentUserProperties(invoiceUuid2);

			Boolean readyToProcess = (Boolean) props.get("shouldProcess");
			int invoiceId  = 0;
			try {
				invoiceId = (Integer) props.get("id");
			}catch(Exception e){

			}

			if(readyToProcess == null || !readyToProcess){
				if(invoiceId==0){
					return false;
				}

			}

		}
		}
		return true;
	}
	public boolean updateDocumentUserProperties(final String uuid, final Context context, final Boolean shouldProcess, final Boolean forceTrue) {
		Document jobDocument = null;

		if (App.getDatabase() != null && uuid != null) {

			jobDocument = App.getDatabase().getExistingDocument(uuid);
		}

		if (jobDocument != null) {

			try {

				// The updater can run more than once if the save conflicts, so it only sets
				// values.
				jobDocument.update(new Document.DocumentUpdater() {
					@Override
					public boolean update(UnsavedRevision newRevision) {

						Map<String, Object> props = newRevision.getUserProperties();

						HashMap<String, Object> hashMap = DBHelper.buildSyncMetadata(InvoiceAddEditActivity.this, shouldProcess, true);

						// When forceTrue is true, only the sync metadata is merged, and type and
						// shouldProcess stay as they are.
						if(!forceTrue) {
							props.put("type", GeneralMethods.getInvoiceType(breakdownType));
							props.put("shouldProcess", true);
						}
						props.putAll(hashMap);
						newRevision.setUserProperties(props);

						return true;
					}

				});

			} catch (CouchbaseLiteException e1) {

				e1.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Marks each breakdown record of the invoice through updateDocumentUserProperties. It also
	 * leaves activeQuery keyed to this invoice for loadBreakdownRecords.
	 */
	void deleteBreakdownRecords(String uuid){
		try {
			String designname = JobViews.getJobViews();
			Database database = GeneralMethods.getDatabase();

			com.couchbase.lite.View view = database.getExistingView(designname);

			activeQuery = view.createQuery();

			activeQuery.setKeys(GeneralMethods.makeStringPairKey(uuid,  CustomerViews.invoiceBreakdownRecordsByInvoiceUuidView));

			if (activeQuery != null) {
				QueryEnumerator result = activeQuery.run();

				while (result.hasNext()) {
					QueryRow row = result.next();
					Document doc = row.getDocument();
					if (doc != null) {
						Map<String, Object> props = doc.getProperties();
						String recordUuid = (String) props.get("uuid");
						if (!DBHelper.nullToEmpty(recordUuid).equals("")) {
							updateDocumentUserProperties(recordUuid, InvoiceAddEditActivity.this, true, false);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("InvoiceAddEditActivity", "Error delete breakdown records");
		}
	}
	
	public void dismissProgressDialog(){
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public void showErrorDialog(String errorMsg){

		// The toast is shown only for a non-empty message. The options dialog is always shown.
		if (!DBHelper.nullToEmpty(errorMsg).equalsIgnoreCase("")) {
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		}


		d_2.b builder = new d_2.b(this, R.string.choose_options,R.array.invoice_payment);
 			 		  
 		          		builder.m(R.color.default_blue);

 		           final d_2 builder2 = builder.l();
 		           
 		           builder2.show();
 			  
 			        builder2.e(dialogClickListener);
	}
 		/**
 		 * Returns true if the view has any row for the uuid and extra key pair. A missing view or
 		 * any other failure returns false.
 		 */
 		public Boolean hasMatchingRecords(String uuid, String view, String extra){
					
					Database database = App.getDatabase();
										
					Boolean isChecked = false;

					try{
					  
					  com.couchbase.lite.View invoiceView = database.getExistingView(view);

			            Query query = invoiceView.createQuery();
			            query.setKeys(GeneralMethods.makeStringPairKey(uuid, extra));

			            QueryEnumerator result = query.run();

			            if (result.getCount() != 0) {

			            	isChecked = true;
			            }
						        
						
					} catch(Exception e){
						Log.d("InvoiceAddEditActivity", "Error getting on leave question");
						
						
					}
					
			
			return isChecked;
		}
 		
 		public void loadBreakdownRecords(String uuid){
 			try {
 				breakdownAmounts = new ArrayList<>();
 				amounts = new ArrayList<>();
				unitAmounts = new ArrayList<>();
 				categories = new ArrayList<>();
 				dynamicNames = new ArrayList<>();
 				itemDescriptionList = new ArrayList<>();
 				cisList = new ArrayList<>();
 				cisNames = new ArrayList<>();
 				breakdownNames2 = new ArrayList<>();
 				nominalAccountUuid = "";
 				initialVatTotal = 0;

 				// Runs whatever query activeQuery holds, so that query must be set first, for
 				// example by deleteBreakdownRecords. netAmount, quotedAmount, cisTotal, itemCount,
 				// taxDetailsByRate and breakdownParentUuids are not reset here, so they add up
 				// over repeated calls.
 				QueryEnumerator result = activeQuery.run();
 				itemCount = itemCount + result.getCount();
 				while (result.hasNext()) {
 					QueryRow row = result.next();
					Document r = row.getDocument();

					if (r != null) {
						Map<String, Object> props = r.getProperties();

						String categoryUuid;

						if(breakdownType == 2){

							categoryUuid = (String) props.get("description_uuid");
						}else{
							categoryUuid = (String) props.get("invoiceitem_category_uuid");
						}

						// A row is kept when it has no category, when breakdownType is 3, or when
						// its category equals uuid. itemCount below counts every row the query
						// returns, kept or not.
						if(DBHelper.nullToEmpty(categoryUuid).equals("") || 3==breakdownType || uuid.equals(DBHelper.nullToEmpty(categoryUuid))){

							String invoiceBreakdownUuid = (String) props.get("uuid");

							// Type 1 rows only record their uuid here, so the last one wins. They
							// are never added to the lists below.
							if(breakdownType==1){
								pendingFeedback = invoiceBreakdownUuid;
							}

							Object totalCost = props.get("unitprice");
							Object quantity = props.get("quantity");

							cisStatus = (String) props.get("cis");

							String nominalCodeUuid = (String) props.get("nominalcode_uuid");
							nominalAccountUuid = nominalCodeUuid;

							if (!DBHelper.nullToEmpty(nominalCodeUuid).equals("")) {

								Map<String, Object> props2 = GeneralMethods.getDocumentUserProperties(nominalCodeUuid);

								nominalCodeText = (String) props2.get("descriptionText");

							}
							String description = (String) props.get("descriptionText");

							double quantityValue = 1;
							double costValue = 0;
							double totalVatRateAmount = 0;

							// taxItemUuid is a field, so a row without taxitem_uuid keeps the
							// value from an earlier row.
							if (props.containsKey("taxitem_uuid")) {
								taxItemUuid = String.valueOf(props.get("taxitem_uuid"));
							}

							Object vatRate;
							if(cisFlag && !DBHelper.nullToEmpty(taxItemUuid).equals("")){	
								
								vatRate = (Object)DBHelper.getEffectiveTaxRate(taxItemUuid);
							} else {
								vatRate = props.get("vatrate");
							}

							try {
								if (totalCost != null) {
									costValue = Double.parseDouble(totalCost.toString());
								}
								// A missing quantity counts as 1. A missing unitprice leaves the
								// cost at 0 and adds nothing to netAmount.
								if (quantity == null) {
									quantity = 1;
								}

								quantityValue = Double.parseDouble(quantity.toString());

								double totalAmount = 0;
								if (totalCost != null) {
									totalAmount = costValue*quantityValue;
									netAmount = netAmount + totalAmount;
									// Holds only the last priced row's total, not a sum.
									grandTotalAmount = totalAmount;
								}

								if (vatRate != null) {
									vatRate = vatRate.toString().replace("%", "");
									totalVatRateAmount = GeneralMethods.roundTo2dp(Double.parseDouble(vatRate.toString()));

									initialVatTotal = initialVatTotal + GeneralMethods.roundTo2dp(totalVatRateAmount);

									retentionRate = totalVatRateAmount;
								}

								// Only the first row processed while isLoading is false sets
								// totalBaseAmount. It takes whatever retentionRate holds at that
								// point.
								if (!isLoading) {
									totalBaseAmount = retentionRate;
									isLoading = true;
								}

								// For example, unitprice 12.5 and quantity 4 give a total of 50.
								// At a vatrate of "20%" the "%" is stripped, giving 20.0, so 10.00
								// is added to quotedAmount.
								double vatAmount = totalAmount * (totalVatRateAmount / 100);

								quotedAmount = quotedAmount + GeneralMethods.roundTo2dp(vatAmount);

								if(cisFlag){

									double vatRateCalculation = GeneralMethods.roundTo2dp(vatAmount);

									// Sums the rounded VAT per rounded rate. For example, two rows
									// at 20% with VAT of 10.00 and 5.50 leave one entry at 20.0
									// holding 15.50.
									if(taxDetailsByRate.containsKey(totalVatRateAmount)){
										vatRateCalculation = vatRateCalculation + taxDetailsByRate.get(totalVatRateAmount).getTaxcalculation();
									}
									DynamicTotaltaxDetails mDynamicTaxDetails = new DynamicTotaltaxDetails(Double.parseDouble(vatRate.toString()) , vatRateCalculation);
									taxDetailsByRate.put(totalVatRateAmount, mDynamicTaxDetails);

								}

							} catch (Exception e) {
								Log.d("InvoiceAddEditActivity", e.getMessage());
							}

							if(DBHelper.nullToEmpty(cisStatus).equalsIgnoreCase(getString(R.string.yes)) && DBHelper.getCISPercentageValue() != 0){

								// The CIS deduction is a percentage of the row's net. For example,
								// a net of 50 at 20% adds 10.00 to cisTotal.
								double vatRateCalculation = (quantityValue*costValue / 100) * DBHelper.getCISPercentageValue();

								cisTotal = cisTotal + GeneralMethods.roundTo2dp(vatRateCalculation);
							}

							if(breakdownType==2){

								if(!DBHelper.nullToEmpty(categoryUuid).equals("")){
									Map<String, Object> props2 = GeneralMethods.getDocumentUserProperties(categoryUuid);

									description = (String) props2.get("descriptionText");
									breakdownParentUuids.add(categoryUuid);
								}
							}

							// These lists grow together, one entry per kept row, so one index
							// refers to the same row in each. breakdownParentUuids is not one of
							// them, because it only grows for type 2 rows that have a category.
							if(breakdownType!=1) {

								itemDescriptionList.add(description);
								amounts.add(costValue);
								unitAmounts.add(quantityValue);
								dynamicNames.add(invoiceBreakdownUuid);
								breakdownAmounts.add(totalVatRateAmount);

								breakdownNames2.add(taxItemUuid);
								cisList.add(nominalAccountUuid);
								categories.add(categoryUuid);

								cisNames.add(cisStatus);

							}

						}
					}
 				}

 			} catch(Exception e){
 				Log.d("InvoiceAddEditActivity", "Error getting on load breakdown records");
 			}
 		}
 		
 		void hideKeyboard() {   
 		    View view = this.getCurrentFocus();
 		    // Does nothing when no view has focus.
 		    if (view != null) {  
 		        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
 		        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
 		    }
 		}



}
