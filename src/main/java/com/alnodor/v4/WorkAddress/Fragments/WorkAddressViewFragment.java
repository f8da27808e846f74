/*
 * Shows a single work address from the local Couchbase Lite database: its address lines, status
 * and account number, the chosen contact's name, phones and email, the next service due, and
 * counts of ongoing and past work. startLiveQueries, called from onViewCreated, opens two live
 * queries. One reads contacts linked to the work address and the other reads the combined customer
 * view keyed by the work address. Their listeners copy document fields into the fragment's String
 * fields, then call refreshDetails or refreshAddress to push those values into the views. When the
 * contact query returns no rows, the WorkAddressDetails parcel given to newInstance fills the
 * screen instead. One click listener serves every tappable view, and the fragment listens on the
 * Otto bus (registered in onCreate, unregistered in onDestroy) to reload the customer name after
 * replication and to recount work.
 */
package com.alnodor.v4.WorkAddress.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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

import com.alnodor.v4.App;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Activities.EstimatesListHostActivity;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.WorkAddress.Activities.WorkaddressDetailsActivity;
import com.alnodor.v4.WorkAddress.Model.WorkAddressDetails;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.common.FavouriteDetailsItem;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.RecentlyViewed;
import com.alnodor.v4.common.contacts.Fragments.TelephoneTypeListFragment;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fragment state lives in package-private fields that the live query listeners write and the
 * refresh methods read. The contact listener assigns those fields directly and wraps view changes
 * in runOnUiThread, while the combined listener does all of its work inside runOnUiThread.
 */
public class WorkAddressViewFragment extends BindViewFragment {
    /**
     * Packs the arguments into a Bundle under fixed keys that onCreate, onCreateView and
     * contactChangeListener read back, so any renamed key must change in both places. engineerUuid
     * is accepted but not written to the Bundle.
     */
    public static WorkAddressViewFragment newInstance(String workaddressUuid, String refrencedCustomerUuid, String engineerUuid,
                                                      String customerName,
                                                      WorkAddressDetails workAddressDetails, boolean allowforbranch) {

        WorkAddressViewFragment warkAddressViewFragment = new WorkAddressViewFragment();
        Bundle args = new Bundle();
        // The parcel is read only in contactChangeListener's branch for an empty contact result,
        // where it stands in for the contact and address data.
        args.putParcelable("WorkAddressDetails", workAddressDetails);
        args.putString("uuid", workaddressUuid);
        // The customer uuid is stored under the enum's string form, the same key that onCreate and
        // onCreateView use to read it.
        args.putString(Types.CUSTOMERS.toString(), refrencedCustomerUuid);
        args.putString("CustomerName", customerName);
        args.putBoolean("allowforbranch", allowforbranch);
        warkAddressViewFragment.setArguments(args);
        return warkAddressViewFragment;
    }

    /**
     * Serves as the Log tag for local messages and as the message text logged under App.queryTag
     * when a query fails.
     */
    public final String logTag = "WorkAddressViewFragment";
    /**
     * emailView, landlineNumberView and mobileNumberView are bound only on tablets in
     * onCreateView, so they stay null on phones and each use sits behind an isTablet check.
     */
    TextView statusView , customerNameView, workAddressNameView, addressLine1View, addressLine2View, addressLine3View, postcodeView,
            nextServiceView, accountView, countyView, townView, emailView, landlineNumberView, mobileNumberView,
            historyCountView, ongoingWorkCountView;
    /**
     * These strings are filled by the live query listeners and the parcel fallback. displayName
     * starts as "" so that refreshDetails falls back to customerName until a contact supplies a
     * name.
     */
    String customerUuid, contactUuid, customerName,  nextServiceDue, type, workAddressUuid, titleUuid, descriptionText, displayName = "",
            displayPhone = null,  addressLine1, addressLine2 ="", addressLine3 ="", postcode, town, county, emailAddress, accountNumber;
    /**
     * Scratch values reused across telephone entries in contactChangeListener. countryCode keeps
     * the last code it saw when a later entry has none.
     */
    String phoneValue, countryCode = "";
    /**
     * Tablet-only rows that onViewCreated hides. refreshDetails shows each one again once its
     * number is non-empty.
     */
    LinearLayout telephoneLayout, mobileLayout;
    CardView cardView, customerCardView, onGoingWorkCardView, historyCardView;
    /**
     * Created in startLiveQueries, stopped in onStop and restarted in onResume. contactQuery stays
     * null when workAddressUuid is null.
     */
    LiveQuery combinedQuery, contactQuery;
    App app;
    /**
     * Set by updateCounts and written to the ongoing and history count views.
     */
    int completedCount = 0, estimateCount = 0;
    /**
     * Holds the work address uuid as its one key, and that key serves the contact query, the
     * reminder lookup and updateCounts. When the uuid is null the list stays empty, so the get(0)
     * calls in those places throw into their catch blocks.
     */
    List<Object> contactKeys;
    ArrayList<String> pendingPhones;
    /**
     * Maps a telephone type key such as "mobile" or "landline" to a list of maps holding "value"
     * and "countrycode". contactChangeListener replaces it with the document's own map, and the
     * phoneIcon click reads it.
     */
    Map<String, List> telephonesMap = new HashMap<>();
    /**
     * phoneIcon is bound only on phones. editIcon, mobileIcon and landlineIcon are bound only on
     * tablets, so each one is reached only on its own device type.
     */
    IconTextView favoriteIcon, editIcon, emailIcon, phoneIcon, mobileIcon, landlineIcon;
    /**
     * Loaded in onViewCreated and played on the favourite icon when a tap adds the work address to
     * favourites.
     */
    Animation rotateAnimation;
    /**
     * Recomputed for every contact row. Together with the main contact flag it decides whether
     * that row supplies the shown contact.
     */
    boolean hasCompanyName = false;
    boolean allowForBranch = false;
    /**
     * The last non-empty mobile and landline numbers found in the chosen contact's telephones.
     * refreshDetails and the tablet dial icons read them.
     */
    private String mobileValue = "", landlineValue = "";
    /**
     * Each prefix gets a leading "+" unless the stored country code already contains one, so "44"
     * becomes "+44".
     */
    private String mobileCountryPrefix = "", landlineCountryPrefix = "";
    /**
     * Uuids of property service reminder documents, collected in startLiveQueries and passed to
     * DBHelper.getNextServiceReminderDueDates.
     */
    ArrayList reminderUuids = new ArrayList<>();
    Boolean isFavourite = false;
    /**
     * A value of 1 shows "Active" and any other value shows "Dormant". It defaults to 1 and falls
     * back to 1 whenever the document's status cannot be parsed as an integer.
     */
    int status = 1;
    /**
     * Built by contactChangeListener or by its fallback branches, then passed to
     * GeneralMethods.isFavourite for the icon colour and to toggleFavourite on a tap.
     */
    FavouriteDetailsItem favouriteItem;
    /**
     * Captured in onAttach. The cast throws ClassCastException if the host is not a
     * FragmentActivity.
     */
    private FragmentActivity activity;

