/*
 * Closing screen after account deletion. Back presses are swallowed, so the single positive
 * button, guarded against repeated clicks, is the only way out and starts MainActivity.
 */
package com.lantavo.en.visa.activity.user;

import android.view.View;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.click.DoubleClickGuard;
import com.lantavo.en.visa.click.MethodJoinPoint;

/**
 * 删除账号成功页
 */
public class DeleteAccountSuccessActivity extends BaseActivity {
    /**
     * Created lazily on the first click and reused afterwards.
     */
    private DoubleClickGuard clickAspect;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_delete_account_success;
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_positive, true);
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        if (clickAspect == null) {
            clickAspect = new DoubleClickGuard();
        }

        MethodJoinPoint joinPoint = MethodJoinPoint.create("com/lantavo/en/visa/activity/user/DeleteAccountSuccessActivity", "onClick", new Object[]{v});
        // A repeat detected by the guard returns here, before super.onClick and before
        // MainActivity is started again.
        if (clickAspect.isRepeatedClick(joinPoint)) {
            return;
        } else {
            super.onClick(v);
        }

        // The positive button leads to MainActivity on its home tab.
        if (v.getId() == R.id.btn_positive) {
            MainActivity.start(this);
        }
    }
}
