/*
 * Shows an estimate in a two-tab pager, with a details tab and an estimate-steps tab. The pager is
 * built only when the launching intent carries a uuid under the ESTIMATE key; otherwise the
 * progress layout stays on screen. The activity is subscribed to the shared Otto bus from onCreate
 * to onDestroy. An UpdateTabEvent for the details tab makes the recorded details fragment rebuild
 * its address, and every activity result is forwarded as a SumUpTransactionEvent. The adapter
 * records the page-0 fragment in the fragments map so that the event handler can reach it.
 */
package com.alnodor.v4.Jobs.Estimates.Activities;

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
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Fragments.Address.EstimateDetailsFragment;
import com.alnodor.v4.Jobs.Estimates.Fragments.EstimateStepsListFragment;
import com.alnodor.v4.Jobs.OttoEvents.SumUpTransactionEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.UpdateTabEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.generic_tabs_activity)
public class AdditionalworkTabsActivity extends TopActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.contents) LinearLayout contentLayout;
    @InjectView(R.id.progress_linear) LinearLayout progressLayout;
    /**
     * Stays null when the intent lacks the estimate extra; refreshTabs checks for that case.
     */
    TabsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * The adapter constructor appends both titles and getCount returns this list's size, so one
     * adapter gives a page count of 2.
     */
    List<String> tabTitles = new ArrayList<String>();
    /**
     * Only page 0 is stored, under "EstimateDetailsFragment"; a later instantiation of page 0
     * replaces the entry.
     */
    Map<String,Fragment> fragments = new LinkedHashMap<String, Fragment>();

    String customerUuid,propertyUuid,estimateOptionsUuid;
    int estimateOptions = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of exactly 1 posts true; RESULT_OK (-1), RESULT_CANCELED (0) and
        // every other code post false.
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
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registration happens before the intent check, so the progress-only path also receives
        // bus events; onDestroy unregisters in both cases.
        AndroidBusProvider.getInstance().register(this);
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra(Types.ESTIMATE.toString()) != null) {
            // The string under the ESTIMATE key is kept as the property uuid; the customer and
            // options uuids may be null, and the option count defaults to 0.
            propertyUuid = intent.getStringExtra(Types.ESTIMATE.toString());
            customerUuid = intent.getStringExtra(Types.CUSTOMERS.toString());
            estimateOptions = intent.getIntExtra(Types.ESTIMATEOPTIONS.toString(),0);
            estimateOptionsUuid = intent.getStringExtra("estimate_options_uuid");

            showContent();
            viewPager = (ViewPager) findViewById(R.id.pager);
            pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)this.findViewById(R.id.tabs);
            tabs.setViewPager(viewPager);
            viewPager.bringToFront();
        } else {
            showProgress();
        }
    }
    @Override
    protected void onDestroy() {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
             onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class TabsPagerAdapter extends FragmentStatePagerAdapter {
        FragmentManager fragmentManager = null;
        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
            tabTitles.add(getString(R.string.details));
            tabTitles.add(getString(R.string.estimate));
        }
        public Fragment getFragmentByTag(String tag) {
            return fragments.get(tag);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns a fragment it already holds, calling getItem only when it has none, so
            // recording here captures the fragment actually shown, including one restored from
            // saved state.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                fragments.put("EstimateDetailsFragment", (Fragment) item);
            }
            return item;
        }
        @Override
        public int getCount() {
            return tabTitles.size();
        }
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = EstimateDetailsFragment.newInstance(propertyUuid, customerUuid);
                    break;
                case 1:
                    // Page 1 gets the property uuid first and the customer uuid third, along with
                    // the option count, an empty string and no calendar event.
                    fragment = EstimateStepsListFragment.newInstanceWithEvent(propertyUuid, estimateOptionsUuid, customerUuid, estimateOptions, "", null);
                  break;
                default:
                    // Reached only if getCount ever exceeds 2.
                    fragment = PlaceHolderFragment.newInstance(position);
                    break;
            }
            return fragment;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
/***************************************************************************************************
 * A placeholder fragment containing a simple view.
 ***************************************************************************************************/
public static class PlaceHolderFragment extends Fragment {

    private int pagePosition;

    /**
     * The framework recreates fragments through this public no-argument constructor, so state must
     * travel in the arguments Bundle set by newInstance.
     */
    public PlaceHolderFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given page position.
     */
    public static PlaceHolderFragment newInstance(int sectionNumber) {
        PlaceHolderFragment fragment = new PlaceHolderFragment();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        pagePosition = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pager_item, container, false);
        TextView title = (TextView) rootView.findViewById(R.id.item_title);
        // Shows the 1-based page number, so position 2 displays "3".
        title.setText(String.valueOf(pagePosition + 1));
        return rootView;
    }
        }
        /*******************************************************************************************************************************
         * End of placeholderfragment
         *******************************************************************************************************************************/
     public void showContent() {
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void refreshTabs(UpdateTabEvent event) {
        // Other tab names are ignored, and the adapter check covers the progress-only path, where
        // no pager exists.
        if (event.tabName.equals("EstimateDetailsFragment") && pagerAdapter != null) {
            EstimateDetailsFragment frag = (EstimateDetailsFragment) pagerAdapter.getFragmentByTag("EstimateDetailsFragment");
            // Null until page 0 has been instantiated, in which case nothing is rebuilt.
            if (frag != null) {
                frag.buildAddress();
            }
        }
    }

    /**
     * Mirror of showContent; each call leaves exactly one of the two layouts visible.
     */
    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }
}
