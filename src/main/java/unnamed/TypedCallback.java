/*
 * Adapts ResponseCallback to simpler hooks: the three-argument success and failure calls are
 * forwarded to abstract versions that drop the raw response string and the parameter map.
 */
package unnamed;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 泛型化响应回调（带类型），将带响应串和响应头的回调转为简化回调。
 *
 * @param <T> 模型类型
 */
public abstract class TypedCallback<T> extends ResponseCallback<T> {

    /**
     * 响应数据的泛型类型
     */
    public Type type = getSuperclassTypeParameter(this.getClass());

    /**
     * Same lookup as ResponseCallback's; run on the same runtime class it yields the same type,
     * which this class's own type field and getType return.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();

        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;

        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);

    }

    public abstract void onSuccess(T response);

    public abstract void onFail(String errCode, String errMsg);

    @Override
    public void onSuccess(T response, String respString, Map<String, String> params) {
        onSuccess(response);
    }

    @Override
    public void onFail(String errCode, String errMsg, Map<String, String> params) {
        onFail(errCode, errMsg);
    }

    /**
     * 返回子类声明的泛型参数类型
     */
    @Override
    public Type getType() {
        return type;
    }
}
