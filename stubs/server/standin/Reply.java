// Stand-in for the broker's servers: reply bodies and the four response envelopes; not the real service.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Always sent with HTTP 200. Envelopes: G (gateway) {@code [{"status":s,"retry":0,"msg":..}]},
 * Z1 {@code {"Status":1,"Value":..,"Text":..,"Error":..}}, Z2 {@code {"Success":true,"Data":..,"Message":..,"ErrorMessage":..}},
 * F (a plain object).
 */
final class Reply {
    final String type;
    final byte[] body;

    private Reply(String type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    static Reply json(JsonElement e) {
        return new Reply("application/json; charset=utf-8", J.str(e).getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String s) {
        return new Reply("text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(String type, String s) {
        return new Reply(type, s.getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(String type, byte[] b) {
        return new Reply(type, b);
    }

    // --- G: gateway ---

    static Reply g(int status, Object msg) {
        return json(J.a(J.o("status", status, "retry", 0, "msg", msg)));
    }

    /** Success; msg is native JSON (object/array) or a string (order number, human message). */
    static Reply gOk(Object msg) {
        return g(1, msg);
    }

    static Reply gErr(int status, String msg) {
        return g(status, msg);
    }

    // --- Z1: Status/Value ---

    static Reply z1(Object value, String text) {
        return json(J.o("Status", 1, "Value", value, "Text", text, "Error", ""));
    }

    static Reply z1(JsonObject o) {
        o.addProperty("Status", 1);
        if (!o.has("Error")) o.addProperty("Error", "");
        return json(o);
    }

    static Reply z1Err(String error) {
        return json(J.o("Status", 0, "Value", J.a(), "Text", "", "Error", error));
    }

    // --- Z2: Success/Data ---

    static Reply z2(Object data, String message) {
        return json(J.o("Success", true, "Data", data, "Message", message, "ErrorMessage", ""));
    }

    static Reply z2Err(String error) {
        return json(J.o("Success", false, "Data", J.a(), "Message", error, "ErrorMessage", error));
    }
}
