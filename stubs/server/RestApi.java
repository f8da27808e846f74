// Stand-in for the company's server (not available here): the REST calls under /webservice_dev.php/api/v1/, answered
// from the store with the JSON shapes the app's Retrofit models and parsers read. The caller is known by its
// token (?token= or form field), else by a Basic "client_<clientId>_<userId>_<loginType>" header; a request
// with neither is refused (401), except when the server has exactly one client.
// Records: collections of the client (partsandprices, stocklocations, stocks = quantity of a part at a location,
// jobparts = requested parts and their fulfilment lines, purchaseorders, stocktransfers, emails (outbox),
// printposts, storedcards, payments, creditcardsettings) plus the client's documents (customers, jobs, estimates,
// invoices, notes, diary events, certificates, assets), which REST changes write back as new revisions so that
// they replicate to the app.
// Stock: TotalStock = stocks quantity; ReservedStock = quantity of "Reserved" job part lines at the location;
// BalanceAvailable = TotalStock - ReservedStock. Installs and transfers move stored quantities.
// Errors use the app's shape {"error":{"error_code":N,"error_msg":".."}} with status 400 (401 no token, 404 none).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

final class RestApi {

    private final Store store;
    private final DocumentApi documents;

    RestApi(Store store, DocumentApi documents) {
        this.store = store;
        this.documents = documents;
    }

    /** Thrown to answer with the app's error shape. */
    static final class ApiError extends Exception {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** The caller: client id and user id. */
    static final class Caller {
        final String clientId;
        final String userId;

        Caller(String clientId, String userId) {
            this.clientId = clientId;
            this.userId = userId;
        }
    }

    void handle(CompanyServer.Req req, String rel) throws IOException {
        try {
            Caller who = caller(req);
            List<String> s = new ArrayList<>(req.seg.subList(3, req.seg.size())); // after webservice_dev.php/api/v1
            synchronized (store) {
                route(req, who, s);
            }
        } catch (ApiError e) {
            req.error(e.status, e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            req.error(400, 0, "bad request: " + e.getMessage());
        }
    }

    private Caller caller(CompanyServer.Req req) throws IOException, ApiError {
        String token = req.param("token");
        if (token != null && !token.isEmpty()) {
            JsonObject session = store.session(token);
            if (session == null) throw new ApiError(401, 401, "invalid or expired token");
            return new Caller(Json.str(session, "clientId"), Json.str(session, "userId"));
        }
        String basic = req.basicUser();
        if (basic != null && basic.startsWith("client_")) {
            String[] p = basic.split("_");
            if (p.length >= 3 && store.hasClient(p[1])) return new Caller(p[1], p[2]);
        }
        JsonArray clients = Json.arr(store.accounts(), "clients");
        if (clients.size() == 1) {
            return new Caller(Json.str(clients.get(0).getAsJsonObject(), "clientId"), null);
        }
        throw new ApiError(401, 401, "token missing");
    }

    private static boolean is(List<String> s, String... pattern) {
        if (s.size() != pattern.length) return false;
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(s.get(i))) return false;
        }
        return true;
    }

    private void route(CompanyServer.Req req, Caller c, List<String> s) throws IOException, ApiError {
        String m = req.method;
        String first = s.isEmpty() ? "" : s.get(0);
        switch (first) {
            case "partsandprices":
            case "intlpartsandprices":
                if (s.size() == 1 && m.equals("GET")) listParts(req, c);
                else if (s.size() == 1 && m.equals("POST")) createPart(req, c);
                else if (s.size() == 2 && m.equals("GET")) getPart(req, c, s.get(1));
                else if (s.size() == 2 && m.equals("PUT")) updatePart(req, c, s.get(1));
                else if (s.size() == 2 && m.equals("DELETE")) deletePart(req, c, s.get(1));
                else break;
                return;
            case "stocklocations":
                stockLocations(req, c);
                return;
            case "mob_get_stock_location_details":
                if (s.size() == 2) {
                    locationDetails(req, c, s.get(1));
                    return;
                }
                break;
            case "mob_get_part_availability_locationwises":
                if (s.size() == 2) {
                    partByLocation(req, c, s.get(1));
                    return;
                }
                break;
            case "mob_get_part_availability_location":
                partsAvailability(req, c);
                return;
            case "mob_get_all_parts_barcode":
                partsByBarcode(req, c);
                return;
            case "mob_createpartwithbarcodes":
                linkBarcode(req, c);
                return;
            case "mob_get_all_parts":
                searchVanParts(req, c);
                return;
            case "stocks":
                if (is(s, "stocks", "*", "stocktransfers", "*") && m.equals("POST")) transferStock(req, c, s.get(1), s.get(3));
                else if (is(s, "stocks", "*", "installs") && m.equals("POST")) installFromVan(req, c, s.get(1));
                else break;
                return;
            case "customers":
                if (customers(req, c, s)) return;
                break;
            case "properties":
                if (is(s, "properties", "*", "jobs", "*", "fulfilled_parts", "*", "cancel_parts")) {
                    cancelParts(req, c, s.get(5));
                    return;
                }
                break;
            case "suppliers":
                if (s.size() >= 3 && (s.get(2).equals("purchaseorders") || s.get(2).equals("intlpurchaseorders"))) {
                    purchaseOrders(req, c, s);
                    return;
                }
                break;
            case "mob_pickingliststatus":
                pickingListStatus(req, c);
                return;
            case "mob_engineer_parts_operation":
                engineerPartsOperation(req, c);
                return;
            case "stocktransfers":
                if (is(s, "stocktransfers", "*", "locations", "*")) {
                    pickToLocation(req, c, s.get(1), s.get(3));
                    return;
                }
                break;
            case "mob_stocks_markasavailables":
                markAsAvailable(req, c);
                return;
            case "mob_pickup":
                pickup(req, c);
                return;
            case "invoiceaddresses":
                if (is(s, "invoiceaddresses", "*", "storedcards")) {
                    storedCards(req, c, s.get(1));
                    return;
                }
                break;
            case "invoices":
                if (is(s, "invoices", "*", "storedcardpayments") && m.equals("POST")) {
                    storedCardPayment(req, c, s.get(1));
                    return;
                }
                break;
            case "sendprint":
                sendPrint(req, c);
                return;
            case "sendemail":
                sendEmail(req, c);
                return;
            case "sendprintpost":
                sendPrintPost(req, c);
                return;
            case "deletejobcertificate":
                deleteCertificate(req, c);
                return;
            case "diaryevents":
                diaryEvents(req, c);
                return;
            case "search":
                search(req, c);
                return;
            case "alloutstandingjobsandestimate":
                outstanding(req, c);
                return;
            case "assets":
                if (is(s, "assets", "barcode")) {
                    assetsByBarcode(req, c);
                    return;
                }
                break;
            case "assetdynamicfields":
                if (is(s, "assetdynamicfields", "*", "values") && m.equals("POST")) {
                    createAssetFieldValue(req, c, s.get(1));
                    return;
                }
                break;
            default:
                break;
        }
        throw new ApiError(404, 404, "no such call: " + m + " " + String.join("/", s));
    }

    // ================================================================= helpers

    private static JsonObject ok() {
        return Json.of("status", "success");
    }

