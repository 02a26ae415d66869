/*
 * Part of the backend stand-in (see BackendStub): the loan business. It keeps, per user, the
 * verification state and credit limit, bank cards, coupons, the contracts it offered and the
 * current application with its bill, and the lender's funds for the day, and computes each answer
 * from them. What the backend's staff or the calendar does (verify a user, bind a card, give a
 * coupon, set the day's funds, approve, refuse, pause, lend, a bill falling overdue) are the
 * controls at the end, reached through /stub/... .
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class LoanDesk implements Desk {

    /** Daily service fee rate, charged on the amount for each day of the period. */
    static final BigDecimal FEE_RATE = new BigDecimal("0.005");
    /** Daily overdue fee rate, charged on the principal for each day past the due date. */
    static final BigDecimal OVERDUE_RATE = new BigDecimal("0.01");
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final List<Integer> PERIODS = Arrays.asList(7, 14, 21, 28);

    static final int IN_APPROVAL = 1;
    static final int IN_LENDING = 2;
    static final int IN_REPAYMENT = 4;
    static final int IN_OVERDUE = 5;
    static final int REFUSED = 7;
    static final int PAUSED = 10;

    private int nextCode = 1;
    /** What the lender can still lend today; null while it is not limited. */
    private BigDecimal funds;

    /** A refused request: the envelope's code and message. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The loan side of a user. */
    static final class Account {
        /** Verification steps done: 2 base information, 4 relations, 8 carrier. */
        int schedule;
        boolean idVerified;
        /** The ID card and profile the user sent. */
        final JSONObject profile = new JSONObject();
        /** The contacts the user sent. */
        JSONObject relations;
        BigDecimal creditLimit = BigDecimal.ZERO;
        int level;
        int loanSuccessCount;
        final List<JSONObject> cards = new ArrayList<>();
        final List<JSONObject> coupons = new ArrayList<>();
        final List<JSONObject> contracts = new ArrayList<>();
        /** The current application, null when there is none. */
        JSONObject loan;
        /** The repaid loans, oldest first, each with its settledDate (RepayDesk). */
        final List<JSONObject> history = new ArrayList<>();
        /** The user's line at the operator, for the carrier check (CarrierDesk). */
        final CarrierDesk.Line carrier = new CarrierDesk.Line();

        boolean verified() {
            return (schedule & 0x0E) == 0x0E;
        }
    }

    /** The limit granted when a user finishes the three verification steps. */
    static final BigDecimal GRANTED_LIMIT = new BigDecimal(2000);

    /** Marks a verification step done; the last one grants the limit. */
    static void completeStep(Account account, int step) {
        account.schedule |= step;
        if (account.verified() && account.creditLimit.signum() == 0) {
            account.creditLimit = GRANTED_LIMIT;
            account.level = Math.max(account.level, 1);
        }
    }

    private static final List<String> PATHS = Arrays.asList("/user/getHomePageInfo", "/verify/findVerifyInfo",
            "/contract/buildContractInfo", "/apply/getServiceFeeDetail",
            "/apply/getAvailableCoupons", "/apply/applyLoan");

    @Override
    public boolean serves(String path) {
        return PATHS.contains(path);
    }

    @Override
    public Object answer(String path, BackendStub.User user, JSONObject request) {
        Account account = user.account;
        switch (path) {
            case "/user/getHomePageInfo":
                return homePage(user);
            case "/verify/findVerifyInfo":
                return verifyInfo(account);
            case "/contract/buildContractInfo":
                return contract(account, request.getIntValue("loanAmt"), request.getIntValue("period"));
            case "/apply/getServiceFeeDetail":
                return feeDetail(account);
            case "/apply/getAvailableCoupons":
                contractOf(account, request.getString("applyCode"));
                JSONArray usable = new JSONArray();
                for (JSONObject coupon : account.coupons) {
                    if (coupon.getIntValue("status") == 1) {
                        usable.add(coupon);
                    }
                }
                return usable;
            default:
                return apply(account, request);
        }
    }

    private JSONObject homePage(BackendStub.User user) {
        Account account = user.account;
        JSONObject home = new JSONObject();
        home.put("phoneNo", user.phone);
        home.put("userCode", user.userCode);
        home.put("verifySchedule", account.schedule | (account.verified() ? 1 : 0));
        home.put("totalVerifyNum", 3);
        home.put("finishVerifyNum", Integer.bitCount(account.schedule & 0x0E));
        home.put("creditLimit", account.creditLimit);
        home.put("remainCreditLimit", remainingLimit(account));
        home.put("feeRate", FEE_RATE);
        home.put("accLevel", account.level);
        home.put("loanSuccessCount", account.loanSuccessCount);
        home.put("isCanLoan", account.verified() && account.loan == null);
        JSONObject loan = account.loan;
        home.put("isLoan", loan != null);
        home.put("status", loan == null ? 0 : loan.getIntValue("status"));
        if (loan != null) {
            home.put("loanStatus", loan.getIntValue("status"));
            home.put("applyDate", loan.getLongValue("applyDate"));
            home.put("approvalDate", loan.getLongValue("approvalDate"));
            home.put("serviceAmt", loan.getBigDecimal("serviceAmt"));
            home.put("nextAmt", loan.getBigDecimal("transferToAccountAmt"));
            home.put("period", loan.getIntValue("period"));
            home.put("needChangeBankCard", loan.getIntValue("status") == PAUSED ? 1 : 0);
            JSONObject card = loan.getJSONObject("card");
            home.put("bankName", card.getString("bankName"));
            home.put("bankCard", card.getString("cardNoLast4"));
            if (loan.containsKey("repayDate")) {
                long repayDate = loan.getLongValue("repayDate");
                BigDecimal capital = new BigDecimal(loan.getIntValue("loanAmt"));
                long now = System.currentTimeMillis();
                int overdueDays = repayDate < now ? (int) ((now - repayDate) / DAY) : 0;
                BigDecimal overdue = capital.multiply(OVERDUE_RATE).multiply(new BigDecimal(overdueDays)).setScale(2, RoundingMode.HALF_UP);
                BigDecimal interest = loan.getBigDecimal("interest");
                home.put("repayDate", repayDate);
                home.put("capital", capital);
                home.put("interest", interest);
                home.put("overdue", overdue);
                home.put("remainReceiveAmt", capital.add(interest).add(overdue));
                home.put("totalCapital", capital.add(interest).add(overdue));
                home.put("intervalDay", overdueDays > 0 ? overdueDays : (int) ((repayDate - now + DAY - 1) / DAY));
            }
        }
        return home;
    }

    private static BigDecimal remainingLimit(Account account) {
        JSONObject loan = account.loan;
        boolean open = loan != null && loan.getIntValue("status") != REFUSED;
        return open ? account.creditLimit.subtract(new BigDecimal(loan.getIntValue("loanAmt"))).max(BigDecimal.ZERO) : account.creditLimit;
    }

    private static JSONObject verifyInfo(Account account) {
        JSONObject info = new JSONObject();
        info.put("idVerify", status(account.idVerified));
        info.put("baseInfoVerify", status((account.schedule & 2) != 0));
        info.put("relationVerify", status((account.schedule & 4) != 0));
        info.put("telecomVerify", status((account.schedule & 8) != 0));
        info.put("creditLimit", account.creditLimit);
        return info;
    }

    private static JSONObject status(boolean passed) {
        JSONObject result = new JSONObject();
        result.put("status", passed ? 1 : 0);
        return result;
    }

    private JSONObject contract(Account account, int amount, int period) {
        if (!account.verified()) {
            throw new Refusal(671, "您还没有完成资料认证，认证后即可借款");
        }
        if (account.loan != null && account.loan.getIntValue("status") != REFUSED) {
            throw new Refusal(-1, "您还有一笔借款没有完成");
        }
        if (!PERIODS.contains(period) || amount <= 0) {
            throw new Refusal(-1, "借款金额或期限不正确");
        }
        if (new BigDecimal(amount).compareTo(remainingLimit(account)) > 0) {
            throw new Refusal(-1, "超出可借额度");
        }
        if (funds != null && new BigDecimal(amount).compareTo(funds) > 0) {
            throw new Refusal(603, "今日放款额度已用完");
        }
        BigDecimal fee = new BigDecimal(amount).multiply(FEE_RATE).multiply(new BigDecimal(period)).setScale(2, RoundingMode.HALF_UP);
        JSONObject contract = new JSONObject();
        contract.put("applyCode", "A" + (100000 + nextCode++));
        contract.put("loanAmt", amount);
        contract.put("period", period);
        contract.put("serviceAmt", fee);
        contract.put("interest", BigDecimal.ZERO.setScale(2));
        contract.put("transferToAccountAmt", new BigDecimal(amount).subtract(fee));
        contract.put("authBankInfo", account.cards);
        account.contracts.add(contract);
        return contract;
    }

    private static JSONObject contractOf(Account account, String applyCode) {
        for (JSONObject contract : account.contracts) {
            if (contract.getString("applyCode").equals(applyCode)) {
                return contract;
            }
        }
        throw new Refusal(-1, "借款合同不存在");
    }

    private static JSONObject feeDetail(Account account) {
        JSONObject loan = account.loan;
        if (loan == null) {
            throw new Refusal(-1, "您当前没有借款");
        }
        JSONArray details = new JSONArray();
        details.add(fee("服务费（借款金额×" + FEE_RATE.movePointRight(2).stripTrailingZeros().toPlainString()
                + "%×" + loan.getIntValue("period") + "天）", loan.getBigDecimal("serviceAmt")));
        details.add(fee("利息", loan.getBigDecimal("interest")));
        JSONObject container = new JSONObject();
        container.put("totalAmount", loan.getBigDecimal("serviceAmt").add(loan.getBigDecimal("interest")));
        container.put("details", details);
        return container;
    }

    private static JSONObject fee(String description, BigDecimal amount) {
        JSONObject fee = new JSONObject();
        fee.put("feeDesc", description);
        fee.put("feeAmount", amount);
        return fee;
    }

    private static String apply(Account account, JSONObject request) {
        JSONObject contract = contractOf(account, request.getString("applyCode"));
        if (account.loan != null && account.loan.getIntValue("status") != REFUSED) {
            throw new Refusal(-1, "您还有一笔借款没有完成");
        }
        JSONObject card = null;
        for (JSONObject each : account.cards) {
            if (each.getString("cardVerifySn").equals(request.getString("cardId"))) {
                card = each;
            }
        }
        if (card == null) {
            throw new Refusal(-1, "请选择收款银行卡");
        }
        JSONObject loan = (JSONObject) contract.clone();
        loan.remove("authBankInfo");
        loan.put("card", card);
        String couponCode = request.getString("couponCode");
        if (couponCode != null) {
            JSONObject coupon = null;
            for (JSONObject each : account.coupons) {
                if (each.getString("couponCode").equals(couponCode) && each.getIntValue("status") == 1) {
                    coupon = each;
                }
            }
            if (coupon == null) {
                throw new Refusal(-1, "优惠券不可用");
            }
            coupon.put("status", 3);
            loan.put("couponCode", couponCode);
            loan.put("transferToAccountAmt", loan.getBigDecimal("transferToAccountAmt").add(coupon.getBigDecimal("couponAmount")));
        }
        loan.put("status", IN_APPROVAL);
        loan.put("applyDate", System.currentTimeMillis());
        account.loan = loan;
        return "借款申请已提交";
    }

    // Controls: what the backend's staff or the calendar does.

    /**
     * Staff passed the user's verification and granted this limit, or, with verified false, found
     * it out of date, so that the user has to verify again.
     */
    void verify(Account account, boolean verified, BigDecimal creditLimit) {
        account.schedule = verified ? 0x0E : 0;
        account.idVerified = verified;
        if (creditLimit != null) {
            account.creditLimit = creditLimit;
        }
        account.level = Math.max(account.level, 1);
    }

    /** The lender can lend this much more today. */
    void setFunds(BigDecimal funds) {
        this.funds = funds;
    }

    /** A debit card in the user's name was bound. */
    void addCard(Account account, String bankName, String cardNo, String phone) {
        JSONObject card = new JSONObject();
        card.put("cardVerifySn", "C" + (100000 + nextCode++));
        card.put("bankName", bankName);
        card.put("cardNo", cardNo);
        card.put("cardNoLast4", cardNo.substring(Math.max(0, cardNo.length() - 4)));
        card.put("phoneNo", phone);
        card.put("status", 1);
        card.put("default", account.cards.isEmpty());
        account.cards.add(card);
    }

    /** Marketing gave the user a coupon worth this amount, valid for thirty days. */
    void addCoupon(Account account, String name, BigDecimal amount) {
        JSONObject coupon = new JSONObject();
        coupon.put("couponCode", "Q" + (100000 + nextCode++));
        coupon.put("name", name);
        coupon.put("nameDesc", "借款时使用，到账金额增加" + amount.toPlainString() + "元");
        coupon.put("numInview", amount.stripTrailingZeros().toPlainString());
        coupon.put("numUnit", "元");
        coupon.put("couponAmount", amount);
        coupon.put("status", 1);
        coupon.put("fromDate", System.currentTimeMillis());
        coupon.put("toDate", System.currentTimeMillis() + 30 * DAY);
        account.coupons.add(coupon);
    }

    /**
     * Moves the user's application on: approve or refuse one in approval, pause or lend one
     * approved, or let a lent one fall overdue by this many days.
     */
    void move(Account account, String action, int days) {
        JSONObject loan = account.loan;
        int status = loan == null ? 0 : loan.getIntValue("status");
        long now = System.currentTimeMillis();
        if (action.equals("approve") && status == IN_APPROVAL) {
            loan.put("status", IN_LENDING);
            loan.put("approvalDate", now);
        } else if (action.equals("refuse") && status == IN_APPROVAL) {
            loan.put("status", REFUSED);
            loan.put("approvalDate", now);
        } else if (action.equals("pause") && status == IN_LENDING) {
            loan.put("status", PAUSED);
        } else if (action.equals("lend") && (status == IN_LENDING || status == PAUSED)) {
            loan.put("status", IN_REPAYMENT);
            loan.put("repayDate", now + loan.getIntValue("period") * DAY);
            loan.put("lendDate", now);
            account.loanSuccessCount++;
        } else if (action.equals("overdue") && (status == IN_REPAYMENT || status == IN_OVERDUE)) {
            loan.put("status", IN_OVERDUE);
            loan.put("repayDate", now - days * DAY);
        } else {
            throw new Refusal(-1, "借款状态" + status + "不能" + action);
        }
    }
}
