// Stand-in for the broker's realtime (SignalR 2) price server (hubs MarketEquityHub, MarketDerivativeHub, NotificationHub); not the real service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ASP.NET SignalR 2 with the long-polling transport only, for the page assets/www/signalrclient.html
 * ($.hubConnection(url) talks to url + "/signalr/..."; a /zeus/name prefix is stripped before routing).
 * Each hub call subscribes the connection and returns a call id; the current values are pushed at
 * once and again after every new deal (seen while a poll waits). Records {"00","01","03","10","11"}
 * as the jsInterface classes read them: prices, volumes and rankings from the instruments and today's
 * deals, the market status from the clock (SET sessions), the inbox count from the user's inbox.
 */
final class Realtime {
    static final long POLL_MS = 20000;
    static final String[][] SESSIONS = {{"09:30", "Pre-Open1"}, {"10:00", "Open1"}, {"12:30", "Intermission"},
            {"14:00", "Pre-Open2"}, {"14:30", "Open2"}, {"16:30", "Pre-Close"}, {"16:40", "Closed"}};

    private final State st;
    private final NewsResearchInbox inbox;
    private final Map<String, Conn> conns = new HashMap<>();   // by connection token
    private int seq, dealsSeen;

    private static final class Conn {
        final List<JsonObject> out = new ArrayList<>();
        final Map<String, Sub> subs = new LinkedHashMap<>();   // by call id
    }

    /** One hub call: method without "TFEX" (MarketTFEXStockInfo -> MarketStockInfo), its Symbol argument. */
    private static final class Sub {
        String hub, method, sym;
        boolean tfex;
        int rows;   // ranking rows sent last time
    }

    /** Today's trading of an instrument (an index: of its market) from the deals. */
    private static final class Day {
        double last, high, low, vol, val, bVol, sVol, bVal, sVal;
        final double[] open = new double[3];   // first price of the morning, afternoon and night sessions
        String time = State.hms(LocalDateTime.now());
    }

    Realtime(StandInServer srv, NewsResearchInbox inbox) {
        st = srv.state;
        this.inbox = inbox;
        dealsSeen = st.deals.size();
        srv.prefix("/signalr", this::signalr);
    }

    /** The server takes the state's lock around every handler; a waiting poll gives it up in wait(). */
    private Reply signalr(StandInServer.Req r) throws Exception {
        String op = r.path.substring(r.path.lastIndexOf('/') + 1), token = r.field("connectionToken");
        deals();
        switch (op) {
            case "negotiate":
                String id = "c" + (++seq) + "-" + System.currentTimeMillis();
                return Reply.json(Json.object("Url", "/signalr", "ConnectionToken", id, "ConnectionId", id, "DisconnectTimeout", 30,
                        "ConnectionTimeout", 110, "TryWebSockets", false, "ProtocolVersion", "1.5", "TransportConnectTimeout", 5,
                        "LongPollDelay", 0));
            case "connect":   // other transports fail at once, so the client falls back to long polling
                if (!"longPolling".equals(r.field("transport"))) return Reply.text("text/plain", "");
                conns.computeIfAbsent(token, k -> new Conn());
                return Reply.json(Json.object("C", "d-" + (++seq), "S", 1, "M", Json.array()));
            case "start":
                return Reply.json(Json.object("Response", "started"));
            case "ping":
                return Reply.json(Json.object("Response", "pong"));
            case "poll":
            case "reconnect":
                Conn c = conns.computeIfAbsent(token, k -> new Conn());
                long end = System.currentTimeMillis() + POLL_MS;
                while (c.out.isEmpty() && conns.get(token) == c && System.currentTimeMillis() < end) {
                    st.wait(1000);
                    deals();
                }
                JsonArray m = Json.list(c.out);
                c.out.clear();
                return Reply.json(Json.object("C", "d-" + (++seq), "M", m));
            case "send":
                return send(conns.computeIfAbsent(token, k -> new Conn()), Json.parse(r.field("data")).getAsJsonObject());
            case "abort":
                conns.remove(token);
                st.notifyAll();
                return Reply.text("text/plain", "");
            default:
                return Reply.text("text/plain", "");
        }
    }

    /** {"H":hub,"M":method,"A":[Symbol or CallID],"I":n} -> {"I":n,"R":call id}. */
    private Reply send(Conn c, JsonObject m) {
        JsonArray a = Json.childArray(m, "A");
        String name = Json.string(m, "M"), arg = a.size() > 0 && a.get(0).isJsonPrimitive() ? a.get(0).getAsString() : "";
        String id = String.valueOf(++seq);
        String method = name.replace("TFEX", "");
        if (method.equals("Unsub")) {
            c.subs.remove(arg);
            id = arg;
        } else if (!method.endsWith("CallTimer")) {   // SETCallTimer, TFEXCallTimer: nothing to send
            Sub s = new Sub();
            s.hub = Json.string(m, "H");
            s.method = method;
            s.sym = arg;
            s.tfex = name.contains("TFEX");
            c.subs.put(id, s);
            push(c, s, null);
        }
        return Reply.json(Json.object("I", Json.string(m, "I"), "R", id));
    }

