/*
 * Collects a card number, checks it locally and with the server, then continues the redeem flow.
 * The field is space-grouped and a watcher swaps its icons and error state as the text changes.
 * Check strips spaces, requires at least 16 digits and posts the number to the card check. When
 * the reply has a card entity, the intent's redeem type picks the path. An empty type redeems
 * directly by the returned id and opens the results screen; otherwise it queries redeem equity
 * with the dragoncode extra. Server messages from onExtra or the equity callback appear under the
 * field, not as toasts. The screen finishes on the redeem-success event.
 */
package com.lantavo.en.visa.activity.vces;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.VcesCardEntity;
import com.lantavo.en.visa.net.entity.VcesRedeemListEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.entity.BaseResponseEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * vces 输入信用卡信息查询 Activity
 *
 */
public class VcesCreditCardActivity extends BaseActivity {

    private MyEditText cardNumberEdit;
    private MyTextView cardNumberError;
    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_vces_credit_card;
    }

    @Override protected boolean isSecurity() {
        return true;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // Passing true presumably wires the history view as a click target, since onClick handles
        // tv_vces_history.
        findViewById(R.id.tv_vces_history, true);
        MyTextView cardTitle = (MyTextView) findViewById(R.id.tv_card_title);
        MyButton checkButton = (MyButton) findViewById(R.id.btn_check);
        checkButton.setOnClickListener(this);
        cardNumberEdit = (MyEditText) findViewById(R.id.et_card_num);
        cardNumberEdit.setHint(LanguageUtils.getString("Account_Add_Visits_Payment_Step_Info_Card_Number_Hint_Tips"));
        cardNumberError = (MyTextView) findViewById(R.id.tv_card_num_error);
        setTitle("VCES_CheckRedeemRewards_title");
        cardTitle.setText(LanguageUtils.getString("vces_card_novalue"));
        checkButton.setText(LanguageUtils.getString("vces_check"));
        ViewUtils.addSpaceGrouping(cardNumberEdit);
        // The watcher fires only on later edits, so the empty error is not shown when the screen
        // opens.
        cardNumberEdit.addTextChangedListener(new CardNumberWatcher(cardNumberEdit, cardNumberError, LanguageUtils.getString("vces_With_Visa_Card_Num_Empty")));
        // tapping the end drawable clears the input
        cardNumberEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of the relative compound drawables is the end slot. The watcher puts
                    // the cancel icon there only while text is present, so clearing works only for
                    // a non-empty field.
                    if (cardNumberEdit.getCompoundDrawablesRelative()[2]!=null) {
                        int rightOfPadding = cardNumberEdit.getWidth() - cardNumberEdit.getPaddingEnd();
                        // The hit area runs from width minus total end padding to width minus end
                        // padding, which covers the end drawable and its drawable padding across
                        // the full height.
                        int leftOfPadding = cardNumberEdit.getWidth() - cardNumberEdit.getTotalPaddingEnd();
                        RectF rectF = new RectF(leftOfPadding, 0, rightOfPadding, cardNumberEdit.getHeight());
                        if (rectF.contains(event.getX(), event.getY())) {
                            cardNumberEdit.setText("");
                            return true;
                        }
                    }
                }
                // Other touches go to the view's own handling, so cursor placement and focus still
                // work.
                return v.onTouchEvent(event);
            }
        });
    }

    /**
     * empty is a boxed Boolean and is unboxed here. When true, the field gets the red stroke and
     * the message is shown; when false, the field gets the white background and the message is
     * hidden, leaving its old text in place.
     */
    private void setErrorState(View v1, MyTextView errorView, String text, Boolean empty) {
        if (empty) {
            v1.setBackgroundResource(R.drawable.coner_et_vces_red_stroke);
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(text);
        } else {
            v1.setBackgroundResource(R.drawable.coner_et_vces_white);
            errorView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initData() {
        super.initData();
        // Asks for the keyboard after a delay so the field is already laid out and focusable when
        // the request arrives.
        scheduleKeyboardShow();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isQuickClick(v)) return;
        int i = v.getId();
        if (i == R.id.btn_check){
            onCheckClick();
        } else if (i == R.id.tv_vces_history) {
            openRedeemHistory();
        }
    }

    public void onCheckClick() {
        if (!isCardNumberValid()) {
            return;
        }
        // Spaces are stripped again inside checkCard, so the grouped text is safe to pass on.
        String cardNoStr = DensityUtils.getText(cardNumberEdit);
        checkCard(cardNoStr);
    }

    private void openRedeemHistory() {
        ActivityNavigator.start(this, VcesRedeemHistoryActivity.class);
    }

    private void scheduleKeyboardShow() {
        final Timer timer = new Timer();
        // A one-shot Timer task fires after 500 ms and cancels its own timer, ending the timer
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((InputMethodManager) cardNumberEdit.getContext().getSystemService(INPUT_METHOD_SERVICE))
                .showSoftInput(cardNumberEdit, 0);
                timer.cancel();
            }
        }, 500);
    }
    
    
    private class CardNumberWatcher implements TextWatcher {
        MyEditText editText;
        MyTextView errorView;
        String emptyMessage;
        Drawable drawable;
        Drawable endIconAfterInported;

        private CardNumberWatcher(MyEditText editText, MyTextView errorView, String emptyMessage) {
            this.editText = editText;
            this.errorView = errorView;
            this.emptyMessage = emptyMessage;
            // Both icons are loaded once from the application context and reused on every change.
            this.drawable = ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.icon_brand_visa);
            this.endIconAfterInported = ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.icon_cancel);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text shows the empty message and only the brand icon. Any text clears the
            // error and adds the cancel icon at the end, which turns on the tap-to-clear area.
            if (TextUtils.isEmpty(s.toString())) {
                setErrorState(editText, errorView, emptyMessage, true);
                editText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null,null,null);
            } else {
                setErrorState(editText, errorView, "", false);
                editText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null,endIconAfterInported,null);
            }
        }
    }

    private boolean isCardNumberValid() {
        // Spaces from grouping are removed before counting. For example, "4111 1111 1111 111" is
        // 15 digits and fails as incomplete, while 16 digits pass.
        String cardNoStr = cardNumberEdit.getText().toString().replaceAll(" ", "");
        boolean isValid = true;
        if (TextUtils.isEmpty(cardNoStr)) {
            setErrorState(cardNumberEdit,
                    cardNumberError, LanguageUtils.getString("vces_With_Visa_Card_Num_Empty"), true);
            isValid = false;
        } else if (cardNoStr.length() < 16) {
            setErrorState(cardNumberEdit,
                    cardNumberError, LanguageUtils.getString("vces_With_Visa_Card_Num_Incomplete"), true);
            isValid = false;
        } else {
            setErrorState(cardNumberEdit,
                    cardNumberError, "", false);
        }
        return isValid;
    }

    /**
     * 校验卡
     */
    private void checkCard(String cardNoStr) {
        // Read once and captured for the callback: an empty or absent type means the direct token
        // redeem.
        String redeemType = VcesResultsActivity.getRedeemType(getIntent());
        RequestParams params = new RequestParams(ApiUrls.VCES_CHECK_CARD);
        params.putParam("cardNo", cardNoStr.replaceAll(" ", ""));
        HttpClient.post(params, new LoadingCallback<BaseResponseEntity<VcesCardEntity>>(this) {

            // An empty override keeps the loading callback from toasting, so errors appear only
            // inline through onExtra.
            @Override public void showToast(String msg) {

            }

            @Override
            public void onSuccess(BaseResponseEntity<VcesCardEntity> entity) {
                VcesCardEntity result = entity.getData();
                // A reply with no data does nothing here; any server message arrives through
                // onExtra.
                if (result != null) {
                    LogUtils.debug(VcesCreditCardActivity.this.TAG, "redeemType: " + redeemType);
                    if (TextUtils.isEmpty(redeemType)) {
                        // The card entity's id is used as the token for the direct redeem.
                        redeemByToken(result.getId());
                    } else {
                        VcesResultsActivity.queryRedeemEquity(
                                VcesCreditCardActivity.this,
                                getIntent().getStringExtra("dragoncode"),
                                result.getId(),
                                VcesResultsActivity.getRedeemType(getIntent()),
                                new VcesResultsActivity.ResultCallback() {
                                    @Override
                                    public void run() {
                                        // super.run() runs first; a non-empty message from the
                                        // equity query then shows as the field error.
                                        super.run();
                                        if (!TextUtils.isEmpty(getMessage())) {
                                            setErrorState(cardNumberEdit,
                                                    cardNumberError, getMessage(), true);
                                        }
                                    }
                                });
                    }
                }
            }

            @Override
            public void onExtra(String code, String msg) {
                // super.onExtra runs first, then a non-empty server message is shown under the
                // card field.
                super.onExtra(code, msg);
                if (!TextUtils.isEmpty(msg)) {
                    setErrorState(cardNumberEdit,
                            cardNumberError, msg, true);
                }
            }
        });
    }

    /**
     * 直接兑换
     */
    private void redeemByToken(String eCardInfoToken) {
        RequestParams params = new RequestParams(ApiUrls.VCES_REDEEM_BY_TOKEN);
        params.putParam("token", eCardInfoToken);
        HttpClient.post(params, new LoadingCallback<BaseResponseEntity<List<String>>>(this) {
            @Override public void showToast(String msg) {

            }

            @Override
            public void onSuccess(BaseResponseEntity<List<String>> entity) {
                // Builds the results entity locally from the token and the returned list, with
                // needPan set to true, instead of making another request.
                VcesRedeemListEntity results = new VcesRedeemListEntity();
                results.setToken(eCardInfoToken);
                VcesRedeemListEntity.RedeemEquityEntity redeemEquityEntity = new VcesRedeemListEntity.RedeemEquityEntity();
                redeemEquityEntity.setNeedPan(true);
                redeemEquityEntity.setRedeemEquity(entity.getData());
                results.setData(redeemEquityEntity);
                VcesResultsActivity.startWithEntity(VcesCreditCardActivity.this, results, null);
            }

            @Override
            public void onExtra(String code, String msg) {
                super.onExtra(code, msg);
                if (!TextUtils.isEmpty(msg)) {
                    setErrorState(cardNumberEdit, cardNumberError, msg, true);
                }
            }
        });
    }

    @Override
    public void onEventMainThread(MsgEvent msgEvent) {
        // This handler finishes on the same success message as the info screen, so both close
        // after a redeem.
        if ("eventmsg_vces_redeem_success".equals(msgEvent.getMsg())) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
