/*
 * Shows a supplier's summary card (name, address, VAT number, credit days, landline and email),
 * filled by two Couchbase Lite live queries that start once the view exists. The contact query,
 * keyed on the supplier uuid, supplies name, contact uuid, phone and email. The supplier query is
 * scanned for the row whose uuid matches, and that row supplies address, VAT and credit terms.
 * Both listeners write the same fields on the UI thread and then render them through updateDisplay
 * or direct setText calls. If no contact rows arrive, the search item passed at creation supplies
 * name and address instead, and taps on the card, edit, email and phone views are each gated by a
 * permission check.
 */
package com.alnodor.v4.Suppliers.Fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alnodor.v4.App;
import com.alnodor.v4.Customer.Model.CustomerDetails;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.SupplierViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Fragments.NewSupplierForm;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Model.SupplierSearchItem;
import com.alnodor.v4.Suppliers.Activities.SupplierDetailsActivity;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.RecentlyViewed;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fields below are the state shared by both query listeners, the click handler and
 * updateDisplay. None is reset between change events, so a value from an earlier event stays in
 * place when a later event lacks that key.
 */
public class SupplierViewFragment extends BindViewFragment {

    /**
     * address2View to postcodeView, like landlineLayout, emailView, telephoneView and editIcon,
     * are looked up only on tablets and stay null on phones; every use of them sits behind
     * GeneralMethods.isTablet.
     */
    TextView nameView, address1View, address2View, address3View,
            townView,countyView, postcodeView, vatView, creditView;
    String supplierType,  type;
    String name, addressLine1 = "", addressLine2 = "", addressLine3 = "", town, county, postcode, vatNumber;
    String termsId;
    String supplierUuid, contactUuid;
    /**
     * Starts empty so the phone tap handler can call equals on it and the tablet display can
     * concatenate it before any contact row has been read.
     */
    String telephone = "";
    /**
     * dialNumber holds the country prefix in "+code" form: countrycode "44" gives "+44", and "001"
     * is first rewritten to "1" and then becomes "+1".
     */
    String phoneCountryCode, dialNumber = "";
    String email;
    /**
     * Zero means no credit terms have been read, and updateDisplay then leaves the credit view's
     * text as it is.
     */
    int numberOfDays = 0;
    LinearLayout landlineLayout;
    CardView cardView;
    CustomerDetails customerDetails;
    LiveQuery supplierQuery, contactQuery;
    IconTextView phoneIcon, emailIcon;
    TextView editIcon, emailView, telephoneView;
    SupplierSearchItem searchItem;
    /**
     * The number last built by callNumber, kept in a field so that onRequestPermissionsResult can
     * dial it after CALL_PHONE is granted.
     */
    String phoneNumber = "";

    /**
     * Stores uuid under "uuid" and the search item under "SupplierSearchItem", the keys onCreate
     * reads back. If the search item is null, an empty contact result leaves the card unfilled.
     */
    public static SupplierViewFragment newInstance(String uuid, SupplierSearchItem searchItem) {
        SupplierViewFragment customerViewFragment = new SupplierViewFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putParcelable("SupplierSearchItem", searchItem);
        customerViewFragment.setArguments(args);
        return customerViewFragment;
    }

