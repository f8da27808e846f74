// Stand-in for the company's server (not available here): sign-in is a stand-in too. It checks the accounts of the
// server's settings file (accounts.json in the data directory, written from seed.json when the directory is new;
// the server reads it on every attempt) and answers as the app's LoginFragment expects:
//   POST getToken (form: clientId, username, password, applicationId)
//        -> 200 {"error":false,"token":..} or 200 {"error":true,"errorId":N,"message":..} with the app's codes:
//           1 unknown application id, 2 banned application, 3 unknown company id, 4 company not live,
//           5 company suspended, 6 company setup incomplete, 7 unknown user, 8 user suspended, 9 wrong password,
//           10 no mobile access;
//   GET  getCurrentUserData?token=  -> {"clientId","roleId","username","userId","viewDiary","viewAllDiary",..};
//   POST forgotpassword (clientId, username or email) -> a reset code is issued and mailed (to the server's outbox,
//        the "emails" collection), {"error":false,"message":..};
//   POST resetpassword (clientId, username, code, password) -> the new password (as a SHA-256 hash) is written to
//        accounts.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

final class SignIn {

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    SignIn(Store store) {
        this.store = store;
    }

    /** Handles the sign-in paths; false when rel is none of them. */
    boolean handle(CompanyServer.Req req, String rel) throws IOException {
        switch (rel) {
            case "getToken":
                getToken(req);
                return true;
            case "getCurrentUserData":
                currentUser(req);
                return true;
            case "forgotpassword":
            case "forgotPassword":
                forgotPassword(req);
                return true;
            case "resetpassword":
            case "resetPassword":
                resetPassword(req);
                return true;
            default:
                return false;
        }
    }

    private static JsonObject refusal(int errorId, String message) {
        return Json.of("error", true, "errorId", errorId, "message", message);
    }

