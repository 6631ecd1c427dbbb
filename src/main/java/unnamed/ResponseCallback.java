/*
 * Base for typed response callbacks: each instance records, at construction, the type argument its
 * concrete subclass declares, and exposes it through getType alongside the success and failure
 * hooks.
 */
package unnamed;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 泛型化响应回调（带类型）。
 *
 * @param <T> 模型类型
 */
public abstract class ResponseCallback<T> {

    /**
     * 响应数据的泛型类型
     */
    public Type type = getSuperclassTypeParameter(this.getClass());

    /**
     * For new ResponseCallback<Foo>(){...}, the generic superclass is ResponseCallback<Foo>, so
     * Foo is returned after Gson's canonicalize; a subclass declared without a type argument
     * throws.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();

        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;

        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);

    }

    public abstract void onSuccess(T response, String respString, Map<String, String> params);

    public abstract void onFail(String errCode, String errMsg, Map<String, String> params);

    /**
     * 返回子类声明的泛型参数类型
     */
    public Type getType() {
        return type;
    }

}
