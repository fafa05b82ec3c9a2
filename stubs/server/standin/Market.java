// Stand-in for the broker's servers: market list, instrument lists, quotes/charts, watchlists; not the real service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Market data and watchlists. Prices are computed from the seed. */
final class Market {
    static final int WATCHLIST_ROW = 20;

    private final State st;
    /** login -> "SET"/"TFEX" -> lists */
    private final Map<String, Map<String, List<Watchlist>>> watchlists = new HashMap<>();

    private static final class Watchlist {
        String name;
        final List<String> symbols = new ArrayList<>();
    }

    Market(StandInServer srv) {
        st = srv.state;
        srv.function("POEMS_GETMKTLIST", r -> Reply.gatewayOk(Json.object("Market", Json.childArray(st.seed, "marketList"))));
        srv.path("/api/MarketDerivatives/GetSystemInfo", r -> Reply.json(Json.childObject(st.seed, "systemInfo")));
        srv.path("/api/MarketEquity/GetInstrumentList", r -> {
            JsonArray a = new JsonArray();
            boolean odd = "Y".equalsIgnoreCase(r.field("OddLotOnly"));
            for (State.Instrument i : st.equities.values()) {
                if (odd && !i.oddLot) continue;
                a.add(i.item());
                if (i.index) continue;
                JsonObject nvdr = i.item();   // each stock's NVDR counterpart, as the exchange lists them
                nvdr.addProperty("S", i.symbol + "-R");
                a.add(nvdr);
            }
            return Reply.statusValue(a, "");
        });
        srv.path("/api/MarketDerivatives/GetInstrumentList", r -> {
            JsonArray a = new JsonArray();
            for (State.Instrument i : st.series.values()) a.add(i.item());
            return Reply.statusValue(a, "");
        });
        srv.path("/api/MarketEquity/GetSummary", r -> {
            State.Instrument i = st.equity(r.field("InstrumentID"));
            JsonObject raw = i == null ? new JsonObject() : i.raw;
            return Reply.json(Json.object("dMarketCap", Json.money(Json.number(raw, "mktCap")), "dPE", Json.money(Json.number(raw, "pe")),
                    "dPBV", Json.money(Json.number(raw, "pbv")), "dYield", Json.money(Json.number(raw, "yield"))));
        });
        srv.function("STOCK_GETDAILYPRICE", this::dailyPrice);
        srv.function("STOCK_GETINTRADAYPRICE", this::intradayPrice);
        srv.function("Derivatives_GETINTRADAYPRICE", this::intradayPrice);
        srv.function("STOCK_GETMKTINFO", r -> {
            JsonObject m = Json.childObject(st.seed, "market");
            return Reply.gatewayOk(Json.object("dtMktInfo", Json.array(Json.object("PE", Json.number(m, "PE"), "Yield", Json.number(m, "Yield")))));
        });
        for (String mkt : new String[]{"SET", "TFEX"}) {
            String api = mkt.equals("SET") ? "/api/MarketEquity/" : "/api/MarketDerivatives/";
            srv.path(api + "TicketGetIntradayChartData", this::intradayChart);
            srv.path(api + "TicketGetTradeByPrice", this::tradeByPrice);
            srv.path(api + "GetWatchListName", r -> {
                List<String> names = new ArrayList<>();
                for (Watchlist w : lists(r, mkt)) names.add(w.name);
                return Reply.statusValue("", String.join(",", names));
            });
            srv.path(api + "GetWatchList", r -> {
                Watchlist w = list(r, mkt);
                return w == null ? Reply.statusValueError("No watch list " + r.field("iWatchList")) : Reply.statusValue(String.join(",", w.symbols), w.name);
            });
            srv.path(api + "SetWatchList", r -> {
                Watchlist w = list(r, mkt);
                if (w == null) return Reply.statusValueError("No watch list " + r.field("iWatchList"));
                w.symbols.clear();
                for (String s : r.field("Value").split(","))
                    if (!s.trim().isEmpty() && w.symbols.size() < WATCHLIST_ROW) w.symbols.add(s.trim().toUpperCase());
                if (!r.field("Name").isEmpty()) w.name = r.field("Name");
                return Reply.statusValue(String.join(",", w.symbols), w.name);
            });
            srv.path(api + "AddSymbolToWatchList", r -> {
                Watchlist w = list(r, mkt);
                if (w == null) return Reply.statusValueError("No watch list " + r.field("iWatchList"));
                String s = r.field("Value").trim().toUpperCase();
                if (!w.symbols.contains(s)) {
                    if (w.symbols.size() >= WATCHLIST_ROW) return Reply.statusValueError("You have reached the max watch lists");
                    w.symbols.add(s);
                }
                return Reply.statusValue(String.join(",", w.symbols), w.name);
            });
        }
    }

