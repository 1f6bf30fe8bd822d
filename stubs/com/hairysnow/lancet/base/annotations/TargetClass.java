// Stand-in for Lancet's @TargetClass (lancet-base, not served here; its weaver is a build plugin
// that this build does not run).
package com.hairysnow.lancet.base.annotations;

import com.hairysnow.lancet.base.Scope;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the class (by its full name) whose methods a hook applies to, and which of its
 * subclasses.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface TargetClass {
    String value();

    Scope scope() default Scope.SELF;
}
