/*
 * Shows one property in swipeable tabs. onCreate reads the property uuid from the starting
 * intent's "uuid" extra and sets the toolbar's Up button. It then builds the pager adapter, whose
 * constructor fills tabTitles, and hands the pager to the tab strip. The adapter creates the
 * property view, customer contacts and customer notes fragments for the first three tabs, and
 * numbered placeholder fragments for the last three.
 */
package com.alnodor.v4.Property.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Property.Fragments.PropertyViewFragment;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.Notes.Fragments.NotesListsFragment;
import com.alnodor.v4.common.contacts.Fragments.ContactsListFragment;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The layout named here must contain the toolbar, view_pager and tabs ids used below.
 */
@ContentView(R.layout.generic_tabs_activity)
public class PropertyTabsActivity extends TopActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    PropertyTabsPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * Stays null when the intent has no "uuid" extra, and is passed to the tab fragments as it
     * stands.
     */
    String propertyUuid;
    /**
     * Filled only by the adapter constructor; getCount and getPageTitle read it, so it must hold
     * exactly one set of six titles.
     */
    List<String> tabTitles = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        // setSupportActionBar runs first so that getSupportActionBar returns the toolbar's bar
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent starterIntent = getIntent();
        if (starterIntent != null){
            if (starterIntent.getStringExtra("uuid") != null){
                propertyUuid = starterIntent.getStringExtra("uuid");
            }
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new PropertyTabsPagerAdapter(getSupportFragmentManager());
        // The adapter is set before the tab strip is attached, because the strip takes its tab
        // titles from the pager's adapter.
        viewPager.setAdapter(pagerAdapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up behaves like Back, returning to whichever screen started this one.
                onBackPressed();
                return true;
        }


        return super.onOptionsItemSelected(menuItem);
    }

    class PropertyTabsPagerAdapter extends FragmentStatePagerAdapter {
        FragmentManager fragmentManager = null;

        public PropertyTabsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
            // Title order must match the positions in getItem: 0 property, 1 contacts, 2 notes,
            // and 3 to 5 placeholders.
            tabTitles.add(getString(R.string.tab_property));
            tabTitles.add(getString(R.string.tab_contacts));
            tabTitles.add(getString(R.string.tab_notes));
            tabTitles.add(getString(R.string.tab_appliances));
            tabTitles.add(getString(R.string.tab_reminders));
            tabTitles.add(getString(R.string.tab_attachedfiles));
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position){
                case 0:
                    fragment = PropertyViewFragment.newInstance(propertyUuid);
                    break;
                case 1:
                    // Contacts and notes are listed under the customer types, keyed by the
                    // property uuid.
                    fragment = ContactsListFragment.newInstance(propertyUuid, Types.CUSTOMERCONTACTS.toString(), false, false, null);
                    break;
                case 2:
                    fragment = NotesListsFragment.newInstance(propertyUuid, Types.CUSTOMERNOTES.toString());
                    break;
                default:
                    // Positions 3, 4 and 5 get placeholders; for example, the reminders tab at
                    // position 3 shows "4".
                    fragment = PlaceHolderFragment.newInstance(position);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

    /**
     * Static and built through newInstance with arguments, so the framework can recreate it
     * without a reference to the activity.
     */
    public static class PlaceHolderFragment extends Fragment {

        private int position;

        public static PlaceHolderFragment newInstance(int position) {
            PlaceHolderFragment f = new PlaceHolderFragment();
            Bundle b = new Bundle();
            b.putInt("position", position);
            f.setArguments(b);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The position comes from the arguments bundle, which is kept when the fragment is
            // recreated.
            position = getArguments().getInt("position");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.pager_item, container, false);
            TextView tv = (TextView) v.findViewById(R.id.item_title);
            // Shows the one-based tab number.
            tv.setText(String.valueOf(position + 1));
            return v;
        }
    }
}
