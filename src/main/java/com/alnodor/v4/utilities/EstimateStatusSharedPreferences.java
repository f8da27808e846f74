/*
 * Keeps two JSON lists in SharedPreferences: estimate uuids under "Estimate_options_uuid", and
 * integer statuses under "Status_list" in the "Estimate_status" file. The load methods parse them
 * with Gson and return null when the context is null or the key is absent. Writes go through
 * GlobalConnectionReceiver's shared pendingIds list and syncHelper. updateOptionsUuids saves the
 * whole pendingIds list as the stored uuids. removeEstimateStatus drops one uuid and one status
 * from pendingIds and from both stored lists.
 */
package com.alnodor.v4.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Receivers.GlobalConnectionReceiver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EstimateStatusSharedPreferences {
    ArrayList<String> estimateOptionsUuids;
    ArrayList<Integer> estimateStatusList;

    public ArrayList<Integer> loadStatusList(Context context) {
        ArrayList<Integer> estimateStatusList = null;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Estimate_status", Context.MODE_PRIVATE);
            if (sharedPreferences.contains("Status_list")) {
                String json = sharedPreferences.getString("Status_list", null);
                Gson syncHelper = new Gson();
                Integer[] status = syncHelper.fromJson(json, Integer[].class);
                // Arrays.asList returns a fixed-size view, so copying it into a new ArrayList is
                // what lets callers add and remove elements.
                estimateStatusList = new ArrayList(Arrays.asList(status));
            }
        }

        return estimateStatusList;

    }

    public ArrayList<String> loadOptionsUuids(Context context) {
        ArrayList<String> estimateUuids = null;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Estimate_options_uuid", Context.MODE_PRIVATE);
            if (sharedPreferences.contains("Estimate_options_uuid")) {

                String json = sharedPreferences.getString("Estimate_options_uuid", null);
                Gson syncHelper = new Gson();

                String[] uuids = syncHelper.fromJson(json, String[].class);
                estimateUuids = new ArrayList(Arrays.asList(uuids));
            }
        }
        return estimateUuids;
    }


    public void removeEstimateStatus(Context context, String estimateUuid, Integer status) {
          /*
          Removes the uuid from the shared pending list and the uuid and status from the stored lists
         */
        GlobalConnectionReceiver.syncHelper = new Gson();
        GlobalConnectionReceiver.pendingIds.remove(estimateUuid);
        // Both lists are reloaded on each call, so edits start from what is stored now rather than
        // from an older copy kept in the fields.
        estimateOptionsUuids = loadOptionsUuids(context);
        estimateStatusList = loadStatusList(context);
        try {
            if (estimateOptionsUuids != null) {
                estimateOptionsUuids.remove(estimateUuid);
                // Saves the stored uuids without the removed one.
                context.getSharedPreferences("Estimate_options_uuid", Context.MODE_PRIVATE).edit()
                        .putString("Estimate_options_uuid", GlobalConnectionReceiver.syncHelper.toJson(estimateOptionsUuids)).commit();

            }

            if (estimateStatusList != null) {
                // status is an Integer, so List.remove(Object) runs and drops the first equal
                // value, not an index: [3, 5, 3] minus 3 gives [5, 3]. The uuid removals above
                // likewise drop only the first match.
                estimateStatusList.remove(status);
                context.getSharedPreferences("Estimate_status", Context.MODE_PRIVATE).edit()
                        .putString("Status_list", GlobalConnectionReceiver.syncHelper.toJson(estimateStatusList)).commit();
            }

        } catch (Exception e) {
            Log.d("EstimateStatusSharedpreference", "Error getting on status list");
        }

    }



    public void updateOptionsUuids(Context context, String estimateIdOptionSelected, boolean removeSelection) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Estimate_options_uuid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            // Starts from an empty list, so the remove branch changes nothing and the add branch
            // only affects this field. What is saved at the end is pendingIds.
            estimateOptionsUuids = new ArrayList<>();
            if (removeSelection) {
                estimateOptionsUuids.remove(estimateIdOptionSelected);
                // Blanking the id makes the pending check below look for "" and stops anything
                // from being appended, so a removal just rewrites pendingIds as it stands.
                estimateIdOptionSelected = "";
            } else {

                estimateOptionsUuids.add(estimateIdOptionSelected);
            }
            // Stop without saving if the pending list already holds this id
            List listForUuids = GlobalConnectionReceiver.pendingIds;
            // If the id is already pending, the method returns before the commit, so a duplicate
            // is never appended and nothing is written.
            boolean noChange = listForUuids.contains(estimateIdOptionSelected);
            if (noChange) {
                return;
            } else {
                if (!DBHelper.nullToEmpty(estimateIdOptionSelected).equalsIgnoreCase(""))
                    GlobalConnectionReceiver.pendingIds.add(GlobalConnectionReceiver.pendingIds.size(), estimateIdOptionSelected);
            }

        } catch (Exception e) {
        }
        // Sits outside the try, so syncHelper must already be non-null here. Exceptions swallowed
        // above still lead to pendingIds being saved. commit writes synchronously, and its boolean
        // result is ignored.
        editor.putString("Estimate_options_uuid", GlobalConnectionReceiver.syncHelper.toJson(GlobalConnectionReceiver.pendingIds));
        editor.commit();
    }


}
