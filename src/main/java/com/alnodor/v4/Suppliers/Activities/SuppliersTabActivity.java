/*
 * Shows one supplier as swipeable tabs: a details page first, then contacts, notes, branches and
 * attached files, each only when the user may read that type. onCreate reads the supplier uuid
 * from the intent, starts an ad hoc replication for that uuid unless the supplier is local, and
 * builds the pager; the replication result arrives later over the Otto bus. The adapter fills the
 * activity's shared tabTitles list, and when a page is requested it raises a pending flag for that
 * page's title, which createTabFragment then consumes to choose the fragment. Created fragments
 * are kept in the fragments map so bus events, such as the refresh of the details page, can reach
 * them.
 */
package com.alnodor.v4.Suppliers.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.OttoEvents.AdHocReplicationEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.UpdateTabEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Search.Model.SupplierSearchItem;
import com.alnodor.v4.Suppliers.Fragments.SupplierViewFragment;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.AttachedFiles.Fragments.AttachedFilesListFragment;
import com.alnodor.v4.common.Branches.Fragments.BranchesListFragment;
import com.alnodor.v4.common.Notes.Fragments.NotesListsFragment;
import com.alnodor.v4.common.contacts.Fragments.ContactsListFragment;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.generic_tabs_activity)
public class SuppliersTabActivity extends TopActivity {

    @InjectView(R.id.progress_layout)
    LinearLayout progressLayout;

    @InjectView(R.id.content_layout)
    LinearLayout contentLayout;

    @InjectView(R.id.tool_bar)
    Toolbar toolbar;

    SuppliersTabActivity.SupplierPagerAdapter adapter;
    private ViewPager viewPager;
    String uuid;
    Timer timer;
    boolean replicationFinished = false;
    boolean tabsLoaded = false;
    List<String> tabTitles = new ArrayList<>();
    /**
     * Keys are fixed tags such as supplierviewfragment, and setupViewPager replaces the map with
     * an empty one each time it runs.
     */
    Map<String, Fragment> fragments = new LinkedHashMap<>();  //Fragments instances currently loaded. We keep track of fragments to communicate to them
    String searchType = "";
    SupplierSearchItem searchItem;
    /**
     * -1 means no saved tab; the value comes from saved state or the current page and is applied
     * in setupViewPager.
     */
    int tabIndex = -1;
    /**
     * Set from the islocalsupplier intent flag; such a supplier skips replication, and back then
     * returns to NavigationActivity.
     */
    boolean localSupplier = false;
    //Flag to revisit creations of new fragments
    boolean attachedFilesPending = false;
    boolean contactsPending = false;
    boolean notesPending = false;
    boolean branchesPending = false;

    @Override
    public void onBackPressed() {
        // A local supplier returns to NavigationActivity explicitly and finishes;
        // super.onBackPressed still runs afterwards in both cases.
        if (localSupplier){
            Intent intent = new Intent(this, NavigationActivity.class);
            startActivity(intent);
            this.finish();
        }
        super.onBackPressed();
    }

