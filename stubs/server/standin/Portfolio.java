// Stand-in for the broker's servers: positions, trade limits, settlement, unofficial confirmations; not the real service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/** Portfolio and account figures, computed from positions, cash and deals. */
final class Portfolio {
    private final State st;

    Portfolio(StandInServer srv) {
        st = srv.state;
        srv.path("/api/Order/TicketGetPosition", this::equityPosition);
        srv.path("/api/OrderDerivative/TicketGetPosition", this::tfexPosition);
        srv.function("DERIVATIVES_GETPORTFOLIO", r -> {
            State.Account a = st.account(r);
            return a == null ? Reply.gatewayError(0, "Invalid account") : Reply.gatewayOk(Json.object("CustomerPosition", tfexRows(a)));
        });
        srv.function("STOCK_GETTRADELIMIT", r -> {
            State.Account a = st.account(r);
            if (a == null) return Reply.gatewayError(0, "Invalid account " + r.field("frontAccount"));
            double av = st.available(a), mv = 0, mr = 0;
            for (State.Position p : a.positions.values()) {
                State.Instrument i = st.equity(p.symbol);
                double v = p.qty * i.last * ("SHORT".equals(p.kind) ? -1 : 1);
                mv += v;
                mr += Math.abs(v) * Json.number(i.raw, "A") / 100;
            }
            double ee = av + mv - mr;
            return Reply.gatewayOk(Json.object("trade", Json.array(Json.object("Cash_CreditBalance", Json.money(av), "Cash_Creditlimit", Json.money(a.creditLimit),
                    "Credit_PP", Json.money(av + a.creditLimit), "Pre_CreditBalance", Json.money(av), "EE", Json.money(av),
                    "Credit_CreditLine", Json.money(a.creditLimit), "Credit_ExcessEquity", Json.money(ee), "Credit_Equity", Json.money(av + mv),
                    "Credit_MR", Json.money(mr), "Credit_Cash", Json.money(av), "Credit_LoanAmount", Json.money(0), "Credit_Call", Json.money(Math.max(0, -ee)),
                    "Credit_Force", Json.money(0), "Pre_Creditlimit", Json.money(a.creditLimit), "Pre_Withdrawal", Json.money(av)))));
        });
        srv.function("DERIVATIVES_GETCUSTINFO", r -> {
            State.Account a = st.account(r);
            if (a == null) return Reply.gatewayError(0, "Invalid account " + r.field("frontAccount"));
            double upl = 0, real = 0, im = 0;
            for (State.TPos t : a.tfex.values()) {
                State.Instrument i = st.series.get(t.series);
                upl += upl(t, i);
                real += t.realized;
                im += (t.lQty + t.sQty) * i.margin;
            }
            double av = st.available(a);
            return Reply.gatewayOk(Json.object("CustomerInfo", Json.array(Json.object("EE", Json.money(av), "OrgCashBal", Json.money(a.cash), "BuyLimit", Json.money(av),
                    "UnrealizedPL", Json.money(upl), "RealizedPL", Json.money(real))), "EqBal", Json.money(a.cash + upl), "FM", Json.money(im), "MM", Json.money(im * 0.7)));
        });
        srv.function("STOCK_GETSETTLEMENT_INFO", this::settlementInfo);
        srv.function("STOCK_GETSETTLEMENT_DETAIL", this::settlementDetail);
        srv.function("STOCK_GETUNCONFIRMATION", this::unconfirmedEquity);
        srv.function("DERIVATIVES_GET_CLEARING_DATE", r -> {
            TreeSet<LocalDate> days = new TreeSet<>();
            days.add(LocalDate.now());
            State.Account acct = st.account(r);
            for (State.Deal d : st.deals) if (d.acct == acct && d.tfex) days.add(d.time.toLocalDate());
            JsonArray a = new JsonArray();
            for (LocalDate d : days.descendingSet()) a.add(Json.object("ClearingDate", State.dmy(d), "sClearingDate", State.dateDigits(d)));
            return Reply.gatewayOk(a);
        });
        srv.function("DERIVATIVES_GET_UNOFFICIALCONFIRM", this::unconfirmedTfex);
    }

    // --- positions ---