    private void getToken(CompanyServer.Req req) throws IOException {
        if (!req.method.equals("POST")) {
            req.json(405, refusal(0, "use POST"));
            return;
        }
        String clientId = trim(req.param("clientId"));
        String username = trim(req.param("username"));
        String password = req.param("password") == null ? "" : req.param("password");
        String applicationId = trim(req.param("applicationId"));
        JsonObject accounts = store.accounts();

        if (!listed(Json.arr(accounts, "applicationIds"), applicationId)) {
            req.json(200, refusal(1, "invalid application id"));
            return;
        }
        if (listed(Json.arr(accounts, "bannedApplicationIds"), applicationId)) {
            req.json(200, refusal(2, "application banned"));
            return;
        }
        JsonObject client = findClient(accounts, clientId);
        if (client == null) {
            req.json(200, refusal(3, "unknown company id"));
            return;
        }
        String status = Json.str(client, "status").toLowerCase();
        if (status.equals("suspended")) {
            req.json(200, refusal(5, "company account suspended"));
            return;
        }
        if (status.equals("setup")) {
            req.json(200, refusal(6, "company setup incomplete"));
            return;
        }
        if (!status.isEmpty() && !status.equals("live")) {
            req.json(200, refusal(4, "company not live"));
            return;
        }
        JsonObject user = findUser(client, username);
        if (user == null) {
            req.json(200, refusal(7, "unknown user"));
            return;
        }
        if (Json.truthy(user.get("suspended"))) {
            req.json(200, refusal(8, "user suspended"));
            return;
        }
        if (!passwordMatches(user, password)) {
            req.json(200, refusal(9, "wrong password"));
            return;
        }
        if (user.has("mobileAccess") && !Json.truthy(user.get("mobileAccess"))) {
            req.json(200, refusal(10, "no mobile access"));
            return;
        }
        byte[] raw = new byte[24];
        random.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte b : raw) token.append(String.format("%02x", b));
        JsonObject session = Json.of("clientId", Json.str(client, "clientId"), "userId", Json.str(user, "userId"),
                "username", Json.str(user, "username"), "applicationId", applicationId, "created", Json.now());
        store.putToken(token.toString(), session);
        req.json(200, Json.of("error", false, "token", token.toString()));
    }

    private void currentUser(CompanyServer.Req req) throws IOException {
        JsonObject session = store.session(req.param("token"));
        if (session == null) {
            req.json(401, refusal(11, "invalid or expired token"));
            return;
        }
        JsonObject accounts = store.accounts();
        JsonObject client = findClient(accounts, Json.str(session, "clientId"));
        JsonObject user = client == null ? null : findUserById(client, Json.str(session, "userId"));
        if (user == null) {
            req.json(401, refusal(7, "user no longer exists"));
            return;
        }
        JsonObject out = Json.of(
                "clientId", Json.str(client, "clientId"),
                "roleId", Json.first(user, "roleId").isEmpty() ? "1" : Json.str(user, "roleId"),
                "username", Json.str(user, "username"),
                "userId", Json.str(user, "userId"),
                "viewDiary", (int) Json.num(user, "viewDiary"),
                "viewAllDiary", (int) Json.num(user, "viewAllDiary"),
                "name", Json.str(user, "name"),
                "surname", Json.str(user, "surname"),
                "email", Json.str(user, "email"),
                "companyName", Json.str(client, "companyName"));
        req.json(200, out);
    }

    private void forgotPassword(CompanyServer.Req req) throws IOException {
        JsonObject in = req.jsonBody();
        for (String k : new String[]{"clientId", "username", "email"}) {
            if (!in.has(k) && req.q(k) != null) in.addProperty(k, req.q(k));
        }
        JsonObject accounts = store.accounts();
        JsonObject client = findClient(accounts, Json.str(in, "clientId").trim());
        if (client == null) {
            req.json(200, refusal(3, "unknown company id"));
            return;
        }
        String who = Json.first(in, "username", "email").trim();
        JsonObject user = findUser(client, who);
        if (user == null) {
            for (JsonElement e : Json.arr(client, "users")) {
                if (Json.str(e.getAsJsonObject(), "email").equalsIgnoreCase(who) && !who.isEmpty()) user = e.getAsJsonObject();
            }
        }
        if (user == null) {
            req.json(200, refusal(7, "unknown user"));
            return;
        }
        String clientId = Json.str(client, "clientId");
        String code = String.format("%06d", random.nextInt(1000000));
        store.insert(clientId, "passwordresets", Json.of("userId", Json.str(user, "userId"), "code", code,
                "created", Json.now(), "used", false));
        store.insert(clientId, "emails", Json.of("to", Json.str(user, "email"), "subject", "Password reset",
                "body", "Your password reset code is " + code + ".", "created", Json.now(), "status", "sent"));
        req.json(200, Json.of("error", false, "message", "A password reset code has been sent to the user's email address."));
    }

    private void resetPassword(CompanyServer.Req req) throws IOException {
        JsonObject in = req.jsonBody();
        JsonObject accounts = store.accounts();
        JsonObject client = findClient(accounts, Json.str(in, "clientId").trim());
        JsonObject user = client == null ? null : findUser(client, Json.str(in, "username").trim());
        String password = Json.str(in, "password");
        if (client == null || user == null) {
            req.json(200, refusal(client == null ? 3 : 7, client == null ? "unknown company id" : "unknown user"));
            return;
        }
        JsonObject reset = null;
        for (JsonObject r : store.findAll(Json.str(client, "clientId"), "passwordresets", "userId", Json.str(user, "userId"))) {
            if (Json.str(r, "code").equals(Json.str(in, "code")) && !Json.truthy(r.get("used"))) reset = r;
        }
        if (reset == null || password.isEmpty()) {
            req.json(200, refusal(9, password.isEmpty() ? "empty password" : "wrong or used reset code"));
            return;
        }
        synchronized (store) {
            reset.addProperty("used", true);
            store.save();
        }
        user.remove("password");
        user.addProperty("passwordSha256", sha256(password));
        store.saveAccounts(accounts);
        req.json(200, Json.of("error", false, "message", "password changed"));
    }

    // ---------------------------------------------------------------- accounts

    static JsonObject findClient(JsonObject accounts, String clientId) {
        if (clientId == null || clientId.isEmpty()) return null;
        for (JsonElement e : Json.arr(accounts, "clients")) {
            if (Json.str(e.getAsJsonObject(), "clientId").equals(clientId)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject findUser(JsonObject client, String username) {
        if (username == null || username.isEmpty()) return null;
        for (JsonElement e : Json.arr(client, "users")) {
            if (Json.str(e.getAsJsonObject(), "username").equalsIgnoreCase(username)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject findUserById(JsonObject client, String userId) {
        for (JsonElement e : Json.arr(client, "users")) {
            if (Json.str(e.getAsJsonObject(), "userId").equals(userId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean passwordMatches(JsonObject user, String password) {
        String expected;
        String given;
        if (user.has("passwordSha256")) {
            expected = Json.str(user, "passwordSha256").toLowerCase();
            given = sha256(password);
        } else {
            expected = Json.str(user, "password");
            given = password;
        }
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), given.getBytes(StandardCharsets.UTF_8));
    }

    static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean listed(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (Json.text(e).equals(value)) return true;
        }
        return false;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
