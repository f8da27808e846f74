package com.alnodor.v4.Navigation.Interfaces;

/**
 * Drawer selections arrive by name, matching the INavigationItemSelected String contract.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onDrawerItemSelected(String name);
}
