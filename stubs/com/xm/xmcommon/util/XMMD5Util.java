// Stand-in for the maker's SDK (com.xm, not served): MD5 helper.
package com.xm.xmcommon.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class XMMD5Util {
    /** 32 lower-case hex digits; "" if MD5 is unavailable. */
    public static String parseStrToMd5L32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
