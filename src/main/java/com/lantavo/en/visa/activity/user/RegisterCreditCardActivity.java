/*
 * Card registration form with card number, MM/YY expiry and CVV fields. Each field clears its own
 * error as the user types, and the expiry field also reformats itself around a slash. On submit
 * all three fields are checked; when all pass, a non-cancelable progress dialog opens and the card
 * is tokenized through StripeUtils, then PaymentCallback submits the token and
 * BenefitsNavigationCallback routes on. Errors from either call reach
 * PaymentResultHandler.onError, which closes the dialog and maps server error codes onto field
 * messages or a message dialog.
 */
package com.lantavo.en.visa.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.click.DoubleClickGuard;
import com.lantavo.en.visa.click.MethodJoinPoint;
import com.lantavo.en.visa.utils.FieldErrorHelper;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.en.visa.utils.StripeUtils;
import com.lantavo.intlapp.dpviews.MyProgressDialog;
import com.lantavo.intlapp.dpviews.SimpleTextWatcher;
import com.lantavo.intlapp.dpviews.dialogs.DialogUtils;
import com.lantavo.intlapp.dpviews.listener.OnCompoundDrawableTouchListener;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.KeyboardUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 登记信用卡页
 */
public class RegisterCreditCardActivity extends BaseActivity {
    /**
     * Created lazily on the first click and reused afterwards.
     */
    private DoubleClickGuard clickAspect;

    private EditText cardNumberEdit;
    private EditText expiryDateEdit;
    private EditText cvvEdit;

    private TextView cardNumberErrorView;
    private TextView expiryErrorView;
    private TextView cvvErrorView;
    /**
     * Set only by the 21007 error branch, where all three fields show the same message;
     * clearFieldErrors consumes this flag and resets it.
     */
    private boolean hasFieldErrors;

