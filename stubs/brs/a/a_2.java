// Stand-in for brs.a.a_2 of an unidentified obfuscated library (not to be had): the comparable base of
// the key classes ByteIntKey, IntArrayKey, IntArrayKeyAlt and MultiRangeKey; only its constructor is called.
package brs.a;

@SuppressWarnings("rawtypes")
public abstract class a_2 implements Comparable {
    protected a_2(int c) {
    }
}
