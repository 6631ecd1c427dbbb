/*
 * Binds SettingsActivity.SettingItem rows to the item_setting layout, setting each row's title
 * from the item's string resource id through the title view cached in SettingViewHolder.
 */
package com.quaritor.business.mine.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quaritor.business.mine.view.activity.SettingsActivity;
import com.quaritor.lscompress.R;

import unnamed.ItemAdapter;

public final class SettingAdapter extends ItemAdapter {

    public SettingAdapter() {
        super(R.layout.item_setting, (byte)0);
    }

    @Override
    public final void convert(BaseViewHolder helper, Object item) {
        // The item is cast unchecked, so the list must hold only SettingItem objects; a null item
        // leaves the row's text unchanged.
        SettingsActivity.SettingItem setting = (SettingsActivity.SettingItem) item;
        SettingViewHolder viewHolder = (SettingViewHolder) helper;
        if (setting != null) {
            viewHolder.title.setText(setting.titleResId);
        }
    }


    @Keep
    static class SettingViewHolder extends BaseViewHolder {

        private TextView title;

        public SettingViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
