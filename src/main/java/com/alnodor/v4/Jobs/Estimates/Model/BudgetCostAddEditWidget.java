/*
 * Lays out a cost line for a job budget estimate from an inflated layout: supplier and VAT rate
 * spinners, quantity, unit cost and unit price inputs, and read-only total cost, total price and
 * profit margin labels. The constructor inflates the layout and calls initViews, which gives each
 * child a freshly generated id, stores those ids in fields and later finds the views through them.
 * Three text watchers recompute the totals and the profit text whenever quantity, unit cost or
 * unit price changes. The watchers share the running totals in totalCostValue and totalPriceValue.
 */
package com.alnodor.v4.Jobs.Estimates.Model;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnodor.v4.R;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.List;

public class BudgetCostAddEditWidget extends LinearLayout {
	private Context context;
	TextView costCurrencyView;
	String currencyChar;
	int costcurrencyId = 0;
	int pricecurrencyId = 0;
	String profitmarginText = "";
	TextView quantityLabelView;
	EditText quantityEdit;
	int quantityId = 0;
	TextView unitcostLabelView;
	EditText unitCostEdit;
	/**
	 * Running totals shared by the three watchers, so a change to one input can recompute profit
	 * against the other side's last total.
	 */
	double totalCostValue = 0;
	double totalPriceValue = 0;
	int unitCostId = 0;
	TextView unitpriceLabelView;
	EditText unitPriceEdit;
	int unitPriceId = 0;
	TextView invoiceItemCategoryView;
	int invoiceItemCategoryId = 0;
	TextView totalCostView;
	int totalCostId = 0;
	TextView totalPriceView;
	int totalPriceId = 0;
	TextView priceCurrencyView;
	LinearLayout vatrateLayout;
	Spinner vatrateSpinner;
	ArrayAdapter<String> vatrateAdapter;
	ArrayList<String> vatrateNames;
	/**
	 * Rows matching vatrateNames entries from index 1 on; the listeners read row position-1, so
	 * names carry one extra leading entry.
	 */
	List<QueryRow> vatrateRows;
	int vatrateSpinnerId = 0;
	TextView profitmarginView;
	int profitmarginId = 0;
	Spinner supplierSpinner;
	ArrayAdapter<String> supplierAdapter;
	ArrayList<String> supplierNames;
	List<QueryRow> supplierRows;
	int supplierSpinnerId = 0;

	/**
	 * Field initialisers such as listenerEnabled and the watchers run right after super(context),
	 * so they already exist when initViews registers them here.
	 */
	public BudgetCostAddEditWidget(Context context, ArrayList<String> supplierNames, List<QueryRow> supplierRows, ArrayList<String> vatrateNames, List<QueryRow> vatrateRows) {

		super(context);
		this.context = context;
		this.supplierNames = supplierNames;
		this.supplierRows = supplierRows;
		this.vatrateNames = vatrateNames;
		this.vatrateRows = vatrateRows;
		LayoutInflater li;
		li = LayoutInflater.from(context);
		li.inflate(R.layout.budget_cost_addedit_widget, this);
		this.initViews();

	}

