/*
 * Shows a master/detail screen for one kind of system-setting record, picked by the
 * "systemsettings" parcel in the launch intent; without that parcel it shows an error toast and
 * closes. onCreate adds either a parts-and-prices list or a generic items list into item_list.
 * Whether item_detail_container exists in the inflated layout decides two-pane mode. A record
 * picked in a list either replaces the right-hand detail fragment with one that matches the
 * record's type, or starts GenericItemDetailsActivity with the same data. The delete, update and
 * toolbar callbacks branch on documentType and forward to whichever list fragment sits in
 * item_list.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ApplianceModelDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ApplianceTypeDetailFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.CreditorDaysDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.CustomerTypeDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ItemDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ItemsListFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.JobDescriptionDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.PartsAndPricesDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.PartsandPriceListFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.PricingItemDetailFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.SubCategoryDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessDelete;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessUpdate;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SettingPartDetails;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.ResourceHelper;

/**
 * Only one kind of list fragment exists per instance, chosen in onCreate from documentType, so the
 * casts in the callbacks below match only while documentType stays as onCreate read it.
 */
public class GenericItemsListActivity extends TopActivity implements PartsandPriceListFragment.Callbacks, ItemsListFragment.Callbacks, IProcessDelete, IProcessUpdate, IToolbarManager {

    /**
     * Whether we are being run in two-pane mode (Larger devices - tablets etc.).
     */
    private boolean isTwoPane;
    /**
     * Document type to define which kind of list we are going to show.
     */
    String documentType;

    /**
     * Parcel read from the launch intent. Its type, title and showAll flag are copied into fields,
     * and those copies go into every new SystemSetting built here.
     */
    SystemSetting systemSetting;
    Toolbar toolbar;
    /**
     * Empty until onCreate copies the title from the parcel. It is forwarded in every
     * SystemSetting, so list and detail screens get the same title.
     */
    String toolbarTitle = "";
    /**
     * Copied from the parcel and passed on unchanged to the list and detail screens; this class
     * never branches on it.
     */
    boolean showAll = false;

    /**
     * Null until onCreate reads the parcel.
     */
    public String getDocumentType(){
        return documentType;
    }

    @Override
    public void showToolbar() {
        // When the toolbar is shown, the list's add-menu entry is hidden; hideToolbar does the
        // reverse. A null fragment, when nothing is attached to item_list yet, just skips the
        // call.
        if (documentType.equalsIgnoreCase(Types.PARTSANDPRICES.toString())) {
            PartsandPriceListFragment partsandPriceListFragment = (PartsandPriceListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.item_list);
            if (partsandPriceListFragment != null) partsandPriceListFragment.hideAddMenu();
        } else {
            ItemsListFragment itemsListFragment = (ItemsListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.item_list);
            if (itemsListFragment != null) itemsListFragment.hideAddMenuItem();
        }
    }

    /**
     * Both routes carry a SettingPartDetails built from the part's uuid, part id, the
     * PARTSANDPRICES type, its description and a false flag. Two-pane puts it in a
     * PartsAndPricesDetailsFragment; single-pane sends it to GenericItemDetailsActivity.
     */
    @Override
    public void onPartSelected(Integer partId, PartDetails partDetails) {
        //If we are in two pane, show the items detail in the right pane.
        if (isTwoPane) {
            //create the detail fragment and add the arguments and add it to the container.
            PartsAndPricesDetailsFragment fragment = new PartsAndPricesDetailsFragment();
            Bundle args = new Bundle();
            args.putParcelable("partdetails", new SettingPartDetails(
                    partDetails.getPartUuid(),
                    partDetails.getPartid(),
                    Types.PARTSANDPRICES.toString(),
                    partDetails.getDescription(),
                    false));
            // The numeric id goes only to the in-pane fragment; the activity route below gets the
            // parcel alone.
            args.putInt("id", partId);
            fragment.setArguments(args);

            // Replaces whatever occupies the detail pane, so only one detail view is shown at a
            // time.
            getSupportFragmentManager().openTransaction()
                    .replace(R.id.item_detail_container, fragment)
                    .commit();
        } else {
            //else show the details in a separate activity.
            Intent detailIntent = new Intent(this, GenericItemDetailsActivity.class);
            detailIntent.putExtra("partdetails", new SettingPartDetails(
                    partDetails.getPartUuid(),
                    partDetails.getPartid(),
                    Types.PARTSANDPRICES.toString(),
                    partDetails.getDescription(),
                    false));
            // If a GenericItemDetailsActivity instance already exists in the task, it is brought
            // to the front instead of a new one being stacked, and this intent reaches it through
            // onNewIntent.
            detailIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(detailIntent);
            ResourceHelper.transitionSlideRight(this);
        }
    }

