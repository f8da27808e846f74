// Stand-in for the company's server (not available here): its data store. One JSON file (store.json) in the data
// directory holds, per client id, the document database that the app replicates (documents keyed by id, each with
// its current revision and the sequence of its last change, plus _local checkpoint entries) and the REST
// collections (parts and prices, stock locations, stock levels, purchase orders, job parts, notes ...), next to
// the sign-in tokens. The accounts live in their own settings file (accounts.json) in the same directory. A fresh
// data directory is filled from the seed file (seed.json beside these sources). Every change is written back to
// disk at once (temp file + rename), so a restarted server carries on where it stopped.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Store {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final File dir;
    private final File storeFile;
    private final File accountsFile;
    private JsonObject root;
    /** The server's own address (http://127.0.0.1:port/), on which it serves the stored files. */
    volatile String address;

    /** A revision conflict (the caller named a revision that is not the current one). */
    static final class Conflict extends Exception {
        Conflict(String message) {
            super(message);
        }
    }

    /** One row of a changes feed. */
    static final class Change {
        final long seq;
        final String id;
        final String rev;
        final boolean deleted;
        final JsonObject doc;

        Change(long seq, String id, String rev, boolean deleted, JsonObject doc) {
            this.seq = seq;
            this.id = id;
            this.rev = rev;
            this.deleted = deleted;
            this.doc = doc;
        }
    }

    Store(File dir) throws IOException {
        this.dir = dir;
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create data dir " + dir);
        storeFile = new File(dir, "store.json");
        accountsFile = new File(dir, "accounts.json");
        JsonObject seed = null;
        if (!accountsFile.exists() || !storeFile.exists()) seed = readSeed();
        if (!accountsFile.exists()) {
            JsonObject accounts = seed.has("accounts") ? seed.getAsJsonObject("accounts") : new JsonObject();
            writeAtomically(accountsFile, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(accounts));
        }
        if (storeFile.exists()) {
            root = JsonParser.parseString(new String(Files.readAllBytes(storeFile.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } else {
            root = new JsonObject();
            root.add("tokens", new JsonObject());
            root.add("clients", new JsonObject());
            JsonObject seedClients = seed.has("clients") ? seed.getAsJsonObject("clients") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : seedClients.entrySet()) {
                JsonObject seedClient = e.getValue().getAsJsonObject();
                JsonObject client = client(e.getKey());
                if (seedClient.has("documents")) {
                    for (JsonElement d : seedClient.getAsJsonArray("documents")) {
                        JsonObject doc = d.getAsJsonObject().deepCopy();
                        storeRevision(e.getKey(), doc, null);
                        if (doc.has("type") && doc.has("id") && doc.get("id").isJsonPrimitive() && doc.get("id").getAsJsonPrimitive().isNumber()) {
                            bumpId(client, "doc:" + doc.get("type").getAsString(), doc.get("id").getAsLong());
                        }
                    }
                }
                if (seedClient.has("collections")) {
                    for (Map.Entry<String, JsonElement> c : seedClient.getAsJsonObject("collections").entrySet()) {
                        JsonArray items = collection(e.getKey(), c.getKey());
                        for (JsonElement item : c.getValue().getAsJsonArray()) {
                            JsonObject o = item.getAsJsonObject().deepCopy();
                            if (!o.has("id")) o.addProperty("id", nextId(e.getKey(), c.getKey()));
                            else bumpId(client, c.getKey(), o.get("id").getAsLong());
                            items.add(o);
                        }
                    }
                }
            }
            save();
        }
    }

    /** The seed file: -Dserver.seed, the class path (server/seed.json), or stubs/server/seed.json. */
    static JsonObject readSeed() throws IOException {
        String override = System.getProperty("server.seed");
        if (override != null) return parseFile(new File(override));
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in != null) return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        List<File> candidates = new ArrayList<>();
        File cwd = new File(System.getProperty("user.dir", ".")).getAbsoluteFile();
        for (int i = 0; i < 5 && cwd != null; i++, cwd = cwd.getParentFile()) {
            candidates.add(new File(cwd, "stubs/server/seed.json"));
        }
        try {
            URL where = Store.class.getProtectionDomain().getCodeSource().getLocation();
            File f = new File(where.toURI());
            for (int i = 0; i < 5 && f != null; i++, f = f.getParentFile()) {
                candidates.add(new File(f, "stubs/server/seed.json"));
            }
        } catch (URISyntaxException | RuntimeException ignored) {
            // no code source: only the working directory is tried
        }
        for (File c : candidates) {
            if (c.isFile()) return parseFile(c);
        }
        throw new IOException("seed.json not found (set -Dserver.seed=/path/to/seed.json)");
    }

    private static JsonObject parseFile(File f) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    File dir() {
        return dir;
    }

    /** The accounts settings, read afresh on every call so that edits to accounts.json apply at once. */
    synchronized JsonObject accounts() {
        try {
            return parseFile(accountsFile);
        } catch (IOException | RuntimeException e) {
            return new JsonObject();
        }
    }

    synchronized void saveAccounts(JsonObject accounts) {
        try {
            writeAtomically(accountsFile, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(accounts));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- persistence

    synchronized void save() {
        try {
            writeAtomically(storeFile, GSON.toJson(root));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + storeFile, e);
        }
    }

    private static void writeAtomically(File target, String text) throws IOException {
        File tmp = new File(target.getParentFile(), target.getName() + ".tmp");
        Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
        try {
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---------------------------------------------------------------- tokens

    synchronized void putToken(String token, JsonObject session) {
        root.getAsJsonObject("tokens").add(token, session);
        save();
    }

    synchronized JsonObject session(String token) {
        if (token == null) return null;
        JsonElement e = root.getAsJsonObject("tokens").get(token);
        return e == null ? null : e.getAsJsonObject().deepCopy();
    }

    // ---------------------------------------------------------------- clients

    synchronized boolean hasClient(String clientId) {
        return clientId != null && root.getAsJsonObject("clients").has(clientId);
    }

    /** The client's part of the store, created empty when missing. */
    synchronized JsonObject client(String clientId) {
        JsonObject clients = root.getAsJsonObject("clients");
        JsonObject c = clients.getAsJsonObject(clientId);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("seq", 0);
            c.add("docs", new JsonObject());
            c.add("local", new JsonObject());
            c.add("collections", new JsonObject());
            c.add("nextIds", new JsonObject());
            clients.add(clientId, c);
        }
        return c;
    }

    // ---------------------------------------------------------------- documents

    synchronized long updateSeq(String clientId) {
        return client(clientId).get("seq").getAsLong();
    }

    synchronized int docCount(String clientId) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : client(clientId).getAsJsonObject("docs").entrySet()) {
            if (!e.getValue().getAsJsonObject().get("deleted").getAsBoolean()) n++;
        }
        return n;
    }

    /** The current body of a live document with _id and _rev, or null. */
    synchronized JsonObject getDoc(String clientId, String id) {
        JsonObject entry = client(clientId).getAsJsonObject("docs").getAsJsonObject(id);
        if (entry == null || entry.get("deleted").getAsBoolean()) return null;
        return withMeta(id, entry);
    }

    synchronized String currentRev(String clientId, String id) {
        JsonObject entry = client(clientId).getAsJsonObject("docs").getAsJsonObject(id);
        return entry == null ? null : entry.get("rev").getAsString();
    }

    private static JsonObject withMeta(String id, JsonObject entry) {
        JsonObject out = new JsonObject();
        out.addProperty("_id", id);
        out.addProperty("_rev", entry.get("rev").getAsString());
        if (entry.get("deleted").getAsBoolean()) out.addProperty("_deleted", true);
        for (Map.Entry<String, JsonElement> e : entry.getAsJsonObject("doc").entrySet()) out.add(e.getKey(), e.getValue().deepCopy());
        return out;
    }

    /** All live documents (bodies with _id and _rev), in sequence order. */
    synchronized List<JsonObject> allDocs(String clientId) {
        List<JsonObject> out = new ArrayList<>();
        for (Change c : changesSince(clientId, 0)) {
            if (!c.deleted) out.add(c.doc);
        }
        return out;
    }

    /** Every document changed after since, one row per document (its latest change), in sequence order. */
    synchronized List<Change> changesSince(String clientId, long since) {
        List<Change> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : client(clientId).getAsJsonObject("docs").entrySet()) {
            JsonObject entry = e.getValue().getAsJsonObject();
            long seq = entry.get("seq").getAsLong();
            if (seq <= since) continue;
            out.add(new Change(seq, e.getKey(), entry.get("rev").getAsString(), entry.get("deleted").getAsBoolean(),
                    withMeta(e.getKey(), entry)));
        }
        out.sort((a, b) -> Long.compare(a.seq, b.seq));
        return out;
    }

    /**
     * Saves a new revision of doc (which carries _id and, for an update, the _rev it was based on).
     * With checkRev a named _rev must be the current one (409 otherwise) and an existing live document
     * needs one; without it (replication pushes) the newest write wins. A pushed revision id of a higher
     * generation than the stored one is kept as it is, so both sides agree on it; otherwise the server
     * makes the next one. A numeric "id" the server gave the record stays when the new body has none.
     * Returns the stored revision id.
     */
    synchronized String putDoc(String clientId, JsonObject doc, boolean checkRev) throws Conflict {
        String id = doc.has("_id") ? doc.get("_id").getAsString() : null;
        if (id == null || id.isEmpty()) throw new IllegalArgumentException("document without _id");
        JsonObject entry = client(clientId).getAsJsonObject("docs").getAsJsonObject(id);
        String given = doc.has("_rev") && !doc.get("_rev").isJsonNull() ? doc.get("_rev").getAsString() : null;
        if (checkRev && entry != null) {
            boolean live = !entry.get("deleted").getAsBoolean();
            String cur = entry.get("rev").getAsString();
            if (given == null ? live : !given.equals(cur)) throw new Conflict("Document update conflict.");
        }
        String rev = storeRevision(clientId, doc, checkRev ? null : given);
        JsonObject stored = client(clientId).getAsJsonObject("docs").getAsJsonObject(id);
        JsonObject body = stored.getAsJsonObject("doc");
        if (!stored.get("deleted").getAsBoolean() && body.has("type") && !body.has("id")) {
            // a new record gets its numeric id from the server, as a further revision that the next pull brings back
            JsonObject withId = withMeta(id, stored);
            withId.addProperty("id", nextId(clientId, "doc:" + body.get("type").getAsString()));
            storeRevision(clientId, withId, null);
        }
        JsonObject filed = client(clientId).getAsJsonObject("docs").getAsJsonObject(id);
        JsonObject file = filed.getAsJsonObject("doc");
        String fileName = Json.str(file, "name");
        if (!filed.get("deleted").getAsBoolean() && address != null && Json.str(file, "location").isEmpty() && !fileName.isEmpty()
                && Json.obj(Json.obj(file, "_attachments"), fileName) != null) {
            // a file record the app pushes carries the file's bytes (the attachment named as the file): the server gives
            // it the location it serves the file from, as a further revision the next pull brings back
            JsonObject withLocation = withMeta(id, filed);
            withLocation.addProperty("location", address + "db/" + encode(clientId) + "/" + encode(id) + "/" + encode(fileName));
            storeRevision(clientId, withLocation, null);
        }
        JsonObject current = client(clientId).getAsJsonObject("docs").getAsJsonObject(id);
        JsonObject record = current.getAsJsonObject("doc");
        if (!current.get("deleted").getAsBoolean() && "PropertyServiceReminders".equals(Json.str(record, "type")) && !record.has("instances")) {
            // a service reminder taken in without instances gets its first: pending, due at its due date, with its id
            String due = Json.str(record, "duedate");
            JsonArray instances = new JsonArray();
            instances.add(Json.of("instance_id", nextId(clientId, "serviceinstance"), "instance_status", "pending",
                    "instance_duedate", Json.of("date", due.length() == 10 ? due + " 00:00:00" : due, "timezone_type", 3, "timezone", "UTC")));
            JsonObject withInstance = withMeta(id, current);
            withInstance.add("instances", instances);
            storeRevision(clientId, withInstance, null);
        }
        if (!current.get("deleted").getAsBoolean() && DocumentApi.JOB_TYPES.contains(Json.str(record, "type")) && record.has("servicetype_uuids")) {
            // a job's service types: per servicetype_uuids entry, the instance_id of that reminder's current instance
            List<String> ids = new ArrayList<>();
            for (JsonElement t : Json.arr(record, "servicetype_uuids")) {
                JsonObject reminder = getDoc(clientId, Json.text(t));
                JsonArray instances = reminder == null ? new JsonArray() : Json.arr(reminder, "instances");
                ids.add(instances.size() == 0 ? "" : Json.str(instances.get(instances.size() - 1).getAsJsonObject(), "instance_id"));
            }
            if (!String.join(",", ids).equals(Json.str(record, "servicereminderinstances"))) {
                JsonObject withInstances = withMeta(id, current);
                withInstances.addProperty("servicereminderinstances", String.join(",", ids));
                storeRevision(clientId, withInstances, null);
            }
        }
        JsonObject latest = client(clientId).getAsJsonObject("docs").getAsJsonObject(id);
        JsonObject mail = latest.getAsJsonObject("doc");
        boolean sms = Json.str(mail, "type").endsWith("SMSMessages");
        if (!latest.get("deleted").getAsBoolean() && ("Email".equals(Json.str(mail, "type")) || sms)
                && Json.truthy(mail.get("shouldProcess")) && Json.str(mail, "status").isEmpty()) {
            // an email (or text) record the app stores for sending is sent by the server: an email goes out through the
            // outbox (the "emails" collection); the record is marked sent, as a further revision the next pull brings back
            if (!sms) insert(clientId, "emails", Json.of("from", Json.str(mail, "mailfrom"), "to", Json.str(mail, "mailto"),
                    "cc", Json.str(mail, "cc"), "subject", Json.str(mail, "subject"), "body", Json.str(mail, "message"),
                    "attachments", Json.str(mail, "attachments_uuid"), "record_uuid", id, "created", Json.now(),
                    "status", "sent", "userId", Json.str(mail, "createdById")));
            JsonObject sent = withMeta(id, latest);
            sent.addProperty("status", "sent");
            storeRevision(clientId, sent, null);
        }
        save();
        return rev;
    }

    /** Deletes (tombstones) a document; rev must be the current revision. Returns the tombstone's revision. */
    synchronized String deleteDoc(String clientId, String id, String rev) throws Conflict {
        JsonObject entry = client(clientId).getAsJsonObject("docs").getAsJsonObject(id);
        if (entry == null || entry.get("deleted").getAsBoolean()) return null;
        if (rev == null || !rev.equals(entry.get("rev").getAsString())) throw new Conflict("Document update conflict.");
        JsonObject tomb = new JsonObject();
        tomb.addProperty("_id", id);
        tomb.addProperty("_deleted", true);
        String r = storeRevision(clientId, tomb, null);
        save();
        return r;
    }

    private String storeRevision(String clientId, JsonObject doc, String proposedRev) {
        JsonObject c = client(clientId);
        String id = doc.get("_id").getAsString();
        boolean deleted = doc.has("_deleted") && doc.get("_deleted").isJsonPrimitive() && doc.get("_deleted").getAsBoolean();
        JsonObject body = new JsonObject();
        for (Map.Entry<String, JsonElement> e : doc.entrySet()) {
            String k = e.getKey();
            if (k.equals("_id") || k.equals("_rev") || k.equals("_deleted") || k.equals("_revisions")) continue;
            body.add(k, e.getValue());
        }
        JsonObject docs = c.getAsJsonObject("docs");
        JsonObject old = docs.getAsJsonObject(id);
        if (!deleted && old != null && !body.has("id") && old.getAsJsonObject("doc").has("id")) {
            body.add("id", old.getAsJsonObject("doc").get("id"));
        }
        int oldGen = old == null ? 0 : generation(old.get("rev").getAsString());
        String rev = proposedRev != null && generation(proposedRev) > oldGen ? proposedRev
                : (oldGen + 1) + "-" + md5(id + (deleted ? "_deleted" : GSON.toJson(body)) + oldGen);
        long seq = c.get("seq").getAsLong() + 1;
        c.addProperty("seq", seq);
        JsonObject entry = new JsonObject();
        entry.addProperty("rev", rev);
        entry.addProperty("seq", seq);
        entry.addProperty("deleted", deleted);
        entry.add("doc", deleted ? new JsonObject() : body);
        docs.add(id, entry);
        return rev;
    }

    private static String encode(String segment) {
        return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static int generation(String rev) {
        if (rev == null) return 0;
        int dash = rev.indexOf('-');
        try {
            return Integer.parseInt(dash > 0 ? rev.substring(0, dash) : rev);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- _local entries

    synchronized JsonObject getLocal(String clientId, String id) {
        JsonElement e = client(clientId).getAsJsonObject("local").get(id);
        return e == null ? null : e.getAsJsonObject().deepCopy();
    }

    synchronized String putLocal(String clientId, String id, JsonObject body) {
        JsonObject local = client(clientId).getAsJsonObject("local");
        JsonObject old = local.getAsJsonObject(id);
        int gen = old == null ? 0 : generation(old.has("_rev") ? old.get("_rev").getAsString().replace("0-", "") : "0");
        String rev = "0-" + (gen + 1);
        JsonObject stored = body.deepCopy();
        stored.addProperty("_id", "_local/" + id);
        stored.addProperty("_rev", rev);
        local.add(id, stored);
        save();
        return rev;
    }

    // ---------------------------------------------------------------- REST collections

    /** The live array of a collection (callers change it under the store's lock, then call save()). */
    synchronized JsonArray collection(String clientId, String name) {
        JsonObject cols = client(clientId).getAsJsonObject("collections");
        JsonArray a = cols.getAsJsonArray(name);
        if (a == null) {
            a = new JsonArray();
            cols.add(name, a);
        }
        return a;
    }

    synchronized long nextId(String clientId, String name) {
        JsonObject ids = client(clientId).getAsJsonObject("nextIds");
        long next = ids.has(name) ? ids.get(name).getAsLong() : 1;
        ids.addProperty(name, next + 1);
        return next;
    }

    private static void bumpId(JsonObject client, String name, long used) {
        JsonObject ids = client.getAsJsonObject("nextIds");
        long next = ids.has(name) ? ids.get(name).getAsLong() : 1;
        if (used >= next) ids.addProperty(name, used + 1);
    }

    /** The item of a collection whose field equals value (compared as text), or null. */
    synchronized JsonObject find(String clientId, String name, String field, Object value) {
        if (value == null) return null;
        for (JsonElement e : collection(clientId, name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && Json.text(o.get(field)).equals(String.valueOf(value))) return o;
        }
        return null;
    }

    synchronized List<JsonObject> findAll(String clientId, String name, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : collection(clientId, name)) {
            JsonObject o = e.getAsJsonObject();
            if (value == null || (o.has(field) && !o.get(field).isJsonNull() && Json.text(o.get(field)).equals(String.valueOf(value)))) out.add(o);
        }
        return out;
    }

    /** Adds an item with the next id of the collection (unless it has one) and saves. */
    synchronized JsonObject insert(String clientId, String name, JsonObject item) {
        if (!item.has("id") || item.get("id").isJsonNull()) item.addProperty("id", nextId(clientId, name));
        collection(clientId, name).add(item);
        save();
        return item;
    }

    synchronized boolean remove(String clientId, String name, JsonObject item) {
        boolean removed = collection(clientId, name).remove(item);
        if (removed) save();
        return removed;
    }
}
