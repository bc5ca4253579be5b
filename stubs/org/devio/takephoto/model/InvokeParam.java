/*
 * Stand-in for the TakePhoto library's InvokeParam (org.devio.takephoto, not served by Maven
 * Central or Google): a TakePhoto call held until its permissions are granted.
 */
package org.devio.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {

    private final Object target;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object target, Method method, Object[] args) {
        this.target = target;
        this.method = method;
        this.args = args;
    }

    public Object getTarget() {
        return target;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
