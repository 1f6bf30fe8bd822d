/*
 * Builds and sends one payment request for an order. PaymentSubmitterBuilder gathers the order
 * number and listener, plus optional card, password and pre-activation data. build copies these
 * into a PaymentSubmitter, and submit posts them to ApiUrls.PAYMENT_SUBMIT. The HTTP callback
 * routes each outcome to the matching PaymentSubmitterCallback method, and on success it also
 * broadcasts a payment_success event on the default EventBus.
 */
package com.lantavo.en.visa.activity.payment;

import android.content.Context;
import android.text.TextUtils;

import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.PaymentResultEntity;
import com.lantavo.en.visa.net.entity.PreActivateEntity;
import com.lantavo.en.visa.net.entity.RegisterUserEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.intlapp.utils.PasswordEncryptor;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

import org.greenrobot.eventbus.EventBus;

public class PaymentSubmitter {

    private Context context;
    private String stripeToken;
    private String cardIndex;
    private boolean saveCard;
    private String cardPrefix;
    private String orderNo;
    private PaymentSubmitterCallback listener;
    private String payPassword;
    /**
     * Used for both the connect and read timeouts. The default is 70 * 1000 = 70,000 ms, and the
     * constructor replaces it with the builder's value.
     */
    private int timeoutMillis = 70 * 1000;
    private PreActivateEntity preActivate;

    public PaymentSubmitter(PaymentSubmitterBuilder builder) {
        context = builder.context;
        stripeToken = builder.stripeToken;
        cardIndex = builder.cardIndex;
        saveCard = builder.saveCard;
        cardPrefix = builder.cardPrefix;
        orderNo = builder.orderNo;
        listener = builder.listener;
        payPassword = builder.payPassword;
        timeoutMillis = builder.timeout;
        preActivate = builder.preActivate;
    }

    /**
     * Reaches any EventBus subscriber for MsgEvent, independent of the listener passed to the
     * builder.
     */
    private void postPaymentSuccessEvent() {
        MsgEvent event = new MsgEvent("payment_success");
        EventBus.getDefault().post(event);
    }

    public void submit() {
        RequestParams params = new RequestParams(ApiUrls.PAYMENT_SUBMIT);
        params.setConnectTimeout(timeoutMillis);
        params.setReadTimeout(timeoutMillis);
        // A saved card index takes precedence. A new card is sent only when both stripeToken and
        // cardPrefix are non-empty; if neither case holds, no card fields are sent at all.
        if (!TextUtils.isEmpty(cardIndex)) {
            params.putParam("cardIndex", cardIndex);
        } else if (!TextUtils.isEmpty(stripeToken) && !TextUtils.isEmpty(cardPrefix)) {
            params.putParam("stripeToken", stripeToken);
            params.putParam("saveCard", String.valueOf(saveCard));
            params.putParam("cardPrefix", cardPrefix);
        }
        // The password is encrypted before sending. A null or empty password is sent as an empty
        // string rather than omitted.
        params.putParam("pay_password", TextUtils.isEmpty(payPassword) ? "" : PasswordEncryptor.encrypt(payPassword));
        params.putParam("orderNo", orderNo);
        // Pre-activation data is optional, and each of its fields is added only when present and
        // non-empty.
        if (preActivate != null) {
            if (!TextUtils.isEmpty(preActivate.getPaymentOrigin())) {
                params.putParam("paymentOrigin", preActivate.getPaymentOrigin());
            }
            RegisterUserEntity extra = preActivate.getRegisterUserEntity();
            if (extra != null && !TextUtils.isEmpty(extra.getUserId())) {
                params.putParam("userId", extra.getUserId());
            }
        }
        HttpClient.post(params, new LoadingCallback<PaymentResultEntity>(context, true, false, 4098) {

            @Override
            public void onSuccess(PaymentResultEntity result) {
                // The listener is told first, and the event is broadcast after it.
                listener.onPaymentSuccess(result);
                postPaymentSuccessEvent();
            }

            @Override
            public void onSuccess(PaymentResultEntity result, String errorCode) {
                super.onSuccess(result, errorCode);
                listener.onPaymentFailed(result, errorCode, cardIndex);
            }

            public void onFailure(String failureMessage) {

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Request errors reach onRequestError after the base LoadingCallback handling has
                // run.
                super.onError(throwable, isOnCallback);
                listener.onRequestError(throwable, isOnCallback);
            }
        });
    }

    /**
     * Builder for PaymentSubmitter objects
     */
    static public class PaymentSubmitterBuilder {

        private Context context;
        private String stripeToken;
        private String cardIndex;
        private boolean saveCard;
        private String cardPrefix;
        private String orderNo;
        private String payPassword;
        private PaymentSubmitterCallback listener;
        private int timeout = 70 * 1000;
        private PreActivateEntity preActivate;

        /**
         * Context, order number and listener are required. Every other value is optional and is
         * set through the chained setters, each of which returns this builder.
         */
        public PaymentSubmitterBuilder(Context context, String orderNo, PaymentSubmitterCallback listener) {
            this.context = context;
            this.orderNo = orderNo;
            this.listener = listener;
        }

        public PaymentSubmitterBuilder setPreActivate(PreActivateEntity preActivate) {
            this.preActivate = preActivate;
            return this;
        }

        public PaymentSubmitterBuilder setCardIndex(String cardIndex) {
            this.cardIndex = cardIndex;
            return this;
        }

        public PaymentSubmitterBuilder setSaveCard(boolean saveCard) {
            this.saveCard = saveCard;
            return this;
        }

        public PaymentSubmitter build() {
            return new PaymentSubmitter(this);
        }

        public PaymentSubmitterBuilder setCardPrefix(String cardPrefix) {
            this.cardPrefix = cardPrefix;
            return this;
        }

        public PaymentSubmitterBuilder setPayPassword(String payPassword) {
            this.payPassword = payPassword;
            return this;
        }

        public PaymentSubmitterBuilder setStripeToken(String stripeToken) {
            this.stripeToken = stripeToken;
            return this;
        }
    }

    /**
     * Receives the outcome of submit: a success, a failed payment with its error code, or a
     * request error.
     */
    public interface PaymentSubmitterCallback {

        void onPaymentSuccess(PaymentResultEntity result);

        void onPaymentFailed(PaymentResultEntity result, String errorCode, String cardIndex);

        void onRequestError(Throwable throwable, boolean isOnCallback);

    }

}
