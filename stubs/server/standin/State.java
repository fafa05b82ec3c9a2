// Stand-in for the broker's servers: in-memory state seeded from seed.json; not the real service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state: customers and accounts (cash), instruments (prices, depth), positions, orders
 * and deals, sessions. Areas keep their own extra state (watchlists, histories, plans...) and
 * read their seed sections from {@link #seed}.
 */
final class State {
    static final double COMM = 0.00157, VAT = 0.07, TFEX_COMM = 50;

    final JsonObject seed;
    final List<User> users = new ArrayList<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();      // by front account
    final Map<String, Instrument> equities = new LinkedHashMap<>();   // by symbol
    final Map<String, Instrument> series = new LinkedHashMap<>();     // TFEX by series
    final List<Order> orders = new ArrayList<>();
    final List<Deal> deals = new ArrayList<>();
    final Map<String, User> sessions = new HashMap<>();               // ticket -> user
    private int nextNo = 100001;
    private int nextId = 1;

    static final class User {
        String login, password, otp, nameEn, nameTh, custCode, email, phone;
        final List<Account> accounts = new ArrayList<>();
        String touchKey = "";
        JsonObject raw;   // the seed entry (its extra keys: signIn, kyc)
    }

    static final class Account {
        User user;
        String account, front, type, type2, typeName, shortName, isStock, custGrp, canShort;
        double cash, creditLimit;
        final Map<String, Position> positions = new LinkedHashMap<>();
        final Map<String, TPos> tfex = new LinkedHashMap<>();

        boolean isTfex() {
            return "0".equals(type);
        }

        String fullName() {
            return user.custCode + " : " + typeName;
        }

        Position position(String symbol, boolean nvdr, String kind) {
            return positions.computeIfAbsent(symbol + "|" + nvdr + "|" + kind, k -> {
                Position p = new Position();
                p.symbol = symbol;
                p.nvdr = nvdr;
                p.kind = kind;
                return p;
            });
        }

        TPos tpos(String s) {
            return tfex.computeIfAbsent(s, k -> {
                TPos t = new TPos();
                t.series = k;
                return t;
            });
        }
    }

    static final class Instrument {
        boolean set, oddLot, index;
        String symbol, name;
        double prior, last, ceiling, floor, tick, multiplier, margin;
        int lot, dec;
        double[][] bid, offer;
        JsonObject raw;

        double bestBid() {
            return bid.length > 0 ? bid[0][0] : last;
        }

        double bestOffer() {
            return offer.length > 0 ? offer[0][0] : last;
        }

        String priceText(double v) {
            return Json.priceText(v, dec);
        }

        /** Instrument-list item, keys as QuoteInfoModel(JSONObject) reads them. */
        JsonObject item() {
            if (!set)
                return Json.object("S", symbol, "T", Json.string(raw, "T"), "F", priceText(floor), "C", priceText(ceiling), "P", priceText(prior),
                        "L", lot, "Z", Json.string(raw, "Z"), "D", dec, "U", Json.string(raw, "U"));
            return Json.object("S", symbol, "N", name, "P", priceText(prior), "C", index ? "" : priceText(ceiling), "F", index ? "" : priceText(floor),
                    "R", Json.string(raw, "R"), "T", Json.string(raw, "T"), "M", Json.string(raw, "M"), "G", Json.string(raw, "G"), "I", Json.string(raw, "I"),
                    "L", lot, "A", Json.string(raw, "A"), "B", Json.string(raw, "B"), "E", Json.string(raw, "E"), "H", Json.string(raw, "H"));
        }
    }

    static final class Position {
        String symbol, kind;    // kind LONG or SHORT
        boolean nvdr;
        long qty;
        double avg, realized;
    }

    static final class TPos {
        String series;
        long lQty, sQty;
        double avgL, avgS, realized;
    }

    static final class Order {
        int no;
        Account acct;
        boolean tfex;
        String fn, symbol, side, priceText, status = "O", special = "";
        boolean nvdr;
        long vol, traded;
        double price, avgPrice;
        LocalDateTime entry, updated;
        final Map<String, String> extra = new LinkedHashMap<>();

        boolean open() {
            return "O".equals(status);
        }

        boolean market() {
            return priceText.isEmpty() || !Character.isDigit(priceText.charAt(0));
        }
    }

    static final class Deal {
        Account acct;
        int orderNo;
        boolean tfex, nvdr;
        String symbol, side;
        long qty;
        double price, comm, vat, realized;
        LocalDateTime time;

        double value() {
            return qty * price;
        }

        /** Amount of an equity deal: buy/cover pay value plus fees, sell/short receive value less fees. */
        double net() {
            return buy(side) ? value() + comm + vat : value() - comm - vat;
        }

        /** Cash effect of an equity deal: -net() when paying, net() when receiving. */
        double cash() {
            return buy(side) ? -net() : net();
        }
    }

    /** Buy (B), cover (C) or TFEX long (L); otherwise sell or short. */
    static boolean buy(String side) {
        return "B".equals(side) || "C".equals(side) || "L".equals(side);
    }

    private State(JsonObject seed) {
        this.seed = seed;
    }

    static State load() throws IOException {
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("standin/seed.json is not on the class path");
            State s = new State(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
            s.init();
            return s;
        }
    }

    private void init() {
        for (JsonElement e : Json.childArray(seed, "equities")) {
            Instrument i = instrument(e.getAsJsonObject(), true);
            equities.put(i.symbol, i);
        }
        for (JsonElement e : Json.childArray(seed, "series")) {
            Instrument i = instrument(e.getAsJsonObject(), false);
            series.put(i.symbol, i);
        }
        for (JsonElement e : Json.childArray(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.login = Json.string(o, "login");
            u.password = Json.string(o, "password");
            u.otp = Json.string(o, "otp");
            u.nameEn = Json.string(o, "nameEn");
            u.nameTh = Json.string(o, "nameTh");
            u.custCode = Json.string(o, "custCode");
            u.email = Json.string(o, "email");
            u.phone = Json.string(o, "phone");
            u.raw = o;
            for (JsonElement ae : Json.childArray(o, "accounts")) {
                JsonObject ao = ae.getAsJsonObject();
                Account a = new Account();
                a.user = u;
                a.account = Json.string(ao, "account");
                a.front = Json.string(ao, "front");
                a.type = Json.string(ao, "type");
                a.type2 = Json.string(ao, "type2");
                a.typeName = Json.string(ao, "typeName");
                a.shortName = Json.string(ao, "shortName");
                a.isStock = Json.string(ao, "isStock");
                a.custGrp = Json.string(ao, "custGrp");
                a.canShort = Json.string(ao, "canShort");
                a.cash = Json.number(ao, "cash");
                a.creditLimit = Json.number(ao, "creditLimit");
                u.accounts.add(a);
                accounts.put(a.front, a);
            }
            users.add(u);
        }
        for (JsonElement e : Json.childArray(seed, "positions")) {
            JsonObject o = e.getAsJsonObject();
            Account a = accounts.get(Json.string(o, "front"));
            if (o.has("series")) {
                TPos t = a.tpos(Json.string(o, "series"));
                t.lQty = Json.integer(o, "long");
                t.sQty = Json.integer(o, "short");
                t.avgL = t.avgS = Json.number(o, "avg");
            } else {
                Position p = a.position(Json.string(o, "symbol"), Json.bool(o, "nvdr"), "LONG");
                p.qty = Json.integer(o, "qty");
                p.avg = Json.number(o, "avg");
            }
        }
        // past deals are history only (settlement, confirmations); they do not move positions or cash
        for (JsonElement e : Json.childArray(seed, "deals")) {
            JsonObject o = e.getAsJsonObject();
            Deal d = new Deal();
            d.acct = accounts.get(Json.string(o, "front"));
            d.tfex = o.has("series");
            d.symbol = d.tfex ? Json.string(o, "series") : Json.string(o, "symbol");
            d.side = Json.string(o, "side");
            d.qty = Json.integer(o, "qty");
            d.price = Json.number(o, "price");
            d.time = LocalDate.now().minusDays(Json.integer(o, "daysAgo")).atTime(LocalTime.parse(Json.string(o, "time")));
            d.orderNo = nextNo++;
            fees(d);
            deals.add(d);
        }
    }

    private static Instrument instrument(JsonObject o, boolean set) {
        Instrument i = new Instrument();
        i.raw = o;
        i.set = set;
        i.symbol = Json.string(o, "S");
        i.name = Json.string(o, "N");
        i.index = "M".equals(Json.string(o, "R"));
        i.oddLot = Json.bool(o, "oddLot");
        i.prior = Json.number(o, "P");
        i.last = o.has("last") ? Json.number(o, "last") : i.prior;
        i.lot = Math.max(1, Json.integer(o, "L"));
        i.dec = set ? 2 : Json.integer(o, "D");
        i.multiplier = Json.number(o, "multiplier");
        i.margin = Json.number(o, "margin");
        i.tick = set ? tick(i.prior) : Json.number(o, "Z");
        i.ceiling = Math.floor(i.prior * 1.3 / i.tick) * i.tick;
        i.floor = Math.ceil(i.prior * 0.7 / i.tick) * i.tick;
        i.bid = levels(Json.childArray(o, "bid"));
        i.offer = levels(Json.childArray(o, "offer"));
        return i;
    }

    private static double[][] levels(JsonArray a) {
        double[][] l = new double[a.size()][];
        for (int k = 0; k < a.size(); k++) {
            JsonArray p = a.get(k).getAsJsonArray();
            l[k] = new double[]{p.get(0).getAsDouble(), p.get(1).getAsDouble()};
        }
        return l;
    }

    /** SET price spread by price level. */
    static double tick(double p) {
        return p < 2 ? 0.01 : p < 5 ? 0.02 : p < 10 ? 0.05 : p < 25 ? 0.10 : p < 100 ? 0.25 : p < 200 ? 0.50 : p < 400 ? 1.00 : 2.00;
    }

    // --- lookups ---

    int nextOrderNo() {
        return nextNo++;
    }

    int nextId() {
        return nextId++;
    }

    User byLogin(String login) {
        for (User u : users) if (u.login.equalsIgnoreCase(login)) return u;
        return null;
    }

    /** Account from frontAccount / AccountNumber (front) or Account / sAcctNo (account number). */
    Account account(StandInServer.Req r) {
        for (String k : new String[]{"frontAccount", "AccountNumber"}) {
            Account a = accounts.get(r.field(k));
            if (a != null) return a;
        }
        for (String k : new String[]{"Account", "sAcctNo"})
            for (Account a : accounts.values()) if (a.account.equals(r.field(k))) return a;
        return null;
    }

    /** Customer of the request: session ticket, user id, account, else the first seeded customer. */
    User user(StandInServer.Req r) {
        for (String k : new String[]{"ticket", "Ticket"}) {
            User u = sessions.get(r.field(k));
            if (u != null) return u;
        }
        for (String k : new String[]{"UserID", "userID", "CustomerUserID", "custcode", "custCode"}) {
            String v = r.field(k);
            for (User u : users) if (u.login.equalsIgnoreCase(v) || u.custCode.equals(v)) return u;
        }
        Account a = account(r);
        return a != null ? a.user : users.get(0);
    }

    /** Equity instrument for a symbol sent by the app ("ARUN" or NVDR "ARUN-R"). */
    Instrument equity(String sec) {
        return equities.get(plain(sec));
    }

    static String plain(String sec) {
        return sec.toUpperCase().endsWith("-R") ? sec.substring(0, sec.length() - 2).toUpperCase() : sec.toUpperCase();
    }

    Instrument any(String symbol) {
        Instrument i = equity(symbol);
        return i != null ? i : series.get(symbol.toUpperCase());
    }

    // --- money figures ---

    /** Cash not yet reserved by open buy/cover orders (equity) or margin of open orders (TFEX). */
    double available(Account a) {
        double reserved = 0;
        for (Order o : orders) {
            if (o.acct != a || !o.open()) continue;
            if (o.tfex) reserved += (o.vol - o.traded) * series.get(o.symbol).margin;
            else if (buy(o.side))
                reserved += (o.vol - o.traded) * (o.market() ? equity(o.symbol).last : o.price) * (1 + COMM * (1 + VAT));
        }
        if (a.isTfex()) for (TPos t : a.tfex.values()) reserved += (t.lQty + t.sQty) * series.get(t.series).margin;
        return a.cash - reserved;
    }

    /** Shares of a LONG position not held by open sell orders. */
    long sellable(Account a, String symbol, boolean nvdr) {
        Position p = a.positions.get(symbol + "|" + nvdr + "|LONG");
        long q = p == null ? 0 : p.qty;
        for (Order o : orders)
            if (o.acct == a && o.open() && !o.tfex && "S".equals(o.side) && o.symbol.equals(symbol) && o.nvdr == nvdr)
                q -= o.vol - o.traded;
        return q;
    }

    private static void fees(Deal d) {
        d.comm = d.tfex ? TFEX_COMM * d.qty : Math.round(d.value() * COMM * 100) / 100.0;
        d.vat = Math.round(d.comm * VAT * 100) / 100.0;
    }

    /** Records a match and moves the account's position and cash. */
    void applyDeal(Deal d) {
        fees(d);
        Account a = d.acct;
        if (d.tfex) {
            TPos t = a.tpos(d.symbol);
            double mult = series.get(d.symbol).multiplier;
            long q = d.qty;
            if ("L".equals(d.side)) {
                long close = Math.min(q, t.sQty);
                d.realized = (t.avgS - d.price) * close * mult;
                t.sQty -= close;
                q -= close;
                if (q > 0) {
                    t.avgL = (t.avgL * t.lQty + d.price * q) / (t.lQty + q);
                    t.lQty += q;
                }
            } else {
                long close = Math.min(q, t.lQty);
                d.realized = (d.price - t.avgL) * close * mult;
                t.lQty -= close;
                q -= close;
                if (q > 0) {
                    t.avgS = (t.avgS * t.sQty + d.price * q) / (t.sQty + q);
                    t.sQty += q;
                }
            }
            t.realized += d.realized;
            a.cash += d.realized - d.comm - d.vat;
        } else {
            boolean shortSide = "H".equals(d.side) || "C".equals(d.side);
            Position p = a.position(d.symbol, d.nvdr, shortSide ? "SHORT" : "LONG");
            if ("B".equals(d.side) || "H".equals(d.side)) {
                p.avg = (p.avg * p.qty + d.value()) / (p.qty + d.qty);
                p.qty += d.qty;
            } else {
                d.realized = (shortSide ? p.avg - d.price : d.price - p.avg) * d.qty;
                p.realized += d.realized;
                p.qty -= d.qty;
            }
            a.cash += d.cash();
        }
        deals.add(d);
    }

    // --- dates ---

    static final DateTimeFormatter DATE_DIGITS = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");

    static String dateDigits(LocalDate d) {
        return d.format(DATE_DIGITS);
    }

    static String dmy(LocalDate d) {
        return d.format(DMY);
    }

    static String hms(LocalDateTime t) {
        return t.format(HMS);
    }

    /** yyyyMMdd or dd/MM/yyyy (any separator) to a date; null if neither. */
    static LocalDate date(String s) {
        try {
            if (s.length() == 8 && s.chars().allMatch(Character::isDigit)) return LocalDate.parse(s, DATE_DIGITS);
            if (s.length() >= 10)
                return LocalDate.of(Integer.parseInt(s.substring(6, 10)), Integer.parseInt(s.substring(3, 5)), Integer.parseInt(s.substring(0, 2)));
        } catch (Exception ignored) {
        }
        return null;
    }

    static boolean workday(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    /** Trade date plus n business days. */
    static LocalDate plusBusinessDays(LocalDate d, int n) {
        while (n > 0) {
            d = d.plusDays(1);
            if (workday(d)) n--;
        }
        return d;
    }
}
