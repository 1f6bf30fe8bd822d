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
     * Arguments for PaymentMethodActivity: the order number under "orderNo", the caller's source
     * under "from" and the no-cost flag under "noCost".
     */
    public static Bundle buildPaymentArgs(String str, String str2, boolean z) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", str);
        bundle.putString("from", str2);
        bundle.putBoolean("noCost", z);
        return bundle;
    }

    /**
     * Shows a cancellable one-button dialog with the given text. It returns null and shows nothing
     * when the text is null or empty, so callers must check the result.
     */
    public static CloseDialogFragment showMessageDialog(FragmentManager fragmentManager, String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return showDialogWithoutListener(new CloseDialogConfig.Builder().content(str).button(LanguageUtils.getString("Download_AlertOK")).cancellable(true), fragmentManager, CloseDialogFragment.class.getSimpleName());
    }

    /**
     * Every dialog from here gets the rounded bottom button background and bold button text, set
     * after the caller's own builder calls. The tag is used as the fragment tag in show().
     */
    public static CloseDialogFragment showDialog(CloseDialogConfig.Builder builder, View.OnClickListener onClickListener, FragmentManager fragmentManager, String str) {
        CloseDialogFragment createDialogFragment = CloseDialogFragment.create(builder.buttonRes(R.drawable.bg_bottom_radius_12).buttonBold(true).build());
        createDialogFragment.setButtonClickListener(onClickListener).setAnimationStyle(android.R.style.Animation_Dialog).show(fragmentManager, str);
        return createDialogFragment;
    }

    public static CloseDialogFragment showDialogWithoutListener(CloseDialogConfig.Builder builder, FragmentManager fragmentManager, String str) {
        return showDialog(builder, null, fragmentManager, str);
    }

    // Opens the order detail screen that matches the order type code.
    public static void openOrderDetail(Context context, String str, String str2) {
        Class<?> cls;
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            char c2 = '\uffff';
            int hashCode = str2.hashCode();
            if (hashCode != 56) {
                if (hashCode != 57) {
                    switch (hashCode) {
                        case 49:
                            if (str2.equals("1")) {
                                c2 = 5;
                                break;
                            }
                            break;
                        case 50:
                            if (str2.equals("2")) {
                                c2 = 3;
                                break;
                            }
                            break;
                        case 51:
                            if (str2.equals("3")) {
                                c2 = 0;
                                break;
                            }
                            break;
                        case 52:
                            if (str2.equals("4")) {
                                c2 = 4;
                                break;
                            }
                            break;
                    }
                } else {
                    if (str2.equals("9")) {
                        c2 = 1;
                    }
                }
            } else {
                if (str2.equals("8")) {
                    c2 = 2;
                }
            }
            // Marker to screen: 0 is limousine, 1 dining, 2 lounge, 3 add-visit, 4 meet-and-greet
            // and 5 membership. So "3" opens the limousine screen and "8" the lounge screen.
            if (c2 != 0) {
                if (c2 != 1) {
                    if (c2 != 2) {
                        if (c2 != 3) {
                            if (c2 != 4) {
                                if (c2 != 5) {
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
            if (cls != null) {
                // Detail screens get the order number under "orderNo", the same key the payment
                // arguments use.
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", str);
                ActivityNavigator.startActivity(context, cls, bundle);
            }
        }
    }

    /**
     * Without a connection the unavailable dialog is shown; with one, the failure is reported as a
     * server error.
     */
    public static void showNetworkError(FragmentManager fragmentManager) {
        if (NetWorkUtils.isNetworkConnected(MyApplication.getInstance())) {
            showServerErrorDialog(fragmentManager);
        } else {
            showUnavailableDialog(fragmentManager);
        }
    }

    /**
     * Always takes the bundle path, so noCost is false and the pre-activation entity is attached.
     */
    public static void openPayment(androidx.fragment.app.FragmentActivity dVar, String str, String str2, PreActivateEntity preActivateEntity) {
        openPaymentMethod(dVar, str, str2, preActivateEntity, false);
    }

    /**
     * When z is true the pre-activation entity is dropped and PaymentMethodActivity.startPayment
     * is used. Otherwise z is false here, so the bundle always carries noCost false, plus the
     * entity stored by MembershipUtils.
     */
    public static void openPaymentMethod(androidx.fragment.app.FragmentActivity dVar, String str, String str2, PreActivateEntity preActivateEntity, boolean z) {
        if (z) {
            PaymentMethodActivity.startPayment(dVar, str, str2);
            return;
        }
        Bundle buildPaymentArgs = buildPaymentArgs(str, str2, z);
        MembershipUtils.putPreActivateEntity(buildPaymentArgs, preActivateEntity);
        ActivityNavigator.startActivity(dVar, PaymentMethodActivity.class, buildPaymentArgs);
    }

    /**
     * Same split as openPaymentMethod, but the bundle path carries no pre-activation entity.
     */
    public static void openPaymentPage(androidx.fragment.app.FragmentActivity dVar, String str, String str2, boolean z) {
        if (z) {
            PaymentMethodActivity.startPayment(dVar, str, str2);
        } else {
            ActivityNavigator.startActivity(dVar, PaymentMethodActivity.class, buildPaymentArgs(str, str2, z));
        }
    }

    public static CloseDialogFragment showUnavailableDialog(FragmentManager fragmentManager) {
        return showDialogWithoutListener(new CloseDialogConfig.Builder().style(1).content(LanguageUtils.getString("Gobal_alert_unavailable")).button(LanguageUtils.getString("Download_AlertOK")), fragmentManager, CloseDialogFragment.class.getSimpleName());
    }

    public static CloseDialogFragment showServerErrorDialog(FragmentManager fragmentManager) {
        return showDialogWithoutListener(new CloseDialogConfig.Builder().title(LanguageUtils.getString("Error")).content(LanguageUtils.getString("server_unavailable_msg")).button(LanguageUtils.getString("Download_AlertOK")), fragmentManager, CloseDialogFragment.class.getSimpleName());
    }
}
