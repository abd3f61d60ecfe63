/*
 * Wraps an object in a dynamic proxy so that each call through the proxy first takes the owning
 * FutureQueue's lock, then runs the matching public method on the wrapped object by reflection,
 * and releases the lock afterwards.
 */
package com.fennolor.utilities;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class FutureInvocationHandler implements InvocationHandler {
    private FutureQueue parent;
    private Object proxy;
    private Object original;

    FutureInvocationHandler(FutureQueue parent, Object object) {
        this.parent = parent;
        original = object;
        // Only interfaces declared directly on the object's class are proxied, not those of its
        // superclasses; equals, hashCode and toString also pass through invoke.
        proxy = Proxy.newProxyInstance(getClass().getClassLoader(),
                object.getClass().getInterfaces(), this);
    }

    public FutureQueue getParent() {
        return parent;
    }

    public Object getProxy() {
        return proxy;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        Object result = null;
        try {
            // If push throws because the queue is disabled, the exception is caught and logged and
            // null is returned.
            parent.push(this);
            Class<?> originalClazz = original.getClass();
            // getMethod looks up a public method with the same name and parameter types on the
            // concrete class.
            Method anotherMethod = originalClazz.getMethod(
                    method.getName(), method.getParameterTypes());
            result = anotherMethod.invoke(original, objects);
        } catch (InvocationTargetException ex) {
            // The wrapped method's own exception reaches the caller, as it would without the proxy.
            throw ex.getCause();
        } catch (Exception ex) {
            Log.e(getParent().getTag(), String.format(
                    "Exception <%s> caught: %s",
                    ex.getClass().getName(),
                    ex.getMessage()));
        } finally {
            parent.pop(this);
        }
        return result;
    }
}
