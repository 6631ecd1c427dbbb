/*
 * Key ordered first by tag, then by the lengths of three arrays of int pairs, then by the pairs
 * themselves. brx.a compares the tag and each pair's first element, and brx.b compares lengths and
 * second elements. equals is true only when every compared value matches, and hashCode goes
 * through brz.a over all four fields.
 */
package unnamed;

public final class MultiRangeKey extends brs.a.a_2 {

  public int tag;
  /**
   * Each inner array needs at least two ints. Only indices 0 and 1 are compared, so any extra
   * elements never affect the order.
   */
  public int[][] firstRanges;
  public int[][] secondRanges;
  public int[][] thirdRanges;

  public MultiRangeKey(int c, int tag, int[][] firstRanges, int[][] secondRanges, int[][] thirdRanges) {
    super(c);
    this.tag = tag;
    this.firstRanges = firstRanges;
    this.secondRanges = secondRanges;
    this.thirdRanges = thirdRanges;
  }

  private int compareFields(MultiRangeKey i) {
    if (tag != i.tag) {
      return brx.a(tag, i.tag);
    }
    int length1 = firstRanges.length;
    int length2 = secondRanges.length;
    int length3 = thirdRanges.length;
    int length4 = i.firstRanges.length;
    int length5 = i.secondRanges.length;
    int length6 = i.thirdRanges.length;
    // All three length checks run before any element check, so differing lengths decide the order
    // whatever the contents.
    if (length1 != length4) {
      return brx.b(length1, length4);
    }
    if (length2 != length5) {
      return brx.b(length2, length5);
    }
    if (length3 != length6) {
      return brx.b(length3, length6);
    }
    int i2;
    int i3;
    int i4;
    int i5;
    // The three loops run in order, and the first differing value decides. For example, with equal
    // tags and lengths, firstRanges [[1,5]] against [[1,7]] returns brx.b(5,7) before the second
    // and third arrays are looked at.
    for (int i1 = 0; i1 < length1; i1++) {
      i2 = firstRanges[i1][0];
      i3 = firstRanges[i1][1];
      i4 = i.firstRanges[i1][0];
      i5 = i.firstRanges[i1][1];
      if (i2 != i4) {
        return brx.a(i2, i4);
      }
      if (i3 != i5) {
        return brx.b(i3, i5);
      }
    }
    for (int i1 = 0; i1 < length2; i1++) {
      i2 = secondRanges[i1][0];
      i3 = secondRanges[i1][1];
      i4 = i.secondRanges[i1][0];
      i5 = i.secondRanges[i1][1];
      if (i2 != i4) {
        return brx.a(i2, i4);
      }
      if (i3 != i5) {
        return brx.b(i3, i5);
      }
    }
    for (int i1 = 0; i1 < length3; i1++) {
      i2 = thirdRanges[i1][0];
      i3 = thirdRanges[i1][1];
      i4 = i.thirdRanges[i1][0];
      i5 = i.thirdRanges[i1][1];
      if (i2 != i4) {
        return brx.a(i2, i4);
      }
      if (i3 != i5) {
        return brx.b(i3, i5);
      }
    }

    return 0;

  }

  @Override
  public final int compareTo(Object o) {
    return compareFields((MultiRangeKey) o);
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof MultiRangeKey)) {
      return false;
    }
    return compareFields((MultiRangeKey) o) == 0;
  }

  @Override
  public final int hashCode() {
    return brz.a(tag, firstRanges, secondRanges, thirdRanges);
  }

}