    private List<JsonObject> coll(Caller c, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.collection(c.clientId, name)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject byId(Caller c, String name, String id) throws ApiError {
        JsonObject o = store.find(c.clientId, name, "id", id);
        if (o == null) o = store.find(c.clientId, name, "uuid", id);
        if (o == null || Json.truthy(o.get("deleted"))) throw new ApiError(404, 404, name + " " + id + " not found");
        return o;
    }

    private static int page(CompanyServer.Req req, String name, int dflt) {
        String v = req.q(name);
        long n = v == null ? dflt : Json.toLong(v);
        return (int) Math.max(n, 0);
    }

    /** The items of page (1-based) of size limit (limit 0 = all). */
    private static <T> List<T> slice(List<T> all, int limit, int page) {
        if (limit <= 0) return all;
        int from = Math.max(0, (Math.max(page, 1) - 1) * limit);
        if (from >= all.size()) return new ArrayList<>();
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    private void save() {
        store.save();
    }

    /** The client's live documents of a type. */
    private List<JsonObject> docsOfType(Caller c, String... types) {
        List<String> wanted = Arrays.asList(types);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : store.allDocs(c.clientId)) {
            if (wanted.contains(Json.str(d, "type")) && !Json.truthy(d.get("deleted"))) out.add(d);
        }
        return out;
    }

    private JsonObject docById(Caller c, String numericId, String... types) {
        for (JsonObject d : docsOfType(c, types)) {
            if (Json.str(d, "id").equals(numericId)) return d;
        }
        return null;
    }

    /** Writes a changed document back as a new revision (so the app's next pull gets it). */
    private void saveDoc(Caller c, JsonObject doc) {
        try {
            store.putDoc(c.clientId, doc, true);
        } catch (Store.Conflict e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject newDoc(Caller c, String type, JsonObject fields) {
        String uuid = fields.has("uuid") ? Json.str(fields, "uuid") : UUID.randomUUID().toString();
        JsonObject doc = fields.deepCopy();
        doc.addProperty("_id", uuid);
        doc.addProperty("uuid", uuid);
        doc.addProperty("type", type);
        if (!doc.has("id")) doc.addProperty("id", store.nextId(c.clientId, "doc:" + type));
        doc.add("createdondatetime", Json.of("date", Json.now(), "timezone_type", 3, "timezone", "UTC"));
        saveDoc(c, doc);
        return store.getDoc(c.clientId, uuid);
    }

    private String userName(Caller c, String userId) {
        for (JsonObject u : docsOfType(c, "Users")) {
            if (Json.str(u, "id").equals(userId)) return (Json.str(u, "name") + " " + Json.str(u, "surname")).trim();
        }
        JsonObject client = SignIn.findClient(store.accounts(), c.clientId);
        JsonObject user = client == null ? null : SignIn.findUserById(client, userId);
        return user == null ? "" : (Json.str(user, "name") + " " + Json.str(user, "surname")).trim();
    }

    // ================================================================= parts and prices

    private JsonObject partView(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("barcodes");
        o.remove("deleted");
        return o;
    }

    private void listParts(CompanyServer.Req req, Caller c) throws IOException {
        String q = req.q("part_and_mpn");
        if (q == null) q = req.q("q");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : coll(c, "partsandprices")) {
            if (Json.truthy(p.get("deleted"))) continue;
            if (q != null && !q.trim().isEmpty() && !Json.contains(p, q.trim(), "description", "manufacturepartnumber")) continue;
            // the add form's duplicate check: a part of the same description, or of the same part number when one is given
            String description = req.q("description"), mpn = req.q("manufacturepartnumber");
            if ((description != null || mpn != null) && !(description != null && description.trim().equalsIgnoreCase(Json.str(p, "description").trim())
                    || mpn != null && !mpn.trim().isEmpty() && mpn.trim().equalsIgnoreCase(Json.str(p, "manufacturepartnumber").trim()))) continue;
            hits.add(p);
        }
        hits.sort((a, b) -> Json.str(a, "description").compareToIgnoreCase(Json.str(b, "description")));
        JsonArray out = new JsonArray();
        for (JsonObject p : slice(hits, page(req, "limit", 0), page(req, "page", 1))) {
            JsonObject v = partView(p);
            // the listing gives a part's settings references as records: a stored id as {"id"}, a uuid as {"uuid"}, none when empty
            for (String k : new String[] {"settings_industryid", "settings_makesid", "settings_modelsid", "settings_subcategoryid", "settingstaxitemid"}) {
                if (!v.has(k) || !v.get(k).isJsonPrimitive()) continue;
                com.google.gson.JsonPrimitive ref = v.remove(k).getAsJsonPrimitive();
                if (ref.isNumber()) v.add(k, Json.of("id", ref));
                else if (!ref.getAsString().isEmpty()) v.add(k, Json.of("uuid", ref));
            }
            out.add(v);
        }
        req.json(200, Json.of("partsandprices", out, "count", hits.size()));
    }

    private void getPart(CompanyServer.Req req, Caller c, String id) throws IOException, ApiError {
        JsonArray list = new JsonArray();
        list.add(partView(byId(c, "partsandprices", id)));
        req.json(200, Json.of("partsandprices", list));
    }

    /** Copies the fields of a PartsandpriceRequest's "partsandprices" object onto a stored part. */
    private static void applyPartFields(JsonObject part, JsonObject in) {
        String[][] map = {{"description", "description"}, {"manufacturepartnumber", "manufacturepartnumber"},
                {"price", "price"}, {"markup", "markup"}, {"vat", "vat"}, {"parttype", "parttype"},
                {"installtime", "installtime"}, {"taxItemId", "settingstaxitemid"},
                {"settingsAppliancetypesid", "settings_appliancetypesid"}, {"settingsFuelTypesid", "settings_fuel_typesid"},
                {"settingsIndustryid", "settings_industryid"}, {"settingsMakesid", "settings_makesid"},
                {"settingsModelsid", "settings_modelsid"}, {"settingsSubcategoryid", "settings_subcategoryid"}};
        for (String[] kv : map) {
            if (in.has(kv[0])) part.add(kv[1], in.get(kv[0]));
        }
        part.addProperty("lastmodifieddatetime", Json.now());
    }

    private void createPart(CompanyServer.Req req, Caller c) throws IOException, ApiError {
        JsonObject in = Json.obj(req.jsonBody(), "partsandprices");
        if (in == null || Json.str(in, "description").trim().isEmpty()) throw new ApiError(400, 1, "description is required");
        JsonObject part = Json.of("uuid", in.has("uuid") ? Json.str(in, "uuid") : UUID.randomUUID().toString(),
                "createdondatetime", Json.now(), "createdbytype", 1, "createdbyid", c.userId, "barcodes", new JsonArray());
        applyPartFields(part, in);
        store.insert(c.clientId, "partsandprices", part);
        req.json(200, Json.of("id", part.get("id"), "description", Json.str(part, "description"),
                "manufacturePartNumber", Json.str(part, "manufacturepartnumber"), "price", Json.num(part, "price"),
                "markUp", Json.num(part, "markup"), "vat", Json.str(part, "vat"),
                "taxItemId", part.has("settingstaxitemid") ? part.get("settingstaxitemid") : JsonNull.INSTANCE,
                "type", Json.str(part, "parttype"), "defaultInstallTime", Json.str(part, "installtime")));
    }

    private void updatePart(CompanyServer.Req req, Caller c, String id) throws IOException, ApiError {
        JsonObject part = byId(c, "partsandprices", id);
        JsonObject body = req.jsonBody();
        JsonObject in = Json.obj(body, "partsandprices");
        if (in != null) applyPartFields(part, in);
        JsonObject file = Json.obj(body, "file");
        if (file != null && !Json.str(file, "file_data").isEmpty()) {
            // a part image: the picture is kept with the part and served back as a data URL
            String type = Json.str(file, "file_type").isEmpty() ? "image/jpeg" : Json.str(file, "file_type");
            part.addProperty("partImageUrl", "data:" + type + ";base64," + Json.str(file, "file_data"));
            part.addProperty("partImageName", Json.str(file, "file_name"));
        }
        save();
        req.json(200, ok());
    }

    private void deletePart(CompanyServer.Req req, Caller c, String id) throws IOException, ApiError {
        JsonObject part = byId(c, "partsandprices", id);
        for (JsonObject jp : coll(c, "jobparts")) {
            if (Json.str(jp, "partid").equals(Json.str(part, "id")) && !"Cancelled".equals(Json.str(jp, "status"))
                    && !"Installed".equals(Json.str(jp, "status"))) {
                throw new ApiError(400, 2, "the part is used on a job and cannot be deleted");
            }
        }
        part.addProperty("deleted", true);
        save();
        req.json(200, ok());
    }

    // ================================================================= stock

    private double stockAt(Caller c, String partId, String locationId) {
        double q = 0;
        for (JsonObject s : coll(c, "stocks")) {
            if (Json.str(s, "partId").equals(partId) && Json.str(s, "locationId").equals(locationId)) q += Json.num(s, "quantity");
        }
        return q;
    }

    private void addStock(Caller c, String partId, String locationId, double delta) throws ApiError {
        JsonObject row = null;
        for (JsonObject s : coll(c, "stocks")) {
            if (Json.str(s, "partId").equals(partId) && Json.str(s, "locationId").equals(locationId)) row = s;
        }
        double now = row == null ? 0 : Json.num(row, "quantity");
        if (now + delta < -1e-9) throw new ApiError(400, 3, "not enough stock at the location");
        if (row == null) {
            row = Json.of("partId", Json.toLong(partId), "locationId", Json.toLong(locationId), "quantity", 0);
            store.insert(c.clientId, "stocks", row);
        }
        row.addProperty("quantity", Json.number(now + delta));
    }

    private List<JsonObject> reservedLines(Caller c, String partId, String locationId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject jp : coll(c, "jobparts")) {
            if ("Reserved".equals(Json.str(jp, "status")) && Json.str(jp, "partid").equals(partId)
                    && Json.str(jp, "stock_location_id").equals(locationId)) out.add(jp);
        }
        return out;
    }

    private double reservedAt(Caller c, String partId, String locationId) {
        double q = 0;
        for (JsonObject jp : reservedLines(c, partId, locationId)) q += Json.num(jp, "quantity");
        return q;
    }

    private double available(Caller c, String partId, String locationId) {
        return stockAt(c, partId, locationId) - reservedAt(c, partId, locationId);
    }

    private JsonArray reservedDetails(Caller c, String partId, String locationId) {
        Map<String, JsonArray> byJob = new LinkedHashMap<>();
        for (JsonObject jp : reservedLines(c, partId, locationId)) {
            byJob.computeIfAbsent(Json.str(jp, "jobid"), k -> new JsonArray()).add(Json.of(
                    "fulfillId", jp.get("id"), "fulfillUUID", Json.str(jp, "uuid"), "reserved", Json.fixed(Json.num(jp, "quantity"))));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byJob.entrySet()) {
            out.add(Json.of("jobId", Json.toLong(e.getKey()), "fulfillDetails", e.getValue()));
        }
        return out;
    }

    private JsonObject location(Caller c, String id) {
        return store.find(c.clientId, "stocklocations", "id", id);
    }

    /** One CurrentParts row: a part at a location. */
    private JsonObject stockRow(Caller c, JsonObject part, JsonObject loc) {
        String partId = Json.str(part, "id");
        String locId = Json.str(loc, "id");
        double total = stockAt(c, partId, locId);
        double reserved = reservedAt(c, partId, locId);
        JsonArray barcodes = Json.arr(part, "barcodes");
        return Json.of("partID", partId, "partId", Json.toLong(partId), "part_uuid", Json.str(part, "uuid"),
                "description", Json.str(part, "description"), "Partnumber", Json.str(part, "manufacturepartnumber"),
                "PartCategory", Json.str(part, "partCategory"), "PartSubcategory", Json.str(part, "partSubcategory"),
                "partImageUrl", Json.str(part, "partImageUrl"), "partBarcode", barcodes.size() > 0 ? Json.text(barcodes.get(0)) : "",
                "LocationId", Json.toLong(locId), "location", Json.str(loc, "description"), "Location", Json.str(loc, "description"),
                "TotalStock", Json.number(total), "ReservedStock", Json.number(reserved), "ReturnedStock", 0,
                "SupplierReservedStock", 0, "BalanceAvailable", Json.number(total - reserved),
                "reservedDetails", reservedDetails(c, partId, locId));
    }

    private void stockLocations(CompanyServer.Req req, Caller c) throws IOException {
        JsonArray out = new JsonArray();
        List<JsonObject> locs = coll(c, "stocklocations");
        locs.sort((a, b) -> Double.compare(Json.num(a, "order"), Json.num(b, "order")));
        for (JsonObject l : locs) {
            if (!Json.truthy(l.get("deleted"))) out.add(l.deepCopy());
        }
        req.json(200, Json.of("stocklocations", out));
    }

    /** Parts held at a location (by location id, or the locations assigned to a user id). */
    private void locationDetails(CompanyServer.Req req, Caller c, String id) throws IOException {
        List<JsonObject> locs = new ArrayList<>();
        JsonObject byId = location(c, id);
        if (byId != null) locs.add(byId);
        else locs.addAll(store.findAll(c.clientId, "stocklocations", "assignedToUser", id));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject loc : locs) {
            for (JsonObject s : coll(c, "stocks")) {
                if (!Json.str(s, "locationId").equals(Json.str(loc, "id")) || Json.num(s, "quantity") <= 0) continue;
                JsonObject part = store.find(c.clientId, "partsandprices", "id", Json.str(s, "partId"));
                if (part != null && !Json.truthy(part.get("deleted"))) rows.add(stockRow(c, part, loc));
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject r : slice(rows, page(req, "limit", 0), page(req, "page", 1))) out.add(r);
        req.json(200, Json.of("currentParts", out));
    }

    /** Where a part is held: one row per location that has it. */
    private void partByLocation(CompanyServer.Req req, Caller c, String partId) throws IOException, ApiError {
        JsonObject part = byId(c, "partsandprices", partId);
        JsonArray out = new JsonArray();
        for (JsonObject loc : coll(c, "stocklocations")) {
            if (stockAt(c, Json.str(part, "id"), Json.str(loc, "id")) != 0 || reservedAt(c, Json.str(part, "id"), Json.str(loc, "id")) != 0) {
                out.add(stockRow(c, part, loc));
            }
        }
        req.json(200, Json.of("currentParts", out));
    }

    private void partsAvailability(CompanyServer.Req req, Caller c) throws IOException {
        String ids = req.q("part") == null ? "" : req.q("part");
        JsonArray out = new JsonArray();
        for (String pid : ids.split(",")) {
            if (pid.trim().isEmpty()) continue;
            JsonArray locs = new JsonArray();
            for (JsonObject loc : coll(c, "stocklocations")) {
                double avail = available(c, pid.trim(), Json.str(loc, "id"));
                if (avail > 0) {
                    locs.add(Json.of("id", Json.toLong(Json.str(loc, "id")), "location", Json.str(loc, "description"),
                            "partId", Json.toLong(pid.trim()), "quantity", Json.number(avail), "selectedqty", 0));
                }
            }
            out.add(Json.of("part_id", pid.trim(), "locations", locs));
        }
        req.json(200, Json.of("availableLocations", out));
    }

    private void partsByBarcode(CompanyServer.Req req, Caller c) throws IOException, ApiError {
        String code = req.q("q") == null ? "" : req.q("q").trim();
        if (code.isEmpty()) throw new ApiError(400, 1, "barcode is required");
        JsonArray parts = new JsonArray();
        for (JsonObject p : coll(c, "partsandprices")) {
            if (Json.truthy(p.get("deleted"))) continue;
            for (JsonElement b : Json.arr(p, "barcodes")) {
                if (Json.text(b).equals(code)) {
                    parts.add(Json.of("barcode", code, "description", Json.str(p, "description"), "id", p.get("id"),
                            "partcategory", Json.str(p, "partCategory"), "partnumber", Json.str(p, "manufacturepartnumber"),
                            "partsubcategory", Json.str(p, "partSubcategory")));
                }
            }
        }
        JsonArray result = new JsonArray();
        result.add(Json.of("barcode", code, "parts", parts));
        req.json(200, Json.of("result", result));
    }

    private void linkBarcode(CompanyServer.Req req, Caller c) throws IOException, ApiError {
        JsonObject in = req.jsonBody();
        String barcode = Json.str(in, "barcode").trim();
        if (barcode.isEmpty()) throw new ApiError(400, 1, "barcode is required");
        JsonObject part = Json.str(in, "id").isEmpty() ? null : store.find(c.clientId, "partsandprices", "id", Json.str(in, "id"));
        if (part == null) {
            if (Json.str(in, "description").trim().isEmpty()) throw new ApiError(400, 1, "part or description is required");
            part = Json.of("uuid", UUID.randomUUID().toString(), "description", Json.str(in, "description").trim(),
                    "manufacturepartnumber", "", "price", 0, "markup", 0, "vat", "0.00", "parttype", 1,
                    "createdondatetime", Json.now(), "barcodes", new JsonArray());
            store.insert(c.clientId, "partsandprices", part);
        }
        JsonArray codes = Json.arr(part, "barcodes");
        boolean has = false;
        for (JsonElement b : codes) has |= Json.text(b).equals(barcode);
        if (!has) codes.add(barcode);
        part.add("barcodes", codes);
        save();
        req.json(200, Json.of("status", "success", "uuid", Json.str(part, "uuid")));
    }

    private void searchVanParts(CompanyServer.Req req, Caller c) throws IOException {
        String q = req.q("q") == null ? "" : req.q("q").trim();
        JsonArray out = new JsonArray();
        for (JsonObject p : coll(c, "partsandprices")) {
            if (Json.truthy(p.get("deleted"))) continue;
            if (!q.isEmpty() && !Json.contains(p, q, "description", "manufacturepartnumber")) continue;
            JsonArray locs = new JsonArray();
            for (JsonObject loc : coll(c, "stocklocations")) {
                String pid = Json.str(p, "id"), lid = Json.str(loc, "id");
                double total = stockAt(c, pid, lid);
                if (total == 0) continue;
                double reserved = reservedAt(c, pid, lid);
                locs.add(Json.of("locationId", lid, "location", Json.str(loc, "description"), "TotalStock", Json.fixed(total),
                        "ReservedStock", Json.fixed(reserved), "ReturnedStock", "0.00", "SupplierReservedStock", "0.00",
                        "BalanceAvailable", total - reserved, "reservedDetails", reservedDetails(c, pid, lid)));
            }
            int onOrder = 0;
            for (JsonObject po : coll(c, "purchaseorders")) {
                for (JsonElement d : Json.arr(po, "details")) {
                    if (Json.str(d.getAsJsonObject(), "partId").equals(Json.str(p, "id"))) onOrder++;
                }
            }
            out.add(Json.of("id", Json.str(p, "id"), "description", Json.str(p, "description"),
                    "manufacturepartnumber", Json.str(p, "manufacturepartnumber"), "partCategory", Json.str(p, "partCategory"),
                    "partSubcategory", Json.str(p, "partSubcategory"), "partImageUrl", Json.str(p, "partImageUrl"),
                    "part_uuid", Json.str(p, "uuid"), "locations", locs, "purchaseOrders", String.valueOf(onOrder)));
        }
        req.json(200, Json.of("parts", out));
    }

    /** stocks/<partId>/stocktransfers/<fromLocation> {"transferValues":[{"locationId":to,"quantity":q}]} */
    private void transferStock(CompanyServer.Req req, Caller c, String partId, String fromLocation) throws IOException, ApiError {
        byId(c, "partsandprices", partId);
        if (location(c, fromLocation) == null) throw new ApiError(404, 404, "stock location " + fromLocation + " not found");
        JsonArray values = Json.arr(req.jsonBody(), "transferValues");
        double total = 0;
        for (JsonElement v : values) {
            JsonObject o = v.getAsJsonObject();
            if (location(c, Json.str(o, "locationId")) == null) throw new ApiError(404, 404, "stock location " + Json.str(o, "locationId") + " not found");
            if (Json.num(o, "quantity") < 0) throw new ApiError(400, 1, "negative quantity");
            total += Json.num(o, "quantity");
        }
        if (total > available(c, partId, fromLocation) + 1e-9) throw new ApiError(400, 3, "not enough available stock to transfer");
        for (JsonElement v : values) {
            JsonObject o = v.getAsJsonObject();
            double q = Json.num(o, "quantity");
            if (q == 0) continue;
            addStock(c, partId, fromLocation, -q);
            addStock(c, partId, Json.str(o, "locationId"), q);
            store.collection(c.clientId, "stocktransfers").add(Json.of("id", store.nextId(c.clientId, "stocktransfers"),
                    "partId", Json.toLong(partId), "fromLocationId", Json.toLong(fromLocation),
                    "toLocationId", Json.toLong(Json.str(o, "locationId")), "quantity", Json.number(q), "date", Json.now(), "userId", c.userId));
        }
        save();
        req.json(200, ok());
    }

    /** stocks/<partId>/installs (form partId, JobID, quantity): fitted from the engineer's van. */
    private void installFromVan(CompanyServer.Req req, Caller c, String partId) throws IOException, ApiError {
        JsonObject part = byId(c, "partsandprices", partId);
        double qty = Json.toDouble(new com.google.gson.JsonPrimitive(req.param("quantity") == null ? "0" : req.param("quantity")));
        if (qty <= 0) throw new ApiError(400, 1, "quantity must be above 0");
        JsonObject van = null;
        for (JsonObject loc : store.findAll(c.clientId, "stocklocations", "assignedToUser", c.userId)) {
            if (available(c, partId, Json.str(loc, "id")) >= qty) van = loc;
        }
        if (van == null) throw new ApiError(400, 3, "not enough stock on the van");
        addStock(c, partId, Json.str(van, "id"), -qty);
        String jobId = req.param("JobID") == null ? "" : req.param("JobID");
        JsonObject line = jobPartLine(c, part, jobCustomer(c, jobId), jobId, qty, "Installed");
        line.addProperty("stock_location_id", Json.str(van, "id"));
        line.addProperty("stock_location", Json.str(van, "description"));
        line.addProperty("installed_date", Json.now());
        line.addProperty("fulfilltype", "Stock");
        store.insert(c.clientId, "jobparts", line);
        req.json(200, Json.of("status", "success", "jobPartId", line.get("id")));
    }

    // ================================================================= job parts

    private String jobCustomer(Caller c, String jobId) {
        JsonObject job = docById(c, jobId, "Jobs");
        if (job == null) return "";
        JsonObject customer = store.getDoc(c.clientId, Json.str(job, "property_uuid"));
        return customer == null ? "" : Json.str(customer, "id");
    }

    private JsonObject jobPartLine(Caller c, JsonObject part, String customerId, String jobId, double qty, String status) {
        double cost = Json.num(part, "price");
        double markup = Json.num(part, "markup");
        double sale = Math.round((cost + cost * markup / 100) * 100) / 100d;
        return Json.of("uuid", UUID.randomUUID().toString(), "customerId", customerId, "jobid", jobId,
                "partid", Json.str(part, "id"), "settingpart_uuid", Json.str(part, "uuid"), "part", Json.str(part, "description"),
                "mpn", Json.str(part, "manufacturepartnumber"), "quantity", Json.number(qty), "quantity_requested", Json.number(qty),
                "unit_cost_price", cost, "mark_up", markup, "unit_sales_price", sale, "vat", Json.str(part, "vat"),
                "settingstaxitemid", part.has("settingstaxitemid") ? part.get("settingstaxitemid") : JsonNull.INSTANCE,
                "status", status, "created_on", Json.now(), "created_by", userName(c, c.userId), "engineer", c.userId);
    }

    /** customers/<customerId>/... ; true when handled. */
    private boolean customers(CompanyServer.Req req, Caller c, List<String> s) throws IOException, ApiError {
        String m = req.method;
        if (is(s, "customers", "jobs", "mob_stocks_install_from_onorders")) {
            installFromOnOrder(req, c);
            return true;
        }
        if (is(s, "customers", "*", "notesandcommunications")) {
            notes(req, c, s.get(1), null, null);
            return true;
        }
        if (is(s, "customers", "*", "jobs", "*", "jobnotesandcommunications")) {
            notes(req, c, s.get(1), s.get(3), null);
            return true;
        }
        if (is(s, "customers", "*", "estimates", "*", "notesandcommunications")) {
            notes(req, c, s.get(1), null, s.get(3));
            return true;
        }
        if (is(s, "customers", "*", "notes", "*")) {
            if (m.equals("PUT")) updateNote(req, c, s.get(3));
            else if (m.equals("DELETE")) deleteNote(req, c, s.get(3));
            else return false;
            return true;
        }
        if (s.size() < 4 || !s.get(2).equals("jobs")) return false;
        String customerId = s.get(1), jobId = s.get(3);
        if (s.size() == 5 && (s.get(4).equals("parts") || s.get(4).equals("intlparts")) && m.equals("POST")) {
            requestPart(req, c, customerId, jobId);
            return true;
        }
        if (s.size() == 5 && s.get(4).equals("jobparts") && m.equals("GET")) {
            listJobParts(req, c, jobId);
            return true;
        }
        if (s.size() == 6 && m.equals("DELETE") && s.get(4).equals("jobpartrequests")) {
            JsonObject line = byId(c, "jobparts", s.get(5));
            if (!"Requested".equals(Json.str(line, "status"))) throw new ApiError(400, 4, "only a requested part can be deleted");
            store.remove(c.clientId, "jobparts", line);
            req.json(200, ok());
            return true;
        }
        // the part edit screen addresses fulfilled lines as "jobpartsfulfillments"
        if (s.size() == 6 && m.equals("PUT") && (s.get(4).equals("jobpartrequests") || s.get(4).equals("jobpartfulfillments")
                || s.get(4).equals("jobpartsfulfillments"))) {
            editJobPart(req, c, s.get(5));
            return true;
        }
        if (s.size() == 7 && s.get(4).equals("jobpartfulfillments") && s.get(6).equals("stocks") && m.equals("POST")) {
            fulfilFromStock(req, c, s.get(5));
            return true;
        }
        if (s.size() == 7 && s.get(4).equals("parts") && s.get(6).equals("fulfillments") && m.equals("POST")) {
            fulfil(req, c, s.get(5));
            return true;
        }
        if (s.size() == 7 && s.get(4).equals("partfulfillments") && (s.get(6).equals("install") || s.get(6).equals("backtopickedup"))) {
            JsonObject in = req.jsonBody();
            setLineStatus(c, s.get(5), s.get(6).equals("install") ? "Installed" : "Picked up",
                    Json.toDouble(in.get("allocatedQuantity")));
            req.json(200, ok());
            return true;
        }
        if (s.size() == 7 && s.get(6).equals("changepartstatus")) {
            JsonObject in = req.jsonBody();
            String status = Json.str(in, "selectedPartStatus");
            if (status.isEmpty()) throw new ApiError(400, 1, "status is required");
            setLineStatus(c, s.get(5), status, Json.toDouble(in.get("allocatedQuantity")));
            req.json(200, ok());
            return true;
        }
        return false;
    }

    private void requestPart(CompanyServer.Req req, Caller c, String customerId, String jobId) throws IOException, ApiError {
        JsonObject in = Json.obj(req.jsonBody(), "part");
        if (in == null) throw new ApiError(400, 1, "part is required");
        JsonObject part = byId(c, "partsandprices", Json.str(in, "partid"));
        double qty = Json.num(in, "quantity");
        if (qty <= 0) throw new ApiError(400, 1, "quantity must be above 0");
        String status = Json.str(in, "partstatus").isEmpty() ? "Requested" : Json.str(in, "partstatus");
        JsonObject line = jobPartLine(c, part, customerId, jobId, qty, status);
        if (in.has("uuid")) line.addProperty("uuid", Json.str(in, "uuid"));
        if (in.has("unitcost")) line.addProperty("unit_cost_price", Json.num(in, "unitcost"));
        if (in.has("markup")) line.addProperty("mark_up", Json.num(in, "markup"));
        if (in.has("vatrate")) line.addProperty("vat", Json.str(in, "vatrate"));
        if (in.has("taxItemId")) line.add("settingstaxitemid", in.get("taxItemId"));
        double cost = Json.num(line, "unit_cost_price");
        line.addProperty("unit_sales_price", Math.round((cost + cost * Json.num(line, "mark_up") / 100) * 100) / 100d);
        line.addProperty("requestquantity", Json.number(qty));
        store.insert(c.clientId, "jobparts", line);
        // the job's part record, which the pull of the job brings to the phone (the purchase order reads its prices)
        JsonObject job = docById(c, jobId, "Jobs");
        newDoc(c, "JobParts", Json.of("uuid", Json.str(line, "uuid"), "id", line.get("id"), "related_uuid", Json.str(job, "uuid"),
                "quantity", line.get("quantity"), "unitcost", line.get("unit_cost_price"), "salesprice", line.get("unit_sales_price"),
                "vatrate", line.get("vat")));
        req.json(200, Json.of("customerId", Json.toLong(customerId), "jobId", Json.toLong(jobId), "jobPartId", line.get("id")));
    }

    private void listJobParts(CompanyServer.Req req, Caller c, String jobId) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonObject jp : store.findAll(c.clientId, "jobparts", "jobid", jobId)) {
            JsonObject o = jp.deepCopy();
            double qty = Json.num(jp, "quantity");
            double cost = Json.num(jp, "unit_cost_price"), sale = Json.num(jp, "unit_sales_price");
            o.addProperty("id", Json.str(jp, "id"));
            o.addProperty("partviewstatus", Json.str(jp, "status"));
            o.addProperty("fulfillment_type", Json.str(jp, "fulfilltype"));
            o.addProperty("fulfilltype", Json.str(jp, "fulfilltype"));   // the parts tab reads this name on every line
            o.addProperty("total_cost_price", Json.fixed(cost * qty));
            o.addProperty("total_sales_price", Json.fixed(sale * qty));
            o.addProperty("unit_profit", Json.fixed(sale - cost));
            o.addProperty("total_profit", Json.fixed((sale - cost) * qty));
            for (String k : new String[]{"quantity", "quantity_requested", "requestquantity", "unit_cost_price", "unit_sales_price", "mark_up"}) {
                if (o.has(k)) o.addProperty(k, Json.text(o.get(k)));
            }
            out.add(o);
        }
        req.json(200, Json.of("parts", out));
    }

    private void editJobPart(CompanyServer.Req req, Caller c, String id) throws IOException, ApiError {
        JsonObject line = byId(c, "jobparts", id);
        JsonObject in = req.jsonBody();
        if (!Json.str(in, "quantity").isEmpty()) {
            double q = Json.num(in, "quantity");
            if (q <= 0) throw new ApiError(400, 1, "quantity must be above 0");
            if ("Reserved".equals(Json.str(line, "status"))) {
                double free = available(c, Json.str(line, "partid"), Json.str(line, "stock_location_id")) + Json.num(line, "quantity");
                if (q > free + 1e-9) throw new ApiError(400, 3, "not enough stock at the location");
            }
            line.addProperty("quantity", Json.number(q));
        }
        if (!Json.str(in, "costprice").isEmpty()) line.addProperty("unit_cost_price", Json.num(in, "costprice"));
        if (!Json.str(in, "salesprice").isEmpty()) line.addProperty("unit_sales_price", Json.num(in, "salesprice"));
        // mark_up follows the stored prices: the sale price is the cost plus mark_up % of it, as jobPartLine prices a line
        double cost = Json.num(line, "unit_cost_price");
        if (cost != 0) line.addProperty("mark_up", Math.round((Json.num(line, "unit_sales_price") - cost) / cost * 100 * 100) / 100d);
        save();
        req.json(200, ok());
    }

    /** Splits qty off a line into a new line with the new status (or changes the whole line). */
    private JsonObject splitLine(Caller c, JsonObject line, double qty, String status) throws ApiError {
        double have = Json.num(line, "quantity");
        if (qty <= 0 || qty >= have - 1e-9) {
            if (qty > have + 1e-9) throw new ApiError(400, 5, "quantity is more than the part line holds");
            line.addProperty("status", status);
            return line;
        }
        line.addProperty("quantity", Json.number(have - qty));
        JsonObject part = line.deepCopy();
        part.remove("id");
        part.addProperty("uuid", UUID.randomUUID().toString());
        part.addProperty("quantity", Json.number(qty));
        part.addProperty("status", status);
        part.addProperty("fulfillreference", Json.str(line, "id"));
        return store.insert(c.clientId, "jobparts", part);
    }

    private void setLineStatus(Caller c, String id, String status, double qty) throws ApiError {
        JsonObject line = byId(c, "jobparts", id);
        String from = Json.str(line, "status");
        String to = status.equalsIgnoreCase("Back to available") ? "Available" : status;
        // an installed part can be taken back (backtopickedup, back to available), not installed again
        if (from.equals("Installed") && to.equalsIgnoreCase("Installed") || from.equals("Cancelled")) throw new ApiError(400, 6, "the part is already " + from.toLowerCase());
        boolean takesStock = to.equalsIgnoreCase("Installed") || to.equalsIgnoreCase("Picked up");
        String loc = Json.str(line, "stock_location_id");
        if (takesStock && !loc.isEmpty() && (from.equals("Reserved") || from.equals("Available"))) {
            double q = qty > 0 ? Math.min(qty, Json.num(line, "quantity")) : Json.num(line, "quantity");
            addStock(c, Json.str(line, "partid"), loc, -q);
        }
        JsonObject changed = splitLine(c, line, qty, to);
        if (takesStock) {
            if (to.equalsIgnoreCase("Installed")) changed.addProperty("installed_date", Json.now());
            changed.addProperty("stock_location_id", "");
        }
        save();
    }

    /**
     * jobpartfulfillments/<jobPartId>/stocks (FromstockRequest): reserve the requested part at stock locations; a quantity
     * ordered from a supplier (OrderFromSupplier, on the order PurchaseOrderId that the app has just created) goes on order.
     */
    private void fulfilFromStock(CompanyServer.Req req, Caller c, String jobPartId) throws IOException, ApiError {
        JsonObject line = byId(c, "jobparts", jobPartId);
        JsonObject in = req.jsonBody();
        JsonArray allocations = Json.arr(in, "allocation");
        double total = 0;
        for (JsonElement a : allocations) total += Json.num(a.getAsJsonObject(), "quantity");
        double general = Json.num(in, "General"), ordered = Json.num(in, "OrderFromSupplier");
        if (total + general + ordered <= 0) throw new ApiError(400, 1, "nothing to fulfil");
        if (total + general + ordered > Json.num(line, "quantity") + 1e-9) throw new ApiError(400, 5, "more than the requested quantity");
        JsonObject po = ordered > 0 ? byId(c, "purchaseorders", Json.str(in, "PurchaseOrderId")) : null;
        for (JsonElement a : allocations) {
            JsonObject o = a.getAsJsonObject();
            String loc = Json.str(o, "stockLocationId");
            JsonObject l = location(c, loc);
            if (l == null) throw new ApiError(404, 404, "stock location " + loc + " not found");
            if (Json.num(o, "quantity") > available(c, Json.str(line, "partid"), loc) + 1e-9) {
                throw new ApiError(400, 3, "not enough stock at " + Json.str(l, "description"));
            }
        }
        for (JsonElement a : allocations) {
            JsonObject o = a.getAsJsonObject();
            double q = Json.num(o, "quantity");
            if (q <= 0) continue;
            JsonObject l = location(c, Json.str(o, "stockLocationId"));
            JsonObject part = splitLine(c, line, q, "Reserved");
            part.addProperty("stock_location_id", Json.str(l, "id"));
            part.addProperty("stock_location", Json.str(l, "description"));
            part.addProperty("fulfilltype", "Stock");
            line = byId(c, "jobparts", jobPartId);
        }
        if (general > 0 && "Requested".equals(Json.str(line, "status"))) {
            JsonObject part = splitLine(c, line, general, "Awaiting");
            part.addProperty("fulfilltype", "General");
        }
        if (po != null && "Requested".equals(Json.str(line, "status"))) {
            // linked to its order as applyPo links a line that waits for one
            JsonObject part = splitLine(c, line, ordered, "On Order");
            part.addProperty("fulfilltype", "OrderFromSupplier");
            linkToOrder(part, po);
        }
        save();
        req.json(200, ok());
    }

    /** The line is on the order: its id, and the order's line for the same part with its delivery date. */
    private static void linkToOrder(JsonObject part, JsonObject po) {
        part.addProperty("purchaseorderid", Json.str(po, "id"));
        for (JsonElement d : Json.arr(po, "details")) {
            JsonObject det = d.getAsJsonObject();
            if (Json.str(part, "partid").equals(Json.str(det, "partId"))) {
                part.addProperty("podetailID", Json.str(det, "purchaseOrderDetailId"));
                part.addProperty("delivery_date", Json.str(det, "deliveryDate"));
            }
        }
    }

    /** parts/<jobPartId>/fulfillments (FulfillmentTypes: General / OrderFromSupplier). */
    private void fulfil(CompanyServer.Req req, Caller c, String jobPartId) throws IOException, ApiError {
        JsonObject line = byId(c, "jobparts", jobPartId);
        JsonArray types = Json.arr(req.jsonBody(), "FulfillmentTypes");
        double total = 0;
        for (JsonElement t : types) total += Json.num(t.getAsJsonObject(), "quantity");
        if (total <= 0) throw new ApiError(400, 1, "nothing to fulfil");
        if (total > Json.num(line, "quantity") + 1e-9) throw new ApiError(400, 5, "more than the requested quantity");
        for (JsonElement t : types) {
            JsonObject o = t.getAsJsonObject();
            double q = Json.num(o, "quantity");
            if (q <= 0) continue;
            boolean supplier = "OrderFromSupplier".equalsIgnoreCase(Json.str(o, "fulfillmenttype"));
            // an ordered line names its order (reference): linked to it as fulfilFromStock links one
            JsonObject po = supplier && Json.num(o, "reference") > 0 ? byId(c, "purchaseorders", Json.str(o, "reference")) : null;
            JsonObject part = splitLine(c, line, q, po != null ? "On Order" : supplier ? "Awaiting order" : "Awaiting");
            part.addProperty("fulfilltype", Json.str(o, "fulfillmenttype"));
            if (po != null) linkToOrder(part, po);
            if (!Json.str(o, "uuid").isEmpty()) part.addProperty("uuid", Json.str(o, "uuid"));
            line = byId(c, "jobparts", jobPartId);
        }
        save();
        req.json(200, ok());
    }

    private void cancelParts(CompanyServer.Req req, Caller c, String id) throws IOException, ApiError {
        double q = Json.toDouble(new com.google.gson.JsonPrimitive(req.param("quantity") == null ? "0" : req.param("quantity")));
        JsonObject line = byId(c, "jobparts", id);
        JsonObject cancelled = splitLine(c, line, q, "Cancelled");
        cancelled.addProperty("stock_location_id", "");
        save();
        req.json(200, ok());
    }

    /** customers/jobs/mob_stocks_install_from_onorders {"fulfillId","quantityInstall"} */
    private void installFromOnOrder(CompanyServer.Req req, Caller c) throws IOException, ApiError {
        JsonObject in = req.jsonBody();
        JsonObject line = byId(c, "jobparts", Json.str(in, "fulfillId"));
        String status = Json.str(line, "status");
        if (!status.equals("On Order") && !status.equals("Available") && !status.equals("Awaiting order")) {
            throw new ApiError(400, 7, "the part is not on order");
        }
        setLineStatus(c, Json.str(line, "id"), "Installed", Json.num(in, "quantityInstall"));
        req.json(200, ok());
    }

    // ================================================================= purchase orders

    private void purchaseOrders(CompanyServer.Req req, Caller c, List<String> s) throws IOException, ApiError {
        String supplierId = s.get(1);
        if (s.size() == 3 && req.method.equals("POST")) {
            JsonObject in = Json.obj(req.jsonBody(), "purchase_order");
            if (in == null) throw new ApiError(400, 1, "purchase_order is required");
            JsonObject po = Json.of("uuid", Json.str(in, "uuid").isEmpty() ? UUID.randomUUID().toString() : Json.str(in, "uuid"),
                    "supplierId", Json.toLong(supplierId), "status", "Ordered");
            long id = store.nextId(c.clientId, "purchaseorders");
            po.addProperty("id", id);
            po.addProperty("ponumber", String.valueOf(1000 + id));
            applyPo(c, po, in);
            store.collection(c.clientId, "purchaseorders").add(po);
            poRecord(c, po);
            save();
            req.json(200, Json.of("supplierId", Json.toLong(supplierId), "purchaseOrderId", id));
            return;
        }
        if (s.size() == 4) {
            JsonObject po = byId(c, "purchaseorders", s.get(3));
            if (req.method.equals("GET")) {
                JsonObject view = po.deepCopy();
                view.remove("uuid");
                // the details screen reads the order's date as yyyy-MM-dd'T'HH:mm:ssZ; it is stored as the phone's
                // yyyy-MM-dd and answered as that day's midnight in this zone, so the details read the day picked
                view.addProperty("date", LocalDate.parse(Json.str(po, "date")).atStartOfDay(ZoneId.systemDefault())
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT)));
                // the details screen reads each line's tax, total and delivery under these names
                for (JsonElement d : Json.arr(view, "details")) {
                    JsonObject det = d.getAsJsonObject();
                    double line = Json.num(det, "quantity") * Json.num(det, "unitprice");
                    det.addProperty("total", Json.fixed(line));
                    det.addProperty("tax", Json.fixed(line * Json.num(det, "vatrate") / 100));
                    det.addProperty("shippingmethod", Json.str(det, "deliveryMethod").isEmpty() ? "1" : Json.str(det, "deliveryMethod"));
                    det.addProperty("shippingdate", Json.str(det, "deliveryDate"));
                    det.addProperty("nominalDescription", Json.str(docById(c, Json.str(det, "settingsNominalcodeid"), "NominalAccounts"), "descriptionText"));
                }
                JsonArray list = new JsonArray();
                list.add(view);
                req.json(200, Json.of("purchaseOrder", list));
                return;
            }
            if (req.method.equals("PUT")) {
                JsonObject in = Json.obj(req.jsonBody(), "purchase_order");
                if (in == null) throw new ApiError(400, 1, "purchase_order is required");
                applyPo(c, po, in);
                poRecord(c, po);
                save();
                req.json(200, ok());
                return;
            }
        }
        throw new ApiError(404, 404, "no such purchase order call");
    }

    private void applyPo(Caller c, JsonObject po, JsonObject in) throws ApiError {
        if (in.has("date")) po.addProperty("date", Json.str(in, "date"));
        else if (!po.has("date")) po.addProperty("date", Json.now().substring(0, 10));
        if (in.has("note")) po.addProperty("description", Json.str(in, "note"));
        if (in.has("jobId")) po.addProperty("jobid", Json.str(in, "jobId"));
        if (in.has("vatType")) po.addProperty("vatType", Json.str(in, "vatType"));
        po.addProperty("emailSupplier", Json.truthy(in.get("email_supplier")));
        JsonArray items = Json.arr(in, "items");
        if (items.size() == 0) items = Json.arr(in, "parts");
        if (items.size() == 0 && po.has("details")) return;
        JsonArray details = new JsonArray();
        double total = 0;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            // a free item (no part: part_id 0) is stored as the app sends it
            JsonObject part = Json.num(it, "part_id") > 0 ? byId(c, "partsandprices", Json.str(it, "part_id")) : null;
            double q = Json.num(it, "quantity"), unit = Json.num(it, "unit_cost"), vat = Json.num(it, "vat_rate");
            if (q <= 0) throw new ApiError(400, 1, "quantity must be above 0");
            total += q * unit * (1 + vat / 100);
            details.add(Json.of("purchaseOrderDetailId", it.has("id") && Json.num(it, "id") > 0 ? (long) Json.num(it, "id")
                            : store.nextId(c.clientId, "purchaseorderdetails"),
                    "partId", Json.toLong(Json.str(part, "id")), "partName", Json.str(part, "description"),
                    "quantity", Json.fixed(q), "unitprice", Json.fixed(unit), "vatrate", Json.fixed(vat),
                    "settingsNominalcodeid", Json.str(it, "nominal_code"), "deliveryDate", Json.str(it, "delivery_date"),
                    "deliveryMethod", Json.str(it, "delivery_method"), "branchId", Json.str(it, "branch_id"), "quantityDelivered", "0.00"));
        }
        po.add("details", details);
        po.addProperty("podCount", String.valueOf(details.size()));
        po.addProperty("total", Json.fixed(total));
        if (Json.truthy(po.get("emailSupplier"))) {
            store.collection(c.clientId, "emails").add(Json.of("id", store.nextId(c.clientId, "emails"), "to", "supplier " + Json.str(po, "supplierId"),
                    "subject", "Purchase order " + Json.str(po, "ponumber"), "attachments", "PURCHASEORDER|" + Json.str(po, "id"),
                    "created", Json.now(), "status", "sent"));
        }
        // job part lines waiting for this order
        if (!Json.str(po, "jobid").isEmpty()) {
            for (JsonElement d : details) {
                JsonObject det = d.getAsJsonObject();
                for (JsonObject jp : store.findAll(c.clientId, "jobparts", "jobid", Json.str(po, "jobid"))) {
                    if ("Awaiting order".equals(Json.str(jp, "status")) && Json.str(jp, "partid").equals(Json.str(det, "partId"))) {
                        jp.addProperty("status", "On Order");
                        jp.addProperty("purchaseorderid", Json.str(po, "id"));
                        jp.addProperty("podetailID", Json.str(det, "purchaseOrderDetailId"));
                        jp.addProperty("delivery_date", Json.str(det, "deliveryDate"));
                    }
                }
            }
        }
    }

    /**
     * The order's PurchaseOrders record, which the pull of its job brings to the phone (the job's purchase orders tab
     * lists these, the order's edit form reads its lines from it), written anew as the order changes.
     */
    private void poRecord(Caller c, JsonObject po) throws ApiError {
        JsonArray parts = new JsonArray(), items = new JsonArray();
        for (JsonElement d : Json.arr(po, "details")) {
            JsonObject det = d.getAsJsonObject();
            JsonObject nominal = docById(c, Json.str(det, "settingsNominalcodeid"), "NominalAccounts");
            JsonObject line = Json.of("uuid", UUID.nameUUIDFromBytes(("purchaseorderdetail " + Json.str(det, "purchaseOrderDetailId"))
                            .getBytes(StandardCharsets.UTF_8)).toString(), "id", det.get("purchaseOrderDetailId"),
                    "quantity", Json.num(det, "quantity"), "unit_cost", Json.num(det, "unitprice"), "vat_rate", Json.num(det, "vatrate"),
                    "nominalcode_uuid", Json.str(nominal, "uuid"), "delivery_method", Json.str(det, "deliveryMethod"),
                    "delivery_date", Json.str(det, "deliveryDate") + " 00:00:00");
            if (Json.num(det, "partId") > 0) {
                line.addProperty("part_uuid", Json.str(byId(c, "partsandprices", Json.str(det, "partId")), "uuid"));
                line.add("partid", det.get("partId"));
                parts.add(line);
            } else {
                // a free item (no part) carries its own description; its sale price is its cost
                line.addProperty("descriptionText", Json.str(det, "partName"));
                line.addProperty("salesprice", Json.num(det, "unitprice"));
                items.add(line);
            }
        }
        // an order for no job names none (docById would take a job record that has no id yet)
        JsonObject job = Json.str(po, "jobid").isEmpty() ? null : docById(c, Json.str(po, "jobid"), "Jobs");
        JsonObject fields = Json.of("uuid", Json.str(po, "uuid"), "id", po.get("id"), "job_uuid", Json.str(job, "uuid"),
                "supplier_uuid", Json.str(docById(c, Json.str(po, "supplierId"), "Suppliers"), "uuid"), "note", Json.str(po, "description"),
                "date", Json.of("date", Json.str(po, "date") + " 00:00:00", "timezone_type", 3, "timezone", "UTC"),
                "parts", parts, "items", items);
        JsonObject doc = store.getDoc(c.clientId, Json.str(po, "uuid"));
        if (doc == null) {
            newDoc(c, "PurchaseOrders", fields);
            return;
        }
        for (String k : fields.keySet()) doc.add(k, fields.get(k));
        saveDoc(c, doc);
    }

    private JsonObject poDetail(Caller c, String podetailId) {
        for (JsonObject po : coll(c, "purchaseorders")) {
            for (JsonElement d : Json.arr(po, "details")) {
                if (Json.str(d.getAsJsonObject(), "purchaseOrderDetailId").equals(podetailId)) return d.getAsJsonObject();
            }
        }
        return null;
    }

    // ================================================================= pick lists / engineer part operations

    private void pickingListStatus(CompanyServer.Req req, Caller c) throws IOException {
        // the part pickup screen reads the status as a boolean: "true" while the office has a pick list open for the
        // caller (collection "picklists", one entry per engineer; the scan closes it)
        JsonObject list = store.find(c.clientId, "picklists", "engineer", c.userId);
        req.json(200, Json.of("status", String.valueOf(list != null && Json.truthy(list.get("open")))));
    }

    /** The caller's fulfilment lines still to be picked up (Reserved or Available). */
    private List<JsonObject> openLines(Caller c) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject jp : coll(c, "jobparts")) {
            String st = Json.str(jp, "status");
            if ((st.equals("Reserved") || st.equals("Available")) && (c.userId == null || c.userId.equals(Json.str(jp, "engineer")))) open.add(jp);
        }
        return open;
    }

    private static JsonObject pickPart(JsonObject jp) {
        return Json.of("podetailID", Json.str(jp, "podetailID"), "partname", Json.str(jp, "part"), "partnumber", Json.str(jp, "mpn"),
                "purchaseorderid", Json.str(jp, "purchaseorderid"), "jobpartid", Json.str(jp, "fulfillreference"),
                "jobnumber", Json.str(jp, "jobid"), "fulfillmentid", Json.str(jp, "id"), "quantity", Json.text(jp.get("quantity")),
                "settingspartid", Json.str(jp, "partid"), "shippingdate", Json.str(jp, "delivery_date"), "position", 0, "isChecked", false);
    }

    private void engineerPartsOperation(CompanyServer.Req req, Caller c) throws IOException {
        String engineer = req.q("engineerId") != null ? req.q("engineerId") : c.userId;
        String from = req.q("date[startDate]"), to = req.q("date[endDate]");
        Map<String, Map<String, JsonArray>> stockByDate = new TreeMap<>();
        Map<String, Map<String, JsonArray>> supplierByDate = new TreeMap<>();
        for (JsonObject jp : coll(c, "jobparts")) {
            if (engineer != null && !engineer.equals(Json.str(jp, "engineer"))) continue;
            String st = Json.str(jp, "status");
            String date = Json.str(jp, "delivery_date").isEmpty() ? Json.str(jp, "created_on") : Json.str(jp, "delivery_date");
            date = date.length() >= 10 ? date.substring(0, 10) : Json.now().substring(0, 10);
            if (from != null && date.compareTo(from) < 0 && !st.equals("Reserved")) continue;
            if (to != null && date.compareTo(to) > 0) continue;
            if (st.equals("Reserved") || st.equals("Available")) {
                stockByDate.computeIfAbsent(date, k -> new LinkedHashMap<>())
                        .computeIfAbsent(Json.str(jp, "stock_location_id") + "|" + Json.str(jp, "stock_location"), k -> new JsonArray())
                        .add(pickPart(jp));
            } else if (st.equals("On Order")) {
                JsonObject po = store.find(c.clientId, "purchaseorders", "id", Json.str(jp, "purchaseorderid"));
                String sup = po == null ? "" : Json.str(po, "supplierId");
                String branch = Json.str(poDetail(c, Json.str(jp, "podetailID")), "branchId");
                supplierByDate.computeIfAbsent(date, k -> new LinkedHashMap<>()).computeIfAbsent(sup + "|" + branch, k -> new JsonArray()).add(pickPart(jp));
            }
        }
        java.util.Set<String> dates = new java.util.TreeSet<>(stockByDate.keySet());
        dates.addAll(supplierByDate.keySet());
        JsonArray out = new JsonArray();
        for (String d : dates) {
            JsonArray locs = new JsonArray();
            for (Map.Entry<String, JsonArray> e : stockByDate.getOrDefault(d, new LinkedHashMap<>()).entrySet()) {
                String[] k = e.getKey().split("\\|", 2);
                locs.add(Json.of("stocklocationid", k[0], "locationname", k.length > 1 ? k[1] : "", "parts", e.getValue()));
            }
            JsonArray branches = new JsonArray();
            for (Map.Entry<String, JsonArray> e : supplierByDate.getOrDefault(d, new LinkedHashMap<>()).entrySet()) {
                String[] k = e.getKey().split("\\|", 2);
                JsonObject supplier = docById(c, k[0], "Suppliers");
                JsonObject branch = k[1].isEmpty() ? null : store.getDoc(c.clientId, k[1]);   // the line names its branch by uuid
                if (branch == null && !k[1].isEmpty()) branch = docById(c, k[1], "SupplierBranches");
                branches.add(Json.of("branchid", Json.str(branch, "id"), "branches_name", Json.str(branch, "branchname"), "shippingbranch", "",
                        "supplierid", k[0], "supplier_name", Json.first(supplier, "companyname", "supplier_name"), "parts", e.getValue()));
            }
            out.add(Json.of("date", d, "stock", Json.of("locations", locs), "supplier", Json.of("branch", branches), "workaddress", new JsonArray()));
        }
        req.json(200, Json.of("dates", out));
    }

    /**
     * stocktransfers/<fulfillId>/locations/<locationId>: a part is picked from the tapped location into the caller's own
     * location (the van); the app names the location the part lies at, and refuses the caller's own.
     */
    private void pickToLocation(CompanyServer.Req req, Caller c, String fulfillId, String tapped) throws IOException, ApiError {
        JsonObject line = byId(c, "jobparts", fulfillId);
        if (location(c, tapped) == null) throw new ApiError(404, 404, "stock location " + tapped + " not found");
        List<JsonObject> own = store.findAll(c.clientId, "stocklocations", "assignedToUser", c.userId);
        JsonObject loc = own.isEmpty() ? null : own.get(0);
        if (loc == null) throw new ApiError(400, 3, "the user has no stock location");
        String locationId = Json.str(loc, "id");
        String from = Json.str(line, "stock_location_id");
        double q = Json.num(line, "quantity");
        if (!from.isEmpty() && !from.equals(locationId)) {
            if (stockAt(c, Json.str(line, "partid"), from) + 1e-9 < q) throw new ApiError(400, 3, "not enough stock at the location");
            addStock(c, Json.str(line, "partid"), from, -q);
            addStock(c, Json.str(line, "partid"), locationId, q);
        } else if (from.isEmpty()) {
            addStock(c, Json.str(line, "partid"), locationId, q);
        }
        line.addProperty("stock_location_id", locationId);
        line.addProperty("stock_location", Json.str(loc, "description"));
        line.addProperty("status", "Reserved");
        save();
        req.json(200, ok());
    }

    /** mob_stocks_markasavailables: goods of purchase order lines delivered into stock locations. */
    private void markAsAvailable(CompanyServer.Req req, Caller c) throws IOException, ApiError {
        JsonObject in = req.jsonBody();
        for (JsonElement e : Json.arr(in, "partDetails")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject det = poDetail(c, Json.str(d, "podetailId"));
            if (det == null) throw new ApiError(404, 404, "purchase order line " + Json.str(d, "podetailId") + " not found");
            double delivered = Json.num(d, "quantityDelivered");
            det.addProperty("quantityDelivered", Json.fixed(Json.num(det, "quantityDelivered") + delivered));
            String firstLoc = null;
            for (JsonElement a : Json.arr(d, "allocationValues")) {
                JsonObject av = a.getAsJsonObject();
                if (location(c, Json.str(av, "locationId")) == null) throw new ApiError(404, 404, "stock location not found");
                addStock(c, Json.str(d, "partId"), Json.str(av, "locationId"), Json.num(av, "quantity"));
                if (firstLoc == null) firstLoc = Json.str(av, "locationId");
            }
            for (JsonObject jp : store.findAll(c.clientId, "jobparts", "podetailID", Json.str(d, "podetailId"))) {
                if (!"On Order".equals(Json.str(jp, "status"))) continue;
                jp.addProperty("status", firstLoc == null ? "Available" : "Reserved");
                if (firstLoc != null) {
                    jp.addProperty("stock_location_id", firstLoc);
                    jp.addProperty("stock_location", Json.str(location(c, firstLoc), "description"));
                }
            }
        }
        save();
        req.json(200, ok());
    }

    /** mob_pickup (transferPicklist): the listed fulfilment lines are picked up by the engineer. */
    private void pickup(CompanyServer.Req req, Caller c) throws IOException, ApiError {
        List<String> ids = new ArrayList<>();
        String pickList = req.form().get("PickListUUID");
        if (pickList != null) {
            // a scanned pick list: the engineer's open lines, and the pick list is closed
            if (pickList.trim().isEmpty()) throw new ApiError(400, 1, "PickListUUID is required");
            for (JsonObject jp : openLines(c)) ids.add(Json.str(jp, "id"));
            JsonObject list = store.find(c.clientId, "picklists", "engineer", c.userId);
            if (list != null) list.addProperty("open", false);
            save();
        } else {
            collectIds(req.jsonAny(), ids);
        }
        for (String id : ids) {
            JsonObject line = store.find(c.clientId, "jobparts", "id", id);
            if (line != null && ("Reserved".equals(Json.str(line, "status")) || "Available".equals(Json.str(line, "status")))) {
                setLineStatus(c, id, "Picked up", 0);
            }
        }
        req.json(200, Json.of("status", "success"));
    }

    private static void collectIds(JsonElement e, List<String> into) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collectIds(x, into);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                String k = x.getKey().toLowerCase(Locale.ROOT);
                if ((k.equals("fulfillmentid") || k.equals("fulfillid") || k.equals("fulfillmentids")) && !x.getValue().isJsonObject()) {
                    if (x.getValue().isJsonArray()) {
                        for (JsonElement y : x.getValue().getAsJsonArray()) into.add(Json.text(y));
                    } else {
                        for (String y : Json.text(x.getValue()).split(",")) if (!y.trim().isEmpty()) into.add(y.trim());
                    }
                } else {
                    collectIds(x.getValue(), into);
                }
            }
        }
    }

    // ================================================================= notes and communications

    private JsonObject customerDoc(Caller c, String customerId) {
        return docById(c, customerId, DocumentApi.CUSTOMER_TYPES.toArray(new String[0]));
    }

    private void notes(CompanyServer.Req req, Caller c, String customerId, String jobId, String estimateId) throws IOException, ApiError {
        JsonObject customer = customerDoc(c, customerId);
        if (customer == null) throw new ApiError(404, 404, "customer " + customerId + " not found");
        String propertyUuid = Json.str(customer, "uuid");
        JsonObject job = jobId == null ? null : docById(c, jobId, "Jobs");
        JsonObject estimate = estimateId == null ? null : docById(c, estimateId, "Estimates");
        JsonObject customerRecords = records(c, customer, propertyUuid, null);
        if (jobId != null) {
            JsonObject jobRecords = job == null ? records(c, customer, null, "-") : records(c, customer, null, Json.str(job, "uuid"));
            jobRecords.add("printandpost", new JsonArray());
            JsonObject customerNotes = Json.of("notes", customerRecords.get("notes"));
            req.json(200, Json.of("jobNotes", jobRecords, "customerNotes", customerNotes));
            return;
        }
        JsonObject recs = estimateId != null ? records(c, customer, null, estimate == null ? "-" : Json.str(estimate, "uuid")) : customerRecords;
        int limit = page(req, "limit", 0), pg = page(req, "page", 1);
        for (String k : new String[]{"notes", "phone", "email", "sms"}) {
            List<JsonElement> all = new ArrayList<>();
            Json.arr(recs, k).forEach(all::add);
            JsonArray part = new JsonArray();
            slice(all, limit, pg).forEach(part::add);
            recs.add(k, part);
        }
        req.json(200, Json.of("records", recs));
    }

    /** Notes, calls, emails and texts of a customer (recordUuid null) or of one job/estimate. */
    private JsonObject records(Caller c, JsonObject customer, String propertyUuid, String recordUuid) {
        JsonArray notes = new JsonArray(), phone = new JsonArray(), email = new JsonArray(), sms = new JsonArray();
        for (JsonObject d : store.allDocs(c.clientId)) {
            if (Json.truthy(d.get("deleted"))) continue;
            String type = Json.str(d, "type");
            // the app's own records name their customer by related_uuid
            boolean mine = recordUuid == null ? (propertyUuid.equals(Json.str(d, "property_uuid")) || propertyUuid.equals(Json.str(d, "related_uuid")))
                    && Json.str(d, "job_uuid").isEmpty() && Json.str(d, "estimate_uuid").isEmpty()
                    : recordUuid.equals(Json.str(d, "job_uuid")) || recordUuid.equals(Json.str(d, "estimate_uuid"))
                    || recordUuid.equals(Json.str(d, "related_uuid"));
            if (!mine) continue;
            String created = dateText(d.get("createdondatetime"));
            String by = Json.first(d, "createdbyid", "createdById");
            // the app's models read ids as numbers and flags as booleans; the app keys all four kinds by one
            // communication id, so notes keep their own id and calls / texts / emails are numbered in their own million
            long commId = Json.toLong(Json.str(d, "id")), byId = Json.toLong(by);
            if (type.endsWith("PhoneCalls")) commId += 1_000_000;
            else if (type.endsWith("SMSMessages")) commId += 2_000_000;
            else if (type.equals("Email")) commId += 3_000_000;
            String[] name = userName(c, by).split(" ", 2);
            if (type.endsWith("Notes") && !type.equals("JobAndCustomerNotes")) {
                notes.add(Json.of("communicationtype", "note", "communicationid", commId, "title", Json.str(d, "title"),
                        "note", Json.first(d, "note", "notes", "description"), "important", Json.truthy(d.get("important")),
                        "donotworkwithagain", Json.truthy(d.get("donotworkwithagain")), "madeavailableonmobile", true,
                        "createdbyuserid", byId, "createdbyuserfirstname", name[0], "createdbyusersurname", name.length > 1 ? name[1] : "",
                        "createdon", created, "jobid", Json.toLong(Json.str(d, "jobid")), "propertyid", Json.toLong(Json.str(customer, "id"))));
            } else if (type.endsWith("PhoneCalls")) {
                phone.add(Json.of("communicationid", commId, "communicationtype", "phone", "contactid", Json.toLong(Json.str(d, "contactid")),
                        "contactfirstname", Json.str(d, "contactfirstname"), "contactsurname", Json.str(d, "contactsurname"),
                        "phoneno", Json.first(d, "phoneno", "telephonenumber"), "calltype", Json.str(d, "calltype"), "callnotes", Json.first(d, "callnotes", "note"),
                        "createbyuserid", byId, "createdbyuserfirstname", name[0], "createdbyusersurname", name.length > 1 ? name[1] : "",
                        "createdon", created));
            } else if (type.endsWith("SMSMessages")) {
                // the app stores the contact and the number it chose by uuid (contact_uuid, contacts_telephone_uuid)
                JsonObject contact = store.getDoc(c.clientId, Json.str(d, "contact_uuid")), phones = Json.obj(contact, "telephones");
                String mobile = "";
                for (String group : phones == null ? new ArrayList<String>() : phones.keySet()) {
                    for (JsonElement t : Json.arr(phones, group)) {
                        JsonObject tel = t.getAsJsonObject();
                        if (Json.str(tel, "uuid").equals(Json.str(d, "contacts_telephone_uuid"))) mobile = "+" + Json.str(tel, "countrycode").replace("+", "") + " " + Json.str(tel, "value");
                    }
                }
                sms.add(Json.of("communicationid", commId, "communicationsmsid", commId, "communicationtype", "sms",
                        "contactid", Json.toLong(Json.str(contact, "id")), "contactfirstname", Json.str(contact, "name"),
                        "contactsurname", Json.str(contact, "surname"), "message", Json.str(d, "message"),
                        "tomobileno", mobile, "status", Json.first(d, "status"), "sentbyuserid", byId,
                        "sentbyuserfirstname", name[0], "sentbyusersurname", name.length > 1 ? name[1] : "", "createdon", created));
            } else if (type.equals("Email")) {
                // the files the app attached, by uuid (attachments_uuid, comma separated)
                JsonArray files = new JsonArray();
                for (String uuid : Json.str(d, "attachments_uuid").split(",")) {
                    JsonObject file = store.getDoc(c.clientId, uuid);
                    if (file != null) files.add(Json.of("id", Json.toLong(Json.str(file, "id")), "name", Json.str(file, "name"),
                            "location", Json.str(file, "location"), "mimeType", Json.str(file, "mime_type"), "size", Json.number(Json.num(file, "size"))));
                }
                email.add(Json.of("communicationid", commId, "communicationtype", "email", "frommailid", Json.first(d, "from", "mailfrom"),
                        "tomailid", Json.first(d, "to", "mailto"), "subject", Json.str(d, "subject"), "message", Json.first(d, "message", "body"),
                        "emailsenton", created, "emailsentbyuserid", byId, "emailsentbyuserfirstname", name[0],
                        "emailsentbyusersurname", name.length > 1 ? name[1] : "", "emailstatus", Json.first(d, "status"),
                        "attachmentfiledetailsinarray", "", "attachedfiles", files));
            }
        }
        return Json.of("notes", notes, "phone", phone, "email", email, "sms", sms);
    }

    private static String dateText(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonObject()) return Json.str(e.getAsJsonObject(), "date");
        return Json.text(e);
    }

    private JsonObject noteDoc(Caller c, String noteId) throws ApiError {
        for (JsonObject d : store.allDocs(c.clientId)) {
            if (Json.str(d, "type").endsWith("Notes") && Json.str(d, "id").equals(noteId)) return d;
        }
        throw new ApiError(404, 404, "note " + noteId + " not found");
    }

    private void updateNote(CompanyServer.Req req, Caller c, String noteId) throws IOException, ApiError {
        JsonObject doc = noteDoc(c, noteId);
        JsonObject in = Json.obj(Json.obj(req.jsonBody(), "communication"), "communicationsnote");
        if (in == null) throw new ApiError(400, 1, "communication.communicationsnote is required");
        for (String k : in.keySet()) doc.add(k, in.get(k));
        doc.add("lastmodifieddatetime", Json.of("date", Json.now(), "timezone_type", 3, "timezone", "UTC"));
        saveDoc(c, doc);
        req.json(200, ok());
    }

    private void deleteNote(CompanyServer.Req req, Caller c, String noteId) throws IOException, ApiError {
        JsonObject doc = noteDoc(c, noteId);
        doc.addProperty("deleted", 1);
        saveDoc(c, doc);
        req.json(200, ok());
    }

    // ================================================================= invoices and payments

    private void storedCards(CompanyServer.Req req, Caller c, String invoiceAddressId) throws IOException {
        JsonArray cards = new JsonArray();
        String today = Json.now().substring(0, 7);
        for (JsonObject card : store.findAll(c.clientId, "storedcards", "invoiceAddressId", invoiceAddressId)) {
            boolean expired = !Json.str(card, "expiry").isEmpty() && Json.str(card, "expiry").compareTo(today) < 0;
            cards.add(Json.of("card_type", Json.str(card, "card_type"), "description", Json.str(card, "description"),
                    "id", Json.str(card, "id"), "expired", expired));
        }
        List<JsonObject> settings = coll(c, "creditcardsettings");
        JsonObject set = settings.isEmpty() ? Json.of() : settings.get(0);
        req.json(200, Json.of("paymentType", Json.str(set, "paymentType"), "vendorDetails", Json.first(set, "vendor"),
                "storedCardDetails", cards, "clientModuleRecs", Json.of("CREDIT_CARD", Json.truthy(set.get("enabled"))),
                "cardVendorSupportsStoredCards", Json.truthy(set.get("supportsStoredCards")),
                "settingCreditCard", Json.truthy(set.get("enabled")),
                "creditCardSettings", Json.of("paymentType", Json.str(set, "paymentType"), "paymentToken", Json.str(set, "paymentToken"),
                        "supportsStoredCards", Json.truthy(set.get("supportsStoredCards")), "creditCardSettingsCount", settings.size())));
    }

    private void storedCardPayment(CompanyServer.Req req, Caller c, String invoiceId) throws IOException, ApiError {
        JsonObject in = req.jsonBody();
        JsonObject invoice = docById(c, invoiceId, "CustomerInvoice");
        if (invoice == null) throw new ApiError(404, 404, "invoice " + invoiceId + " not found");
        JsonObject card = store.find(c.clientId, "storedcards", "id", Json.str(in, "storedCard"));
        if (card == null) throw new ApiError(400, 1, "stored card not found");
        double amount = Json.num(in, "amount");
        if (amount <= 0) throw new ApiError(400, 2, "the amount must be above 0");
        double paid = 0;
        for (JsonObject p : store.findAll(c.clientId, "payments", "invoiceId", invoiceId)) paid += Json.num(p, "amount");
        double total = Json.num(invoice, "grandtotal");
        if (total > 0 && paid + amount > total + 1e-6) throw new ApiError(400, 3, "the payment is more than the amount due");
        JsonObject signature = Json.obj(in, "signature");
        if (signature != null) signature.remove("fileData"); // the picture itself is not kept
        JsonObject payment = Json.of("invoiceId", Json.toLong(invoiceId), "invoice_uuid", Json.str(invoice, "uuid"), "amount", amount,
                "storedCardId", Json.str(card, "id"), "cardName", Json.str(in, "cardName"), "reference", Json.str(in, "reference"),
                "description", Json.str(in, "description"), "paymentDate", in.has("paymentDate") ? in.get("paymentDate") : JsonNull.INSTANCE,
                "paymentMethod", Json.str(in, "paymentMethod"), "nominalAccount", Json.str(in, "nominalAccount"),
                "signature", signature == null ? JsonNull.INSTANCE : signature, "created", Json.now(), "status", "captured");
        store.insert(c.clientId, "payments", payment);
        req.json(200, Json.of("status", "success", "paymentId", payment.get("id")));
    }

    // ================================================================= PDFs, emails, print and post

    private static String[] typesFor(String tableType) {
        switch (tableType) {
            case "59":
            case "166":
                return new String[]{"CustomerInvoice"};
            case "5":
            case "110":
                return new String[]{"Estimates"};
            case "69":
            case "70":
                return new String[]{"PortableApplianceTesting"};
            default:
                return null;
        }
    }

    /** The stored record a print refers to: type by tableType (47 = any certificate), numeric id tablePKID. */
    private JsonObject printable(Caller c, String tableType, String pkid) throws ApiError {
        if (pkid == null || pkid.isEmpty() || pkid.equals("0")) throw new ApiError(400, 1, "tablePKID is required");
        String[] types = typesFor(tableType == null ? "" : tableType);
        for (JsonObject d : store.allDocs(c.clientId)) {
            if (!Json.str(d, "id").equals(pkid) || Json.truthy(d.get("deleted"))) continue;
            String type = Json.str(d, "type");
            if (types == null ? (type.startsWith("Certificate") || type.contains("Certificate") || type.equals("PortableApplianceTesting"))
                    : Arrays.asList(types).contains(type)) return withTerms(c, d);
        }
        throw new ApiError(404, 404, "record " + pkid + " of table " + tableType + " not found");
    }

    /** An estimate as printed: with the terms and conditions the app ticked for it (its EstimateTermsAndConditions record). */
    private JsonObject withTerms(Caller c, JsonObject doc) {
        if (!Json.str(doc, "type").equals("Estimates")) return doc;
        JsonObject printed = doc.deepCopy();
        for (JsonObject d : store.allDocs(c.clientId)) {
            if (Json.str(d, "type").equals("EstimateTermsAndConditions") && Json.str(d, "estimate_uuid").equals(Json.str(doc, "uuid"))
                    && !Json.truthy(d.get("deleted"))) printed.add("additional_tc_list", d.get("additional_tc_list"));
        }
        return printed;
    }

    private void sendPrint(CompanyServer.Req req, Caller c) throws IOException, ApiError {
        JsonObject doc = printable(c, req.param("tableType"), req.param("tablePKID"));
        byte[] pdf = Pdf.ofRecord(titleOf(doc), doc);
        req.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + Json.str(doc, "type") + "_" + Json.str(doc, "id") + ".pdf\"");
        req.send(200, "application/pdf", pdf);
    }

    private static String titleOf(JsonObject doc) {
        String type = Json.str(doc, "type");
        String no = Json.first(doc, "invoiceno", "estimateno", "certificateno", "id");
        if (type.equals("CustomerInvoice")) return "Invoice " + no;
        if (type.equals("Estimates")) return "Estimate " + no;
        return type.replaceAll("([a-z])([A-Z])", "$1 $2") + " " + no;
    }

    private void sendEmail(CompanyServer.Req req, Caller c) throws IOException, ApiError {
        Map<String, String> f = req.form();
        String to = f.getOrDefault("toAddresses", "").trim();
        if (to.isEmpty() || !to.contains("@")) throw new ApiError(400, 1, "a recipient address is required");
        String attachments = f.getOrDefault("attachments", "");
        JsonArray files = new JsonArray();
        if (req.param("tablePKID") != null && !req.param("tablePKID").equals("0")) {
            JsonObject doc = printable(c, req.param("tableType"), req.param("tablePKID"));
            byte[] pdf = Pdf.ofRecord(titleOf(doc), doc);
            files.add(Json.of("name", Json.str(doc, "type") + "_" + Json.str(doc, "id") + ".pdf", "size", pdf.length,
                    "data", java.util.Base64.getEncoder().encodeToString(pdf)));
        }
        JsonObject mail = Json.of("from", f.getOrDefault("fromAddress", ""), "to", to, "cc", f.getOrDefault("ccAddress", ""),
                "subject", f.getOrDefault("subject", ""), "body", f.getOrDefault("body", ""), "contactId", f.getOrDefault("contactId", ""),
                "attachments", attachments, "files", files, "created", Json.now(), "status", "sent", "userId", c.userId);
        store.insert(c.clientId, "emails", mail);
        req.json(200, Json.of("status", "success", "emailId", mail.get("id")));
    }

    private void sendPrintPost(CompanyServer.Req req, Caller c) throws IOException, ApiError {
        JsonObject doc = printable(c, req.param("tableType"), req.param("tablePKID"));
        JsonObject job = Json.of("tableType", req.param("tableType"), "tablePKID", req.param("tablePKID"), "record_uuid", Json.str(doc, "uuid"),
                "patType", req.param("patType") == null ? "" : req.param("patType"), "created", Json.now(), "status", "queued");
        store.insert(c.clientId, "printposts", job);
        req.json(200, Json.of("status", "success", "printPostId", job.get("id")));
    }

    private void deleteCertificate(CompanyServer.Req req, Caller c) throws IOException, ApiError {
        JsonObject doc = printable(c, "47", req.param("id"));
        doc.addProperty("deleted", 1);
        saveDoc(c, doc);
        req.json(200, ok());
    }

    // ================================================================= diary, search, outstanding work

    private void diaryEvents(CompanyServer.Req req, Caller c) throws IOException {
        long from = DocumentApi.parseDate(req.q("fromdate"));
        long to = DocumentApi.parseDate(req.q("todate"));
        List<String> engineers = req.q("engineerids") == null || req.q("engineerids").isEmpty() ? null
                : Arrays.asList(req.q("engineerids").split(","));
        JsonArray out = new JsonArray();
        for (JsonObject d : docsOfType(c, DocumentApi.DIARY)) {
            long start = DocumentApi.startMillis(d);
            if (start == Long.MIN_VALUE) continue;
            if (from != Long.MIN_VALUE && start < from) continue;
            if (to != Long.MIN_VALUE && start >= to + 24L * 3600 * 1000) continue;
            if (engineers != null && !engineers.contains(Json.str(d, "engineerid"))) continue;
            JsonObject e = Json.of("uuid", Json.str(d, "uuid").isEmpty() ? d.get("_id").getAsString() : Json.str(d, "uuid"),
                    "id", Json.str(d, "id"), "engineerid", Json.str(d, "engineerid"), "fromdatetime", d.get("fromdatetime"),
                    "todatetime", d.has("todatetime") ? d.get("todatetime") : JsonNull.INSTANCE,
                    "property_uuid", Json.str(d, "property_uuid"), "related_uuid", Json.str(d, "related_uuid"),
                    "description", Json.str(d, "description"));
            if (!"1".equals(req.q("basicinfo"))) e = d;
            out.add(e);
        }
        req.json(200, Json.of("events", out));
    }

    private String customerName(JsonObject cust) {
        if (cust == null) return "";
        String company = Json.str(cust, "companyname");
        if (!company.isEmpty()) return company;
        return (Json.str(cust, "name") + " " + Json.str(cust, "surname")).trim();
    }

    private void search(CompanyServer.Req req, Caller c) throws IOException {
        String q = req.q("q") == null ? "" : req.q("q").trim();
        JsonArray properties = new JsonArray(), jobs = new JsonArray(), estimates = new JsonArray(), invoices = new JsonArray(),
                suppliers = new JsonArray();
        if (!q.isEmpty()) {
            for (JsonObject d : store.allDocs(c.clientId)) {
                if (Json.truthy(d.get("deleted"))) continue;
                String type = Json.str(d, "type");
                if (DocumentApi.CUSTOMER_TYPES.contains(type)) {
                    if (!Json.contains(d, q, "name", "surname", "companyname", "addressline1", "addressline2", "town", "postcode", "id")
                            && !(Json.str(d, "name") + " " + Json.str(d, "surname")).toLowerCase().contains(q.toLowerCase())) continue;
                    JsonObject o = Json.of("uuid_s", Json.str(d, "uuid"), "addressline1_s", Json.str(d, "addressline1"),
                            "addressline2_s", Json.str(d, "addressline2"), "addressline3_s", Json.str(d, "addressline3"),
                            "town_s", Json.str(d, "town"), "county_s", Json.str(d, "county"), "postcode_s", Json.str(d, "postcode"),
                            "customertype_uuid", Json.str(d, "customertype_uuid"), "name_s", Json.str(d, "name"),
                            "surname_s", Json.str(d, "surname"), "companyname_s", Json.str(d, "companyname"),
                            "customer_name", customerName(d), "id", Json.str(d, "id"));
                    JsonObject parent = Json.str(d, "parentproperty_uuid").isEmpty() ? null : store.getDoc(c.clientId, Json.str(d, "parentproperty_uuid"));
                    if (parent != null) o.add("workAddressCustomer", Json.of("customer_name", customerName(parent), "uuid", Json.str(parent, "uuid")));
                    properties.add(o);
                } else if (type.equals("Jobs") || type.equals("Estimates")) {
                    JsonObject cust = store.getDoc(c.clientId, Json.str(d, "property_uuid"));
                    if (!Json.contains(d, q, "description", "id", "customerreference")
                            && !(cust != null && Json.contains(cust, q, "name", "surname", "companyname", "addressline1", "postcode"))) continue;
                    JsonObject o = Json.of("uuid_s", Json.str(d, "uuid"), "id", Json.str(d, "id"),
                            "addressline1_s", Json.str(cust, "addressline1"), "addressline2_s", Json.str(cust, "addressline2"),
                            "description_s", Json.str(d, "description"), "property_uuid", Json.str(d, "property_uuid"),
                            "customer_name", customerName(cust), "surname_s", Json.str(cust, "surname"));
                    (type.equals("Jobs") ? jobs : estimates).add(o);
                } else if (type.equals("CustomerInvoice")) {
                    if (!Json.contains(d, q, "invoiceno", "descriptionText", "description", "id")) continue;
                    JsonObject cust = store.getDoc(c.clientId, Json.first(d, "property_uuid", "invoiceaddress_property_uuid"));
                    invoices.add(Json.of("uuid_s", Json.str(d, "uuid"), "id", Json.str(d, "id"),
                            "invoiceaddressline1_s", Json.str(cust, "addressline1"), "invoiceaddressline2_s", Json.str(cust, "addressline2"),
                            "description_s", Json.first(d, "descriptionText", "description"), "property_uuid", Json.first(d, "property_uuid", "invoiceaddress_property_uuid"),
                            "invoiceno_s", Json.str(d, "invoiceno"), "job_uuid", Json.str(d, "job_uuid"), "customer_name", customerName(cust)));
                } else if (type.equals("Suppliers")) {
                    if (!Json.contains(d, q, "companyname", "addressline1", "town", "postcode")) continue;
                    suppliers.add(Json.of("uuid_s", Json.str(d, "uuid"), "id", Json.str(d, "id"), "companyname_s", Json.str(d, "companyname"),
                            "addressline1_s", Json.str(d, "addressline1"), "addressline2_s", Json.str(d, "addressline2"),
                            "addressline3_s", Json.str(d, "addressline3"), "town_s", Json.str(d, "town"),
                            "county_s", Json.str(d, "county"), "postcode_s", Json.str(d, "postcode")));
                }
            }
        }
        int total = properties.size() + jobs.size() + estimates.size() + invoices.size() + suppliers.size();
        req.json(200, Json.of("search", Json.of("total_results", String.valueOf(total), "properties", properties, "jobs", jobs,
                "estimates", estimates, "invoices", invoices, "suppliers", suppliers)));
    }

    private void outstanding(CompanyServer.Req req, Caller c) throws IOException {
        String q = req.q("search_text") == null ? "" : req.q("search_text").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : docsOfType(c, "Jobs", "Estimates")) {
            String status = Json.str(d, "status").toLowerCase(Locale.ROOT);
            if (Json.truthy(d.get("completed")) || status.equals("completed") || status.equals("closed") || status.equals("accepted")
                    || status.equals("rejected")) continue;
            JsonObject cust = store.getDoc(c.clientId, Json.str(d, "property_uuid"));
            if (!q.isEmpty() && !Json.contains(d, q, "description", "id", "customerreference")
                    && !(cust != null && Json.contains(cust, q, "name", "surname", "companyname", "addressline1", "postcode"))) continue;
            rows.add(Json.of("id", Json.toLong(Json.str(d, "id")), "uuid", Json.str(d, "uuid"), "property_uuid", Json.str(d, "property_uuid"),
                    "recordType", Json.str(d, "type").equals("Jobs") ? "job" : "estimate", "description", Json.str(d, "description"),
                    "customerName", customerName(cust), "addressLine1", Json.str(cust, "addressline1"), "postcode", Json.str(cust, "postcode"),
                    "propertyType", Json.str(cust, "type"), "customerId", Json.toLong(Json.str(cust, "id")),
                    "engineerName", userName(c, Json.str(d, "engineerid")), "customerReference", Json.str(d, "customerreference")));
        }
        JsonArray out = new JsonArray();
        slice(rows, page(req, "limit", 0), page(req, "page", 1)).forEach(out::add);
        req.json(200, out);
    }

    // ================================================================= assets

    private void assetsByBarcode(CompanyServer.Req req, Caller c) throws IOException {
        String code = req.q("barcode") == null ? "" : req.q("barcode").trim();
        String property = req.q("propertyId");
        String parent = req.q("parentAssetId");
        JsonArray out = new JsonArray();
        for (JsonObject a : docsOfType(c, "CustomerAssets")) {
            // the app keeps the barcode among the asset's form answers (standard, asset group, asset type)
            boolean scanned = false;
            for (String list : new String[] {"standard", "assetGroup", "assetType"}) {
                for (JsonElement e : Json.arr(Json.obj(a, "assetfieldvalue_details"), list)) {
                    scanned |= e.isJsonObject() && "barcode".equals(Json.str(e.getAsJsonObject(), "fieldType"))
                            && code.equals(Json.str(e.getAsJsonObject(), "value"));
                }
            }
            if (code.isEmpty() || !scanned) continue;
            JsonObject cust = store.getDoc(c.clientId, Json.str(a, "property_uuid"));
            if (property != null && !property.isEmpty() && !property.equals(Json.str(cust, "id")) && !property.equals(Json.str(a, "property_uuid"))) continue;
            if (parent != null && !parent.isEmpty() && !parent.equals(Json.str(a, "customerparentasset_id"))
                    && !parent.equals(Json.str(a, "customerparentasset_uuid"))) continue;
            // the app stores only the group's and type's uuids; their settings documents give descriptions and ids (numbers, as the app reads them)
            JsonObject group = store.getDoc(c.clientId, Json.str(a, "assetgroup_uuid"));
            JsonObject type = store.getDoc(c.clientId, Json.str(a, "assettype_uuid"));
            out.add(Json.of("assetGroupDescription", Json.str(group, "descriptionText"), "assetGroupId", Json.toLong(Json.str(group, "id")),
                    "assetGroupUUID", Json.str(a, "assetgroup_uuid"), "assetId", Json.toLong(Json.str(a, "id")),
                    "assetTypeDescription", Json.str(type, "descriptionText"), "assetTypeId", Json.toLong(Json.str(type, "id")),
                    "assetTypeUUID", Json.str(a, "assettype_uuid"), "assetUUID", Json.str(a, "uuid"),
                    "propertyId", Json.toLong(Json.str(cust, "id")), "propertyUUID", Json.str(a, "property_uuid")));
        }
        req.json(200, out);
    }

    /** assetdynamicfields/<fieldId>/values {"assetDynamicField":{"uuid","value","dependencies"}}: a new choice, stored as a document. */
    private void createAssetFieldValue(CompanyServer.Req req, Caller c, String fieldId) throws IOException, ApiError {
        JsonObject in = Json.obj(req.jsonBody(), "assetDynamicField");
        if (in == null || Json.str(in, "value").trim().isEmpty()) throw new ApiError(400, 1, "a value is required");
        JsonObject field = docById(c, fieldId, "SettingsAssetsDynamicFields");
        JsonObject fields = Json.of("uuid", Json.str(in, "uuid").isEmpty() ? UUID.randomUUID().toString() : Json.str(in, "uuid"),
                "descriptionText", Json.str(in, "value").trim(), "assetdynamicfieldid", Json.toLong(fieldId),
                "settingsassetsdynamicfields_uuid", field == null ? "" : Json.str(field, "uuid"),
                "dependencies", Json.str(in, "dependencies"));
        JsonObject doc = newDoc(c, "SettingsAssetsDynamicFieldValues", fields);
        req.json(200, Json.of("error", false, "id", doc.get("id"), "UUID", Json.str(doc, "uuid"), "description", Json.str(doc, "descriptionText")));
    }

    static String utcDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
