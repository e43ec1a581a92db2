// Stand-in for the app's servers (part of stubs/backend): accounts. Auto login hands a device a new
// guest user (or the same user again when the request already carries a valid session); phone and
// third-party logins find the account or turn the current guest into it; binds attach a phone or a
// third-party id; logout gives the device a fresh guest. Also VIP state, balance, sex, teen mode.
package com.evveza.stub.backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class AccountRoutes {
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(Map<String, StubBackend.Route> routes) {
        routes.put("/assemble/app/auth/autoLogin", AccountRoutes::autoLogin);
        routes.put("/goway/uc/app/user/login/logout", AccountRoutes::logout);
        routes.put("/goway/uc/app/user/pcode/send", AccountRoutes::sendPhoneCode);
        routes.put("/goway/uc/app/user/login/loginByPhone", AccountRoutes::loginByPhone);
        routes.put("/goway/uc/app/user/bind/bindPhone", AccountRoutes::bindPhone);
        routes.put("/goway/uc/app/user/login/loginByYM", req -> thirdLogin(req, "ym", req.str("token")));
        routes.put("/goway/uc/app/user/login/loginByQQ", req -> thirdLogin(req, "qq", req.str("openId")));
        routes.put("/goway/uc/app/user/login/loginByWechatCode", req -> thirdLogin(req, "wechat", req.str("code")));
        routes.put("/goway/uc/app/user/login/loginByGoogle", req -> thirdLogin(req, "google", thirdId(req)));
        routes.put("/goway/uc/app/user/login/loginByFacebook", req -> thirdLogin(req, "facebook", thirdId(req)));
        routes.put("/goway/uc/app/user/bind/bindWechatByCode", req -> bindThird(req, "wechat", req.str("code")));
        routes.put("/goway/uc/app/user/bind/bindAli", req -> bindThird(req, "ali", req.str("authCode", req.str("code"))));
        routes.put("/goway/uc/app/user/login/getAliLoginUrl", AccountRoutes::aliLoginUrl);
        routes.put("/goway/uc/app/user/bind/checkBind", AccountRoutes::checkBind);
        routes.put("/goway/uc/app/user/teen/open", req -> teen(req, true));
        routes.put("/goway/uc/app/user/teen/close", req -> teen(req, false));
        routes.put("/goway/uc/app/user/teen/unlock", AccountRoutes::teenUnlock);
        routes.put("/goway/uc/app/user/updateSex", AccountRoutes::updateSex);
        routes.put("/goway/open/app/user/getAuthCode", AccountRoutes::authCode);
        routes.put("/goway/tui/app/user/v2/register", AccountRoutes::pushRegister);
        routes.put("/assemble/app/read/getVipInfo", AccountRoutes::vipInfo);
        routes.put("/goway/uc/app/account/getAccount", AccountRoutes::account);
        routes.put("/noway/app/ip", AccountRoutes::ip);
    }

    static String vipEnd(ServerState.User u) {
        if (u.vipEndMillis <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(u.vipEndMillis));
    }

    /** The user as the app keeps it (UserSaveInfo). */
    static Map<String, Object> userInfo(ServerState.User u) {
        return J.map(
                "userId", u.userId,
                "token", u.token,
                "guestId", u.guestId,
                "nickName", u.nickname,
                "nickname", u.nickname,
                "avatarUrl", u.avatarUrl,
                "sex", u.sex,
                "sexType", u.sex,
                "loginStatus", u.guest ? 0 : 1,
                "accountType", u.guest ? 0 : 1,
                // The app counts a user as logged in (AppSettingsCache.isUserBound) by bindState 1: any account, not a guest.
                "bindState", u.guest ? 0 : 1,
                "teen", u.teen,
                "phone", maskPhone(u.phone),
                "facebookAccount", "facebook".equals(u.loginType) ? u.nickname : "",
                "googleAccount", "google".equals(u.loginType) ? (u.email.isEmpty() ? u.nickname : u.email) : "",
                "isVip", u.vip() ? 1 : 0,
                "vipEndTime", vipEnd(u),
                "balance", u.balance(),
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(u.createdMillis)));
    }

    static String maskPhone(String phone) {
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Same user again for a valid session, else a new guest for the device. */
    static Reply autoLogin(StubRequest req) {
        ServerState.User u = req.user();
        if (u == null) {
            u = req.state().createUser(req.str("oaid", req.deviceId()));
        }
        return Reply.ok(userInfo(u));
    }

    /** The account leaves this device, which gets a new guest user. */
    static Reply logout(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        u.token = ServerState.newToken();
        ServerState.User guest = req.state().createUser(req.str("oaid", req.str("tid", req.deviceId())));
        return Reply.ok(userInfo(guest));
    }

    static Reply sendPhoneCode(StubRequest req) throws ApiError {
        String phone = ParamCodec.decrypt(req.str("phone"));
        if (!phone.matches("\\+?[0-9]{6,15}")) {
            throw new ApiError(ApiError.BAD_PARAM, "invalid phone number");
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        req.state().phoneCodes.put(phone, code);
        return Reply.ok(J.map("phone", maskPhone(phone), "expireSeconds", 300));
    }

    static String checkCode(StubRequest req) throws ApiError {
        String phone = ParamCodec.decrypt(req.str("phone"));
        String code = ParamCodec.decrypt(req.str("pcode"));
        String sent = req.state().phoneCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(1001, "wrong verification code");
        }
        req.state().phoneCodes.remove(phone);
        return phone;
    }

    /**
     * The account with this phone number (a new session), else the current guest becomes it, else
     * a new user.
     */
    static Reply loginByPhone(StubRequest req) throws ApiError {
        String phone = checkCode(req);
        ServerState.User u = req.state().findByPhone(phone);
        if (u == null) {
            u = guestOrNew(req);
            u.phone = phone;
        }
        u.token = ServerState.newToken();
        u.guest = false;
        u.loginType = "phone";
        return Reply.ok(userInfo(u));
    }

    static ServerState.User guestOrNew(StubRequest req) {
        ServerState.User u = req.user();
        if (u == null || !u.guest) {
            u = req.state().createUser(req.deviceId());
        }
        return u;
    }

    static Reply bindPhone(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        String phone = checkCode(req);
        ServerState.User other = req.state().findByPhone(phone);
        if (other != null && other != u) {
            throw new ApiError(1002, "phone number already bound to another account");
        }
        u.phone = phone;
        u.guest = false;
        return Reply.ok(userInfo(u));
    }

    static String thirdId(StubRequest req) {
        for (String key : new String[]{"openId", "id", "userId", "email", "idToken", "token"}) {
            String v = req.str(key);
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    static Reply thirdLogin(StubRequest req, String type, String thirdId) throws ApiError {
        if (thirdId.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "missing " + type + " account");
        }
        ServerState.User u = req.state().findByThirdId(type, thirdId);
        if (u == null) {
            u = guestOrNew(req);
            u.thirdId = thirdId;
            String name = req.str("name", req.str("nickName", req.str("displayName", "")));
            if (!name.isEmpty()) {
                u.nickname = name;
            }
            String avatar = req.str("avatarUrl", req.str("photoUrl", ""));
            if (!avatar.isEmpty()) {
                u.avatarUrl = avatar;
            }
        }
        if ("google".equals(type) && !req.str("email").isEmpty()) {
            u.email = req.str("email");
        }
        u.loginType = type;
        u.token = ServerState.newToken();
        u.guest = false;
        return Reply.ok(userInfo(u));
    }

    static Reply bindThird(StubRequest req, String type, String thirdId) throws ApiError {
        ServerState.User u = req.requireUser();
        if (thirdId.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "missing " + type + " account");
        }
        ServerState.User other = req.state().findByThirdId(type, thirdId);
        if (other != null && other != u) {
            throw new ApiError(1002, type + " account already bound to another account");
        }
        u.thirdId = thirdId;
        u.loginType = type;
        u.guest = false;
        return Reply.ok(userInfo(u));
    }

    static Reply aliLoginUrl(StubRequest req) {
        String state = Long.toHexString(RANDOM.nextLong());
        return Reply.ok(J.map("url", "https://auth.readerapp.example/ali/authorize?state=" + state, "state", state));
    }

    static Reply checkBind(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        return Reply.ok(J.map("phone", u.phone.isEmpty() ? 0 : 1, "wechat", "wechat".equals(u.loginType) ? 1 : 0,
                "google", "google".equals(u.loginType) ? 1 : 0, "facebook", "facebook".equals(u.loginType) ? 1 : 0,
                "bindState", u.phone.isEmpty() ? 0 : 1));
    }

    static Reply teen(StubRequest req, boolean on) throws ApiError {
        ServerState.User u = req.requireUser();
        u.teen = on;
        return Reply.ok(J.map("teen", u.teen));
    }

    static Reply teenUnlock(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        if (!u.teen) {
            throw new ApiError(1003, "teen mode is not on");
        }
        return Reply.ok(J.map("teen", true, "unlockMinutes", 40));
    }

    static Reply updateSex(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        int sex = req.integer("sex", req.integer("sexType", -1));
        if (sex < 0 || sex > 2) {
            throw new ApiError(ApiError.BAD_PARAM, "sex must be 0, 1 or 2");
        }
        u.sex = sex;
        return Reply.ok(userInfo(u));
    }

    static Reply authCode(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        return Reply.ok(J.map("authCode", Long.toHexString(RANDOM.nextLong()) + u.userId, "expireSeconds", 300));
    }

    static Reply pushRegister(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        return Reply.ok(J.map("userId", u.userId, "clientId", req.str("clientId", req.str("cid", req.deviceId()))));
    }

    /** VIP state; the end time uses the app's "yyyy-MM-dd HH:mm:ss". */
    static Reply vipInfo(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        long left = Math.max(0, u.vipEndMillis - System.currentTimeMillis());
        return Reply.ok(J.map("userId", u.userId, "isVip", u.vip() ? 1 : 0, "vipType", u.vip() ? 1 : 0,
                "vipEndTime", vipEnd(u), "vipEndDate", vipEnd(u), "remainDays", (int) Math.ceil(left / 86400000.0),
                "bookId", req.integer("bookId", 0)));
    }

    /** Coin balance: bought coins plus gift coins. */
    static Reply account(StubRequest req) throws ApiError {
        ServerState.User u = req.requireUser();
        return Reply.ok(J.map("userId", u.userId, "balance", u.balance(), "coins", u.coins,
                "coinNum", u.balance(), "giveCoins", u.giveCoins, "isVip", u.vip() ? 1 : 0,
                "vipEndTime", vipEnd(u)));
    }

    /** The caller's address as the server sees it. */
    static Reply ip(StubRequest req) {
        String ip = req.header("x-forwarded-for");
        if (ip == null || ip.isEmpty()) {
            ip = req.remoteAddress();
        }
        return Reply.ok(J.map("ip", ip));
    }
}
