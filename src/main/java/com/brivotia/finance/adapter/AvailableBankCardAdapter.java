/*
 * Binds bank-card entries to list rows, where each row shows either an existing card or an
 * add-new-card prompt. getView inflates a row only when no recycled view is offered, caches its
 * child views in a BankCardViewHolder stored as the view's tag, and then sets every visible part
 * from the item at that position. Because rows are recycled, each branch sets the visibility of
 * both containers so a row never keeps the layout of its earlier item.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.entity.TSBankInfoEntity;
import com.brivotia.finance.utils.ImageLoader;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

/**
 * 可用银行卡ListView
 *
 */
public class AvailableBankCardAdapter extends BaseListAdapter<TSBankInfoEntity> {

    public AvailableBankCardAdapter(Activity activity, List<TSBankInfoEntity> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCardViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.getInflater().inflate(R.layout.lv_item_available_bank_card, null);
            viewHolder = new BankCardViewHolder();
            
            viewHolder .container = ViewUtils.findView(convertView, R.id.ll_existed_bank_card_container);
            viewHolder.bankIcon = ViewUtils.findView(convertView, R.id.img_for_bank_icon);
            viewHolder.bankNameAndNumber = ViewUtils.findView(convertView, R.id.txt_for_bank_name_and_number);
            viewHolder.addCardContainer = ViewUtils.findView(convertView, R.id.ll_add_bank_card_container);
            viewHolder.selectedIcon = ViewUtils.findView(convertView, R.id.img_for_item_selected);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BankCardViewHolder)convertView.getTag();
        }
        
        TSBankInfoEntity item = this.getItem(position);
        // canAddNewCard picks the layout: true shows only the add-card container, false only the
        // existing-card container.
        if (item.canAddNewCard) {
            //添加新卡Layout
            viewHolder.container.setVisibility(View.GONE);
            viewHolder.addCardContainer.setVisibility(View.VISIBLE);
        } else {
            //已存在卡
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.addCardContainer.setVisibility(View.GONE);
            // Without an icon URL the default bank icon is set directly; with one, that same icon
            // is the placeholder passed to ImageLoader.
            if (StringUtils.isNotEmpty(item.bankIconUrl)) {
                ImageLoader.loadImage(this.getActivity(), item.bankIconUrl, R.mipmap.icon_for_bank_icbc, viewHolder.bankIcon);
            } else {
                viewHolder.bankIcon.setImageResource(R.mipmap.icon_for_bank_icbc);
            }
            // The string resource formats bank name and card number into one label.
            viewHolder.bankNameAndNumber.setText(activity.getString(R.string.label_for_bank_name_and_card_number, item.bankName, item.bankNo));
            // Selection is reset on every bind so a recycled row doesn't keep the previous item's
            // tick.
            if (item.isSelected) {
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedIcon.setVisibility(View.GONE);
            }
        }
        
        return convertView;
    }

    private class BankCardViewHolder {
        public LinearLayout container;
        public ImageView bankIcon;
        public TextView bankNameAndNumber;
        public LinearLayout addCardContainer;
        public ImageView selectedIcon;
    }
}
