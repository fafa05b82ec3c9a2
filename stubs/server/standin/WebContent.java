// Stand-in for the broker's servers: web pages opened in WebViews, documents, icons, ContactUs.txt; not the real service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Every /web/... page (register, forgot password, KYC and profile pages, bill payment, world
 * indices, withdraw remark, announcement, wealth tracker...) is a plain HTML page echoing what was
 * posted. /content/*.pdf is a one-page PDF, /content/*.png a 1x1 image.
 */
final class WebContent {
    static final String CONTACT_US = "/P2ServiceAndroid/Content/ContactUs/ContactUs.txt";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    WebContent(StandInServer srv) {
        State st = srv.state;
        srv.prefix("/web/", WebContent::echo);
        srv.path("/Content/World/WorldInfo.aspx", WebContent::echo);
        srv.path(CONTACT_US, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : Json.childArray(st.seed, "contacts")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("contactIconUrl", srv.base() + "/content/icon.png");
                a.add(c);
            }
            return Reply.text("text/plain; charset=utf-8", Json.text(a));
        });
        srv.prefix("/content/", r -> r.path.endsWith(".png") ? Reply.bytes("image/png", PNG)
                : Reply.bytes("application/pdf", pdf("Stand-in document " + r.path.substring(r.path.lastIndexOf('/') + 1))));
    }

    static Reply echo(StandInServer.Req r) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(r.path)).append("</title></head><body><h3>Stand-in page ").append(esc(r.path))
                .append("</h3><p>").append(esc(r.method)).append(" received:</p><table border=\"1\">");
        for (Map.Entry<String, String> e : r.fields.entrySet())
            b.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(esc(e.getValue())).append("</td></tr>");
        return Reply.html(b.append("</table></body></html>").toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Minimal one-page PDF showing one line of text. */
    static byte[] pdf(String text) {
        String t = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 14 Tf 72 760 Td (" + t + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int k = 0; k < objs.length; k++) {
            offsets.add(out.size());
            write(out, (k + 1) + " 0 obj\n" + objs[k] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) x.append(String.format("%010d 00000 n \n", off));
        x.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, x.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
