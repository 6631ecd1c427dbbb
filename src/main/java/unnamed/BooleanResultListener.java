/*
 * Declares a one-method callback through which a single Boolean outcome is handed to the
 * implementer.
 */
package unnamed;

public interface BooleanResultListener {

    public void onResult(Boolean success);

}
