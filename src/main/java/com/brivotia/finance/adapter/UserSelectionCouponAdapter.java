/*
 * Renders coupons in a selectable list. Each row shows value, unit, title, usage condition and
 * validity period, plus a select icon chosen by the item's isSelected flag. Unlike the plain
 * coupon list, it applies no status styling and always hides the overdue icon. Views are cached in
 * a holder kept in the row tag.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.entity.UserCouponItem;
import com.brivotia.finance.utils.DateUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

public class UserSelectionCouponAdapter extends BaseListAdapter<UserCouponItem> {

    public UserSelectionCouponAdapter(Activity activity, List<UserCouponItem> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserSelectionCouponViewHolder viewHolder;
        // Inflation and view lookups happen only for a new row; a reused row gets its holder from
        // the tag.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.lv_item_user_selection_coupon, null);
            viewHolder = new UserSelectionCouponViewHolder();
            viewHolder.valueUnitContainer = ViewUtils.findView(convertView, R.id.fl_coupon_value_unit_container);
            viewHolder.couponValueView = ViewUtils.findView(convertView, R.id.txt_for_coupon_value);
            viewHolder.couponUnitView = ViewUtils.findView(convertView, R.id.txt_for_coupon_unit);
            viewHolder.couponTitleView = ViewUtils.findView(convertView, R.id.txt_for_coupon_title);
            viewHolder.usageConditionView = ViewUtils.findView(convertView, R.id.txt_for_coupon_usage_condition);
            viewHolder.usagePeriodsView = ViewUtils.findView(convertView, R.id.txt_for_coupon_usage_peroids);
            viewHolder.overdueIconView = ViewUtils.findView(convertView, R.id.img_for_coupon_overdue);
            viewHolder.selectIconView = ViewUtils.findView(convertView, R.id.img_for_item_select_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserSelectionCouponViewHolder) convertView.getTag();
        }

        UserCouponItem item = getItem(position);
        viewHolder.couponValueView.setText(item.numInView);
        viewHolder.couponUnitView.setText(item.numUnit);
        viewHolder.couponTitleView.setText(item.nameDesc);
        viewHolder.usageConditionView.setText(item.remark);
        // The period text fills the resource format with the formatted start and end dates.
        viewHolder.usagePeriodsView.setText(activity.getString(R.string.label_for_coupon_peroids_desc, DateUtils.formatDate(item.getFromDate()), DateUtils.formatDate(item.getToDate())));
        // The overdue icon is hidden on every bind, whatever the coupon's status.
        viewHolder.overdueIconView.setVisibility(View.GONE);

        //设置优惠券选择标识
        if (item.isSelected) {
            // Both branches set an image, so a recycled row never keeps the previous row's
            // selection mark; a changed isSelected shows up on the row's next bind.
            viewHolder.selectIconView.setImageResource(R.mipmap.icon_for_coupon_select);
        } else {
            viewHolder.selectIconView.setImageResource(R.mipmap.icon_for_coupon_unselect);
        }
        return convertView;
    }

    /**
     * Caches the eight row views; valueUnitContainer is looked up but not styled in this adapter.
     */
    private class UserSelectionCouponViewHolder {
        /**
         * 优惠券面额容器视图
         */
        public FrameLayout valueUnitContainer;

        /**
         * 优惠券面额
         */
        public TextView couponValueView;

        /**
         * 优惠券单位
         */
        public TextView couponUnitView;

        /**
         * 优惠券标题
         */
        public TextView couponTitleView;

        /**
         * 优惠券使用条件
         */
        public TextView usageConditionView;

        /**
         * 优惠券使用有效期
         */
        public TextView usagePeriodsView;

        /**
         * 优惠券逾期图标
         */
        public ImageView overdueIconView;


        /**
         * 优惠券选择图标
         */
        public ImageView selectIconView;
    }
}
