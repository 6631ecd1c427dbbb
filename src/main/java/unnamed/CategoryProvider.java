/*
 * Keeps per-tab picker state: cached file lists and category lists, per-tab selected counts, and
 * flags that mark a tab's hint as done. All of these are keyed by the tab index written as a
 * string. The first time a tab's list is cached, setFileList and setCategoryList restore each
 * file's isSelected from savedSelection, so savedSelection has to be filled before the lists
 * arrive. collectSelectedAsync walks both caches on an ExecutorHolder thread and builds one flat
 * list of selected absolute paths plus a per-tab map, then posts both to the callback through
 * MainHandler. The static pending fields are shared by every instance, and DocumentPickFragment
 * fills them before starting CompressActivity.
 */
package unnamed;

import com.quaritor.business.compress.bean.CategoryBean;
import com.quaritor.business.compress.bean.FileBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CompressCategoryActivity 的选择状态共享数据源
 *
 * 缓存各分类页的文件列表和选择状态，
 * 并可按快照恢复用户选择。
 */
public final class CategoryProvider {
    /**
     * 打开压缩页前暂存的选中数、路径和选择映射
     */
    public static HashMap<String, Integer> pendingCounts;
    public static ArrayList<String> pendingPaths;
    public static HashMap<String, List<String>> pendingSelection;
    /**
     * Keys in every map here are String.valueOf(tabIndex), so tab 2 is stored under "2".
     */
    private HashMap<String, List<FileBean>> fileListsByIndex;
    private HashMap<String, List<CategoryBean>> categoryListsByIndex;
    /**
     * Only ever holds TRUE; an absent key means the tab is not done.
     */
    private HashMap<String, Boolean> doneFlags;

    /**
     * 各分类页选中的文件数：tab索引 → 选中数
     */
    public HashMap<String, Integer> selectedCounts;

    /**
     * 是否为添加模式
     */
    public boolean addMode;

    /**
     * 用于恢复选择状态的快照：按 Tab 索引存储选中的文件绝对路径
     */
    public HashMap<String, List<String>> savedSelection;

    /**
     * savedSelection starts empty rather than null, so the restore checks pass but find nothing
     * until a caller fills the snapshot.
     */
    public CategoryProvider() {
        this.fileListsByIndex = new HashMap<>();
        this.categoryListsByIndex = new HashMap<>();
        this.selectedCounts = new HashMap<>();
        this.doneFlags = new HashMap<>();
        this.savedSelection = new HashMap<>();
        this.addMode = false;
    }

    //region 私有方法

    /**
     * 调用结果回调
     */
    private static void invokeCallback(ResultCallback callback, ArrayList paths, HashMap selection) {
        callback.onCall(paths, selection);
    }

    //endregion 私有方法

    //region 方法

    private void collectSelection(ResultCallback callback) {
        // Runs on the executor thread; both collections are local and reach the callback only
        // after the whole walk ends.
        HashMap<String, List<String>> selection = new HashMap<>();
        ArrayList<String> paths = new ArrayList<>();

        // 遍历所有分类页的文件列表，收集选中的文件路径
        for (Map.Entry<String, List<FileBean>> entry : fileListsByIndex.entrySet()) {
            List<FileBean> files = entry.getValue();
            if (files != null) {
                String tabIndex = entry.getKey();
                List<String> filePaths = new ArrayList<>();
                for (FileBean file : files) {
                    if (file.isSelected) {
                        paths.add(file.absolutePath);
                        filePaths.add(file.absolutePath);
                    }
                }
                // A tab with a cached list but no selected files still gets an entry with an empty
                // list.
                selection.put(tabIndex, filePaths);
            }
        }

        // 分类列表中的选中文件也收集
        for (Map.Entry<String, List<CategoryBean>> entry : categoryListsByIndex.entrySet()) {
            List<CategoryBean> categories = entry.getValue();
            // Only the first CategoryBean's fileBeanList is read; files in later categories are
            // not collected.
            if (categories != null && categories.size() > 0
                        && categories.get(0) != null
                        && categories.get(0).fileBeanList != null) {
                String tabIndex = entry.getKey();
                List<String> filePaths = new ArrayList<>();
                for (FileBean file : categories.get(0).fileBeanList) {
                    if (file.isSelected) {
                        paths.add(file.absolutePath);
                        filePaths.add(file.absolutePath);
                    }
                }
                // If a tab index is in both caches, this put replaces that tab's file-list entry
                // in selection, while paths keeps the paths from both walks.
                selection.put(tabIndex, filePaths);
            }
        }

        // 回调到主线程
        if (callback != null) {
            // Posted so the callback runs on the main thread; with a null callback the walk still
            // runs and its result is dropped.
            MainHandler.getInstance().post(() -> invokeCallback(callback, paths, selection));
        }
    }

