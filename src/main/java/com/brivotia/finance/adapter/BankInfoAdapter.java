/*
 * Fills a list of banks, one row per entry, each row showing the bank name and an icon. getView
 * inflates a row only when the list passes no recycled view, caches the two child views in a
 * holder stored as the view's tag, and rebinds that holder for each position. The icon is loaded
 * from its URL when one is present, with the resource id also passed to ImageLoader; otherwise the
 * resource id is shown directly.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.entity.BankInfoEntity;
import com.brivotia.finance.utils.ImageLoader;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

public class BankInfoAdapter extends BaseListAdapter<BankInfoEntity> {

    public BankInfoAdapter(Activity context, List<BankInfoEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankViewHolder holder;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.lv_item_bank_info, null);
            holder = new BankViewHolder();

            holder.bankIcon = ViewUtils.findView(convertView, R.id.img_bank_icon);
            holder.bankName = ViewUtils.findView(convertView, R.id.txt_bank_name);

            convertView.setTag(holder);
        } else {
            holder = (BankViewHolder) convertView.getTag();
        }

        BankInfoEntity item = getItem(position);
        holder.bankName.setText(item.bankName);

        // Both branches set the icon, so a recycled row never keeps the image of the bank it
        // showed before.
        if (StringUtils.isNotEmpty(item.iconUrl))
            ImageLoader.loadImage(activity, item.iconUrl, item.iconId, holder.bankIcon);
        else
            holder.bankIcon.setImageResource(item.iconId);

        return convertView;
    }

    private class BankViewHolder {
        public ImageView bankIcon;
        public TextView bankName;
    }
}
