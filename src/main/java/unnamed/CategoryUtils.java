/*
 * Looks up a list element with bounds checks. getCategory and findCategory hand straight to
 * getOrNull, so all three return null instead of throwing, for example for index 3 of a three-item
 * list.
 */
package unnamed;

import java.util.List;

public final class CategoryUtils {

    /** The element at index, or null when the list is null or too short. */
    public static <T> T getOrNull(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static <T> T getCategory(List<T> list, int index) {
        return getOrNull(list, index);
    }

    public static <T> T findCategory(List<T> list, int index) {
        return getOrNull(list, index);
    }
}
