/*
 * Collects static helpers for the membership flow: reading and writing the payment-info and
 * register-benefits parcelables in intent extras, deriving an agent key from the cached membership
 * card, reloading data for a server code, and driving renewal. Renewal runs as a chain.
 * checkCardRenew asks the server whether the card can be renewed, and showRenewDialog offers it.
 * The chosen button either posts a pre-activate request whose result opens the payment screen, or
 * shows a follow-up tip dialog. fetchPreActivateForUser takes the same pre-activate-to-payment
 * path with an optional key and user id.
 */
package com.lantavo.en.visa.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.airport.BootUpHelper;
import com.lantavo.en.visa.airport.UpdateManager;
import com.lantavo.en.visa.cache.MembershipCardCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.CardRenewEntity;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.en.visa.net.entity.PreActivateEntity;
import com.lantavo.en.visa.net.entity.RegisterBenefitsEntity;
import com.lantavo.en.visa.net.entity.RegisterUserEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.dialog.ApacViewCreateListener;
import com.lantavo.en.visa.ui.dialog.RenewDialogViewCreateListener;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.NameUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.entity.BaseResponseEntity;

import com.lantavo.intlapp.utils.font.FontProvider;

public class MembershipUtils {

    /**
     * Reads the entity stored under the same extra key that putPreActivateEntity writes; returns
     * null when the intent lacks it.
     */
    public static PreActivateEntity getPreActivateEntity(Intent intent) {
        return intent.getParcelableExtra("extra_payment_info");
    }

    /**
     * 根据渠道信息获取渠道
     * 对AgentKey做生成
     */
    public static String getAgentKey() {
        // The card may be absent; then agentKey stays null and falls through to guest.
        DragonCardEntity dragonCard = MembershipCardCache.getCard();
        String agentKey = null;

        if (dragonCard != null) {
            // 1、优先使用AgentId
            String agentId = dragonCard.getAgentId();
            if (!TextUtils.isEmpty(agentId)) {
                agentKey = agentId;
            }
            // 2、判断 agentKey 是否为空，如果为空，则从agentName中取但会转成小写
            if (TextUtils.isEmpty(agentKey)) {
                if (!TextUtils.isEmpty(dragonCard.getAgentName())) {
                    // Example: with an empty agentId and agentName "Abc/Def", this gives
                    // "abc/def", which toSafeName turns into NameUtils.encode("abcdef").
                    agentKey = dragonCard.getAgentName().toLowerCase();
                }
            }
        }

        // 如果获取不到agentKey，则默认为guest
        if (TextUtils.isEmpty(agentKey)) {
            // The guest fallback is returned as is and never passes through toSafeName.
            agentKey = "guest";
        } else {
            agentKey = toSafeName(agentKey);
        }
        return agentKey;
    }

    /**
     * Strips every slash before encoding, so keys differing only by slashes, such as "a/b" and
     * "ab", give the same result.
     */
    private static String toSafeName(@NonNull String nameKey) {
        // 去掉nameKey中"/"
        return NameUtils.encode(nameKey.replaceAll("/", ""));
    }

    /**
     * 根据code重新加载数据
     */
    public static void dispatchCode(Context context, int code) {
        dispatchCodeWithCallback(context, code, null);
    }

