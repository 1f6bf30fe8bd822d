/*
 * One ready-to-run request: execute starts it and returns a handle that can cancel it.
 */
package com.example.dpnetword;

/**
 * 网络请求
 */
public interface RequestCall {
    Cancelable execute();
}
