// Stand-in for the company's server (not available here): small helpers for reading and building the JSON of the
// server's records (values are read leniently, as the app sends numbers both as numbers and as text).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class Json {

    private Json() {
    }

    /** Text of a primitive (numbers without a needless ".0"), "" for null or JSON null, JSON text otherwise. */
    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                double d = p.getAsDouble();
                if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) return Long.toString((long) d);
                return p.getAsString();
            }
            return p.getAsString();
        }
        return Store.GSON.toJson(e);
    }

    static String str(JsonObject o, String key) {
        return o == null ? "" : text(o.get(key));
    }

    /** The first of the keys that holds a non-empty value, as text ("" when none does). */
    static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            String v = str(o, k);
            if (!v.isEmpty()) return v;
        }
        return "";
    }

    static double num(JsonObject o, String key) {
        return toDouble(o == null ? null : o.get(key));
    }

    static double toDouble(JsonElement e) {
        String t = text(e).replace("%", "").replace(",", "").trim();
        if (t.isEmpty()) return 0;
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static long toLong(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Builds an object from key/value pairs (values: String, Number, Boolean, JsonElement or null). */
    static JsonObject of(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String key, Object v) {
        if (v == null) o.add(key, JsonNull.INSTANCE);
        else if (v instanceof JsonElement) o.add(key, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(key, (Number) v);
        else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
        else o.addProperty(key, String.valueOf(v));
    }

    /** A number that is whole is written without fraction (e.g. 5 rather than 5.0). */
    static Number number(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) return (long) d;
        return Math.round(d * 10000d) / 10000d;
    }

    /** Money/quantity text with two decimals, e.g. "12.50". */
    static String fixed(double d) {
        return String.format(java.util.Locale.ROOT, "%.2f", d);
    }

    /** Now as the app's stored layout "yyyy-MM-dd HH:mm:ss" (UTC). */
    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static boolean truthy(JsonElement e) {
        if (e == null || e.isJsonNull()) return false;
        String t = text(e).trim().toLowerCase();
        return t.equals("true") || t.equals("1") || t.equals("yes");
    }

    static boolean contains(JsonObject o, String q, String... keys) {
        String needle = q.toLowerCase();
        for (String k : keys) {
            if (str(o, k).toLowerCase().contains(needle)) return true;
        }
        return false;
    }
}
