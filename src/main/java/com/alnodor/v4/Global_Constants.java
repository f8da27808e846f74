package com.alnodor.v4;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Server addresses and the push subscribe key shared by the whole app. Every URL is built from one
 * server address, which comes from a setting and never from the code:
 * <ol>
 * <li>the system property {@value #SERVER_PROPERTY} (e.g. -Dalnodor.server=http://127.0.0.1:8085/),</li>
 * <li>else the value {@value #SERVER_PREF_KEY} in the shared preferences file {@value #SERVER_PREFS}
 * of the application context,</li>
 * <li>else {@value #DEFAULT_SERVER} (the company server running on this machine).</li>
 * </ol>
 * setUrl re-reads the setting, so a changed setting applies from the next setUrl call on. The
 * region ("US" or "GB") is kept; both regions are served by the same configured server.
 */
public class Global_Constants {

    public static final String SERVER_PROPERTY = "alnodor.server";
    public static final String SERVER_PREFS = "server";
    public static final String SERVER_PREF_KEY = "server_address";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8085/";

    public static final String SUBSCRIBE_KEY_PROPERTY = "alnodor.pubnub.subscribeKey";

    /** Region of the last setUrl call: "US" or "GB". */
    public static String region = "GB";

    /** Root of the REST API (Retrofit base URL); ends with "/". */
    public static String BASE_URL;
    /**
     * Root of the document databases (one per client, replicated with Couchbase Lite):
     * databaseUrl + clientId is the client's database (its "update_seq" is read, and it is the
     * sync URL), databaseUrl + clientId + "/_local/" + id a replication checkpoint and
     * databaseUrl + clientId + "/" + uuid one document.
     */
    public static String databaseUrl;
    /** Single documents of a client's database: DOCUMENT_URL + clientId + "/" + uuid. */
    public static String DOCUMENT_URL;
    /** Certificate documents of a client's database: certificateDocumentUrl + clientId + "/" + uuid. */
    public static String certificateDocumentUrl;

    /** PubNub subscribe key; empty unless set through the system property above. */
    public static String subscribeKey;

    static {
        setUrl(region);
    }

    /**
     * The configured server address, always ending with "/".
     */
    public static String getServerAddress() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            server = null;
            try {
                Context context = App.getContext();
                if (context != null) {
                    SharedPreferences preferences = context.getSharedPreferences(SERVER_PREFS, Context.MODE_PRIVATE);
                    server = preferences.getString(SERVER_PREF_KEY, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (server == null || server.trim().isEmpty()) {
            server = DEFAULT_SERVER;
        }
        server = server.trim();
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        return server;
    }

    /**
     * Selects the region ("US" or "GB"; anything else is treated as "GB") and rebuilds every URL
     * from the configured server address.
     */
    public static void setUrl(String locale) {
        region = "US".equalsIgnoreCase(locale) ? "US" : "GB";
        String server = getServerAddress();

        BASE_URL = server;
        // all documents are read from the same per-client databases
        databaseUrl = server + "db/";
        DOCUMENT_URL = databaseUrl;
        certificateDocumentUrl = databaseUrl;

        subscribeKey = System.getProperty(SUBSCRIBE_KEY_PROPERTY, "");
    }
}
