// Stand-in for the native request crypto com.house.House (libhouse, not to be had): a plain reversible
// encoding, Base64 of UTF-8, shared with the backend stand-in (standin.BackendStandIn). ck checks nothing.
package com.house;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class House {

    public static String epp(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Throws IllegalArgumentException on text that is not Base64. */
    public static String drp(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static void ck(boolean test) {
    }
}
