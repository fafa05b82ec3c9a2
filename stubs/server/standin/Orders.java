// Stand-in for the broker's servers: order entry, status, amend, cancel, details; not the real service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Orders. A limit buy at or above the best offer (sell at or below the best
 * bid) matches in full at that price; market-type prices (ATO, ATC, MP...) match at once; other
 * orders stay open ("O") and can be amended or cancelled. Smart orders wait as "A".
 */
final class Orders {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final String[] CONDITION = {"StopOper", "StopSec1", "StopType1", "StopValue1", "StopCond1", "StopSign1",
            "StopSec2", "StopType2", "StopValue2", "StopCond2", "StopSign2", "StopSec3", "StopType3", "StopValue3", "StopCond3", "StopSign3"};
    static final String[] TRAILING = {"TrailingType", "TrailingAmount", "BaseOn"};

    private final State st;

    Orders(StandInServer srv) {
        st = srv.state;
        for (String fn : new String[]{"STOCK_PUTORDER", "STOCK_PUTORDER_ODDLOT", "STOCK_PUTORDER_CONDITION", "STOCK_PUTORDER_TRAILING"})
            srv.function(fn, this::putEquity);
        srv.function("DERIVATIVES_PUTORDER", this::putTfex);
        srv.function("STOCK_GETORDERS", r -> getOrders(r, false));
        srv.function("DERIVATIVES_GETORDERS", r -> getOrders(r, true));
        srv.function("STOCK_GETORDER", r -> getOne(r, false));
        srv.function("DERIVATIVES_GETORDER", r -> getOne(r, true));
        srv.function("STOCK_AMENDORDER", r -> amend(r, false));
        srv.function("DERIVATIVES_AMENDORDER", r -> amend(r, true));
        srv.function("STOCK_CANCELORDERS", r -> cancel(r, false));
        srv.function("DERIVATIVES_CANCELORDERS", r -> cancel(r, true));
        srv.function("STOCK_GETORDERDETAIL", r -> {
            JsonArray a = new JsonArray();
            for (State.Deal d : deals(r.field("ordeNo")))
                a.add(Json.object("sTime", State.hms(d.time), "nmrPrice", Json.priceText(d.price, 2), "nmrVol", d.qty));
            return Reply.gatewayOk(Json.object("OrderDetail", a));
        });
        srv.function("DERIVATIVES_GETDEALINFO", r -> {
            JsonArray a = new JsonArray();
            for (State.Deal d : deals(r.field("ordeNo")))
                a.add(Json.object("Time", State.hms(d.time), "Price", st.series.get(d.symbol).priceText(d.price), "Qty", d.qty));
            return Reply.gatewayOk(Json.object("DealInfo", a));
        });
        srv.function("STOCK_GETORDERS_CONDITION", r -> {
            if (r.field("orderNo").isEmpty()) return Reply.gatewayOk(Json.object("OrderDetail", Json.array()));  // a new smart order: nothing to preload
            State.Order o = find(st.account(r), r.field("orderNo"), false);
            if (o == null) return Reply.gatewayError(0, "Order " + r.field("orderNo") + " not found");
            JsonObject d = new JsonObject();
            int count = 0;
            for (String k : CONDITION) d.addProperty(k, o.extra.getOrDefault(k, ""));
            for (int n = 1; n <= 3; n++) {
                State.Instrument ref = st.any(o.extra.getOrDefault("StopSec" + n, ""));
                if (!o.extra.getOrDefault("StopSec" + n, "").isEmpty()) count++;
                d.addProperty("RefValue" + n, ref == null ? "" : ref.priceText(ref.last));
            }
            d.addProperty("Count", count);
            return Reply.gatewayOk(Json.object("OrderDetail", Json.array(d)));
        });
        srv.function("STOCK_GETORDERS_TRAILING", r -> {
            if (r.field("orderNo").isEmpty()) return Reply.gatewayOk("");
            State.Order o = find(st.account(r), r.field("orderNo"), false);
            if (o == null) return Reply.gatewayError(0, "Order " + r.field("orderNo") + " not found");
            JsonObject d = new JsonObject();
            for (String k : TRAILING) d.addProperty(k, o.extra.getOrDefault(k, ""));
            d.addProperty("TrailingStep", "0");
            JsonObject msg = Json.object("OrderDetail", Json.array(d));
            for (String k : TRAILING) msg.addProperty(k, o.extra.getOrDefault(k, ""));
            return Reply.gatewayOk(msg);
        });
    }