    /** New deals since the last look: a push to every subscription of that board. */
    private void deals() {
        while (dealsSeen < st.deals.size()) {
            State.Deal d = st.deals.get(dealsSeen++);
            for (Conn c : conns.values())
                for (Sub s : c.subs.values()) if (s.tfex == d.tfex) push(c, s, d);
        }
    }

    /** Snapshot (d null) or the records deal d changes, as hub calls named like the page's callbacks. */
    private void push(Conn c, Sub s, State.Deal d) {
        String ev = "On" + (s.tfex ? "TFEX" : "") + (s.method.equals("Gainers") ? "Gainer" : s.method.equals("Losers") ? "Looser" : s.method);
        List<JsonObject> recs = new ArrayList<>();
        if (s.method.equals("NOTIFICATION")) {
            ev = "OnInboxCount";
            if (d == null) recs.add(inbox(s.sym));
        } else if (s.method.endsWith("Ticker")) {
            for (State.Deal x : d == null ? st.deals : List.of(d)) {
                State.Instrument i = inst(x.symbol, x.tfex);
                if (x.tfex == s.tfex && x.time.toLocalDate().equals(LocalDate.now()) && (s.method.equals("MarketTicker")
                        ? s.sym.equals("<A>") || s.sym.equalsIgnoreCase(market(i)) : i == inst(s.sym, s.tfex))) recs.add(tick(i, x));
            }
        } else if (s.method.endsWith("StockInfo") || s.method.equals("PriceDepth")) {
            State.Instrument i = inst(s.sym, s.tfex);
            if (i != null && (d == null || i.index || i.symbol.equals(d.symbol)))
                recs.add(s.method.equals("PriceDepth") ? depth(s.sym, i) : info(s.sym, i));
        } else {
            rank(s, recs);
        }
        for (JsonObject r : recs) c.out.add(Json.object("H", s.hub, "M", ev, "A", Json.array(r)));
        st.notifyAll();
    }

    // --- records ---

    private static JsonObject record(int type, String key, String codes, Object... v) {
        JsonArray c = new JsonArray(), a = new JsonArray();
        for (String x : codes.split(",")) c.add(Integer.parseInt(x));
        for (Object x : v) a.add(String.valueOf(x));
        return Json.object("00", type, "01", key, "10", c, "11", a);
    }

    /** Stock info; an index gets its market's value, ups/downs/unchanged and the market status. */
    private JsonObject info(String key, State.Instrument i) {
        Day d = day(i);
        if (i.index) {
            int up = 0, down = 0, par = 0;
            for (State.Instrument x : st.equities.values()) {
                if (x.index || !market(x).equals(market(i))) continue;
                double chg = day(x).last - x.prior;
                if (chg > 0) up++;
                else if (chg < 0) down++;
                else par++;
            }
            return record(1, key, "1,15,10,102,331,332,333,300,18", key, i.priceText(d.last), i.priceText(i.prior), Json.money(d.val), up, down, par, status(), d.time);
        }
        String codes = "1,15,10,13,14,20,21,22,101,102,18";
        List<Object> v = new ArrayList<>(List.of(key, i.priceText(d.last), i.priceText(i.prior), i.priceText(d.high), i.priceText(d.low),
                i.priceText(d.vol > 0 ? d.val / d.vol : d.last), i.priceText(i.ceiling), i.priceText(i.floor), (long) d.vol, Json.money(d.val), d.time));
        if (i.set) {
            codes += ",300,2";
            v.addAll(List.of(status(), i.name));
        } else {
            // series: market, underlying, opens of the morning, afternoon and night sessions, multiplier, tick,
            // settlement (the prior), instrument value, big lots (none: the stand-in has no big-lot trades)
            codes += ",300,3,4,56,58,218,204,205,207,210,305,306,307";
            v.addAll(List.of(status(), market(i), Json.string(i.raw, "U"), i.priceText(d.open[0]), i.priceText(d.open[1]), i.priceText(d.open[2]),
                    (long) i.multiplier, i.priceText(i.tick), i.priceText(i.prior), Json.money(d.last * i.multiplier), 0, 0, 0));
            State.Instrument u = st.equity(Json.string(i.raw, "U"));
            if (u != null) {   // an index underlying: its level and the basis
                codes += ",216,209";
                v.addAll(List.of(Json.money(u.last), i.priceText(d.last - u.last)));
            }
        }
        return record(1, key, codes, v.toArray());
    }

