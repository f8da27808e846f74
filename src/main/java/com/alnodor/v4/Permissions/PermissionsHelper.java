/*
 * Answers permission questions for the current user from a Couchbase Lite view whose name comes
 * from PermissionViews.defineFeaturesByRoleView. The add, read, update and delete checks all go
 * through the three-argument hasPermission. That method first asks getPermissionLevel for the
 * user's level, then looks up the row for that level and the feature's type id, and reads the
 * matching R, W, U or D flag. isRestricted builds on canRead and canUpdate, while
 * isClientModuleEnabled separately reads the modules map of client module documents. Every method
 * is static and needs App.getDatabase() to return the open database.
 */
package com.alnodor.v4.Permissions;

import android.content.Context;
import android.util.Log;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.PermissionViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.View;

import java.util.ArrayList;
import java.util.Map;

public class PermissionsHelper {

    /**
     * True only when hasPermission finds the W flag equal to 1 for this feature at the user's
     * level.
     */
    public static boolean canAdd(Context context, String feature){
        boolean result = false;
        if (hasPermission(context, feature, "add")) {
            result = true;
        }
        return result;
    }

    /**
     * True only when the D flag for the feature is 1 at the user's level.
     */
    public static boolean canDelete(Context context, String feature){
        boolean result = false;
        if (hasPermission(context, feature, "delete")) {
            result = true;
        }
        return result;
    }

    /**
     * True only when the R flag for the feature is 1 at the user's level.
     */
    public static boolean canRead(Context context, String feature){
        boolean result = false;
        if (hasPermission(context, feature, "read")) {
            result = true;
        }
        return result;
    }


    /**
     * Short form used by screens that show or hide a feature: the read permission.
     */
    public static boolean hasPermission(Context context, String feature){
        // The result is the R flag, reached through canRead and then hasPermission(context,
        // feature, "read").
        return canRead(context, feature);
    }

    /**
     * Whether the user is kept to his own records of a feature: for the diary, when he may not
     * view all diaries (ViewAllDiaries); for other features, when he may not update them.
     */
    public static boolean isRestricted(Context context, String feature){
        if (Types.DIARY.toString().equals(feature)) {
            return !canRead(context, "ViewAllDiaries");
        }
        return !canUpdate(context, feature);
    }

    /**
     * True only when the U flag for the feature is 1 at the user's level.
     */
    public static boolean canUpdate(Context context, String feature){
        boolean result = false;
        if (hasPermission(context, feature, "update")) {
            result = true;
        }
        return result;
    }

    // Falls back to 1 when no row is found for the current user
    public static int getPermissionLevel(Context context){
        int result = 1;
        String userId = GeneralMethods.getPreferenceString(context, "userId");
        String view = PermissionViews.defineFeaturesByRoleView(context);
        View queryView = App.getDatabase().getExistingView(view);
        Query query = queryView.createQuery();
        // The single query key pairs the stored userId preference with the userRoleView name, so
        // rows hold that user's role level.
        query.setKeys(GeneralMethods.makeStringPairKey(userId, PermissionViews.userRoleView));
        QueryEnumerator rows = null;
        try {
            rows = query.run();
        }catch (CouchbaseLiteException exception){
            exception.printStackTrace();
        }
        if(rows != null){
            // Each row overwrites result, so with several rows the last one wins; the cast needs
            // the row value to be an Integer.
            while(rows.hasNext()){
                QueryRow row = rows.next();
                result = (int) row.getValue();
            }
        }
        return result;
    }