    /**
     * 获取所有分类页选中文件总数
     */
    public final int getTotalSelected() {
        // Sums every stored tab count, for example {"0":2,"3":5} gives 7; a tab's count changes
        // only when setSelectedCount is called for it.
        int total = 0;
        for (Integer count : selectedCounts.values()) {
            total += count;
        }
        return total;
    }

    /**
     * 获取指定分类页的选中文件数
     */
    public final int getSelectedCount(int index) {
        Integer count = selectedCounts.get(String.valueOf(index));
        // A tab that has never been counted reads as 0.
        return count == null ? 0 : count;
    }

    /**
     * 设置指定分类页的选中文件数
     */
    public final void setSelectedCount(int index, int count) {
        selectedCounts.put(String.valueOf(index), count);
    }

    /**
     * 缓存指定 Tab 的文件列表
     */
    public final void setFileList(int index, List<FileBean> files) {
        // Restore runs only while nothing is cached for this tab; later calls just replace the
        // list and keep the isSelected values the caller set.
        if (fileListsByIndex.get(String.valueOf(index)) == null && savedSelection != null) {
            // 首次缓存时，从快照中恢复选择状态
            List<String> selectedPaths = savedSelection.get(String.valueOf(index));
            if (selectedPaths != null && selectedPaths.size() > 0
                        && files != null && files.size() > 0) {
                for (FileBean file : files) {
                    // Overwrites each file's flag, so files missing from the snapshot become
                    // unselected: snapshot [a, c] with files a, b, c leaves a and c selected and b
                    // not.
                    file.isSelected = selectedPaths.contains(file.absolutePath);
                }
            }
        }
        // Storing null leaves the tab uncached, so the next call restores from the snapshot again.
        fileListsByIndex.put(String.valueOf(index), files);
    }

    /**
     * 异步收集所有分类页选中的文件路径（后台线程执行，结果回调到主线程）
     */
    public final void collectSelectedAsync(ResultCallback callback) {
        // collectSelection reads the cached lists on the executor thread.
        ExecutorHolder.execute(() -> collectSelection(callback));
    }

    /**
     * 缓存指定 Tab 的分类列表
     */
    public final void setCategoryList(int index, List<CategoryBean> categories) {
        if (categoryListsByIndex.get(String.valueOf(index)) == null && savedSelection != null) {
            // 首次缓存时，从快照中恢复选择状态
            List<String> selectedPaths = savedSelection.get(String.valueOf(index));
            // Restores only categories.get(0), matching what collectSelection reads; categories is
            // dereferenced without a null check once the snapshot has paths for this tab.
            if (selectedPaths != null && selectedPaths.size() > 0
                        && categories.size() > 0 && categories.get(0) != null
                        && categories.get(0).fileBeanList != null
                        && categories.get(0).fileBeanList.size() > 0) {
                for (FileBean file : categories.get(0).fileBeanList) {
                    file.isSelected = selectedPaths.contains(file.absolutePath);
                }
            }
        }
        categoryListsByIndex.put(String.valueOf(index), categories);
    }

    /**
     * 检查指定 Tab 的提示是否已关闭
     */
    public final boolean isMarkedDone(int index) {
        // Boolean.TRUE.equals turns a missing key into false.
        return Boolean.TRUE.equals(doneFlags.get(String.valueOf(index)));
    }

    /**
     * 标记指定 Tab 为已完成
     */
    public final void markDone(int index) {
        doneFlags.put(String.valueOf(index), Boolean.TRUE);
    }

    /**
     * 获取指定 Tab 的文件列表
     */
    public final List<FileBean> getFileList(int index) {
        return fileListsByIndex.get(String.valueOf(index));
    }

    /**
     * 获取指定 Tab 的分类列表
     */
    public final List<CategoryBean> getCategoryList(int index) {
        return categoryListsByIndex.get(String.valueOf(index));
    }

    //endregion 方法

    //region 内部接口

    public interface ResultCallback {
        /**
         * @param paths     所有选中文件的绝对路径列表
         * @param selection 按 Tab 存储的选中文件路径映射
         */
        void onCall(ArrayList<String> paths, HashMap<String, List<String>> selection);
    }

    //endregion 内部接口
}
