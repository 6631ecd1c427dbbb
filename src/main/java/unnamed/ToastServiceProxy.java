/*
 * Invocation handler for a dynamic proxy: every call is forwarded by reflection to target with the
 * same arguments. Only exceptions thrown inside the target, which reflection wraps in
 * InvocationTargetException, are swallowed, and the call then returns null. Reflection errors such
 * as IllegalAccessException still propagate.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wraps Toast's notification service: calls go to the real service, and an exception it throws
 * (e.g. a bad window token) is logged instead of crashing the app.
 */
public final class ToastServiceProxy implements InvocationHandler {
    public final Object target;

    public ToastServiceProxy(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            return null;
        }
    }
}
