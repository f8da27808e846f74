package com.alnodor.v4.Jobs.Estimates;

import com.alnodor.v4.App;
import com.alnodor.v4.CrmSeed;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** Estimate test data stored the way the replication stores it: a property, an estimate and its option. */
public final class EstimateSeed {

    public String property, estimate, option;

    private EstimateSeed() {
    }

    public static String doc(String type, Object... kv) throws Exception {
        return CrmSeed.seedDocument(type, kv);
    }

    public static Map<String, Object> created() {
        return CrmSeed.date("2024-05-01 09:00:00");
    }

    /** A property at 3 Mill Lane with an ongoing estimate that has one option. */
    public static EstimateSeed estimateWithOption() throws Exception {
        EstimateSeed s = new EstimateSeed();
        s.property = doc("Properties", "addressline1", "3 Mill Lane");
        s.estimate = doc(Types.ESTIMATE.toString(), "property_uuid", s.property, "descriptionText", "Kitchen refit",
                "status", "Ongoing", "createdondatetime", created(), "shouldProcess", true);
        s.option = doc(Types.ESTIMATEOPTIONS.toString(), "related_uuid", s.estimate, "property_uuid", s.property,
                "createdondatetime", created(), "shouldProcess", true);
        return s;
    }

    /**
     * User 7 is logged in with security role {@code level} (level 1 is what a user without a role
     * gets; the pricing steps want a higher one), and that role may do everything with the features.
     */
    public static void login(int level, String... features) throws Exception {
        GeneralMethods.savePreference(RuntimeEnvironment.getApplication(), "userId", "7");
        // the region the splash screen / login stores for the company (App.applyLocale)
        GeneralMethods.savePreference(RuntimeEnvironment.getApplication(), App.localePrefKey, "GB");
        doc(Types.USERS.toString(), "uuid", "user-7", "id", 7, "name", "Ann", "surname", "Field", "username", "ann",
                "appearondiary", true, "settingssecurityrolesid", level);
        doc(Types.PERMISSIONS.toString(), "uuid", "permissions-" + level, "roleId", level, "features", CrmSeed.allRights(features));
    }

    /** The company's client modules, as the server sends them: the todos module (full estimates) on or off. */
    public static void todosModule(boolean on) throws Exception {
        Map<String, Object> modules = new HashMap<>();
        modules.put(String.valueOf(Constants.databaseTypeIds.get("Todos")), String.valueOf(on));
        doc(Types.CLIENTMODULES.toString(), "uuid", "client-modules", "modules", modules);
    }

    /** Live (not deleted) documents of the type whose key holds the value. */
    public static List<Map<String, Object>> ofType(Types type, String key, String value) throws Exception {
        return CrmSeed.documentsOfType(type.toString(), key, value);
    }
}
