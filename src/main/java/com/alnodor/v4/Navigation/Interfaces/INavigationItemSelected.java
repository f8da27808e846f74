/*
 * Callback contract that reports a selected navigation item by its name string.
 */
package com.alnodor.v4.Navigation.Interfaces;

public interface INavigationItemSelected {

    void onItemSelected(String name);
}
