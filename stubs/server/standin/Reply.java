// Stand-in for the broker's servers: reply bodies and the four response envelopes; not the real service.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Always sent with HTTP 200. Envelopes: gateway {@code [{"status":s,"retry":0,"msg":..}]},
 * status/value {@code {"Status":1,"Value":..,"Text":..,"Error":..}}, success/data {@code {"Success":true,"Data":..,"Message":..,"ErrorMessage":..}},
 * or a plain object.
 */
final class Reply {
    final String type;
    final byte[] body;

    private Reply(String type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    static Reply json(JsonElement e) {
        return new Reply("application/json; charset=utf-8", Json.text(e).getBytes(StandardCharsets.UTF_8));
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

    // --- gateway ---

    static Reply gateway(int status, Object msg) {
        return json(Json.array(Json.object("status", status, "retry", 0, "msg", msg)));
    }

    /** Success; msg is native JSON (object/array) or a string (order number, human message). */
    static Reply gatewayOk(Object msg) {
        return gateway(1, msg);
    }

    static Reply gatewayError(int status, String msg) {
        return gateway(status, msg);
    }

    // --- Status/Value ---

    static Reply statusValue(Object value, String text) {
        return json(Json.object("Status", 1, "Value", value, "Text", text, "Error", ""));
    }

    static Reply statusValue(JsonObject o) {
        o.addProperty("Status", 1);
        if (!o.has("Error")) o.addProperty("Error", "");
        return json(o);
    }

    static Reply statusValueError(String error) {
        return json(Json.object("Status", 0, "Value", Json.array(), "Text", "", "Error", error));
    }

    // --- Success/Data ---

    static Reply successData(Object data, String message) {
        return json(Json.object("Success", true, "Data", data, "Message", message, "ErrorMessage", ""));
    }

    static Reply successDataError(String error) {
        return json(Json.object("Success", false, "Data", Json.array(), "Message", error, "ErrorMessage", error));
    }
}
