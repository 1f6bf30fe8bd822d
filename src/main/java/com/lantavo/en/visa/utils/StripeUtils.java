/*
 * Turns card details into Stripe tokens and registers them with the server. The publishable key
 * comes from the logged-in user's info when present, otherwise from the pub-key endpoint.
 * createCardToken2 shows a non-cancelable LoadingDialog that is dismissed on every outcome, while
 * createCardToken always fetches the key and shows no dialog of its own. Errors reach
 * TokenResultCallback as exceptions and ResultCallback as BaseResponseEntity. validateCard checks
 * a Card locally and reports the first invalid field.
 */
package com.lantavo.en.visa.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.dpviews.dialogs.DialogUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class StripeUtils {
    /**
     * Passing a dialog sets the HttpCallback's own loading flag to false, so only one indicator
     * shows. The dialog is dismissed here only on failure, which leaves it up for the token
     * request after success.
     */
    private static void fetchPubKey(Context context, LoadingDialog loading, PubKeyCallback cb) {
        HttpClient.post(
                new RequestParams(ApiUrls.PUB_KEY),
                new HttpCallback<String>(context, loading == null) {
                    @Override
                    public void onSuccess(String resp) {
                        try {
                            // A missing pubKey field is not treated as an error here; only
                            // malformed JSON takes the error path.
                            String pubKey = new JSONObject(resp).optString("pubKey");
                            if (cb != null) {
                                cb.onPubKeyReceived(pubKey);
                            }
                        } catch (JSONException e) {
                            LogUtils.logWarn(this, e.getMessage());
                            DialogUtils.dismiss(loading);
                            notifyError(cb, e);
                        }
                    }

                    @Override
                    public void onExtra(String res, String err) {
                        DialogUtils.dismiss(loading);
                        notifyError(cb, new Exception(err));
                    }

                    @Override
                    public void onError(Throwable e, boolean isOnCallback) {
                        super.onError(e, isOnCallback);
                        DialogUtils.dismiss(loading);
                        notifyError(cb, new Exception(e));
                    }
                });
    }

    public static void createCardToken2(Context context, Card card, TokenResultCallback cb) {
        LoadingDialog loading = new LoadingDialog(context);
        loading.setCancelFlag(false);
        loading.show();
        // getUserInfo must return non-null here. A non-empty saved key skips the extra key
        // request.
        String pubKey = LoginUtils.getUserInfo().getPaymentPubKey();
        if (!TextUtils.isEmpty(pubKey)) {
            requestCardToken(context, pubKey, card, loading, cb);
        } else {
            fetchPubKey(
                    context,
                    loading,
                    new PubKeyCallback() {
                        @Override
                        public void onPubKeyReceived(String pubKey) {
                            requestCardToken(context, pubKey, card, loading, cb);
                        }

                        @Override
                        public void onError(Exception e) {
                            // fetchPubKey has already dismissed the dialog before this runs.
                            notifyError(cb, e);
                        }
                    });
        }
    }

    /**
     * Tokenises a card typed into the card registration form. number may hold the grouping spaces
     * and expiry is year then month ("2707" for 07/27). The publishable key is always fetched,
     * since no one is logged in yet. The token id, or the failure as an entity holding only its
     * note, goes to cb.
     */
    public static void createCardToken(Context context, String number, String expiry, String cvc, ResultCallback cb) {
        // Spaces are stripped from the number. Expiry "2707" gives month 7 from the last two
        // digits and year 2027 from the first two plus 2000. Non-numeric or short expiry text
        // throws before any request is sent.
        Card card = Card.create(number.replace(" ", ""), Integer.parseInt(expiry.substring(2)),
                2000 + Integer.parseInt(expiry.substring(0, 2)), cvc);
        // With a null dialog, the HttpCallback shows its own loading indicator.
        fetchPubKey(context, null, new PubKeyCallback() {
            @Override
            public void onPubKeyReceived(String pubKey) {
                new Stripe(context, pubKey).createCardToken(card, new ApiResultCallback<Token>() {
                    @Override
                    public void onSuccess(@NonNull Token token) {
                        cb.onResult(token.getId());
                    }

                    @Override
                    public void onError(@NonNull Exception e) {
                        cb.onError(toEntity(e));
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                cb.onError(toEntity(e));
            }
        });
    }

    /**
     * Registers the tokenised card with the server. Its answer's "key" (the registration key the
     * benefits step asks about) goes to onResult; a failing answer goes to onError with its
     * errorCode and note.
     */
    public static void submitCardToken(Context context, String cardToken, ResultCallback cb) {
        RequestParams params = new RequestParams(ApiUrls.REGISTER_CARD_TOKEN);
        params.putParam("stripeToken", cardToken);
        HttpClient.post(params, new HttpCallback<BaseResponseEntity<String>>(context, false) {
            @Override
            public void onSuccess(BaseResponseEntity<String> response) {
                cb.onResult(response.getKey());
            }

            @Override
            public void onExtra(String body, String note) {
                // The raw body is parsed into a BaseResponseEntity, so the caller gets the
                // server's errorCode and note as sent.
                cb.onError(JSON.parseObject(body, BaseResponseEntity.class));
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                cb.onError(toEntity(e));
            }

            @Override
            public void showToast(String note) {
                // Errors are shown by the form, under the field they concern.
            }
        });
    }

    /**
     * Only the note is filled, from the throwable's message; a null throwable gives a null note.
     */
    private static BaseResponseEntity<?> toEntity(Throwable e) {
        BaseResponseEntity<?> entity = new BaseResponseEntity<>();
        entity.setNote(e == null ? null : e.getMessage());
        return entity;
    }

    public static void validateCard(Card card, CardValidationCallback cb) {
        boolean validNumber = card.validateNumber();
        boolean validExpiry = card.validateExpiryDate();
        boolean validCvc = card.validateCVC();
        if (validNumber && validExpiry && validCvc) {
            if (cb != null) {
                cb.onValidCard(card);
            }
        } else if (cb != null) {
            // Checks in the order number, expiry, CVC and reports the first failure as 0, 1 or 2.
            // A card with a bad expiry and a bad CVC reports 1.
            @InvalidField int field = !validNumber ? 0 : !validExpiry ? 1 : 2;
            cb.onValidationError(field);
        }
    }

    /**
     * Dismisses the dialog on both outcomes before notifying. The bin passed to onTokenCreated is
     * the first six characters of the card number.
     */
    private static void requestCardToken(
            Context context,
            String pubKey,
            Card card,
            LoadingDialog loading,
            TokenResultCallback cb) {
        LogUtils.logDebug("StripeUtils", "pubkey : " + pubKey + ", isShowing: " + loading.isShowing());
        new Stripe(context, pubKey)
                .createCardToken(
                        card,
                        new ApiResultCallback<com.stripe.android.model.Token>() {
                            @Override
                            public void onSuccess(@NonNull com.stripe.android.model.Token token) {
                                LogUtils.logDebug("StripeUtils", "success : " + token.getId());
                                loading.dismiss();
                                if (cb != null) {
                                    cb.onTokenCreated(token, token.getId(), card.getNumber().substring(0, 6));
                                }
                            }

                            @Override
                            public void onError(@NonNull Exception e) {
                                loading.dismiss();
                                LogUtils.logDebug("StripeUtils", "error : " + e.getMessage());
                                if (cb != null) {
                                    cb.onError(e);
                                }
                            }
                        });
    }

    /**
     * One shared null check, so every failure path can pass a callback that may be null.
     */
    private static void notifyError(StripeErrorCallback cb, Exception e) {
        if (cb != null) {
            cb.onError(e);
        }
    }

    /**
     * Common parent of both Stripe callbacks, so notifyError can serve either one.
     */
    public interface StripeErrorCallback {
        void onError(@Nullable Exception e);
    }

    public interface PubKeyCallback extends StripeErrorCallback {
        void onPubKeyReceived(String pubKey);
    }

    public interface TokenResultCallback extends StripeErrorCallback {
        void onTokenCreated(com.stripe.android.model.Token token, String cardToken, String bin);
    }

    /**
     * Outcome of createCardToken and submitCardToken.
     */
    public interface ResultCallback {
        void onResult(String result);

        void onError(BaseResponseEntity<?> error);
    }

    public interface CardValidationCallback {
        void onValidCard(Card card);

        void onValidationError(@InvalidField int invalidField);
    }

    /**
     * Source-only marker on the field index given to onValidationError; validateCard uses the
     * values 0, 1 and 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InvalidField {
    }
}
