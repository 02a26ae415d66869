/*
 * Part of the backend stand-in (see BackendStub): each user's red packets. The staff credits a
 * user through /stub/redPacket (an invite reward); the user withdraws the whole balance to one of
 * their valid cards (at least 25 yuan). The desk keeps the incomings and withdrawals, newest
 * first. The code names no endpoint for the withdrawal and the records, so they follow the URL
 * style of red/getRedPacktePage.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class RedPacketDesk implements Desk {

    private static final List<String> PATHS = Arrays.asList("/red/getRedPacktePage", "/red/withdraw",
            "/red/getRedPackageDetail");
    private static final BigDecimal MINIMUM = new BigDecimal(25);

    /** One user's red packets: incomings and withdrawals, newest first. */
    private static final class Packets {
        final JSONArray incomings = new JSONArray();
        final JSONArray withdrawals = new JSONArray();
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        BigDecimal withdrawn = BigDecimal.ZERO.setScale(2);
    }

    private final Map<String, Packets> packets = new ConcurrentHashMap<>();

    @Override
    public boolean serves(String path) {
        return PATHS.contains(path);
    }

    @Override
    public Object answer(String path, BackendStub.User user, JSONObject request) {
        Packets mine = packetsOf(user);
        switch (path) {
            case "/red/withdraw":
                withdraw(user.account, mine, request.getBigDecimal("amount"), request.getString("cardVerifySn"));
                return page(mine);
            case "/red/getRedPacktePage":
                return page(mine);
            default:
                return request.getIntValue("type") == 2 ? mine.withdrawals : mine.incomings;
        }
    }

    private static JSONObject page(Packets mine) {
        JSONObject page = new JSONObject();
        page.put("balance", mine.total.subtract(mine.withdrawn));
        page.put("totalAmount", mine.total);
        page.put("withdrawAmount", mine.withdrawn);
        return page;
    }

    /** The staff credits the user with this amount, under this name. */
    void credit(BackendStub.User user, String name, BigDecimal amount) {
        Packets mine = packetsOf(user);
        synchronized (mine) {
            mine.total = mine.total.add(amount);
            mine.incomings.add(0, record(name == null ? "邀请好友奖励" : name, amount));
        }
    }

    private static void withdraw(LoanDesk.Account account, Packets mine, BigDecimal amount, String cardVerifySn) {
        JSONObject card = null;
        for (JSONObject each : account.cards) {
            if (each.getString("cardVerifySn").equals(cardVerifySn) && each.getIntValue("status") == 1) {
                card = each;
            }
        }
        if (card == null) {
            throw new LoanDesk.Refusal(-1, "该银行卡暂不能提现，请选择其他银行卡");
        }
        synchronized (mine) {
            BigDecimal balance = mine.total.subtract(mine.withdrawn);
            if (amount == null || amount.compareTo(MINIMUM) < 0) {
                throw new LoanDesk.Refusal(-1, "不足25元，无法进行提现");
            }
            if (amount.compareTo(balance) > 0) {
                throw new LoanDesk.Refusal(-1, "红包余额不足");
            }
            mine.withdrawn = mine.withdrawn.add(amount);
            String cardNo = card.getString("cardNo");
            mine.withdrawals.add(0, record("提现到" + card.getString("bankName") + "（" + cardNo.substring(cardNo.length() - 4) + "）", amount));
        }
    }

    private static JSONObject record(String name, BigDecimal amount) {
        JSONObject record = new JSONObject();
        record.put("date", System.currentTimeMillis());
        record.put("amount", amount);
        record.put("name", name);
        return record;
    }

    private Packets packetsOf(BackendStub.User user) {
        return packets.computeIfAbsent(user.userCode, code -> new Packets());
    }
}
