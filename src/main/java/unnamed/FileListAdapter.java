/*
 * Shows files in a RecyclerView, one row per FileBean, with the bean's type doubling as the view
 * type: spacer entries get a blank 70 dp view and all others an inflated file row. Each bound row
 * stores its position as the view tag, and the shared click handler reads it to report item clicks
 * to the listener. A row's menu opens an action sheet: the first action renames the file, and the
 * second deletes it on a background executor, removes it from the list at once and tells the
 * listener when the list is empty. Select mode only toggles the check icon's visibility.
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

public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Backing list, read by position; after editing it, a matching notify call is needed before
     * the rows update.
     */
    public List<FileBean> files = new ArrayList<>();
    public boolean selectMode;
    public OnFileActionListener listener = null;
    Context context;

    public FileListAdapter(Context context) {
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
                // -1 is MATCH_PARENT, so the spacer fills the width and is 70 dp tall.
                childView.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtil.dpToPx(70)));
                viewHolder = new SpacerViewHolder(childView);
                break;
            default:
                childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bx, parent, false);
                viewHolder = new FileViewHolder(childView);
        }

        // Spacer and file rows alike report clicks, using the position tag set in
        // onBindViewHolder.
        childView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"})  final int position) {
        final FileBean file = this.files.get(position);
        if (file.type != FileBean.TYPE_NOT_FILE) {
            final FileViewHolder fileHolder = (FileViewHolder) holder;
            fileHolder.nameView.setText(file.name);
            if (file.type == FileBean.TYPE_FOLDER) {
                // Folders append their item count followed by the character 项; files show only the
                // time.
                fileHolder.timeView.setText(file.createTime + " " + file.itemCount + "项");
            } else {
                fileHolder.timeView.setText(file.createTime);
            }
            fileHolder.menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // "OTHER" selects the sheet variant, and the compress button is hidden for
                    // this list.
                    final FileActionSheet sheet = new FileActionSheet(context, "OTHER").setPath(file.absolutePath);
                    sheet.hideCompressButton();
                    sheet.setCallback(new FileActionSheet.ActionSheetCallback() {
                        @Override
                        public final void onFirstAction() {
                            sheet.dismiss();
                            FileManager.showRenameFileDialog(context, file, new FileOperationListener() {
                                @Override
                                public void onListChanged(List<FileBean> fileBeans) {
                                }

                                @Override
                                public void onItemChanged(int position) {
                                    // The dialog reports which row changed; it was given the
                                    // position this row was bound at.
                                    notifyItemChanged(position);
                                }

                                @Override
                                public void onFinished() {
                                }
                            }, position);
                        }

                        @Override
                        public final void onSecondAction() {
                            // Deletion runs on a background executor, and the entry leaves the
                            // list straight away without waiting for it; directories go through
                            // deleteFile and plain files through deleteFileAndScan.
                            ExecutorHolder.execute(new Runnable() {
                                @Override
                                public final void run() {
                                    if (file.file.isDirectory()) {
                                        FileManager.deleteFile(file.file);
                                    } else {
                                        FileManager.deleteFileAndScan(file.file);
                                    }
                                }
                            });
                            files.remove(file);

                            notifyDataSetChanged();
                            ToastUtil.show("已删除\"" + file.name + "\"");

                            // Fires when this removal leaves the list empty and a listener is set.
                            if (files.size() == 0 && listener != null) {
                                listener.onAllRemoved();
                            }

                            sheet.dismiss();
                        }

                    });
                    sheet.show();
                }
            });

            fileHolder.checkView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            fileHolder.checkView.setSelected(file.isSelected);

            // Reset on every bind because holders are recycled; only unknown types turn the size
            // view back on, filled with the extension.
            fileHolder.sizeView.setVisibility(View.GONE);
            if (file.type == FileBean.TYPE_UNKNOWN) {
                ImageLoader.loadResource(context, fileHolder.iconView, R.drawable.fj);
                fileHolder.sizeView.setVisibility(View.VISIBLE);
                fileHolder.sizeView.setText(file.ex);
            } else if (file.type == FileBean.TYPE_VIDEO || file.type == FileBean.TYPE_IMAGE) {
                // Images and videos get a thumbnail loaded from the file path; other known types
                // get a fixed icon chosen by type and item count.
                ImageLoader.loadFile(context, fileHolder.iconView, file.absolutePath);
            } else {
                int resource = FileManager.getIconResourceForMode(file.type, file.itemCount);
                ImageLoader.loadResource(context, fileHolder.iconView, resource);
            }
        }
        // Spacers get a tag too, so clicking a spacer also reaches onItemClick.
        holder.itemView.setTag(position);
    }

    public final void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            // Unboxes the Integer tag stored by onBindViewHolder.
            int position = (int) view.getTag();
            listener.onItemClick(position);
        }
    }

    public interface OnFileActionListener {
        void onItemClick(int position);
        void onAllRemoved();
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

        public ImageView menuView;

        public FileViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.qp);
            timeView = view.findViewById(R.id.qo);
            sizeView = view.findViewById(R.id.pw);
            iconView = view.findViewById(R.id.gz);
            menuView = view.findViewById(R.id.gx);
            checkView = view.findViewById(R.id.h6);
            // The menu button starts hidden on every row this adapter creates.
            menuView.setVisibility(View.GONE);
        }
    }


}
