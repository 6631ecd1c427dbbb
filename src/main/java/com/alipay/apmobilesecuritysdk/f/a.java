package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.StringUtils;
import com.alipay.sdk.m.e0.c;
import unnamed.SystemPropertyUtils;
import unnamed.StorageUtils;
import unnamed.PreferenceHelper;

/**
 * 配置持久化辅助类, 将数据加密保存到系统sharedPreference中
 */
public class a {

   
    /** 
     * 从系统sharedPreference中读取key内容
     */
    public static String a(Context ctx, String prefenceName, String key) {

        // Returns null when the context, preference name or key is missing, when nothing is
        // stored, or when reading or decrypting throws; every exception is swallowed here.
        String resultStr = null;

        try {

            if (ctx == null || StringUtils.isBlank(prefenceName) || StringUtils.isBlank(key)) {
                return null;
            }

            // An absent key comes back as the empty default, so it takes the blank check below
            // rather than reaching decrypt.
            String tmp = PreferenceHelper.getString(ctx, prefenceName, key, "");
            if (StringUtils.isBlank(tmp))
                return null;
            String secreteKey = c.a();
            String result = c.b(secreteKey, tmp);
            resultStr = result;
        } catch (Throwable localThrowable) {
        }

        return resultStr;
    }

    
    /**
     * 将key-value键值对保存到系统sharedPreference中
     */
    public static void a(Context ctx, String prefenceName, String key, String value) {
        try {

            // Invalid arguments return quietly; callers get no signal that nothing was stored.
            if (StringUtils.isBlank(prefenceName) || StringUtils.isBlank(key) || ctx == null)
                return;
            // Only the encrypted form is put into the preference file, so reads must go through
            // the decrypting reader above.
            String secreteKey = c.a();
            String encryptStr = c.a(secreteKey, value);
            Map<String, String> content = new HashMap<String, String>();
            content.put(key, encryptStr);
            PreferenceHelper.putAll(ctx, prefenceName, content);
        } catch (Throwable localThrowable) {
        }
    }


    /**
     * Locks on the class, the same lock the three-argument writer below holds, so a read never
     * runs in the middle of that method.
     */
    public static String a(String filename, String name) {
        synchronized ((a.class)) {

            String resultStr = null;

            try {

                if (StringUtils.isBlank(filename) || StringUtils.isBlank(name)) {
                    return null;
                }   

                String json = SystemPropertyUtils.read(filename);
                if (StringUtils.isBlank(json)) {
                    return null;
                }
                JSONObject object = new JSONObject(json);
                // getString throws when the name is absent; the catch turns that into a null
                // result.
                String tempValue = object.getString(name);
                if (StringUtils.isBlank(tempValue))
                    return null;
                String secreteKey = c.a();
                String result = c.b(secreteKey, tempValue);
                resultStr = result;
            } catch (Throwable localThrowable) {
            }

            return resultStr;
        }
    }

    /**
     * Runs under the class lock. Blank file or entry names return before anything is read, cleared
     * or deleted.
     */
    public static void a(String filename, String name, String value) {
        synchronized ((a.class)) {
            if (StringUtils.isBlank(filename) || StringUtils.isBlank(name)) {
                return;
            }
            try {
                String json = SystemPropertyUtils.read(filename);
                JSONObject object = new JSONObject();
                // Stored text that is not valid JSON is replaced with an empty object rather than
                // stopping the method.
                if (StringUtils.isNotBlank(json)) {
                    try {

                        object = new JSONObject(json);
                    } catch (Exception e) {
                        object = new JSONObject();
                    }

                }
                String secreteKey = c.a();
                String encryptStr = c.a(secreteKey, value);

                object.put(name, encryptStr);
                try {

                    // Clears the system property keyed by the file name; a failure here is ignored
                    // so the external-storage step still runs.
                    System.clearProperty(filename);
                } catch (Throwable localThrowable) {
                }

                if (StorageUtils.hasSdcardPermission()) {
                    // The file sits at .SystemConfig/<filename> under the external storage root,
                    // and only a regular file is deleted, never a directory.
                    String apdidPath = ".SystemConfig" + File.separator
                            + filename;
                    try {

                        if (StorageUtils.hasSdcardPermission()) {
                            File f = new File(Environment.getExternalStorageDirectory(),
                                    apdidPath);
                            if (f.exists()) {
                                if (f.isFile()) {
                                    f.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable localThrowable1) {
            }
        }
    }
}
