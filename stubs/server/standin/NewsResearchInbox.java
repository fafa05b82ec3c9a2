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

/** News and research (protocol.md §2.9), inbox and notification settings (§2.10). Listing the inbox reads its messages. */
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
        srv.fn("POEMS_GETNEWSLIST", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject n : news(r.p("Language")))
                a.add(J.o("ID", J.s(n, "ID"), "sHeadline", J.s(n, "sHeadline"), "sTime", State.dmy(LocalDate.now()) + " " + J.s(n, "time")));
            return Reply.gOk(J.o("NEWS", a));
        });
        srv.fn("POEMS_GETNEWSDETAIL", r -> {
            for (JsonObject n : news(r.p("Language")))
                if (J.s(n, "ID").equals(r.p("newsID"))) return Reply.gOk(J.o("NEWS", J.a(J.o("Story", J.s(n, "Story")))));
            return Reply.gErr(0, "News " + r.p("newsID") + " not found");
        });
        srv.fn("POEMS_GETResearchType", r -> Reply.gOk(J.o("ResearchType", J.arr(st.seed, "researchTypes"))));
        srv.fn("POEMS_GETResearchList", this::researchList);
        srv.fn("POEMS_GETCOMPANYINFO", r -> {
            State.Instrument i = st.equity(r.p("symbol"));
            return Reply.gOk(J.o("CompanyInfo", i == null ? J.a() : J.a(J.o("N_COMPANY_E", i.name, "N_COMPANY_T", i.name))));
        });
        srv.fn("POEMS_GETWHATSNEWLIST", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : J.arr(st.seed, "whatsNew")) {
                JsonObject w = e.getAsJsonObject();
                a.add(J.o("WhatsNewId", J.s(w, "WhatsNewId"), "Head", J.s(w, "Head"),
                        "sBeginDate", State.dmy(LocalDate.now().minusDays(J.i(w, "daysAgo"))), "url", srv.base() + "/web/whats-new?id=" + J.s(w, "WhatsNewId")));
            }
            return Reply.gOk(J.o("WhatsNew", a));
        });
        srv.fn("POEMS_GETRESEARCHLIST_LOGIN", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : J.arr(st.seed, "research"))
                a.add(J.o("title", J.s(e.getAsJsonObject(), "detail"), "url", pdf(e.getAsJsonObject(), "en")));
            return Reply.gOk(J.o("Research", a));
        });
        srv.path("/api/Notification/GetAccountSetting", r -> Reply.z2(J.list(settings(st.user(r).login).values()), ""));
        srv.path("/api/Notification/SetAccountSetting", r -> {
            JsonObject s = settings(st.user(r).login).get(r.p("MessageTypeCode"));
            if (s == null) return Reply.z2Err("Unknown message type " + r.p("MessageTypeCode"));
            for (String k : new String[]{"ReceiveNotification", "ReceiveMessage"})
                if (r.p(k).equals("Y") || r.p(k).equals("N")) s.addProperty(k, r.p(k));
            return Reply.z2(J.o("ReceiveNotification", J.s(s, "ReceiveNotification"), "ReceiveMessage", J.s(s, "ReceiveMessage"),
                    "MessageTypeCode", J.s(s, "MessageTypeCode")), "Saved");
        });
        srv.path("/api/Notification/GetInboxMessage", r -> {
            String login = st.user(r).login;
            JsonArray a = inbox(login);
            for (JsonElement e : a) read(login).add(J.i(e.getAsJsonObject(), "MessageID"));
            return Reply.z2(a, "");
        });
        srv.path("/api/Notification/SetFirebaseDeviceToken", r -> {
            int[] n = count(st.user(r).login);
            return Reply.json(J.o("Status", 1, "Data", J.o("Count", n[0], "LastMessageID", n[2])));
        });
    }

    /** Unread messages, messages and the latest message id of a user's inbox as GetInboxMessage lists it. */
    int[] count(String login) {
        int unread = 0, last = 0;
        JsonArray a = inbox(login);
        for (JsonElement e : a) {
            JsonObject m = e.getAsJsonObject();
            if (!J.b(m, "IsRead")) unread++;
            last = Math.max(last, J.i(m, "MessageID"));
        }
        return new int[]{unread, a.size(), last};
    }

    private List<JsonObject> news(String lang) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : J.arr(st.seed, "news"))
            if (lang.isEmpty() || J.s(e.getAsJsonObject(), "lang").equalsIgnoreCase(lang)) l.add(e.getAsJsonObject());
        return l;
    }

    private String pdf(JsonObject research, String lang) {
        return srv.base() + "/content/research/" + J.s(research, "id") + "_" + lang + ".pdf";
    }

    /** flag/Flag: research type; sector: symbol; fromDate/toDate: yyyyMMdd; numberOfRecord: count (-1 all). */
    private Reply researchList(StandInServer.Req r) {
        String flag = r.has("flag") ? r.p("flag") : r.p("Flag");
        LocalDate from = State.date(r.p("fromDate")), to = State.date(r.p("toDate"));
        int max = (int) J.num(r.p("numberOfRecord"));
        JsonArray a = new JsonArray();
        for (JsonElement e : J.arr(st.seed, "research")) {
            JsonObject x = e.getAsJsonObject();
            LocalDate d = LocalDate.now().minusDays(J.i(x, "daysAgo"));
            if (!flag.isEmpty() && !flag.equalsIgnoreCase(J.s(x, "flag"))) continue;
            if (!r.p("sector").isEmpty() && !r.p("sector").equalsIgnoreCase(J.s(x, "cocode"))) continue;
            if (from != null && d.isBefore(from) || to != null && d.isAfter(to)) continue;
            if (max > 0 && a.size() >= max) break;
            a.add(J.o("indate", State.d8(d), "sInDate", State.dmy(d), "cocode", J.s(x, "cocode"), "detail", J.s(x, "detail"),
                    "detail_t", J.s(x, "detail_t"), "price", J.s(x, "price"), "recommend", J.s(x, "recommend"),
                    "location", "research/" + J.s(x, "id") + "_en.pdf", "location_th", "research/" + J.s(x, "id") + "_th.pdf",
                    "url_en", pdf(x, "en"), "url_th", pdf(x, "th")));
        }
        return Reply.gOk(J.o("ResearchComSET", a));
    }

    private Map<String, JsonObject> settings(String login) {
        return settings.computeIfAbsent(login, k -> {
            Map<String, JsonObject> m = new LinkedHashMap<>();
            for (JsonElement e : J.arr(st.seed, "inboxTypes")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                m.put(J.s(s, "MessageTypeCode"), s);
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
        for (JsonElement e : J.arr(st.seed, "inbox")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject set = s.get(J.s(m, "MessageTypeCode"));
            if (set != null && !"Y".equals(J.s(set, "ReceiveMessage"))) continue;
            a.add(J.o("MessageID", J.i(m, "MessageID"), "MessageTypeCode", J.s(m, "MessageTypeCode"), "Title", J.s(m, "Title"),
                    "Message", J.s(m, "Message"), "CreateDate", State.dmy(LocalDate.now().minusDays(J.i(m, "daysAgo"))),
                    "IsRead", J.b(m, "IsRead") || read(login).contains(J.i(m, "MessageID"))));
        }
        JsonArray out = new JsonArray();
        for (int k = a.size() - 1; k >= 0; k--) out.add(a.get(k));
        return out;
    }
}
