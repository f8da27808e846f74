/*
 * Shows one customer record and lets the user act on it. It reads the record's address, status and
 * account id, plus its contacts' names, phones and email, from two Couchbase Lite live queries,
 * and fills either a phone or a tablet layout. startQueries keys both queries on propertyUuid.
 * Their change listeners copy document values into shared fields and then post updateDisplay to
 * the UI thread through hostActivity. The click handlers read those same fields to dial, email,
 * edit, mark a favourite or open job lists, so an action only has data once the listeners have
 * fired. Estimate counts refresh when an Otto TransferEvent arrives, and the live queries stop in
 * onStop and restart in onResume.
 */
package com.alnodor.v4.Customer.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alnodor.v4.App;
import com.alnodor.v4.R;
import com.alnodor.v4.Customer.Activities.CustomerDetailsActivity;
import com.alnodor.v4.Customer.Model.CustomerDetails;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Activities.EstimatesListHostActivity;
import com.alnodor.v4.Navigation.Fragments.NewCompanyForm;
import com.alnodor.v4.Navigation.Fragments.NewCustomerForm;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.FavouriteDetailsItem;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.RecentlyViewed;
import com.alnodor.v4.common.contacts.Fragments.TelephoneTypeListFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BindViewFragment. Views are looked up by hand in onCreateView, and ButterKnife.bind is
 * then also run on the same root view.
 */
public class CustomerViewFragment extends BindViewFragment {

    /**
     * Count views are written only by updateEstimateCounts: the ongoing view shows
     * totalEstimateCount and the history view shows acceptedEstimateCount.
     */
    TextView ongoingWorkCountView;
    TextView historyCountView;
    TextView nameTextView;
    TextView statusView;
    TextView addressView;
    TextView titleText;
    CardView cardViewCard;
    CardView onGoingWorkCard;
    CardView historyCard;
    TextView accountView;
    TextView nameView;
    TextView nextServiceValue;
    /**
     * Its text colour marks the favourite state: default_blue when the item is a favourite,
     * greymedium when it is not.
     */
    IconTextView favouriteIcon;


    /**
     * editIcon, mobileIcon, landlineIcon, the number and address-line views and the two number
     * layouts are bound only on tablets, and phoneIcon only on phones. The views that are not
     * bound stay null, so each use of them sits behind an isTablet check or a null check.
     */
    TextView editIcon;
    IconTextView emailIcon;
    IconTextView phoneIcon;
    IconTextView mobileIcon;
    IconTextView landlineIcon;
    TextView mobileNumberView;
    TextView landlineNumberView;
    TextView addressLine1View;
    TextView addressLine2View;
    TextView addressLine3View;
    TextView townView;
    TextView countyView;
    TextView postcodeView;
    TextView emailView;
    LinearLayout mobileLayout;
    LinearLayout telephoneLayout;

    Unbinder unbinder;

    /**
     * These are filled from the accepted contact document by contactsChangeListener and read later
     * by the click handlers and updateDisplay. customerId is the exception: it comes from the
     * combined customer record.
     */
    String customerName, town, county, postcode, companyName, telephoneValue, countryCode, emailValue, customerId;
    /**
     * propertyUuid is the key for every query here. recordType and customerTypeUuid come from the
     * combined record. companyContactUuid holds the uuid of the last contact row that is neither
     * main nor a company, and it is passed to the company edit form.
     */
    String customerTypeUuid, dueDate, propertyUuid, recordType, permissionType, companyContactUuid, customerUuid, callNumberLabel = null, titleUuid, titleDescription;
    /**
     * A value of 1 shows "Active" and any other number shows "Dormant". The default of 1 is also
     * restored when the status cannot be parsed.
     */
    int customerStatus = 1;
    boolean isCompany = false;
    Boolean isFavourite = Boolean.FALSE;
    CustomerDetails customerDetails;


    /**
     * The bare numbers are kept apart from their prefixes, and each prefix is a country code with
     * a leading plus, such as "+44". updateDisplay joins prefix and number with a space for
     * display, while the tablet call icons join them directly for dialling.
     */
    private String mobileNumber = "",landlineNumber = "", mobileNumberWithCode = "", landlineNumberWithCode = "";
    /**
     * Maps a phone type name to a list of entries, each of which is a map holding "value" and
     * "countrycode". Every contacts change replaces it with the document's own map, which may be
     * null.
     */
    Map<String, List> telephones = new HashMap<>();
    RecentlyViewed recentlyViewedItem;
    FavouriteDetailsItem favouriteItem;
    /**
     * A one-element list holding propertyUuid, rebuilt by startQueries. updateEstimateCounts reads
     * its first element to build the job query keys.
     */
    List<Object> contactKeys;
    /**
     * These are kept so that startQueries can detach and stop the previous queries before creating
     * new ones, and so that onStop and onResume can stop and restart them.
     */
    LiveQuery contactsLiveQuery, combinedCustomerQuery;
    int acceptedEstimateCount = 0, totalEstimateCount = 0;
    boolean hasTelephony = false;
    /**
     * Holds the uuids of this property's service reminder records. It is rebuilt on each
     * startQueries and passed to getNextServiceReminderDueDates.
     */
    ArrayList propertyServiceUuids = new ArrayList();
    String fullAddress, addressLine2 = "", addressLine1 = "", addressLine3 = "";
    Animation rotateAnimation;
    /**
     * Stored so that listener callbacks can post UI work through runOnUiThread.
     */
    private FragmentActivity hostActivity;
    /**
     * Carries the number from dialNumber to onRequestPermissionsResult when CALL_PHONE has to be
     * requested first. The phone icon handler also uses it as scratch space while building its
     * lists.
     */
    String phoneToDial = "";


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast fails with a ClassCastException if the host is not a FragmentActivity.
        hostActivity = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        getActivity().setTitle(R.string.tab_customer);
        if (args != null) {
            // The parcel under customer_object_key is optional. When it is present, onCreateView
            // replaces propertyUuid with the parcel's uuid, so the parcel wins over the plain uuid
            // argument read below.
            customerDetails = args.getParcelable("customer_object_key");

        }
        // The plain uuid argument gives the query key when no customer parcel was passed.
        if(getArguments().getString("uuid") != null) {
            propertyUuid = getArguments().getString("uuid");
        }
        // Registered here and unregistered in onDestroy, so TransferEvents reach
        // processEstimateandJobCountChangedEvent while the fragment exists.
        AndroidBusProvider.getInstance().register(this);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (customerDetails != null) {
            propertyUuid = customerDetails.getUuid();
        }

