/*
 * Lists the user's unavailable coupons with the same flow as the available-coupon list, but with
 * its own endpoint and empty-list prompt text. bindViews builds the backing list, its adapter and
 * a placeholder view. loadData posts a request without parameters, and its list callback empties
 * the backing list, refills it from the response and asks the adapter to redraw. The callback
 * recreates the list if it is null and skips the adapter if none exists. Failures end the loading
 * indicator and show a toast.
 */
package com.brivotia.finance.fragment.coupon;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.adapter.UserCouponAdapter;
import com.brivotia.finance.base.BaseFragment;
import com.brivotia.finance.entity.UserCouponItem;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ToastUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class UnavailableCouponFragment extends BaseFragment{
    private ListView unavailableCouponList;
    private List<UserCouponItem> unavailableCoupons;
    private UserCouponAdapter unavailableCouponAdapter;

    @Override
    protected void bindViews(View contentView) {
        unavailableCouponList = (ListView) findChildView(contentView, R.id.lst_unavailable_coupon);
        unavailableCoupons = new ArrayList<UserCouponItem>();
        // The adapter and the refresh callback share this one list instance, which is later
        // cleared and refilled in place.
        unavailableCouponAdapter = new UserCouponAdapter(getHostActivity(), unavailableCoupons);
        unavailableCouponList.setAdapter(unavailableCouponAdapter);


        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        // setEmptyView only switches visibility, so the placeholder, inflated without a parent, is
        // first added to the ListView's own parent.
        View emptyView = inflater.inflate(R.layout.view_list_content_empty, null);
        TextView txtNoNewsPrompt = ViewUtils.findView(emptyView, R.id.txt_empty_content_prompt);
        ImageView imgNoNewsIcon = ViewUtils.findView(emptyView, R.id.img_no_content_icon);
        txtNoNewsPrompt.setText("暂时没有已使用优惠券");
        imgNoNewsIcon.setImageResource(R.mipmap.img_no_system_msg);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup)unavailableCouponList.getParent()).addView(emptyView);
        unavailableCouponList.setEmptyView(emptyView);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_unavailable_coupon;
    }


    @Override
    protected void loadData() {
        showLoading();
        HttpRequestManager.getInstance().postJson("https://api.app.example/user/getUnAvailableCoupons", null, new JsonResponseCallback<UserCouponItem>(){

            @Override
            public Class getDataClass() {
                return UserCouponItem.class;
            }

            @Override
            public void onSuccess(UserCouponItem data) {
                // A single-object response is not shown; it only ends the loading indicator.
                hideLoading();
            }

            @Override
            public void onListSuccess(ArrayList<UserCouponItem> dataList, int totalCount) {
                hideLoading();
                if (unavailableCoupons == null) {
                    unavailableCoupons = new ArrayList<UserCouponItem>();
                }
                // Contents are replaced, not appended: a null or empty dataList leaves the list
                // empty, so the placeholder becomes visible.
                unavailableCoupons.clear();
                if (dataList != null && dataList.size() > 0) {
                    unavailableCoupons.addAll(dataList);
                }

                if (unavailableCouponAdapter != null) {
                    unavailableCouponAdapter.setDataList(unavailableCoupons);
                    unavailableCouponAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Exception e) {
                hideLoading();
                String prompt = errorMsg;
                // An empty or null message is replaced by the generic server-error text.
                if (TextUtils.isEmpty(errorMsg)) {
                    prompt = getResources().getString(R.string.text_for_server_internal_error);
                }
                ToastUtils.showToast(getHostActivity(), prompt);
            }
        });
    }
}