    /**
     * Creates fragments to and sets up the views for this activity
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AndroidBusProvider.getInstance().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("uuid") != null) {
                uuid = intent.getStringExtra("uuid");
            }
            // A local supplier needs no replication, so the pager is built right away and the
            // search extras below are not read.
            if (intent.getBooleanExtra("islocalsupplier",false)){
                localSupplier = true;
                setupViewPager();
                return;
            }
            // Resetting the stored flag lets replicationFinished show its toast once, when this
            // replication completes.
            GeneralMethods.savePreferenceBoolean(this, "replication finished", false);
            AdhocReplication replication = new AdhocReplication();
            List<String> replicationUuid = new ArrayList<>();
            replicationUuid.add(uuid);
            // replicationFinished only reacts to events whose retryCount is 2, the same number
            // passed here.
            replication.startReplication(false, replicationUuid, 2, this);
        }
        // The pager is built without waiting for replication; replicationFinished only records the
        // result and does not rebuild the pager.
        setupViewPager();
        //The search item is only kept when the supplier was not opened from a local search
        if (intent.getStringExtra("searchtype") != null) {
            searchType = intent.getStringExtra("searchtype");
            // Returning here leaves searchItem null, so the details page is created without a
            // search item.
            if (searchType.equals("localsearchfragment")){
                return;
            } else {
                if (intent.getParcelableExtra("SupplierSearchItem") != null) {
                    // searchItem is assigned after setupViewPager, and getItem reads it only when
                    // page 0 is instantiated.
                    searchItem = intent.getParcelableExtra("SupplierSearchItem");
                }
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so the local-supplier handling applies to it as
        // well.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When activity is recycled, restores its data
     *
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent, so a bundle without TAB_INDEX selects the
            // first tab.
            if (savedInstanceState.getInt("TAB_INDEX") != -1)
                tabIndex = savedInstanceState.getInt("TAB_INDEX");
            replicationFinished = savedInstanceState.getBoolean("replication finished", false);
            // The pager is rebuilt only when the bundle reports replication finished;
            // setupViewPager clears the old titles and map first.
            if (replicationFinished && savedInstanceState != null){
                setupViewPager();
            }
        }
    }

    /**
     * Resumes and registers to the event bus
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister in onStop, so bus events arrive again after the activity comes
        // back from being stopped.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save the current tab position
        super.onSaveInstanceState(outState);
        // The pager is null only before setupViewPager has run; the saved index is read back in
        // onRestoreInstanceState.
        if (viewPager != null) {
            tabIndex = viewPager.getCurrentItem();
            outState.putInt("TAB_INDEX", viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
        // Otto - unregister the registered event here
        AndroidBusProvider.getInstance().unregister(this);
    }

    /**
     * Creates tabs to the view pager
     *
     * @param position
     */
    public Fragment createTabFragment(int position) {
        // Tabs are chosen by pending flag, not by position: the first readable type whose flag is
        // set, in the order contacts, notes, branches, files, is built, its flag is cleared and
        // the fragment is stored under its tag. Example: titles Supplier, Contacts, Notes, Files
        // and getItem(3) sets attachedFilesPending, so with no other flag still set the first
        // three checks fail and the files list is created. position only feeds the placeholder
        // used when no flag matches.
        Fragment tab;
        //Contacts tab
        Types type = Types.SUPPLIERCONTACTS;
        if (PermissionsHelper.canRead(this, type.toString()) && contactsPending) {
            contactsPending = false;
            tab = ContactsListFragment.newInstance(uuid, type.toString(), false, false, null);
            fragments.put("ContactsListFragment", tab);
        }else {
            type = Types.SUPPLIERNOTES;
            //Notes tab
            if (PermissionsHelper.canRead(this, type.toString()) && notesPending) {
                notesPending = false;
                tab = NotesListsFragment.newInstance(uuid, type.toString());
                fragments.put("noteviewfragment", tab);
            } else {
                //Branches tab
                type = Types.SUPPLIERBRANCHES;
                if (PermissionsHelper.canRead(this, type.toString()) && branchesPending) {
                    branchesPending = false;
                    tab = BranchesListFragment.newInstance(uuid, type.toString());
                    fragments.put("branchesviewfragment", tab);
                } else {
                    //Attachedfile tab
                    type = Types.SUPPLIERFILES;
                    if (PermissionsHelper.canRead(this, type.toString()) && attachedFilesPending) {
                        attachedFilesPending = false;
                        tab = AttachedFilesListFragment.newInstance(uuid, type.toString());
                        fragments.put("AttachedfilesListFragment", tab);
                    } else {
                        tab = PlaceHolderFragment.newInstance(position);
                    }
                }
            }
        }
        return tab;
    }


    /**
     * Handles refresh fragment calls
     *
     * @param e
     */
    @Subscribe
    public void refreshTabs(UpdateTabEvent e) {
        // Only the details page reacts. It is looked up through the map, which drops it once the
        // pager destroys page 0; in that case nothing is refreshed.
        if (e.tabName.equals("supplierviewfragment")) {
            SupplierViewFragment detailsFragment = (SupplierViewFragment) adapter.getFragmentByTag("supplierviewfragment");
            if (detailsFragment != null) {
                detailsFragment.startQueries();
            }
        }
    }

    /**
     * Detects when the replication is finished
     */
    @Subscribe
    public void replicationFinished(AdHocReplicationEvent replicationEvent) {
        Intent intent = this.getIntent();

        // Events with another retryCount or message are ignored. The toast appears only while the
        // stored flag is still false, so repeated finish events show it once; the field is set
        // either way.
        if (replicationEvent.retryCount == 2 && replicationEvent.message.equals("replication finished")) {
            if (!GeneralMethods.getPreferenceBoolean(this, "replication finished"))
                Toast.makeText(this, "Data loading finished!", Toast.LENGTH_SHORT).show();
            GeneralMethods.savePreferenceBoolean(this, "replication finished", true);
            replicationFinished = true;
        }
    }


    /**
     * Builds the adapter and attaches the view pager to the tab strip
     */
    public void setupViewPager() {
        // Old titles and fragments are dropped first because the adapter constructor appends to
        // tabTitles; a second call, as from onRestoreInstanceState, would otherwise list every tab
        // twice.
        viewPager = null;
        adapter = null;
        tabTitles = new ArrayList<>();
        fragments = new LinkedHashMap<>();
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new SupplierPagerAdapter(getSupportFragmentManager(), uuid);

        viewPager.setAdapter(adapter);
        // A saved index of -1 means none, so the pager stays on the first page.
        if (tabIndex != -1)
            viewPager.setCurrentItem(tabIndex);
        // Keeps one page on each side of the current one; FragmentStatePagerAdapter destroys pages
        // further away and calls getItem again when they return, which raises the pending flags
        // anew.
        viewPager.setOffscreenPageLimit(1);
        // Give the PagerSlidingTabStrip the ViewPager
        PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Attach the view pager to the tab strip
        tabsStrip.setViewPager(viewPager);
        tabsLoaded = true;

    }

