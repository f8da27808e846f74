// Stand-in for the company's server (not available here): the clients' document databases, answered CouchDB style
// under /db/<clientId> (the app's databaseUrl + clientId):
//   GET    /db/<c>                          {"db_name","update_seq","doc_count"}
//   GET    /db/<c>/_changes?since=N[&filter=ddoc/name&<filter params>][&doc_ids=[..]][&limit=N]
//                                           {"results":[{"seq","id","rev","deleted","changes":[{"rev"}],"doc"}],"last_seq"}
//   POST   /db/<c>/_bulk_docs {"docs":[..]} [{"id","rev"}]   (the newest write wins, as for a replication push)
//   GET/POST /db/<c>/_all_docs[?include_docs=true]  {"rows":[{"id","key","value":{"rev"}[,"doc"]}]}
//   GET/PUT  /db/<c>/_local/<id>             replication checkpoints
//   GET/POST /db/<c>/_design/<ddoc>/_view/<view>  with {"keys":[..]} or ?key= / ?startkey=&endkey=  {"rows":[{"id","key","value"}]}
//   GET/PUT/DELETE /db/<c>/<docid>           one document (PUT needs the current _rev, 409 otherwise)
//   GET    /db/<c>/<docid>/<name>            an attachment's bytes with its content type (the location the server gives
//                                           a file record whose attachment is named as the file: Store.putDoc)
// The views and filters are the server's own (the app only names them):
//   clientonly/initialreplication  key "initial" for company setup documents (no customer, job or estimate
//                                  link; a supplier's records too), "diary_<engineerid>" for diary events;
//   test1/customerids, jobids, estimateids   key = the customer (property) / job / estimate uuid a document
//                                  belongs to (its own uuid for the record itself);
//   test1/invoiceaddressproperties key = property uuid, value = the linked invoice address;
//   test1/diaryeventslist          key = [engineerid, start millis, revision generation];
//   filters clientonly/clientspecific (setup documents), clientonly/diaryevents (diary events; only the signed-in
//   user's, named by the Basic Authorization, unless diaryPermission is 2), test1/customerids|jobs|estimates with docIds="uuid,uuid,..".
// The company's parts (the REST collection partsandprices) are in the database as PartsAndPrices setup documents.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

final class DocumentApi {

    static final Set<String> CUSTOMER_TYPES = new HashSet<>(Arrays.asList("Customers", "WorkAddresses", "WorkAddress"));
    static final Set<String> JOB_TYPES = new HashSet<>(Arrays.asList("Jobs"));
    static final Set<String> ESTIMATE_TYPES = new HashSet<>(Arrays.asList("Estimates"));
    static final String DIARY = "DiaryEvents";

    private final Store store;

    DocumentApi(Store store) {
        this.store = store;
    }

    void handle(CompanyServer.Req req) throws IOException {
        List<String> s = req.seg; // "db", clientId, ...
        if (s.size() < 2) {
            req.json(200, new JsonArray());
            return;
        }
        String clientId = s.get(1);
        if (!store.hasClient(clientId) && SignIn.findClient(store.accounts(), clientId) != null) {
            store.client(clientId); // an account added to accounts.json gets an empty database
            store.save();
        }
        if (!store.hasClient(clientId)) {
            couchError(req, 404, "not_found", "Database does not exist.");
            return;
        }
        String user = req.basicUser();
        if (user != null && user.startsWith("client_") && !user.startsWith("client_" + clientId + "_")) {
            couchError(req, 401, "unauthorized", "Name or password is incorrect.");
            return;
        }
        if (s.size() == 2) {
            // Only these three fields are sent, where CouchDB also reports others, such as the
            // deleted-document count and the sizes.
            req.json(200, Json.of("db_name", clientId, "update_seq", store.updateSeq(clientId), "doc_count", store.docCount(clientId)));
            return;
        }
        String what = s.get(2);
        switch (what) {
            case "_changes":
                partRecords(clientId);
                changes(req, clientId);
                return;
            case "_bulk_docs":
                bulkDocs(req, clientId);
                return;
            case "_all_docs":
                allDocs(req, clientId);
                return;
            case "_local":
                if (s.size() < 4) break;
                local(req, clientId, String.join("/", s.subList(3, s.size())));
                return;
            case "_design":
                if (s.size() >= 6 && s.get(4).equals("_view")) {
                    view(req, clientId, s.get(3), s.get(5));
                    return;
                }
                break;
            default:
                document(req, clientId, String.join("/", s.subList(2, s.size())));
                return;
        }
        couchError(req, 404, "not_found", "missing");
    }

