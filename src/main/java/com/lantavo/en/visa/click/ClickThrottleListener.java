/*
 * Wraps a click listener so that a click arriving within one second of the previous click on the
 * same view is dropped. The last click time is stored on the view itself under the tag_click key,
 * so each view is throttled separately.
 */
package com.lantavo.en.visa.click;

import android.view.View;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.utils.LogUtils;

public class ClickThrottleListener implements View.OnClickListener {
    private final View.OnClickListener delegate;

    public ClickThrottleListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag(R.id.tag_click);
        long currentTime = System.currentTimeMillis();

        if (tag == null) {
            delegate.onClick(view);
            LogUtils.d("Aop", "view被点击: " + view);
        } else {
            long lastTime = (long) tag;
            // The window includes exactly 1000 ms. The tag is rewritten after every click, dropped
            // ones included, so steady tapping keeps blocking: with clicks at 0, 600 and 1200 ms
            // only the first runs, because each gap is 600 ms.
            if ((currentTime - lastTime) <= 1000) {
                LogUtils.e("Aop", "view点击被终止: " + view);
            } else {
                delegate.onClick(view);
                LogUtils.d("Aop", "已超出点击抖动间隔，view被点击: " + view);
            }
        }

        // 保存标记
        view.setTag(R.id.tag_click, currentTime);
    }
}
