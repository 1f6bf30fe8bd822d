package com.lantavo.en.visa.click;

import java.util.Arrays;

/**
 * One call of an intercepted method: the declaring class (internal name, e.g.
 * "com/lantavo/en/visa/activity/user/DeleteAccountActivity"), the method name and the arguments
 * it was called with.
 */
public class MethodJoinPoint {
    private final String className;
    private final String methodName;
    private final Object[] args;

    private MethodJoinPoint(String className, String methodName, Object[] args) {
        this.className = className;
        this.methodName = methodName;
        this.args = args == null ? new Object[0] : args;
    }

    public static MethodJoinPoint create(String className, String methodName, Object[] args) {
        return new MethodJoinPoint(className, methodName, args);
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return className + "." + methodName + Arrays.toString(args);
    }
}
