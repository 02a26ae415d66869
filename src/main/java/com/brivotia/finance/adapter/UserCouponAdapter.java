/*
 * Renders the user's coupons as list rows showing value, unit, title, usage condition and a
 * validity period built from the coupon's from and to dates. The status picks the colour of the
 * value block, the title colour and whether the overdue icon shows. Every branch sets all three,
 * so a recycled row carries no leftover styling. Views are cached in a holder kept in the row tag.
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

public class UserCouponAdapter extends BaseListAdapter<UserCouponItem> {

    public UserCouponAdapter(Activity activity, List<UserCouponItem> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserCouponViewHolder viewHolder;
        // A row is inflated and its holder filled only when no view is offered for reuse;
        // otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.lv_item_user_coupon, null);
            viewHolder = new UserCouponViewHolder();
            viewHolder.valueUnitContainer = ViewUtils.findView(convertView, R.id.fl_coupon_value_unit_container);
            viewHolder.couponValueView = ViewUtils.findView(convertView, R.id.txt_for_coupon_value);
            viewHolder.couponUnitView = ViewUtils.findView(convertView, R.id.txt_for_coupon_unit);
            viewHolder.couponTitleView = ViewUtils.findView(convertView, R.id.txt_for_coupon_title);
            viewHolder.usageConditionView = ViewUtils.findView(convertView, R.id.txt_for_coupon_usage_condition);
            viewHolder.usagePeriodsView = ViewUtils.findView(convertView, R.id.txt_for_coupon_usage_peroids);
            viewHolder.overdueIconView = ViewUtils.findView(convertView, R.id.img_for_coupon_overdue);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserCouponViewHolder) convertView.getTag();
        }

        UserCouponItem item = getItem(position);
        viewHolder.couponValueView.setText(item.numInView);
        viewHolder.couponUnitView.setText(item.numUnit);
        viewHolder.couponTitleView.setText(item.nameDesc);
        viewHolder.usageConditionView.setText(item.remark);
        // The period text fills the resource format with the two dates formatted by
        // DateUtils.formatDate, start date first.
        viewHolder.usagePeriodsView.setText(activity.getString(R.string.label_for_coupon_peroids_desc, DateUtils.formatDate(item.getFromDate()), DateUtils.formatDate(item.getToDate())));
        // Usable coupons get the main app colour and the normal title colour, with the overdue
        // icon hidden.
        switch (item.getStatus()) {
            //可用
            case UserCouponItem.COUPON_STATUS_INIT:
                viewHolder.valueUnitContainer.setBackgroundColor(activity.getResources().getColor(R.color.app_main_color));
                viewHolder.couponTitleView.setTextColor(activity.getResources().getColor(R.color.font_color_for_important_element));
                viewHolder.overdueIconView.setVisibility(View.GONE);
                break;
            //过期
            case UserCouponItem.COUPON_STATUS_EXPIRED:
                viewHolder.valueUnitContainer.setBackgroundColor(activity.getResources().getColor(R.color.font_color_for_gray_element));
                viewHolder.couponTitleView.setTextColor(activity.getResources().getColor(R.color.font_color_for_less_important_element));
                viewHolder.overdueIconView.setVisibility(View.VISIBLE);
                break;
            // Used coupons share the expired styling but hide the overdue icon, which is the only
            // visible difference between the two.
            case UserCouponItem.COUPON_STATUS_USED:
                viewHolder.valueUnitContainer.setBackgroundColor(activity.getResources().getColor(R.color.font_color_for_gray_element));
                viewHolder.couponTitleView.setTextColor(activity.getResources().getColor(R.color.font_color_for_less_important_element));
                viewHolder.overdueIconView.setVisibility(View.GONE);
                break;
            // Status 0 and any unlisted status are drawn like a usable coupon.
            case 0:
            default:
                viewHolder.valueUnitContainer.setBackgroundColor(activity.getResources().getColor(R.color.app_main_color));
                viewHolder.couponTitleView.setTextColor(activity.getResources().getColor(R.color.font_color_for_important_element));
                viewHolder.overdueIconView.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * Caches the seven views of a row; they are looked up once at inflation and reused on every
     * later bind of that row.
     */
    private class UserCouponViewHolder {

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

    }
}
