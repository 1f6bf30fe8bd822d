/*
 * Supplies request parameters and headers as string-to-string maps.
 */
package com.example.dpnetword.lifecycle;

import java.util.Map;

public interface RequestParamsProvider {

    Map<String, String> getParams();

    Map<String, String> getHeaders();
}
