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
 * SBP plans: listed, inserted, updated, suspended, resumed, deleted. A plan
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
        JsonObject seed = Json.childObject(st.seed, "sbp");
        for (JsonElement e : Json.childArray(seed, "plans")) {
            JsonObject o = e.getAsJsonObject();
            Plan p = new Plan();
            p.id = st.nextId();
            p.acct = st.accounts.get(Json.string(o, "front"));
            p.pid = Json.string(o, "iPID");
            p.amount = Json.number(o, "amount");
            p.start = LocalDate.now().minusMonths(2);
            for (JsonElement s : Json.childArray(o, "stocks")) {
                JsonObject x = s.getAsJsonObject();
                p.stocks.add(Json.object("Sec", Json.string(x, "Sec"), "Amt", Json.string(x, "Amt"), "SecID", secId(Json.string(x, "Sec"))));
            }
            plans.add(p);
        }
        srv.path("/api/SBP/GetSBPPlanByAccountService", r -> planList(r, true));
        srv.path("/api/SBP/GetSBPNewRegisPlanService", r -> planList(r, false));
        srv.path("/api/SBP/GetSBPPlanByAccountService_Before", r -> planList(r, false));
        srv.path("/api/SBP/SBPOpenValidate", r -> Reply.successData("", ""));
        srv.path("/api/SBP/GetEDocSetting", r -> {
            State.User u = st.user(r);
            JsonArray ats = new JsonArray();
            for (JsonElement e : Json.childArray(st.seed, "banks")) {
                JsonObject b = e.getAsJsonObject();
                ats.add(Json.object("BankShortName", Json.string(b, "BankShortName"), "DisplayBankAccountNo", Json.string(b, "DisplayBankAccountNo"),
                        "IsMainBank", Json.bool(b, "IsMainBank"), "BankNameThai", Json.string(b, "BankNameThai"),
                        "BankBranchNameThai", Json.string(b, "BankBranchNameThai"), "BankAccountNo", Json.string(b, "BankAccountNo")));
            }
            return Reply.json(Json.array(Json.object("CustCode", u.custCode, "EMail", u.email, "Enabled", "Y", "ATSInfoList", ats)));
        });
        srv.path("/api/SBP/GetSBPStockListService", r -> {
            JsonArray a = new JsonArray();
            List<String> rec = new ArrayList<>();
            for (JsonElement e : Json.childArray(seed, "recommended")) rec.add(e.getAsString());
            for (JsonElement e : Json.childArray(seed, "stocks")) {
                State.Instrument i = st.equity(e.getAsString());
                a.add(Json.object("CompanyNameEN", i.name, "Symbol", i.symbol, "iSecID", secId(i.symbol),
                        "CurrentYearPercentReturn", Json.money(Json.number(i.raw, "return")), "CurrentYearDividendYield", Json.money(Json.number(i.raw, "yield")),
                        "isRecommend", rec.contains(i.symbol)));
            }
            return Reply.successData(a, "");
        });
        srv.path("/api/SBP/GetSBPPackageListService", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : Json.childArray(seed, "packages")) {
                JsonObject p = e.getAsJsonObject();
                a.add(Json.object("iTradingDay", Json.string(p, "iTradingDay"), "iPID", Json.string(p, "iPID"),
                        "sNextTradingDate", dmy(next(Json.integer(p, "iTradingDay"), LocalDate.now()))));
            }
            return Reply.successData(a, "");
        });
        srv.path("/api/SBP/InsertSBPPlan", r -> insert(r, false));
        srv.path("/api/SBP/InsertSBPPlan_before", r -> insert(r, true));
        srv.path("/api/SBP/UpdateSBPPlan", r -> {
            Plan p = plan(r);
            if (p == null) return Reply.successDataError("Plan " + r.field("iAID") + " not found");
            Plan change = new Plan();
            String err = fill(change, r);
            if (err != null) return Reply.successDataError(err);
            change.start = next((int) Json.typedNumber(tradingDay(p.pid)), LocalDate.now());
            p.pending = change;
            return Reply.successData("", "Your change has been requested; it takes effect on " + dmy(change.start));
        });
        srv.path("/api/SBP/DeleteSBPPlan", r -> {
            Plan p = plan(r);
            if (p == null) return Reply.successDataError("Plan " + r.field("iAID") + " not found");
            plans.remove(p);
            return Reply.successData("", "Your plan has been deleted");
        });
        srv.path("/api/SBP/SuspendSBPPlan", r -> {
            Plan p = plan(r);
            if (p == null || !"A".equals(p.status)) return Reply.successDataError("Plan " + r.field("iAID") + " cannot be paused");
            p.status = "I";
            int months = Math.max(1, (int) Json.typedNumber(r.field("iSuspendMonth")));
            int day = (int) Json.typedNumber(tradingDay(p.pid));
            p.resume = months == 99 ? next(day, LocalDate.of(2099, 1, 1)) : next(day, LocalDate.now()).plusMonths(months);
            return Reply.successData("", "Your plan has been paused" + (months == 99 ? "" : "; next investment date " + dmy(p.resume)));
        });
        srv.path("/api/SBP/UnSuspendSBPPlan", r -> {
            Plan p = plan(r);
            if (p == null || !"I".equals(p.status)) return Reply.successDataError("Plan " + r.field("iAID") + " is not paused");
            p.status = "A";
            p.resume = null;
            return Reply.successData("", "Your plan has been resumed");
        });
        srv.path("/api/SBP/CancelSBPPlan", r -> {
            Plan p = plan(r);
            if (p == null || p.pending == null) return Reply.successDataError("Plan " + r.field("iAID") + " has no request");
            p.pending = null;
            return Reply.successData("", "Your request has been cancelled");
        });
    }

    private String secId(String symbol) {
        State.Instrument i = st.equity(symbol);
        return i == null ? "" : Json.string(i.raw, "secId");
    }

    private Plan plan(StandInServer.Req r) {
        for (Plan p : plans) if (String.valueOf(p.id).equals(r.field("iAID"))) return p;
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
        for (JsonElement e : Json.childArray(Json.childObject(st.seed, "sbp"), "packages"))
            if (Json.string(e.getAsJsonObject(), "iPID").equals(pid)) return Json.string(e.getAsJsonObject(), "iTradingDay");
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
        return Reply.successData(list, "");
    }

    private JsonObject json(Plan p) {
        String day = tradingDay(p.pid);
        LocalDate next = p.resume != null ? p.resume : next((int) Json.typedNumber(day), LocalDate.now());
        boolean active = "A".equals(p.status), paused = "I".equals(p.status);
        Plan n = p.pending;
        return Json.object("iAID", String.valueOf(p.id), "sAcctNo", p.acct.account, "sStartDate", dmy(p.start), "sEndDate", "",
                "iPID", p.pid, "sCode", "SBP" + day, "iTradingDay", day, "sEffectiveDate", dmy(p.start),
                "sNextTradingDate", dmy(next), "sDeductDateForNextTradingDate", dmy(next.minusDays(1)),
                "iRID", "1", "iMaxStock", "5", "nmrInvestAmount", Json.money(p.amount), "sStatus", p.status, "sOwnerRequest", n == null ? "" : "Pending",
                "isAllowToUpdate", active && n == null ? "Y" : "N", "isAllowToSuspend", active ? "Y" : "N", "isAllowToClose", p.before ? "N" : "Y",
                "isAllowToUnsuspend", paused ? "Y" : "N", "isAllowToCancel", n != null ? "Y" : "N", "isAllowToApprove", "N", "isAllowToReturn", "N",
                "isAllowToWithdraw", "N", "isAllowToResend", "N", "isAllowToEffective", "N", "iAIPID", String.valueOf(p.id),
                "iPID_New", n == null ? "" : n.pid, "iTradingDay_New", n == null ? "" : day, "iRID_New", n == null ? "" : "1",
                "iMaxStock_New", n == null ? "" : "5", "nmrInvestAmount_New", n == null ? "" : Json.money(n.amount),
                "isHasPending", n == null ? "N" : "Y", "nmrComVAT", Json.money(p.amount * State.COMM * (1 + State.VAT)),
                "nmrComVAT_New", n == null ? "" : Json.money(n.amount * State.COMM * (1 + State.VAT)),
                "sStockList_JSON", Json.text(p.stocks), "sStockPendingList_JSON", n == null ? "" : Json.text(n.stocks));
    }

    private Reply insert(StandInServer.Req r, boolean before) {
        Plan p = new Plan();
        p.before = before;
        if (before) p.status = "W";
        p.acct = st.account(r);
        if (p.acct == null)
            for (State.Account a : st.user(r).accounts) if ("sbp".equalsIgnoreCase(a.custGrp)) p.acct = a;
        if (p.acct == null) return Reply.successDataError("No SBP account");
        String err = fill(p, r);
        if (err != null) return Reply.successDataError(err);
        p.id = st.nextId();
        plans.add(p);
        return Reply.successData("", "Your plan has been added");
    }

    /** iPID, nmrInvestAmount and sJSONStockList [{iSecID, nmrPrice, sSec?}] into the plan. */
    private String fill(Plan p, StandInServer.Req r) {
        String pid = r.field("iPID");
        if (tradingDay(pid).isEmpty()) return "Please choose the investment date";
        JsonArray stocks = new JsonArray();
        double total = 0;
        try {
            for (JsonElement e : Json.parse(r.field("sJSONStockList")).getAsJsonArray()) {
                JsonObject x = e.getAsJsonObject();
                String sec = Json.string(x, "sSec");
                if (sec.isEmpty())
                    for (State.Instrument i : st.equities.values()) if (Json.string(i.raw, "secId").equals(Json.string(x, "iSecID"))) sec = i.symbol;
                double amt = Json.typedNumber(Json.string(x, "nmrPrice"));
                total += amt;
                stocks.add(Json.object("Sec", sec, "Amt", Json.priceText(amt, 0), "SecID", Json.string(x, "iSecID")));
            }
        } catch (Exception e) {
            return "Invalid stock list";
        }
        if (stocks.size() == 0) return "Please choose at least one stock";
        p.pid = pid;
        p.stocks = stocks;
        p.amount = Json.typedNumber(r.field("nmrInvestAmount")) > 0 ? Json.typedNumber(r.field("nmrInvestAmount")) : total;
        return null;
    }
}