    /**
     * Without a prefix from DBHelper, phone is dialled as given. With a prefix, the local number
     * primaryPhone gets its leading 0 back and the prefix takes the place of the country code:
     * prefix X and primaryPhone "2079460000" dial X followed by "02079460000".
     */
    public void callNumber(String phone, String primaryPhone) {
        phoneNumber = phone;
        String customerphoneNumberPrefix = DBHelper.getengineertelephonehideNumber();
        if (!DBHelper.nullToEmpty(customerphoneNumberPrefix).equals("")){
            // primaryPhone must be non-empty, because substring(0,1) throws on an empty string;
            // the phone tap handler returns early on an empty telephone before calling in.
            if (!primaryPhone.substring(0,1).equals("0")){
                primaryPhone = "0" + primaryPhone;
            }
            phoneNumber = customerphoneNumberPrefix + primaryPhone;
        }

        String[] params = null;
        params = new String[1];
        params[0] = Manifest.permission.CALL_PHONE;
        // If CALL_PHONE is missing, the activity requests it with code 123, which
        // onRequestPermissionsResult matches; the call is then placed later from the stored
        // phoneNumber.
        if (ContextCompat.checkSelfPermission(getActivity(), params[0]) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), params, 123);

        } else {
            startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + phoneNumber))); // place the call
        }
    }

    /**
     * Only code 123 is acted on. Since the request asked for one permission, only the first grant
     * result is checked: a grant dials phoneNumber, and an empty or denied result shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + phoneNumber)));

                } else {
                    Toast.makeText(getActivity(), getString(R.string.call_permission),Toast.LENGTH_LONG).show();
                    Log.d("TAG","Call Permission Not Granted");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Live query events arrive off the main thread, so every step that reads rows and touches
     * views is posted to the UI thread through the activity.
     */
    LiveQuery.ChangeListener contactListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        QueryEnumerator result = null;
                        Map<String, Object> objectMap;

                        result = event.getRows();
                        // With no contact rows, name and address come from the search item,
                        // tablets hide the edit icon, and the card is rendered. The return skips
                        // the phone and email handling, so those fields keep their earlier values;
                        // with no search item nothing changes at all.
                        if (result.getCount() <= 0) {
                            if (searchItem != null) {
                                name = searchItem.getName();
                                addressLine1 = searchItem.getAddressline1();
                                addressLine2 = searchItem.getAddressline2();
                                addressLine3 = searchItem.getAddressline3();
                                county = searchItem.getCounty();
                                postcode = searchItem.getPostcode();
                                town = searchItem.getTown();
                                if (GeneralMethods.isTablet(getActivity())) {
                                    editIcon.setVisibility(View.INVISIBLE);
                                }
                                updateDisplay();
                            }

                            return;
                        }
                        // Every row with a non-empty companyname overwrites name, contactUuid,
                        // telephone and email, so with several contacts the last such row wins.
                        // Rows with no company name are skipped entirely.
                        while (result.hasNext()) {
                            QueryRow row = result.next();
                            Document doc = row.getDocument();
                            objectMap = doc.getProperties();
                            Map<String, Object> telephoneMap;
                            Object mainContact = objectMap.get("maincontact");
                            //check it is a main contact
                            if (mainContact instanceof String) {
                                boolean mainContactBool = Boolean.parseBoolean((String) mainContact);
                            } else if (mainContact instanceof Integer) {
                                boolean mainContactBool = ((Integer) mainContact).equals(new Integer(1));
                            } else if (mainContact instanceof Boolean) {
                                boolean mainContactBool = ((Boolean) mainContact).booleanValue();
                            }
                            if (DBHelper.nullToEmpty((String) objectMap.get("companyname")).equals("")){
                                continue;
                            }
                            name = (String) objectMap.get("companyname");
                            contactUuid = (String) objectMap.get("uuid");
                            // telephones maps a type key such as "landline" to a list of maps
                            // holding "value" and "countrycode". A different shape throws a
                            // ClassCastException, which the catch below logs, and whatever was
                            // read before the exception stays in place.
                            telephoneMap = (Map<String, Object>) objectMap.get("telephones");
                            try {
                                if (telephoneMap != null) {
                                    for (String key : telephoneMap.keySet()) {
                                        ArrayList<Map<String, Object>> numberList;
                                        numberList = (ArrayList<Map<String, Object>>) telephoneMap.get(key);

                                        // Each entry overwrites telephone and phoneCountryCode
                                        // whatever its key. dialNumber is recomputed only for a
                                        // non-empty landline entry, after which break leaves this
                                        // list only, not the outer loop over keys.
                                        for (int i = 0; i < numberList.size(); i++) {
                                            Map<String, Object> numberMap = numberList.get(i);

                                            Object phone = numberMap.get("value");
                                            if (phone != null) {
                                                telephone = phone.toString();
                                            }
                                            Object code = numberMap.get("countrycode");
                                            if (code != null) {
                                                phoneCountryCode = code.toString();
                                            }
                                            // Normalised before the "+" is added below, so a
                                            // stored "001" ends up as dialNumber "+1".
                                            if("001".equals(phoneCountryCode)){
                                                phoneCountryCode = "1";
                                            }
                                            if ((!DBHelper.nullToEmpty(telephone).equals("")) && key.equalsIgnoreCase("landline")){
                                                // A null code gives an empty prefix, "44" becomes
                                                // "+44", and "+44" is used unchanged.
                                                if (phoneCountryCode == null) {
                                                    dialNumber = "";
                                                } else if (!phoneCountryCode.contains("+")) {
                                                    dialNumber = "+" + phoneCountryCode;
                                                }else{
                                                    dialNumber = phoneCountryCode;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("supplierviewfragment", "Error getting on telephone type records on couchbase");
                            }

                            // From here on, objectMap holds the nested email map; the row's own
                            // properties are not read again after this point.
                            objectMap = (Map<String, Object>) objectMap.get("email");
                            if (objectMap != null) {
                                email = ((String) objectMap.get("value"));
                            }
                            // The email icon follows the email field after each row. A row without
                            // an email map keeps the value left by the previous row or event.
                            if (DBHelper.nullToEmpty(email).equals("")) {
                                emailIcon.setVisibility(View.GONE);
                            } else {
                                emailIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        // On tablets the landline row shows dialNumber, a space and the number
                        // (for example "+44 2079460000"); with no number it is set INVISIBLE, so
                        // it keeps its space in the layout. On phones only the call icon changes,
                        // and it also needs GeneralMethods.canCallPhone.
                        nameView.setText(name);
                        if (GeneralMethods.isTablet(getActivity())) {
                            telephoneView.setText("");
                            if (!DBHelper.nullToEmpty(email).equals("")) {
                               emailView.setText(email);
                            }
                            if (!DBHelper.nullToEmpty(telephone).equals("")) {
                                landlineLayout.setVisibility(View.VISIBLE);
                                telephoneView.setText(dialNumber + " " + telephone);
                            } else {
                                landlineLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if  (!DBHelper.nullToEmpty(telephone).equals("") && GeneralMethods.canCallPhone(getActivity())) {
                                phoneIcon.setVisibility(View.VISIBLE);
                            } else {
                                phoneIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception e){
                        // The exception is reported only once App.managerCreated is set, but the
                        // toast is always shown.
                        if (App.managerCreated) {
                            GeneralMethods.reportException(e, getActivity());
                        }
                        Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    };

    /**
     * The supplier query built in startQueries sets no keys, so this loop compares each row's uuid
     * with supplierUuid and only the matching row updates the fields.
     */
    LiveQuery.ChangeListener supplierListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        QueryEnumerator result = null;
                        Map<String, Object> objectMap;

                        result = event.getRows();
                        if (result.getCount() > 0) {
                            while(result.hasNext()){
                                QueryRow row = result.next();
                                Document document = row.getDocument();
                                if(document !=null){
                                    objectMap = document.getProperties();
                                    try {
                                        // supplierUuid is non-null here, because startQueries
                                        // creates the queries only when it is set.
                                        if (supplierUuid.equals(objectMap.get("uuid"))) {
                                            addressLine1 = "";
                                            supplierType = (String) objectMap.get("type");
                                            addressLine1 = ((String) objectMap.get("addressline1"));
                                            addressLine2 = ((String) objectMap.get("addressline2"));
                                            addressLine3 = ((String) objectMap.get("addressline3"));
                                            town = ((String) objectMap.get("town"));
                                            county = ((String) objectMap.get("county"));
                                            postcode = ((String) objectMap.get("postcode"));
                                            // The VAT and credit-terms keys come from
                                            // DBModel.SupplierDetails constants, while the other
                                            // keys are written as literals.
                                            vatNumber = ((String) objectMap.get(DBModel.SupplierDetails.vatRegKey));
                                            termsId = ((String) objectMap.get(DBModel.SupplierDetails.creditTermsUuidKey));
                                            // termsId is the uuid of a separate credit-terms
                                            // document whose numberofdays may be stored as a
                                            // String or an Integer, so "30" and 30 both give 30
                                            // days. Any other type leaves numberOfDays unchanged,
                                            // and a non-numeric string throws, which the catch
                                            // turns into the update-error toast.
                                            if (termsId != null) {
                                                Document termsDoc = App.getDatabase().getExistingDocument(termsId);
                                                if(termsDoc!=null) {
                                                    Map<String, Object> properties = termsDoc.getProperties();

                                                    Object numberofdays = properties.get("numberofdays");
                                                    if (numberofdays instanceof String) {
                                                        numberOfDays = Integer.parseInt((String) numberofdays);
                                                    } else if (numberofdays instanceof Integer) {
                                                        numberOfDays = (Integer) properties.get("numberofdays");
                                                    }
                                                }
                                            }
                                            updateDisplay();
                                        }
                                    } catch (Exception e){
                                        Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
                                    }
                                }

                            }
                            // Tablets reveal the edit icon once any supplier rows arrive. This
                            // undoes the INVISIBLE set in onCreateView and in the contact
                            // listener's fallback.
                            if (GeneralMethods.isTablet(getActivity())) {
                                editIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs on every change event, even when no rows came back. name is set
                        // only by the contact listener or the search item, so it holds whatever
                        // those last wrote; without either it is stored as the empty name the screen shows.
                        RecentlyViewed recentlyViewed = new RecentlyViewed();
                        recentlyViewed.setName(DBHelper.nullToEmpty(name));
                        recentlyViewed.setType(RecentlyViewed.TYPE_SUPPLIER);
                        recentlyViewed.setUuid(supplierUuid);
                        GeneralMethods.addRecentlyViewed(getActivity(), recentlyViewed);
                    } catch (Exception e) {
                        if (App.managerCreated) {
                            Log.d(App.queryTag, "supplierviewfragment");
                            Log.d(App.queryTag, String.valueOf(e.getMessage()));
                        }
                        Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    };

    /**
     * A single listener serves the card, email icon, edit icon and phone icon, and dispatches on
     * the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.card_view:
                    boolean readAllowed = false;

                    // type is always the Types.SUPPLIERS string set in onCreate, so reading and
                    // editing are both checked against supplier permissions.
                    readAllowed = PermissionsHelper.canRead(getActivity(), type);
                    if (readAllowed) {
                        Intent intent = new Intent (getActivity(), SupplierDetailsActivity.class);
                        // contactUuid is still null here if no contact row has been read yet.
                        intent.putExtra(Types.CONTACTS.toString(), contactUuid);
                        intent.putExtra(Types.SUPPLIERS.toString(), supplierUuid);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }

                    break;
                case R.id.emailIcon:
                    boolean addNoteAllowed = false;
                    // The note dialog is gated on the add permission for supplier notes rather
                    // than on type, and it receives supplierType as read from the supplier record.
                    addNoteAllowed = PermissionsHelper.canAdd(getActivity(), Types.SUPPLIERNOTES.toString());
                    if (addNoteAllowed) {

                        EmailAddEditFragment.newNotesInstance(contactUuid, supplierType, null, false).show(getFragmentManager(), "dialog");
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.supplier_edit:
                    boolean updateAllowed = false;
                    updateAllowed = PermissionsHelper.canUpdate(getActivity(), type);
                    if (updateAllowed) {
                        // The form opens in edit mode (true) with both uuids and is shown through
                        // the activity's support fragment manager.
                        NewSupplierForm.newInstance(supplierUuid,contactUuid, true).show(getActivity().getSupportFragmentManager(), "dialog");
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.phoneIcon:
                    // An empty number does nothing. A leading 0 is removed from the telephone
                    // field itself, so with dialNumber "+44", "02079460000" dials "+442079460000"
                    // and passes "2079460000" as primaryPhone, to which callNumber adds the 0 back
                    // when a prefix is set.
                    if (telephone.equals("")) {
                        break;
                    }
                    if (telephone.substring(0,1).equals("0")) {
                        telephone = telephone.substring(1);
                    }
                    callNumber(dialNumber + telephone, telephone);
                    break;
            }
        }
    };

    /**
     * Reads the parcelable under "supplier_object_key" (newInstance does not set it) and the
     * search item, then the uuid; type is fixed here for the permission checks in the click
     * handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            customerDetails = args.getParcelable("supplier_object_key");
        }
        if (args != null) {
            searchItem = args.getParcelable("SupplierSearchItem");
        }
        if (getArguments().getString("uuid") != null) {
            supplierUuid = getArguments().getString("uuid");
        }
        type = Types.SUPPLIERS.toString();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When a CustomerDetails object was passed, its uuid takes the place of the "uuid"
        // argument before any query starts.
        if (customerDetails != null) {
            supplierUuid = customerDetails.getUuid();
        }
        View view = inflater.inflate(R.layout.supplier_view, container, false);
        nameView = (TextView) view.findViewById(R.id.supplier_name);
        address1View = (TextView) view.findViewById(R.id.supplier_address1);

        emailIcon = (IconTextView) view.findViewById(R.id.emailIcon);

        vatView = (TextView) view.findViewById(R.id.supplier_vat);
        creditView = (TextView) view.findViewById(R.id.supplier_credit);
        cardView = (CardView) view.findViewById(R.id.card_view);
        phoneIcon = (IconTextView) view.findViewById(R.id.phoneIcon);

        // These views exist only in the tablet layout. The edit icon starts INVISIBLE until
        // supplier rows arrive.
        if (GeneralMethods.isTablet(getActivity())) {
            address2View = (TextView) view.findViewById(R.id.supplier_address2);
            address3View = (TextView) view.findViewById(R.id.supplier_address3);
            townView = (TextView) view.findViewById(R.id.supplier_town);
            countyView = (TextView) view.findViewById(R.id.supplier_county);
            postcodeView = (TextView) view.findViewById(R.id.supplier_postcode);
            landlineLayout = (LinearLayout) view.findViewById(R.id.landlineLayout);
            emailView = (TextView) view.findViewById(R.id.supplier_email);
            telephoneView = (TextView) view.findViewById(R.id.supplier_telephone);
            editIcon = (IconTextView) view.findViewById(R.id.supplier_edit);
            editIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Must run after the views are bound, since both listeners write to them; onViewCreated calls
     * it. With a null supplierUuid no query is created, and onResume and onStop then do nothing
     * because both query fields stay null. Any exception while building the queries ends in a
     * toast.
     */
    public void startQueries() {
        List<Object> supplierRecord = new ArrayList<>();

        try {
            if (supplierUuid != null) {
                supplierRecord.add(supplierUuid);
                com.couchbase.lite.View view =  GeneralMethods.getDatabase().getExistingView(CustomerViews.getContactRecordsByrelatedUUIDView());
                Query query = view.createQuery();
                // The contact view is keyed by related uuid, so only contacts whose key equals
                // supplierUuid come back.
                query.setKeys(supplierRecord);
                contactQuery = query.toLiveQuery();
                contactQuery.addChangeListener(contactListener);
                contactQuery.start();
                Query supquery = new SupplierViews().getSupplierRecordByUUIDView().createQuery();
                supplierQuery = supquery.toLiveQuery();
                supplierQuery.addChangeListener(supplierListener);
                supplierQuery.start();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A zero numberOfDays or a null vatNumber leaves that view's earlier text in place. Tablets
     * give each address part its own view and hide it with GONE when empty; phones join the parts
     * into one view.
     */
    void updateDisplay() {
        nameView.setText(name);
        if (numberOfDays != 0 ) {
            creditView.setText(String.valueOf(numberOfDays) + " " + getString(R.string.days));
        }
        if (vatNumber != null) {
            vatView.setText(String.valueOf(vatNumber));
        }
        if (GeneralMethods.isTablet(getActivity())) {
            if (!DBHelper.nullToEmpty(addressLine1).equals("")){
                address1View.setVisibility(View.VISIBLE);
                address1View.setText(addressLine1);
            }else{
                address1View.setVisibility(View.GONE);
            }
            if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                address2View.setVisibility(View.VISIBLE);
                address2View.setText(addressLine2);
            } else {
                address2View.setVisibility(View.GONE);
            }
            if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                address3View.setVisibility(View.VISIBLE);
                address3View.setText(addressLine3);
            } else {
                address3View.setVisibility(View.GONE);
            }
            if (!DBHelper.nullToEmpty(town).equals("")){
                townView.setVisibility(View.VISIBLE);
                townView.setText(town);
            } else {
                townView.setVisibility(View.GONE);
            }
            if (!DBHelper.nullToEmpty(county).equals("")){
                countyView.setVisibility(View.VISIBLE);
                countyView.setText(county);
            } else {
                countyView.setVisibility(View.GONE);
            }
            if (!DBHelper.nullToEmpty(postcode).equals("")){
                postcodeView.setVisibility(View.VISIBLE);
                postcodeView.setText(postcode);
            } else {
                postcodeView.setVisibility(View.GONE);
            }
        } else {
            // The phone branch appends into the addressLine1 field itself: "1 High St", "", "",
            // "Leeds", "", "LS1" give "1 High St\nLeeds\nLS1", and this joined text stays in the
            // field until a listener writes addressLine1 again.
            if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                addressLine1 += "\n" + addressLine2;
            }
            if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                addressLine1 += "\n" + addressLine3;
            }
            if (!DBHelper.nullToEmpty(town).equals("")) {
                addressLine1 += "\n" + town;
            }
            if (!DBHelper.nullToEmpty(county).equals("")) {
                addressLine1 += "\n" + county;
            }
            if (!DBHelper.nullToEmpty(postcode).equals("")) {
                addressLine1 += "\n" + postcode;
            }
            address1View.setText(addressLine1);
        }
    }

    /**
     * Restarts the queries stopped by onStop. This happens only when both exist, that is, after
     * startQueries has created them for a non-null uuid.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (supplierQuery != null && contactQuery != null) {
            supplierQuery.start();
            contactQuery.start();
        }
    }
    /**
     * The click listeners are wired before the queries start, so the views are ready before any
     * change event can update them. The phone icon is removed with GONE on devices that cannot
     * place calls.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (GeneralMethods.isTablet(getActivity())) {
           editIcon.setOnClickListener(clickListener);
        }
        if (!GeneralMethods.canCallPhone(getActivity())){
            phoneIcon.setVisibility(View.GONE);
        }
        phoneIcon.setOnClickListener(clickListener);
        cardView.setOnClickListener(clickListener);
        emailIcon.setOnClickListener(clickListener);
        startQueries();
    }
    /**
     * Stops both live queries, so no change events are posted while the fragment is stopped;
     * onResume starts them again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (supplierQuery != null && contactQuery != null) {
            supplierQuery.stop();
            contactQuery.stop();
        }
    }
}