    static void couchError(CompanyServer.Req req, int code, String error, String reason) throws IOException {
        req.json(code, Json.of("error", error, "reason", reason));
    }

    // ---------------------------------------------------------------- parts

    /**
     * The company's parts (the REST collection "partsandprices") as the phone reads them: one PartsAndPrices setup
     * record per part, its id the part's uuid, stored as a new revision whenever the part changed (and deleted with
     * the part) when the phone asks for the changes, so that the sync hands them to it with the other setup records.
     */
    private void partRecords(String clientId) {
        synchronized (store) {
            for (JsonObject p : store.findAll(clientId, "partsandprices", null, null)) {
                String uuid = Json.str(p, "uuid");
                JsonObject current = store.getDoc(clientId, uuid);
                try {
                    if (Json.truthy(p.get("deleted"))) {
                        if (current != null) store.deleteDoc(clientId, uuid, current.get("_rev").getAsString());
                        continue;
                    }
                    JsonObject record = Json.of("type", "PartsAndPrices", "uuid", uuid, "id", p.get("id"),
                            "descriptionText", Json.str(p, "description"),
                            "price", p.get("price"), "markup", p.get("markup"), "vat", p.get("vat"), "installtime", p.get("installtime"),
                            "settingsmake_uuid", Json.str(p, "settings_makesid"), "settingsmodel_uuid", Json.str(p, "settings_modelsid"),
                            "settingssubcategory_uuid", Json.str(p, "settings_subcategoryid"));
                    if (current != null) {
                        current.remove("_id");
                        current.remove("_rev");
                        if (current.equals(record)) continue;
                    }
                    record.addProperty("_id", uuid);
                    store.putDoc(clientId, record, false);
                } catch (Store.Conflict | RuntimeException e) {
                    // a part without uuid, or a record changed meanwhile: the next request tries again
                }
            }
        }
    }

    // ---------------------------------------------------------------- documents

    private void document(CompanyServer.Req req, String clientId, String id) throws IOException {
        switch (req.method) {
            case "GET":
            case "HEAD": {
                JsonObject doc = store.getDoc(clientId, id);
                if (doc == null && id.contains("/")) attachment(req, clientId, id);
                else if (doc == null) couchError(req, 404, "not_found", store.currentRev(clientId, id) == null ? "missing" : "deleted");
                else req.json(200, doc);
                return;
            }
            case "PUT":
            case "POST": {
                JsonObject body = req.jsonBody();
                body.addProperty("_id", id);
                if (!body.has("_rev") && req.q("rev") != null) body.addProperty("_rev", req.q("rev"));
                try {
                    String rev = store.putDoc(clientId, body, true);
                    req.json(201, Json.of("ok", true, "id", id, "rev", rev));
                } catch (Store.Conflict c) {
                    couchError(req, 409, "conflict", c.getMessage());
                }
                return;
            }
            case "DELETE": {
                String rev = req.q("rev");
                if (rev == null) rev = req.header("If-Match");
                try {
                    String r = store.deleteDoc(clientId, id, rev);
                    if (r == null) couchError(req, 404, "not_found", "missing");
                    else req.json(200, Json.of("ok", true, "id", id, "rev", r));
                } catch (Store.Conflict c) {
                    couchError(req, 409, "conflict", c.getMessage());
                }
                return;
            }
            default:
                couchError(req, 405, "method_not_allowed", req.method);
        }
    }

    /** GET /db/<c>/<docid>/<name>: the document's attachment (a file record's location), its bytes with its content type. */
    private void attachment(CompanyServer.Req req, String clientId, String path) throws IOException {
        int slash = path.indexOf('/');
        JsonObject att = Json.obj(Json.obj(store.getDoc(clientId, path.substring(0, slash)), "_attachments"), path.substring(slash + 1));
        if (att == null || Json.str(att, "data").isEmpty()) {
            couchError(req, 404, "not_found", "Document is missing attachment");
            return;
        }
        String type = Json.str(att, "content_type");
        req.send(200, type.isEmpty() ? "application/octet-stream" : type, Base64.getMimeDecoder().decode(Json.str(att, "data")));
    }