    // --- entry ---

    private Reply putEquity(StandInServer.Req r) {
        State.Account a = st.account(r);
        if (a == null || a.isTfex()) return Reply.gatewayError(0, "Invalid account " + r.field("frontAccount"));
        String sec = r.field("sec"), side = r.field("side").toUpperCase(), fn = r.field("fn");
        State.Instrument i = st.equity(sec);
        if (i == null || i.index) return Reply.gatewayError(0, "Symbol " + sec + " not found");
        if (!"BSHC".contains(side) || side.length() != 1) return Reply.gatewayError(0, "Invalid side " + side);
        boolean odd = fn.equals("STOCK_PUTORDER_ODDLOT"), nvdr = sec.toUpperCase().endsWith("-R");
        long vol = (long) Json.typedNumber(r.field("vol"));
        if (vol <= 0) return Reply.gatewayError(0, "Please enter volume");
        if (odd && !i.oddLot) return Reply.gatewayError(0, i.symbol + " is not traded on the odd-lot board");
        if (odd ? vol >= i.lot : vol % i.lot != 0)
            return Reply.gatewayError(0, odd ? "Odd-lot volume must be less than " + i.lot : "Volume must be a multiple of " + i.lot);
        State.Order o = new State.Order();
        Reply err = price(o, i, r.field("price"), !"false".equalsIgnoreCase(r.field("chk")));
        if (err != null) return err;
        double ref = o.market() ? i.last : o.price;
        if ("H".equals(side) && !"1".equals(a.canShort)) return Reply.gatewayError(0, "Short selling is not allowed for this account");
        if (State.buy(side) && vol * ref * (1 + State.COMM * (1 + State.VAT)) > st.available(a))
            return Reply.gatewayError(0, "Insufficient trade limit");
        if ("S".equals(side) && vol > st.sellable(a, i.symbol, nvdr)) return Reply.gatewayError(0, "Insufficient shares to sell");
        if ("C".equals(side)) {
            State.Position p = a.positions.get(i.symbol + "|" + nvdr + "|SHORT");
            if (p == null || p.qty < vol) return Reply.gatewayError(0, "Insufficient short position to cover");
        }
        o.fn = fn;
        o.symbol = i.symbol;
        o.nvdr = nvdr;
        o.side = side;
        o.vol = vol;
        if (fn.equals("STOCK_PUTORDER_CONDITION") || fn.equals("STOCK_PUTORDER_TRAILING")) {
            boolean cond = fn.equals("STOCK_PUTORDER_CONDITION");
            o.special = cond ? "S" : "T";
            o.status = "A";
            for (String k : cond ? CONDITION : TRAILING) o.extra.put(k, r.field(k));
        }
        return place(o, a);
    }

    private Reply putTfex(StandInServer.Req r) {
        State.Account a = st.account(r);
        if (a == null || !a.isTfex()) return Reply.gatewayError(0, "Invalid account " + r.field("frontAccount"));
        State.Instrument i = st.series.get(r.field("series").toUpperCase());
        if (i == null) return Reply.gatewayError(0, "Series " + r.field("series") + " not found");
        long qty = (long) Json.typedNumber(r.field("qty"));
        if (qty <= 0) return Reply.gatewayError(0, "Please enter volume");
        State.Order o = new State.Order();
        Reply err = price(o, i, r.field("price"), !"N".equalsIgnoreCase(r.field("warnFlag")));
        if (err != null) return err;
        if (qty * i.margin > st.available(a)) return Reply.gatewayError(0, "Insufficient excess equity");
        o.tfex = true;
        o.fn = r.field("fn");
        o.symbol = i.symbol;
        o.side = "S".equalsIgnoreCase(r.field("side")) ? "S" : "L";
        o.vol = qty;
        o.extra.put("Validity", r.field("validity").isEmpty() ? "LIMIT" : r.field("validity"));
        o.extra.put("StopSeries", r.field("stopSeries"));
        o.extra.put("StopPrice", r.field("stopPrice"));
        o.extra.put("StopCond", r.field("stopCond"));
        return place(o, a);
    }

