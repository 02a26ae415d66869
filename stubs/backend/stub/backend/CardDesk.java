/*
 * Part of the backend stand-in (see BackendStub): bank cards. It keeps each user's cards (in
 * LoanDesk.Account.cards, at most three), binds a new one after the SMS code it sent to the
 * card's reserved phone, and applies default, receiving card, removal and re-verification to
 * them. The banks it supports are a short fixed list.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class CardDesk implements Desk {

    private static final int MAX_CARDS = 3;
    private static final String[][] BANKS = {
            {"ICBC", "工商银行"}, {"CCB", "建设银行"}, {"ABC", "农业银行"}, {"BOC", "中国银行"}, {"CMB", "招商银行"}};
    private static final List<String> PATHS = Arrays.asList("/bankCardBind/getAllBankCard",
            "/bankCardBind/getAllValidBankCard", "/bankCardBind/getBankInfo", "/bankCardBind/getBankSmsCode",
            "/bankCardBind/bankCardAuth", "/bankCardBind/reverifySendSmsCode", "/bankCardBind/reverifyBankCard",
            "/bankCardBind/modifyDefaultBankCard", "/bankCardBind/stopLoanModifyBankCard", "/bankCardBind/detachBankCard");

    private final BackendStub backend;
    /** Cards waiting for their SMS code, by cardVerifySn: the card and the code sent. */
    private final Map<String, JSONObject> pending = new HashMap<>();

    CardDesk(BackendStub backend) {
        this.backend = backend;
    }

    @Override
    public boolean serves(String path) {
        return PATHS.contains(path);
    }

    @Override
    public Object answer(String path, BackendStub.User user, JSONObject request) {
        LoanDesk.Account account = user.account;
        switch (path) {
            case "/bankCardBind/getAllBankCard":
                return cards(account, false);
            case "/bankCardBind/getAllValidBankCard":
                return cards(account, true);
            case "/bankCardBind/getBankInfo":
                JSONArray banks = new JSONArray();
                for (int i = 0; i < BANKS.length; i++) {
                    JSONObject bank = new JSONObject();
                    bank.put("id", i + 1);
                    bank.put("bankCode", BANKS[i][0]);
                    bank.put("bankName", BANKS[i][1]);
                    banks.add(bank);
                }
                return banks;
            case "/bankCardBind/getBankSmsCode":
                return sendBindCode(account, request);
            case "/bankCardBind/bankCardAuth":
                return bind(account, user.phone, request);
            case "/bankCardBind/reverifySendSmsCode":
                JSONObject card = card(account, request.getString("cardVerifySn"));
                if (!card.getString("phoneNo").equals(request.getString("registerPhoneNo"))) {
                    throw new LoanDesk.Refusal(-1, "预留手机号与银行卡不符");
                }
                card.put("smsCode", backend.sendSms(card.getString("phoneNo")));
                return "验证码已发送";
            case "/bankCardBind/reverifyBankCard":
                card = card(account, request.getString("cardVerifySn"));
                checkCode(card.getString("smsCode"), request.getString("smsCode"));
                card.remove("smsCode");
                card.put("status", 1);
                return card;
            case "/bankCardBind/modifyDefaultBankCard":
                card = card(account, request.getString("cardVerifySn"));
                for (JSONObject each : account.cards) {
                    each.put("default", each == card);
                }
                return null;
            case "/bankCardBind/stopLoanModifyBankCard":
                card = card(account, request.getString("cardVerifySn"));
                JSONObject loan = account.loan;
                if (loan == null || loan.getIntValue("status") != LoanDesk.PAUSED) {
                    throw new LoanDesk.Refusal(-1, "当前借款不需要更换收款银行卡");
                }
                loan.put("card", card);
                loan.put("status", LoanDesk.IN_LENDING);
                return null;
            default:
                card = card(account, request.getString("cardVerifySn"));
                if (isLoanCard(account, card)) {
                    throw new LoanDesk.Refusal(-1, "该银行卡正在用于借款，不能移除");
                }
                account.cards.remove(card);
                if (!account.cards.isEmpty() && !hasDefault(account)) {
                    account.cards.get(0).put("default", true);
                }
                return "删除成功";
        }
    }

    /** The user's cards with what can be done to each; only valid ones when asked. */
    private static JSONObject cards(LoanDesk.Account account, boolean validOnly) {
        JSONArray list = new JSONArray();
        boolean paused = account.loan != null && account.loan.getIntValue("status") == LoanDesk.PAUSED;
        for (JSONObject card : account.cards) {
            boolean valid = card.getIntValue("status") == 1;
            if (validOnly && !valid) {
                continue;
            }
            card.put("canSetToDefault", valid && !card.getBooleanValue("default"));
            card.put("canDelete", !isLoanCard(account, card));
            card.put("canReplace", paused && valid && !isLoanCard(account, card));
            card.put("canReverify", !valid);
            list.add(card);
        }
        JSONObject cards = new JSONObject();
        cards.put("canAddNew", account.cards.size() < MAX_CARDS);
        cards.put("bankCardAuthInfoDtoList", list);
        return cards;
    }

    private JSONObject sendBindCode(LoanDesk.Account account, JSONObject request) {
        String cardNo = request.getString("bankCard");
        String phone = request.getString("bankPhoneNo");
        if (account.cards.size() >= MAX_CARDS) {
            throw new LoanDesk.Refusal(-1, "您绑定的银行卡数量已达到3张上限");
        }
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            throw new LoanDesk.Refusal(-1, "银行卡号不正确");
        }
        for (JSONObject card : account.cards) {
            if (card.getString("cardNo").equals(cardNo)) {
                throw new LoanDesk.Refusal(-1, "该银行卡已经绑定");
            }
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new LoanDesk.Refusal(-1, "预留手机号不正确");
        }
        JSONObject card = new JSONObject();
        card.put("cardVerifySn", "C" + UUID.randomUUID().toString().substring(0, 8));
        card.put("bankName", request.getString("bankName"));
        card.put("cardNo", cardNo);
        card.put("cardNoLast4", cardNo.substring(cardNo.length() - 4));
        card.put("phoneNo", phone);
        card.put("authToken", UUID.randomUUID().toString());
        card.put("smsCode", backend.sendSms(phone));
        pending.put(card.getString("cardVerifySn"), card);
        JSONObject answer = new JSONObject();
        answer.put("cardVerifySn", card.getString("cardVerifySn"));
        answer.put("authToken", card.getString("authToken"));
        return answer;
    }

    private JSONObject bind(LoanDesk.Account account, String userPhone, JSONObject request) {
        JSONObject card = pending.get(String.valueOf(request.getString("cardVerifySn")));
        if (card == null || !card.getString("authToken").equals(request.getString("authToken"))) {
            throw new LoanDesk.Refusal(-1, "请先获取验证码");
        }
        checkCode(card.getString("smsCode"), request.getString("smsCode"));
        pending.remove(card.getString("cardVerifySn"));
        card.remove("smsCode");
        card.remove("authToken");
        card.put("status", 1);
        card.put("default", account.cards.isEmpty());
        account.cards.add(card);
        return card;
    }

    private static void checkCode(String sent, String typed) {
        if (sent == null || !sent.equals(typed)) {
            throw new LoanDesk.Refusal(-1, "验证码错误");
        }
    }

    private static JSONObject card(LoanDesk.Account account, String cardVerifySn) {
        for (JSONObject card : account.cards) {
            if (card.getString("cardVerifySn").equals(cardVerifySn)) {
                return card;
            }
        }
        throw new LoanDesk.Refusal(-1, "银行卡不存在");
    }

    private static boolean isLoanCard(LoanDesk.Account account, JSONObject card) {
        JSONObject loan = account.loan;
        return loan != null && loan.getJSONObject("card") == card
                && loan.getIntValue("status") != LoanDesk.REFUSED;
    }

    private static boolean hasDefault(LoanDesk.Account account) {
        for (JSONObject card : account.cards) {
            if (card.getBooleanValue("default")) {
                return true;
            }
        }
        return false;
    }
}
