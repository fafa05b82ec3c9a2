// Stand-in for the broker's servers: environment JSON, token, sign-in, accounts, menu/KYC, OTP; not the real service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Start-up and session calls. */
final class AuthConfig {
    static final String PROFILE = "/P2ServiceAndroid/Engine/Profile/AndroidProfile.ashx";

    private final StandInServer srv;
    private final State st;
    private final Map<String, State.User> otpTokens = new HashMap<>();
    /** Devices that passed two-factor sign-in, as "login/deviceID". */
    private final Set<String> devices = new HashSet<>();

    AuthConfig(StandInServer srv) {
        this.srv = srv;
        this.st = srv.state;
        // The profile reply points every service URL at this server's own base, so no broker host
        // appears; of its values only KYCCheck can be changed, through the seed's kycCheck.
        srv.path(PROFILE, r -> {
            JsonObject env = environment(srv.base());
            if (st.seed.has("kycCheck")) env.addProperty("KYCCheck", Json.string(st.seed, "kycCheck"));
            return Reply.json(env);
        });
        srv.function("GetToken", r -> {
            JsonObject v = Json.childObject(st.seed, "appVersion");
            String min = Json.string(v, "minimum"), latest = Json.string(v, "latest");
            // The version gate comes from the seed's appVersion rather than a release list, so
            // editing minimum or latest there makes any app build hit the -1000 block or the -1003
            // update prompt.
            if (older(r.field("version"), min))
                return Reply.gateway(-1000, Json.object("Message", "Version " + r.field("version") + " is no longer supported. Please update to " + latest + "."));
            if (older(r.field("version"), latest))
                return Reply.gateway(-1003, Json.object("token", "TK" + id(), "Message", "Version " + latest + " is available. Update now?"));
            return Reply.gatewayOk(Json.object("token", "TK" + id()));
        });
        for (String fn : new String[]{"AAA_2FA", "AAA_TOUCHID_2FA", "AAA_Verify", "FSM_Verify"}) srv.function(fn, this::signIn);
        srv.function("STOCK_GETUSERACCOUNT", this::userAccounts);
        srv.function("NEWS_POPUP", r -> {
            JsonObject p = Json.childObject(st.seed, "newsPopup");
            return Reply.gatewayOk(Json.object("id", Json.string(p, "id"), "URL", srv.base() + "/web/news-popup", "Button1", Json.string(p, "Button1"), "Button2", Json.string(p, "Button2")));
        });
        srv.function("LOGOUT", r -> {
            st.sessions.remove(r.field("ticket"));
            return Reply.gatewayOk("Signed out");
        });
        srv.function("UTILS_GETMENU", this::menu);
        srv.function("GETKYC", r -> {
            State.User u = st.user(r);
            JsonObject k = Json.childObject(u.raw.has("kyc") ? u.raw : st.seed, "kyc");
            return Reply.gatewayOk(Json.object("UserID", u.login, "Status", Json.string(k, "Status"), "Expire", Json.string(k, "Expire"),
                    "URL", srv.base() + "/web/profile/KYC", "Text", Json.string(k, "Text")));
        });
        srv.function("MA_LOGIN", r -> Reply.gatewayOk(Json.object("BrokerKey", "BK" + id(), "BrokerUsername", st.user(r).login,
                "MKAToken", Json.object("token", "MKA" + id()))));
        srv.function("FSM_LOGIN", r -> Reply.gatewayOk(Json.object("BrokerKey", Json.object("ticket", "FT" + id(), "userType", "U"))));
        srv.function("REGISTER_TOUCHID", r -> {
            State.User u = st.byLogin(r.field("userID"));
            if (u == null || !u.password.equals(r.field("userPWD"))) return Reply.gatewayError(0, "Invalid user ID or password");
            u.touchKey = "TOUCH" + id();
            return Reply.gatewayOk(Json.object("TouchKey", u.touchKey));
        });
        // Unlike a real OTP service, nothing is sent to the phone: this call only issues a token
        // tied to the user plus a reference code, and OTPValidate accepts the user's seeded otp
        // value.
        srv.path("/api/Account/OTPSend", r -> {
            State.User u = st.user(r);
            String token = "OTP" + id();
            otpTokens.put(token, u);
            String ph = u.phone;
            return Reply.successData(Json.object("UserID", u.login, "Phone", ph.length() > 4 ? "xxx-xxx-" + ph.substring(ph.length() - 4) : ph,
                    "OTPRefCode", "REF" + (1000 + st.nextId()), "OTPToken", token), "OTP sent");
        });
        srv.path("/api/Account/OTPValidate", r -> {
            State.User u = otpTokens.get(r.field("OTPToken"));
            if (u == null || !u.otp.equals(r.field("OTPValue"))) return Reply.successDataError("Invalid OTP, please try again");
            otpTokens.remove(r.field("OTPToken"));
            return Reply.successData(Json.object("Phone", u.phone), "OTP verified");
        });
    }