    /** Numbers and files a checked new order of the account, then matches it. */
    private Reply place(State.Order o, State.Account a) {
        o.no = st.nextOrderNo();
        o.acct = a;
        o.entry = o.updated = LocalDateTime.now();
        st.orders.add(o);
        match(o);
        return Reply.gatewayOk(String.valueOf(o.no));
    }

    /**
     * Sets the order's price from the text sent; returns the error (status -701 for a warning the
     * user may override), or null.
     */
    private static Reply price(State.Order o, State.Instrument i, String text, boolean warn) {
        String t = text.trim().toUpperCase();
        o.priceText = t;
        if (o.market()) return t.isEmpty() ? Reply.gatewayError(0, "Please enter price") : null;
        o.price = Json.typedNumber(t);
        o.priceText = i.priceText(o.price);
        if (o.price > i.ceiling + 1e-9 || o.price < i.floor - 1e-9)
            return Reply.gatewayError(0, "Price is out of the floor-ceiling range (" + i.priceText(i.floor) + " - " + i.priceText(i.ceiling) + ")");
        if (warn && Math.abs(o.price - i.last) > i.last * 0.10)
            return Reply.gatewayError(-701, "Price is more than 10% away from the last price " + i.priceText(i.last) + ". Do you want to send this order?");
        return null;
    }

    /** Matches an open order in full against the best price, when it crosses. */
    private void match(State.Order o) {
        if (!o.open()) return;
        State.Instrument i = o.tfex ? st.series.get(o.symbol) : st.equity(o.symbol);
        boolean buy = State.buy(o.side);
        double px = buy ? i.bestOffer() : i.bestBid();
        if (!o.market() && (buy ? o.price < px : o.price > px)) {
            String v = o.extra.getOrDefault("Validity", "");
            if (v.equals("FAK") || v.equals("FOK")) o.status = "X";
            return;
        }
        o.traded = o.vol;
        o.avgPrice = px;
        o.status = "M";
        o.updated = LocalDateTime.now();
        State.Deal d = new State.Deal();
        d.acct = o.acct;
        d.orderNo = o.no;
        d.tfex = o.tfex;
        d.nvdr = o.nvdr;
        d.symbol = o.symbol;
        d.side = o.side;
        d.qty = o.vol;
        d.price = px;
        d.time = o.updated;
        st.applyDeal(d);
    }

    // --- status ---

    private JsonObject json(State.Order o) {
        State.Instrument i = o.tfex ? st.series.get(o.symbol) : st.equity(o.symbol);
        String avg = o.traded > 0 ? i.priceText(o.avgPrice) : i.priceText(0);
        if (!o.tfex)
            return Json.object("BrokerOrderId", String.valueOf(o.no), "InstrumentId", o.symbol + "@XBKK", "NVDR", o.nvdr ? 1 : 0,
                    "Side", o.side, "Price", o.priceText, "ExecutedValue", avg, "Volume", o.vol, "Traded", o.traded,
                    "Status", o.status, "sSendDate", State.dateDigits(o.entry.toLocalDate()), "sSendDate2", State.dmy(o.entry.toLocalDate()),
                    "sEntryDate", State.dateDigits(o.entry.toLocalDate()), "sEntryTime", State.hms(o.entry),
                    "sLastUpdTime", State.hms(o.updated), "cSpecialOrderType", o.special);
        return Json.object("OrdNo", String.valueOf(o.no), "Series", o.symbol, "Side", o.side, "Price", o.priceText,
                "AvgMatchedPrice", avg, "Qty", o.vol, "MatchedQty", o.traded, "Status", o.status,
                "ValidityDate", State.dmy(o.entry.toLocalDate()), "Validity", o.extra.get("Validity"),
                "EntryDateTime", o.entry.format(ISO), "LastUpdateDate", State.dmy(o.updated.toLocalDate()),
                "LastUpdateTime", State.hms(o.updated), "StopSeries", o.extra.get("StopSeries"),
                "StopPrice", o.extra.get("StopPrice"), "StopCond", o.extra.get("StopCond"), "ServiceType", "");
    }

    /** Newest first. */
    private List<State.Order> ordersOf(State.Account a, boolean tfex) {
        List<State.Order> l = new ArrayList<>();
        for (State.Order o : st.orders) if (o.acct == a && o.tfex == tfex) l.add(0, o);
        return l;
    }

