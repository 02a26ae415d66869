/*
 * Shows location search results as rows of a pointer icon, a building name and a detailed address.
 * Rows are inflated once and recycled through a holder in the view tag. The icon switches between
 * the current-location image and the other-location image, depending on whether the entry is the
 * GPS position.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.entity.LocationSearchResultItem;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

public class LocationSearchAdapter2 extends BaseListAdapter<LocationSearchResultItem> {
    public LocationSearchAdapter2(Activity context,
                                  List<LocationSearchResultItem> list ){

        super(context, list);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationViewHolder holder;

        if(convertView == null){

            convertView = getInflater().inflate(
                    R.layout.lv_item_for_nearby_search_result, null);
            holder = new LocationViewHolder();

            holder.pointerIcon = ViewUtils.findView(convertView, R.id.img_location_pointer);
            holder.buildingName = ViewUtils.findView(convertView, R.id.txt_building_name);
            holder.buildingAddress = ViewUtils.findView(convertView, R.id.txt_building_detailed_address);

            convertView.setTag(holder);

        }else{

            holder = (LocationViewHolder)convertView.getTag();

        }

        // Any exception while binding is swallowed. A failing item therefore leaves the row
        // showing whatever the recycled view held before, and getView still returns that row.
        try {
            LocationSearchResultItem item = getItem(position);

            // Both branches set the image, so a recycled row never keeps the pointer of an earlier
            // entry.
            if (item.isGPSLocation)
                holder.pointerIcon.setImageResource(R.mipmap.icon_for_current_location);
            else
                holder.pointerIcon.setImageResource(R.mipmap.icon_for_not_current_location);
            holder.buildingName.setText(item.buildingName);
            holder.buildingAddress.setText(item.buildingDetailedAddress);
        }catch(Exception e){

        }
        return convertView;
    }



    private class LocationViewHolder{
        public ImageView pointerIcon;
        public TextView buildingName;
        public TextView buildingAddress;

    }
}
