// Stand-in for the broker's servers: tiny JSON helper (Gson tree) for the stand-in; not the real service.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Locale;
import java.util.Map;

/** Builds and reads JSON. Never writes JSON null: a Java null becomes "". */
final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() { }

    /** object("k1", v1, "k2", v2, ...) */
    static JsonObject object(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], element(kv[i + 1]));
        return o;
    }

    static JsonArray array(Object... items) {
        JsonArray a = new JsonArray();
        for (Object it : items) a.add(element(it));
        return a;
    }

    static JsonArray list(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object it : items) a.add(element(it));
        return a;
    }

    static JsonElement element(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            // integral doubles go out as integers (never 100.0)
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
        }
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), element(e.getValue()));
            return o;
        }
        if (v instanceof Iterable) return list((Iterable<?>) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonElement parse(String s) {
        return JsonParser.parseString(s);
    }

    static String text(JsonElement e) {
        return GSON.toJson(e);
    }

    static String string(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : text(e);
    }

    static int integer(JsonObject o, String k) {
        String s = string(o, k);
        return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }

    static double number(JsonObject o, String k) {
        String s = string(o, k);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    static boolean bool(JsonObject o, String k) {
        return "true".equalsIgnoreCase(string(o, k));
    }

    static JsonArray childArray(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject childObject(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** Amount text with two decimals, e.g. "1234.50". */
    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** Price text with the given decimals. */
    static String priceText(double v, int dec) {
        return String.format(Locale.US, "%." + dec + "f", v);
    }

    /** Parses a number typed by the user ("1,000", "" -> 0). */
    static double typedNumber(String s) {
        try {
            return Double.parseDouble(s.replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
