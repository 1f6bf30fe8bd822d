/*
 * Holds the app-wide configuration provider in static fields that RequestTask and OkHttpRequest
 * read. setProvider must run before any request, because both dereference the provider. When the
 * provider is itself a Context, it is also kept as the Context used for client setup.
 */
package com.example.dpnetword;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.example.dpnetword.callback.HttpCallback;
import com.example.dpnetword.lifecycle.RequestParamsProvider;

import java.util.LinkedList;

import okhttp3.Interceptor;

/**
 * 网络请求配置
 */
public class NetConfig {

    public static ConfigProvider provider;
    public static Context context;

    public static void setProvider(ConfigProvider ConfigProvider) {
        provider = ConfigProvider;
        if (provider instanceof Context) {
            context = (Context) provider;
        }
    }

    public interface ConfigProvider {

        /**
         * @return HttpCallback工厂
         */
        @NonNull
        HttpCallback.JsonCallback<?> getCallbackFactory();

        RequestParamsProvider getSslProvider();

        /**
         * Interceptor lists keyed by type; OkHttpRequest puts type-0 lists at the front of the
         * chain.
         */
        SparseArray<LinkedList<Interceptor>> getInterceptors();
    }
}
