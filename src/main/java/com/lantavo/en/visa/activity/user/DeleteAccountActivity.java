package com.lantavo.en.visa.activity.user;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.ui.dialog.ApacViewCreateListener;
import com.lantavo.en.visa.ui.dialog.PasswordDialogFragment;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.example.dpnetword.entity.BaseResponseEntity;

import aop.MethodJoinPoint;
import api.ApiUrls;
import callback.HttpCallback;
import clickguard.DoubleClickGuard;
import common.ActivityStarter;
import common.PasswordEncoder;
import i18n.LanguageManager;
import network.HttpRequest;
import network.RequestParams;

/**
 * 删除账号页
 */
public class DeleteAccountActivity extends BaseActivity {
    /**
     * Created lazily on the first click and kept, so isRepeatedClick compares every later click on
     * this screen against the same guard.
     */
    private DoubleClickGuard clickAspect;

    private Button confirmButton;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_delete_account;
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        mLoadMaster.showLoading();
        HttpRequest.execute(new RequestParams(ApiUrls.DELETE_ACCOUNT_CHECK), new HttpCallback<BaseResponseEntity<Boolean>>(this, false) {
            @Override
            public void onFailure(BaseResponseEntity<Boolean> response, String requestTag) {
                super.onFailure(response, requestTag);
                mLoadMaster.showError();
            }

            @Override
            public void onSuccess(BaseResponseEntity<Boolean> response) {
                mLoadMaster.showContent();
                // The confirm button follows the server's answer, so false leaves deletion blocked
                // on this screen.
                confirmButton.setEnabled(response.getData());
            }

            @Override
            public void onError(Throwable e, boolean isNetWorkError) {
                super.onError(e, isNetWorkError);
                mLoadMaster.showError();
            }
        });
    }

    @Override
    protected void initView() {
        mTvTitle.setText(LanguageManager.getString("delete_my_account"));
        findViewById(R.id.btn_negative, true);
        confirmButton = (Button) findViewById(R.id.btn_positive, true);
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        initData();
    }

    @Override
    public void onClick(View v) {
        if (clickAspect == null) {
            clickAspect = new DoubleClickGuard();
        }

        // The repeat check runs before super.onClick, so a dropped click reaches neither the base
        // class nor the button handling below.
        MethodJoinPoint joinPoint = MethodJoinPoint.create("com/lantavo/en/visa/activity/user/DeleteAccountActivity", "onClick", new Object[]{v});
        if (clickAspect.isRepeatedClick(joinPoint)) {
            return;
        } else {
            super.onClick(v);
        }

        int id = v.getId();
        if (id == R.id.btn_negative) {
            finish();
        } else if (id == R.id.btn_positive) {
            showConfirmDialog();
        }
    }

    /**
     * Deletion takes two dialogs. This one only confirms the intent; the request is sent from the
     * password dialog that follows.
     */
    private void showConfirmDialog() {
        DialogCommon.newInstance().setViewCreateListener(new ApacViewCreateListener() {
            @Override
            public void onViewCreated(@Nullable Window window, View itemView, TextView tvTitle, TextView tvMessage, Button btnNegative, Button btnPositive, ConstraintLayout buttonClickedViews) {
                super.onViewCreated(window, itemView, tvTitle, tvMessage, btnNegative, btnPositive, buttonClickedViews);
                applyNoTitleStyle();
                btnPositive.setText(LanguageManager.getString("confirm"));
                tvMessage.setText(LanguageManager.getString("delete_account_confirm_prompt"));
            }
        }).setOnButtonClickListener(this::onConfirmDialogResult).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    private void onConfirmDialogResult(androidx.fragment.app.DialogFragment dialog, int which) {
        dialog.dismiss();
        // Only this button code moves on to the password dialog. Any other button just closes the
        // confirm dialog.
        if (which == 407) {
            showPasswordDialog();
        }
    }

    private void showPasswordDialog() {
        PasswordDialogFragment.newInstance().setOnConfirmListener(this::requestDeleteAccount)
                .show(getSupportFragmentManager(), PasswordDialogFragment.class.getSimpleName());
    }

    /**
     * The password is sent as PasswordEncoder's output, never as the typed text. On failure the
     * password dialog stays open and shows the error, so the user can try again.
     */
    private void requestDeleteAccount(String password, PasswordDialogFragment dialog) {
        RequestParams request = new RequestParams(ApiUrls.DELETE_ACCOUNT);
        request.put("password", PasswordEncoder.encode(password));
        HttpRequest.execute(request, new HttpCallback<BaseResponseEntity<Boolean>>(this) {
            // Overridden with an empty body, so the base callback's start handling is skipped for
            // this request.
            @Override
            public void onRequestStart(String message) {
            }

            @Override
            public void onSuccess(BaseResponseEntity<Boolean> response) {
                // A successful response with false data leaves the password dialog open and stays
                // on this screen.
                if (response.getData()) {
                    dialog.dismiss();
                    ActivityStarter.start(DeleteAccountActivity.this, DeleteAccountSuccessActivity.class);
                }
            }

            @Override
            public void onFailure(BaseResponseEntity<Boolean> response, String message) {
                dialog.showError(response);
            }
        });
    }
}