    /**
     * Android recreates fragments through a public no-argument constructor, so every argument has
     * to travel in the Bundle instead.
     */
    public WorkAddressViewFragment() {

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the identifiers from the Bundle that newInstance filled. Without arguments,
        // every identifier stays null.
        if (getArguments() != null) {
            customerUuid = getArguments().getString(Types.CUSTOMERS.toString());
            workAddressUuid = getArguments().getString("uuid");
            allowForBranch = getArguments().getBoolean("allowforbranch");
            customerName = getArguments().getString("CustomerName");
        }
        // Sets the host activity's title as soon as the fragment is created.
        this.getActivity().setTitle(R.string.work_address);
        // Registering here lets the @Subscribe methods below receive bus events, and onDestroy
        // removes the registration.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the uuids again only when "uuid" is present, so a Bundle without it leaves the
        // values from onCreate in place.
        if (getArguments() != null) {
            if (getArguments().getString("uuid") != null) {
                workAddressUuid = getArguments().getString("uuid");
                customerUuid = getArguments().getString(Types.CUSTOMERS.toString());
            }
        }
        View v = inflater.inflate(R.layout.workaddress_view, container, false);
        ongoingWorkCountView = v.findViewById(R.id.ongoingwork_count);
        historyCountView = v.findViewById(R.id.history_count);
        workAddressNameView = v.findViewById(R.id.workaddress_name);
        addressLine1View = v.findViewById(R.id.workaddress_address1);
        addressLine2View = v.findViewById(R.id.workaddress_address2);
        addressLine3View = v.findViewById(R.id.workaddress_address3);
        emailIcon = v.findViewById(R.id.emailIcon);
        customerCardView = v.findViewById(R.id.customerCardView);
        customerNameView = v.findViewById(R.id.customer_name);
        nextServiceView = v.findViewById(R.id.nextserviceValue);
        postcodeView = v.findViewById(R.id.postcodeValue);
        townView = v.findViewById(R.id.townValue);
        countyView = v.findViewById(R.id.countyValue);
        // The tablet layout has separate email, landline and mobile rows plus an edit icon, and
        // the phone layout has a single phoneIcon. Any view not bound here stays null.
        if (GeneralMethods.isTablet(getActivity())) {
            emailView = v.findViewById(R.id.workaddress_email);
            landlineNumberView = v.findViewById(R.id.landlineNumber);
            mobileNumberView = v.findViewById(R.id.mobileNumber);
            telephoneLayout = v.findViewById(R.id.workaddress_telephone);
            mobileLayout = v.findViewById(R.id.workaddress_mobile);
            editIcon = v.findViewById(R.id.workaddress_edit);
            mobileIcon = v.findViewById(R.id.mobileIcon);
            landlineIcon = v.findViewById(R.id.landlineIcon);
        } else {
            phoneIcon = v.findViewById(R.id.phoneIcon);
        }
        statusView = v.findViewById(R.id.customerstatusValue);
        favoriteIcon = v.findViewById(R.id.favoriteIcon);
        cardView = v.findViewById(R.id.card_view);
        onGoingWorkCardView = v.findViewById(R.id.onGoingWorkCardView);
        accountView = v.findViewById(R.id.workaddress_account);
        historyCardView = v.findViewById(R.id.historyCardView);
        return v;
    }

