/*
 * Orders FileBean rows by updateTime, newest first. Equal times compare as 0, so the stable
 * Collections.sort keeps listFiles order for ties.
 */
package unnamed;

import com.quaritor.business.compress.bean.FileBean;

import java.util.Comparator;

public final class NewestFirstComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        FileBean firstFile = (FileBean) first;
        FileBean secondFile = (FileBean) second;
        if (firstFile.updateTime > secondFile.updateTime) {
            return -1;
        }
        return firstFile.updateTime == secondFile.updateTime ? 0 : 1;
    }
}
