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

/** Portfolio and account figures (protocol.md §2.6, §2.7), computed from positions, cash and deals. */
final class Portfolio {
    private final State st;

    Portfolio(StandInServer srv) {
        st = srv.state;
        srv.path("/api/Order/TicketGetPosition", this::equityPosition);
        srv.path("/api/OrderDerivative/TicketGetPosition", this::tfexPosition);
        srv.fn("DERIVATIVES_GETPORTFOLIO", r -> {
            State.Account a = st.account(r);
            return a == null ? Reply.gErr(0, "Invalid account") : Reply.gOk(J.o("CustomerPosition", tfexRows(a)));
        });
        srv.fn("STOCK_GETTRADELIMIT", r -> {
            State.Account a = st.account(r);
            if (a == null) return Reply.gErr(0, "Invalid account " + r.p("frontAccount"));
            double av = st.available(a), mv = 0, mr = 0;
            for (State.Position p : a.positions.values()) {
                State.Instrument i = st.equity(p.symbol);
                double v = p.qty * i.last * ("SHORT".equals(p.kind) ? -1 : 1);
                mv += v;
                mr += Math.abs(v) * J.d(i.raw, "A") / 100;
            }
            double ee = av + mv - mr;
            return Reply.gOk(J.o("trade", J.a(J.o("Cash_CreditBalance", J.m(av), "Cash_Creditlimit", J.m(a.creditLimit),
                    "Credit_PP", J.m(av + a.creditLimit), "Pre_CreditBalance", J.m(av), "EE", J.m(av),
                    "Credit_CreditLine", J.m(a.creditLimit), "Credit_ExcessEquity", J.m(ee), "Credit_Equity", J.m(av + mv),
                    "Credit_MR", J.m(mr), "Credit_Cash", J.m(av), "Credit_LoanAmount", J.m(0), "Credit_Call", J.m(Math.max(0, -ee)),
                    "Credit_Force", J.m(0), "Pre_Creditlimit", J.m(a.creditLimit), "Pre_Withdrawal", J.m(av)))));
        });
        srv.fn("DERIVATIVES_GETCUSTINFO", r -> {
            State.Account a = st.account(r);
            if (a == null) return Reply.gErr(0, "Invalid account " + r.p("frontAccount"));
            double upl = 0, real = 0, im = 0;
            for (State.TPos t : a.tfex.values()) {
                State.Instrument i = st.series.get(t.series);
                upl += upl(t, i);
                real += t.realized;
                im += (t.lQty + t.sQty) * i.margin;
            }
            double av = st.available(a);
            return Reply.gOk(J.o("CustomerInfo", J.a(J.o("EE", J.m(av), "OrgCashBal", J.m(a.cash), "BuyLimit", J.m(av),
                    "UnrealizedPL", J.m(upl), "RealizedPL", J.m(real))), "EqBal", J.m(a.cash + upl), "FM", J.m(im), "MM", J.m(im * 0.7)));
        });
        srv.fn("STOCK_GETSETTLEMENT_INFO", this::settlementInfo);
        srv.fn("STOCK_GETSETTLEMENT_DETAIL", this::settlementDetail);
        srv.fn("STOCK_GETUNCONFIRMATION", this::unconfirmedEquity);
        srv.fn("DERIVATIVES_GET_CLEARING_DATE", r -> {
            TreeSet<LocalDate> days = new TreeSet<>();
            days.add(LocalDate.now());
            State.Account acct = st.account(r);
            for (State.Deal d : st.deals) if (d.acct == acct && d.tfex) days.add(d.time.toLocalDate());
            JsonArray a = new JsonArray();
            for (LocalDate d : days.descendingSet()) a.add(J.o("ClearingDate", State.dmy(d), "sClearingDate", State.d8(d)));
            return Reply.gOk(a);
        });
        srv.fn("DERIVATIVES_GET_UNOFFICIALCONFIRM", this::unconfirmedTfex);
    }