    // A module counts as enabled when its lookup cannot be completed
    public static boolean isClientModuleEnabled(Object module){
        Database database = App.getDatabase();
        // Passes a null context to the view-name builder, unlike the other lookups, which pass the
        // caller's context.
        View view = database.getView(PermissionViews.defineFeaturesByRoleView(null));
        Query query = view.createQuery();
        query.setKeys(GeneralMethods.makeStringKey(Types.CLIENTMODULES.toString()));
        QueryEnumerator rows = null;
        try {
            // A null module gives false without running the query.
            if (module != null){
                try {
                    rows = query.run();
                }catch (CouchbaseLiteException e){
                    Log.d("PermissionHelper", "Error getting on client module lists");
                }
                // Outcomes: a failed query (rows null) gives true, no rows gives false, and any
                // row whose module flag parses as true gives true. Otherwise the method falls
                // through to false.
                if (rows != null){
                    if (rows.hasNext()){
                        while(rows.hasNext()){
                            QueryRow row = rows.next();
                            Document document = row.getDocument();
                            Map<String, Object> map = document.getProperties();
                            Map<String, Object> modules = (Map<String, Object>)map.get("modules");
                            // The flag is read as a string keyed by String.valueOf(module) and
                            // compared case-insensitively; for example, modules {"3": "True"} with
                            // module 3 gives true. A missing key throws on toLowerCase and lands
                            // in the catch below.
                            boolean value = Boolean.parseBoolean(((String)modules.get(String.valueOf(module))).toLowerCase());
                            if (value)
                                return true;
                        }
                    }else
                        return false;

                }else
                    return true;
            }else
                return false;
        }catch (Exception e){
            // Any exception while reading the rows, such as a missing modules map or a non-string
            // flag, counts as enabled.
            return true;
        }

        return false;
    }

    /**
     * Translates the verb into a flag letter, queries the permission row for level plus feature
     * type id, and returns the first decisive flag.
     */
    public static boolean hasPermission(Context context, String feature, String permission){
        boolean result = false;
        String view = PermissionViews.defineFeaturesByRoleView(context);
        Database database = App.getDatabase();
        View featureView = database.getView(view);
        Query query = featureView.createQuery();
        new ArrayList<>();
        Map<String, Object> userPermissions;
        QueryEnumerator rows = null;
        // Runs a separate query through getPermissionLevel on every call, before the feature is
        // even checked.
        int type = getPermissionLevel(context);
        // A feature with no entry in Constants.typeIds gives false without querying.
        if (Constants.typeIds.get(feature) != null){
            try {
                // Verbs other than the four known ones become "-1", which matches no case in the
                // row switch, so the result stays false.
                switch (permission){
                    case "read":
                        permission = "R";
                        break;
                    case "add":
                        permission = "W";
                        break;
                    case "update":
                        permission = "U";
                        break;
                    case "delete":
                        permission = "D";
                        break;
                    default:
                        permission = "-1";
                }
                // Example: level 2 and a feature whose type id is 15 give the key pair ("2_15",
                // PERMISSIONS type string).
                query.setKeys(GeneralMethods.makeStringPairKey(type+"_"+Constants.typeIds.get(feature), Types.PERMISSIONS.toString()));
                try {
                    rows = query.run();
                }catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
                if (rows != null){
                    if (rows.hasNext()){
                        // Rows lacking the requested flag are skipped. The first row that has the
                        // flag decides, with only an Integer equal to 1 giving true, so a value
                        // such as the string "1" gives false.
                        while(rows.hasNext()){
                            final QueryRow row = rows.next();
                            userPermissions = (Map<String, Object>) row.getValue();
                            switch(permission){
                                case "R":
                                    if (userPermissions.get("R") != null){
                                        if (new Integer(1).equals(userPermissions.get("R"))){
                                            return true;
                                        }else{
                                            return false;
                                        }
                                    }
                                    break;
                                case "W":
                                    if (userPermissions.get("W") != null){
                                        if (new Integer(1).equals(userPermissions.get("W"))){
                                            return true;
                                        }else{
                                            return false;
                                        }
                                    }
                                    break;
                                case "D":
                                    if (userPermissions.get("D") != null){
                                        if (new Integer(1).equals(userPermissions.get("D"))){
                                            return true;
                                        }else{
                                            return false;
                                        }
                                    }
                                    break;
                                case "U":
                                    if (userPermissions.get("U") != null){
                                        if (new Integer(1).equals(userPermissions.get("U"))){
                                            return true;
                                        }else{
                                            return false;
                                        }
                                    }
                                    break;
                            }

                        }
                    }
                }
            }catch (Exception e){
                // Any exception, such as a row value that is not a Map, gives false.
                return false;
            }
        }
        return result;
    }
}
