/*
 * Callback for FileManager's folder creation, rename and delete results. The three event methods
 * forward to finer hooks that all default to doing nothing, so an implementer overrides only the
 * hooks it needs.
 */
package unnamed;

import com.quaritor.business.compress.bean.FileBean;

import java.util.List;

/**
 * FileManager calls the first three; each forwards to the names the implementers use.
 */
public interface FileOperationListener {
    /**
     * Fires four hooks in this fixed order.
     */
    default void onFolderCreated() {
        onRefresh();
        onStart();
        onCompleted();
        onFinished();
    }

    default void onRenamed(int position) {
        onItemChanged(position);
    }

    /**
     * Passes the same list of unselected items to each of the four hooks, in order.
     */
    default void onDeleted(List<FileBean> remainingFiles) {
        onFilesLoaded(remainingFiles);
        onFilesChanged(remainingFiles);
        onResult(remainingFiles);
        onListChanged(remainingFiles);
    }

    default void onRefresh() {
    }

    default void onStart() {
    }

    default void onCompleted() {
    }

    default void onFinished() {
    }

    default void onItemChanged(int position) {
    }

    default void onFilesLoaded(List<FileBean> files) {
    }

    default void onFilesChanged(List<FileBean> files) {
    }

    default void onResult(List<FileBean> files) {
    }

    default void onListChanged(List<FileBean> files) {
    }
}
