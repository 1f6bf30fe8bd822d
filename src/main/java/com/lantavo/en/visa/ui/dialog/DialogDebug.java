/*
 * Debug dialog that moves the app between API environments. The choice is one of three preset
 * domain/payment URL pairs, or a typed domain kept with the current payment URL. Choosing one
 * rewrites the static URL strings of ApiUrls by reflection, clears the login state, stores the
 * choice under "env_config" and opens LoadingActivity; reset reapplies the stored choice at the
 * next start. The status text shows the environment type of the current domain and its URL.
 */
package com.lantavo.en.visa.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.LoadingActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.ActivityStack;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.EnvUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;

/**
 * 切换环境弹窗
 */
public class DialogDebug extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogDebug";
    /**
     * 三个环境需要改的域名url
     * 开发、预生产、正式
     **/
    private EnvConfig devConfig;
    private EnvConfig preConfig;
    private EnvConfig relConfig;

    private EditText manualInput;

    /**
     * Called once at start-up (MyApplication.onCreate): applies the environment that onClick
     * stored under "env_config" before the restart, so every ApiUrls field points at it again.
     * With nothing stored the release defaults stay.
     */
    public static void reset() {
        EnvConfig envConfig = MMKVManager.decode("env_config", EnvConfig.class, null);
        if (envConfig != null) {
            LogUtils.debug(TAG, "apply stored env: " + envConfig + ", changed = " + switchEnv(envConfig));
        }
    }

    private static boolean switchEnv(EnvConfig env) {
        boolean result = false;
        // Returns false without changing anything when the target domain has the same environment
        // type as the current one, as EnvUtils reports it.
        if (EnvUtils.getEnvType(ApiUrls.currentDomainUrl).equals(EnvUtils.getEnvType(env.domainUrl))) {
            return false;
        }
        // The current values are copied first because the loop can also rewrite currentDomainUrl
        // and currentPaymentUrl, if they are declared in ApiUrls, since each starts with its own
        // value; the old prefixes must stay fixed for the whole pass.
        String currentDomain = ApiUrls.currentDomainUrl;
        String currentPayment = ApiUrls.currentPaymentUrl;
        try {
            Field[] fields = ApiUrls.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                if (Modifier.isStatic(field.getModifiers())) {
                    // 仅针对静态变量
                    Object urlObj = field.get(ApiUrls.class);
                    if (urlObj instanceof String) {
                        String urlStr = (String) urlObj;
                        // The domain prefix is checked first, so a URL that starts with both
                        // prefixes gets the new domain, not the new payment URL.
                        if (urlStr.startsWith(currentDomain)) {
                            // 替换域名开头的
                            String newUrlStr = urlStr.replaceFirst(currentDomain, env.domainUrl);
                            LogUtils.debug(TAG, "replace field : " + field.getName() + ", value = " + urlObj);
                            field.set(ApiUrls.class, newUrlStr);
                            LogUtils.debug(TAG, "current field: " + field.getName() + ", value = " + field.get(ApiUrls.class));
                        } else if (urlStr.startsWith(currentPayment)) {
                            // 替换支付域名开头的
                            String newUrlStr = urlStr.replaceFirst(currentPayment, env.paymentUrl);
                            LogUtils.debug(TAG, "replace payment url domain : " + newUrlStr);
                            field.set(ApiUrls.class, newUrlStr);
                            LogUtils.debug(TAG, "current field: " + field.getName() + ", value = " + field.get(ApiUrls.class));
                        }
                    }
                }
            }
            // Set only after every field has been processed; an exception along the way returns
            // false, while fields already rewritten keep their new values.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @NotNull
    private StringBuilder buildEnvStatus() {
        String currentEnv = EnvUtils.getEnvType(ApiUrls.currentDomainUrl);
        // Labels the environment in Chinese for dev, pre-production and release; any other type is
        // shown as a custom environment.
        StringBuilder sb = new StringBuilder("当前环境: ");
        switch (currentEnv) {
            case "dev":
                sb.append("测试环境");
                break;
            case "pre":
                sb.append("预生产环境");
                break;
            case "rel":
                sb.append("正式环境");
                break;
            default:
                sb.append("自定义环境");
        }
        sb.append("\nurl = ").append(ApiUrls.currentDomainUrl);
        return sb;
    }

    /**
     * These are the three presets; devConfig, preConfig and relConfig stay null until initData
     * runs this method.
     */
    private void initEnvConfigs() {
        // 环境配置
        devConfig = new EnvConfig("https://api-dev.example/","https://pay-dev.example/");
        preConfig = new EnvConfig("https://api-preprod.example/" , "https://pay.example/");
        relConfig = new EnvConfig("https://api.example/" , "https://pay.example/");
    }

    @Override
    protected void setupWindow(Window window) {
        super.setupWindow(window);
        // 85% of the screen width, for example 918 px on a screen 1080 px wide.
        window.setLayout((int) (DensityUtils.getScreenWidth(context) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_debug;
    }

    @Override
    protected void initData() {
        initEnvConfigs();
    }

    @Override
    protected void initListeners() {
        AopProxies.wrapClickListener(findView(R.id.btn_dev_env), this);
        AopProxies.wrapClickListener(findView(R.id.btn_pre_env), this);
        AopProxies.wrapClickListener(findView(R.id.btn_rel_env), this);
    }

    @Override
    protected void initViews() {
        setCancelable(true);
        ((TextView) findView(R.id.tv_current_env)).setText(buildEnvStatus());
        manualInput = findView(R.id.et_manual);
        AopProxies.wrapClickListener(findView(R.id.btn_confirm), this);
    }

    @Override
    public void onClick(View v) {
        // Stays null when Confirm is tapped with an empty field, or when a preset has not been
        // built yet; in that case only a toast appears.
        EnvConfig envConfig = null;
        switch (v.getId()) {
            case R.id.btn_dev_env:
                envConfig = devConfig;
                break;
            case R.id.btn_pre_env:
                envConfig = preConfig;
                break;
            case R.id.btn_confirm:
                if (!TextUtils.isEmpty(com.lantavo.intlapp.dpviews.utils.DensityUtils.getText(manualInput))) {
                    // A typed domain keeps the current payment URL.
                    envConfig = new EnvConfig(com.lantavo.intlapp.dpviews.utils.DensityUtils.getText(manualInput), ApiUrls.currentPaymentUrl);
                }
                break;
            case R.id.btn_rel_env:
            // Any other clicked view falls back to the release preset.
            default:
                envConfig = relConfig;
                break;
        }
        if (envConfig == null) {
            ToastUtils.show("请输入地址！");
            return;
        }

        boolean ok = switchEnv(envConfig);
        // buildEnvStatus runs after the switch, so the toast shows the new environment.
        ToastUtils.show(ok ? "切换环境成功, " + buildEnvStatus() : "已在当前环境，无须切换");

        if (ok) {
            LoginUtils.clearLoginState();
            // Stores the config under the key that reset reads on the next start.
            AopProxies.timedEncode("env_config", envConfig);
            LogUtils.error(TAG, "写入环境成功: " + envConfig);

            dismiss();
            ActivityNavigator.navigateTo(context, LoadingActivity.class);
            ActivityStack.getInstance().finishActivity(LoadingActivity.class);
        }
    }

    /**
     * Domain and payment base URLs of one environment; it is Serializable so it can be stored and
     * later decoded by reset.
     */
    static class EnvConfig implements Serializable {
        String domainUrl;
        String paymentUrl;

        EnvConfig(String domainUrl, String paymentUrl) {
            this.domainUrl = domainUrl;
            this.paymentUrl = paymentUrl;
        }

        @NonNull
        @Override
        public String toString() {
            return "[ env config, domainUrl = " + domainUrl + ", paymentUrl = " + paymentUrl + " ]";
        }
    }
}