    /**
     * @param type registration type, defaults to visaReg when empty
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, RegisterCreditCardActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register_credit_card;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        darkFont(getImmersionBar().titleBar(R.id.cl_top));
    }

    @Override
    protected void initView() {
        TextView cardNumber = findViewById(R.id.tv_card_number);
        TextView cvvView = findViewById(R.id.tv_register_card_cvv);
        // Each label's touch listener opens a tip popup with the localized hint for its field.
        cardNumber.setOnTouchListener(new OnCompoundDrawableTouchListener(cardNumber, 195, drawableType -> showCardNumberTip(cardNumber, drawableType)));
        cvvView.setOnTouchListener(new OnCompoundDrawableTouchListener(cvvView, 195, drawableType -> showCvvTip(cvvView, drawableType)));

        cardNumberEdit = findViewById(R.id.et_card_number);
        cardNumberErrorView = findViewById(R.id.tv_card_number_error);
        // The length check in onClick counts the raw field text, including anything this helper
        // inserts.
        com.lantavo.en.visa.utils.ViewUtils.addSpaceGrouping(cardNumberEdit);
        cardNumberEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears the card number error; the cvv watcher below does the same for
                // its own field.
                FieldErrorHelper.updateError(cardNumberEdit, cardNumberErrorView, "", false);
            }
        });

        expiryDateEdit = (EditText) findViewById(R.id.et_expiry_date);
        // The two expiry watchers are added in this order, so on each change the formatter runs
        // before the validator.
        addExpiryFormatter();
        addExpiryValidator();
        // Assigned after the watchers are created; they only read it once the text changes, and by
        // then it is set.
        expiryErrorView = findViewById(R.id.tv_expiry_date_err);

        cvvEdit = (EditText) findViewById(R.id.et_register_card_cvv);
        cvvErrorView = findViewById(R.id.tv_cvv_err);
        cvvEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                FieldErrorHelper.updateError(cvvEdit, cvvErrorView, "", false);
            }
        });

        findViewById(R.id.btn_positive, true);
    }

    private void showCardNumberTip(TextView textView, int drawableType) {
        String info = LanguageUtils.getString("16_digits_card_number_prompt");
        showTipPopup(textView, info);
    }

    private void showCvvTip(TextView textView, int drawableType) {
        String info = LanguageUtils.getString("cvv_prompt");
        showTipPopup(textView, info);
    }

    private void showTipPopup(TextView textView, String info) {
        KeyboardUtils.hideSoftInput(this);
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        int xOffset = location[0] + textView.getWidth();
        LogUtils.debug(TAG, String.format("location: %s, xOffset=%s", Arrays.toString(location), xOffset));

        PopupWindow window = new PopupWindow(this);
        window.setContentView(getLayoutInflater().inflate(R.layout.popwindow_info, null));
        window.setOutsideTouchable(true);
        // The popup is focusable and outside-touchable with a background set, so a touch outside
        // it closes the popup.
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The card number tip is inset 20dp on each side, other tips 5dp; for example, a 1080px
        // screen with a 60px margin gives a 960px popup.
        int margin = DensityUtils.dp2px(this, textView.getId() == R.id.tv_card_number ? 20.0F : 5.0F);
        window.setWidth(DensityUtils.getScreenWidth(this) - margin * 2);
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        View contentView = window.getContentView();
        TextView tvIntro = contentView.findViewById(R.id.tv_intro);
        tvIntro.setText(info);

        window.showAsDropDown(textView);
    }

    @Override
    public void onClick(View v) {
        if (clickAspect == null) {
            clickAspect = new DoubleClickGuard();
        }

        MethodJoinPoint joinPoint = MethodJoinPoint.create("com/lantavo/en/visa/activity/user/RegisterCreditCardActivity", "onClick", new Object[]{v});
        if (clickAspect.isRepeatedClick(joinPoint)) {
            return;
        } else {
            super.onClick(v);
        }

        int id = v.getId();
        if (id == R.id.btn_positive) {
            CharSequence cardNumber = com.lantavo.intlapp.dpviews.utils.DensityUtils.getText(cardNumberEdit);
            CharSequence expiry = com.lantavo.intlapp.dpviews.utils.DensityUtils.getText(expiryDateEdit);
            CharSequence cvv = com.lantavo.intlapp.dpviews.utils.DensityUtils.getText(cvvEdit);

            // Every field is checked even after one fails, so all invalid fields show their errors
            // at once; the card number needs at least 19 characters of field text.
            boolean isValidCardNumber = cardNumber.length() >= 19;
            if (!isValidCardNumber) {
                validateCardNumber(cardNumber);
            } else {
                FieldErrorHelper.updateError(cardNumberEdit, cardNumberErrorView, "", false);
            }

            // MM/YY is 5 characters, so shorter text fails, with one message for empty input and
            // another for partial input.
            boolean isValidExpiry = expiry.length() >= 5;
            if (!isValidExpiry) {
                String errorMessage = LanguageUtils.getString(TextUtils.isEmpty(expiry) ? "please_enter_expiry_date" : "check_card_expiry_format");
                showFieldError(errorMessage, expiryDateEdit, expiryErrorView);
            } else {
                FieldErrorHelper.updateError(expiryDateEdit, expiryErrorView, "", false);
            }

            boolean isValidCvv = cvv.length() >= 3;
            if (!isValidCvv) {
                validateCvv(cvv);
            } else {
                FieldErrorHelper.updateError(cvvEdit, cvvErrorView, "", false);
            }

            if (isValidCardNumber && isValidExpiry && isValidCvv) {
                try {
                    String[] expirySplit = expiry.toString().split("/");
                    // Example: "07/27" splits into "07" and "27", each padded to two digits, and
                    // createCardToken receives "2707", year first. Text that fails to parse throws
                    // into the catch below before any dialog is shown.
                    String expiryMonth = String.format("%02d", Integer.parseInt(expirySplit[0]));    //MM
                    String expiryYear = String.format("%02d", Integer.parseInt(expirySplit[1]));     //YY
                    // A new dialog is made for each submit and passed to PaymentCallback twice:
                    // once as the base handler's dialog, dismissed on error, and once as the
                    // dialog BenefitsNavigationCallback dismisses on success.
                    MyProgressDialog dialog = providesDialog();
                    dialog.setCancelableFlag(false);
                    dialog.show();
                    StripeUtils.createCardToken(this, cardNumber.toString(), expiryYear + expiryMonth, cvv.toString(), new PaymentCallback(this, dialog, dialog));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public synchronized MyProgressDialog providesDialog() {
        return MyProgressDialog.create(this);
    }

    /**
     * Read by BenefitsNavigationCallback when it routes after registration.
     */
    final String getCardType() {
        String type = getIntent().getStringExtra("type");
        return TextUtils.isEmpty(type) ? "visaReg" : type;
    }