    // --- positions ---

    private Reply equityPosition(StandInServer.Req r) {
        State.Account a = st.account(r);
        if (a == null || a.isTfex()) return Reply.z1Err("Invalid account " + r.p("AccountNumber"));
        if (r.has("Symbol")) {
            // trade ticket: [0] normal, [1] NVDR, [2] short, [3] cover
            String sym = State.plain(r.p("Symbol"));
            JsonArray v = new JsonArray();
            for (String key : new String[]{"|false|LONG", "|true|LONG", "|false|SHORT", "|false|SHORT"}) {
                State.Position p = a.positions.get(sym + key);
                v.add(J.o("OnHand", p == null ? 0 : p.qty, "AvgPrice", J.m(p == null ? 0 : p.avg)));
            }
            return Reply.z1(J.o("Value", v, "AccountID", a.front, "Text", ""));
        }
        JsonArray v = new JsonArray();
        for (State.Position p : a.positions.values()) {
            if (p.qty == 0 && p.realized == 0) continue;
            State.Instrument i = st.equity(p.symbol);
            double cost = p.qty * p.avg, mkt = p.qty * i.last;
            double upl = "SHORT".equals(p.kind) ? cost - mkt : mkt - cost;
            v.add(J.o("InstrumentId", p.symbol, "Position", p.kind, "NVDR", p.nvdr, "OnHand", p.qty,
                    "Sellable", "LONG".equals(p.kind) ? st.sellable(a, p.symbol, p.nvdr) : p.qty,
                    "AvgPrice", J.m(p.avg), "MKTPrice", J.m(i.last), "TotalCost", J.m(cost), "MKTValue", J.m(mkt),
                    "Unrealized", J.m(upl), "Realized", J.m(p.realized)));
        }
        return Reply.z1(J.o("Value", v, "AccountID", a.front, "Text", ""));
    }

    private Reply tfexPosition(StandInServer.Req r) {
        State.Account a = st.account(r);
        if (a == null || !a.isTfex()) return Reply.z1Err("Invalid account " + r.p("AccountNumber"));
        if (r.has("Symbol")) {
            String sym = r.p("Symbol").toUpperCase();
            State.TPos t = a.tfex.get(sym);
            State.Instrument i = st.series.get(sym);
            long l = t == null ? 0 : t.lQty, s = t == null ? 0 : t.sQty;
            double avg = t == null ? 0 : l > 0 ? t.avgL : t.avgS;
            return Reply.z1(J.o("Value", J.a(J.o("LQty", l, "sQty", s, "nmrAvgCost", i == null ? J.m(avg) : i.px(avg))),
                    "AccountID", a.front, "Text", ""));
        }
        return Reply.z1(J.o("Value", J.o("CustomerPosition", tfexRows(a)), "AccountID", a.front, "Text", ""));
    }

    private JsonArray tfexRows(State.Account a) {
        JsonArray rows = new JsonArray();
        for (State.TPos t : a.tfex.values()) {
            if (t.lQty == 0 && t.sQty == 0 && t.realized == 0) continue;
            State.Instrument i = st.series.get(t.series);
            rows.add(J.o("sSeries", t.series, "LQty", t.lQty, "sQty", t.sQty, "nmrAvgCost", i.px(t.lQty > 0 ? t.avgL : t.avgS),
                    "LastSale", i.px(i.last), "iPriQuoteFactor", (long) i.multiplier, "UnrealizedPL", J.m(upl(t, i)),
                    "RealizedPL", J.m(t.realized), "FrontAccount", a.front));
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
        if (a == null) return Reply.gErr(0, "Invalid account " + r.p("frontAccount"));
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
            tx.add(J.o("displayedTradeDate", State.dmy(day), "displayedDueDate", State.dmy(due), "dueDate", State.d8(due),
                    "tradeDate", State.d8(day), "settlementTitle", dayNet < 0 ? "Pay" : "Receive", "amount", J.m(Math.abs(dayNet))));
        }
        return Reply.gOk(J.o("transaction", tx, "nrmBought", J.m(bought), "nrmSold", J.m(sold), "nrmComVat", J.m(fees),
                "nrmTotalNet", J.m(net), "displayRequestDate", State.dmy(LocalDate.now())));
    }

