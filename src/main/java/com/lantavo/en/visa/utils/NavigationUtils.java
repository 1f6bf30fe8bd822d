/*
 * Static helpers that start screens and show dialogs. Order-detail and payment navigation put
 * orderNo (plus from and noCost for payment) into a Bundle and hand it to ActivityNavigator.
 * Zero-cost payments are the exception and go through PaymentMethodActivity.startPayment instead.
 * Every dialog helper ends in showDialog, which applies a shared button look and animation and
 * shows a CloseDialogFragment tagged with that class's simple name. showNetworkError picks the
 * offline or server-error dialog from the current connection state.
 */
package com.lantavo.en.visa.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.order.AddVisitOrderDetailActivity;
import com.lantavo.en.visa.activity.order.DiningOrderDetailActivity;
import com.lantavo.en.visa.activity.order.LimousineOrderDetailActivity;
import com.lantavo.en.visa.activity.order.LoungeOrderDetailActivity;
import com.lantavo.en.visa.activity.order.MeetGreetOrderDetailActivity;
import com.lantavo.en.visa.activity.order.MembershipOrderDetailsActivity;
import com.lantavo.en.visa.activity.payment.PaymentMethodActivity;
import com.lantavo.en.visa.net.entity.PreActivateEntity;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogFragment;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class NavigationUtils {

    /**
     * Builds the argument bundle under the keys orderNo, from and noCost. Null strings are stored
     * as given.
     */
    public static Bundle buildPaymentArgs(String orderNo, String from, boolean noCost) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("from", from);
        bundle.putBoolean("noCost", noCost);
        return bundle;
    }

    /**
     * Returns null without showing anything when message is null or empty, so callers must check
     * the result. Otherwise it shows a cancellable dialog with a single localized OK button.
     */
    public static CloseDialogFragment showMessageDialog(FragmentManager fragmentManager, String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        return showDialogWithoutListener(new CloseDialogConfig.Builder().content(message).button(LanguageUtils.getString("Download_AlertOK")).cancellable(true), fragmentManager, CloseDialogFragment.class.getSimpleName());
    }

    /**
     * Every dialog here passes through this method. It adds the rounded bottom button background
     * and bold button text to the caller's builder, then builds the dialog, attaches the listener,
     * sets the standard dialog animation and shows it under tag. The listener may be null, as
     * showDialogWithoutListener passes. The returned fragment has already been shown.
     */
    public static CloseDialogFragment showDialog(CloseDialogConfig.Builder builder, View.OnClickListener onClickListener, FragmentManager fragmentManager, String tag) {
        CloseDialogFragment dialogFragment = CloseDialogFragment.create(builder.buttonRes(R.drawable.bg_bottom_radius_12).buttonBold(true).build());
        dialogFragment.setButtonClickListener(onClickListener).setAnimationStyle(android.R.style.Animation_Dialog).show(fragmentManager, tag);
        return dialogFragment;
    }

    public static CloseDialogFragment showDialogWithoutListener(CloseDialogConfig.Builder builder, FragmentManager fragmentManager, String tag) {
        return showDialog(builder, null, fragmentManager, tag);
    }

    // Opens the order detail screen that matches the order type code.
    public static void openOrderDetail(Context context, String orderNo, String orderType) {
        Class<?> cls;
        // Nothing happens if either argument is null or empty.
        if (!TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(orderType)) {
            // marker keeps this sentinel when no code matches, which leads to a null class below.
            char marker = '\uffff';
            // A one-character string hashes to its character value, so "3" gives 51 and "8" gives
            // 56. The hash picks a branch and equals confirms the exact string, since longer
            // strings can share a hash.
            int hashCode = orderType.hashCode();
            if (hashCode != 56) {
                if (hashCode != 57) {
                    switch (hashCode) {
                        case 49:
                            if (orderType.equals("1")) {
                                marker = 5;
                                break;
                            }
                            break;
                        case 50:
                            if (orderType.equals("2")) {
                                marker = 3;
                                break;
                            }
                            break;
                        case 51:
                            if (orderType.equals("3")) {
                                marker = 0;
                                break;
                            }
                            break;
                        case 52:
                            if (orderType.equals("4")) {
                                marker = 4;
                                break;
                            }
                            break;
                    }
                } else {
                    if (orderType.equals("9")) {
                        marker = 1;
                    }
                }
            } else {
                if (orderType.equals("8")) {
                    marker = 2;
                }
            }
            // Resulting mapping: 3 LimousineOrderDetailActivity, 9 DiningOrderDetailActivity, 8
            // LoungeOrderDetailActivity, 2 AddVisitOrderDetailActivity, 4
            // MeetGreetOrderDetailActivity, 1 MembershipOrderDetailsActivity. For example, "8"
            // sets marker 2 and opens the lounge screen.
            if (marker != 0) {
                if (marker != 1) {
                    if (marker != 2) {
                        if (marker != 3) {
                            if (marker != 4) {
                                if (marker != 5) {
                                    cls = null;
                                } else {
                                    cls = MembershipOrderDetailsActivity.class;
                                }
                            } else {
                                cls = MeetGreetOrderDetailActivity.class;
                            }
                        } else {
                            cls = AddVisitOrderDetailActivity.class;
                        }
                    } else {
                        cls = LoungeOrderDetailActivity.class;
                    }
                } else {
                    cls = DiningOrderDetailActivity.class;
                }
            } else {
                cls = LimousineOrderDetailActivity.class;
            }
            // Unknown codes such as "5" leave cls null and start nothing. Only orderNo is passed
            // to the detail screen.
            if (cls != null) {
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", orderNo);
                ActivityNavigator.startActivity(context, cls, bundle);
            }
        }
    }

    /**
     * Uses the application-wide connectivity check. When connected, the failure is shown as a
     * server error; when disconnected, the unavailable dialog is shown.
     */
    public static void showNetworkError(FragmentManager fragmentManager) {
        if (NetWorkUtils.isNetworkConnected(MyApplication.getInstance())) {
            showServerErrorDialog(fragmentManager);
        } else {
            showUnavailableDialog(fragmentManager);
        }
    }

    /**
     * Never takes the free path; it always forwards noCost as false to openPaymentMethod.
     */
    public static void openPayment(androidx.fragment.app.FragmentActivity activity, String orderNo, String from, PreActivateEntity preActivateEntity) {
        openPaymentMethod(activity, orderNo, from, preActivateEntity, false);
    }

    /**
     * When noCost is true the pre-activation entity is dropped and PaymentMethodActivity.startPayment
     * is used. Otherwise noCost is false here, so the bundle always carries noCost false, plus the
     * entity stored by MembershipUtils.
     */
    public static void openPaymentMethod(androidx.fragment.app.FragmentActivity activity, String orderNo, String from, PreActivateEntity preActivateEntity, boolean noCost) {
        if (noCost) {
            PaymentMethodActivity.startPayment(activity, orderNo, from);
            return;
        }
        Bundle args = buildPaymentArgs(orderNo, from, noCost);
        MembershipUtils.putPreActivateEntity(args, preActivateEntity);
        ActivityNavigator.startActivity(activity, PaymentMethodActivity.class, args);
    }

    /**
     * Same split as openPaymentMethod, but it never attaches a pre-activation entity.
     */
    public static void openPaymentPage(androidx.fragment.app.FragmentActivity activity, String orderNo, String from, boolean noCost) {
        if (noCost) {
            PaymentMethodActivity.startPayment(activity, orderNo, from);
        } else {
            ActivityNavigator.startActivity(activity, PaymentMethodActivity.class, buildPaymentArgs(orderNo, from, noCost));
        }
    }

    /**
     * Uses dialog style 1 with no title, unlike the server-error dialog, and does not call
     * cancellable on the builder.
     */
    public static CloseDialogFragment showUnavailableDialog(FragmentManager fragmentManager) {
        return showDialogWithoutListener(new CloseDialogConfig.Builder().style(1).content(LanguageUtils.getString("Gobal_alert_unavailable")).button(LanguageUtils.getString("Download_AlertOK")), fragmentManager, CloseDialogFragment.class.getSimpleName());
    }

    /**
     * Titled error dialog that showNetworkError shows when the device reports a connection.
     */
    public static CloseDialogFragment showServerErrorDialog(FragmentManager fragmentManager) {
        return showDialogWithoutListener(new CloseDialogConfig.Builder().title(LanguageUtils.getString("Error")).content(LanguageUtils.getString("server_unavailable_msg")).button(LanguageUtils.getString("Download_AlertOK")), fragmentManager, CloseDialogFragment.class.getSimpleName());
    }
}
