// Stand-in for brj of an unidentified obfuscated library (not to be had): a value ByteIntKey compares.
package unnamed;

public interface brj {
    int a(brj other);
}
