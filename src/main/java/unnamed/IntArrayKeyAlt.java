/*
 * Keys an int array, which alone drives compareTo, equals and hashCode. Lengths are compared first
 * with brx.a, then elements in index order until one differs, which brx.a settles. Equal contents
 * give 0, consistent with Arrays.hashCode. A non-matching type makes equals false and makes
 * compareTo throw ClassCastException.
 */
package unnamed;

import java.util.Arrays;

public final class IntArrayKeyAlt extends brs.a.a_2 {

  public int[] values;

  public IntArrayKeyAlt(int c, int[] values) {
    super(c);
    this.values = values;
  }

  private int compareValues(IntArrayKeyAlt i) {

    int length1 = values.length;
    int length2 = i.values.length;

    if (length1 != length2) {
      return brx.a(length1, length2);
    }

    int i3;
    int i4;
    for (int i2 = 0; i2 < length1; i2++) {
      i3 = values[i2];
      i4 = i.values[i2];
      if (i3 != i4) {
        return brx.a(values[i2], i.values[i2]);
      }
    }

    return 0;

  }

  @Override
  public final int compareTo(Object o) {
    return compareValues((IntArrayKeyAlt) o);
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof IntArrayKeyAlt)) {
      return false;
    }
    return compareValues((IntArrayKeyAlt) o) == 0;
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(values);
  }

}
