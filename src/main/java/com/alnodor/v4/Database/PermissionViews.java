/*
 * Builds one view that indexes permission, client module and user documents. Permission rows are
 * keyed per role and feature, and user rows carry their security role id. The mapper also saves
 * the role id to preferences as a side effect while it indexes.
 */
package com.alnodor.v4.Database;

import android.content.Context;

import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionViews {

    /**
     * Contains ID and payload X where X contains the module ids and permissions allowed
     */
    public static String featuresByRoleView = "featuresByRole";

    public static String userRoleView = "userRole";

    /**
     * Registers the mapper on the featuresByRole view and returns that name. ctx may be null, in
     * which case no preference is saved.
     */
    public static String defineFeaturesByRoleView(final Context ctx) {
        View view = GeneralMethods.getDatabase().getView(featuresByRoleView);
        Mapper mapper = new Mapper() {
            public void map(Map<String, Object> doc, Emitter emitter) {
                Object typeObj = doc.get("type");
                if (typeObj == null) {
                    return;
                }
                String type = (String) typeObj;

                if (type.equals(Types.PERMISSIONS.toString())) {
                    Object roleIdObj = doc.get("roleId");
                    // Each permissions document that is mapped overwrites the saved roleId
                    // preference. Non-string ids are saved through String.valueOf.
                    if (roleIdObj != null && ctx != null) {
                        if (roleIdObj instanceof String) {
                            GeneralMethods.savePreferenceString(ctx, "roleId", (String) roleIdObj);
                        } else {
                            GeneralMethods.savePreferenceString(ctx, "roleId", String.valueOf(roleIdObj));
                        }
                    }
                    // Each feature becomes one row with the key [roleId_featureKey, PERMISSIONS]
                    // and the feature's entry as its value. Example: role 3 with feature "diary"
                    // gives the key ["3_diary", PERMISSIONS]. A missing roleId gives "null_diary".
                    Map<String, Object> features = (Map<String, Object>) doc.get("features");

                    for (String key : features.keySet()) {
                        List<Object> objects = new ArrayList<>();
                        objects.add(roleIdObj + "_" + key);
                        objects.add(Types.PERMISSIONS.toString());

                        emitter.emit(objects, features.get(key));
                    }
                }

                if (Types.CLIENTMODULES.toString().equals(type)) {
                    emitter.emit(Types.CLIENTMODULES.toString(), null);
                }

                // The key [id, userRole] maps a user to the value settingssecurityrolesid, which
                // links each user to the role rows above.
                if (Types.USERS.toString().equals(type)) {
                    String key = String.valueOf(doc.get("id"));

                    List<Object> objects = new ArrayList<>();
                    objects.add(key);
                    objects.add(userRoleView);

                    emitter.emit(objects, doc.get("settingssecurityrolesid"));
                }
            }
        };
        // Change this version string whenever the mapper changes, so the index is rebuilt.
        view.setMap(mapper, "2.8");

        return featuresByRoleView;
    }

}