    private void local(CompanyServer.Req req, String clientId, String id) throws IOException {
        if (req.method.equals("PUT") || req.method.equals("POST")) {
            String rev = store.putLocal(clientId, id, req.jsonBody());
            req.json(201, Json.of("ok", true, "id", "_local/" + id, "rev", rev));
        } else if (req.method.equals("GET")) {
            JsonObject o = store.getLocal(clientId, id);
            if (o == null) couchError(req, 404, "not_found", "missing");
            else req.json(200, o);
        } else {
            couchError(req, 405, "method_not_allowed", req.method);
        }
    }

    private void bulkDocs(CompanyServer.Req req, String clientId) throws IOException {
        JsonObject body = req.jsonBody();
        JsonArray out = new JsonArray();
        // The body's new_edits flag is never read, so the given _rev values are not stored as
        // sent, as CouchDB would store them with new_edits=false; each document goes through the
        // same putDoc call.
        for (JsonElement e : Json.arr(body, "docs")) {
            if (!e.isJsonObject()) continue;
            JsonObject doc = e.getAsJsonObject();
            if (!doc.has("_id")) doc.addProperty("_id", java.util.UUID.randomUUID().toString());
            String id = doc.get("_id").getAsString();
            try {
                out.add(Json.of("id", id, "rev", store.putDoc(clientId, doc, false)));
            } catch (Store.Conflict | RuntimeException ex) {
                out.add(Json.of("id", id, "error", "conflict", "reason", String.valueOf(ex.getMessage())));
            }
        }
        req.json(201, out);
    }

    private void allDocs(CompanyServer.Req req, String clientId) throws IOException {
        boolean include = "true".equals(req.q("include_docs"));
        Set<String> keys = null;
        // For POST keys, rows come back in the store's order, and keys with no document are
        // dropped; CouchDB answers in the order of the keys and gives an error row for each
        // missing one.
        if (req.method.equals("POST")) {
            keys = new HashSet<>();
            for (JsonElement k : Json.arr(req.jsonBody(), "keys")) keys.add(Json.text(k));
        }
        JsonArray rows = new JsonArray();
        // startkey, endkey, limit, skip and descending are not read, so every document is listed;
        // CouchDB also orders these rows by id, whereas here they follow whatever order
        // store.allDocs gives.
        for (JsonObject doc : store.allDocs(clientId)) {
            String id = doc.get("_id").getAsString();
            if (keys != null && !keys.contains(id)) continue;
            JsonObject row = Json.of("id", id, "key", id, "value", Json.of("rev", doc.get("_rev").getAsString()));
            if (include) row.add("doc", doc);
            rows.add(row);
        }
        // total_rows is the number of rows in this answer; in CouchDB it is the number of
        // documents in the whole database, whatever the keys.
        req.json(200, Json.of("total_rows", rows.size(), "offset", 0, "rows", rows));
    }

    // ---------------------------------------------------------------- changes feed

    private void changes(CompanyServer.Req req, String clientId) throws IOException {
        // The feed parameter is not read, so longpoll and continuous requests are answered at once
        // like a normal request, never held open waiting for changes.
        long since = Json.toLong(req.q("since") == null ? "0" : req.q("since"));
        int limit = req.q("limit") == null ? 500 : (int) Math.max(1, Json.toLong(req.q("limit")));
        String filter = req.q("filter");
        Set<String> docIds = null;
        if (req.q("doc_ids") != null) {
            docIds = new HashSet<>();
            for (JsonElement e : JsonParser.parseString(req.q("doc_ids")).getAsJsonArray()) docIds.add(Json.text(e));
        }
        String user = userIdOf(req.basicUser());
        JsonArray results = new JsonArray();
        long last = store.updateSeq(clientId);
        for (Store.Change c : store.changesSince(clientId, since)) {
            if (docIds != null && !docIds.contains(c.id)) continue;
            // Deleted documents skip the filter and always pass; CouchDB runs the filter on
            // deleted documents too.
            if (filter != null && !c.deleted && !passes(filter, req, c.doc, user)) continue;
            if (results.size() >= limit) {
                // When the limit cuts the feed, last_seq is one below the first change left out;
                // CouchDB gives the seq of the last row returned. With 500 rows already taken and
                // the next passing change at seq 812, last_seq is 811, even if the 500th row had
                // seq 700.
                last = c.seq - 1;
                break;
            }
            // deleted is sent on every row, false included; CouchDB adds it only for deleted
            // documents.
            JsonObject row = Json.of("seq", c.seq, "id", c.id, "rev", c.rev, "deleted", c.deleted);
            JsonArray revs = new JsonArray();
            revs.add(Json.of("rev", c.rev));
            row.add("changes", revs);
            // The document is always sent with each row; CouchDB adds it only when
            // include_docs=true is asked for.
            row.add("doc", c.doc);
            results.add(row);
        }
        req.json(200, Json.of("results", results, "last_seq", last));
    }

