/*
 * Handle for one network request that can report whether it finished or was cancelled, and can
 * cancel it.
 */
package com.example.dpnetword;

/**
 * 网络请求取消类
 */
public interface Cancelable {
    boolean isExecuted();

    void cancel();

    boolean isCancelled();
}
