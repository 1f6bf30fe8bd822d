// Stand-in for Lancet's Origin (lancet-base, not served here; its weaver is a build plugin that
// this build does not run).
package com.hairysnow.lancet.base;

/**
 * Inside a hook, stands for the hooked method: the weaver puts the original call in its place.
 * Without the weaver a hook is plain code, so reaching Origin is an error.
 */
public class Origin {
    private Origin() {
    }

    public static Object call() {
        throw new IllegalStateException("Origin.call() runs only inside a woven Lancet hook");
    }

    public static void callVoid() {
        throw new IllegalStateException("Origin.callVoid() runs only inside a woven Lancet hook");
    }
}
