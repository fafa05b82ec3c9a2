// Stand-in for the broker's servers: news, research, what's new, inbox and notification settings; not the real service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** News and research, inbox and notification settings. Listing the inbox reads its messages. */
final class NewsResearchInbox {
    private final StandInServer srv;
    private final State st;
    /** login -> MessageTypeCode -> setting row */
    private final Map<String, Map<String, JsonObject>> settings = new HashMap<>();
    /** login -> ids of the messages already listed to that user (listing reads them) */
    private final Map<String, Set<Integer>> read = new HashMap<>();

    NewsResearchInbox(StandInServer srv) {
        this.srv = srv;
        this.st = srv.state;
        srv.function("POEMS_GETNEWSLIST", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject n : news(r.field("Language")))
                a.add(Json.object("ID", Json.string(n, "ID"), "sHeadline", Json.string(n, "sHeadline"), "sTime", State.dmy(LocalDate.now()) + " " + Json.string(n, "time")));
            return Reply.gatewayOk(Json.object("NEWS", a));
        });
        srv.function("POEMS_GETNEWSDETAIL", r -> {
            for (JsonObject n : news(r.field("Language")))
                if (Json.string(n, "ID").equals(r.field("newsID"))) return Reply.gatewayOk(Json.object("NEWS", Json.array(Json.object("Story", Json.string(n, "Story")))));
            return Reply.gatewayError(0, "News " + r.field("newsID") + " not found");
        });
        srv.function("POEMS_GETResearchType", r -> Reply.gatewayOk(Json.object("ResearchType", Json.childArray(st.seed, "researchTypes"))));
        srv.function("POEMS_GETResearchList", this::researchList);
        srv.function("POEMS_GETCOMPANYINFO", r -> {
            State.Instrument i = st.equity(r.field("symbol"));
            return Reply.gatewayOk(Json.object("CompanyInfo", i == null ? Json.array() : Json.array(Json.object("N_COMPANY_E", i.name, "N_COMPANY_T", i.name))));
        });
        srv.function("POEMS_GETWHATSNEWLIST", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : Json.childArray(st.seed, "whatsNew")) {
                JsonObject w = e.getAsJsonObject();
                a.add(Json.object("WhatsNewId", Json.string(w, "WhatsNewId"), "Head", Json.string(w, "Head"),
                        "sBeginDate", State.dmy(LocalDate.now().minusDays(Json.integer(w, "daysAgo"))), "url", srv.base() + "/web/whats-new?id=" + Json.string(w, "WhatsNewId")));
            }
            return Reply.gatewayOk(Json.object("WhatsNew", a));
        });
        srv.function("POEMS_GETRESEARCHLIST_LOGIN", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : Json.childArray(st.seed, "research"))
                a.add(Json.object("title", Json.string(e.getAsJsonObject(), "detail"), "url", pdf(e.getAsJsonObject(), "en")));
            return Reply.gatewayOk(Json.object("Research", a));
        });
        srv.path("/api/Notification/GetAccountSetting", r -> Reply.successData(Json.list(settings(st.user(r).login).values()), ""));
        srv.path("/api/Notification/SetAccountSetting", r -> {
            JsonObject s = settings(st.user(r).login).get(r.field("MessageTypeCode"));
            if (s == null) return Reply.successDataError("Unknown message type " + r.field("MessageTypeCode"));
            for (String k : new String[]{"ReceiveNotification", "ReceiveMessage"})
                if (r.field(k).equals("Y") || r.field(k).equals("N")) s.addProperty(k, r.field(k));
            return Reply.successData(Json.object("ReceiveNotification", Json.string(s, "ReceiveNotification"), "ReceiveMessage", Json.string(s, "ReceiveMessage"),
                    "MessageTypeCode", Json.string(s, "MessageTypeCode")), "Saved");
        });
        srv.path("/api/Notification/GetInboxMessage", r -> {
            String login = st.user(r).login;
            JsonArray a = inbox(login);
            for (JsonElement e : a) read(login).add(Json.integer(e.getAsJsonObject(), "MessageID"));
            return Reply.successData(a, "");
        });
        srv.path("/api/Notification/SetFirebaseDeviceToken", r -> {
            int[] n = count(st.user(r).login);
            return Reply.json(Json.object("Status", 1, "Data", Json.object("Count", n[0], "LastMessageID", n[2])));
        });
    }

    /** Unread messages, messages and the latest message id of a user's inbox as GetInboxMessage lists it. */
    int[] count(String login) {
        int unread = 0, last = 0;
        JsonArray a = inbox(login);
        for (JsonElement e : a) {
            JsonObject m = e.getAsJsonObject();
            if (!Json.bool(m, "IsRead")) unread++;
            last = Math.max(last, Json.integer(m, "MessageID"));
        }
        return new int[]{unread, a.size(), last};
    }

    private List<JsonObject> news(String lang) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : Json.childArray(st.seed, "news"))
            if (lang.isEmpty() || Json.string(e.getAsJsonObject(), "lang").equalsIgnoreCase(lang)) l.add(e.getAsJsonObject());
        return l;
    }

    private String pdf(JsonObject research, String lang) {
        return srv.base() + "/content/research/" + Json.string(research, "id") + "_" + lang + ".pdf";
    }

    /** flag/Flag: research type; sector: symbol; fromDate/toDate: yyyyMMdd; numberOfRecord: count (-1 all). */
    private Reply researchList(StandInServer.Req r) {
        String flag = r.has("flag") ? r.field("flag") : r.field("Flag");
        LocalDate from = State.date(r.field("fromDate")), to = State.date(r.field("toDate"));
        int max = (int) Json.typedNumber(r.field("numberOfRecord"));
        JsonArray a = new JsonArray();
        for (JsonElement e : Json.childArray(st.seed, "research")) {
            JsonObject x = e.getAsJsonObject();
            LocalDate d = LocalDate.now().minusDays(Json.integer(x, "daysAgo"));
            if (!flag.isEmpty() && !flag.equalsIgnoreCase(Json.string(x, "flag"))) continue;
            if (!r.field("sector").isEmpty() && !r.field("sector").equalsIgnoreCase(Json.string(x, "cocode"))) continue;
            if (from != null && d.isBefore(from) || to != null && d.isAfter(to)) continue;
            if (max > 0 && a.size() >= max) break;
            a.add(Json.object("indate", State.dateDigits(d), "sInDate", State.dmy(d), "cocode", Json.string(x, "cocode"), "detail", Json.string(x, "detail"),
                    "detail_t", Json.string(x, "detail_t"), "price", Json.string(x, "price"), "recommend", Json.string(x, "recommend"),
                    "location", "research/" + Json.string(x, "id") + "_en.pdf", "location_th", "research/" + Json.string(x, "id") + "_th.pdf",
                    "url_en", pdf(x, "en"), "url_th", pdf(x, "th")));
        }
        return Reply.gatewayOk(Json.object("ResearchComSET", a));
    }

    private Map<String, JsonObject> settings(String login) {
        return settings.computeIfAbsent(login, k -> {
            Map<String, JsonObject> m = new LinkedHashMap<>();
            for (JsonElement e : Json.childArray(st.seed, "inboxTypes")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                m.put(Json.string(s, "MessageTypeCode"), s);
            }
            return m;
        });
    }

    private Set<Integer> read(String login) {
        return read.computeIfAbsent(login, k -> new HashSet<>());
    }

    /** Messages of the types whose ReceiveMessage is "Y", newest first. */
    private JsonArray inbox(String login) {
        Map<String, JsonObject> s = settings(login);
        JsonArray a = new JsonArray();
        for (JsonElement e : Json.childArray(st.seed, "inbox")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject set = s.get(Json.string(m, "MessageTypeCode"));
            if (set != null && !"Y".equals(Json.string(set, "ReceiveMessage"))) continue;
            a.add(Json.object("MessageID", Json.integer(m, "MessageID"), "MessageTypeCode", Json.string(m, "MessageTypeCode"), "Title", Json.string(m, "Title"),
                    "Message", Json.string(m, "Message"), "CreateDate", State.dmy(LocalDate.now().minusDays(Json.integer(m, "daysAgo"))),
                    "IsRead", Json.bool(m, "IsRead") || read(login).contains(Json.integer(m, "MessageID"))));
        }
        JsonArray out = new JsonArray();
        for (int k = a.size() - 1; k >= 0; k--) out.add(a.get(k));
        return out;
    }
}
