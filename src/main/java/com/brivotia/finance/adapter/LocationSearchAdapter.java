/*
 * Lists location search results, showing each building name with the searched keyword highlighted
 * and the detailed address below. getView reuses recycled rows through a holder kept in the view
 * tag, then rebuilds the name text from three pieces: the text before the first match, the keyword
 * in a bold colored span, and the rest. Any exception while binding is caught and ignored, so the
 * row is returned even if its text was only partly set.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.entity.LocationSearchResultItem;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

/**
 * 地址搜索结果
 *
 */
public class LocationSearchAdapter extends BaseListAdapter<LocationSearchResultItem> {
    public LocationSearchAdapter(Activity activity, List<LocationSearchResultItem> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationSearchViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.getInflater().inflate(R.layout.lv_item_for_location_search_result, null);
            
            viewHolder = new LocationSearchViewHolder();
            viewHolder.buildingName = ViewUtils.findView(convertView, R.id.txt_building_name);
            viewHolder.detailedAddress = ViewUtils.findView(convertView, R.id.txt_building_detailed_address);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocationSearchViewHolder)convertView.getTag();
        }
        
        try {
            LocationSearchResultItem item = this.getItem(position);
            if (StringUtils.isNotEmpty(item.buildingName)
                    && StringUtils.isNotEmpty(item.searchKeyword)) {
                // indexOf is case-sensitive and finds only the first occurrence; later repeats are
                // not highlighted.
                int keywordStart = item.buildingName.indexOf(item.searchKeyword);
                int keywordLen = item.searchKeyword.length();
                // Worked through: name "ABC Tower" with keyword "Tower" gives start 4 and length
                // 5, so the row shows "ABC ", then the styled "Tower", then substring(9), which is
                // empty.
                if (keywordStart >= 0) {
                    //高亮显示关键字
                    viewHolder.buildingName.setText(item.buildingName.substring(0, keywordStart));
                    // The keyword text itself is styled; it equals the matched part of the name
                    // because indexOf found it exactly.
                    SpannableString spannableString = new SpannableString(item.searchKeyword);
                    spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.font_color_for_important_element)), 0, keywordLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, keywordLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
                    viewHolder.buildingName.append(spannableString);
                    viewHolder.buildingName.append(item.buildingName.substring(keywordStart + keywordLen));
                } else {
                    //不高亮显示关键字
                    viewHolder.buildingName.setText(item.buildingName);
                }
            } else {
                //不高亮显示关键字
                viewHolder.buildingName.setText(item.buildingName);
            }
            // The address is set in every case so a recycled row never shows the previous result's
            // address.
            viewHolder.detailedAddress.setText(item.buildingDetailedAddress);
        } catch (Exception ex) {
        }
        
        return convertView;
    }

    private class LocationSearchViewHolder {
        public TextView buildingName;
        public TextView detailedAddress;
    }
}
