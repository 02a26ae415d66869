/*
 * Part of the backend stand-in (see BackendStub): the user's coupons, as LoanDesk keeps them in
 * the account (status 1 unused, 3 used on a loan). A coupon past its end date is answered as
 * expired (status 2) and counts with the used ones.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

final class CouponDesk implements Desk {

    private static final List<String> PATHS = Arrays.asList("/user/getAvailableCoupons", "/user/getUnAvailableCoupons");

    @Override
    public boolean serves(String path) {
        return PATHS.contains(path);
    }

    @Override
    public Object answer(String path, BackendStub.User user, JSONObject request) {
        boolean available = path.equals("/user/getAvailableCoupons");
        long now = System.currentTimeMillis();
        JSONArray answer = new JSONArray();
        for (JSONObject coupon : user.account.coupons) {
            JSONObject shown = (JSONObject) coupon.clone();
            if (coupon.getIntValue("status") == 1 && coupon.getLongValue("toDate") < now) {
                shown.put("status", 2);
            }
            if ((shown.getIntValue("status") == 1) == available) {
                answer.add(shown);
            }
        }
        return answer;
    }
}