        View view = inflater.inflate(R.layout.customer_view, container, false);

        titleText = (TextView) view.findViewById(R.id.customer_title);
        ongoingWorkCountView = (TextView) view.findViewById(R.id.ongoingwork_count);
        historyCountView = (TextView) view.findViewById(R.id.history_count);
        nameTextView = (TextView) view.findViewById(R.id.customer_name);
        addressView = (TextView) view.findViewById(R.id.customer_address);
        emailIcon = (IconTextView) view.findViewById(R.id.emailIcon);
        nameView = (TextView) view.findViewById(R.id.nameView);
        onGoingWorkCard = (CardView) view.findViewById(R.id.onGoingWorkCardView);
        historyCard = (CardView) view.findViewById(R.id.historyCardView);
        nextServiceValue = (TextView) view.findViewById(R.id.nextserviceValue);
        favouriteIcon = (IconTextView) view.findViewById(R.id.favoriteIcon);

        // Tablets get separate address, email, mobile and landline views plus an edit icon. Phones
        // get a single phone icon, made visible here and hidden later by onViewCreated or
        // updateDisplay when there is nothing to dial.
        if (GeneralMethods.isTablet(getActivity())) {
            addressLine1View = (TextView) view.findViewById(R.id.customer_address1);
            addressLine2View = (TextView) view.findViewById(R.id.customer_address2);
            addressLine3View = (TextView) view.findViewById(R.id.customer_address3);
            townView = (TextView) view.findViewById(R.id.customer_town);
            countyView = (TextView) view.findViewById(R.id.customer_county);
            postcodeView = (TextView) view.findViewById(R.id.customer_postcode);
            emailView = (TextView) view.findViewById(R.id.customer_email);

            mobileNumberView = (TextView) view.findViewById(R.id.mobileNumber);
            landlineNumberView = (TextView) view.findViewById(R.id.landlineNumber);
            telephoneLayout = (LinearLayout) view.findViewById(R.id.customer_telephone);
            mobileLayout = (LinearLayout) view.findViewById(R.id.customer_mobile);
            editIcon = (IconTextView) view.findViewById(R.id.customer_edit);
            mobileIcon = (IconTextView) view.findViewById(R.id.mobileIcon);
            landlineIcon = (IconTextView) view.findViewById(R.id.landlineIcon);
        } else {
            phoneIcon = (IconTextView) view.findViewById(R.id.phoneIcon);
            phoneIcon.setVisibility(View.VISIBLE);
        }

