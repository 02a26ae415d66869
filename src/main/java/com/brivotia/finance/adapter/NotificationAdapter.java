/*
 * Shows in-app notification messages using one row layout that holds three alternative sections:
 * order status, a call to an app function, and other messages. getView recycles rows through a
 * holder in the view tag. bindMessage then picks the section from the item's jumpType, makes that
 * section visible, hides the other two and fills it. A separate unread marker is shown unless the
 * item's status is 1.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.entity.AppNotificationMessageItem;
import com.brivotia.finance.utils.DateUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

public class NotificationAdapter extends BaseListAdapter<AppNotificationMessageItem> {

    public NotificationAdapter(Activity context,
                               List<AppNotificationMessageItem> list){

        super(context, list);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationViewHolder holder;

        if(convertView == null){
            // The single layout contains all three sections, so one holder type serves every jump
            // type and any recycled row can show any message.
            convertView = getInflater().inflate(R.layout.lv_item_for_user_msg, null);
            holder = new NotificationViewHolder();

            // 订单状态的相关视图
            holder.orderStatusLayout = ViewUtils.findView(convertView, R.id.ll_item_for_order_status);
            holder.callFunctionLayout = ViewUtils.findView(convertView, R.id.ll_item_for_call_native_function);
            holder.otherMsgLayout = ViewUtils.findView(convertView, R.id.ll_item_for_other_msg_coantiner);

            holder.orderStatus = ViewUtils.findView(convertView, R.id.txt_for_order_status);
            holder.orderOperationDate = ViewUtils.findView(convertView, R.id.txt_for_order_operation_date);

            // 调用app功能的相关视图
            holder.funcTitle = ViewUtils.findView(convertView, R.id.txt_for_app_func_title);
            holder.funcDetail = ViewUtils.findView(convertView, R.id.txt_for_app_func_detail);
            holder.funcReverify = ViewUtils.findView(convertView, R.id.txt_for_app_func_reverify);
            holder.funcDate = ViewUtils.findView(convertView, R.id.txt_for_app_func_date);

            // 其它消息的相关视图
            holder.otherMsgTitle = ViewUtils.findView(convertView, R.id.txt_other_msg_title);
            holder.otherMsgContent = ViewUtils.findView(convertView, R.id.txt_other_msg_content);
            holder.otherMsgDate = ViewUtils.findView(convertView, R.id.txt_other_msg_date);

            // 未读消息标识
            holder.unreadTag = ViewUtils.findView(convertView, R.id.img_for_unread_tag);

            convertView.setTag(holder);
        }else{
            holder = (NotificationViewHolder)convertView.getTag();
        }

        // bindMessage runs before the unread marker is set; the two steps are independent, so the
        // marker appears beside whichever section is visible.
        AppNotificationMessageItem item = getItem(position);
        bindMessage(holder, item);

        // Status 1 hides the marker; any other value, including 0 or an unknown code, shows it.
        if(item.status == 1){
            holder.unreadTag.setVisibility(View.GONE);
        }else{
            holder.unreadTag.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 消息记录的数据绑定
     */
    private void bindMessage(NotificationViewHolder holder, AppNotificationMessageItem item){

        // Each case sets all three section visibilities, which keeps a recycled row from showing a
        // previous message's section.
        switch (item.jumpType){

            // This case has no statements and falls through, so detailed messages and HTML5
            // messages render the same way, in the other-message section.
            case AppNotificationMessageItem.JUMP_TYPE_DETAILED:

            case AppNotificationMessageItem.JUMP_TYPE_HTML5:
                holder.orderStatusLayout.setVisibility(View.GONE);
                holder.callFunctionLayout.setVisibility(View.GONE);
                holder.otherMsgLayout.setVisibility(View.VISIBLE);
                holder.otherMsgTitle.setText(item.msgTitle);
                // The subtitle line is shown only when it is non-empty; otherwise it is removed
                // with GONE.
                if (StringUtils.isNotEmpty(item.msgSubTitle)) {
                    holder.otherMsgContent.setVisibility(View.VISIBLE);
                    holder.otherMsgContent.setText(item.msgSubTitle);
                }else{
                    holder.otherMsgContent.setVisibility(View.GONE);
                }
                holder.otherMsgDate.setText(DateUtils.formatDateTime(item.date));
                break;

            case AppNotificationMessageItem.JUMP_TYPE_NATIVE_FUNC:
                holder.orderStatusLayout.setVisibility(View.GONE);
                holder.callFunctionLayout.setVisibility(View.VISIBLE);
                holder.otherMsgLayout.setVisibility(View.GONE);
                holder.funcTitle.setText(item.msgTitle);
                holder.funcDetail.setText(item.msgSubTitle);
                holder.funcDate.setText(DateUtils.formatDateTime(item.date));
                // The action link is underlined and shown only when jumpDesc is non-empty;
                // otherwise it is set INVISIBLE, so it still occupies its space in the layout.
                if (StringUtils.isNotEmpty(item.jumpDesc)) {
                    holder.funcReverify.setVisibility(View.VISIBLE);
                    holder.funcReverify.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    holder.funcReverify.setText(item.jumpDesc);
                }else{
                    holder.funcReverify.setVisibility(View.INVISIBLE);
                }
                break;

            // Any jumpType not matched above, including unknown values, falls back to the
            // order-status section, with the title used as the status text.
            default:
                holder.orderStatusLayout.setVisibility(View.VISIBLE);
                holder.callFunctionLayout.setVisibility(View.GONE);
                holder.otherMsgLayout.setVisibility(View.GONE);
                holder.orderStatus.setText(item.msgTitle);
                holder.orderOperationDate.setText(DateUtils.formatDateTime(item.date));
                break;

        }

    }

    private class NotificationViewHolder {
        public LinearLayout orderStatusLayout;
        public LinearLayout callFunctionLayout;
        public LinearLayout otherMsgLayout;
        public TextView orderStatus;                // 订单操作状态
        public TextView orderOperationDate;         // 订单操作时间
        public TextView funcTitle;
        public TextView funcDetail;
        public TextView funcReverify;
        public TextView funcDate;
        public TextView otherMsgTitle;
        public TextView otherMsgContent;
        public TextView otherMsgDate;
        public TextView unreadTag;                  // 未读标识
    }

}