    /**
     * Keeps the slash in MM/YY. Typing a second character appends "/", so "07" becomes "07/". When
     * deleting and the two characters left end in "/", that slash is removed. Any other length
     * is regrouped with a single "/" after the first two digits, e.g. "0727" becomes "07/27".
     */
    private void addExpiryFormatter() {
        FieldTextWatcher formatter = new FieldTextWatcher(expiryDateEdit) {
            @Override
            public void afterTextChanged(Editable editable) {
                String changedText = editable.toString();
                LogUtils.debug(TAG, "changedText: " + changedText);
                if (!TextUtils.isEmpty(changedText)) {
                    if (editable.length() == 2) {
                        // isDeleting compares against the text saved by the previous change; on
                        // the first change nothing is saved, so that change counts as typing.
                        if (!isDeleting(editable)) {
                            setTextWithoutWatcher(editable.toString() + "/");
                        } else if (endsWithSeparator(editable, "/")) {
                            setTextWithoutWatcher(editable.subSequence(0, editable.length() - 1).toString());
                        }
                    } else {
                        // Covers length 1 and lengths of 3 or more: slashes are stripped and one
                        // is put back after two digits, e.g. "07/2" stays "07/2" and "1" stays
                        // "1".
                        String digits = editable.toString().replace("/", "");
                        changedText = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
                        setTextWithoutWatcher(changedText);
                    }
                }
                // This must run after the reformat, because it reads the field itself;
                // previousText then holds the formatted text for the next isDeleting check.
                super.afterTextChanged(editable);
            }
        };
        expiryDateEdit.addTextChangedListener(formatter);
    }