    /**
     * Sets the pager with titles and creates fragment for each of them
     */
    class SupplierPagerAdapter extends FragmentStatePagerAdapter {
        FragmentManager fragmentManager = null;
        String uuid;

        /**
         * Builds the tab list in fixed order: the supplier tab always, then contacts, notes and
         * branches when readable, and attached files only when that module is enabled and
         * readable. getCount, getPageTitle and getItem all index this list, so there are between
         * one and five pages.
         */
        public SupplierPagerAdapter(FragmentManager fm, String uuid) {
            super(fm);
            fragmentManager = fm;
            this.uuid = uuid;
            //Supplier tab
            tabTitles.add(getString(R.string.tab_supplier));
            Types type = Types.SUPPLIERCONTACTS;
            //Contacts tab
            if (PermissionsHelper.canRead(SuppliersTabActivity.this, type.toString())) {
                tabTitles.add(getString(R.string.tab_contacts));
            }
            type = Types.SUPPLIERNOTES;
            //Notes tab
            if (PermissionsHelper.canRead(SuppliersTabActivity.this, type.toString())) {
                tabTitles.add(getString(R.string.tab_notes));
            }
            //Branches tab
            type = Types.SUPPLIERBRANCHES;
            if (PermissionsHelper.canRead(SuppliersTabActivity.this, type.toString())) {
                tabTitles.add(getString(R.string.tab_branches));
            }
            //Attachedfile tab: only shows if the attached files module is enabled
            if (PermissionsHelper.isClientModuleEnabled(Constants.databaseTypeIds.get("Attachedfiles"))) {
                type = Types.SUPPLIERFILES;
                if (PermissionsHelper.canRead(SuppliersTabActivity.this, type.toString())) {
                    tabTitles.add(getString(R.string.tab_attachedfiles));
                }
            }
        }

        // Returns the fragment registered under the given tag
        public Fragment getFragmentByTag(String tag) {
            return fragments.get(tag);
        }

        // Removes reference from collection
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only page 0 has its entry removed; other tabs stay in fragments after they are
            // destroyed.
            if (position == 0) {
                fragments.remove("supplierviewfragment");
            }
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The title at this position decides which flag is raised, because positions shift
            // when a tab is hidden; createTabFragment then builds the matching fragment. Example:
            // with notes unreadable, position 2 is Branches and sets branchesPending.
            if (tabTitles.get(position).equals(getString(R.string.tab_contacts))) {
                contactsPending = true;
            } else if (tabTitles.get(position).equals(getString(R.string.tab_notes))) {
                notesPending = true;
            } else if (tabTitles.get(position).equals(getString(R.string.tab_branches))) {
                branchesPending = true;
            } else if (tabTitles.get(position).equals(getString(R.string.tab_attachedfiles))) {
                attachedFilesPending = true;
            }
            switch (position) {
                case 0:
                    // Page 0 is always the details page, created with the activity's uuid and
                    // search item and stored under supplierviewfragment for refreshTabs.
                    Bundle options = new Bundle();
                    SupplierViewFragment supplierViewFragment = SupplierViewFragment.newInstance(SuppliersTabActivity.this.uuid, searchItem);
                    fragments.put("supplierviewfragment", supplierViewFragment);
                    return supplierViewFragment;
                case 1:
                    return createTabFragment(position);
                case 2:
                    return createTabFragment(position);
                case 3:
                    return createTabFragment(position);
                case 4:
                    return createTabFragment(position);
                default:
                    return PlaceHolderFragment.newInstance(position);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

    /**
     * Stands in for a page that createTabFragment cannot match to a pending flag, and shows the
     * page number.
     */
    public static class PlaceHolderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "position";

        private int position;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceHolderFragment newInstance(int tabPosition) {
            PlaceHolderFragment fragment = new PlaceHolderFragment();
            Bundle args = new Bundle();
            // The position travels in the arguments bundle, so it is still there when the fragment
            // is recreated from saved state.
            args.putInt(ARG_SECTION_NUMBER, tabPosition);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            position = getArguments().getInt(ARG_SECTION_NUMBER);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.pager_item, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.item_title);
            // Shows the one-based number; for example, position 3 displays 4.
            textView.setText(String.valueOf(position + 1));
            return rootView;
        }
    }
}
