/*
 * Fills media rows from FileBean entries, loading each file's image from its path and showing its
 * selection mark. Videos also get a duration label. As with the document list, clicks on the
 * select layer and check box are reported to the adapter's child-click listener.
 */
package com.quaritor.business.compress.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quaritor.business.compress.bean.FileBean;
import com.quaritor.lscompress.R;

import unnamed.AdapterModule;
import unnamed.ImageLoader;
import unnamed.ItemAdapter;

public final class PictureAdapter extends ItemAdapter<FileBean, BaseViewHolder> implements AdapterModule {

    public PictureAdapter() {
        super(R.layout.c0, (byte)0);
        setAnimationWithDefault(ItemAdapter.AnimationType.AlphaIn);
        addChildClickViewIds(new int[]{R.id.gu, R.id.l1});
    }

    @Override
    public final void convert(BaseViewHolder holder, FileBean item) {
        // The cast requires the adapter to create this ViewHolder; any other holder type throws
        // ClassCastException.
        ViewHolder viewHolder = (ViewHolder)holder;
        FileBean fileBean = (FileBean)item;
        if (fileBean != null) {
            ImageLoader.loadImage(getContext(), viewHolder.thumb, fileBean.absolutePath);
            if (viewHolder.checkBox != null) {
                viewHolder.checkBox.setSelected(fileBean.isSelected);
            }
            // Non-video items hide the label, so a recycled row that last showed a video does not
            // keep its duration. Video rows set the text before making the label visible.
            if (fileBean.type == FileBean.TYPE_VIDEO) {
                if (viewHolder.durationText != null) {
                    viewHolder.durationText.setText(fileBean.durationStr);
                }
                if (viewHolder.durationText != null) {
                    viewHolder.durationText.setVisibility(View.VISIBLE);
                }
            }else{
                if (viewHolder.durationText != null) {
                    viewHolder.durationText.setVisibility(View.GONE);
                }
            }
        }
    }

    public static final class ViewHolder extends BaseViewHolder {
        private View selectLayer;
        ImageView thumb;
        ImageView checkBox;
        TextView durationText;

        public ViewHolder(View view) {
            super(view);
            selectLayer = view.findViewById(R.id.l1);
            thumb = view.findViewById(R.id.h1);
            checkBox = view.findViewById(R.id.gu);
            durationText = view.findViewById(R.id.qn);
        }
    }

}
