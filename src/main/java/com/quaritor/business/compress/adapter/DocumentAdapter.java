/*
 * Fills the rows of a document list from FileBean entries: a name, a creation-time-and-size line,
 * an icon or thumbnail, an optional extension label and a selection mark. The constructor sets the
 * row layout and fade-in animation. It also registers the select layer and the check box as child
 * views whose clicks are reported. convert then fills this class's ViewHolder for each item.
 */
package com.quaritor.business.compress.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quaritor.business.compress.bean.FileBean;
import com.quaritor.lscompress.R;

import java.util.Locale;

import unnamed.FileManager;
import unnamed.ImageLoader;
import unnamed.ItemAdapter;

public final class DocumentAdapter extends ItemAdapter<FileBean, BaseViewHolder> {

    public DocumentAdapter() {
        super(R.layout.bz, (byte)0);
        setAnimationWithDefault(ItemAdapter.AnimationType.AlphaIn);
        addChildClickViewIds(new int[]{R.id.gu, R.id.l1});
    }

    @Override
    public final void convert(BaseViewHolder holder, FileBean item) {
        // The cast requires the adapter to create this ViewHolder; any other holder type throws
        // ClassCastException here.
        ViewHolder viewHolder = (ViewHolder)holder;
        FileBean fileBean = (FileBean)item;
        if (fileBean != null) {
            // Each view is checked because findViewById returns null when the row layout lacks
            // that id.
            if (viewHolder.nameText != null) {
                viewHolder.nameText.setText(fileBean.name);
            }
            if (viewHolder.infoText != null) {
                viewHolder.infoText.setText(fileBean.createTime + "  " + fileBean.sizeStr);
            }

            // Images get a thumbnail of the file itself. Entries whose icon is R.drawable.fj get
            // that icon plus their extension as a text label, and all others get only their icon.
            int resId = FileManager.getIconResource(fileBean.type);
            if (fileBean.type == FileBean.TYPE_IMAGE) {
                if (viewHolder.typeLabel != null) {
                    viewHolder.typeLabel.setVisibility(View.GONE);
                }
                ImageLoader.loadThumbnail(getContext(), viewHolder.thumb, fileBean.absolutePath, resId);
            }else if(resId == R.drawable.fj) {
                if (viewHolder.typeLabel != null) {
                    viewHolder.typeLabel.setVisibility(View.VISIBLE);
                }
                ImageLoader.loadResource(getContext(), viewHolder.thumb, resId);

                if (viewHolder.typeLabel != null) {
                    // Show the file extension in upper case
                    String path = fileBean.absolutePath;
                    // Takes the text after the last dot, so "/a/report.pdf" gives "PDF". With no
                    // dot, lastIndexOf gives -1, so the whole path is shown. Locale.ROOT keeps the
                    // upper-casing the same in every device language.
                    String ext = path.substring(path.lastIndexOf(".") + 1).toUpperCase(Locale.ROOT);
                    viewHolder.typeLabel.setText(ext);
                }
            }else{
                if (viewHolder.typeLabel != null) {
                    viewHolder.typeLabel.setVisibility(View.GONE);
                }
                ImageLoader.loadResource(getContext(), viewHolder.thumb, resId);
            }

            if (viewHolder.checkBox != null) {
                // The selected state is set on every bind, so a recycled row never keeps another
                // item's mark.
                viewHolder.checkBox.setSelected(fileBean.isSelected);
            }
        }
    }

    public static final class ViewHolder extends BaseViewHolder {
        private View selectLayer;
        ImageView checkBox;
        ImageView thumb;
        TextView typeLabel;
        TextView nameText;
        TextView infoText;

        public ViewHolder(View view) {
            super(view);
            selectLayer = view.findViewById(R.id.l1);
            checkBox = view.findViewById(R.id.gu);
            thumb = view.findViewById(R.id.h1);
            typeLabel = view.findViewById(R.id.qt);
            nameText = view.findViewById(R.id.q2);
            infoText = view.findViewById(R.id.qo);
        }
    }

}