        cardViewCard = (CardView) view.findViewById(R.id.card_view);
        statusView = (TextView) view.findViewById(R.id.customerstatusValue);
        accountView = (TextView) view.findViewById(R.id.customer_account);
        // For example, customer type text "X" gives the title "X Details". Without a parcel, the
        // layout's own title text stays.
        if (titleText != null && customerDetails != null) {
            titleText.setText(customerDetails.getCustomer_type_text() + " Details" );
        }
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_around_center_point);
        // This first value is later overwritten by the combined record's type and again by the
        // card and edit click handlers.
        permissionType = GeneralMethods.getOriginalType(propertyUuid);
        // The Unbinder returned by ButterKnife is kept in unbinder.
        unbinder = ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once per view. When it is false, the call icons are hidden here, and updateDisplay
        // only shows phoneIcon again when hasTelephony is true.
        hasTelephony = GeneralMethods.canCallPhone(getActivity());

        if (GeneralMethods.isTablet(getActivity())) {
            editIcon.setOnClickListener(clickListener);
            if (!hasTelephony) {
                landlineIcon.setVisibility(View.GONE);
                mobileIcon.setVisibility(View.GONE);
            } else {
                mobileIcon.setOnClickListener(clickListener);
                landlineIcon.setOnClickListener(clickListener);
            }
        } else {
            phoneIcon.setOnClickListener(clickListener);
            // On phones the email icon starts hidden. The contacts listener makes it visible once
            // a contact email exists.
            emailIcon.setVisibility(View.GONE);
            if (hasTelephony) {
                phoneIcon.setVisibility(View.VISIBLE);
            } else {
                phoneIcon.setVisibility(View.GONE);
            }
        }
        favouriteIcon.setOnClickListener(clickListener);
        cardViewCard.setOnClickListener(clickListener);
        onGoingWorkCard.setOnClickListener(clickListener);
        emailIcon.setOnClickListener(clickListener);
        historyCard.setOnClickListener(clickListener);

        // The number rows stay INVISIBLE, keeping their space, until updateDisplay sets each one
        // to VISIBLE or GONE. The null check limits this to tablets.
        if (mobileLayout != null && telephoneLayout != null) {
            mobileLayout.setVisibility(View.INVISIBLE);
            telephoneLayout.setVisibility(View.INVISIBLE);
        }
        // onResume calls startQueries again. The previous live queries are detached and stopped
        // before being replaced, so the second call does not add listeners.
        startQueries();
    }


    /**
     * Otto delivers every TransferEvent here. Only events whose id equals the estimate string
     * refresh the counts, and only while an Activity exists, because getString needs one. Any
     * failure is just logged and the count views keep their old text.
     */
    @Subscribe
    public void processEstimateandJobCountChangedEvent(TransferEvent evt) {
        if( getActivity() != null &&  DBHelper.nullToEmpty(evt.id).equals(getString(R.string.estimate))) {
                try {
                    updateEstimateCounts();
                } catch (Exception ignored) {
                    Log.d("customerviewfragment", "Error getting on update esimate count value");

        }
        }
    }


    /**
     * One listener serves every clickable control and dispatches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_view:
                    // customerUuid is set only when contactsChangeListener accepts a contact row.
                    // Until then, the details screen cannot open and the incomplete-query toast is
                    // shown instead.
                    if (DBHelper.nullToEmpty(customerUuid).equals("")) {
                        Toast.makeText(getActivity(), getString(R.string.error_incompletequery), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The read check always uses the customers type, replacing whatever
                    // permissionType the combined record stored.
                    permissionType = Types.CUSTOMERS.toString();
                    if (PermissionsHelper.canRead(getActivity(), permissionType)) {
                        Intent intent = new Intent(getActivity(), CustomerDetailsActivity.class);
                        // The contact uuid goes under the CONTACTS key and the property uuid under
                        // CUSTOMERS. The CUSTOMERTYPE_UUID extra carries the parcel's type text,
                        // or null when there is no parcel.
                        intent.putExtra(Types.CONTACTS.toString(), customerUuid);
                        intent.putExtra(Types.CUSTOMERS.toString(), propertyUuid);
                        intent.putExtra("type", recordType);
                        intent.putExtra(Types.CUSTOMERTYPE_UUID.toString(), customerDetails != null ? customerDetails.getCustomer_type_text() : null);
                        intent.putExtra("duedate", dueDate);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.customer_edit:
                    permissionType = Types.CUSTOMERS.toString();
                    if (PermissionsHelper.canUpdate(getActivity(), permissionType)) {
                        // The parcel's hasCompanyRequired decides which form opens, and the
                        // company form also receives companyContactUuid. customerDetails must be
                        // non-null on this path, because it is read without a check.
                        if (!customerDetails.getHasCompanyRequired()) {
                            NewCustomerForm.newInstanceWithContact(customerTypeUuid, customerDetails.getCustomer_type_text(), customerUuid, true).show(getActivity().getSupportFragmentManager(), "dialog");
                        } else {

                            NewCompanyForm.newInstanceWithContact(customerTypeUuid, customerDetails.getCustomer_type_text(), customerUuid, companyContactUuid, true).show(getActivity().getSupportFragmentManager(), "dialog");
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.phoneIcon:
                    // Builds three parallel lists with one entry for each non-empty number across
                    // all phone types: the number without its leading 0, the country code joined
                    // to that number, and the type name.
                    if (telephones != null && telephones.size()!= 0) {
                        ArrayList<String> numbersArray = new ArrayList<>();
                        ArrayList<String> completenumberArray = new ArrayList<>();
                        ArrayList<String> namesArray = new ArrayList<>();
                        String number = "";
                        phoneToDial = "";
                        try {
                            for (String name : telephones.keySet()) {
                                ArrayList telephoneArray = (ArrayList) telephones.get(name);
                                for (int i = 0; i < telephoneArray.size(); i++) {
                                    Map cntcts = (Map) telephoneArray.get(i);

                                    String code = "";
                                    if (cntcts.get("countrycode") instanceof Integer) {
                                        code = String.valueOf(cntcts.get("countrycode"));
                                    } else if (cntcts.get("countrycode") instanceof String) {
                                        code = (String) cntcts.get("countrycode");
                                    }

                                    // Country code "001" is reduced to "1", the same rule the
                                    // contacts listener applies.
                                    if (code.equals("001")) {
                                        code = "1";
                                    }

                                    // For example, countrycode 44 and value "0123" add "123" to
                                    // numbersArray and "44123" to completenumberArray.
                                    phoneToDial = String.valueOf(cntcts.get("value"));

                                    if (phoneToDial.startsWith("0")) {
                                        phoneToDial = phoneToDial.substring(1);
                                    }

                                    if (!DBHelper.nullToEmpty(phoneToDial).equals("")) {
                                        numbersArray.add(phoneToDial);
                                        number = code + phoneToDial;
                                        completenumberArray.add(number);
                                        namesArray.add(name);
                                    }
                                }
                            }
                            // More than one collected number opens a picker dialog. Otherwise the
                            // last collected number is dialled with a plus, so "44123" becomes
                            // "+44123", and "123" is passed as the display form.
                            if (completenumberArray.size() > 1) {
                                TelephoneTypeListFragment.newInstance(numbersArray, completenumberArray, namesArray, true).show(getFragmentManager(), "dialog");
                            } else {
                                dialNumber("+" + number, phoneToDial);
                            }
                        } catch (Exception ignored) {

                            Log.d("customerviewfragment", "Error getting on telephone number");
                        }
                    }
                    break;
                case R.id.mobileIcon:
                    // The tablet icons dial the stored prefix and number directly; for example,
                    // "+44" and "7700" dial "+447700". A leading 0 is not stripped on this path.
                    dialNumber(mobileNumberWithCode + mobileNumber, mobileNumber);
                    break;
                case R.id.landlineIcon:
                    dialNumber(landlineNumberWithCode + landlineNumber, landlineNumber);
                    break;
                case R.id.emailIcon:
                    // Emailing is gated on permission to add customer notes. The dialog is tied to
                    // the contact uuid and to the record type taken from the combined record.
                    if (PermissionsHelper.canAdd(getActivity(), Types.CUSTOMERNOTES.toString())) {
                        EmailAddEditFragment.newNotesInstance(customerUuid, recordType, null, false).show(getActivity().getSupportFragmentManager(), "dialog");
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.favoriteIcon:
                    // toggleFavourite returning true means the item was added.
                    String favouriteMessage = GeneralMethods.toggleFavourite(getActivity(), favouriteItem) ? getString(R.string.added_favourites) : getString(R.string.removed_favourites);

                    // The colour and the animation follow the message chosen above. An add turns
                    // the icon blue and rotates it; a removal turns it medium grey with no
                    // animation. favouriteItem stays null until one of the two contacts-listener
                    // branches builds it.
                    if (favouriteMessage.equals(getString(R.string.added_favourites))) {
                        favouriteIcon.setTextColor(getResources().getColor(R.color.default_blue));
                    }else {
                        favouriteIcon.setTextColor(getResources().getColor(R.color.greymedium));
                    }
                    Toast.makeText(getActivity(), favouriteMessage, Toast.LENGTH_LONG).show();

                    if (favouriteMessage.equals(getString(R.string.added_favourites))) {
                        favouriteIcon.startAnimation(rotateAnimation);
                    }
                    break;

                case R.id.onGoingWorkCardView:
                    // Both cards open the same list activity for this property. The history card
                    // adds an extra whose key and value are both the prop_history string.
                    Intent intent = new Intent(getActivity(), EstimatesListHostActivity.class);
                    intent.putExtra("property_uuid", propertyUuid);
                    startActivity(intent);
                    break;
                case R.id.historyCardView:
                    Intent historyIntent = new Intent(getActivity(), EstimatesListHostActivity.class);
                    historyIntent.putExtra("property_uuid", propertyUuid);
                    historyIntent.putExtra(getString(R.string.prop_history), getString(R.string.prop_history));
                    startActivity(historyIntent);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Dials number as given, unless the DBHelper engineer number is non-empty. In that case it
     * dials the engineer number followed by displayNumber with a leading 0 ensured. For example,
     * engineer "9" with display "123" gives "90123", and display "0123" also gives "90123".
     */
    public void dialNumber(String number, String displayNumber) {
        phoneToDial = number;
        String engineerNumber = DBHelper.getengineertelephonehideNumber();

        if (!DBHelper.nullToEmpty(engineerNumber).equals("")) {
            phoneToDial = engineerNumber + ( (!displayNumber.substring(0,1).equals("0")) ? "0" + displayNumber : displayNumber);
        }
        // Without CALL_PHONE, it requests the permission with code 123, and the call then happens
        // in onRequestPermissionsResult using phoneToDial. With the permission already granted,
        // the ACTION_CALL intent starts at once.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 123);
        } else {
            startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + phoneToDial)));
        }
    }


    /**
     * Runs on each change of the contacts live query; every row is a contact document keyed to
     * propertyUuid. Fields are written directly in the callback, while view work is posted through
     * hostActivity.runOnUiThread, because the callback may arrive off the main thread.
     */
    LiveQuery.ChangeListener contactsChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {

                QueryEnumerator rowsList = event.getRows();

                if (rowsList.getCount() > 0) {
                    while (rowsList.hasNext()) {
                        QueryRow queryRow = rowsList.next();
                        Document currentRevision = queryRow.getDocument();
                        if (currentRevision != null) {
                            Map<String, Object> map = currentRevision.getProperties();

                            // maincontact can be a String, an Integer or a Boolean. The string
                            // "true" in any case, the integer 1 and true all count as main;
                            // anything else, including a missing value, counts as not main.
                            Object maincontact = map.get("maincontact");
                            boolean main = false;

                            if (maincontact instanceof String) {
                                main = Boolean.parseBoolean((String) maincontact);
                            } else if (maincontact instanceof Integer) {
                                main = ((Integer) maincontact).equals(new Integer(1));
                            } else if (maincontact instanceof Boolean) {
                                main = (boolean) maincontact;
                            }

                            // A non-empty companyname marks the row as a company record, and that
                            // flag is kept in the isCompany field.
                            if (!DBHelper.nullToEmpty((String) map.get("companyname")).equals("")) {
                                isCompany = true;
                            } else {
                                isCompany = false;
                            }

                            // Only the main contact or a company record is shown
                            if (!main || isCompany) {
                                // Net effect: a row that is neither main nor a company only stores
                                // its uuid in companyContactUuid and is skipped. Main rows and
                                // company rows carry on, whatever their main flag.
                                if (!isCompany) {
                                    companyContactUuid = (String) map.get("uuid");
                                    continue;
                                }
                            }

                            // Each accepted row overwrites these fields, so when several rows are
                            // accepted, the last one in query order is what gets shown.
                            customerUuid = (String) map.get("uuid");
                            companyName = (String) map.get("companyname");

                            // Uses the surname, prefixed by the first name when one is present:
                            // name "A" and surname "B" give "A B". A title found further down is
                            // then put in front, giving "T A B".
                            customerName = (String) map.get("surname");
                            String firstName = (String) map.get("name");

                            if (!DBHelper.nullToEmpty(firstName).equals("")) {
                                customerName = firstName + " " + customerName;
                            }

                            try {
                                // Both numbers are reset for every accepted row, so a number
                                // removed from the document disappears from the display.
                                telephones = new HashMap<>();

                                mobileNumber = "";
                                landlineNumber = "";

                                // The document's own telephones map replaces the empty one. A null
                                // value leaves telephones null, which the phone icon handler
                                // checks for.
                                telephones = (Map<String, List>) map.get("telephones");
                                if (telephones != null) {
                                    for (String name : telephones.keySet()) {

                                        ArrayList telephoneArray = (ArrayList) telephones.get(name);

                                        for (int i = 0; i < telephoneArray.size(); i++) {
                                            Map cntcts = (Map) telephoneArray.get(i);
                                            Object value = cntcts.get("value");
                                            telephoneValue = "";
                                            if (value != null) {
                                                telephoneValue = value.toString(); // This is the telephone number
                                            }
                                            Object countryCodeValue = cntcts.get("countrycode");
                                            // countryCode is a field, so an entry with no
                                            // countrycode keeps the code from the previous entry.
                                            if (countryCodeValue != null) { // country code for the above number
                                                countryCode = countryCodeValue.toString();
                                            }
                                            if (countryCode == null) {
                                                countryCode = "";
                                            } else if (countryCode.equals("001")) {
                                                countryCode = "1";
                                            }

                                            // Blank numbers are skipped before any type match.
                                            if (DBHelper.nullToEmpty(telephoneValue).equals("")) {
                                                continue;
                                            }

                                            // Only the first non-blank number of the mobile and
                                            // landline types, in any letter case, is kept, with a
                                            // plus added when missing: "44" becomes "+44" and
                                            // "+44" stays as it is. Other type names are read but
                                            // not stored here; the phone icon handler reaches them
                                            // later through telephones.
                                            if (name.equalsIgnoreCase("mobile")) {
                                                if (!countryCode.contains("+")) {
                                                    mobileNumberWithCode = "+" + countryCode;
                                                } else {
                                                    mobileNumberWithCode = countryCode;
                                                }
                                                mobileNumber = telephoneValue;
                                                break;
                                            } else if (name.equalsIgnoreCase("landline")) {
                                                if (!countryCode.contains("+")) {
                                                    landlineNumberWithCode = "+" + countryCode;
                                                } else {
                                                    landlineNumberWithCode = countryCode;
                                                }
                                                landlineNumber = telephoneValue;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (final Exception ignore) {
                                // A malformed telephones entry, such as a value that is not a
                                // list, ends number parsing for this row, prints the trace and
                                // shows a toast on the UI thread. The email, title and name steps
                                // below still run.
                                ignore.printStackTrace();
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(getActivity(), getString(R.string.error_incompletequery), Toast.LENGTH_LONG).show();
                                        } catch (Exception ignored) {

                                        }
                                    }
                                });
                            }

                            // The email is reset for each row, then taken from the "value" key of
                            // the nested email map.
                            emailValue = "";
                            Map e = (Map) map.get("email");
                            if (e != null) {
                                emailValue = (String) e.get("value");
                            }


                            // Email icon visibility is decided here. On tablets an empty email
                            // also clears emailView, because updateDisplay only writes that view
                            // when the email is non-empty.
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {

                                        if (DBHelper.nullToEmpty(emailValue).equals("")) {
                                            emailIcon.setVisibility(View.GONE);
                                            if (GeneralMethods.isTablet(getActivity())) {
                                                emailView.setText("");
                                            }
                                        } else {
                                            emailIcon.setVisibility(View.VISIBLE);

                                        }

                                    } catch (Exception ignore) {
                                    }
                                }
                            });

                            // The title document's descriptionText is put in front of the name. A
                            // missing title document leaves the name unchanged.
                            titleUuid = (String) map.get("title_uuid");
                            if (titleUuid != null) {
                                Document document = App.getDatabase().getExistingDocument(titleUuid);

                                if (document != null) {
                                    Map<String, Object> titleProperties = document.getProperties();
                                    titleDescription = (String) titleProperties.get("descriptionText");
                                    customerName = titleDescription + " " + customerName;
                                }

                            }


                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The runnable reads the fields when it runs, not when it
                                        // is posted. A company-required parcel relabels the name
                                        // field. In either case a non-empty companyName overrides
                                        // the person's name, and then updateDisplay refreshes
                                        // address, numbers and status.
                                        if (customerDetails != null && customerDetails.getHasCompanyRequired()) {
                                            nameView.setText(getString(R.string.company_Name));
                                            nameTextView.setText(companyName);
                                        }else {
                                            nameTextView.setText(customerName);

                                        }

                                        if (!DBHelper.nullToEmpty(companyName).equals("")) {
                                            nameTextView.setText(companyName);
                                        }

                                        updateDisplay();
                                    } catch (Exception ignored) {

                                        Log.d("customerviewfragment", "Error getting on setfield values");
                                    }

                                }
                            });

                            // The recently viewed entry is added again on every contacts change.
                            // It is keyed to propertyUuid and named after the company when one is
                            // set, otherwise after the person.
                            recentlyViewedItem = new RecentlyViewed();
                            if (!DBHelper.nullToEmpty(companyName).equals("")) {
                                recentlyViewedItem.setName(companyName);
                            } else {
                                recentlyViewedItem.setName(customerName);
                            }
                            recentlyViewedItem.setType(RecentlyViewed.TYPE_CUSTOMER);
                            recentlyViewedItem.setUuid(propertyUuid);

                            GeneralMethods.addRecentlyViewed(getActivity(), recentlyViewedItem);

                            try {

                                // Built from the current name and from whatever address fields the
                                // combined listener has stored so far, then checked on the UI
                                // thread to colour the icon. The favourite click handler toggles
                                // this same object.
                                favouriteItem = new FavouriteDetailsItem();

                                if (!DBHelper.nullToEmpty(companyName).equals("")) {
                                    favouriteItem.setCustomerName(companyName);
                                } else {
                                    favouriteItem.setCustomerName(customerName);
                                }

                                favouriteItem.setType(FavouriteDetailsItem.TYPE_CUSTOMER);
                                favouriteItem.setUuid(propertyUuid);
                                favouriteItem.setAddressline1(addressLine1);
                                favouriteItem.setAddressline2(addressLine2);
                                favouriteItem.setPostcode(postcode);

                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            isFavourite = GeneralMethods.isFavourite(getActivity(), favouriteItem);

                                            if (isFavourite) {
                                                favouriteIcon.setTextColor(getResources().getColor(R.color.default_blue));
                                            } else {
                                                favouriteIcon.setTextColor(getResources().getColor(R.color.greymedium));
                                            }

                                        } catch (Exception ignore) {
                                        }
                                    }
                                });

                            } catch (Exception ignore) {
                            }
                        }
                    }
                } else {
                    // With no contact rows, the parcel is the only source of data. Its name and
                    // address fill the fields, the favourite item uses the parcel's uuid, and the
                    // edit icon (tablet) or phone icon (phone) is hidden. Without a parcel, only
                    // the name view is set, to whatever customerName already holds.
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (customerDetails != null) {
                                customerName = customerDetails.getCustomer_name();
                                addressLine1 = customerDetails.getAddressline1();
                                addressLine2 = customerDetails.getAddressline2();
                                addressLine3 = customerDetails.getAddressline3();
                                county = customerDetails.getCounty();
                                postcode = customerDetails.getPostcode();
                                town = customerDetails.getTown();
                                updateDisplay();

                                try {

                                    favouriteItem = new FavouriteDetailsItem();

                                    if (!DBHelper.nullToEmpty(companyName).equals("")) {
                                        favouriteItem.setCustomerName(companyName);
                                    } else {
                                        favouriteItem.setCustomerName(customerName);
                                    }

                                    favouriteItem.setType(FavouriteDetailsItem.TYPE_CUSTOMER);
                                    favouriteItem.setUuid(customerDetails.getUuid());
                                    favouriteItem.setAddressline1(addressLine1);
                                    favouriteItem.setAddressline2(addressLine2);
                                    favouriteItem.setPostcode(postcode);

                                    // This block already runs on the UI thread, so
                                    // Activity.runOnUiThread runs the runnable immediately instead
                                    // of queuing it.
                                    hostActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                isFavourite = GeneralMethods.isFavourite(getActivity(), favouriteItem);

                                                if (isFavourite) {
                                                    favouriteIcon.setTextColor(getResources().getColor(R.color.default_blue));
                                                } else {
                                                    favouriteIcon.setTextColor(getResources().getColor(R.color.greymedium));
                                                }

                                            } catch (Exception ignore) {
                                            }
                                        }
                                    });

                                } catch (Exception ignore) {
                                }

                                if (GeneralMethods.isTablet(getActivity())) {
                                    editIcon.setVisibility(View.INVISIBLE);
                                } else {
                                    phoneIcon.setVisibility(View.GONE);
                                }

                                nameTextView.setText(customerName);
                            }

                            nameTextView.setText(customerName);
                        }
                    });
                }


            } catch (Exception ignore) {
                // Errors anywhere in the rows are only logged, and only while the fragment is
                // added.
                if (isAdded()) {
                    GeneralMethods.logDebug("contact document issue on customer view fragment");
                }
            }
        }
    };

    /**
     * Reads the customer record itself. Among the combined query's rows, it uses the one whose
     * uuid equals propertyUuid, copies that row's type, address parts, id, status and customer
     * type into fields, and then posts updateDisplay.
     */
    LiveQuery.ChangeListener combinedChangeListener = new LiveQuery.ChangeListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            final QueryEnumerator rows = event.getRows();
            if (rows.getCount() > 0) {
                while (rows.hasNext()) {
                    QueryRow queryRow = rows.next();
                    Document currentRevision = queryRow.getDocument();
                    if (currentRevision != null) {
                        final Map<String, Object> row = currentRevision.getProperties();

                        try {

                            // Rows whose uuid differs from propertyUuid are ignored.
                            if (propertyUuid.equals(row.get("uuid"))) {



                                fullAddress = "";
                                recordType = (String) row.get("type");
                                // The record type also serves as permissionType until a click
                                // handler resets it to the customers type.
                                permissionType = recordType;
                                addressLine1 = (String) row.get("addressline1");
                                addressLine2 = (String) row.get("addressline2");
                                addressLine3 = (String) row.get("addressline3");
                                town = (String) row.get("town");
                                postcode = (String) row.get("postcode");
                                county = (String) row.get("county");

                                // The id may be stored as a String or an Integer. Any other type
                                // leaves customerId as it was.
                                Object idObj = row.get("id");
                                if (idObj instanceof String) {
                                    customerId = (String) idObj;
                                } else if (idObj instanceof Integer) {
                                    customerId = ((Integer) idObj).toString();
                                }

                                try {
                                    // A status of "2" or 2 parses to 2 and shows Dormant. A
                                    // missing status throws on toString and falls back to 1, which
                                    // shows Active.
                                    Object statusObject = row.get("status");
                                    customerStatus = Integer.parseInt(statusObject.toString());
                                } catch (Exception ignore) {
                                    customerStatus = 1;
                                }

                                customerTypeUuid = (String) row.get("customertype_uuid");

                                // Address and status views may only change on the UI thread, so
                                // updateDisplay is posted there.
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {


                                        try {

                                            updateDisplay();
                                        } catch (Exception ignored) {

                                        }

                                        if (rows.getCount() == 0) {
                                            customerName = (String) row.get("customer_name");
                                            nameTextView.setText(customerName);
                                        }

                                    }
                                });

                            }
                        } catch (Exception ignore) {
                            GeneralMethods.logException(ignore, getActivity());
                            ignore.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    public void startQueries() {

        String typeID;

        try {

            // contactKeys is rebuilt even when propertyUuid is null, leaving it empty. No live
            // queries start in that case, and updateEstimateCounts then runs its job query without
            // setting keys.
            contactKeys = new ArrayList<>();

            if (propertyUuid != null) {
                contactKeys.add(propertyUuid);

                typeID = CustomerViews.getContactRecordsByrelatedUUIDView();

                com.couchbase.lite.Database db = GeneralMethods.getDatabase();

                com.couchbase.lite.View contacts = db.getExistingView(typeID);
                Query contactsQuery = contacts.createQuery();
                contactsQuery.setKeys(contactKeys);
                // The existing query is detached and stopped first, because startQueries runs from
                // both onViewCreated and onResume. Without this, each call would leave one more
                // running query with its listener.
                if (contactsLiveQuery != null) {
                    contactsLiveQuery.removeChangeListener(contactsChangeListener);
                    contactsLiveQuery.stop();
                }
                contactsLiveQuery = contactsQuery.toLiveQuery();
                contactsLiveQuery.addChangeListener(contactsChangeListener);
                contactsLiveQuery.start();

                com.couchbase.lite.View combinedCustomerViews = App.getDatabase().getExistingView(CombinedCustomerView.getCombinedCustomerViews());
                Query combinedCustomerQueries = combinedCustomerViews.createQuery();
                // The combined view is keyed by the pair (propertyUuid, CUSTOMERS), so this query
                // returns the customer record for this property.
                combinedCustomerQueries.setKeys(GeneralMethods.makeStringPairKey(propertyUuid, Types.CUSTOMERS.toString()));
                if (combinedCustomerQuery != null) {
                    combinedCustomerQuery.removeChangeListener(combinedChangeListener);
                    combinedCustomerQuery.stop();
                }
                combinedCustomerQuery = combinedCustomerQueries.toLiveQuery();
                combinedCustomerQuery.addChangeListener(combinedChangeListener);
                combinedCustomerQuery.start();

            }

        } catch (Exception ignore) {

            // The exception is logged only when App.managerCreated is set, but the bad-query toast
            // always shows.
            if (App.managerCreated) {
                GeneralMethods.logException(ignore, getActivity());
            }

            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }

        try {
            // Service reminders use the same combined view with the pair key (propertyUuid,
            // PROPERTYSERVICEREMINDERS), but this query runs once and synchronously, not live. A
            // failure before the list is rebuilt keeps the previous propertyServiceUuids.
            com.couchbase.lite.View requiredViews = App.getDatabase().getExistingView(CombinedCustomerView.getCombinedCustomerViews());        //Applying filter to load the relevant records only on the screen
            Query query = requiredViews.createQuery();
            query.setKeys(GeneralMethods.makeStringPairKey(propertyUuid, Types.PROPERTYSERVICEREMINDERS.toString()));
            QueryEnumerator rows = query.run();
            propertyServiceUuids = new ArrayList();

            while (rows.hasNext()) {

                QueryRow queryRow = rows.next();
                Document currentRevision = queryRow.getDocument();

                if (currentRevision != null) {
                    Map<String, Object> map = currentRevision.getProperties();
                    if (map != null) {
                        try {
                            propertyServiceUuids.add(map.get("uuid"));
                        } catch (Exception ignore) {

                        }
                    }
                }
            }

        }catch (Exception ignore){
        }

        final Map<String, String> dueDates;

        try {

            dueDates = DBHelper.getNextServiceReminderDueDates(getActivity(), propertyServiceUuids);

            // The no-service hint is set before the null check, so it still shows when no due
            // dates come back.
            nextServiceValue.setHint(getString(R.string.no_service_due));

            if (dueDates == null) {
                return;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return;
        }

        try {
            // dueDate becomes the service type on its own, or the due value and the type joined by
            // a space: value "D" with type "S" gives "D S". A due value without a type sets
            // nothing. Because dueDate is a field, it then keeps any earlier value, which the card
            // click also passes on as "duedate".
            String dueText = dueDates.get("serviceType");
            String dueValue = dueDates.get("duedate");

            if (!DBHelper.nullToEmpty(dueText).equals("")) {
                dueDate = dueText;
                if (!DBHelper.nullToEmpty(dueValue).equals("")) {
                    dueDate = dueValue + " " + dueText;
                }
            }

            if (!DBHelper.nullToEmpty(dueDate).equals("")) {
                nextServiceValue.setText(dueDate);
            } else {
                nextServiceValue.setHint(getString(R.string.no_service_due));
            }
        } catch (Exception ignore){

        }
    }


    /**
     * Counts the jobs linked to the property. An estimate with option records goes to history when
     * accepted or rejected and to ongoing otherwise. An estimate with no option records is not
     * counted, and every other job type counts as ongoing. Within this class it runs only from the
     * bus handler.
     */
    void updateEstimateCounts(){
        String est = JobViews.getJobViews();

        com.couchbase.lite.Database database = GeneralMethods.getDatabase();
        com.couchbase.lite.View estimate = database.getExistingView(est);

        Query estQry = estimate.createQuery();

        // contactKeys holds propertyUuid once startQueries has run, so the job keys are built from
        // the property uuid.
        if (contactKeys.size() > 0) {
            estQry.setKeys(JobViews.propertyWorkKeys(String.valueOf(contactKeys.get(0))));
        }

        try {

            QueryEnumerator enumerator = estQry.run();
            acceptedEstimateCount = 0;
            totalEstimateCount = 0;
            java.util.Set<String> counted = new java.util.HashSet<>();  // a job finished with a reason comes under both keys

            while (enumerator.hasNext()) {
                Map<String, Object> jobRows = enumerator.next().getDocument().getProperties();
                String status = (String) jobRows.get("status");
                String propertyUuid = (String) jobRows.get("uuid");
                // The local propertyUuid shadows the field and holds the job's own uuid. A uuid
                // already in counted is skipped, so each job counts once. For example, rows J1,
                // J1, E1 (accepted, with options) and E2 (no options) give ongoing 1 and history
                // 1.
                if (!counted.add(propertyUuid)) {
                    continue;
                }
                String type = (String) jobRows.get("type");

                if (type.equals(Types.ESTIMATE.toString())) {
                    String estimateViews = JobViews.getEstimateViews();
                    Query accepEstQry = GeneralMethods.getDatabase().getExistingView(estimateViews).createQuery();
                    accepEstQry.setKeys(GeneralMethods.makeStringPairKey(propertyUuid, CustomerViews.estimateOptionsRecordView));

                    // Each estimate runs an extra query for its option records. Only estimates
                    // with at least one option record are counted at all.
                    if (accepEstQry.run().getCount() > 0) {
                        if (status != null) {
                            if (status.equals(getString(R.string.accepted_status)) || status.equals(getString(R.string.rejected_status))) {
                                acceptedEstimateCount +=1;
                            } else {
                                totalEstimateCount +=1;
                            }
                        } else {
                            totalEstimateCount +=1;
                        }
                    }

                } else {
                    totalEstimateCount +=1;
                }
            }

            // Both counts start from zero on each run, so these views show totals rather than
            // running increments.
            ongoingWorkCountView.setText(String.valueOf(totalEstimateCount));
            historyCountView.setText(String.valueOf(acceptedEstimateCount));

        } catch (Exception ignore) {
            if (App.managerCreated) {
                GeneralMethods.logException(ignore, getActivity());
            }
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Writes every field-backed view and must run on the UI thread, which is why the listeners
     * post it. Its callers wrap it in try/catch.
     */
    void updateDisplay() {

        if (GeneralMethods.isTablet(getActivity())) {
            editIcon.setVisibility(View.VISIBLE);
        }

        fullAddress = "";
        if (!GeneralMethods.isTablet(getActivity())) {
            if (!DBHelper.nullToEmpty(addressLine1).equals("")) {
                fullAddress += addressLine1;
            }

            if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                fullAddress += "\n" + addressLine2;
            }

            if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                fullAddress += "\n" + addressLine3;
            }

            if (!DBHelper.nullToEmpty(town).equals("")) {
                fullAddress += "\n" + town;
            }

            if (!DBHelper.nullToEmpty(county).equals("")) {
                fullAddress += "\n" + county;
            }

            if (!DBHelper.nullToEmpty(postcode).equals("")) {
                fullAddress += "\n" + postcode;
            }

            addressView.setText(fullAddress);
        } else {
            // On tablets, each address part has its own view, shown with its text when non-blank
            // and set to GONE otherwise.
            if (!DBHelper.nullToEmpty(addressLine1).equals("")) {
                addressLine1View.setVisibility(View.VISIBLE);
                addressLine1View.setText(addressLine1);
            }else {
                addressLine1View.setVisibility(View.GONE);
            }

            if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                addressLine2View.setVisibility(View.VISIBLE);
                addressLine2View.setText(addressLine2);
            }else {
                addressLine2View.setVisibility(View.GONE);
            }

            if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                addressLine3View.setVisibility(View.VISIBLE);
                addressLine3View.setText(addressLine3);
            }else {
                addressLine3View.setVisibility(View.GONE);
            }

            if (!DBHelper.nullToEmpty(town).equals("")) {
                townView.setVisibility(View.VISIBLE);
                townView.setText(town);
            }else {
                townView.setVisibility(View.GONE);
            }

            if (!DBHelper.nullToEmpty(county).equals("")) {
                countyView.setVisibility(View.VISIBLE);
                countyView.setText(county);
            }else {
                countyView.setVisibility(View.GONE);
            }

            if (!DBHelper.nullToEmpty(postcode).equals("")) {
                postcodeView.setVisibility(View.VISIBLE);
                postcodeView.setText(postcode);
            }else {
                postcodeView.setVisibility(View.GONE);
            }
        }

        try {
            if (GeneralMethods.isTablet(getActivity())) {
                if (!DBHelper.nullToEmpty(emailValue).equals("")) {
                    emailView.setText(emailValue);
                }
                // Both number views are cleared first so that a removed number does not linger.
                // Each row is shown only when it has a number; for example, "+44" and "123"
                // display as "+44 123".
                mobileNumberView.setText("");
                landlineNumberView.setText("");
                if (!DBHelper.nullToEmpty(landlineNumber).equals("")) {
                    landlineNumberView.setText(landlineNumberWithCode + " " + landlineNumber);
                    telephoneLayout.setVisibility(View.VISIBLE);
                } else {
                    telephoneLayout.setVisibility(View.GONE);
                }
                if (!DBHelper.nullToEmpty(mobileNumber).equals("")) {
                    mobileLayout.setVisibility(View.VISIBLE);
                    mobileNumberView.setText(mobileNumberWithCode + " " + mobileNumber);
                } else {
                    mobileLayout.setVisibility(View.GONE);
                }
                if (DBHelper.nullToEmpty(landlineNumber).equals("") && DBHelper.nullToEmpty(mobileNumber).equals("")) {
                    mobileLayout.setVisibility(View.GONE);
                    telephoneLayout.setVisibility(View.GONE);
                    callNumberLabel = "";
                }
            }

            if (customerStatus == 1) {
                statusView.setText("Active");
            } else {
                statusView.setText("Dormant");
            }



            // On phones, the single icon prefers the landline over the mobile, and only when
            // telephony exists. callNumberLabel records the chosen prefix and number, for example
            // "+44123", while the click handler builds its own list from telephones.
            if (!GeneralMethods.isTablet(getActivity())) {
                if (DBHelper.nullToEmpty(mobileNumber).equals("") && DBHelper.nullToEmpty(landlineNumber).equals("")) {
                    callNumberLabel = "";
                    phoneIcon.setVisibility(View.GONE);
                } else if (!DBHelper.nullToEmpty(landlineNumber).equals("") && hasTelephony) {
                    callNumberLabel = landlineNumberWithCode + landlineNumber;
                    phoneIcon.setVisibility(View.VISIBLE);
                } else if (!DBHelper.nullToEmpty(mobileNumber).equals("") && hasTelephony) {
                    callNumberLabel = mobileNumberWithCode + mobileNumber;
                    phoneIcon.setVisibility(View.VISIBLE);
                } else {
                    phoneIcon.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignore) {
            if (App.managerCreated) {
                Log.d(App.queryTag, "customerviewfragment");
                Log.d(App.queryTag, ignore.getMessage());
            }

            GeneralMethods.logException(ignore, getActivity());
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
        // The account text is written only once an id is known; otherwise the view keeps its
        // current text.
        if (customerId != null) {
            accountView.setText(customerId);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds both live queries and also reruns the reminder lookup, so the next service due
        // date refreshes on every resume.
        startQueries();
        if (combinedCustomerQuery != null) {
            combinedCustomerQuery.start();
        }
        if (contactsLiveQuery != null) {
            contactsLiveQuery.start();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stopped here but left with their listeners attached. onResume replaces both queries and
        // starts the new ones.
        if (combinedCustomerQuery != null) {
            combinedCustomerQuery.stop();
        }
        if (contactsLiveQuery != null) {
            contactsLiveQuery.stop();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AndroidBusProvider.getInstance().unregister(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 123 matches the request made in dialNumber. When granted, the call uses the
        // phoneToDial stored before the request.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + phoneToDial)));
            } else {
                Toast.makeText(getActivity(), getString(R.string.call_permission), Toast.LENGTH_LONG).show();
                Log.d("TAG", "Call Permission Not Granted");
            }
        }
    }

}
