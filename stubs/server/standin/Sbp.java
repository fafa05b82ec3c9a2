// Stand-in for the broker's servers: stock-building plan (SBP) service; not the real service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * SBP plans (protocol.md §2.11): listed, inserted, updated, suspended, resumed, deleted. A plan
 * added with the online registration (InsertSBPPlan_before) is "W" (opening) and listed only by the
 * registration calls. An update is a pending request until the next trading date; CancelSBPPlan
 * drops it. Dates are dd-MM-yyyy, as the app parses them; a plan paused with no limit resumes in 2099.
 */
final class Sbp {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private final State st;
    private final List<Plan> plans = new ArrayList<>();

    private static final class Plan {
        int id;
        State.Account acct;
        String pid;
        double amount;
        JsonArray stocks = new JsonArray();   // [{Sec, Amt, SecID}]
        String status = "A";
        LocalDate start = LocalDate.now(), resume;
        boolean before;
        Plan pending;                         // requested change: pid, amount, stocks; start = effective date
    }

    Sbp(StandInServer srv) {
        st = srv.state;
        JsonObject seed = J.obj(st.seed, "sbp");
        for (JsonElement e : J.arr(seed, "plans")) {
            JsonObject o = e.getAsJsonObject();
            Plan p = new Plan();
            p.id = st.nextId();
            p.acct = st.accounts.get(J.s(o, "front"));
            p.pid = J.s(o, "iPID");
            p.amount = J.d(o, "amount");
            p.start = LocalDate.now().minusMonths(2);
            for (JsonElement s : J.arr(o, "stocks")) {
                JsonObject x = s.getAsJsonObject();
                p.stocks.add(J.o("Sec", J.s(x, "Sec"), "Amt", J.s(x, "Amt"), "SecID", secId(J.s(x, "Sec"))));
            }
            plans.add(p);
        }
        srv.path("/api/SBP/GetSBPPlanByAccountService", r -> planList(r, true));
        srv.path("/api/SBP/GetSBPNewRegisPlanService", r -> planList(r, false));
        srv.path("/api/SBP/GetSBPPlanByAccountService_Before", r -> planList(r, false));
        srv.path("/api/SBP/SBPOpenValidate", r -> Reply.z2("", ""));
        srv.path("/api/SBP/GetEDocSetting", r -> {
            State.User u = st.user(r);
            JsonArray ats = new JsonArray();
            for (JsonElement e : J.arr(st.seed, "banks")) {
                JsonObject b = e.getAsJsonObject();
                ats.add(J.o("BankShortName", J.s(b, "BankShortName"), "DisplayBankAccountNo", J.s(b, "DisplayBankAccountNo"),
                        "IsMainBank", J.b(b, "IsMainBank"), "BankNameThai", J.s(b, "BankNameThai"),
                        "BankBranchNameThai", J.s(b, "BankBranchNameThai"), "BankAccountNo", J.s(b, "BankAccountNo")));
            }
            return Reply.json(J.a(J.o("CustCode", u.custCode, "EMail", u.email, "Enabled", "Y", "ATSInfoList", ats)));
        });
        srv.path("/api/SBP/GetSBPStockListService", r -> {
            JsonArray a = new JsonArray();
            List<String> rec = new ArrayList<>();
            for (JsonElement e : J.arr(seed, "recommended")) rec.add(e.getAsString());
            for (JsonElement e : J.arr(seed, "stocks")) {
                State.Instrument i = st.equity(e.getAsString());
                a.add(J.o("CompanyNameEN", i.name, "Symbol", i.symbol, "iSecID", secId(i.symbol),
                        "CurrentYearPercentReturn", J.m(J.d(i.raw, "return")), "CurrentYearDividendYield", J.m(J.d(i.raw, "yield")),
                        "isRecommend", rec.contains(i.symbol)));
            }
            return Reply.z2(a, "");
        });
        srv.path("/api/SBP/GetSBPPackageListService", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : J.arr(seed, "packages")) {
                JsonObject p = e.getAsJsonObject();
                a.add(J.o("iTradingDay", J.s(p, "iTradingDay"), "iPID", J.s(p, "iPID"),
                        "sNextTradingDate", dmy(next(J.i(p, "iTradingDay"), LocalDate.now()))));
            }
            return Reply.z2(a, "");
        });
        srv.path("/api/SBP/InsertSBPPlan", r -> insert(r, false));
        srv.path("/api/SBP/InsertSBPPlan_before", r -> insert(r, true));
        srv.path("/api/SBP/UpdateSBPPlan", r -> {
            Plan p = plan(r);
            if (p == null) return Reply.z2Err("Plan " + r.p("iAID") + " not found");
            Plan change = new Plan();
            String err = fill(change, r);
            if (err != null) return Reply.z2Err(err);
            change.start = next((int) J.num(tradingDay(p.pid)), LocalDate.now());
            p.pending = change;
            return Reply.z2("", "Your change has been requested; it takes effect on " + dmy(change.start));
        });
        srv.path("/api/SBP/DeleteSBPPlan", r -> {
            Plan p = plan(r);
            if (p == null) return Reply.z2Err("Plan " + r.p("iAID") + " not found");
            plans.remove(p);
            return Reply.z2("", "Your plan has been deleted");
        });
        srv.path("/api/SBP/SuspendSBPPlan", r -> {
            Plan p = plan(r);
            if (p == null || !"A".equals(p.status)) return Reply.z2Err("Plan " + r.p("iAID") + " cannot be paused");
            p.status = "I";
            int months = Math.max(1, (int) J.num(r.p("iSuspendMonth")));
            int day = (int) J.num(tradingDay(p.pid));
            p.resume = months == 99 ? next(day, LocalDate.of(2099, 1, 1)) : next(day, LocalDate.now()).plusMonths(months);
            return Reply.z2("", "Your plan has been paused" + (months == 99 ? "" : "; next investment date " + dmy(p.resume)));
        });
        srv.path("/api/SBP/UnSuspendSBPPlan", r -> {
            Plan p = plan(r);
            if (p == null || !"I".equals(p.status)) return Reply.z2Err("Plan " + r.p("iAID") + " is not paused");
            p.status = "A";
            p.resume = null;
            return Reply.z2("", "Your plan has been resumed");
        });
        srv.path("/api/SBP/CancelSBPPlan", r -> {
            Plan p = plan(r);
            if (p == null || p.pending == null) return Reply.z2Err("Plan " + r.p("iAID") + " has no request");
            p.pending = null;
            return Reply.z2("", "Your request has been cancelled");
        });
    }

    private String secId(String symbol) {
        State.Instrument i = st.equity(symbol);
        return i == null ? "" : J.s(i.raw, "secId");
    }

    private Plan plan(StandInServer.Req r) {
        for (Plan p : plans) if (String.valueOf(p.id).equals(r.p("iAID"))) return p;
        return null;
    }

    /** Next date with that day of month, after the given date. */
    private static LocalDate next(int day, LocalDate after) {
        LocalDate d = after.withDayOfMonth(Math.min(day, after.lengthOfMonth()));
        if (!d.isAfter(after)) {
            LocalDate m = after.plusMonths(1);
            d = m.withDayOfMonth(Math.min(day, m.lengthOfMonth()));
        }
        return d;
    }

    private String tradingDay(String pid) {
        for (JsonElement e : J.arr(J.obj(st.seed, "sbp"), "packages"))
            if (J.s(e.getAsJsonObject(), "iPID").equals(pid)) return J.s(e.getAsJsonObject(), "iTradingDay");
        return "";
    }

    private static String dmy(LocalDate d) {
        return d.format(DMY);
    }

    /** byAccount: the plans of the Account sent; otherwise the customer's plans from the online registration. */
    private Reply planList(StandInServer.Req r, boolean byAccount) {
        State.Account a = st.account(r);
        State.User u = st.user(r);
        JsonArray list = new JsonArray();
        for (Plan p : plans) {
            if (p.pending != null && !LocalDate.now().isBefore(p.pending.start)) {
                p.pid = p.pending.pid;
                p.amount = p.pending.amount;
                p.stocks = p.pending.stocks;
                p.pending = null;
            }
            if (byAccount ? p.acct == a && !p.before : p.acct.user == u && p.before) list.add(json(p));
        }
        return Reply.z2(list, "");
    }

    private JsonObject json(Plan p) {
        String day = tradingDay(p.pid);
        LocalDate next = p.resume != null ? p.resume : next((int) J.num(day), LocalDate.now());
        boolean active = "A".equals(p.status), paused = "I".equals(p.status);
        Plan n = p.pending;
        return J.o("iAID", String.valueOf(p.id), "sAcctNo", p.acct.account, "sStartDate", dmy(p.start), "sEndDate", "",
                "iPID", p.pid, "sCode", "SBP" + day, "iTradingDay", day, "sEffectiveDate", dmy(p.start),
                "sNextTradingDate", dmy(next), "sDeductDateForNextTradingDate", dmy(next.minusDays(1)),
                "iRID", "1", "iMaxStock", "5", "nmrInvestAmount", J.m(p.amount), "sStatus", p.status, "sOwnerRequest", n == null ? "" : "Pending",
                "isAllowToUpdate", active && n == null ? "Y" : "N", "isAllowToSuspend", active ? "Y" : "N", "isAllowToClose", p.before ? "N" : "Y",
                "isAllowToUnsuspend", paused ? "Y" : "N", "isAllowToCancel", n != null ? "Y" : "N", "isAllowToApprove", "N", "isAllowToReturn", "N",
                "isAllowToWithdraw", "N", "isAllowToResend", "N", "isAllowToEffective", "N", "iAIPID", String.valueOf(p.id),
                "iPID_New", n == null ? "" : n.pid, "iTradingDay_New", n == null ? "" : day, "iRID_New", n == null ? "" : "1",
                "iMaxStock_New", n == null ? "" : "5", "nmrInvestAmount_New", n == null ? "" : J.m(n.amount),
                "isHasPending", n == null ? "N" : "Y", "nmrComVAT", J.m(p.amount * State.COMM * (1 + State.VAT)),
                "nmrComVAT_New", n == null ? "" : J.m(n.amount * State.COMM * (1 + State.VAT)),
                "sStockList_JSON", J.str(p.stocks), "sStockPendingList_JSON", n == null ? "" : J.str(n.stocks));
    }

    private Reply insert(StandInServer.Req r, boolean before) {
        Plan p = new Plan();
        p.before = before;
        if (before) p.status = "W";
        p.acct = st.account(r);
        if (p.acct == null)
            for (State.Account a : st.user(r).accounts) if ("sbp".equalsIgnoreCase(a.custGrp)) p.acct = a;
        if (p.acct == null) return Reply.z2Err("No SBP account");
        String err = fill(p, r);
        if (err != null) return Reply.z2Err(err);
        p.id = st.nextId();
        plans.add(p);
        return Reply.z2("", "Your plan has been added");
    }

    /** iPID, nmrInvestAmount and sJSONStockList [{iSecID, nmrPrice, sSec?}] into the plan. */
    private String fill(Plan p, StandInServer.Req r) {
        String pid = r.p("iPID");
        if (tradingDay(pid).isEmpty()) return "Please choose the investment date";
        JsonArray stocks = new JsonArray();
        double total = 0;
        try {
            for (JsonElement e : J.parse(r.p("sJSONStockList")).getAsJsonArray()) {
                JsonObject x = e.getAsJsonObject();
                String sec = J.s(x, "sSec");
                if (sec.isEmpty())
                    for (State.Instrument i : st.equities.values()) if (J.s(i.raw, "secId").equals(J.s(x, "iSecID"))) sec = i.symbol;
                double amt = J.num(J.s(x, "nmrPrice"));
                total += amt;
                stocks.add(J.o("Sec", sec, "Amt", J.px(amt, 0), "SecID", J.s(x, "iSecID")));
            }
        } catch (Exception e) {
            return "Invalid stock list";
        }
        if (stocks.size() == 0) return "Please choose at least one stock";
        p.pid = pid;
        p.stocks = stocks;
        p.amount = J.num(r.p("nmrInvestAmount")) > 0 ? J.num(r.p("nmrInvestAmount")) : total;
        return null;
    }
}
