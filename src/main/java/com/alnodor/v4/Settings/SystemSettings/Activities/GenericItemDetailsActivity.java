/*
 * Shows one setting item by hosting a detail fragment chosen by the item's document type. onCreate
 * takes either a "partdetails" extra, which it wraps in a parts-and-prices SystemSetting, or a
 * "systemsettings" extra, and titles the toolbar from it. On first creation only, it picks the
 * matching fragment, with ItemDetailsFragment for any unlisted type. It passes the same extra on
 * as the fragment's arguments. processUpdate, processDelete and the up arrow all navigate back to
 * the list with the setting.
 */
package com.alnodor.v4.Settings.SystemSettings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ApplianceModelDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ApplianceTypeDetailFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.CreditorDaysDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.CustomerTypeDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.EstimateNotesDetailFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.InvoiceNotesDetailFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ItemDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.JobDescriptionDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.PartsAndPricesDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.PricingItemDetailFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.SubCategoryDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessDelete;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessUpdate;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SettingPartDetails;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.TopActivity;
import com.alnodor.v4.common.ResourceHelper;

import roboguice.inject.ContentView;

/**
 * The annotation and the explicit setContentView in onCreate name the same layout.
 */
@ContentView(R.layout.generic_activity_item_detail)
public class GenericItemDetailsActivity extends TopActivity implements IProcessUpdate, IProcessDelete, IToolbarManager {
	
	String toolbarTitle;
	String documentType;
	SettingPartDetails partDetails;
	SystemSetting systemSetting;
	
	/**
	 * documentUuid and readOnly are set only on the "systemsettings" path.
	 */
	String documentUuid;
	
	/**
	 * Taken from the setting's candragndrop flag.
	 */
	boolean readOnly;
	
	Toolbar toolbar;
	
	@Override
	public void processDelete() {
		returnToList();
	}
	
	/**
	 * Both toolbar callbacks are empty, so calls to them leave the toolbar unchanged.
	 */
	@Override
	public void showToolbar() {
	}
	
	@Override
	public void hideToolbar() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.generic_activity_item_detail);
		
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		
		Intent intent = getIntent();
		if (intent != null) {
			// When both extras are present, part details win and the "systemsettings" extra is
			// ignored.
			if (intent.hasExtra("partdetails")) {
				partDetails = intent.getParcelableExtra("partdetails");
				
				// Builds a PARTSANDPRICES setting from the part's uuid and title, so returnToList
				// has a setting to pass back.
				systemSetting = new SystemSetting(partDetails.getDocument_uuid(), Types.PARTSANDPRICES.toString(), partDetails.getToolbar_title(), false);
				
				toolbarTitle = partDetails.getToolbar_title();
				// documentType comes from the part here, while the setting built above is typed
				// PARTSANDPRICES.
				documentType = partDetails.getDocument_type();
			}
			else if (intent.hasExtra("systemsettings")) {
				systemSetting = intent.getParcelableExtra("systemsettings");
				if (systemSetting != null) {
					documentType = systemSetting.getDocument_type();
					toolbarTitle = systemSetting.getToolbar_title();
					readOnly = systemSetting.isCandragndrop();
					documentUuid = systemSetting.getDocument_uuid();
				}
			}
		}
		
		toolbar.setTitle(toolbarTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Skipped on recreation, because the fragment manager restores the existing fragment and
		// adding another would stack a second copy.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			
			Fragment fragment = null;
			
			if (partDetails != null) {
				arguments.putParcelable("partdetails", partDetails);
				fragment = new PartsAndPricesDetailsFragment();
			} else {
				arguments.putParcelable("systemsettings", systemSetting);
				
				// The match is an exact string comparison against Types names.
				if (documentType.equals(Types.APPLIANCE_MODEL.toString())) {
					fragment = new ApplianceModelDetailsFragment();
				} else if (documentType.equals(Types.PRICINGITEMS.toString())) {
					fragment = new PricingItemDetailFragment();
				} else if (documentType.equals(Types.JOBDESCRIPTIONS.toString())) {
					fragment = new JobDescriptionDetailsFragment();
				} else if (documentType.equals(Types.SUBCATEGORIES.toString())) {
					fragment = new SubCategoryDetailsFragment();
				} else if (documentType.equals(Types.CREDITORDAYS.toString())) {
					fragment = new CreditorDaysDetailsFragment();
				} else if (documentType.equals(Types.APPLIANCE_TYPES.toString())) {
					fragment = new ApplianceTypeDetailFragment();
				} else if (documentType.equals(Types.INVOICENOTES.toString())) {
					fragment = new InvoiceNotesDetailFragment();
				} else if (documentType.equals(Types.SETUPESTIMATENOTES.toString())) {
					fragment = new EstimateNotesDetailFragment();
				} else if (documentType.equals(Types.CUSTOMERTYPES.toString())) {
					fragment = new CustomerTypeDetailsFragment();
				} else {
					fragment = new ItemDetailsFragment(); // Default detail view for all other setting types
				}
			}
			
			// Each fragment receives its data under the same key as the extra it came from.
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.item_detail_container, fragment)
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			returnToList();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void processUpdate() {
		returnToList();
	}
	
	public void returnToList() {
		Intent upIntent = new Intent(this, GenericItemsListActivity.class);
        // After a part-details launch this is the parts-and-prices wrapper, so the list opens on
        // that type.
        upIntent.putExtra("systemsettings", systemSetting);
        NavUtils.navigateUpTo(this, upIntent);
        ResourceHelper.transitionSlideLeft(this);
	}
}