    private Reply settlementDetail(StandInServer.Req r) {
        State.Account a = st.account(r);
        LocalDate day = State.date(r.p("sdate"));
        JsonObject msg = new JsonObject();
        double net = 0;
        for (String[] side : new String[][]{{"BU", "B"}, {"SE", "S"}, {"SH", "H"}, {"BH", "C"}}) {
            JsonArray tx = new JsonArray();
            double com = 0, vat = 0, amount = 0;
            for (State.Deal d : equityDeals(a)) {
                if (!d.side.equals(side[1]) || !d.time.toLocalDate().equals(day)) continue;
                tx.add(J.o("sSymbol", d.symbol + (d.nvdr ? "-R" : ""), "iQty", d.qty, "nrmPrice", J.m(d.price),
                        "nrmCom", J.m(d.comm), "nrmVat", J.m(d.vat), "nrmAmount", J.m(d.net())));
                com += d.comm;
                vat += d.vat;
                amount += d.net();
                net += d.cash();
            }
            msg.add(side[0], J.o("transactions", tx, "totalCom", J.m(com), "totalVat", J.m(vat), "totalAmount", J.m(amount)));
        }
        msg.addProperty("netAmount", J.m(net));
        return Reply.gOk(msg);
    }

    // --- unofficial confirmations (today's deals) ---

    private Reply unconfirmedEquity(StandInServer.Req r) {
        State.Account a = st.account(r);
        if (a == null) return Reply.gErr(0, "Invalid account " + r.p("frontAccount"));
        JsonArray reports = new JsonArray();
        double comm = 0, vat = 0, net = 0;
        for (State.Deal d : equityDeals(a)) {
            if (!d.time.toLocalDate().equals(LocalDate.now())) continue;
            reports.add(J.o("InternalOrderId", String.valueOf(d.orderNo), "Way", State.buy(d.side) ? "B" : "S", "StockId", d.symbol,
                    "Channel", "Internet", "Price", J.m(d.price), "Quantity", d.qty, "CommissionFee", J.m(d.comm),
                    "Vat", J.m(d.vat), "NetAmount", J.m(d.net())));
            comm += d.comm;
            vat += d.vat;
            net += d.cash();
        }
        return Reply.gOk(J.o("Unconfirmation", J.o("Total", J.a(J.o("totalComm", J.m(comm), "totalVat", J.m(vat),
                "totalNetAmount", J.m(net))), "ExecutionReports", reports)));
    }

    private Reply unconfirmedTfex(StandInServer.Req r) {
        State.Account a = st.account(r);
        LocalDate day = State.date(r.p("sClearingDate"));
        JsonArray orders = new JsonArray();
        double comm = 0, vat = 0, realized = 0;
        for (State.Deal d : st.deals) {
            if (d.acct != a || !d.tfex || !d.time.toLocalDate().equals(day)) continue;
            State.Instrument i = st.series.get(d.symbol);
            orders.add(J.o("Series", d.symbol, "Side", "L".equals(d.side) ? "B" : "S", "DealQty", d.qty, "DealPrice", i.px(d.price), "AvgMatchPrice", i.px(d.price)));
            comm += d.comm;
            vat += d.vat;
            realized += d.realized;
        }
        return Reply.gOk(J.o("LOrderConfirm", orders, "LPositionConfirm", J.a(),
                "LCommission", J.a(J.o("Category", "Futures", "Commission", J.m(comm), "Vat", J.m(vat))),
                "LCustInfo", J.a(J.o("ComVAT", J.m(comm + vat), "TotalRealizedPL", J.m(realized)))));
    }
}
