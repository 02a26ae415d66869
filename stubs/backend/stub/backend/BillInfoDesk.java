/*
 * Part of the backend stand-in (see BackendStub): the user's loans as the "my loans" screens of
 * the app see them: the current loan (LoanDesk.Account.loan), the past ones (Account.history,
 * newest first, paged), the bill of either with the amounts computed as on the home page, and the
 * Alipay account a user binds to a loan for repaying it by transfer (kept on the loan).
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

final class BillInfoDesk implements Desk {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final List<String> PATHS = Arrays.asList("/apply/curApplyList", "/apply/hisApplyList",
            "/apply/repayDetail", "/repayBind/alipayBind");

    @Override
    public boolean serves(String path) {
        return PATHS.contains(path);
    }

    @Override
    public Object answer(String path, BackendStub.User user, JSONObject request) {
        LoanDesk.Account account = user.account;
        switch (path) {
            case "/apply/curApplyList":
                JSONArray current = new JSONArray();
                if (account.loan != null) {
                    current.add(digest(account.loan));
                }
                return current;
            case "/apply/hisApplyList":
                return history(account, request.getIntValue("currentPage"), request.getIntValue("pageSize"));
            case "/apply/repayDetail":
                return detail(account, find(account, request.getString("applyCode")));
            default:
                return bindAlipay(account, request);
        }
    }

    private static JSONObject find(LoanDesk.Account account, String applyCode) {
        if (account.loan != null && account.loan.getString("applyCode").equals(applyCode)) {
            return account.loan;
        }
        for (JSONObject past : account.history) {
            if (past.getString("applyCode").equals(applyCode)) {
                return past;
            }
        }
        throw new LoanDesk.Refusal(-1, "借款不存在");
    }

    private static int overdueDays(JSONObject loan) {
        long repayDate = loan.getLongValue("repayDate");
        long now = System.currentTimeMillis();
        return repayDate > 0 && repayDate < now && loan.getIntValue("status") != RepayDesk.SETTLED ? (int) ((now - repayDate) / DAY) : 0;
    }

    private static String statusName(int status) {
        switch (status) {
            case 1: return "正在审核";
            case 2: return "正在放款";
            case 3: return "放款失败";
            case 4: return "待还款";
            case 5: return "已逾期";
            case 6: return "已结清";
            case 7: return "审核未通过";
            case 8: return "放款成功";
            case 9: return "订单取消";
            case 10: return "放款暂停";
            default: return "未知状态";
        }
    }

    private static JSONObject digest(JSONObject loan) {
        JSONObject item = new JSONObject();
        item.put("applyCode", loan.getString("applyCode"));
        item.put("applyDate", loan.getLongValue("applyDate"));
        item.put("capital", new BigDecimal(loan.getIntValue("loanAmt")));
        item.put("loanStatus", loan.getIntValue("status"));
        item.put("loanName", statusName(loan.getIntValue("status")));
        item.put("repayDate", loan.getLongValue("repayDate"));
        item.put("overdueDay", overdueDays(loan));
        item.put("repayStatus", 1);
        return item;
    }

    /** A page (from 1) of the past loans, newest first, with their number. */
    private static JSONObject history(LoanDesk.Account account, int page, int size) {
        if (page < 1 || size < 1) {
            throw new LoanDesk.Refusal(-1, "分页参数不正确");
        }
        JSONArray records = new JSONArray();
        int total = account.history.size();
        for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
            JSONObject past = account.history.get(total - 1 - i);
            JSONObject item = new JSONObject();
            item.put("applyCode", past.getString("applyCode"));
            item.put("applyDate", past.getLongValue("applyDate"));
            item.put("capital", new BigDecimal(past.getIntValue("loanAmt")));
            records.add(item);
        }
        JSONObject result = new JSONObject();
        result.put("total", total);
        result.put("data", records);
        return result;
    }

    /** The bill of a loan: what was lent and on what terms, and what is still due today. */
    private static JSONObject detail(LoanDesk.Account account, JSONObject loan) {
        int status = loan.getIntValue("status");
        BigDecimal capital = new BigDecimal(loan.getIntValue("loanAmt"));
        BigDecimal interest = loan.getBigDecimal("interest");
        int overdueDays = overdueDays(loan);
        BigDecimal overdue = capital.multiply(LoanDesk.OVERDUE_RATE).multiply(new BigDecimal(overdueDays)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal repaid = loan.containsKey("repaidAmt") ? loan.getBigDecimal("repaidAmt") : BigDecimal.ZERO.setScale(2);
        boolean lent = loan.containsKey("repayDate");

        JSONObject detail = new JSONObject();
        detail.put("applyCode", loan.getString("applyCode"));
        detail.put("applyDate", loan.getLongValue("applyDate"));
        detail.put("applyAmount", capital);
        detail.put("period", loan.getIntValue("period"));
        detail.put("serviceFee", loan.getBigDecimal("serviceAmt"));
        detail.put("interest", interest);
        detail.put("accountAmount", loan.getBigDecimal("transferToAccountAmt"));
        JSONObject card = loan.getJSONObject("card");
        detail.put("bankCardInfo", card.getString("bankName") + "（" + card.getString("cardNoLast4") + "）");
        detail.put("billStatus", status);
        detail.put("repayStatus", 1);
        detail.put("agreementList", new JSONArray());
        if (status == LoanDesk.REFUSED) {
            detail.put("refuseDate", loan.getLongValue("approvalDate"));
        }
        BigDecimal coupon = BigDecimal.ZERO.setScale(2);
        for (JSONObject each : account.coupons) {
            if (each.getString("couponCode").equals(loan.getString("couponCode"))) {
                coupon = each.getBigDecimal("couponAmount");
            }
        }
        detail.put("couponAmount", coupon);
        if (lent) {
            detail.put("loanAmount", capital);
            detail.put("loanDate", loan.getLongValue("lendDate"));
            detail.put("repayDate", loan.getLongValue("repayDate"));
            detail.put("clearDate", loan.getLongValue("clearDate"));
            detail.put("overdueDays", overdueDays);
            detail.put("currReceiveAmtOverduePenalty", overdue);
            detail.put("currReceiveAmtOverdueServiceFee", BigDecimal.ZERO.setScale(2));
            detail.put("repaidAmount", repaid);
            detail.put("repayAmount", capital.add(interest).add(overdue).subtract(repaid).max(BigDecimal.ZERO));
        }
        return detail;
    }

    /** Keeps the Alipay account the user will transfer from to repay this loan. */
    private static JSONObject bindAlipay(LoanDesk.Account account, JSONObject request) {
        String accountBind = request.getString("accountBind");
        if (accountBind == null || accountBind.trim().isEmpty()) {
            throw new LoanDesk.Refusal(-1, "请输入支付宝账号");
        }
        JSONObject loan = account.loan;
        if (loan == null || !loan.getString("applyCode").equals(request.getString("applyCode"))) {
            throw new LoanDesk.Refusal(-1, "借款不存在");
        }
        int status = loan.getIntValue("status");
        if (status != LoanDesk.IN_REPAYMENT && status != LoanDesk.IN_OVERDUE) {
            throw new LoanDesk.Refusal(-1, "该借款当前不需要还款");
        }
        loan.put("alipayAccount", accountBind);
        JSONObject result = new JSONObject();
        result.put("applyCode", loan.getString("applyCode"));
        result.put("accountBind", accountBind);
        return result;
    }
}
