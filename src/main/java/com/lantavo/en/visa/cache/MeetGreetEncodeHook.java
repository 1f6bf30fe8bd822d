/*
 * Times one MMKVManager.encode call for MeetGreetCache with System.nanoTime and logs the key, the
 * value and the whole milliseconds elapsed, then returns encode's result.
 */
package com.lantavo.en.visa.cache;

import com.hairysnow.lancet.base.annotations.Proxy;
import com.hairysnow.lancet.base.annotations.TargetClass;

import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.LogUtils;

import java.util.concurrent.TimeUnit;

class MeetGreetEncodeHook {

  // 代理 MMKVManager.encode 调用，并记录编码耗时
  @Proxy("encode")
  @TargetClass("com.lantavo.intlapp.manager.MMKVManager")
  static boolean encodeWithTiming(String key, Object object) {
    long startTime = System.nanoTime();
    boolean result = MMKVManager.encode(key, object);
    // The value is formatted with %s, so the log shows its toString output.
    LogUtils.d("MMKVManager",
        String.format("encode耗时%sms: , key=%s, object=%s", TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime), key,
            object));
    return result;
  }

}
