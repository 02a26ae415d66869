/*
 * Part of the backend stand-in (see BackendStub): identity and information verification. It
 * keeps, per user, the ID card, the profile and the contacts the user sent, and the steps done
 * (2 base information, 4 relations, 8 carrier, in LoanDesk.Account); finishing the three steps
 * grants the user a limit.
 */
package stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

final class VerifyDesk implements Desk {

    private static final List<String> PATHS = Arrays.asList("/user/queryUserVerificationSchedule",
            "/user/getVerificationStatus", "/user/saveIdVerification", "/user/getUserBaseInfo",
            "/user/saveUserBaseInfo", "/user/saveUserRelations");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_DIGITS = "10X98765432";

    @Override
    public boolean serves(String path) {
        return PATHS.contains(path);
    }

    @Override
    public Object answer(String path, BackendStub.User user, JSONObject request) {
        LoanDesk.Account account = user.account;
        switch (path) {
            case "/user/queryUserVerificationSchedule":
                JSONObject schedule = new JSONObject();
                schedule.put("totalVerifyNum", 3);
                schedule.put("verifySchedule", account.schedule | (account.verified() ? 1 : 0));
                schedule.put("idVerifyFinish", account.idVerified);
                return schedule;
            case "/user/getVerificationStatus":
                JSONObject status = new JSONObject();
                status.put("verificationResult", (account.schedule & 8) != 0 ? 3 : account.carrier.collecting() ? 2 : 1);
                return status;
            case "/user/saveIdVerification":
                String name = request.getString("userName");
                String idCard = request.getString("idCard");
                if (name == null || name.trim().isEmpty() || !validIdCard(idCard)) {
                    throw new LoanDesk.Refusal(-1, "姓名或身份证号不正确");
                }
                account.idVerified = true;
                account.profile.put("userName", name);
                account.profile.put("idCard", idCard);
                return null;
            case "/user/getUserBaseInfo":
                return account.profile;
            case "/user/saveUserBaseInfo":
                if (!account.idVerified) {
                    throw new LoanDesk.Refusal(-1, "请先完成身份证认证");
                }
                account.profile.putAll(request);
                LoanDesk.completeStep(account, 2);
                return null;
            default:
                if ((account.schedule & 2) == 0) {
                    throw new LoanDesk.Refusal(-1, "请先完成基本信息认证");
                }
                account.relations = request;
                LoanDesk.completeStep(account, 4);
                return null;
        }
    }

    /** A mainland ID card number: 17 digits and the check character of GB 11643. */
    static boolean validIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_DIGITS.charAt(sum % 11);
    }
}
