/*
 * Part of the backend stand-in (see BackendStub): the carrier (telecom operator) check, through
 * the operator's own checks of the user's phone: its service password, an SMS code it sends
 * (printed like the other SMS codes), and for China Telecom numbers in the JXL flow its query
 * password. Two flows reach it: telecom/identify/* with status queries while the operator's data
 * are collected, and jxl/*. A passed check marks the carrier step (8).
 *
 * The operator's passwords of a phone are the last six digits of the number (service password)
 * and its first six digits (query password), unless the control /stub/carrier set others.
 */
package stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

final class CarrierDesk implements Desk {

    private static final List<String> PATHS = Arrays.asList("/telecom/identify/password",
            "/telecom/identify/captcha", "/telecom/status", "/jxl/submitApply", "/jxl/collection");
    /** China Telecom's prefixes: its numbers need the query password instead of an SMS code (JXL). */
    private static final List<String> TELECOM_PREFIXES = Arrays.asList("133", "149", "153", "173", "177",
            "180", "181", "189", "191", "199");
    /** Status queries the operator takes to hand over the user's data. */
    static final int COLLECTING_QUERIES = 2;

    /** The user's line at the operator, kept in LoanDesk.Account. */
    static final class Line {
        /** Set by /stub/carrier; null: derived from the number. */
        String servicePassword;
        String queryPassword;
        /** 0 nothing under way, 1 an SMS code is awaited, 2 the query password, 3 data being collected. */
        int step;
        int queries;

        boolean collecting() {
            return step == 3;
        }
    }

    private final BackendStub backend;

    CarrierDesk(BackendStub backend) {
        this.backend = backend;
    }

    @Override
    public boolean serves(String path) {
        return PATHS.contains(path);
    }

    @Override
    public Object answer(String path, BackendStub.User user, JSONObject request) {
        Line line = user.account.carrier;
        boolean done = (user.account.schedule & 8) != 0;
        switch (path) {
            case "/telecom/identify/password":
                if (done) {
                    return status(6, "运营商认证已完成");
                }
                if (!servicePassword(user).equals(request.getString("password"))) {
                    line.step = 0;
                    return status(2, "服务密码错误，请确认后重新输入");
                }
                backend.sendSms(user);
                line.step = 1;
                return captchaNeeded(user);
            case "/telecom/identify/captcha":
                if (line.step != 1) {
                    throw new LoanDesk.Refusal(-1, "请先提交服务密码");
                }
                if (!checkSms(user, request.getString("captcha"))) {
                    line.step = 0;
                    return status(2, "短信验证码错误，请重新认证");
                }
                line.step = 3;
                line.queries = 0;
                return status(3, "正在获取运营商数据，请稍候");
            case "/telecom/status":
                if (done) {
                    return status(1, "认证成功");
                }
                if (line.step == 1) {
                    return captchaNeeded(user);
                }
                if (line.step != 3) {
                    throw new LoanDesk.Refusal(-1, "没有进行中的运营商认证");
                }
                if (++line.queries < COLLECTING_QUERIES) {
                    JSONObject collecting = status(3, "正在获取运营商数据，请稍候");
                    collecting.put("process", line.queries * 100 / COLLECTING_QUERIES + "%");
                    return collecting;
                }
                line.step = 0;
                LoanDesk.completeStep(user.account, 8);
                return status(1, "认证成功");
            case "/jxl/submitApply":
                checkAccount(user, request);
                JSONObject next = new JSONObject();
                next.put("isNext", !done);
                if (done) {
                    return next;
                }
                if (TELECOM_PREFIXES.contains(user.phone.substring(0, 3))) {
                    line.step = 2;
                    next.put("nextCode", 2);
                } else {
                    backend.sendSms(user);
                    line.step = 1;
                    next.put("nextCode", 1);
                }
                return next;
            default:
                checkAccount(user, request);
                return collection(user, line, request);
        }
    }

    /** The JXL steps after the service password: resend or submit the SMS code, or the query password. */
    private Object collection(BackendStub.User user, Line line, JSONObject request) {
        String type = String.valueOf(request.getString("type"));
        if (line.step != (type.equals("SUBMIT_QUERY_PWD") ? 2 : 1)) {
            throw new LoanDesk.Refusal(-1, "请先提交服务密码");
        }
        switch (type) {
            case "RESEND_CAPTCHA":
                backend.sendSms(user);
                return "验证码已发送";
            case "SUBMIT_CAPTCHA":
                if (user.smsCode == null) {
                    throw new LoanDesk.Refusal(501, "验证码已失效");
                }
                if (!checkSms(user, request.getString("captcha"))) {
                    throw new LoanDesk.Refusal(-1, "短信验证码错误");
                }
                break;
            case "SUBMIT_QUERY_PWD":
                if (!queryPassword(user).equals(request.getString("queryPwd"))) {
                    throw new LoanDesk.Refusal(-1, "查询密码错误");
                }
                break;
            default:
                throw new LoanDesk.Refusal(-1, "不支持的操作" + type);
        }
        line.step = 0;
        LoanDesk.completeStep(user.account, 8);
        JSONObject finished = new JSONObject();
        finished.put("isNext", false);
        return finished;
    }

    /** JXL names the phone and its service password in each request. */
    private void checkAccount(BackendStub.User user, JSONObject request) {
        if (!user.phone.equals(request.getString("account"))) {
            throw new LoanDesk.Refusal(-1, "请使用注册手机号进行认证");
        }
        if (!servicePassword(user).equals(request.getString("password"))) {
            throw new LoanDesk.Refusal(-1, "服务密码错误");
        }
    }

    /** The SMS code sent is used up when it matches. */
    private static boolean checkSms(BackendStub.User user, String code) {
        if (user.smsCode == null || !user.smsCode.equals(code)) {
            return false;
        }
        user.smsCode = null;
        return true;
    }

    private static String servicePassword(BackendStub.User user) {
        String set = user.account.carrier.servicePassword;
        return set != null ? set : user.phone.substring(user.phone.length() - 6);
    }

    private static String queryPassword(BackendStub.User user) {
        String set = user.account.carrier.queryPassword;
        return set != null ? set : user.phone.substring(0, 6);
    }

    private static JSONObject captchaNeeded(BackendStub.User user) {
        JSONObject answer = status(4, "验证码已发送至" + user.phone.substring(0, 3) + "****" + user.phone.substring(7));
        JSONObject input = new JSONObject();
        input.put("title", "请输入短信验证码");
        input.put("placeholder", "短信验证码");
        answer.put("inputMsg", input);
        return answer;
    }

    private static JSONObject status(int status, String message) {
        JSONObject answer = new JSONObject();
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }
}
