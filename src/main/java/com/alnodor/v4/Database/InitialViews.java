/*
 * Defines every database view used at startup and runs one query on each, so their indexes are
 * built then rather than on first use. Each view is queried in its own try block, so one failed
 * query prints its trace and the rest still run. The diary events view chosen depends on whether
 * the device is a tablet.
 */
package com.alnodor.v4.Database;

import android.content.Context;

import com.alnodor.v4.App;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;

public class InitialViews {

    public static void createViews(Context context) {
        CustomerViews customerViews = new CustomerViews();
        SupplierViews supplierViews = new SupplierViews();
        DiaryViews diaryViews = new DiaryViews();

        App.getDatabase();

        try {
            App.getDatabase().getView(CustomerViews.customerRecordByUuidView).createQuery().run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        try {
            App.getDatabase().getView(CustomerViews.getContactRecordsByrelatedUUIDView()).createQuery().run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        // Phones build the per-engineer diary events view, and tablets build the view covering all
        // engineers' events.
        if (!GeneralMethods.isTablet(context)) {
            try {
                App.getDatabase().getView(diaryViews.getCurrentUserDiaryEventsView()).createQuery().run();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                App.getDatabase().getView(diaryViews.getAllDiaryEventsView()).createQuery().run();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }

        try {
            App.getDatabase().getView(CombinedCustomerView.getCombinedCustomerViews()).createQuery().run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        try {
            App.getDatabase().getView(DiaryViews.getDiaryViews()).createQuery().run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        try {
            App.getDatabase().getView(JobViews.getEstimateViews()).createQuery().run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        // The system settings view is only registered here and is not queried.
        DBHelper.getSystemSettingsView();

        try {
            App.getDatabase().getView(JobViews.getJobViews()).createQuery().run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        try {
            App.getDatabase().getView(CustomerViews.getCustomerRecordsSearchView()).createQuery().run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        try {
            App.getDatabase().getView(CustomerViews.getCustomerTypeUUIDbyCustomerUUID()).createQuery().run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        try {
            // The context is passed so that the permissions mapper can save the role id preference
            // while it indexes.
            App.getDatabase().getView(PermissionViews.defineFeaturesByRoleView(context)).createQuery().run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }
}
