/*
 * Lists one kind of red-package record fetched from the server, with an empty-state view when
 * there are no records. Subclasses choose the type value sent in the request and the empty prompt.
 * bindViews sets up the list, the adapter and the empty view. loadData then posts the type and
 * refills the shared list when the reply arrives, so the adapter redraws from that same list.
 */
package com.brivotia.finance.fragment.redpackage;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.adapter.RedPackageDetailedAdapter;
import com.brivotia.finance.base.BaseFragment;
import com.brivotia.finance.entity.RedPackageDetailedItem;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ToastUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包明细（收入或提现），没有记录时显示空白提示
 */
public abstract class RedPackageDetailedFragment extends BaseFragment{
    private ListView detailList;
    private List<RedPackageDetailedItem> detailItems;
    private RedPackageDetailedAdapter detailAdapter;

    /**
     * @return 明细类型：1 收入明细，2 提现明细
     */
    protected abstract int getDetailType();

    /**
     * @return 没有记录时的提示文字
     */
    protected abstract int getEmptyPromptResId();

    @Override
    protected void bindViews(View contentView) {
        detailList = (ListView) findChildView(contentView, R.id.lst_red_package_details);
        // The adapter wraps this same list instance, so refilling it and notifying the adapter is
        // enough to redraw.
        detailItems = new ArrayList<RedPackageDetailedItem>();
        detailAdapter = new RedPackageDetailedAdapter(getHostActivity(), detailItems);
        detailList.setAdapter(detailAdapter);


        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        // Inflating without a parent drops the root's layout attributes, which is why layout
        // params are set by hand below.
        View emptyView = inflater.inflate(R.layout.view_list_content_empty, null);
        TextView txtNoNewsPrompt = ViewUtils.findView(emptyView, R.id.txt_empty_content_prompt);
        ImageView imgNoNewsIcon = ViewUtils.findView(emptyView, R.id.img_no_content_icon);
        txtNoNewsPrompt.setText(getEmptyPromptResId());
        imgNoNewsIcon.setImageResource(R.mipmap.img_no_system_msg);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup)detailList.getParent()).addView(emptyView);
        // From here on, ListView shows emptyView and hides itself whenever the adapter has no
        // items, including before the first reply.
        detailList.setEmptyView(emptyView);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_red_package_details;
    }


    @Override
    protected void loadData() {
        // Every callback path below calls hideLoading, so the indicator is cleared on success and
        // on failure.
        showLoading();
        JSONObject postObj = new JSONObject();
        try {
            postObj.put("type", getDetailType());
        } catch (JSONException e) {
        }
        HttpRequestManager.getInstance().postJson("https://api.loanapp.example/red/getRedPackageDetail", postObj, new JsonResponseCallback<RedPackageDetailedItem>(){

            @Override
            public Class getDataClass() {
                return RedPackageDetailedItem.class;
            }

            @Override
            public void onSuccess(RedPackageDetailedItem data) {
                // A single-object reply only hides the loading indicator and leaves the list as it
                // was.
                hideLoading();
            }

            @Override
            public void onListSuccess(ArrayList<RedPackageDetailedItem> dataList, int totalCount) {
                hideLoading();
                // The list is normally made in bindViews. If one is made here instead, setDataList
                // below hands the new instance to the adapter.
                if (detailItems == null) {
                    detailItems = new ArrayList<RedPackageDetailedItem>();
                }
                // Clears the list first, so a null or empty response leaves it empty and shows the
                // empty view instead of old records.
                detailItems.clear();
                if (dataList != null && dataList.size() > 0) {
                    detailItems.addAll(dataList);
                }

                // If the adapter doesn't exist yet, the list is still filled but nothing is
                // redrawn.
                if (detailAdapter != null) {
                    detailAdapter.setDataList(detailItems);
                    detailAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Exception e) {
                hideLoading();
                String prompt = errorMsg;
                // Falls back to the generic server-error text when the server sends no message.
                if (TextUtils.isEmpty(errorMsg)) {
                    prompt = getResources().getString(R.string.text_for_server_internal_error);
                }
                // The error is only shown as a toast; the list keeps whatever it showed before.
                ToastUtils.showToast(getHostActivity(), prompt);
            }
        });
    }
}
