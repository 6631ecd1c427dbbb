/*
 * Lists files for picking in a RecyclerView, one row per FileBean, with the bean's type as the
 * view type: spacer entries become a blank 70 dp view and all others an inflated row whose check
 * icon is always shown. Tapping the check flips the selection on both the view and the bean, and
 * getSelectedPaths later collects the paths of every selected bean. Row clicks reach the
 * listener's onItemClick through the position tag set during binding.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaritor.business.compress.bean.FileBean;
import com.quaritor.lscompress.R;

import java.util.ArrayList;
import java.util.List;

public final class FileSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public List<FileBean> files = new ArrayList<>();
    public OnItemClickListener listener = null;
    private Context context;

    public FileSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return this.files.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return this.files.get(position).type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView;
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case FileBean.TYPE_NOT_FILE:
                childView = new View(parent.getContext());
                // -1 is MATCH_PARENT, which gives a full-width gap 70 dp tall.
                childView.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtil.dpToPx(70)));
                viewHolder = new SpacerViewHolder(childView);
                break;
            default:
                childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.by, parent, false);
                viewHolder = new FileViewHolder(childView);
        }

        childView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        final FileBean file = this.files.get(position);

        if (file.type != FileBean.TYPE_NOT_FILE) {
            final FileViewHolder fileHolder = (FileViewHolder) holder;
            fileHolder.nameView.setText(file.name);
            if (file.type == FileBean.TYPE_FOLDER) {
                // Folders add their item count followed by 项 after the time.
                fileHolder.timeView.setText(file.createTime + " " + file.itemCount + "项");
            } else {
                fileHolder.timeView.setText(file.createTime);
            }

            fileHolder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The view's new state is copied into the bean so that the selection survives
                    // recycling; each bind restores it from the bean below.
                    fileHolder.checkView.setSelected(!fileHolder.checkView.isSelected());
                    file.isSelected = fileHolder.checkView.isSelected();
                    if (listener != null)
                        listener.onItemSelectChanged(position);
                }
            });

            fileHolder.checkView.setSelected(file.isSelected);

            // Hidden on every bind because holders are reused; only unknown types show it, filled
            // with the extension.
            fileHolder.sizeView.setVisibility(View.GONE);
            if (file.type == FileBean.TYPE_UNKNOWN) {
                ImageLoader.loadResource(context, fileHolder.iconView, R.drawable.fj);
                fileHolder.sizeView.setVisibility(View.VISIBLE);
                fileHolder.sizeView.setText(file.ex);
            } else if (file.type == FileBean.TYPE_VIDEO || file.type == FileBean.TYPE_IMAGE) {
                // Images and videos show a thumbnail loaded from the path; other types use an icon
                // picked by type and item count.
                ImageLoader.loadFile(context, fileHolder.iconView, file.absolutePath);
            } else {
                int resource = FileManager.getIconResourceForMode(file.type, file.itemCount);
                ImageLoader.loadResource(context, fileHolder.iconView, resource);
            }
        }
        holder.itemView.setTag(position);
    }

    /**
     * Walks the whole list in order, so paths come back in list order, and the result is empty
     * when nothing is selected.
     */
    public final List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (FileBean file : files) {
            if (file.isSelected) {
                paths.add(file.absolutePath);
            }
        }
        return paths;
    }

    /**
     * Throws for a position outside the list, as List.get does.
     */
    public final FileBean getFile(int position){
        return files.get(position);
    }

    @Override
    public final void onClick(View view) {
        if (listener != null){
            // Unboxes the Integer tag stored by onBindViewHolder; spacers carry one too.
            int position = (int) view.getTag();
            listener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemSelectChanged(int position);
    }

    public final class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View view) {
            super(view);
        }
    }

    public final class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkView;
        public ImageView iconView;

        public TextView nameView;

        public TextView sizeView;

        public TextView timeView;

        public FileViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.qp);
            timeView = view.findViewById(R.id.qo);
            sizeView = view.findViewById(R.id.pw);
            iconView = view.findViewById(R.id.gz);
            checkView = view.findViewById(R.id.h6);
        }
    }


}
