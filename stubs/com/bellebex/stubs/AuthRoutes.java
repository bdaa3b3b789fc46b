// Part of the backend stand-in (see BackendStub): sign-in endpoints. Account + SM2 password, phone +
// SMS code, token refresh, user info, the business tokens, and the WeChat sign-in service's stand-in
// (its authorize page only hands back the oaapp://wechat-login callback URL).
package com.bellebex.stubs;

import static com.bellebex.stubs.BackendStub.*;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

final class AuthRoutes {
    private static final long SMS_VALID_MILLIS = 5 * 60 * 1000;
    private static final long REFRESH_TTL = 7 * 24 * 3600;
    private final BackendStub s;

    AuthRoutes(BackendStub s) {
        this.s = s;
    }

    void register() {
        s.route("GET", "login/GetSysInfo", r -> obj("publicKey", s.sm2PublicKeyHex(), "sysTitle", "校车管理系统", "sysCaptcha", false));
        s.route("POST", "SysAuth/Login", this::login);
        s.route("POST", "Sms/SendVerifyCode", this::sendSmsCode);
        s.route("POST", "SysAuth/LoginPhone", this::loginPhone);
        s.route("POST", "SysAuth/RefreshToken", this::refreshToken);
        s.route("GET", "sysAuth/userInfo", r -> pick(r.user, "id", "account", "realName", "phone", "idCardNum", "email",
                "avatar", "orgId", "orgName", "orgType", "posName", "roleIds", "apis"));
        s.route("GET", "login/UserOrgToken", this::userOrgToken);
        s.route("POST", "v1/auth/account/token", r -> payload(r.user, null));
        s.route("GET", "v1/auth/wechat/authorize", this::wechatAuthorize);
        s.route("POST", "v1/auth/wechat/bind", this::wechatBind);
    }

    private Object login(Req r) {
        Map<String, Object> body = r.obj();
        Map<String, Object> user = s.find("users", "account", str(body.get("account")));
        String password = user == null ? null : s.sm2Decrypt(str(body.get("password")));
        if (user == null || !str(user.get("password")).equals(password)) throw bad("账号或密码错误");
        return tokens(user);
    }

    private Object sendSmsCode(Req r) {
        String phone = str(r.obj().get("phone"));
        if (phone.isEmpty()) throw bad("请输入手机号");
        if (s.find("users", "phone", phone) == null) throw bad("手机号未注册");
        String code = String.format("%06d", s.random.nextInt(1_000_000));
        SmsCode sms = new SmsCode();
        sms.code = code;
        sms.sentAtMillis = System.currentTimeMillis();
        s.smsCodes.put(phone, sms);
        System.out.println("[stub] SMS code for " + phone + ": " + code);
        return null;
    }

    private Object loginPhone(Req r) {
        Map<String, Object> body = r.obj();
        String phone = str(body.get("phone"));
        Map<String, Object> user = s.find("users", "phone", phone);
        if (user == null) throw bad("手机号未注册");
        SmsCode sms = s.smsCodes.get(phone);
        boolean valid = sms != null && !sms.used && sms.code.equals(str(body.get("code")))
                && System.currentTimeMillis() - sms.sentAtMillis <= SMS_VALID_MILLIS;
        if (!valid) throw bad("验证码错误或已过期");
        sms.used = true;
        return tokens(user);
    }

    private Object refreshToken(Req r) {
        Map<String, Object> claims = s.verifyToken(str(r.obj().get("refreshToken")));
        Map<String, Object> user = claims == null ? null : s.find("users", "id", claims.get("user_id"));
        if (user == null || !"refresh".equals(claims.get("token_use"))) throw bad("刷新令牌无效或已过期");
        return tokens(user);
    }

    /** LoginResponse: accessToken, refreshToken, expires (seconds). */
    private Map<String, Object> tokens(Map<String, Object> user) {
        return obj("accessToken", s.issueToken(user, "access", BackendStub.ACCESS_TTL),
                "refreshToken", s.issueToken(user, "refresh", REFRESH_TTL), "expires", BackendStub.ACCESS_TTL);
    }