    private Reply equityPosition(StandInServer.Req r) {
        State.Account a = st.account(r);
        if (a == null || a.isTfex()) return Reply.statusValueError("Invalid account " + r.field("AccountNumber"));
        if (r.has("Symbol")) {
            // trade ticket: [0] normal, [1] NVDR, [2] short, [3] cover
            String sym = State.plain(r.field("Symbol"));
            JsonArray v = new JsonArray();
            for (String key : new String[]{"|false|LONG", "|true|LONG", "|false|SHORT", "|false|SHORT"}) {
                State.Position p = a.positions.get(sym + key);
                v.add(Json.object("OnHand", p == null ? 0 : p.qty, "AvgPrice", Json.money(p == null ? 0 : p.avg)));
            }
            return Reply.statusValue(Json.object("Value", v, "AccountID", a.front, "Text", ""));
        }
        JsonArray v = new JsonArray();
        for (State.Position p : a.positions.values()) {
            if (p.qty == 0 && p.realized == 0) continue;
            State.Instrument i = st.equity(p.symbol);
            double cost = p.qty * p.avg, mkt = p.qty * i.last;
            double upl = "SHORT".equals(p.kind) ? cost - mkt : mkt - cost;
            v.add(Json.object("InstrumentId", p.symbol, "Position", p.kind, "NVDR", p.nvdr, "OnHand", p.qty,
                    "Sellable", "LONG".equals(p.kind) ? st.sellable(a, p.symbol, p.nvdr) : p.qty,
                    "AvgPrice", Json.money(p.avg), "MKTPrice", Json.money(i.last), "TotalCost", Json.money(cost), "MKTValue", Json.money(mkt),
                    "Unrealized", Json.money(upl), "Realized", Json.money(p.realized)));
        }
        return Reply.statusValue(Json.object("Value", v, "AccountID", a.front, "Text", ""));
    }

    private Reply tfexPosition(StandInServer.Req r) {
        State.Account a = st.account(r);
        if (a == null || !a.isTfex()) return Reply.statusValueError("Invalid account " + r.field("AccountNumber"));
        if (r.has("Symbol")) {
            String sym = r.field("Symbol").toUpperCase();
            State.TPos t = a.tfex.get(sym);
            State.Instrument i = st.series.get(sym);
            long l = t == null ? 0 : t.lQty, s = t == null ? 0 : t.sQty;
            double avg = t == null ? 0 : l > 0 ? t.avgL : t.avgS;
            return Reply.statusValue(Json.object("Value", Json.array(Json.object("LQty", l, "sQty", s, "nmrAvgCost", i == null ? Json.money(avg) : i.priceText(avg))),
                    "AccountID", a.front, "Text", ""));
        }
        return Reply.statusValue(Json.object("Value", Json.object("CustomerPosition", tfexRows(a)), "AccountID", a.front, "Text", ""));
    }

    private JsonArray tfexRows(State.Account a) {
        JsonArray rows = new JsonArray();
        for (State.TPos t : a.tfex.values()) {
            if (t.lQty == 0 && t.sQty == 0 && t.realized == 0) continue;
            State.Instrument i = st.series.get(t.series);
            rows.add(Json.object("sSeries", t.series, "LQty", t.lQty, "sQty", t.sQty, "nmrAvgCost", i.priceText(t.lQty > 0 ? t.avgL : t.avgS),
                    "LastSale", i.priceText(i.last), "iPriQuoteFactor", (long) i.multiplier, "UnrealizedPL", Json.money(upl(t, i)),
                    "RealizedPL", Json.money(t.realized), "FrontAccount", a.front));
        }
        return rows;
    }

    private static double upl(State.TPos t, State.Instrument i) {
        return ((i.last - t.avgL) * t.lQty + (t.avgS - i.last) * t.sQty) * i.multiplier;
    }

    // --- settlement (equity deals, due T+2) ---

    private List<State.Deal> equityDeals(State.Account a) {
        List<State.Deal> l = new ArrayList<>();
        for (State.Deal d : st.deals) if (d.acct == a && !d.tfex) l.add(d);
        return l;
    }

    private Reply settlementInfo(StandInServer.Req r) {
        State.Account a = st.account(r);
        if (a == null) return Reply.gatewayError(0, "Invalid account " + r.field("frontAccount"));
        TreeMap<LocalDate, Double> days = new TreeMap<>();   // trade date -> net cash of its deals
        double bought = 0, sold = 0, fees = 0, net = 0;
        for (State.Deal d : equityDeals(a)) {
            if (State.buy(d.side)) bought += d.value();
            else sold += d.value();
            fees += d.comm + d.vat;
            days.merge(d.time.toLocalDate(), d.cash(), Double::sum);
        }
        JsonArray tx = new JsonArray();
        for (Map.Entry<LocalDate, Double> e : days.entrySet()) {
            LocalDate day = e.getKey();
            double dayNet = e.getValue();
            net += dayNet;
            LocalDate due = State.plusBusinessDays(day, 2);
            tx.add(Json.object("displayedTradeDate", State.dmy(day), "displayedDueDate", State.dmy(due), "dueDate", State.dateDigits(due),
                    "tradeDate", State.dateDigits(day), "settlementTitle", dayNet < 0 ? "Pay" : "Receive", "amount", Json.money(Math.abs(dayNet))));
        }
        return Reply.gatewayOk(Json.object("transaction", tx, "nrmBought", Json.money(bought), "nrmSold", Json.money(sold), "nrmComVat", Json.money(fees),
                "nrmTotalNet", Json.money(net), "displayRequestDate", State.dmy(LocalDate.now())));
    }

