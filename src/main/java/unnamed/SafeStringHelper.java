/*
 * Calls RequestCrypto.decodeResponseCode and returns its result, or an empty string after printing
 * any Throwable.
 */
package unnamed;

public final class SafeStringHelper {

    public static String safeDecode(String input) {
        String result = "";
        try {
            result = RequestCrypto.decodeResponseCode(input);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