    /** MobileTokenResult: a new (week-long) token for the same user, for the organisation it belongs to. */
    private Object userOrgToken(Req r) {
        String orgId = r.query.get("orgId");
        if (orgId != null && num(orgId) != num(r.user.get("orgId"))) throw bad("无权访问该机构");
        return obj("accessToken", s.issueToken(r.user, "access", REFRESH_TTL),
                "refreshToken", s.issueToken(r.user, "refresh", REFRESH_TTL));
    }

    /** WechatLoginPayload of a signed-in user (need_bind false, a fresh token, the user's identity). */
    private Map<String, Object> payload(Map<String, Object> user, Map<String, Object> wechat) {
        if (wechat == null) wechat = blank(user.get("wechatUnionid")) ? null : s.find("wechatAccounts", "unionid", user.get("wechatUnionid"));
        String lineName = "";
        for (Map<String, Object> line : s.table("lines")) {
            if (contains(line.get("userIds"), user.get("id"))) {
                lineName = str(line.get("line_name"));
                break;
            }
        }
        Map<String, Object> identity = obj("source_id", user.get("profileId"), "consumer_name", user.get("realName"),
                "phone", user.get("phone"), "identity_name", user.get("posName"), "create_org_name", user.get("orgName"),
                "line_name", lineName, "tenant_id", user.get("orgId"));
        return obj("token", s.issueToken(user, "access", BackendStub.ACCESS_TTL), "token_type", "Bearer",
                "expires_in", BackendStub.ACCESS_TTL, "openid", wechat == null ? "" : wechat.get("openid"),
                "unionid", wechat == null ? "" : wechat.get("unionid"), "need_bind", false,
                "name", user.get("realName"), "phone", user.get("phone"), "identities", list(identity));
    }

    /** The authorize page: redirects at once to oaapp://wechat-login?payload=... (or ?error=...). */
    private Object wechatAuthorize(Req r) {
        String code = r.query.get("code");
        List<Map<String, Object>> accounts = s.table("wechatAccounts");
        Map<String, Object> wechat = blank(code) ? (accounts.isEmpty() ? null : accounts.get(0)) : s.find("wechatAccounts", "code", code);
        String callback;
        if (wechat == null) {
            callback = "oaapp://wechat-login?error=" + encode("微信授权失败");
        } else {
            Map<String, Object> user = s.find("users", "wechatUnionid", wechat.get("unionid"));
            Map<String, Object> payload = user != null ? payload(user, wechat)
                    : obj("token", "", "token_type", "Bearer", "expires_in", BackendStub.ACCESS_TTL,
                    "openid", wechat.get("openid"), "unionid", wechat.get("unionid"), "need_bind", true,
                    "name", wechat.get("nickname"), "phone", "", "identities", list());
            callback = "oaapp://wechat-login?payload=" + encode(s.json.toJson(payload));
        }
        String href = callback.replace("&", "&amp;").replace("\"", "&quot;");
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta http-equiv=\"refresh\" content=\"0;url=" + href + "\"><title>微信授权</title></head>\n"
                + "<body><p>微信授权完成，正在返回应用…</p><a id=\"callback\" href=\"" + href + "\">返回应用</a></body></html>\n";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Object wechatBind(Req r) {
        Map<String, Object> body = r.obj();
        Map<String, Object> wechat = s.find("wechatAccounts", "openid", str(body.get("openid")));
        if (wechat == null || (!blank(body.get("unionid")) && !str(wechat.get("unionid")).equals(str(body.get("unionid"))))) {
            throw bad("微信授权信息无效");
        }
        Map<String, Object> user = s.find("users", "phone", str(body.get("phone")));
        if (user == null) throw notFound("未找到该手机号对应的员工");
        Map<String, Object> bound = s.find("users", "wechatUnionid", wechat.get("unionid"));
        if (bound != null && bound != user) throw bad("该微信已绑定其他员工");
        user.put("wechatUnionid", wechat.get("unionid"));
        return payload(user, wechat);
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