    private void addExpiryValidator() {
        FieldTextWatcher formatter = new FieldTextWatcher(expiryDateEdit) {
            private final Calendar calendar = Calendar.getInstance();

            @Override
            public void afterTextChanged(Editable editable) {
                String changedText = editable.toString();
                // Each change clears the expiry error first.
                FieldErrorHelper.updateError(expiryDateEdit, expiryErrorView, "", false);
                // Parse failures are caught and printed rather than thrown out of the watcher.
                try {
                    if (changedText.length() == 5) {
                        if (changedText.contains("/")) {
                            String[] split = changedText.split("/");
                            String month = split[0];
                            String year = split[1];
                            int monthInt = Integer.parseInt(month);
                            int yearInt = 2000 + Integer.parseInt(year);
                            LogUtils.debug(TAG, "year: " + yearInt + ", month= " + monthInt);
                            FieldErrorHelper.updateError(expiryDateEdit, expiryErrorView, "", false);
                        } else {
                            Integer.parseInt(changedText);
                            FieldErrorHelper.updateError(expiryDateEdit, expiryErrorView, "", false);
                        }
                    } else {
                        FieldErrorHelper.updateError(expiryDateEdit, expiryErrorView, "", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Index 1 is the expiry field, so after a 21007 error an expiry edit also restores
                // the card number and cvv fields.
                clearFieldErrors(1);
            }
        };
        expiryDateEdit.addTextChangedListener(formatter);
    }

    private void showFieldError(String errorMessage, EditText field, TextView errorView) {
        FieldErrorHelper.updateError(field, errorView, errorMessage, true);
    }

    /**
     * Indices are 0 for card number, 1 for expiry and 2 for cvv. Every field except currentField
     * is restored, but only while hasFieldErrors is set, and the flag is then cleared so this runs
     * once per such error.
     */
    private void clearFieldErrors(int currentField) {
        if (hasFieldErrors) {
            if (0 != currentField) {
                FieldErrorHelper.restoreState(cardNumberEdit, cardNumberErrorView, cardNumberEdit);
            }
            if (1 != currentField) {
                FieldErrorHelper.restoreState(expiryDateEdit, expiryErrorView, expiryDateEdit);
            }
            if (2 != currentField) {
                FieldErrorHelper.restoreState(cvvEdit, cvvErrorView, cvvEdit);
            }
            hasFieldErrors = false;
        }
    }

    private void validateCardNumber(CharSequence cardNumber) {
        if (cardNumber.length() < 19) {
            // Empty input asks for a card number; partial input asks for the complete one.
            String errorMessage = LanguageUtils.getString(TextUtils.isEmpty(cardNumber) ? "please_enter_card_no" : "please_enter_complete_card_no");
            showFieldError(errorMessage, cardNumberEdit, cardNumberErrorView);
        } else {
            FieldErrorHelper.updateError(cardNumberEdit, cardNumberErrorView, "", false);
        }
    }

    private void validateCvv(CharSequence cvv) {
        if (cvv.length() < 3) {
            // Empty input asks for a CVV; anything shorter than 3 characters gets the format
            // message.
            String errorMessage = LanguageUtils.getString(TextUtils.isEmpty(cvv) ? "please_enter_cvv" : "check_cvv_format");
            showFieldError(errorMessage, cvvEdit, cvvErrorView);
        } else {
            FieldErrorHelper.updateError(cvvEdit, cvvErrorView, "", false);
        }
    }

    /**
     * A non-static inner class, so onError can write into this activity's fields and show dialogs;
     * subclasses in other files create it through activity.super(...).
     */
    abstract class PaymentResultHandler implements StripeUtils.ResultCallback {

        private final Dialog progressDialog;

        public PaymentResultHandler(Dialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public void onError(BaseResponseEntity<?> error) {
            // The progress dialog is closed before any message appears, and a blank note falls
            // back to the server_unavailable_msg text.
            DialogUtils.dismiss(progressDialog);
            String errorCode = error.getErrorCode();
            String errorMessage = error.getNote();
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = LanguageUtils.getString("server_unavailable_msg");
            }

            if (!TextUtils.isEmpty(errorCode)) {
                // The code picks the field that shows the message: 21001 and 21005 go to the card
                // number, 21009 and 21003 to expiry, and 21010, 21011 and 21002 to cvv. 21007
                // marks all three fields, and any other code or an empty one opens a message
                // dialog.
                switch (errorCode) {
                    case "21001":
                    case "21005":
                        showFieldError(errorMessage, cardNumberEdit, cardNumberErrorView);
                        break;
                    case "21007":
                        showFieldError(LanguageUtils.getString("card_invalid"), cvvEdit, cvvErrorView);
                        showFieldError(LanguageUtils.getString("card_invalid"), expiryDateEdit, expiryErrorView);
                        showFieldError(LanguageUtils.getString("card_invalid"), cardNumberEdit, cardNumberErrorView);
                        hasFieldErrors = true;
                        break;
                    case "21009":
                    case "21003":
                        showFieldError(errorMessage, expiryDateEdit, expiryErrorView);
                        break;
                    case "21010":
                    case "21011":
                    case "21002":
                        showFieldError(errorMessage, cvvEdit, cvvErrorView);
                        break;
                    default:
                        NavigationUtils.showMessageDialog(getSupportFragmentManager(), errorMessage);
                }
            } else {
                NavigationUtils.showMessageDialog(getSupportFragmentManager(), errorMessage);
            }
        }
    }

    /**
     * Base watcher that saves the field text after each change, so subclasses can tell deletions
     * from insertions; only afterTextChanged does any work.
     */
    static class FieldTextWatcher implements TextWatcher {

        private EditText editText;
        protected Editable previousText;

        public FieldTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        protected void setTextWithoutWatcher(String formattedText) {
            com.lantavo.intlapp.dpviews.utils.DensityUtils.setTextSilently(editText, formattedText, this);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            previousText = new SpannableStringBuilder(editText.getText());
        }

        protected boolean isDeleting(Editable editable) {
            // Deleting means the text got shorter than the saved text, e.g. "07/" to "07"; this is
            // false before any text has been saved.
            return previousText != null && previousText.length() - editable.length() > 0;
        }

        protected boolean endsWithSeparator(Editable editable, @NonNull String endSeparator) {
            // Checks only the last character, so the editable must not be empty; that holds in the
            // formatter, which calls this only at length 2.
            return endSeparator.contentEquals(editable.subSequence(editable.length() - 1, editable.length()));
        }
    }

}
