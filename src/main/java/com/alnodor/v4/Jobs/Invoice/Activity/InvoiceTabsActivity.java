/*
 * Shows an invoice as swipeable tabs: a details tab, plus a payments tab when the user may read
 * customer payments. onCreate takes one of two paths. If the intent marks the screen as
 * fromSearch, it shows a placeholder and replicates the property document, then the job document,
 * and builds the tabs only after the second replication reports back through the Otto bus.
 * Otherwise it reads the invoice fields from the intent and builds the pager at once. The adapter
 * and createTabFragment pass work through the pending flags, and the Otto bus lets other screens
 * ask the details tab to reload.
 */
package com.alnodor.v4.Jobs.Invoice.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Invoice.Fragments.InvoiceListFragment;
import com.alnodor.v4.Jobs.Invoice.Fragments.JobInvoiceDetailsViewFragment;
import com.alnodor.v4.Jobs.Invoice.Fragments.PaymentListFragment;
import com.alnodor.v4.Jobs.OttoEvents.SumUpTransactionEvent;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.UpdateTabEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.GeneralMethods;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.generic_tabs_activity)
public class InvoiceTabsActivity extends TopActivity {
    String jobUuid;
    String invoiceUuid;
    String screenName;
    String propertyUuid;
    String invoiceType;
    /**
     * Uuid of the initial invoice, taken from the "Initial" extra or set to invoiceUuid when the
     * stored invoice type is Initial.
     */
    String initialInvoice;
    String retentionInvoice;

    List<String> tabTitles = new ArrayList<>();
    private ViewPager viewPager;
    int currentTabIndex = -1;
    Map<String,Fragment> fragmentsByTag = new LinkedHashMap<>();
    TabsPagerAdapter pagerAdapter;

