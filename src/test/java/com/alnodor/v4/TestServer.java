package com.alnodor.v4;

import android.content.Context;

import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The company server stand-in (server.CompanyServer) for tests: started on a free port, the app's URLs pointed at it,
 * the demo user (client 1001, user 1) signed in as the login leaves it, and stopped again.
 */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the server with its data in a new temporary folder and points the app's URLs at it (region GB). */
    public static server.CompanyServer start() throws Exception {
        return start(Files.createTempDirectory("server").toFile());
    }

    /** Starts the server with its data in the folder and points the app's URLs at it (region GB). */
    public static server.CompanyServer start(File dataFolder) throws Exception {
        server.CompanyServer s = server.CompanyServer.start(0, dataFolder);
        System.setProperty("alnodor.server", s.address());
        // the URLs are static and outlive earlier tests' servers in this process
        Global_Constants.setUrl("GB");
        return s;
    }

    /** Asks the started server for the demo user's token as the login does and stores it as the login does; returns it. */
    public static String storeToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(GeneralMethods.getServer() + "/webservice_dev.php/api/v1/getToken")
                .post(new FormBody.Builder().add("clientId", "1001").add("username", "demo")
                        .add("password", "demo1234").add("applicationId", "YOUR_APPLICATION_ID_1").build())
                .build()).execute().body().string();
        String token = new JSONObject(body).getString("token");
        GeneralMethods.savePreferenceString(context, "token", token);
        return token;
    }

    /** Starts the server and signs the demo user in as the login leaves it (token, user id 1). */
    public static server.CompanyServer signIn() throws Exception {
        server.CompanyServer s = start();
        storeToken();
        GeneralMethods.savePreferenceString(RuntimeEnvironment.getApplication(), "userId", "1");
        return s;
    }

    /**
     * Starts the server and leaves what the login and the first download leave behind on the phone (client 1001,
     * user 1, login type 8, download finished), with WorkManager set up as at process start.
     */
    public static server.CompanyServer startLoggedIn() throws Exception {
        server.CompanyServer s = startAsDemoUser();
        Context context = RuntimeEnvironment.getApplication();
        GeneralMethods.savePreferenceString(context, "loginType", "8");
        GeneralMethods.savePreferenceString(context, "downloadfinished", "TRUE");
        return s;
    }

    /**
     * Starts the server and leaves the demo user's replication set up as the login leaves it (client 1001, user 1,
     * user identifier and sync URL), with WorkManager set up as at process start.
     */
    public static server.CompanyServer startForSync() throws Exception {
        server.CompanyServer s = startAsDemoUser();
        Context context = RuntimeEnvironment.getApplication();
        GeneralMethods.savePreferenceString(context, "userIdentifier", "client_1001_1_8");
        GeneralMethods.savePreferenceString(context, Constants.syncUrlKey, GeneralMethods.buildSyncUrl(context).toString());
        Constants.nullableText = GeneralMethods.getPreferenceString(context, Constants.syncUrlKey);
        return s;
    }

    /** Starts the server with WorkManager set up as at process start and the demo user (client 1001, user 1) stored. */
    private static server.CompanyServer startAsDemoUser() throws Exception {
        server.CompanyServer s = start();
        Context context = RuntimeEnvironment.getApplication();
        Screens.initWorkManager(context);
        GeneralMethods.savePreferenceString(context, "clientId", "1001");
        GeneralMethods.savePreferenceString(context, "userId", "1");
        return s;
    }

    /** Puts the document (named by its _id) on the started server for client 1001, as a phone's push does; the HTTP status. */
    public static int put(JSONObject doc) throws Exception {
        try (okhttp3.Response answer = new OkHttpClient().newCall(new Request.Builder().url(GeneralMethods.getServer() + "/db/1001/" + doc.getString("_id"))
                .put(RequestBody.create(doc.toString(), MediaType.parse("application/json"))).build()).execute()) {
            return answer.code();
        }
    }

    /** Stops the server (if one was started) and forgets its address. */
    public static void stop(server.CompanyServer s) {
        if (s != null) s.stop();
        System.clearProperty("alnodor.server");
    }
}
