/*
 * RecyclerView adapter that lists FileBean rows and lets the user rename or delete an entry from
 * an action sheet on each row. The item view type comes straight from each bean's type, and -1
 * produces a blank 70 dp spacer instead of a file row. Every row view, spacers included, reports
 * taps through itemListener using the position stored in its tag at bind time. Deleting removes
 * the bean from files at once and runs the file removal on ExecutorHolder, calling onEmpty when
 * the list becomes empty.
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

public final class FileItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    Context context;
    /**
     * Public and changed in place by delete, so code that replaces its contents must call a notify
     * method itself.
     */
    public List<FileBean> files = new ArrayList<>();
    /**
     * May stay null, and then row taps and the empty notice are dropped.
     */
    public FileItemListener itemListener = null;

    public interface FileItemListener {
        void onEmpty();

        void onItemClick(int i);
    }

    public final class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView timeText;
        public TextView tagText;
        public ImageView iconView;
        public ImageView checkView;
        public ImageView selectedView;

        public FileViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.qp);
            this.timeText = view.findViewById(R.id.qo);
            this.tagText = view.findViewById(R.id.pw);
            this.iconView = view.findViewById(R.id.gz);
            this.checkView = view.findViewById(R.id.gx);
            this.selectedView = view.findViewById(R.id.h6);
            // The check icon starts hidden.
            this.checkView.setVisibility(View.GONE);
        }
    }

    public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View view) {
            super(view);
        }
    }

    public FileItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return this.files.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // The bean type is used directly as the view type, so the values must match what
        // onCreateViewHolder checks.
        return this.files.get(i).type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than -1 gets a file row and a FileViewHolder.
        if (i != -1) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bx, viewGroup, false);
            viewHolder = new FileViewHolder(view);
        } else {
            // Empty spacer row
            view = new View(viewGroup.getContext());
            // -1 is MATCH_PARENT: the spacer is full width and 70 dp tall.
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtil.dpToPx(70)));
            viewHolder = new PlaceholderViewHolder(view);
        }
        // The adapter itself is the one listener for all rows, and onClick reads the position back
        // from the tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint({"RecyclerView"}) final int i) {
        final FileBean fileBean = this.files.get(i);
        // Beans of TYPE_NOT_FILE skip all row setup and only get the position tag at the end.
        if (fileBean.type != FileBean.TYPE_NOT_FILE) {
            final FileViewHolder fileViewHolder = (FileViewHolder) viewHolder;
            fileViewHolder.nameText.setText(fileBean.name);
            TextView timeView;
            String timeString;
            if (fileBean.type == FileBean.TYPE_FOLDER) {
                timeView = fileViewHolder.timeText;
                timeString = fileBean.createTime;
            } else {
                timeView = fileViewHolder.timeText;
                // For example, a file shows its createTime, two full-width spaces, then sizeStr,
                // while a folder shows its time only.
                timeString = fileBean.createTime + "　　" + fileBean.sizeStr;
            }
            timeView.setText(timeString);
            fileViewHolder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // "OTHER" matches none of the tracked file types, so this sheet logs no
                    // events. setPath must run before the other calls because it creates the
                    // buttons.
                    final FileActionSheet fileActionSheet = new FileActionSheet(FileItemAdapter.this.context, "OTHER").setPath(fileBean.absolutePath);
                    fileActionSheet.hideCompressButton();
                    fileActionSheet.setCallback(new FileActionSheet.ActionSheetCallback() {
                        @Override
                        public final void onFirstAction() {
                            fileActionSheet.dismiss();
                            // The bind position i is passed on, so the rename listener can refresh
                            // that row through notifyItemChanged.
                            FileManager.showRenameFileDialog(FileItemAdapter.this.context, fileBean, new FileOperationListener() {
                                @Override
                                public final void onStart() {
                                }

                                @Override
                                public final void onItemChanged(int position) {
                                    FileItemAdapter.this.notifyItemChanged(position);
                                }

                                @Override
                                public final void onResult(List<FileBean> list) {
                                }
                            }, i);
                        }

                        @Override
                        public final void onSecondAction() {
                            // The file removal runs off the main thread while the list is updated
                            // right away, so the row disappears without waiting for the delete to
                            // finish.
                            ExecutorHolder.execute(new Runnable() {
                                @Override
                                public final void run() {
                                    // Directories go through deleteFile, and everything else goes
                                    // through deleteFileAndScan.
                                    if (fileBean.file.isDirectory()) {
                                        FileManager.deleteFile(fileBean.file);
                                        return;
                                    }
                                    FileManager.deleteFileAndScan(fileBean.file);
                                }
                            });
                            // Removes by object, not by the captured position, so the matching
                            // bean is removed even if positions shifted after binding.
                            FileItemAdapter.this.files.remove(fileBean);
                            FileItemAdapter.this.notifyDataSetChanged();
                            ToastUtil.show("已删除\"" + fileBean.name + "\"");
                            // For example, deleting the only remaining file leaves size 0 and
                            // triggers onEmpty.
                            if (FileItemAdapter.this.files.size() == 0 && FileItemAdapter.this.itemListener != null) {
                                FileItemAdapter.this.itemListener.onEmpty();
                            }
                            fileActionSheet.dismiss();
                        }
                    });
                    fileActionSheet.show();
                }
            });
            fileViewHolder.selectedView.setVisibility(View.GONE);
            // The selection marker is hidden, but its selected state still follows isSelected, so
            // making it visible would show the right state.
            fileViewHolder.selectedView.setSelected(fileBean.isSelected);
            fileViewHolder.tagText.setVisibility(View.GONE);
            int iconRes;
            // The generic branch is taken for TYPE_UNKNOWN and for any type whose icon lookup
            // returns fj itself. For example, a type mapped to fj shows fj with the extension tag.
            if (fileBean.type != FileBean.TYPE_UNKNOWN && (iconRes = FileManager.getIconResourceForMode(fileBean.type, fileBean.itemCount)) != R.drawable.fj) {
                ImageLoader.load(this.context, fileViewHolder.iconView, iconRes);
            } else {
                // Generic icon with the file extension shown as a tag
                ImageLoader.load(this.context, fileViewHolder.iconView, R.drawable.fj);
                fileViewHolder.tagText.setVisibility(View.VISIBLE);
                fileViewHolder.tagText.setText(fileBean.ex);
            }
        }
        // Set for every holder, spacers included, so onClick can always unbox a position.
        viewHolder.itemView.setTag(Integer.valueOf(i));
    }

    @Override
    public final void onClick(View view) {
        if (this.itemListener != null) {
            // The position is the one from the last bind of this view, read from its tag.
            this.itemListener.onItemClick(((Integer) view.getTag()).intValue());
        }
    }
}
