/*
 * Account deletion screen. On load it asks the server whether deletion is allowed, shows loading,
 * content or error states, and enables the confirm button from the answer; retry repeats that
 * check. Confirming leads through two dialogs in order: a confirmation prompt, then a password
 * prompt whose input is encrypted and posted. A true result closes the password dialog and opens
 * the success screen.
 */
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

import com.lantavo.en.visa.click.MethodJoinPoint;
import com.lantavo.en.visa.config.ApiUrls;
import com.example.dpnetword.callback.HttpCallback;
import com.lantavo.en.visa.click.DoubleClickGuard;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.PasswordEncryptor;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

/**
 * 删除账号页
 */
public class DeleteAccountActivity extends BaseActivity {
    /**
     * Created lazily on the first click and reused for every later click on this screen.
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
        // The callback writes to confirmButton, so it relies on initView having assigned that
        // field before a response arrives.
        HttpClient.post(new RequestParams(ApiUrls.DELETE_ACCOUNT_CHECK), new HttpCallback<BaseResponseEntity<Boolean>>(this, false) {
            @Override
            public void onExtra(String body, String note) {
                super.onExtra(body, note);
                // Failure responses here and transport errors in onError both end in the error
                // view, from which onRetry calls initData again.
                mLoadMaster.showError();
            }

            @Override
            public void onSuccess(BaseResponseEntity<Boolean> response) {
                mLoadMaster.showContent();
                // The button is enabled only when the server answers true; false leaves deletion
                // unavailable.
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
        mTvTitle.setText(LanguageUtils.getString("delete_my_account"));
        // Both buttons go through BaseActivity's two-argument findViewById, and onClick dispatches
        // on their ids; only the positive one is kept, because the check in initData toggles it.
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

        MethodJoinPoint joinPoint = MethodJoinPoint.create("com/lantavo/en/visa/activity/user/DeleteAccountActivity", "onClick", new Object[]{v});
        // A click the guard judges repeated returns here, skipping both super.onClick and the
        // button handling below.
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

    private void showConfirmDialog() {
        DialogCommon.newInstance().setViewCreateListener(new ApacViewCreateListener() {
            @Override
            public void onViewCreated(@Nullable Window window, View itemView, TextView tvTitle, TextView tvMessage, Button btnNegative, Button btnPositive, ConstraintLayout buttonClickedViews) {
                super.onViewCreated(window, itemView, tvTitle, tvMessage, btnNegative, btnPositive, buttonClickedViews);
                // The title is dropped, so only the message and the relabelled positive button are
                // set.
                applyNoTitleStyle();
                btnPositive.setText(LanguageUtils.getString("confirm"));
                tvMessage.setText(LanguageUtils.getString("delete_account_confirm_prompt"));
            }
        }).setOnButtonClickListener(this::onConfirmDialogResult).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    private void onConfirmDialogResult(androidx.fragment.app.DialogFragment dialog, int which) {
        // The dialog is dismissed for any button; only the value 407 moves on to the password
        // step, and other values just close it.
        dialog.dismiss();
        if (which == 407) {
            showPasswordDialog();
        }
    }

    private void showPasswordDialog() {
        // requestDeleteAccount receives the typed password together with the dialog, so it can
        // either close it or write an error into it.
        PasswordDialogFragment.newInstance().setOnConfirmListener(this::requestDeleteAccount)
                .show(getSupportFragmentManager(), PasswordDialogFragment.class.getSimpleName());
    }

    /**
     * The password is sent as PasswordEncryptor's output, never as the typed text. On failure the
     * password dialog stays open and shows the error, so the user can try again.
     */
    private void requestDeleteAccount(String password, PasswordDialogFragment dialog) {
        RequestParams request = new RequestParams(ApiUrls.DELETE_ACCOUNT);
        request.putParam("password", PasswordEncryptor.encrypt(password));
        // No loading dialog for this request; the password dialog stays on screen meanwhile.
        HttpClient.post(request, new HttpCallback<BaseResponseEntity<Boolean>>(this, false) {
            @Override
            public void onSuccess(BaseResponseEntity<Boolean> response) {
                // When the data is false nothing happens and the password dialog stays open.
                if (response.getData()) {
                    dialog.dismiss();
                    ActivityNavigator.start(DeleteAccountActivity.this, DeleteAccountSuccessActivity.class);
                }
            }

            @Override
            public void onExtra(String body, String note) {
                // Unlike the callback in initData, this does not call super.onExtra; the server
                // note is shown inside the password dialog instead.
                dialog.showError(note);
            }
        });
    }
}
