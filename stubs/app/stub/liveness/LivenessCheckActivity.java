/*
 * Stand-in for the face (liveness) check that the app opens before a loan application is
 * submitted: a device SDK that the tree doesn't hold. It is a plain screen on which the user
 * confirms being the applicant; it then passes and submits the application the app handed it
 * (contract number, receiving card, coupon) to the backend's apply/applyLoan through the app's own
 * request code, and returns to the home screen, which shows the application in review.
 */
package stub.liveness;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class LivenessCheckActivity extends Activity {

    public static final String EXTRA_CONTRACT_NO = "extra_loan_contract_no";
    public static final String EXTRA_BANK_ID = "extra_bank_id";
    public static final String EXTRA_COUPON_CODE = "extra_coupon_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        TextView prompt = new TextView(this);
        prompt.setText("人脸识别：请确认是本人在申请借款");
        page.addView(prompt);
        Button pass = new Button(this);
        pass.setText("本人操作，开始识别");
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        page.addView(pass);
        setContentView(page);
    }

    private void submit() {
        JSONObject params = new JSONObject();
        try {
            params.put("applyCode", getIntent().getStringExtra(EXTRA_CONTRACT_NO));
            params.put("cardId", getIntent().getStringExtra(EXTRA_BANK_ID));
            params.put("couponCode", getIntent().getStringExtra(EXTRA_COUPON_CODE));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HttpRequestManager.getInstance().postJson("https://api.lender.example/apply/applyLoan", params, new JsonResponseCallback<String>() {
            @Override
            public Class<String> getDataClass() {
                return String.class;
            }

            @Override
            public void onSuccess(String result) {
                UserSessionStore.refreshHomePageInfo(true);
                ActivityNavigator.startMainActivity(LivenessCheckActivity.this, true, true);
            }

            @Override
            public void onListSuccess(ArrayList<String> result, int total) {
            }

            @Override
            public void onFailure(int code, String message, Exception error) {
                ToastUtils.showToast(LivenessCheckActivity.this, TextUtils.isEmpty(message) ? "申请提交失败" : message);
            }
        });
    }
}
