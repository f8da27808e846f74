/*
 * Builds one editable telephone row: a country spinner whose choice fills the code box's hint, a
 * telephone type spinner, a number box and a delete button, all inflated from one layout. The two
 * data constructors store their inputs, collect the distinct type names, inflate, then call
 * initViews, which sets up both spinners, gives the fields fresh view ids and picks a delete flag
 * unused by sibling rows in parentLayout. The delete button's tag carries that flag; removeWidget
 * removes the sibling holding it and posts a ContactTelephoneOptionEvent.
 * ResourceHelper.countriesAdapter must be created before a row is built, because the country
 * spinner takes it as its adapter.
 */
package com.alnodor.v4.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.ContactTelephoneOptionEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PhoneAddEditWidget extends LinearLayout {
    Button deleteButton;
    EditText phoneNumberEdit;
    EditText countryCodeEdit;
    Spinner telephoneTypeSpinner;
    Spinner countrySpinner;
    ArrayAdapter telephoneTypeAdapter;
    /**
     * Distinct descriptions in first-seen order; the type spinner shows these, so a spinner
     * position indexes this list, not telephoneTypeData.
     */
    LinkedList telephoneTypeNames;
    /**
     * Each item is cast to Map<String, String> and read by the key held in the
     * telephonetype_description string resource, and by "telephonetype_uuid" and "uuid".
     */
    LinkedList telephoneTypeData;
    private Context context;
    /**
     * Values from the last successful read of each view; the getters return them again when they
     * cannot find their view by id.
     */
    private String selectedTelephoneType;
    private int selectedTelephoneTypeIndex;
    private String lastPhoneNumber;
    private String lastCountryCode;
    /**
     * True while the selected country's code is "+001", which is shown as "+1" but reported as
     * "+001" by getCountryCode.
     */
    public  boolean plusOneSelected = false;
    /**
     * Filled from View.generateViewId in initViews; before that they are 0.
     */
    int phonenumberId = 0;
    int countrycodeId = 0;
    int telephontypeId = 0;
    /**
     * Not a view id but the row's delete key, which removeWidget matches against the delete
     * button's tag.
     */
    int deleteFlagId = 0;
    /**
     * Set by phoneNumberWatcher on any edit, including setText from setPhoneNumber; it is private
     * and nothing in this class resets it.
     */
    private boolean phoneNumberChanged = false;
    boolean isNewEntry = false;
    private String defaultTelephoneType = "";
    /**
     * Starts at 0 or at the position given to the second constructor; setupTelephoneTypeSpinner
     * overwrites it with the default name's adapter position, which is -1 when the name is absent.
     */
    int telephoneTypePosition;
    List<PhoneAddEditWidget> phoneWidgets;
    Integer childIndex = 1;
    LinearLayout parentLayout;
    Boolean showDeleteButton = false;

    TextWatcher phoneNumberWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phoneNumberChanged = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Does nothing on selection; the chosen type is read on demand by getTelephoneTypeSelected and
     * getTelephoneTypeSelectedIndex.
     */
    AdapterView.OnItemSelectedListener telephoneTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * The selected country's code goes into the code box as a hint, not as text, and
     * getCountryCode reads it back from there.
     */
    AdapterView.OnItemSelectedListener countryCodeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Re-read from resources on every selection; ResourceHelper builds the shared
            // countries adapter from this same array.
            final String[] countries = context.getResources().getStringArray(R.array.CountryCodes);

            countryCodeEdit.setHint(GeneralMethods.getCountryCodeAt(position, countries));

            // Example: a country whose code is "+001" shows the hint "+1" and sets
            // plusOneSelected, so getCountryCode still returns "+001"; any other selection clears
            // the flag.
            if(countryCodeEdit.getHint().toString().trim().equals("+001")) {
                countryCodeEdit.setHint("+1");
                plusOneSelected = true;
            }
            else {
                plusOneSelected = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Takes the default telephone type by name; this is the only constructor that sets
     * showDeleteButton.
     */
    public PhoneAddEditWidget(Context context, LinkedList telephoneTypeData, String defaultTelephoneType, boolean isNewEntry, List<PhoneAddEditWidget> phoneWidgets, LinearLayout parentLayout, Boolean showDeleteButton, Integer childIndex) {
        super(context);
        this.context = context;
        this.telephoneTypeData = telephoneTypeData;
        this.defaultTelephoneType = defaultTelephoneType;
        this.isNewEntry = isNewEntry;
        this.phoneWidgets = phoneWidgets;
        this.parentLayout = parentLayout;
        this.showDeleteButton = showDeleteButton;
        this.childIndex  = childIndex;
        // Must run before inflating and initViews, because setupTelephoneTypeSpinner builds its
        // adapter from telephoneTypeNames.
        buildTelephoneTypes();
        // Inflating into this makes the layout's views children of the row, so initViews can find
        // them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.phonewidget, this);
        initViews();
    }

    /**
     * An existing entry jumps to the stored default country code; a new entry keeps the shared
     * adapter's initial selection. Each selection runs countryCodeListener, which fills the code
     * hint.
     */
    private void setupCountrySpinner() {
        if (countrySpinner != null) {
            countrySpinner.setAdapter(ResourceHelper.countriesAdapter);
            countrySpinner.setOnItemSelectedListener(countryCodeListener);
            if (!isNewEntry)
                setDefaultCodeSpinnerSelection();
        }
    }

    /**
     * Returns the first map whose description equals typeName: its "telephonetype_uuid", or its
     * "uuid" when that is null or empty after DBHelper.nullToEmpty; "" when no description
     * matches.
     */
    public String getTelephoneTypeUuid(String typeName){
        for(int i = 0; i < telephoneTypeData.size(); i ++){
            Map<String, String> telephoneTypeMap = (Map<String, String>) telephoneTypeData.get(i);
            if(telephoneTypeMap.get(context.getString(R.string.telephonetype_description)).equals(typeName)){
                String telephonetype_uuid = telephoneTypeMap.get("telephonetype_uuid");
                if (DBHelper.nullToEmpty(telephonetype_uuid).equalsIgnoreCase("")){
                    return telephoneTypeMap.get("uuid");
                }
                return telephonetype_uuid;
            }
        }
        return "";
    }

    public boolean isPhoneNumberChanged() {
        return phoneNumberChanged;
    }

    public void initViews() {
        countrySpinner = (Spinner) findViewById(R.id.country_spinner);
        // Found before the spinner is set up: selecting the default country sets this box's hint.
        countryCodeEdit = (EditText) findViewById(R.id.country_code);
        setupCountrySpinner();
        // The ids are generated further down, so during this setup the id-based
        // setTelephoneTypeSelectedIndex looks up id 0; the direct setSelection on the
        // telephoneTypeSpinner field is what picks the type.
        telephoneTypeSpinner = (Spinner) findViewById(R.id.telephone_type_spinner);
        setupTelephoneTypeSpinner();
        phoneNumberEdit = (EditText) findViewById(R.id.phone_number);
        // Attached after the spinners are set up; from here on any text change, including
        // setPhoneNumber, marks the number changed.
        phoneNumberEdit.addTextChangedListener(phoneNumberWatcher);
        deleteButton = (Button) findViewById(R.id.deleteButton);
        // lastIndex starts as the number of children already in parentLayout, which is the position
        // this row takes if it is appended, and moves past any flag an existing row still holds.
        // It becomes both the delete button's tag and deleteFlagId. With no parent it stays 0.
        Integer lastIndex = 0;
        if (this.parentLayout != null) {
            lastIndex = this.parentLayout.getChildCount();
            while (isDeleteFlagUsed(lastIndex)) {
                lastIndex++;
            }
        }

        try {
            // The button starts hidden and is shown only when parentLayout already has children,
            // so the first row keeps it hidden; any exception in this block is swallowed and the
            // remaining steps in it are skipped.
            deleteButton.setVisibility(View.INVISIBLE);

            if (this.showDeleteButton)  {
                // With showDeleteButton set, a non-zero flag is written to the tag even while the
                // button stays hidden.
                if (lastIndex != 0) {
                    deleteButton.setTag(lastIndex);
                }
            }

            // Example: rows with flags 0 and 2 are present; lastIndex starts at 2, skips the used
            // 2, and this row's button is shown with tag 3.
            if (this.parentLayout != null) {
                if (this.parentLayout.getChildCount() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setTag(lastIndex);
                }
            }
        } catch (Exception ex) {}

        // Each field gets a fresh id, and the getters and setters below find their views through
        // these ids instead of the layout's fixed ones.
        setPhonenumber_id(View.generateViewId());
        setCountrycode_id(View.generateViewId());
        setTelephontype_id(View.generateViewId());
        phoneNumberEdit.setId(getPhonenumber_id());
        countryCodeEdit.setId(getCountrycode_id());
        telephoneTypeSpinner.setId(getTelephontype_id());
        // Set from the same lastIndex as the tag, so whenever the button is visible a click on it
        // matches this row's own flag.
        setDeleteFlag_id(lastIndex);

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // GeneralMethods.toInteger turns the Object tag back into the flag passed to
                // removeWidget.
                Integer theindex = GeneralMethods.toInteger(view.getTag());
                removeWidget(theindex);
            }
        });

    }

    /**
     * Needs a non-null parentLayout, which initViews checks before calling; only
     * PhoneAddEditWidget children are compared.
     */
    private boolean isDeleteFlagUsed(int flag) {
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            View child = parentLayout.getChildAt(i);
            if (child instanceof PhoneAddEditWidget && ((PhoneAddEditWidget) child).getDeleteFlag_id() == flag) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches from child index 1, so the first child is never removed. Each checked child is cast
     * to PhoneAddEditWidget, and any exception ends the search silently; at most one row, the
     * first whose flag equals theindex, is removed.
     */
    public void removeWidget(Integer theindex ) {
        try {
            for (Integer i = 1; i < parentLayout.getChildCount(); i++) {
                PhoneAddEditWidget theWidget = (PhoneAddEditWidget) parentLayout.getChildAt(i);
                int deleteFlag_id = theWidget.getDeleteFlag_id();
                if (deleteFlag_id == theindex) {
                    parentLayout.removeView(parentLayout.getChildAt(i));
                    // The index i posted is the position the row had before it was removed.
                    AndroidBusProvider.getInstance().post(new ContactTelephoneOptionEvent(parentLayout, i));
                    break;
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Reads the hint, since the country listener writes the code there, then swaps in "+001" when
     * the "+1" case is active.
     */
    public String getCountryCode() {
        View codeView = findViewById(getCountrycode_id());
        try {
            if(codeView instanceof EditText) {
                lastCountryCode = ((EditText)codeView).getHint().toString();
                if (plusOneSelected) {
                    lastCountryCode = "+001";
                }
            }
            // When the code view is not found, the last value read is returned (null before any
            // read); an exception, such as a missing hint, gives "".
            return lastCountryCode;
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    public int getCountrycode_id() {
        return countrycodeId;
    }

    public int getDeleteFlag_id() {
        return deleteFlagId;
    }

    /**
     * Reads the number box through its generated id and caches the text; returns "" when the view
     * cannot be found.
     */
    public String getPhoneNumber() {
        View phoneNumberView = findViewById(getPhonenumber_id());
        if(phoneNumberView instanceof EditText) {
            lastPhoneNumber = ((EditText)phoneNumberView).getText().toString();
            return lastPhoneNumber;
        }
        else
            return "";
    }

    public int getPhonenumber_id() {
        return phonenumberId;
    }

    /**
     * Returns the selected item's text, or the last value read (null before any) when the spinner
     * cannot be found.
     */
    public String getTelephoneTypeSelected() {
        View telephoneTypeView = findViewById(getTelephontype_id());
        if(telephoneTypeView instanceof Spinner) {
            selectedTelephoneType = ((Spinner)telephoneTypeView).getSelectedItem().toString();
        }
        return selectedTelephoneType;
    }

    /**
     * Same lookup as getTelephoneTypeSelected; the fallback starts at 0.
     */
    public int getTelephoneTypeSelectedIndex() {
        View telephoneTypeView = findViewById(getTelephontype_id());
        if(telephoneTypeView instanceof Spinner) {
            selectedTelephoneTypeIndex = ((Spinner)telephoneTypeView).getSelectedItemPosition();
        }
        return selectedTelephoneTypeIndex;
    }

    public int getTelephontype_id() {
        return telephontypeId;
    }

    /**
     * Keeps each description once. Example: descriptions Home, Mobile, Home give names Home,
     * Mobile, so after a duplicate a name index no longer matches the index in telephoneTypeData.
     */
    void buildTelephoneTypes() {
        telephoneTypeNames = new LinkedList<>();
        for(int i = 0; i < telephoneTypeData.size(); i ++){
            Map<String, String> telephoneTypeMap = (Map<String, String>) telephoneTypeData.get(i);
            if(!telephoneTypeNames.contains(telephoneTypeMap.get(context.getString(R.string.telephonetype_description)))) {
                telephoneTypeNames.add(telephoneTypeMap.get(context.getString(R.string.telephonetype_description)));
            }
        }
    }

    /**
     * Selects the adapter item equal to code; an unknown code falls back to the fixed position
     * 190. Either way countryCodeListener then resets the hint and plusOneSelected.
     */
    public void setCodeSpinnerSelection(String code) {
        int countryPosition = ResourceHelper.countriesAdapter.getPosition(code);
        if (countryPosition == -1) {
            countrySpinner.setSelection(190);
        }
        else {
            countrySpinner.setSelection(countryPosition);
        }
    }

    public void setCountrycode_id(int countrycode_id) {
        this.countrycodeId = countrycode_id;
    }

    public void setDefaultCodeSpinnerSelection() {
        // The stored default code is prefixed with "+" before the lookup, with the same fallback
        // to position 190.
        String coderName = "+" + DBHelper.getDefaultCountrycode();
        int countryPosition = ResourceHelper.countriesAdapter.getPosition(coderName);
        if (countryPosition == -1) {
            countrySpinner.setSelection(190);
        }
        else {
            countrySpinner.setSelection(countryPosition);
        }
    }

    public void setDeleteFlag_id(int deleteFlag_id) {
        this.deleteFlagId = deleteFlag_id;
    }

    /**
     * setText fires phoneNumberWatcher, so loading a number this way also marks it changed.
     */
    public void setPhoneNumber(String _phoneNumber) {
        View phoneNumberView = findViewById(getPhonenumber_id());
        if(phoneNumberView instanceof EditText) {
            ((EditText)phoneNumberView).setText(_phoneNumber);
        }
    }

    public void setPhonenumber_id(int phonenumber_id) {
        this.phonenumberId = phonenumber_id;
    }

    public void setTelephoneTypeSelectedIndex(int telephoneTypeSelectedIndex) {
        View telephoneTypeView = findViewById(getTelephontype_id());
        if(telephoneTypeView instanceof Spinner) {
            ((Spinner)telephoneTypeView).setSelection(telephoneTypeSelectedIndex);
        }
    }

    public void setTelephontype_id(int telephontype_id) {
        this.telephontypeId = telephontype_id;
    }

    /**
     * Lists telephoneTypeNames with a bold item layout. The starting position comes from the
     * default name when one is given, otherwise from telephoneTypePosition as it already stood.
     */
    public void setupTelephoneTypeSpinner() {
        telephoneTypeAdapter = new ArrayAdapter<String>(context, R.layout.spinner_boldtextview,
                telephoneTypeNames);
        telephoneTypeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        telephoneTypeSpinner.setAdapter(telephoneTypeAdapter);
        telephoneTypeSpinner.setOnItemSelectedListener(telephoneTypeListener);

        if(!DBHelper.nullToEmpty(defaultTelephoneType).equals("")) {
            ArrayAdapter myAdapter = (ArrayAdapter) telephoneTypeSpinner.getAdapter();
                if(myAdapter != null) {
                    telephoneTypePosition = myAdapter.getPosition(defaultTelephoneType);
                }
            }

            // A default name missing from the list gives -1, which selects the first type.
            if (telephoneTypePosition == -1) {
                telephoneTypeSpinner.setSelection(0);
                setTelephoneTypeSelectedIndex(0);
            } else {
                // For existing entries given by position, the position moves one further on and wraps
                // to 0 when it passes the end. Example: with 3 names, position 2 becomes 3, so 0 is selected.
                if (!isNewEntry && DBHelper.nullToEmpty(defaultTelephoneType).equals(""))
                    telephoneTypePosition += 1;
                if (telephoneTypePosition == telephoneTypeNames.size()) {
                    telephoneTypeSpinner.setSelection(0);
                    setTelephoneTypeSelectedIndex(0);
                }
                else {
                    // A new entry uses the position unchanged; for example, position 1 selects the
                    // second name.
                    telephoneTypeSpinner.setSelection(telephoneTypePosition);
                    setTelephoneTypeSelectedIndex(telephoneTypePosition);
                }
            }

    }

    /**
     * Takes the type as a position; showDeleteButton keeps its false default, so only the parent's
     * child count decides the button's tag and visibility.
     */
    public PhoneAddEditWidget(Context context, LinkedList telephoneTypeData, int telephoneTypePosition, boolean isNewEntry, List<PhoneAddEditWidget> phoneWidgets,LinearLayout parentLayout, Integer childIndex) {
        super(context);
        this.context = context;
        this.telephoneTypeData = telephoneTypeData;
        this.telephoneTypePosition = telephoneTypePosition;
        this.isNewEntry = isNewEntry;
        this.phoneWidgets = phoneWidgets;
        this.parentLayout = parentLayout;
        this.childIndex  = childIndex;
        buildTelephoneTypes();
        LayoutInflater.from(context).inflate(R.layout.phonewidget, this);
        initViews();
    }

    /**
     * Only sets the orientation: nothing is inflated and no data or views are set up, so the
     * getters find no views.
     */
    public PhoneAddEditWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    public PhoneAddEditWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
