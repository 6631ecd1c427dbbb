package unnamed;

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

/**
 * Adapter over FileBean rows; each row's type doubles as its view type.
 */
public final class ArchiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    public List<FileBean> files = new ArrayList();
    public ItemActionListener itemListener = null;

    public interface ItemActionListener {
        void onItemClick(int i);

        void onCheckClick(int i);
    }

    @Override
    public final int getItemCount() {
        return this.files.size();
    }

    /**
     * -1 selects the header layout in onCreateViewHolder. Every other type gets the file layout,
     * so a new type needs no change there.
     */
    @Override
    public final int getItemViewType(int i) {
        return this.files.get(i).type;
    }

    public ArchiveListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate;
        RecyclerView.ViewHolder headerHolder;
        if (i == -1) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bv, viewGroup, false);
            headerHolder = new HeaderHolder(inflate);
        } else {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bu, viewGroup, false);
            headerHolder = new FileViewHolder(inflate);
        }
        // One click listener per holder; the clicked position comes from the tag set at bind time,
        // not from creation.
        inflate.setOnClickListener(this);
        return headerHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        FileBean fileBean = this.files.get(i);
        boolean isHeader = fileBean.type == FileBean.TYPE_NOT_FILE;
        FileViewHolder fileViewHolder;
        // Headers only show the name, with no check box, info line or icon.
        if (isHeader) {
            ((HeaderHolder) holder).titleView.setText(fileBean.name);
        } else {
            fileViewHolder = (FileViewHolder) holder;
            fileViewHolder.titleView.setText(fileBean.name);
            TextView infoText;
            StringBuilder sb;
            // Folders (type 0) also show their item count. With createTime "10:30", itemCount 4
            // and sizeStr "2MB", this gives "10:30 4项        2MB"; other types give "10:30
            // 2MB".
            if (fileBean.type == FileBean.TYPE_FOLDER) {
                infoText = fileViewHolder.infoView;
                sb = new StringBuilder();
                sb.append(fileBean.createTime);
                sb.append(" ");
                sb.append(fileBean.itemCount);
                sb.append("项        ");
                sb.append(fileBean.sizeStr);
                infoText.setText(sb.toString());
            } else {
                infoText = fileViewHolder.infoView;
                sb = new StringBuilder();
                sb.append(fileBean.createTime);
                sb.append("        ");
                sb.append(fileBean.sizeStr);
                infoText.setText(sb.toString());
            }
            fileViewHolder.checkView.setSelected(fileBean.isSelected);
            // The callback keeps the position from this bind, so the list must be rebound after
            // rows move for it to stay current.
            fileViewHolder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (ArchiveListAdapter.this.itemListener != null) {
                        ArchiveListAdapter.this.itemListener.onCheckClick(i);
                    }
                }
            });
            int icon = FileManager.getIconResource(fileBean.type);
            // Only for this icon is the file path also passed to the loader.
            if (icon == R.drawable.fj) {
                ImageLoader.load(this.context, fileViewHolder.iconView, fileBean.absolutePath, icon);
            } else {
                ImageLoader.load(this.context, fileViewHolder.iconView, icon);
            }
        }
        // Set on every row, headers included, so header taps also reach onItemClick.
        holder.itemView.setTag(Integer.valueOf(i));
    }

    @Override
    public final void onClick(View view) {
        ItemActionListener listener = this.itemListener;
        if (listener != null) {
            listener.onItemClick(((Integer) view.getTag()).intValue());
        }
    }

    public final FileBean getItem(int i) {
        return this.files.get(i);
    }

    public static final class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, infoView;
        public ImageView iconView, checkView;

        public FileViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.qp);
            this.infoView = view.findViewById(R.id.qo);
            this.iconView = view.findViewById(R.id.gz);
            this.checkView = view.findViewById(R.id.h6);
        }
    }

    public static final class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.qp);
        }
    }
}
