/*
 * Shows the user's favourite customers and work addresses as a list the user can tap. When the
 * view is created, it installs an adapter over the searchItems list and starts a loader. The
 * loader's background task reads the favourites, fills in address and contact details from their
 * database documents, and builds a new searchItems list. onLoadFinished then installs a new phone
 * or tablet adapter over that list. The loader passes its data through fields, not through its
 * result, and tapping a row opens the customer or work address screen if the user has read
 * permission.
 */
package com.alnodor.v4.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Customer.Activities.CustomerTabsActivity;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Adapters.PhoneCustomerSearchAdapter;
import com.alnodor.v4.Search.Adapters.TabletCustomerSearchAdapter;
import com.alnodor.v4.Search.Model.CustomerSearchItem;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.AddFloatingActionButton;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

public class FavouriteCustomersFragment extends BindViewFragment implements
        LoaderManager.LoaderCallbacks<LiveQuery> {
    /**
     * Raw favourites read on the background thread; used only to build searchItems.
     */
    List<FavouriteDetailsItem> favouriteDetails;
    /**
     * Rows shown by the list. loadInBackground replaces this with a new list when there is at
     * least one favourite, which is why onLoadFinished builds new adapters instead of reusing the
     * ones from onViewCreated.
     */
    List<CustomerSearchItem>  searchItems;
    PhoneCustomerSearchAdapter  phoneAdapter;
    TabletCustomerSearchAdapter tabletAdapter;
    /**
     * Loop variable of loadInBackground; each iteration assigns a new instance before adding it to
     * searchItems.
     */
    CustomerSearchItem searchItem ;
    @BindView(R.id.generic_listview)
    ListView favouriteListView;
    /**
     * Looked up only on phones in onCreateView and hidden there in onViewCreated; it stays null on
     * tablets.
     */
    AddFloatingActionButton addFloatingActionButton;
    /**
     * Opens the record behind a tapped row: customers go to CustomerTabsActivity and work
     * addresses to WorkAddressTabsActivity, each with the row's uuid. Both are gated on read
     * permission for the customers type, and a failed check shows a toast instead.
     */
    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CustomerSearchItem item = (CustomerSearchItem)parent.getItemAtPosition(position);
            if (item.getSearch_category() == "customers"){
                if(PermissionsHelper.canRead(getActivity(),Types.CUSTOMERS.toString())== true) {
                    Intent intent = new Intent(getActivity(), CustomerTabsActivity.class);
                    intent.putExtra("uuid", item.getUuid());
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                }
            }else if(item.getSearch_category() == "workaddresses") {
                if(PermissionsHelper.canRead(getActivity(),Types.CUSTOMERS.toString())== true) {
                    Intent intent = new Intent(getActivity(), WorkAddressTabsActivity.class);
                    // Only work addresses get this marker extra; the customer branch does not send
                    // it.
                    intent.putExtra("AllInOneActivity", "AllInOneActivity");
                    intent.putExtra("uuid", item.getUuid());
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(),  getString(R.string.user_permission_error),Toast.LENGTH_LONG).show();
                }
            }
            // Runs after either branch, so the slide transition also plays when the permission
            // toast was shown or the row matched neither category.
            ResourceHelper.transitionSlideRight(getActivity());
        }
    };
    /**
     * The query argument is always null because loadInBackground never builds one; the rows come
     * from searchItems, which the background task has just rebuilt. A new adapter is needed
     * because searchItems may now be a different list from the one the current adapter was given.
     */
    @Override
    public void onLoadFinished(Loader<LiveQuery> loader,
                               LiveQuery query) {
        try {
            if(GeneralMethods.isTablet(getActivity()) == true) {
                tabletAdapter = new TabletCustomerSearchAdapter(getActivity(), searchItems, searchItems.size());
                favouriteListView.setAdapter(tabletAdapter);
            }else{
                phoneAdapter = new PhoneCustomerSearchAdapter(getActivity(), searchItems, searchItems.size());
                favouriteListView.setAdapter(phoneAdapter);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // We want to keep state between screen rotations and show same data
        setRetainInstance(true);
    }

    /**
     * Builds an AsyncTaskLoader whose background work fills searchItems as a side effect.
     * forceLoad starts that work at once, and onViewCreated also calls startLoading on the loader
     * that initLoader returns.
     */
    @Override
    public Loader onCreateLoader(int id,
                              Bundle args) {
        Loader<LiveQuery> loader = new AsyncTaskLoader<LiveQuery>(
                getActivity()) {

            @Override
            public LiveQuery loadInBackground() {
                LiveQuery liveQuery = null;
                try {
                    // With no favourites, searchItems is not replaced and keeps what it held
                    // before, which is empty on a first load.
                    favouriteDetails = GeneralMethods.getFavourites(getActivity());
                    if(favouriteDetails.size()>0){
                        searchItems = new ArrayList<CustomerSearchItem>();
                        for(int i=0;i<favouriteDetails.size();i++){
                            // Each row starts from eleven empty-string constructor arguments and
                            // is then filled in, first from the favourite and then from its
                            // document.
                            searchItem = new CustomerSearchItem("", "",  "", "",  "",
                                    "", "", "", "",
                                    "", "" );

                            String uuid=favouriteDetails.get(i).getUuid();
                            String customerName=favouriteDetails.get(i).getCustomerName();
                            Integer type=favouriteDetails.get(i).getType();

                            // These favourite values are fallbacks: if the uuid's document exists,
                            // its address fields overwrite them.
                            searchItem.setAddressline1(favouriteDetails.get(i).getAddressline1());
                            searchItem.setAddressline2(favouriteDetails.get(i).getAddressline2());
                            searchItem.setPostcode(favouriteDetails.get(i).getPostcode());

                            // A type that matches neither constant gets no category here, and the
                            // click listener acts only on these two categories.
                            if(type == FavouriteDetailsItem.TYPE_CUSTOMER){
                                searchItem.setSearch_category("customers");
                            }else if (type == FavouriteDetailsItem.TYPE_WORKADDRESS){
                                searchItem.setSearch_category("workaddresses");
                            }
                            searchItem.setUuid(uuid);
                            searchItem.setContact_name(customerName);
                              // When a work address name is present, it becomes the row's main
                              // name and the customer name moves to customer_name.
                              if(!DBHelper.nullToEmpty(favouriteDetails.get(i).getWorkaddressName()).equals("")){
                                  searchItem.setContact_name(favouriteDetails.get(i).getWorkaddressName());
                                  searchItem.setCustomer_name(customerName);
                              }
                           //here we are getting the additional information if that exists ...like maincontact,companyname
                            Document document = App.getDatabase().getExistingDocument(uuid);

                            // Without a document, the row keeps only the favourite's own names,
                            // two address lines and postcode.
                            if (document != null){
                                Map<String, Object> newProperties = document.getProperties();
                                String addressline1 =  (String) newProperties.get("addressline1");
                                String parentProperty_uuid = (String)newProperties.get("parentproperty_uuid");
                                String addressline2 =  (String) newProperties.get("addressline2");
                                String addressline3 =  (String) newProperties.get("addressline3");
                                String town =  (String) newProperties.get("town");
                                String postcode =  (String) newProperties.get("postcode");
                                String  county =  (String) newProperties.get("county");
                                // Missing document fields become empty strings, so a document
                                // without a postcode blanks the postcode copied from the
                                // favourite.
                                searchItem.setAddressline1(DBHelper.nullToEmpty(addressline1));
                                searchItem.setAddressline2(DBHelper.nullToEmpty(addressline2));
                                searchItem.setAddressline3(DBHelper.nullToEmpty(addressline3));
                                searchItem.setTown(DBHelper.nullToEmpty(town));
                                searchItem.setPostcode(DBHelper.nullToEmpty(postcode));
                                searchItem.setCounty(DBHelper.nullToEmpty(county));
                                if(type == FavouriteDetailsItem.TYPE_CUSTOMER){
                                    // For a customer the main name is reset to the customer name,
                                    // undoing any work address name set above.
                                    searchItem.setContact_name(customerName);
                                    searchItem.setSearch_category("customers");
                                }else if (type == FavouriteDetailsItem.TYPE_WORKADDRESS){
                                    searchItem.setSearch_category("workaddresses");
                                    try {
                                        // Finds contacts stored against the work address's parent
                                        // property by querying the contacts-by-related-uuid view
                                        // with parentproperty_uuid as the key.
                                        ArrayList<Object> keys = new ArrayList<Object>();
                                        keys.add(parentProperty_uuid);
                                        String contactViewByRelatedUUID = null;
                                        contactViewByRelatedUUID = CustomerViews.getContactRecordsByrelatedUUIDView();
                                        Query contactQuery = GeneralMethods.getDatabase().getExistingView(contactViewByRelatedUUID).createQuery();
                                        contactQuery.setKeys(keys);
                                        QueryEnumerator contactResult = contactQuery.run();
                                        // Every contact row writes into the same searchItem, so
                                        // when several contacts match, the last one processed
                                        // decides the names shown.
                                        while (contactResult.hasNext()) {
                                            QueryRow result = contactResult.next();
                                            Document contactDocument = result.getDocument();
                                            if (contactDocument != null) {
                                                Map<String, Object> contactProperties = contactDocument.getProperties();
                                                boolean show = false;
                                                String companyName = "";
                                                String contactName = "";
                                                String name = "";
                                                String surname = "";
                                                // maincontact may be stored as a string, an integer
                                                // or a boolean. "true" (in any case) and 1 count as
                                                // main, and any other type or value leaves show
                                                // false.
                                                final Object maincontact = contactProperties.get("maincontact");
                                                if (maincontact instanceof String) {
                                                    String string = (String) maincontact;
                                                    show = Boolean.parseBoolean(string);
                                                } else if (maincontact instanceof Integer) {
                                                    show = ((Integer) maincontact).equals(new Integer(1));
                                                } else if (maincontact instanceof Boolean) {
                                                    show = (Boolean) maincontact;
                                                }
                                                companyName = (String) contactProperties.get("companyname");
                                                Boolean hasCompanyName = false;
                                                if (!DBHelper.nullToEmpty(companyName).equals("")) {
                                                    hasCompanyName = true;
                                                }
                                                // Equivalent to show || hasCompanyName: a name is
                                                // built for a main contact or for any contact with a
                                                // company name.
                                                if ((show && !hasCompanyName)
                                                        || (hasCompanyName)) {
                                                    companyName = (String) contactProperties.get("companyname");
                                                    surname = (String) contactProperties.get("surname");
                                                    name = (String) contactProperties.get("name");
                                                    if (name != null) {
                                                        // Joins name and surname with a space, so name "Ann"
                                                        // and surname "Lee" give "Ann Lee"; with no name,
                                                        // the surname alone is used.
                                                        name += (surname != null ? " " + surname : "");
                                                    } else {
                                                        name = surname;
                                                    }
                                                    String title_uuid = (String) contactProperties.get("title_uuid");

                                                    if (title_uuid != null) {
                                                        Document titleDocument = App.getDatabase().getExistingDocument(title_uuid);
                                                        if (titleDocument != null) {
                                                            Map<String, Object> properties = titleDocument.getProperties();
                                                            String descriptionText = (String) properties.get("descriptionText");
                                                            // The title's description is put in front, so a
                                                            // title described as "Mrs" turns "Ann Lee" into "Mrs
                                                            // Ann Lee".
                                                            name = descriptionText + " " + name;
                                                        }
                                                    }
                                                    contactName = name;
                                                }
                                                // A company name wins as the row's main name.
                                                // Otherwise the built contact name goes into
                                                // customer_name, or an empty string for a non-main
                                                // contact without a company.
                                                if (!DBHelper.nullToEmpty(companyName).equals("")) {
                                                    searchItem.setContact_name(companyName);
                                                } else {
                                                    searchItem.setCustomer_name(contactName);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                              }
                            // Rows are added in the order getFavourites returned them.
                            searchItems.add(searchItem);
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Always null; the data goes back through the searchItems field set above.
                return liveQuery;
            }
        };

        loader.forceLoad();
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favourite_customer_listviews,
                container, false);
        // The add button is looked up only on phones; on tablets the field stays null.
        if (!GeneralMethods.isTablet(getActivity())) {
            addFloatingActionButton = (AddFloatingActionButton) view.findViewById(R.id.add);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((NavigationActivity) getActivity()).getSupportActionBar().setTitle(
                getString(R.string.favourite_customers));
        // A list (empty unless retained from before a rotation) and adapter are installed first, so
        // the list view has an adapter before the background load completes.
        if (searchItems == null) {
            searchItems = new ArrayList<CustomerSearchItem>();
        }
        if(GeneralMethods.isTablet(getActivity()) == true) {
            tabletAdapter = new TabletCustomerSearchAdapter(getActivity(), searchItems, searchItems.size());
            favouriteListView.setAdapter(tabletAdapter);
        }else{
            // Only the phone path reaches the button, and it hides it; the tablet path never
            // touches the null field.
            addFloatingActionButton.setVisibility(View.GONE);
            phoneAdapter = new PhoneCustomerSearchAdapter(getActivity(), searchItems, searchItems.size());
            favouriteListView.setAdapter(phoneAdapter);
        }
        favouriteListView.setOnItemClickListener(itemClickListener);
        // Registers this fragment for the loader callbacks and starts the loader. initLoader
        // reuses a loader already registered under this id instead of calling onCreateLoader
        // again.
        getLoaderManager().initLoader(12,
                null, this)
                .startLoading();
    }

    /**
     * Nothing is released here; the list keeps showing the last rows it was given.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }
}
