package com.alnodor.v4.common.appliances.Activity;

import android.os.Bundle;

import com.alnodor.v4.Settings.SystemSettings.Fragments.ApplianceModelAddFragment;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.TopActivity;

/**
 * Hosts the appliance model add screen opened from the system settings list. The screen itself
 * returns to the settings list when it is saved or closed.
 */
public class GenericApplianceAddHostActivity extends TopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            SystemSetting systemSetting = getIntent().getParcelableExtra("systemsettings");
            ApplianceModelAddFragment.newInstance(systemSetting, true).show(getSupportFragmentManager(), "appliancemodeladd");
        }
    }
}
