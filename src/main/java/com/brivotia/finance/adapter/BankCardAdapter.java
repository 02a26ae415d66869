/*
 * Renders bound bank cards as list rows with an icon, bank name, card number, status tag and
 * default-card tag. Each bind resets the card-number colour and sets every tag before applying the
 * card's status. That way a recycled row keeps none of the styling of the card it showed before.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.entity.TSBankInfoEntity;
import com.brivotia.finance.utils.ImageLoader;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

public class BankCardAdapter extends BaseListAdapter<TSBankInfoEntity> {

    public BankCardAdapter(Activity activity, List<TSBankInfoEntity> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCardViewHolder viewHolder;
        if(convertView == null) {
            convertView = getInflater().inflate(R.layout.lv_item_binded_bank_card, null);
            viewHolder = new BankCardViewHolder();
            viewHolder.bankIconView = ViewUtils.findView(convertView, R.id.img_for_bank);
            viewHolder.bankNameView = ViewUtils.findView(convertView, R.id.txt_for_bank_name);
            viewHolder.bankNoView = ViewUtils.findView(convertView, R.id.txt_user_binded_card_num);
            viewHolder.invalidTagView = ViewUtils.findView(convertView, R.id.txt_tag_for_invalid_card);
            viewHolder.defaultTagView = ViewUtils.findView(convertView, R.id.txt_tag_for_default_card);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BankCardViewHolder) convertView.getTag();
        }

        TSBankInfoEntity item = getItem(position);

        //银行图标
        if (StringUtils.isNotEmpty(item.bankIconUrl)) {
            // With a URL, the image is loaded through ImageLoader, which is given the same default
            // icon resource that is shown directly when there is no URL.
            ImageLoader.loadImage(activity, item.bankIconUrl, R.mipmap.icon_for_bank_icbc, viewHolder.bankIconView);
        } else {
            viewHolder.bankIconView.setImageResource(R.mipmap.icon_for_bank_icbc);
        }
        //银行名称
        viewHolder.bankNameView.setText(item.bankName);
        // 银行卡号
        viewHolder.bankNoView.setText(item.bankNo);
        //重置银行卡号字体颜色
        viewHolder.bankNoView.setTextColor(activity.getResources().getColor(R.color.font_color_for_important_element));

        //根据银行卡状态设置不同的标签提示语
        switch (item.cardStatus) {
            //银行卡状态可用
            case TSBankInfoEntity.BAND_CARD_STATUS_VALID:
                viewHolder.invalidTagView.setVisibility(View.GONE);
                viewHolder.invalidTagView.setText("");
                break;
            //银行卡为暂停服务
            case TSBankInfoEntity.BAND_CARD_STATUS_UNDER_CARRIAGE:
                // A suspended card shows its label but keeps the normal card-number colour.
                viewHolder.invalidTagView.setVisibility(View.VISIBLE);
                viewHolder.invalidTagView.setText(activity.getString(R.string.label_for_bank_card_pause_service));
                break;
            //银行卡为已失效
            case 3:
            // Status 3 and any unlisted status fall into the invalid case. The tag shows the
            // invalid-card label, and the card number is greyed, overriding the colour reset
            // above.
            default:
                viewHolder.invalidTagView.setVisibility(View.VISIBLE);
                viewHolder.invalidTagView.setText(activity.getString(R.string.label_for_bank_card_lost_effiency));
                viewHolder.bankNoView.setTextColor(activity.getResources().getColor(R.color.font_color_for_less_important_element));
                break;
        }

        // The default tag does not depend on status, so an invalid card can also show as the
        // default.
        if (item.isDefault) {
            viewHolder.defaultTagView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.defaultTagView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the five child views of a row, so findView runs only when a row is first inflated.
     */
    private class BankCardViewHolder {
        public ImageView bankIconView;

        public TextView bankNameView;

        public TextView bankNoView;

        public TextView invalidTagView;

        public TextView defaultTagView;
    }


}
