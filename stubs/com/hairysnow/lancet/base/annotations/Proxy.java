// Stand-in for Lancet's @Proxy (lancet-base, not served here; its weaver is a build plugin that
// this build does not run).
package com.hairysnow.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a hook that the weaver calls in place of each call to the named method.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Proxy {
    String value();
}
