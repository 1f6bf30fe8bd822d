/*
 * Holds the debug switch that startup passes to environment and view setup.
 */
package com.lantavo.en.visa;

/**
 * 应用编译期开关配置参数
 */
public final class AppFlags {
    public static final Boolean DEBUG = false;
}