	 /**
	  * Does not inflate the layout or call initViews; it only sets horizontal orientation, so the
	  * view fields and ids keep their defaults.
	  */
	 public BudgetCostAddEditWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOrientation(HORIZONTAL);
	}

	/**
	 * Profit is price minus cost; the percentage is 100 minus cost as a share of price. For cost
	 * 75 and price 100, the difference is 25 and the percentage is 100 - 75 = 25, so the text
	 * shows 25 followed by 25 and % in brackets. A zero price or cost gives only the difference,
	 * which keeps the division away from a zero price. The result is also stored in
	 * profitmarginText.
	 */
	public String buildProfitText(double costValue, double priceValue) {

		double difference = priceValue - costValue;
		if (priceValue == 0 || costValue == 0) {
			profitmarginText = String.valueOf(GeneralMethods.roundTo2dp(difference));
		} else {
			profitmarginText = String.valueOf(GeneralMethods.roundTo2dp(difference)) + "(" + String.valueOf(GeneralMethods.roundTo2dp(100 - ((costValue / priceValue) * 100))) + "%)";
		}

		return profitmarginText;

	}

	/**
	 * Has the same body as buildProfitText and also overwrites profitmarginText.
	 */
	public String buildProfitMarginText(double costValue, double priceValue) {

		double difference = priceValue - costValue;
		if (priceValue == 0 || costValue == 0) {
			profitmarginText = String.valueOf(GeneralMethods.roundTo2dp(difference));
		} else {
			profitmarginText = String.valueOf(GeneralMethods.roundTo2dp(difference)) + "(" + String.valueOf(GeneralMethods.roundTo2dp(100 - ((costValue / priceValue) * 100))) + "%)";
		}

		return profitmarginText;

	}

	public void initViews() {
		// The currency prefix later goes in front of every total and the profit label.
		currencyChar = GeneralMethods.getPreferenceString(context, "currencychar");

		supplierSpinner = (Spinner) this.findViewById(R.id.spinnerSupplierView);
		quantityEdit = (EditText) this.findViewById(R.id.quantityValue);
		unitCostEdit = (EditText) this.findViewById(R.id.unitcostValue);
		unitPriceEdit = (EditText) this.findViewById(R.id.unitpriceValue);
		invoiceItemCategoryView = (TextView) this.findViewById(R.id.invoiceItemCategoryView);
		totalPriceView = (TextView) this.findViewById(R.id.totalpriceValue);
		totalCostView = (TextView) this.findViewById(R.id.totalcostValue);
		vatrateSpinner = (Spinner) this.findViewById(R.id.spinnerVatrateView);
		profitmarginView = (TextView) this.findViewById(R.id.profitmarginValue);
		quantityLabelView = (TextView) this.findViewById(R.id.quantityView);
		unitcostLabelView = (TextView) this.findViewById(R.id.unitcostView);
		unitpriceLabelView = (TextView) this.findViewById(R.id.unitpriceView);
		vatrateLayout = (LinearLayout) this.findViewById(R.id.vatrateLayout);
		costCurrencyView = (TextView) this.findViewById(R.id.costCurrencyview);
		priceCurrencyView = (TextView) this.findViewById(R.id.priceCurrencyview);

		// listenerEnabled is true by its initialiser, so the watchers are attached on
		// construction.
		if (listenerEnabled == true) {
			unitCostEdit.addTextChangedListener(unitCostWatcher);
			unitPriceEdit.addTextChangedListener(unitPriceWatcher);
			quantityEdit.addTextChangedListener(quantityWatcher);
		}

		// Each numeric input passes through GeneralMethods.NumberInputFilter with the arguments 11
		// and 2.
		unitCostEdit.setFilters(new InputFilter[] { new GeneralMethods.NumberInputFilter(11, 2) });
		unitPriceEdit.setFilters(new InputFilter[] { new GeneralMethods.NumberInputFilter(11, 2) });
		quantityEdit.setFilters(new InputFilter[] { new GeneralMethods.NumberInputFilter(11, 2) });
		// Fresh ids keep several widgets inside one parent from sharing the layout's XML ids. Each
		// id must be stored before the matching setId call below, and the getters find views
		// through these stored ids.
		this.setSupplierSpinner_id(View.generateViewId());
		// The VAT spinner takes its id from GeneralMethods.nextRequestId rather than
		// View.generateViewId.
		this.setVatrateSpinner_id(GeneralMethods.nextRequestId());
		this.setQuantity_id(View.generateViewId());
		this.setUnitCost_id(View.generateViewId());
		this.setUnitPrice_id(View.generateViewId());
		this.setInvoiceItemCategory_id(View.generateViewId());
		this.setTotalCost_id(View.generateViewId());
		this.setTotalPrice_id(View.generateViewId());
		this.setProfitmargin_id(View.generateViewId());
		this.setCostcurrency_id(View.generateViewId());
		this.setPricecurrency_id(View.generateViewId());
		this.costCurrencyView.setText(this.currencyChar);
		this.priceCurrencyView.setText(this.currencyChar);

		supplierSpinner.setId(getSupplierSpinner_id());
		vatrateSpinner.setId(getVatrateSpinner_id());
		quantityEdit.setId(getQuantity_id());
		unitCostEdit.setId(getUnitCost_id());
		unitPriceEdit.setId(getUnitPrice_id());
		invoiceItemCategoryView.setId(getInvoiceItemCategory_id());
		totalCostView.setId(getTotalCost_id());
		totalPriceView.setId(getTotalPrice_id());
		profitmarginView.setId(getProfitmargin_id());
		costCurrencyView.setId(getCostcurrency_id());
		priceCurrencyView.setId(getPricecurrency_id());

		// The spinners are set up only after their ids are assigned.
		setupSupplierSpinner();

		// Without a company tax number, the whole VAT row is hidden and its spinner never gets an
		// adapter or listener.
		if (DBHelper.hasCompanyTaxNumber() == true) {
			setupVatrateSpinner();
		} else {
			vatrateLayout.setVisibility(View.GONE);
		}

	}

	public int getCostcurrency_id() {
		return costcurrencyId;
	}

	public int getInvoiceItemCategory_id() {
		return invoiceItemCategoryId;
	}

	public int getPricecurrency_id() {
		return pricecurrencyId;
	}

	/**
	 * Drops the first character, which is the currency prefix that setProfitmarginView adds, and
	 * anything from '(' on. With a one-character prefix, "£25.0(25.0%)" gives "25.0". Text that is
	 * too short makes substring throw, and that case returns "".
	 */
	public String getProfitmarginValue() {

		int id = getProfitmargin_id();
		View v = this.findViewById(id);
		if (v instanceof TextView) {
			try {
				String valueText = ((TextView) v).getText().toString();
				int bracketPos = valueText.indexOf('(');
				if (bracketPos == -1) {
					bracketPos = valueText.length();
				}
				return valueText.substring(1, bracketPos);
			} catch (Exception e) {
				return "";
			}
		}
		return "";

	}

	public int getProfitmargin_id() {
		return profitmarginId;
	}

	/**
	 * Empty or non-numeric text makes the parse throw, and the method returns 0.
	 */
	public double getQuantityValue() {
		int id = getQuantity_id();
		View v = this.findViewById(id);
		if (v instanceof EditText) {
			try {

				return Double.parseDouble(((EditText) v).getText().toString());
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}

	public int getQuantity_id() {
		return quantityId;
	}

	public int getSupplierSpinner_id() {
		return supplierSpinnerId;
	}

	/**
	 * Position 0 is the leading entry with no row. There, get(-1) throws and the method returns
	 * "". Any other position reads the "uuid" property of row pos-1.
	 */
	public String getSupplierUUID() {
		int id = getSupplierSpinner_id();
		View v = this.findViewById(id);
		if (v instanceof Spinner) {
			try {

				int pos = ((Spinner) v).getSelectedItemPosition();
				QueryRow selectedSupplierRow = supplierRows.get(pos-1);
				return (String) selectedSupplierRow.getDocument().getProperties().get("uuid");

			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	public int getTotalCost_id() {
		return totalCostId;
	}

	public int getTotalPrice_id() {
		return totalPriceId;
	}

	/**
	 * Parsed as float, unlike the double quantity, so the quantity watcher computes totals in
	 * float precision.
	 */
	public float getUnitCostValue() {
		int id = getUnitCost_id();
		View v = this.findViewById(id);
		if (v instanceof EditText) {
			try {

				return Float.parseFloat(((EditText) v).getText().toString());
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}

	public int getUnitCost_id() {
		return unitCostId;
	}

	public float getUnitPriceValue() {
		int id = getUnitPrice_id();
		View v = this.findViewById(id);
		if (v instanceof EditText) {
			try {

				return Float.parseFloat(((EditText) v).getText().toString());
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}

	public int getUnitPrice_id() {
		return unitPriceId;
	}

	public int getVatrateSpinner_id() {
		return vatrateSpinnerId;
	}

	/**
	 * Selection labels have the form "<number> %". Stripping " %" turns "5.0 %" into 5.0. No
	 * selection makes getSelectedItem null, and the method returns 0.
	 */
	public double getVatrateValue() {
		int id = getVatrateSpinner_id();
		View v = this.findViewById(id);
		double vatrate;
		if (v instanceof Spinner) {
			try {
				String vatrateName = ((Spinner) v).getSelectedItem().toString().trim();
				vatrate = Double.parseDouble(vatrateName.replace(" %", ""));
				return vatrate;

			} catch (Exception e) {
				return 0;
			}
		}
		return 0;

	}

	public void setCostcurrency_id(int costcurrencyId) {
		this.costcurrencyId = costcurrencyId;
	}

	public void setInvoiceItemCategoryView(String category) {

		int id = getInvoiceItemCategory_id();
		View v = this.findViewById(id);
		if (v instanceof TextView) {
			((TextView) v).setText(category);
		}

	}

	public void setInvoiceItemCategory_id(int invoiceItemCategoryId) {
		this.invoiceItemCategoryId = invoiceItemCategoryId;
	}

	public void setPricecurrency_id(int pricecurrencyId) {
		this.pricecurrencyId = pricecurrencyId;
	}

	/**
	 * The stored text is the currency prefix plus the given value; getProfitmarginValue relies on
	 * that prefix being the first character.
	 */
	public void setProfitmarginView(String profitmarginValue) {

		try {
			int id = getProfitmargin_id();
			View v = this.findViewById(id);
			if (v instanceof TextView) {
				((TextView) v).setText(currencyChar + profitmarginValue);
			}
		} catch (Exception e) {
			Log.d("EditBudgetCostForm", "Error while getting profitmargin Value from database");
		}

	}

	public void setProfitmargin_id(int profitmarginId) {
		this.profitmarginId = profitmarginId;
	}

	/**
	 * A zero only sets the hint and leaves any existing text untouched. Setting real text fires
	 * quantityWatcher, which refreshes the totals.
	 */
	public void setQuantityView(double quantity) {

		try {
			int id = getQuantity_id();
			View v = this.findViewById(id);
			if (v instanceof EditText) {
				if (quantity == 0) {
					((EditText) v).setHint("0.0");
				} else {
					((EditText) v).setText(String.valueOf(GeneralMethods.roundTo2dp(quantity)));
				}
			}
		} catch (Exception e) {
			Log.d("EditBudgetCostForm", "Error while getting qunatity value from database");
		}

	}

	public void setQuantity_id(int quantityId) {
		this.quantityId = quantityId;
	}

	/**
	 * An unknown name selects position 0. If no supplier names were supplied, the spinner has no
	 * adapter, and the resulting exception is caught and logged.
	 */
	public void setSupplierSpinnerSelection(String supplierName) {
		int id = getSupplierSpinner_id();
		View v = this.findViewById(id);
		ArrayAdapter adapter = null;
		if (v instanceof Spinner) {

			adapter = (ArrayAdapter) ((Spinner) v).getAdapter();
		}
		try {

			int spinnerPosition = adapter.getPosition(supplierName);
			if (spinnerPosition == -1) {
				this.supplierSpinner.setSelection(0);
			} else {
				this.supplierSpinner.setSelection(spinnerPosition);
			}

		} catch (Exception e) {
			Log.d("EditBudgetCostForm", "Error while getting values from database");
		}
	}

	public void setSupplierSpinner_id(int supplierSpinnerId) {
		this.supplierSpinnerId = supplierSpinnerId;
	}

	/**
	 * The total is shown rounded by GeneralMethods.roundTo2dp, with the currency prefix in front.
	 */
	public void setTotalCostView(double totalCost) {
		int id = getTotalCost_id();
		View v = this.findViewById(id);
		if (v instanceof TextView) {
			((TextView) v).setText(currencyChar + String.valueOf(GeneralMethods.roundTo2dp(totalCost)));
		}
	}

	public void setTotalCost_id(int totalCostId) {
		this.totalCostId = totalCostId;
	}

	public void setTotalPriceView(double totalPrice) {
		int id = getTotalPrice_id();
		View v = this.findViewById(id);
		if (v instanceof TextView) {
			((TextView) v).setText(currencyChar + String.valueOf(GeneralMethods.roundTo2dp(totalPrice)));
		}
	}

	public void setTotalPrice_id(int totalPriceId) {
		this.totalPriceId = totalPriceId;
	}

	/**
	 * As with quantity, a zero only sets the hint, while a non-zero value sets text and so
	 * triggers unitCostWatcher.
	 */
	public void setUnitCostView(double unitCost) {

		try {
			int id = getUnitCost_id();
			View v = this.findViewById(id);
			if (v instanceof EditText) {
				if (unitCost == 0) {
					((EditText) v).setHint("0.0");
				} else {
					((EditText) v).setText(String.valueOf(GeneralMethods.roundTo2dp(unitCost)));
				}
			}
		} catch (Exception e) {
			Log.d("EditBudgetCostForm", "Error while getting unitcost Value from database");
		}

	}

	public void setUnitCost_id(int unitCostId) {
		this.unitCostId = unitCostId;
	}

	/**
	 * A non-zero value sets text and triggers unitPriceWatcher, which recomputes the total price
	 * from the current quantity.
	 */
	public void setUnitPriceView(double unitPrice) {
		try {
			int id = getUnitPrice_id();
			View v = this.findViewById(id);
			if (v instanceof EditText) {
				if (unitPrice == 0) {
					((EditText) v).setHint("0.0");
				} else {
					((EditText) v).setText(String.valueOf(GeneralMethods.roundTo2dp(unitPrice)));
				}
			}
		} catch (Exception e) {
			Log.d("EditBudgetCostForm", "Error while getting unitprice Value from database");
		}
	}

	public void setUnitPrice_id(int unitPriceId) {
		this.unitPriceId = unitPriceId;
	}

	public void setVatrateSpinner_id(int vatrateSpinnerId) {
		this.vatrateSpinnerId = vatrateSpinnerId;
	}

	/**
	 * The lookup label is built as vatrate + " %", so 5.0 looks for "5.0 %". If that label is
	 * missing, the entry for the rounded 20.0 is selected instead; if that is missing too,
	 * getPosition gives -1.
	 */
	public void setVatrateView(double vatrate) {
		int id = getVatrateSpinner_id();
		View v = this.findViewById(id);
		ArrayAdapter adapter = null;
		if (v instanceof Spinner) {
			adapter = (ArrayAdapter) ((Spinner) v).getAdapter();
		}
		try {

			int spinnerPosition = adapter.getPosition(vatrate + " %");
			if (spinnerPosition == -1) {
				this.vatrateSpinner.setSelection(adapter.getPosition(GeneralMethods.roundTo2dp(20.0) + " %"));
			} else {
				this.vatrateSpinner.setSelection(spinnerPosition);
			}

		} catch (Exception e) {
			Log.d("EditBudgetCostForm", "Error while getting values from database");
		}
	}

	/**
	 * While this is false, each watcher sets its matching changed flag before recomputing.
	 */
	boolean listenerEnabled = true;
	/**
	 * Only setupVatrateSpinner clears this. Since setupSupplierSpinner runs first, both spinners
	 * get their adapters on the first initViews.
	 */
	boolean firstLoad = true; // Keeps track of first time it was set up.

	private void setupVatrateSpinner() {

		if (firstLoad) {

			// An empty name list leaves the spinner without an adapter, and setVatrateView then
			// fails inside its catch.
			if (vatrateNames.size() >= 1) {
				vatrateAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, vatrateNames);
				vatrateAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
				vatrateSpinner.setAdapter(vatrateAdapter);

				// The initial selection is the entry labelled with the rounded 20.0.
				vatrateSpinner.setSelection(vatrateAdapter.getPosition(GeneralMethods.roundTo2dp(20.0) + " %"));

			}
		}
		firstLoad = false;
		vatrateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the leading entry that has no matching row.
				if (position != 0) {

					QueryRow selectedVatrateRow = vatrateRows.get(position-1);
					String uuid = (String) selectedVatrateRow.getDocument().getProperties().get("uuid");
					
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	
	}
	
	private void setupSupplierSpinner() {

		if (firstLoad) {

			// As with the VAT spinner, an empty list leaves no adapter, so
			// setSupplierSpinnerSelection then logs instead of selecting.
			if (supplierNames.size() >= 1) {
				supplierAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, supplierNames);
				supplierAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
				supplierSpinner.setAdapter(supplierAdapter);


			}
		}
		supplierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 has no row, so only later positions map to supplierRows[position-1].
				if (position != 0) {

					QueryRow selectedSupplierRow = supplierRows.get(position-1);
					String uuid = (String) selectedSupplierRow.getDocument().getProperties().get("uuid");
					
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	
	}

	/**
	 * Set by the watchers only while listenerEnabled is false; nothing in this class clears them.
	 */
	boolean quantityChanged = false;
	boolean unitCostChanged = false;
	boolean unitPriceChanged = false;

	/**
	 * Recomputes only the cost side. The new unit cost times the current quantity becomes
	 * totalCostValue, and the profit uses the last totalPriceValue. For unit cost 7.5, quantity 10
	 * and price total 100, the total cost is 75 and the profit is 25.
	 */
	TextWatcher unitCostWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			if (listenerEnabled == false) {
				unitCostChanged = true;
			}

			try {
				double quantity = getQuantityValue();

				// Empty text zeroes totalCostValue and recomputes the profit text.
				if (!charSequence.toString().equals("")) {
					double unitCost = Double.parseDouble(charSequence.toString());
					totalCostValue = unitCost * quantity;
					setTotalCostView(totalCostValue);

					String profitmargin = buildProfitText(totalCostValue, totalPriceValue);
					setProfitmarginView(profitmargin);
				} else {
					totalCostValue = 0;
					setTotalCostView(0);
					setProfitmarginView(buildProfitText(totalCostValue, totalPriceValue));
				}

			} catch (Exception e) {
				// A parse failure such as a lone "." zeroes only the displayed total;
				// totalCostValue and the profit label keep their earlier values.
				setTotalCostView(0);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable edit) {

		}
	};

	/**
	 * Recomputes both sides from the new quantity and the unit values read back from the other
	 * inputs. For quantity 4, unit cost 10 and unit price 15, the cost is 40, the price is 60 and
	 * the profit is 20.
	 */
	TextWatcher quantityWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			if (listenerEnabled == false) {
				quantityChanged = true;
			}

			try {
				float unitCost = getUnitCostValue();
				float unitPrice = getUnitPriceValue();
				String quantityStr;
				try {
					quantityStr = charSequence.toString();

				} catch (Exception e) {
					Log.d("BudgetcostAddEditWidget", "Error getting on quntity value update");
					// charSequence.toString() is not expected to throw, but if it did, quantity
					// falls back to "0".
					quantityStr = "0";
				}

				if (!quantityStr.equals("")) {
					// Float.valueOf throws on text like ".", and the outer catch then shows zero
					// totals and a "0" profit.
					totalCostValue = Float.valueOf(quantityStr) * unitCost;
					totalPriceValue = Float.valueOf(quantityStr) * unitPrice;
					setTotalCostView(totalCostValue);
					setTotalPriceView(totalPriceValue);

					String profitmargin = buildProfitText(totalCostValue, totalPriceValue);
					setProfitmarginView(profitmargin);
				} else {
					totalCostValue = 0;
					totalPriceValue = 0;
					setTotalCostView(0);
					setTotalPriceView(0);

					// Empty quantity sets the profit label to the bare "0" rather than building it
					// through buildProfitText.
					setProfitmarginView("0");
				}
			} catch (Exception e) {
				setTotalCostView(0);
				setTotalPriceView(0);

				setProfitmarginView("0");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable edit) {

		}
	};

	/**
	 * Mirrors unitCostWatcher for the price side: the new unit price times the current quantity
	 * becomes totalPriceValue, and the profit uses the last totalCostValue.
	 */
	TextWatcher unitPriceWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			if (listenerEnabled == false) {
				unitPriceChanged = true;
			}

			try {
				double quantity = getQuantityValue();

				// Empty text zeroes totalPriceValue and recomputes the profit text.
				if (!charSequence.toString().equals("")) {
					totalPriceValue = Double.parseDouble(charSequence.toString()) * quantity;
					setTotalPriceView(totalPriceValue);

					String profitmargin = buildProfitText(totalCostValue, totalPriceValue);

					setProfitmarginView(profitmargin);
					// Reads the shown profit back through getProfitmarginValue, without the prefix
					// and percentage.
					String profitmarginValue = getProfitmarginValue();
				} else {
					totalPriceValue = 0;
					setTotalPriceView(0);
					setProfitmarginView(buildProfitText(totalCostValue, totalPriceValue));
				}
			} catch (Exception e) {
				// A parse failure zeroes only the displayed total price; totalPriceValue and the
				// profit label are left unchanged.
				setTotalPriceView(0);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable edit) {

		}
	};

}
