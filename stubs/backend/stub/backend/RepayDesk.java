/*
 * Part of the backend stand-in (see BackendStub): bills and repayment. It answers the user's bills
 * (the lent current loan, computed as LoanDesk's home page computes it, and the settled loans of
 * LoanDesk.Account.history), takes a repayment by one of the user's valid cards (the bill is then
 * being deducted until the bank answers: the control /stub/deduct, which settles the loan and
 * frees the limit), and lists every loan of the user with its agreements, pages this stand-in
 * serves under /agreement/.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class RepayDesk implements Desk {

    private static final long DAY = 24L * 60 * 60 * 1000;
    /** The loan's status once it is repaid. */
    static final int SETTLED = 6;
    /** The application's status in the loan list once it is lent, repaid or not. */
    private static final int LENT = 8;
    /** Repayment of a bill: none yet, being deducted, deducted. */
    private static final int NOT_REPAID = 1;
    private static final int DEDUCTING = 2;
    private static final int REPAID = 3;
    /** The agreements of a lent loan: name and the page's name. */
    private static final String[][] AGREEMENTS = {{"借款协议", "loan"}, {"委托扣款授权书", "deduct"}};
    private static final List<String> PATHS = Arrays.asList("/apply/billingList", "/activeRepay/repay", "/apply/applyList");

    private final BackendStub backend;

    RepayDesk(BackendStub backend) {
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
            case "/apply/billingList":
                JSONArray bills = new JSONArray();
                if (isDue(account.loan)) {
                    bills.add(bill(account.loan));
                }
                for (int i = account.history.size() - 1; i >= 0; i--) {
                    bills.add(bill(account.history.get(i)));
                }
                return bills;
            case "/activeRepay/repay":
                repay(account, request.getString("applyCode"), request.getString("cardVerifySn"));
                return "主动还款已提交";
            default:
                JSONArray loans = new JSONArray();
                if (account.loan != null) {
                    loans.add(record(account.loan));
                }
                for (int i = account.history.size() - 1; i >= 0; i--) {
                    loans.add(record(account.history.get(i)));
                }
                return loans;
        }
    }

    private static boolean isDue(JSONObject loan) {
        return loan != null && (loan.getIntValue("status") == LoanDesk.IN_REPAYMENT || loan.getIntValue("status") == LoanDesk.IN_OVERDUE);
    }

    /** The loan's bill: its amounts now (as the home page shows them), or as they were repaid. */
    private static JSONObject bill(JSONObject loan) {
        BigDecimal capital = new BigDecimal(loan.getIntValue("loanAmt"));
        BigDecimal interest = loan.getBigDecimal("interest");
        long repayDate = loan.getLongValue("repayDate");
        long until = loan.containsKey("settledDate") ? loan.getLongValue("settledDate") : System.currentTimeMillis();
        int overdueDays = repayDate < until ? (int) ((until - repayDate) / DAY) : 0;
        BigDecimal penalty = capital.multiply(LoanDesk.OVERDUE_RATE).multiply(new BigDecimal(overdueDays)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal total = capital.add(interest).add(penalty);
        BigDecimal repaid = loan.getIntValue("repayStatus") == REPAID ? total : BigDecimal.ZERO.setScale(2);
        JSONObject bill = new JSONObject();
        bill.put("applyCode", loan.getString("applyCode"));
        bill.put("billCode", "B" + loan.getString("applyCode").substring(1));
        bill.put("loanStatus", loan.getIntValue("status"));
        bill.put("repayStatus", loan.containsKey("repayStatus") ? loan.getIntValue("repayStatus") : NOT_REPAID);
        bill.put("repayDate", repayDate);
        bill.put("capital", capital);
        bill.put("interest", interest);
        bill.put("deductionAmt", loan.getBigDecimal("serviceAmt").add(interest));
        bill.put("overdueDay", overdueDays);
        bill.put("currReceiveAmtOverduePenalty", penalty);
        bill.put("currReceiveAmtOverdueServiceFee", BigDecimal.ZERO.setScale(2));
        bill.put("currReceiveAmt", total);
        bill.put("currReceiptAmt", repaid);
        bill.put("remainReceiveAmt", total.subtract(repaid));
        return bill;
    }

    private static void repay(LoanDesk.Account account, String applyCode, String cardVerifySn) {
        JSONObject loan = account.loan;
        if (!isDue(loan) || !loan.getString("applyCode").equals(applyCode)) {
            throw new LoanDesk.Refusal(-1, "该账单不需要还款");
        }
        if (loan.getIntValue("repayStatus") == DEDUCTING) {
            throw new LoanDesk.Refusal(-1, "该账单正在扣款中，请勿重复还款");
        }
        JSONObject card = null;
        for (JSONObject each : account.cards) {
            if (each.getString("cardVerifySn").equals(cardVerifySn) && each.getIntValue("status") == 1) {
                card = each;
            }
        }
        if (card == null) {
            throw new LoanDesk.Refusal(-1, "该银行卡暂不能还款，请选择其他银行卡");
        }
        loan.put("repayStatus", DEDUCTING);
        loan.put("repayCard", card);
    }

    // Control: what the bank does.

    /** The bank deducted the bill being deducted: the loan is settled and the limit free again. */
    void deduct(LoanDesk.Account account) {
        JSONObject loan = account.loan;
        if (!isDue(loan) || loan.getIntValue("repayStatus") != DEDUCTING) {
            throw new LoanDesk.Refusal(-1, "没有正在扣款的账单");
        }
        loan.put("settledDate", System.currentTimeMillis());
        loan.put("repayStatus", REPAID);
        loan.put("status", SETTLED);
        account.history.add(loan);
        account.loan = null;
    }

    /** One loan of the user's list, with its agreements once it is lent. */
    private JSONObject record(JSONObject loan) {
        int status = loan.getIntValue("status");
        // Once lent, the list shows the loan as lent; its repayment shows in the bills.
        JSONObject record = new JSONObject();
        record.put("applyCode", loan.getString("applyCode"));
        record.put("applyDate", loan.getLongValue("applyDate"));
        record.put("loanAmt", loan.getIntValue("loanAmt"));
        record.put("period", loan.getIntValue("period"));
        record.put("loanStatus", loan.containsKey("repayDate") ? LENT : status == LoanDesk.PAUSED ? LoanDesk.IN_LENDING : status);
        List<JSONObject> agreements = new ArrayList<>();
        if (loan.containsKey("repayDate")) {
            for (String[] agreement : AGREEMENTS) {
                JSONObject item = new JSONObject();
                item.put("name", agreement[0]);
                item.put("url", backend.url() + "/agreement/" + loan.getString("applyCode") + "-" + agreement[1] + ".html");
                agreements.add(item);
            }
        }
        record.put("agreementList", agreements);
        return record;
    }

    /** The page of an agreement, /agreement/APPLYCODE-NAME.html, filled from the loan; null if none. */
    static String agreementPage(LoanDesk.Account account, String page) {
        List<JSONObject> loans = new ArrayList<>(account.history);
        if (account.loan != null) {
            loans.add(account.loan);
        }
        for (JSONObject loan : loans) {
            for (String[] agreement : AGREEMENTS) {
                if (page.equals(loan.getString("applyCode") + "-" + agreement[1] + ".html") && loan.containsKey("repayDate")) {
                    JSONObject card = loan.getJSONObject("card");
                    return "<html><head><meta charset=\"utf-8\"><title>" + agreement[0] + "</title></head><body><h3>"
                            + agreement[0] + "</h3><p>借款编号：" + loan.getString("applyCode") + "</p><p>借款金额："
                            + loan.getIntValue("loanAmt") + "元，期限" + loan.getIntValue("period") + "天，服务费"
                            + loan.getBigDecimal("serviceAmt").toPlainString() + "元</p><p>收款及还款银行卡："
                            + card.getString("bankName") + "（尾号" + card.getString("cardNoLast4") + "）</p></body></html>";
                }
            }
        }
        return null;
    }
}
