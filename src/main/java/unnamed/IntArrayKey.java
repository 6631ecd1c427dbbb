/*
 * Key whose ordering, equality and hash all depend on its int array. Arrays of different lengths
 * are ordered by brx.a on the lengths; otherwise brx.a decides at the first index where they
 * differ. Equal contents compare as 0, which matches Arrays.hashCode. equals returns false for
 * other types, while compareTo throws ClassCastException for them.
 */
package unnamed;

import java.util.Arrays;

public final class IntArrayKey extends brs.a.a_2 {

  public int[] values;

  public IntArrayKey(int c, int[] values) {
    super(c);
    this.values = values;
  }

  private int compareValues(IntArrayKey i) {

    int length1 = values.length;
    int length2 = i.values.length;
    if (length1 != length2) {
      return brx.a(length1, length2);
    }

    int i2;
    int i3;
    for (int i1 = 0; i1 < length1; i1++) {
      i2 = values[i1];
      i3 = i.values[i1];
      if (i2 != i3) {
        return brx.a(values[i1], i.values[i1]);
      }
    }

    return 0;

  }

  @Override
  public final int compareTo(Object o) {
    return compareValues((IntArrayKey) o);
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof IntArrayKey)) {
      return false;
    }
    return compareValues((IntArrayKey) o) == 0;
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(values);
  }

}
