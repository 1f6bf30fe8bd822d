/*
 * Shows the activation-done screen and decides where the app goes next when the user continues or
 * presses back. continueFlow picks a path from the launch type. "type_add_card" loads the card
 * list; any other type signs in with the email and password from the extras and then loads the
 * current card. One card is cached and opens the membership page, several cards open the card list
 * at the selected index, and a missing card or failed request clears the cached card and opens the
 * main page. Every path that navigates away finishes this activity, except the missing-credential
 * case in loginWithSavedAccount.
 */
package com.lantavo.en.visa.activity.activate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.MembershipActivity;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.card.CardListActivity;
import com.lantavo.en.visa.airport.LanguageManager;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.cache.MembershipCardCache;
import com.lantavo.en.visa.cache.UserLoginListCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.en.visa.net.entity.DragonCardListEntity;
import com.lantavo.en.visa.net.entity.LoginUserInfoEntity;
import com.lantavo.en.visa.utils.AppAreaUtils;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.PasswordEncryptor;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.Cancelable;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活成功界面
 */
public class RegisterActivateSuccessActivity extends BaseActivity {

    /**
     * Set from the "type" extra. Only "type_add_card" chooses the card-list path; null or any
     * other value leads to sign-in.
     */
    private String type;
    /**
     * Holds the pending login request so that a repeated continue can cancel it before starting
     * another.
     */
    Cancelable currentCall;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_activate_success;
    }

    @Override
    protected void initView() {
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        type = getIntent().getStringExtra("type");
        MyTextView tv_title = findViewById(R.id.tv_title);
        MyTextView tv_text1 = findViewById(R.id.tv_text1);
        Button btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this);
        String[] keys = new String[]{"Activate_Done_mainTitle", "Activate_Done_subContent", "Activate_Done_continue"};
        TextView[] textViews = new TextView[]{tv_title, tv_text1, btnContinue};
        LanguageUtils.setTexts(textViews, keys);
    }

    /**
     * Drops the cached membership card before opening the main page. This is the shared fallback
     * for every failed or empty card lookup.
     */
    private void clearSessionAndExit() {
        MembershipCardCache.clear();
        openMain();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the page: it runs the same flow as the continue button, and
        // super is not called.
        continueFlow();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_continue:
                continueFlow();
                break;
        }
    }

    //保存会员卡进入会员中心
    private void saveCardAndGoMembership(DragonCardEntity card) {
        // Only caches the card and navigates; every caller finishes this activity itself
        // afterwards.
        MembershipCardCache.save(card);
        //会员中心
        ActivityNavigator.start(this, MembershipActivity.class);
    }

    /**
     * Returns the index of the first card whose isSelected is "1", or 0 when there is none.
     * Example: flags "0", "1", "1" give 1, and "0", "0" give 0. An empty list also gives 0, so
     * callers must pass at least one card.
     */
    private int findSelectedIndex(List<DragonCardEntity> cards) {
        int position = 0;
        for (int i = 0; i < cards.size(); i++) {
            String selected = cards.get(i).getIsSelected();
            if ("1".equals(selected)) {
                position = i;
                break;
            }
        }
        return position;
    }

    private void openCardList(List<DragonCardEntity> cards) {
        int position = findSelectedIndex(cards);
        // The app language follows the supported languages of the selected card before the list
        // opens.
        LanguageManager.switchLanguage(this, cards.get(position).getSupportLangs());
        // Copied into an ArrayList so the cards can be stored with putSerializable.
        ArrayList<DragonCardEntity> arrayList = new ArrayList<>();
        arrayList.addAll(cards);
        Bundle b = new Bundle();
        b.putSerializable("cardList", arrayList);
        b.putInt("selectPosition", position);
        b.putBoolean("isDelete", false);
        // The from key names this screen to CardListActivity.
        b.putString("from", "RegisterActivateSuccessActivity");
        ActivityNavigator.start(this, CardListActivity.class, b);
        finish();
    }

    /**
     * 会员列表
     */
    private void fetchCardList() {
        RequestParams params = new RequestParams(ApiUrls.CARD_LIST);
        HttpClient.post(params, new HttpCallback<String>(this, true) {
            // Both a server result code and a transport error fall back to clearing the card and
            // opening the main page.
            @Override
            public void onExtra(String code, String msg) {
                super.onExtra(code, msg);
                clearSessionAndExit();
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                clearSessionAndExit();
            }

            @Override
            public void onSuccess(String result) {
                // An empty body skips all handling, and an exception thrown while parsing is only
                // printed. In both cases the screen stays, and the user can press continue again.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // The raw response is cached with LocalCache before it is parsed into
                        // entities.
                        LocalCache.saveCard(new JSONObject(result));
                        DragonCardListEntity cardListBean = JSON.parseObject(result, DragonCardListEntity.class);
                        if (cardListBean != null && cardListBean.getList() != null && cardListBean.getList().size() > 0) {
                            List<DragonCardEntity> list = cardListBean.getList();
                            // More than one card opens the chooser; exactly one card goes straight
                            // to the membership page.
                            if (list.size() > 1) {
                                openCardList(list);
                            } else {
                                DragonCardEntity cardEntity = list.get(0);
                                if (cardEntity != null) {
                                    LanguageManager.switchLanguage(RegisterActivateSuccessActivity.this, cardEntity.getSupportLangs());
                                    saveCardAndGoMembership(cardEntity);
                                    finish();
                                } else {
                                    clearSessionAndExit();
                                }
                            }
                        } else {
                            clearSessionAndExit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void fetchSingleCard() {
        RequestParams params = new RequestParams(ApiUrls.CURRENT_CARD);

        HttpClient.post(params, new HttpCallback<String>(this) {
            @Override
            public void onExtra(String code, String msg) {
                super.onExtra(code, msg);
                clearSessionAndExit();
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                clearSessionAndExit();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without a card key, with an empty card string, or whose card
                    // parses to null falls back to the main page.
                    if (jsonObject.has("card")) {
                        String cardStr = jsonObject.getString("card");
                        if (!TextUtils.isEmpty(cardStr)) {
                            DragonCardEntity cardBean = JSON.parseObject(cardStr, DragonCardEntity.class);
                            if (cardBean != null) {
                                saveCardAndGoMembership(cardBean);
                                finish();
                            } else {
                                clearSessionAndExit();
                            }
                        } else {
                            clearSessionAndExit();
                        }
                    } else {
                        clearSessionAndExit();
                    }
                } catch (JSONException e) {
                    // Parse errors from either JSON library also end in clearSessionAndExit, so
                    // this screen is never left waiting.
                    e.printStackTrace();
                    clearSessionAndExit();
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    clearSessionAndExit();
                }
            }

        });
    }

    private void openMain() {
        ActivityNavigator.start(this, MainActivity.class);
    }

    /**
     * Signs in with the credentials the set-password page passed in; the plain password is
     * encrypted here just before it is sent.
     */
    private void loginWithSavedAccount() {
        final String password = getIntent().getStringExtra("password");
        final String email = getIntent().getStringExtra("email");

        // Without both values there is nothing to sign in with, so the main page opens while this
        // activity stays open.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            openMain();
            return;
        }

        String pwd = PasswordEncryptor.encrypt(password);
        RequestParams params = new RequestParams(ApiUrls.LOGIN);
        params.putParam("username", email);
        params.putParam("password", pwd);

        // Cancels a login still in flight, so a second continue does not leave two login requests
        // running.
        if (currentCall != null) {
            currentCall.cancel();
        }
        currentCall = HttpClient.post(params, new HttpCallback<String>(this) {
            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                // A failed login still goes on to load the current card.
                super.onError(error, isOnCallback);
                fetchSingleCard();
            }

            @Override
            public void onSuccess(String result) {
                // The email is recorded in the login list under the current area code before the
                // session is set up.
                UserLoginListCache.addLoginUser(AppAreaUtils.getAreaCode(), email);
                LoginUserInfoEntity userInfoBean = JSON.parseObject(result, LoginUserInfoEntity.class);
                LoginUtils.loginSuccess(userInfoBean.getUser());
                // The language is switched to the languages from the login response, and then the
                // current card is fetched.
                LanguageManager.switchLanguage(RegisterActivateSuccessActivity.this, userInfoBean.getSupportLangs());
                fetchSingleCard();
            }
        });
    }

    private void continueFlow() {
        // The network check comes first; when offline, only the error dialog appears and the
        // screen stays.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            if ("type_add_card".equals(type)) {
                fetchCardList();
            } else {
                loginWithSavedAccount();
            }
        } else {
            showNetErrorDialog();
        }
    }
}
