/*
 * Works through the hooks of BaseDialogFragment: getLayoutId supplies the layout, initViews finds
 * the views and sets the localized texts, initListeners attaches the text watcher, and setupWindow
 * sizes the window. passwordEdit and errorText exist only after initViews has run. For that reason
 * initListeners depends on initViews coming first, and showError quietly ignores calls made before
 * it. setOnConfirmListener returns the dialog, so it can be chained right after newInstance().
 */
package com.lantavo.en.visa.ui.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * Asks for the account password. Confirm with an empty field shows the empty-password note and
 * stays open; otherwise the typed password goes to the {@link OnConfirmListener}, which closes
 * the dialog or calls {@link #showError(String)}. Editing the field hides the error again.
 */
public class PasswordDialogFragment extends BaseDialogFragment {

    /**
     * This may be null. In that case a confirm with a non-empty field does nothing and the dialog
     * stays open.
     */
    private OnConfirmListener onConfirmListener;
    private EditText passwordEdit;
    private TextView errorText;

    public static PasswordDialogFragment newInstance() {
        return new PasswordDialogFragment();
    }

    public PasswordDialogFragment setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
        return this;
    }

    /**
     * Shows the note under the password field; an empty note hides it.
     */
    public void showError(String note) {
        // Before initViews has run there is no view to update, so an early call is dropped instead
        // of throwing.
        if (errorText == null) {
            return;
        }
        errorText.setText(note);
        // TextUtils.isEmpty treats null as empty, so showError(null) from the text watcher hides
        // the note.
        errorText.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setupWindow(Window window) {
        super.setupWindow(window);
        // The width is 80 percent of the screen width, so 1080 px gives 864 px. The height follows
        // the content.
        window.setLayout((int) (DensityUtils.getScreenWidth(context) * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_password;
    }

    @Override
    protected void initViews() {
        TextView titleText = findView(R.id.tv_password_title);
        titleText.setText(LanguageUtils.getString("Login_Password"));
        passwordEdit = findView(R.id.et_password);
        passwordEdit.setHint(LanguageUtils.getString("Login_Password"));
        errorText = findView(R.id.tv_password_error);
        Button cancelButton = findView(R.id.btn_password_cancel);
        cancelButton.setText(LanguageUtils.getString("Contant_Cancel_Cancel"));
        // Cancel only dismisses the dialog; the listener is not told.
        cancelButton.setOnClickListener(v -> dismiss());
        Button confirmButton = findView(R.id.btn_password_confirm);
        confirmButton.setText(LanguageUtils.getString("confirm"));
        confirmButton.setOnClickListener(v -> onConfirm());
    }

    @Override
    protected void initListeners() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including a deletion, clears the note, so the error goes away as soon
                // as the user starts correcting.
                showError(null);
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void onConfirm() {
        // The text is not trimmed, so a password made only of spaces counts as non-empty and goes
        // to the listener.
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showError(LanguageUtils.getString("Login_Password_error_Empty"));
            return;
        }
        if (onConfirmListener != null) {
            // The dialog itself is passed along so the listener can dismiss it or call showError
            // after checking the password. The dialog never closes itself on confirm.
            onConfirmListener.onConfirm(password, this);
        }
    }

    /**
     * Told the typed password when Confirm is tapped with a non-empty field.
     */
    public interface OnConfirmListener {
        void onConfirm(String password, PasswordDialogFragment dialog);
    }
}