    /**
     * After a deletion, the parts list just selects its first item. The generic list refreshes its
     * counts and, in two-pane mode, shows the record at the previous index in the detail pane.
     */
    @Override
    public void processDelete() {
        if (documentType.equalsIgnoreCase(Types.PARTSANDPRICES.toString())) {
            PartsandPriceListFragment partsandPriceListFragment = (PartsandPriceListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.item_list);
            if (partsandPriceListFragment != null) partsandPriceListFragment.selectFirstItem();
        } else {
            ItemsListFragment itemsListFragment = (ItemsListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.item_list);
            if (itemsListFragment != null) {
                itemsListFragment.updateAdapterCounts();
                String documentId;

                documentId = itemsListFragment.getPreviousIndexUUID();

                Bundle arguments;
                // A null id means there is no previous record. The detail fragment then gets a
                // null "uuid" and "Items" set to false instead of a systemsettings parcel, so each
                // detail fragment below receives one of these two argument shapes.
                if(documentId !=null) {
                    arguments = new Bundle();
                    arguments.putParcelable("systemsettings",
                            new SystemSetting(documentId, documentType, toolbarTitle, showAll));
                } else {
                    arguments = new Bundle();
                    arguments.putString("uuid", null);
                    arguments.putBoolean("Items",false);
                }

                // Tests the layout directly rather than isTwoPane; the two agree because onCreate
                // sets isTwoPane from this same lookup. In single-pane mode nothing is shown after
                // a delete.
                if (findViewById(R.id.item_detail_container) != null) {
                    //If we are in two pane, show the items detail in the right pane.
                    if (documentType.equals(Types.APPLIANCE_MODEL.toString())) {
                        //Show the applianceModel Details fragment
                        ApplianceModelDetailsFragment fragment = new ApplianceModelDetailsFragment();
                        fragment.setArguments(arguments);

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.item_detail_container, fragment)
                                .commit();
                    } else if (documentType.equals(Types.PRICINGITEMS.toString())) {
                        //Show Pricing item detail
                        PricingItemDetailFragment fragment = new PricingItemDetailFragment();
                        fragment.setArguments(arguments);

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.item_detail_container, fragment)
                                .commit();
                    } else if (documentType.equals(Types.JOBDESCRIPTIONS.toString())) {
                        //Show jobdescription detail
                        JobDescriptionDetailsFragment fragment = new JobDescriptionDetailsFragment();
                        fragment.setArguments(arguments);

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.item_detail_container, fragment)
                                .commit();
                    } else if (documentType.equals(Types.SUBCATEGORIES.toString())) {
                        //show Subcategory detail
                        SubCategoryDetailsFragment fragment = new SubCategoryDetailsFragment();
                        fragment.setArguments(arguments);

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.item_detail_container, fragment)
                                .commit();
                    } else if (documentType.equals(Types.CREDITORDAYS.toString())) {
                        //show Creditordays detail
                        CreditorDaysDetailsFragment fragment = new CreditorDaysDetailsFragment();
                        fragment.setArguments(arguments);

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.item_detail_container, fragment)
                                .commit();
                    } else if (documentType.equals(Types.APPLIANCE_TYPES.toString())) {
                        //show applianceType detail
                        ApplianceTypeDetailFragment fragment = new ApplianceTypeDetailFragment();
                        fragment.setArguments(arguments);

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.item_detail_container, fragment)
                                .commit();
                    } else if (documentType.equals(Types.CUSTOMERTYPES.toString())) {
                        //show customer type detail
                        CustomerTypeDetailsFragment fragment = new CustomerTypeDetailsFragment();
                        fragment.setArguments(arguments);

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.item_detail_container, fragment)
                                .commit();
                    } else {
                        //Show the General Item Details fragment
                        ItemDetailsFragment fragment = new ItemDetailsFragment();
                        fragment.setArguments(arguments);

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.item_detail_container, fragment)
                                .commit();
                    }
                }
            }
        }
    }

    @Override
    public void hideToolbar() {
        // Reverse of showToolbar: the list's add-menu entry is shown again.
        if (documentType.equalsIgnoreCase(Types.PARTSANDPRICES.toString())) {
            PartsandPriceListFragment partsandPriceListFragment = (PartsandPriceListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.item_list);
            if (partsandPriceListFragment != null) partsandPriceListFragment.showAddMenu();
        } else {
            ItemsListFragment itemsListFragment = (ItemsListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.item_list);
            if (itemsListFragment != null) itemsListFragment.showAddMenuItem();
        }
    }

    /**
     * Routes a tapped record by its own type argument, not by documentType. In single-pane mode
     * the record goes to GenericItemDetailsActivity.
     */
    @Override
    public void onDocumentSelected(final String id, final String type) {

        //If we are in two pane, show the items detail in the right pane.
        if (isTwoPane) {
            final Bundle b = new Bundle();
            // The id and type come from the tapped item; the title and showAll flag come from this
            // activity.
            b.putParcelable("systemsettings", new SystemSetting(id, type, toolbarTitle, showAll));
            //get the handler for the main thread.
            Handler mainThread = new Handler();
            {
                // A Handler made with no arguments uses the calling thread's looper, so the
                // fragment swap runs after the current callback returns. commitAllowingStateLoss
                // lets that later commit go through even if state was saved meanwhile, but the
                // change is then left out of the saved state.
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Plain string matching against each Types name. For example, a type equal
                        // to Types.CREDITORDAYS.toString() opens CreditorDaysDetailsFragment, and
                        // any type not listed opens ItemDetailsFragment.
                        if (type.equals(Types.APPLIANCE_MODEL.toString())) {
                            //Show the applianceModel Details fragment
                            ApplianceModelDetailsFragment fragment = new ApplianceModelDetailsFragment();
                            fragment.setArguments(b);

                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.item_detail_container, fragment)
                                    .commitAllowingStateLoss();
                        } else if (type.equals(Types.PRICINGITEMS.toString())) {
                            //Show Pricing item detail
                            PricingItemDetailFragment fragment = new PricingItemDetailFragment();
                            fragment.setArguments(b);

                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.item_detail_container, fragment)
                                    .commitAllowingStateLoss();
                        } else if (type.equals(Types.JOBDESCRIPTIONS.toString())) {
                            //Show jobdescription detail
                            JobDescriptionDetailsFragment fragment = new JobDescriptionDetailsFragment();
                            fragment.setArguments(b);

                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.item_detail_container, fragment)
                                    .commitAllowingStateLoss();
                        } else if (type.equals(Types.SUBCATEGORIES.toString())) {
                            //show Subcategory detail
                            SubCategoryDetailsFragment fragment = new SubCategoryDetailsFragment();
                            fragment.setArguments(b);

                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.item_detail_container, fragment)
                                    .commitAllowingStateLoss();
                        } else if (type.equals(Types.CREDITORDAYS.toString())) {
                            //show Creditordays detail
                            CreditorDaysDetailsFragment fragment = new CreditorDaysDetailsFragment();
                            fragment.setArguments(b);

                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.item_detail_container, fragment)
                                    .commitAllowingStateLoss();
                        } else if (type.equals(Types.APPLIANCE_TYPES.toString())) {
                            //show applianceType detail
                            ApplianceTypeDetailFragment fragment = new ApplianceTypeDetailFragment();
                            fragment.setArguments(b);

                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.item_detail_container, fragment)
                                    .commitAllowingStateLoss();
                        } else if (type.equals(Types.CUSTOMERTYPES.toString())) {
                            //show customer type detail
                            CustomerTypeDetailsFragment fragment = new CustomerTypeDetailsFragment();
                            fragment.setArguments(b);

                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.item_detail_container, fragment)
                                    .commitAllowingStateLoss();
                        } else {
                            //Show the General Item Details fragment
                            ItemDetailsFragment fragment = new ItemDetailsFragment();
                            fragment.setArguments(b);

                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.item_detail_container, fragment)
                                    .commitAllowingStateLoss();
                        }
                    }
                });
            }
        } else {
            //If we are not in two pane mode, show the details in a separate activity.
            Intent detailIntent = new Intent(this, GenericItemDetailsActivity.class);
            // Single-pane sends the same SystemSetting, under the same "systemsettings" key, as an
            // intent extra.
            detailIntent.putExtra("systemsettings", new SystemSetting(id, type, toolbarTitle, showAll));
            detailIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(detailIntent);
            ResourceHelper.transitionSlideRight(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.generic_activity_items_list);

        //If we have extras on the intent bundle, init them
        if (getIntent() != null) {
            if (getIntent().hasExtra("systemsettings")) {
                systemSetting = getIntent().getParcelableExtra("systemsettings");
            }
            // The screen closes here, skipping toolbar and fragment setup, as it has no
            // documentType to show.
            if (systemSetting == null) {
                Toast.makeText(this, getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // Copied into fields because later callbacks branch on documentType and build new
            // SystemSetting objects from the title and flag.
            documentType = systemSetting.getDocument_type();
            toolbarTitle = systemSetting.getToolbar_title();
            showAll = systemSetting.isShowAll();
        }

        // Set a Toolbar to replace the ActionBar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Turns on the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Only on first creation. After a configuration change the fragment manager restores the
        // list fragment itself, and adding it again would put a second copy in item_list.
        if (savedInstanceState == null) {
            // add the items master list fragment container.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (documentType.equalsIgnoreCase(Types.PARTSANDPRICES.toString())) {
                // The list gets a SystemSetting with an empty id plus this screen's type, title
                // and flag. The tag lets onResume find the fragment by tag.
                transaction
                        .add(R.id.item_list,
                                PartsandPriceListFragment.newInstance(new SystemSetting("", documentType, toolbarTitle, showAll)),
                                PartsandPriceListFragment.TAG);
            } else {
                transaction
                        .add(R.id.item_list,
                                ItemsListFragment.newInstance(new SystemSetting("", documentType, toolbarTitle, showAll)),
                                ItemsListFragment.fragmentTag);
            }
            //Commit the transaction to add the fragment.
            transaction.commit();
        }
        //If the detail container view is present, the activity is in two-pane mode.
        if (findViewById(R.id.item_detail_container) != null) {
            isTwoPane = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up goes to NavigationActivity with a REDIRECT extra holding the system-settings menu
        // label, not to whichever screen launched this one.
        if (id == android.R.id.home) {
            Intent upIntent = new Intent(this, NavigationActivity.class);
            upIntent.putExtra("REDIRECT", getString(R.string.menu_item_system_settings));
            NavUtils.navigateUpTo(this, upIntent);
            ResourceHelper.transitionSlideLeft(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // In two-pane mode the list fragment is put into activate-on-click mode each time the
        // activity resumes.
        if (findViewById(R.id.item_detail_container) != null) {
            // If the detail container view is present, the activity is in
            // two-pane mode.
            if (documentType.equalsIgnoreCase(Types.PARTSANDPRICES.toString())) {
                ((PartsandPriceListFragment) getSupportFragmentManager().findFragmentByTag(PartsandPriceListFragment.TAG))
                        .setActivateOnItemClick(true);
            } else {
                if ((ItemsListFragment) getSupportFragmentManager().findFragmentByTag(ItemsListFragment.fragmentTag) != null) {
                    ((ItemsListFragment) getSupportFragmentManager().findFragmentByTag(ItemsListFragment.fragmentTag))
                            .setActivateOnItemClick(true);
                }
            }
        }
        // Registers this activity with the shared event bus on every resume.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Asks the list fragment in item_list to refresh its adapters after a record changes; the
     * detail pane is left as it is.
     */
    @Override
    public void processUpdate() {
        if (documentType.equalsIgnoreCase(Types.PARTSANDPRICES.toString())) {
            PartsandPriceListFragment partsandPriceListFragment = (PartsandPriceListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.item_list);
            if (partsandPriceListFragment != null) partsandPriceListFragment.notifyAdaptersChanged();
        } else {
            ItemsListFragment itemsListFragment = (ItemsListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.item_list);
            if (itemsListFragment != null) itemsListFragment.notifyAdaptersChanged();
        }
    }
}
