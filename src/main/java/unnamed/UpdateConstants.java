/*
 * Only holds the UpdateMode enum with its four constant names.
 */
package unnamed;

/** 7-Zip's update modes (NUpdateMode). */
public final class UpdateConstants {
    public enum UpdateMode { kAdd, kUpdate, kFresh, kSync }
}
