package unnamed;

import com.quaritor.business.compress.bean.FileBean;

import java.util.List;

public interface FileOperationListener {
    void onFolderCreated();

    void onRenamed(int position);

    /**
     * Receives only the items that were not selected, in their original list order.
     */
    void onDeleted(List<FileBean> remainingFiles);
}