    // --- watchlists ---

    private List<Watchlist> lists(StandInServer.Req r, String mkt) {
        return watchlists.computeIfAbsent(st.user(r).login, k -> {
            Map<String, List<Watchlist>> m = new HashMap<>();
            for (String market : new String[]{"SET", "TFEX"}) {
                List<Watchlist> l = new ArrayList<>();
                for (JsonElement e : Json.childArray(Json.childObject(st.seed, "watchlists"), market)) {
                    Watchlist w = new Watchlist();
                    w.name = Json.string(e.getAsJsonObject(), "name");
                    for (JsonElement s : Json.childArray(e.getAsJsonObject(), "symbols")) w.symbols.add(s.getAsString());
                    l.add(w);
                }
                m.put(market, l);
            }
            return m;
        }).get(mkt);
    }

    /** iWatchList is the 1-based list number. */
    private Watchlist list(StandInServer.Req r, String mkt) {
        List<Watchlist> l = lists(r, mkt);
        int n = (int) Json.typedNumber(r.field("iWatchList"));
        return n >= 1 && n <= l.size() ? l.get(n - 1) : null;
    }

    // --- computed prices ---

    private static double wave(State.Instrument i, double x) {
        // Prices are not market data: each history is two fixed sine waves phased by the symbol's
        // hash, so the same symbol and last price always give the same curve, and close(i, 0) is
        // the last price itself.
        int h = Math.abs(i.symbol.hashCode() % 97);
        return 0.05 * Math.sin(x / 9.0 + h) + 0.02 * Math.sin(x / 2.7 + h * 0.3);
    }

    private static double round(State.Instrument i, double p) {
        double t = i.set ? State.tick(p) : i.tick;
        return Math.round(Math.round(p / t) * t * 10000) / 10000.0;
    }

    /** Close n business days ago; today's close is the last price. */
    private static double close(State.Instrument i, int n) {
        return round(i, i.last * (1 + wave(i, n)) / (1 + wave(i, 0)));
    }

    /** Intraday points every 5 minutes from the open to now (whole session before the open). */
    private static List<double[]> intraday(State.Instrument i) {
        // Session hours are fixed here (SET 10:00 to 16:30, TFEX 9:45 to 16:55, with the midday
        // break skipped) and every 5-minute point is invented; before the open or after the close
        // the whole session is returned, e.g. at 08:00 the series runs to the close.
        LocalTime open = i.set ? LocalTime.of(10, 0) : LocalTime.of(9, 45);
        LocalTime close = i.set ? LocalTime.of(16, 30) : LocalTime.of(16, 55);
        LocalTime now = LocalTime.now();
        LocalTime end = now.isBefore(open) || now.isAfter(close) ? close : now;
        List<double[]> pts = new ArrayList<>();
        int n = (end.toSecondOfDay() - open.toSecondOfDay()) / 300;
        for (int k = 0; k <= n; k++) {
            LocalTime t = open.plusMinutes(5L * k);
            if (t.isAfter(LocalTime.of(12, 30)) && t.isBefore(i.set ? LocalTime.of(14, 30) : LocalTime.of(14, 15))) continue;
            double f = n == 0 ? 1 : (double) k / n;
            double p = round(i, i.prior + (i.last - i.prior) * f + i.prior * 0.004 * Math.sin(k / 3.0));
            pts.add(new double[]{t.getHour() * 100 + t.getMinute(), p, 5 + (k * 7) % 30});
        }
        return pts;
    }

    private Reply intradayChart(StandInServer.Req r) {
        State.Instrument i = st.any(r.field("InstrumentID"));
        if (i == null) return Reply.statusValue(Json.array(), "");
        JsonArray a = new JsonArray();
        for (double[] p : intraday(i))
            a.add(Json.object("C", (int) p[2], "P", p[1], "T", String.format("%04d", (int) p[0])));
        return Reply.statusValue(a, "");
    }

