/*
 * Thin static wrapper around one shared Gson instance. parseJson is fromJson given a Class.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through Gson. Parsing answers null when the text does not fit the type.
 */
public final class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            // Any parsing exception, such as malformed JSON, is printed and returned as null, so
            // callers must handle null.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parseJson(String json, Class<T> type) {
        return fromJson(json, type);
    }
}
