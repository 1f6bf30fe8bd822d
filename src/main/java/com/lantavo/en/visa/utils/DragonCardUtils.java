/*
 * Loads the logged-in user's membership card list, first from a local text cache and then from the
 * server. It reports the list to a DragonCardListCallback on the main thread, with the index of
 * the selected card. The card whose isSelected is "1" is written to MembershipCardCache when it
 * differs from the stored one. Other helpers mask card numbers, bind a card to its view, and post
 * single requests for the default card, card info and card status. DragonCardResponseHandler saves
 * the default card it receives.
 */
package com.lantavo.en.visa.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.airport.LocalCache;
import com.lantavo.en.visa.cache.MembershipCardCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.DefaultDragonCardEntity;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.en.visa.net.entity.DragonCardListEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.List;

public class DragonCardUtils {

    /**
     * Keeps only the last four characters behind a fixed masked prefix, so "1234567812345678"
     * becomes "**** **** **** 5678" and "12" becomes "**** **** **** 12". Null or empty input is
     * returned unchanged.
     */
    public static String maskCardNumber(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber)) {
            return cardNumber;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("**** **** **** ");
        if (cardNumber.length() < 4 || cardNumber.length() == 4) {
            builder.append(cardNumber);
        } else {
            builder.append(cardNumber.substring(cardNumber.length() - 4));
        }
        return builder.toString();
    }

    public static void refreshDragonCards(Context context, DragonCardListCallback callback) {
        // A logged-out user gets a null list at once on the calling thread, with index 0 and
        // isLocalCache true, and no request is made.
        if (!LoginUtils.isLoggedIn()) {
            callback.onCardListLoaded(null, 0, true);
            return;
        }

        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Reading and parsing run off the main thread. A cached list is delivered first
                // with isLocalCache true. The network request then runs and is compared against
                // this same cache string.
                String cache = LocalCache.getCardCache();
                if (!TextUtils.isEmpty(cache)) {
                    parseCardList(cache, callback, true);
                }
                loadDragonCards(context, cache, callback);
            }
        });
    }

    public static void loadDragonCards(Context context, String card, DragonCardListCallback callback) {
        fetchDragonCards(context, card, false, callback);
    }

    /**
     * cache is the raw text last stored. It decides whether a failure reports an empty list and
     * whether a success is new enough to parse again.
     */
    public static void fetchDragonCards(Context context, String cache, boolean showLoading, DragonCardListCallback callback) {
        HttpClient.post(new RequestParams(ApiUrls.DRAGON_CARD_LIST), new HttpCallback<String>(context, showLoading) {
            @Override
            public void onExtra(String res, String err) {
                super.onExtra(res, err);
                // A failure reports a null list only when there was no cached text; otherwise the
                // cached list already delivered stays and the callback hears nothing more.
                if (TextUtils.isEmpty(cache)) {
                    notifyCardList(null, callback, false);
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                if (TextUtils.isEmpty(cache)) {
                    notifyCardList(null, callback, false);
                }
            }

            @Override
            public void onSuccess(String resp) {
                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        // A body identical to the cache is skipped, so the callback is not called
                        // twice with the same list; a changed body replaces the cache before it is
                        // parsed.
                        if (!resp.equals(cache)) {
                            LocalCache.saveCardText(resp);
                            parseCardList(resp, callback, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Saves newCard unless the stored card exists, passes isCardValid and equals newCard. Each of
     * the three saving or skipping cases logs which one applied.
     */
    private static void saveDefaultCardIfChanged(DragonCardEntity newCard) {
        DragonCardEntity oldCard = MembershipCardCache.getCard();
        String log;
        if (oldCard == null) {
            log = "默认龙腾卡为空，保存默认卡";
        } else if (!oldCard.isCardValid()) {
            log = "默认龙腾卡信息有部分缺失，保存默认卡";
        } else if (oldCard.equals(newCard)) {
            LogUtils.logDebug("DragonCardsUtils", "默认龙腾卡信息与最新的信息一致...");
            return;
        } else {
            log = "默认龙腾卡信息与最新的信息不一致，保存默认卡";
        }
        LogUtils.logDebug("DragonCardsUtils", log);
        MembershipCardCache.save(newCard);
    }

    public static void bindCard(DragonCardView iv, DragonCardEntity model) {
        iv.bindEntity(model);
    }

    public static void fetchDefaultCard(HttpCallback<DefaultDragonCardEntity> callback) {
        HttpClient.post(new RequestParams(ApiUrls.DEFAULT_CARD), callback);
    }

    public static void fetchCardInfo(String cardNum, LoadingCallback<String> callback) {
        RequestParams param = new RequestParams(ApiUrls.CARD_INFO);
        param.putParam("dragonCode", cardNum);
        HttpClient.post(param, callback);
    }

    public static void fetchCardStatus(String cardNum, LoadingCallback<String> callback) {
        RequestParams param = new RequestParams(ApiUrls.CARD_STATUS);
        param.putParam("dragonCode", cardNum);
        HttpClient.post(param, callback);
    }

    /**
     * Any parse failure, including a null entity from fastjson, is only printed, so in that case
     * the callback is not called at all.
     */
    private static void parseCardList(String resp, DragonCardListCallback listener, boolean isLocalCache) {
        try {
            DragonCardListEntity cardEntity = JSON.parseObject(resp, DragonCardListEntity.class);
            notifyCardList(cardEntity.getList(), listener, isLocalCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for the first entry whose isSelected is "1". If entry 2 is the first selected, index 2
     * is reported and that entry goes to saveDefaultCardIfChanged. The index stays 0 when none is
     * selected or the list is null or empty.
     */
    private static void notifyCardList(List<DragonCardEntity> list, DragonCardListCallback listener, boolean isLocalCache) {
        int defaultIndex = 0;
        if (!CollectionUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if ("1".equals(list.get(i).getIsSelected())) {
                    saveDefaultCardIfChanged(list.get(i));
                    defaultIndex = i;
                    break;
                }
            }
        }

        if (listener != null) {
            int finalCardIndex = defaultIndex;
            // Delivery is posted to the main thread because parsing and saving happen on
            // background threads.
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onCardListLoaded(list, finalCardIndex, isLocalCache);
                }
            });
        }
    }

    public interface DragonCardListCallback {
        void onCardListLoaded(List<DragonCardEntity> list, int index, boolean isLocalCache);
    }

    /**
     * Keeps the loading indicator up on errors. On success it saves the response's card to
     * MembershipCardCache and remembers it for getCard, which returns null until a response with a
     * non-null card arrives.
     */
    public static class DragonCardResponseHandler<T extends DefaultDragonCardEntity> extends LoadingCallback<T> {
        private DragonCardEntity card;

        public DragonCardResponseHandler(Context context) {
            super(context);
        }

        public DragonCardResponseHandler(Context context, boolean showCancel) {
            super(context, showCancel);
        }

        @Override
        public boolean shouldDismissLoading(Throwable error, boolean isOnCallback) {
            return false;
        }

        /**
         * A successful answer goes to onCardLoaded.
         */
        @Override
        public void onSuccess(T model) {
            onCardLoaded(model);
        }

        public void onCardLoaded(DefaultDragonCardEntity model) {
            DragonCardEntity card = model.getCard();
            // A response without a card leaves both the field and the cache unchanged.
            if (card != null) {
                this.card = card;
                MembershipCardCache.save(card);
            }
        }

        public DragonCardEntity getCard() {
            return card;
        }
    }
}