    /** Up to five bid and offer levels: prices 30-34 / 40-44, volumes 35-39 / 45-49. */
    private static JsonObject depth(String key, State.Instrument i) {
        StringBuilder codes = new StringBuilder("1");
        List<Object> v = new ArrayList<>(List.of(key));
        for (int side = 0; side < 2; side++) {
            double[][] l = side == 0 ? i.bid : i.offer;
            int n = Math.min(5, l.length);
            for (int k = 0; k < n; k++) {
                codes.append(',').append(30 + side * 10 + k);
                v.add(i.priceText(l[k][0]));
            }
            for (int k = 0; k < n; k++) {
                codes.append(',').append(35 + side * 10 + k);
                v.add((long) l[k][1]);
            }
        }
        return record(1, key, codes.toString(), v.toArray());
    }

    /** Ticker entry of a deal: "01" is the market (SET, MAI, TFEX), the symbol first in "11". */
    private static JsonObject tick(State.Instrument i, State.Deal x) {
        double chg = x.price - i.prior;
        return record(1, market(i), "1,17,16,15,18,23,24", i.symbol, State.buy(x.side) ? "B" : "S", x.qty, i.priceText(x.price),
                State.hms(x.time), i.priceText(chg), Json.money(chg / i.prior * 100));
    }

    /** Top 20 of the board as new rows (type 0), then clears (type 2) of rows no longer in it. */
    private void rank(Sub s, List<JsonObject> recs) {
        List<Object[]> l = new ArrayList<>();
        for (State.Instrument i : (s.tfex ? st.series : st.equities).values()) {
            if (i.index) continue;
            Day d = day(i);
            double chg = (d.last - i.prior) / i.prior;
            double score = switch (s.method) {
                case "Gainers" -> chg;
                case "Losers" -> -chg;
                case "Swing" -> (d.high - d.low) / i.prior;
                case "TopValue" -> d.val;
                case "TopVolume" -> d.vol;
                case "TopBuy" -> d.bVol;
                default -> d.sVol;
            };
            if (score > 0 || !s.method.endsWith("ers")) l.add(new Object[]{score, i, d});
        }
        l.sort((x, y) -> Double.compare((double) y[0], (double) x[0]));
        int n = Math.min(20, l.size());
        for (int k = 0; k < n; k++) {
            State.Instrument i = (State.Instrument) l.get(k)[1];
            Day d = (Day) l.get(k)[2];
            JsonObject r = record(0, i.symbol, "1,15,13,14,18,101,102,80,81,83,84", i.symbol, i.priceText(d.last), i.priceText(d.high), i.priceText(d.low),
                    d.time, (long) d.vol, Json.money(d.val), (long) d.bVol, (long) d.sVol, Json.money(d.bVal), Json.money(d.sVal));
            r.addProperty("03", k);
            recs.add(r);
        }
        for (int k = n; k < s.rows; k++) recs.add(Json.object("00", 2, "03", k));
        s.rows = n;
    }

    /** 500 unread, 501 messages, 502 latest message id of the user's inbox. */
    private JsonObject inbox(String user) {
        State.User u = st.byLogin(user);
        int[] n = u == null ? new int[3] : inbox.count(u.login);
        return record(1, user, "500,501,502", n[0], n[1], n[2]);
    }

    // --- figures ---

    private Day day(State.Instrument i) {
        Day d = new Day();
        d.last = d.high = d.low = i.last;
        for (State.Deal x : st.deals) {
            if (x.tfex == i.set || !x.time.toLocalDate().equals(LocalDate.now())) continue;
            if (i.index ? !market(inst(x.symbol, false)).equals(market(i)) : !x.symbol.equals(i.symbol)) continue;
            if (!i.index) {
                LocalTime t = x.time.toLocalTime();
                int session = t.isBefore(LocalTime.of(6, 0)) || !t.isBefore(LocalTime.of(17, 0)) ? 2 : t.isBefore(LocalTime.of(12, 30)) ? 0 : 1;
                if (d.open[session] == 0) d.open[session] = x.price;
                d.last = x.price;
                d.high = Math.max(d.high, x.price);
                d.low = Math.min(d.low, x.price);
            }
            d.time = State.hms(x.time);
            d.vol += x.qty;
            d.val += x.value();
            if (State.buy(x.side)) {
                d.bVol += x.qty;
                d.bVal += x.value();
            } else {
                d.sVol += x.qty;
                d.sVal += x.value();
            }
        }
        return d;
    }

    /** Instrument of a Symbol sent by the page (NVDR "-R" and odd-lot ".OL" keys too). */
    private State.Instrument inst(String sym, boolean tfex) {
        return tfex ? st.series.get(sym.toUpperCase()) : st.equity(sym.replace(".OL", ""));
    }

    private static String market(State.Instrument i) {
        return i.set ? Json.string(i.raw, "M").toUpperCase() : "TFEX";
    }

    /** SET session by the clock; weekends closed. */
    private static String status() {
        LocalDateTime now = LocalDateTime.now();
        String s = "Closed";
        if (now.getDayOfWeek().getValue() < 6)
            for (String[] x : SESSIONS) if (!now.toLocalTime().isBefore(LocalTime.parse(x[0]))) s = x[1];
        return s;
    }
}