    /**
     * 根据code重新加载数据，带回调
     */
    public static void dispatchCodeWithCallback(Context context, int code, BootUpHelper.BootUpCallback bootUpCallback) {
        // Codes 16 and 18 rerun boot-up and reload the card list, 17 reruns boot-up only, and 19
        // refreshes user info before boot-up; any other code does nothing. bootUpCallback is
        // passed only to the boot-up request.
        switch (code) {
            case 16:
            case 18:
                BootUpHelper.requestBootUp(context, false, bootUpCallback);
                DragonCardUtils.loadDragonCards(context, null, null);
                break;

            case 17:
                BootUpHelper.requestBootUp(context, false, bootUpCallback);
                break;
            case 19:
                UpdateManager.refreshUserInfo();
                BootUpHelper.requestBootUp(context, false, bootUpCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the register-benefits parcelable under the same key, so an intent built with this
     * bundle can be read back with getRegisterBenefits.
     */
    public static void copyRegisterBenefits(Intent sourceIntent, Bundle targetExtraBundle) {
        targetExtraBundle.putParcelable(
                "extra_register_benefits", sourceIntent.getParcelableExtra("extra_register_benefits")
        );
    }

    /**
     * Pairs with getPreActivateEntity, which reads the same key.
     */
    public static void putPreActivateEntity(Bundle extraBundle, PreActivateEntity preActivateEntity) {
        extraBundle.putParcelable("extra_payment_info", preActivateEntity);
    }

    /**
     * Posts with no extra parameters. A response without data ends silently; otherwise the payment
     * screen opens with the order number and the full entity.
     */
    public static void fetchPreActivate(FragmentActivity fragment) {
        HttpClient.post(
                new RequestParams(ApiUrls.RENEW_PRE_ACTIVATE_URL),
                new LoadingCallback<BaseResponseEntity<PreActivateEntity>>(fragment) {
                    @Override
                    public void onResponse(BaseResponseEntity<PreActivateEntity> response) {
                        PreActivateEntity preActivateEntity = response.getData();
                        if (preActivateEntity != null) {
                            NavigationUtils.openPayment(fragment, preActivateEntity.getOrderNo(), "MembershipUtils", preActivateEntity);
                        }
                    }
                }
        );
    }

    public static void showRenewDialog(FragmentActivity fragment, FragmentManager fragmentManager, String remindNotes) {
        // Shown with DialogCommon's simple class name as its tag, the same tag the follow-up tip
        // dialog uses.
        DialogCommon
                .newInstance()
                .setViewCreateListener(new RenewDialogViewCreateListener(remindNotes))
                .setOnButtonClickListener((dialog, which) -> {
                    dialog.dismiss();
                    // Button 407 starts pre-activation; any other button shows a single-button tip
                    // dialog whose button only closes it.
                    if (which == 407) {
                        fetchPreActivate(fragment);
                    } else {
                        DialogCommon
                                .newInstance()
                                .setViewCreateListener(new ApacViewCreateListener() {
                                    @Override
                                    public void onViewCreated(@Nullable Window window, View view, TextView tvTitle, TextView tvContent, Button btnPrimary, Button btnSecondary, ConstraintLayout conMain) {
                                        super.onViewCreated(window, view, tvTitle, tvContent, btnPrimary, btnSecondary, conMain);
                                        if (window != null) {
                                            // Width is three quarters of the screen, e.g. a 1080
                                            // px screen gives an 810 px dialog; the int cast drops
                                            // any fraction.
                                            window.setLayout((int) (DensityUtils.getScreenWidth(MyApplication.getInstance()) * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
                                        }
                                        applyNoTitleStyle();
                                        tvContent.setTextSize(14);
                                        conMain.setBackgroundResource(R.drawable.bg_full_white_r20_top);
                                        tvContent.setText(LanguageUtils.getString("later_renew_tips"));
                                        applyOnlyPositiveButtonStyle();
                                        btnSecondary.setBackgroundResource(R.drawable.bg_solid_010555_radius_bottom_20);
                                        btnSecondary.setTypeface(FontProvider.getTypeface());
                                    }
                                })
                                .setOnButtonClickListener((innerDialog, innerWhich) -> {
                                    innerDialog.dismiss();
                                })
                                .show(fragmentManager, DialogCommon.class.getSimpleName());
                    }
                })
                .show(fragmentManager, DialogCommon.class.getSimpleName());
    }

    /**
     * Does nothing for logged-out users. Otherwise the renew dialog appears only when the response
     * has data and isCanRenew is true, and the server's remind notes are passed into it.
     */
    public static void checkCardRenew(FragmentActivity fragment, FragmentManager fragmentManager, boolean showProgressDialog) {
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        HttpClient.post(
                new RequestParams(ApiUrls.CARD_RENEW_CHECK_URL),
                new LoadingCallback<BaseResponseEntity<CardRenewEntity>>(fragment, showProgressDialog) {
                    @Override
                    public void onResponse(BaseResponseEntity<CardRenewEntity> response) {
                        CardRenewEntity cardRenewEntity = response.getData();
                        if (cardRenewEntity != null) {
                            if (cardRenewEntity.isCanRenew()) {
                                showRenewDialog(fragment, fragmentManager, cardRenewEntity.getRemindNotes());
                            }
                        }
                    }
                }
        );
    }

    /**
     * Builds the request from optional inputs: key is added only for a non-empty macId, and userId
     * only for a non-empty user id, so either may be left out entirely.
     */
    public static void fetchPreActivateForUser(FragmentActivity fragment, String macId, RegisterUserEntity registerUserEntity) {
        RequestParams requestParams = new RequestParams(ApiUrls.PRE_ACTIVATE_URL);
        if (!TextUtils.isEmpty(macId)) {
            requestParams.putParam("key", macId);
        }
        if (registerUserEntity != null) {
            if (!TextUtils.isEmpty(registerUserEntity.getUserId())) {
                requestParams.putParam("userId", registerUserEntity.getUserId());
            }
        }
        HttpClient.post(
                requestParams,
                new LoadingCallback<BaseResponseEntity<PreActivateEntity>>(fragment) {
                    @Override
                    public void onResponse(BaseResponseEntity<PreActivateEntity> response) {
                        PreActivateEntity preActivateEntity = response.getData();
                        if (preActivateEntity != null) {
                            // Attaches the caller's user entity to the response before handing it
                            // to the payment screen, so the user details travel with the order.
                            if (registerUserEntity != null) {
                                preActivateEntity.setRegisterUserEntity(registerUserEntity);
                            }
                            NavigationUtils.openPayment(fragment, preActivateEntity.getOrderNo(), "MembershipUtils", preActivateEntity);
                        }
                    }
                }
        );
    }

    /**
     * Reads the extra written by copyRegisterBenefits; null when absent.
     */
    public static RegisterBenefitsEntity getRegisterBenefits(Intent intent) {
        return intent.getParcelableExtra("extra_register_benefits");
    }


}
