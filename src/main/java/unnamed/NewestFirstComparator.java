package unnamed;

import com.quaritor.business.compress.bean.FileBean;

import java.util.Comparator;

/**
 * Sorts by updateTime descending, so the most recently modified entry comes first; equal times
 * compare as 0.
 */
public final class NewestFirstComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        FileBean fileBean = (FileBean) obj;
        FileBean fileBean2 = (FileBean) obj2;
        if (fileBean.updateTime > fileBean2.updateTime) {
            return -1;
        }
        return fileBean.updateTime == fileBean2.updateTime ? 0 : 1;
    }
}
