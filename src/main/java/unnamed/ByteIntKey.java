package unnamed;

/**
 * Ordering, equals and hashCode all go through key alone. Any other type gives false from equals.
 */
public final class ByteIntKey extends brs.a.a_2 {

  public byte type;
  public brj key;

  public ByteIntKey(int c, byte type, brj key) {
    super(c);
    this.type = type;
    this.key = key;
  }

  private int compareKey(ByteIntKey other) {
    return key.a(other.key);
  }

  @Override
  public final int compareTo(Object o) {
    return compareKey((ByteIntKey) o);
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof ByteIntKey)) {
      return false;
    }
    return compareKey((ByteIntKey) o) == 0;
  }

  @Override
  public final int hashCode() {
    return brz.a(key);
  }

}
