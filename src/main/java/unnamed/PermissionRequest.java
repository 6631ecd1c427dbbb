/*
 * A single callback that gets the permissions asked for and their matching grant results.
 */
package unnamed;

/**
 * A runtime-permission request waiting for its result; BaseActivity keeps it until the result
 * arrives and hands it to {@link PermissionRequester#handleResult}.
 */
public interface PermissionRequest {
    void onResult(String[] permissions, int[] grantResults);
}