    /** The user id of "client_<clientId>_<userId>_<loginType>", or null. */
    static String userIdOf(String userIdentifier) {
        if (userIdentifier == null || !userIdentifier.startsWith("client_")) return null;
        String[] p = userIdentifier.split("_");
        return p.length >= 3 ? p[2] : null;
    }

    private boolean passes(String filter, CompanyServer.Req req, JsonObject doc, String user) {
        String type = Json.str(doc, "type");
        switch (filter) {
            case "clientonly/clientspecific":
                return isSetup(req.seg.get(1), doc) || ofSupplier(req.seg.get(1), doc);
            case "clientonly/diaryevents": {
                if (!DIARY.equals(type)) return false;
                boolean all = "2".equals(req.q("diaryPermission"));
                return all || (user != null && user.equals(Json.str(doc, "engineerid")));
            }
            case "test1/customerids":
                return matchesAny(customerKeys(doc), req.q("docIds"));
            case "test1/jobs":
                return matchesAny(jobKeys(doc), req.q("docIds"));
            case "test1/estimates":
                return matchesAny(estimateKeys(doc), req.q("docIds"));
            default:
                return true;
        }
    }

    private static boolean matchesAny(List<String> keys, String docIds) {
        if (docIds == null) return false;
        Set<String> wanted = new HashSet<>(Arrays.asList(docIds.split(",")));
        for (String k : keys) {
            if (wanted.contains(k)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- classification of documents

    /**
     * A company setup document: no link to a customer, job, estimate or diary event. Its related_uuid is such a link
     * when the record it names is not setup itself (a contact's customer); a sub-category names its category, an
     * appliance type its group, both setup (a chain of up to five records is followed).
     */
    boolean isSetup(String clientId, JsonObject doc) {
        for (int hops = 0; hops < 5 && doc != null; hops++) {
            String type = Json.str(doc, "type");
            if (type.isEmpty() || DIARY.equals(type) || CUSTOMER_TYPES.contains(type) || JOB_TYPES.contains(type)
                    || ESTIMATE_TYPES.contains(type)) return false;
            for (String link : new String[]{"property_uuid", "customer_uuid", "job_uuid", "estimate_uuid", "diary_uuid",
                    "parentproperty_uuid", "invoice_uuid"}) {
                if (!Json.str(doc, link).isEmpty()) return false;
            }
            String related = Json.str(doc, "related_uuid");
            if (related.isEmpty()) return true;
            doc = store.getDoc(clientId, related);
        }
        return false;
    }

    /** A record of a supplier (related_uuid names one, e.g. its contacts): company setup, as the supplier is. */
    private boolean ofSupplier(String clientId, JsonObject doc) {
        String related = Json.str(doc, "related_uuid");
        JsonObject supplier = related.isEmpty() ? null : store.getDoc(clientId, related);
        return supplier != null && "Suppliers".equals(Json.str(supplier, "type"));
    }

    static List<String> customerKeys(JsonObject doc) {
        List<String> keys = new ArrayList<>();
        String type = Json.str(doc, "type");
        // a supplier is fetched by its own uuid too (the supplier picker asks for it as it asks for a customer)
        if (CUSTOMER_TYPES.contains(type) || "Suppliers".equals(type)) add(keys, Json.str(doc, "uuid"));
        add(keys, Json.str(doc, "property_uuid"));
        add(keys, Json.str(doc, "customer_uuid"));
        add(keys, Json.str(doc, "parentproperty_uuid"));
        add(keys, Json.str(doc, "related_uuid")); // a contact names its customer so
        if (JOB_TYPES.contains(type) || ESTIMATE_TYPES.contains(type) || DIARY.equals(type)
                || !Json.str(doc, "job_uuid").isEmpty() || !Json.str(doc, "estimate_uuid").isEmpty()) {
            // jobs, estimates, diary events and the records of a job or estimate come with their own phases
            keys.clear();
        }
        return keys;
    }

    static List<String> jobKeys(JsonObject doc) {
        List<String> keys = new ArrayList<>();
        String type = Json.str(doc, "type");
        if (JOB_TYPES.contains(type)) add(keys, Json.str(doc, "uuid"));
        add(keys, Json.str(doc, "job_uuid"));
        if (!DIARY.equals(type) && !JOB_TYPES.contains(type) && !ESTIMATE_TYPES.contains(type)) add(keys, Json.str(doc, "related_uuid"));
        return keys;
    }

    static List<String> estimateKeys(JsonObject doc) {
        List<String> keys = new ArrayList<>();
        String type = Json.str(doc, "type");
        if (ESTIMATE_TYPES.contains(type)) add(keys, Json.str(doc, "uuid"));
        add(keys, Json.str(doc, "estimate_uuid"));
        return keys;
    }

    private static void add(List<String> keys, String k) {
        if (!k.isEmpty() && !keys.contains(k)) keys.add(k);
    }

    // ---------------------------------------------------------------- views

    private void view(CompanyServer.Req req, String clientId, String ddoc, String name) throws IOException {
        // limit, skip, descending, group and reduce are not read, so every matching row is
        // returned and nothing is reduced.
        List<JsonElement> keys = null;
        if (req.method.equals("POST")) {
            JsonObject body = req.jsonBody();
            if (body.has("keys")) keys = new ArrayList<>();
            for (JsonElement k : Json.arr(body, "keys")) keys.add(k);
        }
        if (keys == null && req.q("keys") != null) {
            keys = new ArrayList<>();
            for (JsonElement k : JsonParser.parseString(req.q("keys")).getAsJsonArray()) keys.add(k);
        }
        if (keys == null && req.q("key") != null) {
            keys = new ArrayList<>();
            keys.add(parseKey(req.q("key")));
        }
        JsonElement start = req.q("startkey") == null ? null : parseKey(req.q("startkey"));
        JsonElement end = req.q("endkey") == null ? null : parseKey(req.q("endkey"));
        boolean include = "true".equals(req.q("include_docs"));

        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> docs = store.allDocs(clientId);
        for (JsonObject doc : docs) {
            if (Json.truthy(doc.get("deleted"))) continue;
            for (JsonObject emitted : emit(ddoc + "/" + name, doc, clientId)) {
                JsonElement key = emitted.get("key");
                if (keys != null && !containsKey(keys, key)) continue;
                if (start != null && Collation.compare(key, start) < 0) continue;
                if (end != null && Collation.compare(key, end) > 0) continue;
                JsonObject row = Json.of("id", doc.get("_id").getAsString(), "key", key, "value", emitted.get("value"));
                if (include) row.add("doc", doc);
                rows.add(row);
            }
        }
        rows.sort((a, b) -> {
            int c = Collation.compare(a.get("key"), b.get("key"));
            return c != 0 ? c : a.get("id").getAsString().compareTo(b.get("id").getAsString());
        });
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        // total_rows counts only the rows returned after the key filters; CouchDB reports the
        // number of rows in the whole view.
        req.json(200, Json.of("total_rows", out.size(), "offset", 0, "rows", out));
    }

    private static JsonElement parseKey(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return new JsonPrimitive(text);
        }
    }

    private static boolean containsKey(List<JsonElement> keys, JsonElement key) {
        for (JsonElement k : keys) {
            if (Collation.compare(k, key) == 0) return true;
        }
        return false;
    }

    private List<JsonObject> emit(String view, JsonObject doc, String clientId) {
        List<JsonObject> out = new ArrayList<>();
        String type = Json.str(doc, "type");
        switch (view) {
            case "clientonly/initialreplication":
                if (DIARY.equals(type)) out.add(row(new JsonPrimitive("diary_" + Json.str(doc, "engineerid")), JsonNull.INSTANCE));
                else if (isSetup(clientId, doc) || ofSupplier(clientId, doc)) out.add(row(new JsonPrimitive("initial"), JsonNull.INSTANCE));
                break;
            case "test1/customerids":
                for (String k : customerKeys(doc)) out.add(row(new JsonPrimitive(k), JsonNull.INSTANCE));
                break;
            case "test1/jobids":
                for (String k : jobKeys(doc)) out.add(row(new JsonPrimitive(k), JsonNull.INSTANCE));
                break;
            case "test1/estimateids":
                for (String k : estimateKeys(doc)) out.add(row(new JsonPrimitive(k), JsonNull.INSTANCE));
                break;
            case "test1/invoiceaddressproperties":
                if ("InvoiceAddressProperties".equals(type)) {
                    String addressUuid = Json.str(doc, "invoiceaddress_uuid");
                    JsonObject address = addressUuid.isEmpty() ? null : store.getDoc(clientId, addressUuid);
                    JsonObject value = new JsonObject();
                    if (address != null) {
                        for (String k : address.keySet()) {
                            if (!k.startsWith("_")) value.add(k, address.get(k));
                        }
                    }
                    value.addProperty("invoiceaddress_uuid", addressUuid);
                    value.addProperty("property_uuid", Json.str(doc, "property_uuid"));
                    out.add(row(new JsonPrimitive(Json.str(doc, "property_uuid")), value));
                }
                break;
            case "test1/diaryeventslist":
                if (DIARY.equals(type) && !Json.truthy(doc.get("deleted"))) {
                    long millis = startMillis(doc);
                    if (millis != Long.MIN_VALUE) {
                        JsonArray key = new JsonArray();
                        String eng = Json.str(doc, "engineerid");
                        long engNum = Json.toLong(eng);
                        if (!eng.isEmpty() && String.valueOf(engNum).equals(eng)) key.add(engNum);
                        else key.add(eng);
                        key.add(millis);
                        key.add(Store.generation(doc.get("_rev").getAsString()));
                        out.add(row(key, JsonNull.INSTANCE));
                    }
                }
                break;
            default:
                // an unknown view: one row per document, keyed by its type
                out.add(row(new JsonPrimitive(type), JsonNull.INSTANCE));
        }
        return out;
    }

    private static JsonObject row(JsonElement key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("key", key);
        o.add("value", value);
        return o;
    }

    /** Start of a diary event ({"fromdatetime":{"date":"yyyy-MM-dd HH:mm:ss"}}, UTC) in millis, or Long.MIN_VALUE. */
    static long startMillis(JsonObject doc) {
        JsonObject from = Json.obj(doc, "fromdatetime");
        String date = from != null ? Json.str(from, "date") : Json.str(doc, "fromdatetime");
        return parseDate(date);
    }

    static long parseDate(String date) {
        if (date == null || date.isEmpty()) return Long.MIN_VALUE;
        String d = date.replace('T', ' ').replace("Z", "");
        int dot = d.indexOf('.');
        if (dot > 0) d = d.substring(0, dot);
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.ROOT);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                if (d.length() == p.length()) return f.parse(d).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return Long.MIN_VALUE;
    }

    /** CouchDB key order: null < false < true < numbers < strings < arrays < objects. */
    static final class Collation {
        private Collation() {
        }

        static int rank(JsonElement e) {
            if (e == null || e.isJsonNull()) return 0;
            if (e.isJsonPrimitive()) {
                JsonPrimitive p = e.getAsJsonPrimitive();
                if (p.isBoolean()) return p.getAsBoolean() ? 2 : 1;
                if (p.isNumber()) return 3;
                return 4;
            }
            return e.isJsonArray() ? 5 : 6;
        }

        static int compare(JsonElement a, JsonElement b) {
            int ra = rank(a), rb = rank(b);
            if (ra != rb) return Integer.compare(ra, rb);
            switch (ra) {
                case 3:
                    return Double.compare(a.getAsDouble(), b.getAsDouble());
                case 4:
                    // Strings are ordered by their UTF-16 code units, not by CouchDB's Unicode
                    // collation; so "a" sorts after "B" here, though CouchDB puts it first.
                    return a.getAsString().compareTo(b.getAsString());
                case 5: {
                    JsonArray x = a.getAsJsonArray(), y = b.getAsJsonArray();
                    for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                        int c = compare(x.get(i), y.get(i));
                        if (c != 0) return c;
                    }
                    return Integer.compare(x.size(), y.size());
                }
                case 6:
                    // Objects are ordered by their serialised JSON text; CouchDB compares them key
                    // by key and value by value.
                    return Store.GSON.toJson(a).compareTo(Store.GSON.toJson(b));
                default:
                    return 0;
            }
        }
    }
}