    private Reply settlementDetail(StandInServer.Req r) {
        State.Account a = st.account(r);
        if (a == null) return Reply.gatewayError(0, "Invalid account " + r.field("frontAccount"));
        LocalDate day = State.date(r.field("sdate"));
        JsonObject msg = new JsonObject();
        double net = 0;
        for (String[] side : new String[][]{{"BU", "B"}, {"SE", "S"}, {"SH", "H"}, {"BH", "C"}}) {
            JsonArray tx = new JsonArray();
            double com = 0, vat = 0, amount = 0;
            for (State.Deal d : equityDeals(a)) {
                if (!d.side.equals(side[1]) || !d.time.toLocalDate().equals(day)) continue;
                tx.add(Json.object("sSymbol", d.symbol + (d.nvdr ? "-R" : ""), "iQty", d.qty, "nrmPrice", Json.money(d.price),
                        "nrmCom", Json.money(d.comm), "nrmVat", Json.money(d.vat), "nrmAmount", Json.money(d.net())));
                com += d.comm;
                vat += d.vat;
                amount += d.net();
                net += d.cash();
            }
            msg.add(side[0], Json.object("transactions", tx, "totalCom", Json.money(com), "totalVat", Json.money(vat), "totalAmount", Json.money(amount)));
        }
        msg.addProperty("netAmount", Json.money(net));
        return Reply.gatewayOk(msg);
    }

    // --- unofficial confirmations (today's deals) ---

    private Reply unconfirmedEquity(StandInServer.Req r) {
        State.Account a = st.account(r);
        if (a == null) return Reply.gatewayError(0, "Invalid account " + r.field("frontAccount"));
        JsonArray reports = new JsonArray();
        double comm = 0, vat = 0, net = 0;
        for (State.Deal d : equityDeals(a)) {
            if (!d.time.toLocalDate().equals(LocalDate.now())) continue;
            reports.add(Json.object("InternalOrderId", String.valueOf(d.orderNo), "Way", State.buy(d.side) ? "B" : "S", "StockId", d.symbol,
                    "Channel", "Internet", "Price", Json.money(d.price), "Quantity", d.qty, "CommissionFee", Json.money(d.comm),
                    "Vat", Json.money(d.vat), "NetAmount", Json.money(d.net())));
            comm += d.comm;
            vat += d.vat;
            net += d.cash();
        }
        return Reply.gatewayOk(Json.object("Unconfirmation", Json.object("Total", Json.array(Json.object("totalComm", Json.money(comm), "totalVat", Json.money(vat),
                "totalNetAmount", Json.money(net))), "ExecutionReports", reports)));
    }

    private Reply unconfirmedTfex(StandInServer.Req r) {
        State.Account a = st.account(r);
        LocalDate day = State.date(r.field("sClearingDate"));
        JsonArray orders = new JsonArray();
        double comm = 0, vat = 0, realized = 0;
        for (State.Deal d : st.deals) {
            if (d.acct != a || !d.tfex || !d.time.toLocalDate().equals(day)) continue;
            State.Instrument i = st.series.get(d.symbol);
            orders.add(Json.object("Series", d.symbol, "Side", "L".equals(d.side) ? "B" : "S", "DealQty", d.qty, "DealPrice", i.priceText(d.price), "AvgMatchPrice", i.priceText(d.price)));
            comm += d.comm;
            vat += d.vat;
            realized += d.realized;
        }
        return Reply.gatewayOk(Json.object("LOrderConfirm", orders, "LPositionConfirm", Json.array(),
                "LCommission", Json.array(Json.object("Category", "Futures", "Commission", Json.money(comm), "Vat", Json.money(vat))),
                "LCustInfo", Json.array(Json.object("ComVAT", Json.money(comm + vat), "TotalRealizedPL", Json.money(realized)))));
    }
}
