// Stand-in for the broker's servers: money management (banks, withdraw, transfer, deduction, security transfer, histories); not the real service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Money management. Each request moves the account's cash or shares and adds a history row. */
final class Money {
    private final State st;
    private final List<Row> deposits = new ArrayList<>(), withdrawals = new ArrayList<>(), transfers = new ArrayList<>(),
            deductions = new ArrayList<>(), securityTransfers = new ArrayList<>();

    /** A history row and the account (front account, or customer code) it belongs to. */
    private static final class Row {
        final String key;
        final JsonObject row;

        Row(String key, JsonObject row) {
            this.key = key;
            this.row = row;
        }
    }

    Money(StandInServer srv) {
        st = srv.state;
        for (JsonElement e : Json.childArray(st.seed, "deposits")) {
            JsonObject o = e.getAsJsonObject();
            State.Account a = st.accounts.get(Json.string(o, "front"));
            LocalDate d = LocalDate.now().minusDays(Json.integer(o, "daysAgo"));
            boolean cheque = "CHEQUE".equalsIgnoreCase(Json.string(o, "depby"));
            deposits.add(new Row(a.front, Json.object("id", String.valueOf(st.nextId()), "deposit_date", State.dmy(d), "acct_type", a.typeName,
                    "cashamount", Json.money(cheque ? 0 : Json.number(o, "amount")), "chequeamount", Json.money(cheque ? Json.number(o, "amount") : 0),
                    "depby", Json.string(o, "depby"), "lastupdate", State.dmy(d) + " 10:00:00", "status", Json.string(o, "status"))));
        }
        srv.function("MM_GETBANKACCOUNTTYPER", r -> banks(r, "R"));
        srv.function("MM_GETBANKACCOUNTTYPEP", r -> banks(r, "P"));
        srv.function("MM_GETBANKACCOUNT", r -> banks(r, ""));
        srv.function("MM_GETCURRENCY", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement c : Json.childArray(st.seed, "currencies")) a.add(Json.object("value", c.getAsString()));
            return Reply.gatewayOk(a);
        });
        srv.function("MM_WITHDRAW_MULTIBANK", this::withdraw);
        srv.function("MM_DEDUCT_MULTIBANK", this::deduct);
        srv.function("MM_TRANSFER_MULTIBANK", this::transfer);
        srv.function("MM_GETTRANSFER_ACCOUNT", r -> {
            JsonArray items = new JsonArray();
            State.User u = st.user(r);
            for (State.Account a : u.accounts)
                if (!a.isTfex())
                    items.add(Json.object("sAcctTypeFullName", a.fullName(), "CustCode", u.custCode, "sFrontAccount", a.front,
                            "sAcctTypeName", a.typeName, "LoginName", u.login));
            return Reply.gatewayOk(Json.object("EffectiveDate", State.dmy(LocalDate.now()), "Items", items));
        });
        srv.function("MM_GETTRANSFER_ABLE", r -> {
            State.Account a = st.account(r);
            if (a == null) return Reply.gatewayError(0, "Invalid account " + r.field("frontAccount"));
            JsonArray t = new JsonArray();
            for (State.Position p : a.positions.values()) {
                if (!"LONG".equals(p.kind) || p.qty <= 0) continue;
                long today = 0;
                for (State.Deal d : st.deals)
                    if (d.acct == a && d.symbol.equals(p.symbol) && "B".equals(d.side) && d.time.toLocalDate().equals(LocalDate.now()))
                        today += d.qty;
                t.add(Json.object("sSec", p.symbol, "sSecFmt2", p.symbol + (p.nvdr ? "-R" : ""), "sType", p.nvdr ? "R" : "",
                        "iTrustNo", p.nvdr ? "2" : "0", "OnHand", p.qty, "BoughtToday", today, "BoughtPreviousDay", 0,
                        "Transferrable", Math.max(0, st.sellable(a, p.symbol, p.nvdr) - today)));
            }
            return Reply.gatewayOk(Json.object("t", t));
        });
        srv.function("MM_SETTRANSFER", this::securityTransfer);
        srv.function("MM_GETDEPOSITHISTORY", r -> history(deposits, r.field("frontAccount"), "Deposit"));
        srv.function("MM_GETWITHDRAWHISTORY", r -> history(withdrawals, r.field("frontAccount"), "Withdraw"));
        srv.function("MM_GETTRANSFERHISTORY", r -> history(transfers, r.field("frontAccount"), "Transfer"));
        srv.function("MM_GETDEDUCTHISTORY", r -> history(deductions, r.field("frontAccount"), "Deduct"));
        srv.function("MM_GETTRANSFER_HISTORY", r -> history(securityTransfers, st.user(r).custCode, "t"));
    }

    private Reply history(List<Row> rows, String key, String name) {
        JsonArray a = new JsonArray();
        for (Row row : rows) if (row.key.equals(key)) a.add(row.row);
        return Reply.gatewayOk(Json.object(name, a));
    }

    private Reply banks(StandInServer.Req r, String rpType) {
        State.Account a = st.account(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : Json.childArray(st.seed, "banks")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            String front = Json.string(b, "front");
            if (a == null || !(front.equals("*") || front.equals(a.front))) continue;
            b.remove("front");
            b.addProperty("AccountNo", a.front);
            if (!rpType.isEmpty()) b.addProperty("RPType", rpType);
            list.add(b);
        }
        return Reply.gatewayOk(list);
    }

    private static String now() {
        LocalDateTime t = LocalDateTime.now();
        return State.dmy(t.toLocalDate()) + " " + State.hms(t);
    }

    /** Checks the amount against the account's available cash; returns an error text or null. */
    private String check(State.Account a, double amount) {
        if (a == null) return "Invalid account";
        if (amount <= 0) return "Please enter amount";
        if (amount > st.available(a)) return "Amount exceeds the available balance " + Json.money(st.available(a));
        return null;
    }

    private Reply withdraw(StandInServer.Req r) {
        State.Account a = st.account(r);
        double amount = Json.typedNumber(r.field("withdrawAmount"));
        String err = check(a, amount);
        if (err != null) return Reply.gatewayError(0, err);
        a.cash -= amount;
        String id = String.valueOf(st.nextId());
        String cur = r.field("currency").isEmpty() ? "THB" : r.field("currency");
        withdrawals.add(0, new Row(a.front, Json.object("id", id, "withdraw_date", State.dmy(LocalDate.now()), "accttype", a.typeName,
                "withdraw_amount", Json.money(amount), "rec", (r.field("receiptBank") + " " + r.field("bankAccountNo")).trim(), "sCurrency", cur,
                "lastupdate", now(), "status", "Completed")));
        return Reply.gatewayOk("Withdrawal request no. " + id + " of " + Json.money(amount) + " " + cur + " has been received.");
    }

    /** subother says which form sent it, from the form's own fields. acctType A: paid from the bank (ATS), cash stays. */
    private Reply deduct(StandInServer.Req r) {
        State.Account a = st.account(r);
        double amount = Json.typedNumber(r.field("osAmount"));
        boolean bank = "A".equals(r.field("acctType"));
        String err = check(a, bank ? 0.01 : amount);
        if (err == null && amount <= 0) err = "Please enter amount";
        if (err != null) return Reply.gatewayError(0, err);
        String what = r.has("stockAmount") ? "Settlement of stock transaction " + r.field("stockDate")
                : r.has("xrAmount") ? "Right subscription " + r.field("xrStock") + " " + r.field("xrQyStock")
                : r.has("ipoAmount") ? "IPO " + r.field("ipoName")
                : r.has("stockTrans") ? "Stock transfer fee " + r.field("stockTrans")
                : r.has("stockWithdraw") ? "Stock certificate withdraw fee " + r.field("stockWithdraw")
                : r.has("dutyFree") ? "Duty for power of attorney " + r.field("dutyFree")
                : r.field("subOther");
        if (!bank) a.cash -= amount;
        String id = String.valueOf(st.nextId());
        deductions.add(0, new Row(a.front, Json.object("id", id, "osdate", State.dmy(LocalDate.now()), "accttype", a.typeName,
                "osamount", Json.money(amount), "subother", what.trim(), "lastupdate", now(), "status", "Completed")));
        return Reply.gatewayOk("Deduction request no. " + id + " of " + Json.money(amount) + " THB has been received.");
    }

    /** transFromAcct / transToAcct are account type characters (sAcctType2) of the customer; others are the bank. */
    private Reply transfer(StandInServer.Req r) {
        State.Account base = st.account(r);
        if (base == null) return Reply.gatewayError(0, "Invalid account " + r.field("frontAccount"));
        State.Account from = byType2(base.user, r.field("transFromAcct")), to = byType2(base.user, r.field("transToAcct"));
        double amount = Json.typedNumber(r.field("amount"));
        if (from != null) {
            String err = check(from, amount);
            if (err != null) return Reply.gatewayError(0, err);
        } else if (amount <= 0) return Reply.gatewayError(0, "Please enter amount");
        if (from != null && from == to) return Reply.gatewayError(0, "Please choose two different accounts");
        if (from != null) from.cash -= amount;
        if (to != null) to.cash += amount;
        String id = String.valueOf(st.nextId());
        String cur = r.field("currency").isEmpty() ? "THB" : r.field("currency");
        JsonObject row = Json.object("id", id, "transfer_date", State.dmy(LocalDate.now()), "transfromaccount", name(from, r.field("transFromAcct")),
                "transtoaccount", name(to, r.field("transToAcct")), "amount", Json.money(amount), "currency", cur, "lastupdate", now(), "status", "Completed");
        Set<String> keys = new LinkedHashSet<>();
        for (State.Account a : new State.Account[]{from, to, base}) if (a != null) keys.add(a.front);
        for (String k : keys) transfers.add(0, new Row(k, row));
        return Reply.gatewayOk("Transfer request no. " + id + " of " + Json.money(amount) + " " + cur + " has been received.");
    }

    private static State.Account byType2(State.User u, String type2) {
        for (State.Account a : u.accounts) if (a.type2.equalsIgnoreCase(type2)) return a;
        return null;
    }

    private static String name(State.Account a, String code) {
        return a != null ? a.typeName : "N".equals(code) ? "Net settlement" : "Bank account";
    }

    /** Moves units of Asec between two of the customer's equity accounts (by type name). */
    private Reply securityTransfer(StandInServer.Req r) {
        State.User u = st.user(r);
        State.Account from = null, to = null;
        for (State.Account a : u.accounts) {
            if (a.typeName.equalsIgnoreCase(r.field("fromAcctype"))) from = a;
            if (a.typeName.equalsIgnoreCase(r.field("toAcctype"))) to = a;
        }
        if (from == null || to == null || from == to) return Reply.gatewayError(0, "Please choose two different accounts");
        boolean nvdr = "2".equals(r.field("AtrusTee"));
        String sym = State.plain(r.field("Asec"));
        long units = (long) Json.typedNumber(r.field("AtransFerUnit"));
        if (units <= 0) return Reply.gatewayError(0, "Please enter transfer units");
        if (units > st.sellable(from, sym, nvdr)) return Reply.gatewayError(0, "Transfer units exceed the transferable units");
        State.Position p = from.position(sym, nvdr, "LONG"), q = to.position(sym, nvdr, "LONG");
        q.avg = (q.avg * q.qty + p.avg * units) / (q.qty + units);
        q.qty += units;
        p.qty -= units;
        String id = String.valueOf(st.nextId());
        securityTransfers.add(0, new Row(u.custCode, Json.object("seqno", id, "transdate", now(), "acct_no", u.custCode,
                "fromacct_type", from.typeName, "toacct_type", to.typeName, "security_code", sym, "nvdr", nvdr ? "Y" : "N",
                "transfer_unit", units, "purpose", r.field("Apurpose"), "trustee_id", nvdr ? "NVDR" : "", "status", "Completed")));
        return Reply.gatewayOk("Security transfer request no. " + id + " (" + units + " " + sym + ") has been received.");
    }
}