    /**
     * True from the "Invoiced" extra, or when the stored invoice type is Final.
     */
    boolean invoiced = false;
    /**
     * Makes sure the tabs are built only once, even if a retryCount 3 event arrives more than
     * once.
     */
    boolean detailsLoaded = false;
    /**
     * Makes sure the job replication starts only once, even if a retryCount 2 event repeats.
     */
    boolean replicationStarted = false;
    boolean invoiceListPending = false;
    /**
     * Handoff flag: getItem sets it for the payment tab, and createTabFragment clears it when it
     * builds the payment list.
     */
    boolean paymentListPending = false;
    boolean syncPending = false;
    boolean active = false;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.placeholderLayout)
    LinearLayout placeholderLayout;

    @InjectView(R.id.contentLayout)
    LinearLayout contentLayout;

    /**
     * Clears the "replication finished" preference, then starts an ad hoc replication of the
     * property document with 2, the value replicationFinished checks as retryCount to start the
     * next stage.
     */
    private void replicateProperty(){
        // set flag to false while replicating
        GeneralMethods.savePreferenceBoolean(this, "replication finished", false);
        // start adhoc replication for selected property
        AdhocReplication adhoc = new AdhocReplication();
        adhoc.context = this;
        List<String> doc_ids = new ArrayList<>();
        doc_ids.add(propertyUuid);
        adhoc.startReplication(false,doc_ids,2,this);
    }

    /**
     * Branches are checked in order and each one clears its own flag. Example: getItem(1) on the
     * payment tab sets paymentListPending, so this returns a PaymentListFragment and resets the
     * flag. With no flag set, or without read permission, a PlaceHolderFragment showing "2" is
     * returned.
     */
    private Fragment createTabFragment(int position){

        Fragment fragment;
        if (PermissionsHelper.canRead(this, Types.CUSTOMERINVOICE.toString()) &&
                invoiceListPending) {
            invoiceListPending = false;
            fragment = InvoiceListFragment.newInstance(jobUuid);
        } else if (PermissionsHelper.canRead(this, Types.CUSTOMERPAYMENTS.toString()) &&
                paymentListPending) {
            paymentListPending = false;
            fragment = PaymentListFragment.newInstance(jobUuid,invoiceUuid,invoiceType);
        } else {
            fragment = PlaceHolderFragment.newInstance(position);
        }
        return fragment;
    }


    /**
     * The request code is not checked. Any result code other than 1, including RESULT_OK (-1) and
     * RESULT_CANCELED (0), is posted as a failed SumUp transaction.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // report the SumUp payment result
        if (resultCode == 1) {
            AndroidBusProvider.getInstance().post(new SumUpTransactionEvent(true));
        } else {
            AndroidBusProvider.getInstance().post(new SumUpTransactionEvent(false));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Registered before any replication starts so replicationFinished can receive its events;
        // paired with unregister in onDestroy.
        AndroidBusProvider.getInstance().register(this);

        // get data from intent
        Intent intent = getIntent();
        // Without an invoice_uuid extra, only the placeholder is shown and nothing is loaded.
        if(intent != null && intent.getStringExtra("invoice_uuid") != null){
            screenName = intent.getStringExtra("screenname");
            jobUuid = intent.getStringExtra("job_uuid");
            invoiceUuid = intent.getStringExtra("invoice_uuid");
            // Only a screenname equal to fromSearch, ignoring case, takes the replication path,
            // and only that path reads property_uuid.
            if(DBHelper.nullToEmpty(screenName).equalsIgnoreCase("fromSearch")){
                propertyUuid = intent.getStringExtra("property_uuid");
                showPlaceholder();
                replicateProperty();
            } else {
                // On this path the invoice type and related uuids come from extras rather than
                // from the stored document.
                invoiced = intent.getBooleanExtra("Invoiced", false);
                initialInvoice = intent.getStringExtra("Initial");
                retentionInvoice = intent.getStringExtra("Retention");
                invoiceType = intent.getStringExtra("type");
                showTabs();
                viewPager = (ViewPager) findViewById(R.id.pager);
                TabsPagerAdapter tabsAdapter = new TabsPagerAdapter(getSupportFragmentManager());
                pagerAdapter = tabsAdapter;
                // The adapter must be set before tabs.setViewPager, since the strip builds its
                // tabs from the pager's adapter.
                viewPager.setAdapter(tabsAdapter);
                final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
                tabs.setViewPager(viewPager);
                viewPager.bringToFront();
            }
        } else {
            showPlaceholder();
        }
    }


    @Override
    protected void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * pagerAdapter stays null until the tabs are built, so on the search path earlier events are
     * dropped. frag is null until getItem(0) has created the details fragment.
     */
    @Subscribe
    public void refreshTabs(UpdateTabEvent event) {

        if(event.tabName.equals("JobInvoiceDetails") && pagerAdapter != null){
            JobInvoiceDetailsViewFragment frag =
                    (JobInvoiceDetailsViewFragment) pagerAdapter.getFragmentByTag("JobInvoiceDetails");

            if (frag != null) {
                frag.startDataQueries();
            }
        }

    }


    @Subscribe
    public void replicationFinished(AdHocReplicationEvent event) {

        // Stage one: the property replication is finished, so the job document is replicated next
        // with 3.
        if(event.retryCount == 2 && event.message.equals("replication finished")){
            if(!replicationStarted) {
                replicationStarted = true;

                // start second replication for the job
                AdhocReplication adhoc = new AdhocReplication();
                adhoc.context = this;
                List<String> doc_ids = new ArrayList<>();
                doc_ids.add(jobUuid);
                adhoc.startReplication(false, doc_ids, 3, this);
            }
        } else if(event.retryCount == 3 && event.message.equals("replication finished")){

            if (!detailsLoaded) {

                detailsLoaded = true;

                // A missing invoice_type counts as Partial. Example: "Retention" sets
                // retentionInvoice to invoiceUuid and leaves invoiced false, while "Final" sets
                // invoiced to true. Any type not listed only updates invoiceType.
                Map<String,Object> props = GeneralMethods.getDocumentUserProperties(invoiceUuid);
                String type = (String) props.get("invoice_type");
                if(type == null){
                    type = "Partial";
                }
                invoiceType = type;
                switch (type) {
                    case "Partial" :
                        break;
                    case "Initial" :
                        this.initialInvoice = this.invoiceUuid;
                        break;
                    case "Final" :
                        this.invoiced = true;
                        break;
                    case "Retention" :
                        this.retentionInvoice = this.invoiceUuid;
                        break;
                }

                // The adapter is created after the fields above are set, because getItem(0) passes
                // them into the details fragment.
                showTabs();
                viewPager = (ViewPager) findViewById(R.id.pager);
                TabsPagerAdapter tabsAdapter = new TabsPagerAdapter(getSupportFragmentManager());
                pagerAdapter = tabsAdapter;
                viewPager.setAdapter(tabsAdapter);
                final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
                tabs.setViewPager(viewPager);
                viewPager.bringToFront();
            }
        }
    }


    /**
     * Shows the tab content and hides the placeholder; showPlaceholder does the reverse.
     */
    public void showTabs(){
        placeholderLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    public void showPlaceholder(){
        placeholderLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }


    /**
     * Shows the page's 1-based number. The index is kept in the arguments bundle, so it survives
     * the fragment being recreated, for example index 1 displays "2".
     */
    public static class PlaceHolderFragment extends Fragment {
        /**
         * The argument key for the page number this fragment represents.
         */
        private static final String ARG_SECTION_NUMBER = "position";
        /**
         * The fragment's page number, which is set to the argument value for {@link #ARG_SECTION_NUMBER}.
         */
        private int position;

        /**
         * Returns a new instance of this fragment for the given section number.
         */
        public static PlaceHolderFragment newInstance(int sectionNumber) {
            PlaceHolderFragment fragment = new PlaceHolderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            position = getArguments().getInt(ARG_SECTION_NUMBER);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.pager_item, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.item_title);
            textView.setText(String.valueOf(position + 1));
            return rootView;
        }
    }

    /**
     * Inner class so it can read and set the activity's fields. It has one tab, or two when
     * customer payments are readable.
     */
    class TabsPagerAdapter extends FragmentStatePagerAdapter {

        FragmentManager fragmentManager  = null;

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
            // Replaces the activity's titles list, so each new adapter discards the titles of any
            // earlier one.
            tabTitles = new ArrayList<>();
            tabTitles.add(getString(R.string.tab_invoicedetails));

            if (PermissionsHelper.canRead(InvoiceTabsActivity.this, Types.CUSTOMERPAYMENTS.toString())) {
                tabTitles.add(getString(R.string.tab_payment));
            }
        }

        /**
         * Only the details fragment is registered, under "JobInvoiceDetails".
         */
        public Fragment getFragmentByTag(String tag){
            return fragmentsByTag.get(tag);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int i) {

            Fragment fragment;
            // flag the payment tab so the payment list fragment is created for it
            if(tabTitles.get(i).equals(getString(R.string.tab_payment))){
                paymentListPending = true;
            }
            switch (i) {

                case 0:
                    // Each call replaces the map entry, so getFragmentByTag returns the most
                    // recently created details fragment.
                    fragment =JobInvoiceDetailsViewFragment.newInstance(invoiceType,jobUuid,invoiceUuid,invoiced,initialInvoice,retentionInvoice);
                    fragmentsByTag.put("JobInvoiceDetails", fragment);
                    break;

                case 1:
                    fragment = createTabFragment(i);
                    break;

                default:
                    fragment = PlaceHolderFragment.newInstance(i);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

}
