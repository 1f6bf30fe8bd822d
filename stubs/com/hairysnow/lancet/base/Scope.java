// Stand-in for Lancet's Scope (lancet-base, not served here; its weaver is a build plugin that
// this build does not run).
package com.hairysnow.lancet.base;

/**
 * Which classes a {@link com.hairysnow.lancet.base.annotations.TargetClass} names: the class
 * itself, its direct subclasses, all subclasses, or the leaf subclasses.
 */
public enum Scope {
    SELF, DIRECT, ALL, LEAF
}
