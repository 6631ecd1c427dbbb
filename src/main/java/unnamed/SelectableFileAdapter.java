/*
 * Lists files in a RecyclerView using one inflated row layout for every entry, spacer types
 * included; spacer rows are left unbound apart from their position tag. Rows show name, time, size
 * and an icon, and a menu button opens an action sheet whose variant depends on the type string
 * given at construction and on whether the entry is a folder; the sheet's actions rename the file
 * or delete it. Click and long click both read the position tag and go to separate listeners.
 * Entries flagged needPlayAnim get a one-time scale-and-shake animation plus a highlight, and
 * select mode reveals per-row check icons.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaritor.business.compress.bean.FileBean;
import com.quaritor.lscompress.R;

import java.util.ArrayList;
import java.util.List;

public final class SelectableFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    public List<FileBean> files = new ArrayList<>();
    public boolean selectMode;
    public OnItemActionListener listener = null;
    public OnItemLongClickListener longClickListener = null;
    Context context;
    /**
     * Action-sheet variant string, passed on unchanged except for the folder cases mapped in the
     * menu handler.
     */
    private String type;

    public SelectableFileAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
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
        // There are no per-type layouts; the view type from getItemViewType only keeps holders
        // pooled by type.
        View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bx, parent, false);
        RecyclerView.ViewHolder viewHolder = new SelectableFileViewHolder(childView);
        childView.setOnClickListener(this);
        childView.setOnLongClickListener(this);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        final FileBean file = this.files.get(position);
        if (file.type != FileBean.TYPE_NOT_FILE) {
            final SelectableFileViewHolder fileHolder = (SelectableFileViewHolder) holder;
            fileHolder.sizeView.setVisibility(View.GONE);

            fileHolder.nameView.setText(file.name);
            if (file.type == FileBean.TYPE_FOLDER) {
                // Folders show time, item count and total size, and files show time and size; the
                // gaps are full-width spaces.
                fileHolder.timeView.setText(file.createTime + "　　" + file.itemCount + "项　　" + file.sizeStr);
            } else {
                fileHolder.timeView.setText(file.createTime + "　　" + file.sizeStr);
            }
            fileHolder.menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {

                    // For folders the sheet type moves from 7 to 8 or from 11 to 12
                    String sheetType = type;
                    // Any other type string is used as given, for folders too.
                    if (file.type == FileBean.TYPE_FOLDER) {
                        if ("7".equals(type)) {
                            sheetType = "8";
                        } else if ("11".equals(type)) {
                            sheetType = "12";
                        }
                    }
                    final FileActionSheet sheet = new FileActionSheet(context, sheetType).setPath(file.absolutePath);
                    sheet.setCallback(new FileActionSheet.ActionSheetCallback() {
                        @Override
                        public final void onFirstAction() {
                            sheet.dismiss();
                            FileManager.showRenameFileDialog(context, file, new FileOperationListener() {
                                @Override
                                public void onItemChanged(int position) {
                                    // Refreshes the row that the dialog reports as changed.
                                    notifyItemChanged(position);
                                }

                                @Override
                                public void onListChanged(List<FileBean> fileBeans) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            }, position);
                        }

                        @Override
                        public final void onSecondAction() {
                            // Deletion runs on a background executor while the entry leaves the
                            // list at once; directories go through deleteFile and plain files
                            // through deleteFileAndScan.
                            ExecutorHolder.execute(new Runnable() {
                                @Override
                                public void run() {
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

                            // Called only when this removal empties the list and a listener is
                            // set.
                            if (files.size() == 0 && listener != null) {
                                listener.onAllRemoved();
                            }

                            sheet.dismiss();
                        }

                    });
                    sheet.show();
                }
            });

            // Check icons show only in select mode; their selected state mirrors the bean on every
            // bind.
            fileHolder.checkView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            fileHolder.checkView.setSelected(file.isSelected);

            // The size view was hidden at the top of this bind; only unknown types show it, filled
            // with the extension.
            if (file.type == FileBean.TYPE_UNKNOWN) {
                ImageLoader.loadResource(context, fileHolder.iconView, R.drawable.fj);
                fileHolder.sizeView.setVisibility(View.VISIBLE);
                fileHolder.sizeView.setText(file.ex);
            } else if (file.type == FileBean.TYPE_VIDEO || file.type == FileBean.TYPE_IMAGE) {
                ImageLoader.loadFile(context, fileHolder.iconView, file.absolutePath);
            } else {
                int resource = FileManager.getIconResourceForMode(file.type, file.itemCount);
                ImageLoader.loadResource(context, fileHolder.iconView, resource);
            }
            if (file.needPlayAnim) {
                // Cleared before animating, so a later rebind of this entry, for example after
                // scrolling, does not replay the animation.
                file.needPlayAnim = false;
                final View itemView = holder.itemView;
                // Posted to the row's queue, so the animation starts after this bind returns.
                itemView.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Scale the item up and back, with the sideways shake played after the horizontal scale
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(itemView,"scaleX" , new float[]{1.0F, 1.15F, 1.0F});
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(itemView, "scaleY", new float[]{1.0F, 1.15F, 1.0F});
                        scaleY.start();
                        // The translation passes through 100, -100, 50 and -50 px before returning
                        // to 0, at a constant rate.
                        ObjectAnimator translationX = ObjectAnimator.ofFloat(itemView, "translationX", new float[]{0.0F, 100.0F, -100.0F, 50.0F, -50.0F, 0.0F});
                        translationX.setInterpolator(new LinearInterpolator());
                        AnimatorSet controller = new AnimatorSet();
                        // scaleX plays first and translationX after it, and the set gives both 600
                        // ms; scaleY, started above outside the set, runs alongside scaleX with
                        // its own duration.
                        controller.play(translationX).after(scaleX);
                        controller.setDuration(600);
                        controller.start();
                    }
                });

                // The highlight stays until the entry is rebound with the flag cleared.
                fileHolder.highlightView.setVisibility(View.VISIBLE);
            } else {
                // Hidden explicitly so that a recycled row does not keep another entry's
                // highlight.
                fileHolder.highlightView.setVisibility(View.GONE);
            }
        }
        holder.itemView.setTag(position);
    }

    /**
     * Appends to the end of the list and refreshes every row.
     */
    public final void addFiles(List<FileBean> list) {
        this.files.addAll(list);
        notifyDataSetChanged();
    }

    public final void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public final void clear() {
        // Only empties the list; no notify call is made here.
        files.clear();
    }

    /**
     * Collects the absolute paths of selected entries in list order; the result is empty when none
     * are selected.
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

    public final FileBean getFile(int position){
        return files.get(position);
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            // Unboxes the Integer position tag set in onBindViewHolder.
            int position = (int) view.getTag();
            listener.onItemClick(position);
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        if (longClickListener != null) {
            int position = (int) view.getTag();
            longClickListener.onItemLongClick(position);
        }
        // Returning false leaves the long press unconsumed, even when a listener handled it.
        return false;
    }

    public interface OnItemActionListener {
        void onAllRemoved();

        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public final class SelectableFileViewHolder extends RecyclerView.ViewHolder {

        public ImageView checkView;
        public ImageView iconView;

        public TextView nameView;

        public TextView sizeView;

        public TextView timeView;
        public ImageView highlightView;

        public ImageView menuView;

        public SelectableFileViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.qp);
            timeView = view.findViewById(R.id.qo);
            iconView = view.findViewById(R.id.gz);
            menuView = view.findViewById(R.id.gx);
            highlightView = view.findViewById(R.id.h0);
            checkView = view.findViewById(R.id.h6);
            sizeView = view.findViewById(R.id.pw);
        }
    }


}