    private State.Order find(State.Account a, String no, boolean tfex) {
        for (State.Order o : ordersOf(a, tfex)) if (String.valueOf(o.no).equals(no.trim())) return o;
        return null;
    }

    /**
     * With Symbol: open volume per side for that symbol (trade ticket). Equity with ordNo: that
     * order. TFEX with startOrdNo: the orders after it. Otherwise the account's orders.
     */
    private Reply getOrders(StandInServer.Req r, boolean tfex) {
        State.Account a = st.account(r);
        if (a == null) return Reply.gatewayError(0, "Invalid account " + r.field("frontAccount"));
        if (r.has("Symbol")) {
            String sym = State.plain(r.field("Symbol"));
            JsonObject sum = tfex ? Json.object("L", 0L, "S", 0L) : Json.object("B", 0L, "S", 0L, "H", 0L, "C", 0L);
            for (State.Order o : ordersOf(a, tfex))
                if (o.open() && o.symbol.equals(sym))
                    sum.addProperty(o.side, sum.get(o.side).getAsLong() + o.vol - o.traded);
            sum.addProperty("Time", State.hms(LocalDateTime.now()));
            return Reply.gatewayOk(sum);
        }
        List<State.Order> l = ordersOf(a, tfex);
        if (!tfex && !r.field("ordNo").isEmpty()) l.removeIf(o -> !String.valueOf(o.no).equals(r.field("ordNo")));
        if (tfex && !r.field("startOrdNo").isEmpty()) {
            int start = (int) Json.typedNumber(r.field("startOrdNo"));
            l.removeIf(o -> o.no <= start);
            l.sort((x, y) -> x.no - y.no);
        }
        int n = (int) Json.typedNumber(r.field("numRec"));
        JsonArray a2 = new JsonArray();
        for (State.Order o : l) if (n <= 0 || a2.size() < n) a2.add(json(o));
        return Reply.gatewayOk(Json.object("OrderStatus", a2));
    }

    private Reply getOne(StandInServer.Req r, boolean tfex) {
        State.Order o = find(st.account(r), r.field("ordNo"), tfex);
        return o == null ? Reply.gatewayError(0, "Order " + r.field("ordNo") + " not found") : Reply.gatewayOk(Json.object("OrderStatus", Json.array(json(o))));
    }

    private Reply amend(StandInServer.Req r, boolean tfex) {
        State.Order o = find(st.account(r), r.field("original_order"), tfex);
        if (o == null || !o.open()) return Reply.gatewayError(0, "Order " + r.field("original_order") + " cannot be amended");
        State.Instrument i = tfex ? st.series.get(o.symbol) : st.equity(o.symbol);
        long vol = (long) Json.typedNumber(r.field(tfex ? "qty" : "vol"));
        if (vol <= o.traded) return Reply.gatewayError(0, "Volume must be more than the matched volume");
        if (!tfex && !"STOCK_PUTORDER_ODDLOT".equals(o.fn) && vol % i.lot != 0) return Reply.gatewayError(0, "Volume must be a multiple of " + i.lot);
        State.Order n = new State.Order();
        Reply err = price(n, i, r.field("price"), false);
        if (err != null) return err;
        o.vol = vol;
        o.price = n.price;
        o.priceText = n.priceText;
        o.updated = LocalDateTime.now();
        match(o);
        return Reply.gatewayOk(String.valueOf(o.no));
    }

    /** orderList: equity "front:orderNo:sendDate,..."; TFEX "orderNo,...". */
    private Reply cancel(StandInServer.Req r, boolean tfex) {
        State.Account a = st.account(r);
        JsonArray res = new JsonArray();
        for (String item : r.field("orderList").split(",")) {
            if (item.trim().isEmpty()) continue;
            String[] f = item.split(":");
            String no = f.length >= 2 ? f[1] : f[0];
            State.Order o = find(a, no, tfex);
            boolean ok = o != null && (o.open() || "A".equals(o.status));
            if (ok) {
                o.status = "X";
                o.updated = LocalDateTime.now();
            }
            res.add(Json.object("ordNo", no.trim(), "status", ok ? "Y" : "N"));
        }
        return Reply.gatewayOk(res);
    }

    private List<State.Deal> deals(String orderNo) {
        List<State.Deal> l = new ArrayList<>();
        for (State.Deal d : st.deals) if (String.valueOf(d.orderNo).equals(orderNo.trim())) l.add(d);
        return l;
    }
}