    private Reply intradayPrice(StandInServer.Req r) {
        State.Instrument i = st.any(r.field("symbol"));
        JsonArray a = new JsonArray();
        if (i != null)
            for (double[] p : intraday(i))
                a.add(Json.object("sTime", String.valueOf((int) p[0] * 100), "nmrPrice", p[1], "nmrVol", (long) p[2] * 100 * i.lot, "iCount", (int) p[2]));
        return Reply.gatewayOk(Json.object("intradayPrice", a));
    }

    private Reply dailyPrice(StandInServer.Req r) {
        State.Instrument i = st.any(r.field("symbol"));
        LocalDate to = State.date(r.field("endDate")), from = State.date(r.field("startDate"));
        if (to == null) to = LocalDate.now();
        if (from == null) from = to.minusMonths(1);
        JsonArray a = new JsonArray();
        if (i != null) {
            List<LocalDate> days = new ArrayList<>();
            for (LocalDate d = to; !d.isBefore(from) && days.size() < 400; d = d.minusDays(1))
                if (State.workday(d)) days.add(0, d);
            LocalDate today = LocalDate.now();
            for (LocalDate d : days) {
                int n = businessDaysBetween(d, today);
                double c = close(i, n), prev = close(i, n + 1);
                long vol = (long) (1000 + Math.abs(wave(i, n * 1.7)) * 40000) * i.lot;
                a.add(Json.object("sDate", State.dmy(d), "Day_Close", c, "Day_Vol", vol, "Day_Value", Json.money(vol * c),
                        "Day_High", round(i, Math.max(c, prev) * 1.01), "Day_Low", round(i, Math.min(c, prev) * 0.99),
                        "Prior_Close", prev, "iCount", (int) (vol / i.lot / 10)));
            }
        }
        return Reply.gatewayOk(Json.object("dailyPrice", a));
    }

    private static int businessDaysBetween(LocalDate d, LocalDate today) {
        int n = 0;
        for (LocalDate x = d; x.isBefore(today); x = x.plusDays(1))
            if (State.workday(x)) n++;
        return n;
    }

    /** Volume traded at each price today: depth-derived volume plus this server's own deals. */
    private Reply tradeByPrice(StandInServer.Req r) {
        State.Instrument i = st.any(r.field("InstrumentID"));
        if (i == null) return Reply.statusValue(Json.array(), "");
        TreeMap<Double, double[]> rows = new TreeMap<>((x, y) -> Double.compare(y, x)); // A buy, B buy deals, C sell, D sell deals, E no side
        // Bid and offer depth stand in for trade history: a third of each bid level's volume
        // counts as sells (C), a quarter of each offer level's as buys (A), e.g. a 900 bid adds
        // 300 to C, and lot times 10 goes unsided (E) at the last price.
        for (double[] l : i.bid) rows.computeIfAbsent(l[0], k -> new double[5])[2] += Math.round(l[1] / 3);
        for (double[] l : i.offer) rows.computeIfAbsent(l[0], k -> new double[5])[0] += Math.round(l[1] / 4);
        rows.computeIfAbsent(i.last, k -> new double[5])[4] += i.lot * 10;
        LocalDate today = LocalDate.now();
        for (State.Deal d : st.deals) {
            if (!d.symbol.equals(i.symbol) || !d.time.toLocalDate().equals(today)) continue;
            double[] row = rows.computeIfAbsent(d.price, k -> new double[5]);
            boolean buy = State.buy(d.side);
            row[buy ? 0 : 2] += d.qty;
            row[buy ? 1 : 3] += 1;
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<Double, double[]> e : rows.entrySet()) {
            double[] v = e.getValue();
            JsonObject o = Json.object("P", i.priceText(e.getKey()), "A", (long) v[0], "B", (long) v[1], "C", (long) v[2], "D", (long) v[3], "E", (long) v[4]);
            if (!i.set) {
                o.addProperty("G", depthAt(i.bid, e.getKey()));
                o.addProperty("H", depthAt(i.offer, e.getKey()));
            }
            a.add(o);
        }
        return Reply.statusValue(a, "");
    }

    private static long depthAt(double[][] side, double px) {
        for (double[] l : side) if (l[0] == px) return (long) l[1];
        return 0;
    }
}