    /** Every key PoemsEnvaronment(JSONObject) reads (all strings), plus the legacy CometD key. */
    static JsonObject environment(String b) {
        return Json.object(
                "kSLSServer_URL", b,
                "kGateWay_URL", b + StandInServer.GATEWAY,
                "kRSServer_URL", b + "/signalr",
                "kCometDServer_URL", b,
                "WEB_IP", "127.0.0.1",
                "StockPick", b + "/web/stockpick",
                "ZeusEquity_URL", b + "/zeus/equity",
                "ZeusDerivatives_URL", b + "/zeus/derivatives",
                "ZeusNotification_URL", b + "/zeus/notification",
                "ZeusNotificationService_URL", b + "/zeus/notificationservice",
                "KYCCheck", "Y",
                "Profile", b + "/web/profile",
                "ForgotPassword_URL", b + "/web/forgot-password",
                "ForgotPin_URL", b + "/web/forgot-pin",
                "RegisterSelect_URL", b + "/web/register",
                "MMDeposit_URL", b + "/web/deposit",
                "StopOrderDocURL", b + "/content/StopOrder.pdf",
                "ConditionOrderDocURL", b + "/content/ConditionOrder.pdf",
                "FSM", b + "/web/fsm",
                "Announcement_URL", b + "/web/announcement",
                "lastUpdate", "2024-01-02 06:00:00",
                "SBP_Rec_URL", b + "/content/sbp-recommend.png",
                "ZeusSBP_URL", b + "/zeus/sbp",
                "POEMS_URL", b + "/web/wealth-tracker",
                "WealthTracker", "A",
                "ThirdKey", "STANDIN-THIRD-KEY",
                "BillPayment_URL", b + "/web/bill-payment",
                "WebEnhance_URL", b + "/web",
                "FA2Web_URL", b + "/web/login-pc?deviceId=",
                "FA2List_URL", b + "/web/manage-device?deviceId=",
                "OpenAccount_URL", b + "/web/open-account",
                "OpenATS_URL", b + "/content/OpenATS.pdf",
                "SupportWorking", "Y");
    }

    /** AAA_2FA (password), AAA_TOUCHID_2FA (TouchKey), AAA_Verify / FSM_Verify (deep link BrokerOption). */
    private Reply signIn(StandInServer.Req r) {
        State.User u;
        String fn = r.field("fn");
        if (fn.endsWith("_Verify")) {
            String id = "";
            try {
                id = Json.string(Json.parse(r.field("BrokerOption")).getAsJsonObject(), "userID");
            } catch (Exception ignored) {
            }
            u = st.byLogin(id.substring(id.lastIndexOf('_') + 1));
        } else {
            u = st.byLogin(r.field("userID"));
            boolean ok = u != null && (fn.equals("AAA_TOUCHID_2FA")
                    ? !u.touchKey.isEmpty() && u.touchKey.equals(r.field("TouchKey"))
                    : u.password.equals(r.field("userPWD")));
            if (!ok) u = null;
        }
        if (u == null) return Reply.gatewayError(0, "Invalid user ID or password");
        String ticket = "TI" + id();
        st.sessions.put(ticket, u);
        String auth = Base64.getEncoder().encodeToString((u.login + ":" + ticket).getBytes(StandardCharsets.UTF_8));
        // Seeded branches: "signIn" of the user may set valid, suspend, otp, message, otpURL (a path here), and
        // twoFA (a device not yet confirmed gets a new device ID and the 2FA page).
        JsonObject s = Json.childObject(u.raw, "signIn");
        String device = r.field("deviceID"), url2fa = "";
        if (s.has("twoFA") && !devices.contains(u.login + "/" + device)) {
            device = "DV" + id();
            devices.add(u.login + "/" + device);
            url2fa = srv.base() + "/web/2fa?deviceId=" + device;
        }
        return Reply.gatewayOk(Json.object("sessionID", "SS" + id(), "valid", s.has("valid") ? Json.string(s, "valid") : "U",
                "suspend", s.has("suspend") ? s.get("suspend").getAsInt() : 0, "otp", s.has("otp") ? s.get("otp").getAsInt() : 0,
                "url", "", "message", Json.string(s, "message"), "ticket", ticket, "SmartOrder", 1,
                "otpURL", s.has("otpURL") ? srv.base() + Json.string(s, "otpURL") : "", "authenBase64", auth, "deviceID", device, "url2fa", url2fa));
    }

    private Reply userAccounts(StandInServer.Req r) {
        State.User u = st.user(r);
        JsonArray list = new JsonArray();
        for (State.Account a : u.accounts)
            list.add(Json.object("sName_EN", u.nameEn, "sName_TH", u.nameTh, "LoginName", u.login, "CustCode", u.custCode,
                    "Account", a.account, "sFrontAccount", a.front, "isStock", a.isStock, "sAcctType", a.type,
                    "sAcctType2", a.type2, "sAcctTypeName", a.typeName, "sAcctTypeShortName", a.shortName,
                    "sAcctTypeFullName", a.fullName(), "isDemo", "0", "internetTradable", "1", "canShort", a.canShort,
                    "CustGrp", a.custGrp, "allowSmartOrder", "1", "CashAmount", Json.money(a.cash), "forbiden", ""));
        return Reply.gatewayOk(Json.object("AcctType", list));
    }

    private Reply menu(StandInServer.Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Json.childArray(st.seed, "menu")) {
            JsonObject m = e.getAsJsonObject();
            list.add(Json.object("menuDisplay", Json.string(m, "menuDisplay"), "menuLink", srv.base() + "/web/profile/" + Json.string(m, "menuName"),
                    "menuIconUrl", srv.base() + "/content/icon.png", "menuName", Json.string(m, "menuName")));
        }
        return Reply.gatewayOk(list);
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
    }

    /** Dotted version a below b, part by part as numbers ("3.9" < "3.48.3"). */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long p = k < x.length ? (long) Json.typedNumber(x[k]) : 0, q = k < y.length ? (long) Json.typedNumber(y[k]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }
}
