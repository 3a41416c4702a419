/*
 * Stand-in for TakePhoto 4.1.x (org.devio.takephoto.model.InvokeParam), which no Maven registry serves.
 * Written from the app's callers: a TakePhoto call held back until its permissions are granted.
 */
package org.devio.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {

    private final Object proxy;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    public Object getProxy() {
        return proxy;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