    /**
     * A single listener for every tappable view, which dispatches on the view id. Each case reads
     * the fragment fields current at the time of the tap.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the customer's tab screen for customerUuid and passes the cached customer
                // name along with it.
                case R.id.customerCardView: {
                    Intent intent = new Intent();
                    intent.setClass(WorkAddressViewFragment.this.activity, CustomerTabsActivity.class);
                    intent.putExtra("uuid", WorkAddressViewFragment.this.customerUuid);
                    intent.putExtra("[customer_name]", WorkAddressViewFragment.this.customerName);
                    intent.putExtra("customers_search", "customers_search");
                    WorkAddressViewFragment.this.startActivity(intent);
                    break;
                }
                // Opens the edit dialog for this work address in edit mode, passing the contact
                // chosen by contactChangeListener and the branch flag.
                case R.id.workaddress_edit:
                    WorkAddressAddEditFragment.newForEdit(WorkAddressViewFragment.this.workAddressUuid, WorkAddressViewFragment.this.customerUuid, WorkAddressViewFragment.this.contactUuid, true, WorkAddressViewFragment.this.allowForBranch).show(WorkAddressViewFragment.this.activity.getSupportFragmentManager(), "dialog");
                    break;
                case R.id.card_view: {
                    // contactUuid is set only when a contact row qualifies in
                    // contactChangeListener. Until then the details screen would have no contact,
                    // so a toast appears instead.
                    if (DBHelper.nullToEmpty(WorkAddressViewFragment.this.contactUuid).equals("")) {
                        Toast.makeText(WorkAddressViewFragment.this.activity, WorkAddressViewFragment.this.getString(R.string.error_incompletequery), Toast.LENGTH_LONG).show();
                        break;
                    } else {
                        Intent i = new Intent(WorkAddressViewFragment.this.activity, WorkaddressDetailsActivity.class);
                        i.putExtra(Types.CONTACTS.toString(), WorkAddressViewFragment.this.contactUuid);
                        i.putExtra("uuid", WorkAddressViewFragment.this.workAddressUuid);
                        i.putExtra(Types.CUSTOMERS.toString(), WorkAddressViewFragment.this.customerUuid);
                        i.putExtra("type", WorkAddressViewFragment.this.type);
                        i.putExtra("duedate", WorkAddressViewFragment.this.nextServiceDue);
                        i.putExtra("allowforbranch", WorkAddressViewFragment.this.allowForBranch);
                       startActivity(i);
                        break;
                    }
                }
                // Builds three parallel lists in which each dialable entry adds its number without
                // a leading zero, its country code plus that number, and its type key. More than
                // one entry opens a picker. Otherwise the one collected number is dialled. For
                // example, countrycode 44 and value "07123" give "7123" and "447123", and
                // callNumber receives "+447123".
                case R.id.phoneIcon:
                    // With no telephones stored, the tap does nothing.
                    if (telephonesMap == null || telephonesMap.size() == 0) {
                        break;
                    } else {
                        ArrayList<String> phones = new ArrayList();
                        ArrayList<String> keys = new ArrayList();
                        ArrayList<String> values = new ArrayList();
                        String callingTelephone = "";
                        // telephoneToDial is the field that callNumber later overwrites. Here it
                        // only holds the number being examined.
                        telephoneToDial = "";
                        try {
                            Iterator<String> telephoneKeys = telephonesMap.keySet().iterator();
                            while (telephoneKeys.hasNext()) {
                                String key = telephoneKeys.next();
                                ArrayList<Map<String, Object>> telephoneLists = (ArrayList<Map<String, Object>>) telephonesMap.get(key);
                                for (int index = 0; index < telephoneLists.size(); index++) {
                                    Map<String, Object> telephoneNumber = telephoneLists.get(index);
                                    // The country code may be stored as an Integer or a String.
                                    // Any other type, or a missing code, yields "".
                                    String itemCountryCode = telephoneNumber.get("countrycode") instanceof Integer ? String.valueOf(telephoneNumber.get("countrycode")) : telephoneNumber.get("countrycode") instanceof String ? (String) telephoneNumber.get("countrycode") : "";
                                    // "001" is turned into "1" so the dialled number starts "+1".
                                    if (DBHelper.nullToEmpty(itemCountryCode).equals("001")) {
                                        itemCountryCode = "1";
                                    }
                                    telephoneToDial = String.valueOf(telephoneNumber.get("value"));
                                    // One leading zero is removed so the country code can go in
                                    // front of the national number.
                                    if (telephoneToDial.startsWith("0")) {
                                        telephoneToDial = telephoneToDial.substring(1);
                                    }
                                    if (!DBHelper.nullToEmpty(telephoneToDial).equals("")) {
                                        phones.add(telephoneToDial);
                                        callingTelephone = itemCountryCode + telephoneToDial;
                                        values.add(callingTelephone);
                                        keys.add(key);
                                    }
                                }
                            }
                                // callingTelephone holds the last entry collected. With exactly
                                // one entry, that is the number to dial.
                                if (phones.size() > 1) {
                                    TelephoneTypeListFragment.newInstance(phones, values, keys, true).show(WorkAddressViewFragment.this.activity.getSupportFragmentManager(), "dialog");
                                } else {
                                    // Passes the international form with "+" and the national form
                                    // without its zero. callNumber adds the zero back when a
                                    // number-hiding prefix is configured.
                                    callNumber("+" + callingTelephone, telephoneToDial);

                                }
                        }catch(Exception e){
                            // Any failure while reading the telephone lists, such as an unexpected
                            // element type, is only logged.
                            Log.d(logTag, "Error getting on telephone number");
                        }
                        break;
                    }
                case R.id.mobileIcon:
                    // The tablet icons dial the stored prefix plus value without its leading zero,
                    // for example "+44" plus "0123456" dials "+44123456". The prefix already
                    // carries its "+", because contactChangeListener adds it.
                    callNumber(mobileCountryPrefix+withoutLeadingZero(mobileValue),withoutLeadingZero(mobileValue));
                    break;
                case R.id.landlineIcon:
                    callNumber(landlineCountryPrefix+withoutLeadingZero(landlineValue),withoutLeadingZero(landlineValue));
                    break;
                // toggleFavourite returns true when the item is now a favourite, which turns the
                // icon blue and spins it. Otherwise the icon turns grey.
                case R.id.favoriteIcon:
                    String message;
                    if (GeneralMethods.toggleFavourite(WorkAddressViewFragment.this.activity,
                            WorkAddressViewFragment.this.favouriteItem)) {
                        WorkAddressViewFragment.this.favoriteIcon.setTextColor(WorkAddressViewFragment.this.getResources().getColor(R.color.default_blue));
                        message = WorkAddressViewFragment.this.getString(R.string.added_favourites);
                        WorkAddressViewFragment.this.favoriteIcon.startAnimation(WorkAddressViewFragment.this.rotateAnimation);
                    }
                    else {
                        WorkAddressViewFragment.this.favoriteIcon.setTextColor(WorkAddressViewFragment.this.getResources().getColor(R.color.greymedium));
                        message = WorkAddressViewFragment.this.getString(R.string.removed_favourites);
                    }
                    Toast.makeText(WorkAddressViewFragment.this.activity, message, Toast.LENGTH_LONG).show();
                    break;
                // Opens the estimate list filtered by related_uuid for ongoing work. The history
                // card below uses property_uuid instead.
                case R.id.onGoingWorkCardView: {
                    Intent intent = new Intent(WorkAddressViewFragment.this.activity, EstimatesListHostActivity.class);
                    intent.putExtra("related_uuid", WorkAddressViewFragment.this.workAddressUuid);
                    WorkAddressViewFragment.this.startActivity(intent);
                    break;
                }
                case R.id.historyCardView: {
                    Intent intent = new Intent(WorkAddressViewFragment.this.activity, EstimatesListHostActivity.class);
                    intent.putExtra("property_uuid", WorkAddressViewFragment.this.workAddressUuid);
                    // The prop_history string is sent as both the extra's key and its value.
                    intent.putExtra(WorkAddressViewFragment.this.getString(R.string.prop_history), WorkAddressViewFragment.this.getString(R.string.prop_history));
                    WorkAddressViewFragment.this.startActivity(intent);
                    break;
                }

                // Opens the email note dialog for the chosen contact, using the type that
                // combinedChangeListener read from the work address document.
                case R.id.emailIcon:
                    EmailAddEditFragment.newNotesInstance(contactUuid, type,null,false).show(activity.getSupportFragmentManager(), "dialog");
                    break;


                default:
                    break;
            }
        }
    };


    /**
     * Wires the click listener, hides the tablet phone rows until refreshDetails finds numbers,
     * and hides or leaves unwired the dial icons when GeneralMethods.canCallPhone is false. It
     * then starts the live queries and checks that the customer document is present.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        if (GeneralMethods.isTablet(getActivity())) {
            editIcon.setOnClickListener(clickListener);
            mobileLayout.setVisibility(View.GONE);
            telephoneLayout.setVisibility(View.GONE);
            // On tablets without calling ability both dial icons are removed. On phones the
            // phoneIcon is simply left without a listener.
            if(!GeneralMethods.canCallPhone(getActivity())) {
                mobileIcon.setVisibility(View.GONE);
                landlineIcon.setVisibility(View.GONE);
            }else{
                mobileIcon.setOnClickListener(clickListener);
                landlineIcon.setOnClickListener(clickListener);
            }
        }else{
            if(GeneralMethods.canCallPhone(getActivity())) {
                phoneIcon.setOnClickListener(clickListener);
            }
        }
        favoriteIcon.setOnClickListener(clickListener);
        cardView.setOnClickListener(clickListener);
        emailIcon.setOnClickListener(clickListener);
        customerCardView.setOnClickListener(clickListener);
        onGoingWorkCardView.setOnClickListener(clickListener);
        historyCardView.setOnClickListener(clickListener);
        // The animation is loaded before the queries start, so it is already set when the
        // favourite icon is tapped.
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_around_center_point);
        // Starts the contact and combined live queries, then fills the next service field.
        startLiveQueries();
        try {
            // In the Couchbase Lite API, getDocument returns a document object even when nothing
            // is stored under the id, and its properties are then null. So both else branches
            // start an ad hoc replication of this customer.
            Document customerDoc = App.getDatabase().getDocument(customerUuid);
            if (customerDoc != null) {
                Map<String, Object> customerMap =customerDoc.getProperties();
                if (customerMap != null) {
                    customerName = (String) customerMap.get("customer_name");
                } else {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(customerUuid);
                    // The list holds only the customer uuid. replicationFinished reloads the name
                    // when an event with retryCount 2 reports "replication finished".
                    new AdhocReplication().startReplication(false, list, 2, getActivity());
                }
            } else {
                ArrayList<String> list = new ArrayList<String>();
                list.add(customerUuid);
                new AdhocReplication().startReplication(false, list, 2, getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the contact fields set by contactChangeListener into the views and always runs
     * through runOnUiThread. Landline is preferred over mobile for the phone icon. For example,
     * landline "0123" with prefix "+44" shows "+44 0123" on a tablet and sets displayPhone to
     * "+440123" on a phone.
     */
    void refreshDetails()
    {
        try
        {
            if (customerName != null) {
                customerNameView.setText(customerName);
            }
            // An empty or null contact name falls back to the customer name, so the header is
            // never left blank when customerName is known.
            if (DBHelper.nullToEmpty(displayName).equals("")) {
                displayName = customerName;
            }
            workAddressNameView.setText(displayName);

            if (GeneralMethods.isTablet(activity))
            {
                if (!DBHelper.nullToEmpty(emailAddress).equals(""))
                    emailView.setText(emailAddress);
                else
                    emailView.setText("");
                // Clearing both numbers first stops a number removed from the contact from staying
                // on screen.
                mobileNumberView.setText("");
                landlineNumberView.setText("");

                if (!DBHelper.nullToEmpty(landlineValue).equals(""))
                {
                    landlineNumberView.setText(landlineCountryPrefix + " " + landlineValue);
                    telephoneLayout.setVisibility(View.VISIBLE);
                } else
                    telephoneLayout.setVisibility(View.GONE);

                if (!DBHelper.nullToEmpty(mobileValue).equals(""))
                {
                    mobileLayout.setVisibility(View.VISIBLE);
                    mobileNumberView.setText(mobileCountryPrefix + " " + mobileValue);
                } else
                    mobileLayout.setVisibility(View.GONE);

                // When neither number exists, both rows are hidden and displayPhone is cleared.
                if(DBHelper.nullToEmpty(landlineValue).equals("") && DBHelper.nullToEmpty(mobileValue).equals("")){
                    mobileLayout.setVisibility(View.GONE);
                    telephoneLayout.setVisibility(View.GONE);
                    displayPhone = "";
                }
            }

            if (DBHelper.nullToEmpty(emailAddress).equals("")) {
                // INVISIBLE keeps the icon's space in the layout, whereas GONE would let
                // neighbouring views shift.
                emailIcon.setVisibility(View.INVISIBLE);
            } else {
                emailIcon.setVisibility(View.VISIBLE);
            }
            if (status == 1) {
                statusView.setText("Active");
            } else {
                statusView.setText("Dormant");
            }

            if (!GeneralMethods.isTablet(activity))
            {
                if (DBHelper.nullToEmpty(mobileValue).equals("") && DBHelper.nullToEmpty(landlineValue).equals(""))
                {
                    displayPhone = "";
                    phoneIcon.setVisibility(View.GONE);
                }
                else
                {
                    // Landline is checked first, so a contact with both numbers shows the
                    // landline. When calls are not possible the icon is hidden even if numbers
                    // exist.
                    if (!DBHelper.nullToEmpty(landlineValue).equals("") && GeneralMethods.canCallPhone(activity))
                    {
                        displayPhone = landlineCountryPrefix + landlineValue;
                        phoneIcon.setVisibility(View.VISIBLE);
                    }
                    else if (!DBHelper.nullToEmpty(mobileValue).equals("") && GeneralMethods.canCallPhone(activity))
                    {
                        displayPhone = mobileCountryPrefix + mobileValue;
                        phoneIcon.setVisibility(View.VISIBLE);
                    }
                    else
                        phoneIcon.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while setting views, such as a view not bound for this layout, shows the
            // generic incomplete-query toast.
            Toast.makeText(activity, getString(R.string.error_incompletequery), Toast.LENGTH_LONG).show();
        }
    }
    void refreshAddress() {
        try {
            addressLine1View.setText(addressLine1);
            if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                addressLine2View.setVisibility(View.VISIBLE);
                addressLine2View.setText(addressLine2);
            } else {
                addressLine2View.setVisibility(View.GONE);
            }
            if (!DBHelper.nullToEmpty(postcode).equals("")) {
                postcodeView.setText(postcode);
                postcodeView.setVisibility(View.VISIBLE);
            } else {
                postcodeView.setVisibility(View.GONE);
            }
            if (!DBHelper.nullToEmpty(county).equals("")) {
                countyView.setVisibility(View.VISIBLE);
                countyView.setText(county);
            } else {
                countyView.setVisibility(View.GONE);
            }
            if (!DBHelper.nullToEmpty(town).equals("")) {
                townView.setVisibility(View.VISIBLE);
                townView.setText(town);
            } else {
                townView.setVisibility(View.GONE);
            }
            if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                addressLine3View.setVisibility(View.VISIBLE);
                addressLine3View.setText(addressLine3);
            } else {
                addressLine3View.setVisibility(View.GONE);
            }
            // A null account number leaves whatever text the view already shows.
            if (accountNumber != null) {
                accountView.setText(accountNumber);

            }
            // Status is set again here because this method runs after combinedChangeListener
            // parses the document status, which refreshDetails may not see.
            if (status == 1) {
                statusView.setText("Active");
            } else {
                statusView.setText("Dormant");
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_incompletequery), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Holds the number of the pending call, so onRequestPermissionsResult can dial it once the
     * permission is granted.
     */
    String telephoneToDial = "";
    /**
     * Dials rawPhoneNumber, unless DBHelper supplies a number-hiding prefix, in which case it
     * dials that prefix followed by the national number with its leading zero restored. For
     * example, with prefix P and inputs "+447123" and "7123", it dials P07123.
     */
    public void callNumber(String rawPhoneNumber, String inputPhoneNumber) {
        telephoneToDial = rawPhoneNumber;
        // When a number-hiding prefix is configured, dial it in front of the national number
        String callUpBlocker = DBHelper.getengineertelephonehideNumber();
        if (!DBHelper.nullToEmpty(callUpBlocker).equals("")) {
            if (!inputPhoneNumber.substring(0, 1).equals("0")) {
                inputPhoneNumber = "0" + inputPhoneNumber;
            }
            telephoneToDial = callUpBlocker + inputPhoneNumber;
        }
        // 0 is PackageManager.PERMISSION_GRANTED. Without CALL_PHONE, permission is requested with
        // request code 123, the same code onRequestPermissionsResult checks.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != 0) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 123);
        } else {
            // ACTION_CALL places the call straight away without opening the dialer first, which is
            // why it needs CALL_PHONE.
            startActivity(new Intent("android.intent.action.CALL").setData(Uri.parse("tel:" + telephoneToDial)));
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            // An empty result array, as from a cancelled request, counts as a denial, as does any
            // first result other than granted.
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                Toast.makeText(activity, getString(R.string.call_permission), Toast.LENGTH_LONG).show();
                Log.d("TAG", "Call Permission Not Granted");
                return;
            }
            startActivity(new Intent("android.intent.action.CALL").setData(Uri.parse("tel:" + telephoneToDial)));
        }
    }
    /**
     * Restarts the live queries that onStop stopped. The null checks cover startLiveQueries
     * failing early or a null work address uuid leaving contactQuery unset.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (contactQuery != null) {
            contactQuery.start();
        }
        if (combinedQuery != null) {
            combinedQuery.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (contactQuery != null) {
            contactQuery.stop();
        }
        if (combinedQuery != null) {
            combinedQuery.stop();
        }
    }

    /**
     * Unregisters before the fragment is destroyed, matching the registration in onCreate, so the
     * bus stops delivering events to it.
     */
    @Override
    public void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Removes at most one leading zero, so "00123" becomes "0123" and "" is returned unchanged.
     */
    private String withoutLeadingZero(String number) {
        return number.startsWith("0") ? number.substring(1) : number;
    }
    /**
     * Runs for each change in the contacts linked to the work address. Any row that is the main
     * contact or has a company name becomes the shown contact, and because the loop never breaks,
     * the last such row wins. It sets the name, numbers, email and favourite item, then updates
     * views on the UI thread.
     */
    LiveQuery.ChangeListener contactChangeListener = new LiveQuery.ChangeListener() {
        public void changed(final LiveQuery.ChangeEvent event) {

            QueryEnumerator rows = event.getRows();
            if (rows.getCount() > 0) {

                while (rows.hasNext()) {
                    QueryRow queryrow = rows.next();
                    final Map<String, Object> row = queryrow.getDocument().getProperties();

                    boolean contactMaincontact = false;
                    Object mainContactValue = row.get("maincontact");

                    // The maincontact flag may be stored as the String "true", the Integer 1 or a
                    // Boolean. Any other value counts as false.
                    if (mainContactValue instanceof String) {
                        contactMaincontact = Boolean.parseBoolean((String) mainContactValue);
                    } else if (mainContactValue instanceof Integer) {
                        contactMaincontact = ((Integer) mainContactValue).equals(new Integer(1));
                    } else if (mainContactValue instanceof Boolean) {
                        contactMaincontact = (Boolean) mainContactValue;
                    }

                    String contactCompanyName = (String) row.get("companyname");
                    if (contactCompanyName != null && !contactCompanyName.equals("")) {
                        hasCompanyName = true;

                    } else {
                        hasCompanyName = false;
                    }

                    // This condition is true when the row is the main contact or has a company
                    // name, so a non-main contact with a company still qualifies.
                    if ( (contactMaincontact && !hasCompanyName) || hasCompanyName) {
                        contactUuid = (String) row.get("uuid");

                        {
                            String surname = (String) row.get("surname");
                            String name = (String) row.get("name");
                            // Surname alone, name alone, or both as "name surname". For example,
                            // name "Ann" and surname "Lee" give "Ann Lee".
                            if (!DBHelper.nullToEmpty(surname).equals("")) {
                                displayName = surname;
                            } else if (!DBHelper.nullToEmpty(name).equals("")) {
                                displayName = name;
                            }
                            if (!DBHelper.nullToEmpty(name).equals("") && !DBHelper.nullToEmpty(surname).equals("")) {
                                displayName = name + " " + surname;
                            }
                        }


                        try {
                            // Numbers and email are reset before each qualifying row is parsed, so
                            // values from an earlier row or an earlier event do not carry over.
                            mobileValue = "";
                            landlineValue = "";
                            phoneValue = "";
                            pendingPhones = new ArrayList<>();

                            telephonesMap = (Map<String, List>) row.get("telephones");
                            if (telephonesMap != null) {
                                for (String key : telephonesMap.keySet()) {
                                    ArrayList<Map<String, Object>> telephoneLists = (ArrayList<Map<String, Object>>) telephonesMap.get(key);
                                    int index = 0;
                                    // Within each type key, the first entry with a non-empty value
                                    // is taken and the break leaves that key's list. Keys other
                                    // than mobile and landline are walked without being stored.
                                    while (index < telephoneLists.size()) {
                                        Map<String, Object> telephoneNumber = telephoneLists.get(index);
                                        Object tempObj = telephoneNumber.get("value");
                                        if (tempObj != null) {
                                            phoneValue = tempObj.toString();
                                        }
                                        tempObj = telephoneNumber.get("countrycode");
                                        if (tempObj != null) {
                                            countryCode = tempObj.toString();
                                        }


                                        // "001" is normalised to "1" so the prefix becomes "+1".
                                        if(countryCode.equals("001")){
                                            countryCode = "1";
                                        }

                                        if (!DBHelper.nullToEmpty(phoneValue).equals("")) {
                                            if (key.equalsIgnoreCase("mobile")) {
                                                // A code such as "44" becomes "+44", while a stored
                                                // "+44" is kept as is.
                                                if(!countryCode.contains("+"))
                                                    mobileCountryPrefix = "+" + countryCode;
                                                else
                                                    mobileCountryPrefix = countryCode;
                                                mobileValue = phoneValue;
                                                break;
                                            } else if (key.equalsIgnoreCase("landline")) {
                                                if(!countryCode.contains("+"))
                                                    landlineCountryPrefix = "+" + countryCode;
                                                else
                                                    landlineCountryPrefix = countryCode;
                                                landlineValue = phoneValue;
                                                break;
                                            }
                                        }
                                        index++;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The email is stored as a nested map, and only its "value" entry is used.
                        emailAddress = "";
                        Object objEmail = row.get("email");
                        if (objEmail != null) {
                            Map<String, Object> objEmailMap = (Map<String, Object>) objEmail;
                            emailAddress = (String) objEmailMap.get("value");
                        }




                        titleUuid = (String) row.get("title_uuid");
                        if (titleUuid != null) {
                            // When the title document exists and has a non-empty descriptionText,
                            // that text goes in front of a non-blank name. For example, "Mrs" and
                            // "Ann Lee" give "Mrs Ann Lee".
                            Document documentTitle = App.getDatabase().getExistingDocument(titleUuid);
                            if (documentTitle != null) {
                                Map<String, Object> documentMap = documentTitle.getProperties();
                                descriptionText = (String) documentMap.get("descriptionText");
                                if (!DBHelper.nullToEmpty(descriptionText).equals("")) {
                                    if (displayName != null) {
                                        if (!displayName.trim().equals("")) {
                                            displayName = descriptionText + " " + displayName;
                                        }
                                    }
                                }
                            }
                        }

{
                            // A company name replaces any personal name and title built above.
                            if (!DBHelper.nullToEmpty(contactCompanyName).equals("")) {
                                displayName = contactCompanyName;
                            }
                        }




                        // View changes are posted to the UI thread because refreshDetails touches
                        // views.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {

                                    refreshDetails();

                            }
                        });

                        // Records the work address in the recently viewed list under the current
                        // display name, once for each qualifying row.
                        RecentlyViewed recentlyViewed = new RecentlyViewed();
                        recentlyViewed.setName(displayName);
                        recentlyViewed.setType(RecentlyViewed.TYPE_NONE);
                        recentlyViewed.setUuid(workAddressUuid);

                        if (activity != null) {
                            GeneralMethods.addRecentlyViewed(activity, recentlyViewed);
                        }

                        try {
                            // Builds the favourite item from the current name and address fields,
                            // then colours the icon on the UI thread according to whether it is
                            // already a favourite.
                            favouriteItem = new FavouriteDetailsItem();
                            favouriteItem.setCustomerName(displayName);
                            favouriteItem.setType(FavouriteDetailsItem.TYPE_WORKADDRESS);
                            favouriteItem.setUuid(workAddressUuid);
                            favouriteItem.setAddressline1(addressLine1);
                            favouriteItem.setAddressline2(addressLine2);
                            favouriteItem.setPostcode(postcode);
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                       isFavourite =  GeneralMethods.isFavourite(activity, favouriteItem);
                                        if (isFavourite) {
                                            favoriteIcon.setTextColor(getResources().getColor(R.color.default_blue));
                                        } else {
                                            favoriteIcon.setTextColor(getResources().getColor(R.color.greymedium));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } catch (Exception e) {}
                        // The edit icon on tablets, or the details card on phones, is made visible
                        // only after a contact qualifies.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (GeneralMethods.isTablet(activity)){
                                    editIcon.setVisibility(View.VISIBLE);
                                }else{
                                    cardView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            } else {
                // With no contact rows, the parcel from newInstance supplies the work address
                // name, customer uuid and address lines. The customer name is read from the
                // customer document only when the parcel's name is "".
                if (getArguments() != null && getArguments().getParcelable("WorkAddressDetails") != null) {
                        WorkAddressDetails details = getArguments().getParcelable("WorkAddressDetails");

                        displayName = details.getWorkAddressName();
                        try {
                            if (details.getCustomer_name().equals("")) {
                                Document doc = App.getDatabase().getDocument(customerUuid);
                                if (doc != null) {
                                    Map<String, Object> map = doc.getProperties();
                                    if (map != null) {
                                        customerName = (String) map.get("customer_name");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d(logTag, "Error getting on customer name from document");
                        }
                        customerUuid = details.getCustomerUuid();
                        addressLine1 = details.getAddress1();
                        addressLine2 = details.getAddress2();
                        addressLine3 = details.getAddress3();
                        town = details.gettown();
                        county = details.getcounty();
                        postcode = details.getPostcode();
                        try {
                            favouriteItem = new FavouriteDetailsItem();
                            // The work address name goes on the favourite item only when it is
                            // non-empty, and the customer name is always set.
                            if (!DBHelper.nullToEmpty(displayName).equals("")) {
                                favouriteItem.setCustomerName(customerName);
                                favouriteItem.setWorkaddressName(displayName);
                            }else{
                                favouriteItem.setCustomerName(customerName);
                            }

                            favouriteItem.setType(FavouriteDetailsItem.TYPE_WORKADDRESS);
                            favouriteItem.setUuid(details.getworkaddressUuid());
                            favouriteItem.setAddressline1(addressLine1);
                            favouriteItem.setAddressline2(addressLine2);
                            favouriteItem.setPostcode(postcode);
                        } catch (Exception e) {}

                        activity.runOnUiThread(new Runnable() {
                            public void run() {

                                // The name and address views are set on the UI thread. An empty
                                // work address name shows the customer name.
                                customerNameView.setText(customerName);

                                if (DBHelper.nullToEmpty(displayName).equals("")) {
                                    displayName = customerName;
                                }

                                workAddressNameView.setText(displayName);


                                try {
                                    isFavourite = GeneralMethods.isFavourite(activity, favouriteItem);
                                    if (isFavourite) {
                                        favoriteIcon.setTextColor(getResources().getColor(R.color.default_blue));
                                    } else {
                                        favoriteIcon.setTextColor(getResources().getColor(R.color.greymedium));
                                    }
                                } catch (Exception e) {
                                }

                                refreshAddress();
                            }
                        });
                }else{
                    // With neither contact rows nor a parcel, the favourite item is built from
                    // whatever the fields already hold.
                    try {
                        favouriteItem = new FavouriteDetailsItem();
                        if (!DBHelper.nullToEmpty(displayName).equals("")) {
                            favouriteItem.setCustomerName(customerName);
                            favouriteItem.setWorkaddressName(displayName);
                        }else{
                            favouriteItem.setCustomerName(customerName);
                        }

                        favouriteItem.setType(FavouriteDetailsItem.TYPE_WORKADDRESS);
                        favouriteItem.setUuid(workAddressUuid);
                        favouriteItem.setAddressline1(addressLine1);
                        favouriteItem.setAddressline2(addressLine2);
                        favouriteItem.setPostcode(postcode);
                        isFavourite = GeneralMethods.isFavourite(activity, favouriteItem);
                        if (isFavourite) {
                            favoriteIcon.setTextColor(getResources().getColor(R.color.default_blue));
                        } else {
                            favoriteIcon.setTextColor(getResources().getColor(R.color.greymedium));
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // After every branch the favourite state is checked again on the UI thread, so the
            // icon colour follows the favouriteItem left by this event.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        isFavourite = GeneralMethods.isFavourite(activity, favouriteItem);
                        if (isFavourite) {
                            favoriteIcon.setTextColor(getResources().getColor(R.color.default_blue));
                        } else {
                            favoriteIcon.setTextColor(getResources().getColor(R.color.greymedium));
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    };

    /**
     * This counts the estimates and jobs of the first contact key. Estimates whose status is
     * accepted or rejected count as history. Other estimates, including those with a null status,
     * count as ongoing work. Non-estimate entries always count as ongoing. An estimate with no row
     * in the estimate view counts toward neither.
     */
    void updateCounts() {
        try {
            // Within this class, updateCounts runs only from
            // processEstimateandJobCountChangedEvent. getExistingView does not create the view, so
            // a missing view fails here and is caught below.
            String customerReportView = JobViews.getJobViews();
            com.couchbase.lite.View reportView = GeneralMethods.getDatabase().getExistingView(customerReportView);
            Query queryReport = reportView.createQuery();
            // The query keys are built from the work address uuid in contactKeys.
            queryReport.setKeys(JobViews.propertyWorkKeys(String.valueOf(contactKeys.get(0))));
            QueryEnumerator resultReport = queryReport.run();
            // Both counters are reset so that repeated events recount from zero.
            completedCount = 0;
            estimateCount = 0;
            java.util.Set<String> counted = new java.util.HashSet<>();  // a job finished with a reason comes under both keys
            while (resultReport.hasNext()) {
                QueryRow queryRow = resultReport.next();
                Document document = queryRow.getDocument();
                Map<String, Object> map = document.getProperties();
                String status = (String) map.get("status");
                String reportuuid = (String) map.get("uuid");
                // HashSet.add returns false for a uuid already seen, so a document appearing under
                // several keys is counted once.
                if (!counted.add(reportuuid)) {
                    continue;
                }
                String type = (String) map.get("type");
                if (type.equals(Types.ESTIMATE.toString())) {
                    String customerEstimateView = JobViews.getEstimateViews();
                    com.couchbase.lite.View estimateView = GeneralMethods.getDatabase().getExistingView(customerEstimateView);
                    Query queryEstimate = estimateView.createQuery();
                    // A second query checks that the estimate has a row under its options record
                    // key. An empty result leaves the estimate uncounted.
                    queryEstimate.setKeys(GeneralMethods.makeStringPairKey(reportuuid, CustomerViews.estimateOptionsRecordView));
                    QueryEnumerator resultEstimate = queryEstimate.run();
                    if (resultEstimate.getCount() > 0) {
                        if (status != null) {
                            // Status is compared with localised resource strings, so stored values
                            // have to match the text for the current locale.
                            if (status.equals(getString(R.string.accepted_status)) ||
                                    status.equals(getString(R.string.rejected_status))) {
                                completedCount += 1;

                            } else {
                                estimateCount += 1;
                            }
                        } else {
                            estimateCount += 1;
                        }
                    }
                } else {
                    estimateCount += 1;
                }
            }
        } catch (Exception e) {
            // Failures are logged only when App.managerCreated is set, and the toast is shown
            // either way.
            if (App.managerCreated) {
                Log.d(App.queryTag, logTag);
                Log.d(App.queryTag, e.getMessage());
            }
            Toast.makeText(activity, getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
        }
        // These lines run after the catch too, so a failed count still shows the totals reached
        // before the failure.
        ongoingWorkCountView.setText(String.valueOf(estimateCount));
        historyCountView.setText(String.valueOf(completedCount));
    }

    /**
     * Handles changes to the combined customer rows keyed by the work address. It reads address,
     * type, account and status from the row whose uuid matches, then resolves the customer name
     * from the cached value or from the customer's contacts.
     */
    LiveQuery.ChangeListener combinedChangeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            activity.runOnUiThread(new Runnable() {
               public void run() {
                   try {
                       // displayName is cleared so that contactChangeListener or refreshDetails
                       // can rebuild it without keeping an older value.
                       displayName = "";
                       QueryEnumerator rows = event.getRows();
                       if (rows != null) {
                           while (rows.hasNext()) {
                               //get the rows
                               QueryRow row = rows.next();
                               Document doc = row.getDocument();
                               if (doc != null) {
                                   Map<String, Object> map = doc.getProperties();
                                   try {
                                       // Only the row whose uuid matches this work address is
                                       // read. Other rows in the result are skipped.
                                       if (workAddressUuid.equals(map.get("uuid"))) {
                                           type = (String) map.get("type");
                                           addressLine1 = (String) map.get("addressline1");
                                           addressLine2 = (String) map.get("addressline2");
                                           addressLine3 = (String) map.get("addressline3");
                                           town = (String) map.get("town");
                                           postcode = (String) map.get("postcode");
                                           county = (String) map.get("county");
                                           // The id field may be stored as a String or an Integer,
                                           // and the Integer is converted with toString.
                                           Object idValue = map.get("id");
                                           if (idValue instanceof String) {
                                               accountNumber = (String) idValue;
                                           } else if (idValue instanceof Integer) {
                                               accountNumber = ((Integer) idValue).toString();
                                           }
                                           try {
                                               Object stat = map.get("status");
                                               // "0" or "2" gives Dormant in the refresh methods. A
                                               // missing or non-numeric status throws, and the
                                               // catch falls back to 1.
                                               status = Integer.parseInt(stat.toString());
                                           } catch (Exception e) {
                                               status = 1;
                                           }
                                           refreshAddress();
                                       }
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }

                               }
                           }
                       }
                       // A cached customer name is used directly. Only when it is missing are the
                       // contacts linked to the customer queried.
                       if (customerUuid != null && customerName != null) {
                           customerNameView.setText(customerName);
                       } else if (customerUuid != null) {
                           List<Object> keys = new ArrayList<>();
                           keys.add(customerUuid);
                           String view = CustomerViews.getContactRecordsByrelatedUUIDView();
                           com.couchbase.lite.View contactView = GeneralMethods.getDatabase().getExistingView(view);
                           Query query = contactView.createQuery();
                           query.setKeys(keys);
                           QueryEnumerator result = null;

                           try {
                               result = query.run();
                           } catch (CouchbaseLiteException e) {
                               e.printStackTrace();
                           }
                           while (result.hasNext()) {
                               QueryRow row = result.next();
                               Document document = row.getDocument();
                               Map<String, Object> map = document.getProperties();
                               boolean contactMaincontact = false;
                               Object mainContactValue = map.get("maincontact");
                               if (mainContactValue instanceof String) {
                                   contactMaincontact = Boolean.parseBoolean((String) mainContactValue);
                               } else if (mainContactValue instanceof Integer) {
                                   contactMaincontact = ((Integer) mainContactValue).equals(new Integer(1));
                               } else if (mainContactValue instanceof Boolean) {
                                   contactMaincontact = (Boolean) mainContactValue;
                               }

                               // A main contact with both name and surname sets the name view to
                               // "name surname", and the loop stops at that main contact even when
                               // no name is set. A non-main contact with a company name sets the
                               // view and caches that company as customerName.
                               if (contactMaincontact) {
                                   try {

                                       String surname = (String) map.get("surname");
                                       String name = (String) map.get("name");

                                       if (!DBHelper.nullToEmpty(name).equals("") && !DBHelper.nullToEmpty(surname).equals("")) {
                                           customerNameView.setText(name + " " + surname);
                                       }
                                       break;
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                               } else {
                                   String companyname = (String) map.get("companyname");
                                   if (companyname != null) {
                                       customerNameView.setText(companyname);
                                       customerName = companyname;
                                   }
                               }
                               // Once customerName is known, it overwrites the view after each
                               // non-main row.
                               if (customerName != null)
                                   customerNameView.setText(customerName);
                           }
                       }
                   } catch (Exception e) {
                       if (App.managerCreated) {
                           GeneralMethods.logException(e, activity);
                       }
                       Toast.makeText(activity, getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                   }
               }
           });
        }
    };
    /**
     * Sets up the contact live query (only when workAddressUuid is non-null) and the combined live
     * query, then runs a one-off query for service reminders and fills the next service field. The
     * outer catch swallows any remaining failure.
     */
    public void startLiveQueries() {
        app = (App) activity.getApplication();
        try {
            contactKeys = new ArrayList<>();

            if(workAddressUuid != null) {
                contactKeys.add(workAddressUuid);
                String contactView = CustomerViews.getContactRecordsByrelatedUUIDView();
                com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(contactView);
                Query queryContact = view.createQuery();
                queryContact.setKeys(contactKeys);
                contactQuery = queryContact.toLiveQuery();
                contactQuery.addChangeListener(contactChangeListener);
                contactQuery.start();
            }
            String combinedCustomerView = CombinedCustomerView.getCombinedCustomerViews();
            // getView here returns the view object even when it has not been defined, whereas
            // getExistingView elsewhere returns null in that case.
            com.couchbase.lite.View viewCombinedCustomer = App.getDatabase().getView(combinedCustomerView);
            Query queryCombinedCustomer = viewCombinedCustomer.createQuery();
            // The combined view is keyed by a string pair of the work address uuid and the
            // customers type.
            queryCombinedCustomer.setKeys(GeneralMethods.makeStringPairKey(workAddressUuid, Types.CUSTOMERS.toString()));
            combinedQuery = queryCombinedCustomer.toLiveQuery();
            combinedQuery.addChangeListener(combinedChangeListener);
            combinedQuery.start();

            try {
                String customerCountView = CombinedCustomerView.getCombinedCustomerViews();
                com.couchbase.lite.View countView = App.getDatabase().getExistingView(customerCountView);
                Query queryCounts = countView.createQuery();
                // The same combined view, keyed by the work address uuid with the property service
                // reminders type, supplies the reminder documents. This query runs once and is not
                // live.
                queryCounts.setKeys(GeneralMethods.makeStringPairKey(contactKeys.get(0).toString(), Types.PROPERTYSERVICEREMINDERS.toString()));
                QueryEnumerator resultCounts = queryCounts.run();
                reminderUuids = new ArrayList<>();
                while (resultCounts.hasNext()) {
                    QueryRow countRow = resultCounts.next();
                    Document document = countRow.getDocument();
                    Map<String, Object> map = document.getProperties();
                    try {
                        reminderUuids.add(map.get("uuid"));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                if (App.managerCreated) {
                    Log.d(App.queryTag, logTag);
                    Log.d(App.queryTag, e.getMessage());
                }
                Toast.makeText(activity, getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
            }
            Map<String, String> dueDates;
            try {
                // The no-service hint is set before the null check, so an empty lookup still
                // leaves the field with a hint.
                dueDates = DBHelper.getNextServiceReminderDueDates(activity, reminderUuids);
                nextServiceView.setHint(getString(R.string.no_service_due));
                if (dueDates == null) return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // With service type T and date D, the field shows "D T". With no date it shows just T,
            // and with no type it shows nothing.
            String servicTypeValue = dueDates.get("serviceType");
            String date = dueDates.get("duedate");
            if (!DBHelper.nullToEmpty(servicTypeValue).equals("")) {
                nextServiceDue = servicTypeValue;
                if (!DBHelper.nullToEmpty(date).equals("")) {
                    nextServiceDue = date + " " + servicTypeValue;
                }
            }
            if (!DBHelper.nullToEmpty(nextServiceDue).equals("")) {
                nextServiceView.setText(nextServiceDue);
            } else {
                nextServiceView.setHint(getString(R.string.no_service_due));
            }
        }catch (Exception e){

        }
    }

    /**
     * Reads the customer document again, after replication has brought it in, and updates the name
     * view only when the name is non-empty and the view is bound.
     */
    void loadCustomerName() {
        try {
            Document customerDoc = App.getDatabase().getDocument(customerUuid);
            if (customerDoc!= null ) {
                Map<String, Object> customerMap = customerDoc.getProperties();
                if (customerMap != null) {
                    customerName = (String) customerMap.get("customer_name");
                }
            }
        if (!DBHelper.nullToEmpty(customerName).equals("")) {
            if (customerNameView != null) {
                customerNameView.setText(customerName);
            }
        }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reacts only to events with retryCount 2 and the message "replication finished". All other
     * replication events are ignored.
     */
    @Subscribe
    public void replicationFinished(AdHocReplicationEvent replicationEvent) {
        if (replicationEvent.retryCount == 2 && replicationEvent.message.equals("replication finished")) {
            loadCustomerName();
        }
    }
    /**
     * Recounts work only for events whose id matches the localised estimate string and whose name
     * matches the work header string. The activity and isAdded checks come first because getString
     * needs the fragment to be attached.
     */
    @Subscribe
    public void processEstimateandJobCountChangedEvent(TransferEvent transferEventEvent) {
        if (activity != null && isAdded()) {
            if (transferEventEvent.id.equals(getString(R.string.estimate)) &&
                    DBHelper.nullToEmpty(transferEventEvent.name).equals(getString(R.string.work_header))) {
                try {
                    updateCounts();
                } catch (Exception e) {
                    Log.d(logTag, "Error getting on update esimate count value");
                }
            }
        }
    }
}
