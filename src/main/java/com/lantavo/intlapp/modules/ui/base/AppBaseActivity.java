package com.lantavo.intlapp.modules.ui.base;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.SkinView;
import com.lantavo.intlapp.utils.ActivityStack;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of every screen. onCreate runs {@link #init()}, sets the layout of {@link #getLayoutRes()}
 * (under a title bar when {@link #hasTitleBar()}, inside a {@link LoadMaster} when
 * {@link #isSupportLoadingView()}), sets up the status bar, registers with EventBus when
 * {@link #isEventSubscribe()}, then calls {@link #initView()} and {@link #initData()}.
 */
public abstract class AppBaseActivity extends AppCompatActivity implements View.OnClickListener, LoadMaster.OnRetryListener {

    /** Clicks closer together than this count as one. */
    private static final long QUICK_CLICK_INTERVAL = 500;

    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    /** Present when {@link #isSupportLoadingView()}, or set by a screen from its own layout. */
    protected LoadMaster mLoadMaster;
    protected ConstraintLayout mTitleLayout;
    protected TextView mTvTitle;
    protected ImageButton mBtnBack;
    /** Time of the last back press that asked for confirmation to exit. */
    protected long mExitTime;
    private long mLastClickTime;

    @LayoutRes
    protected abstract int getLayoutRes();

    protected abstract void initView();

    protected void initData() {
    }

    /**
     * Set-up that must run before the layout is set, e.g. reading the intent's extras.
     */
    protected void init() {
    }

    protected boolean hasTitleBar() {
        return false;
    }

    protected boolean isSupportLoadingView() {
        return false;
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * True keeps the screen out of screenshots and the recent apps preview.
     */
    protected boolean isSecurity() {
        return false;
    }

    protected boolean isEventSubscribe() {
        return false;
    }

    /**
     * The LoadMaster that wraps the layout when {@link #isSupportLoadingView()}.
     */
    protected abstract LoadMaster initLoadMasterView(Context context);

    /**
     * Shows the "service unavailable" dialog.
     */
    public abstract DialogFragment showNetErrorDialog();

    /**
     * Lets a screen add its own buttons to the title bar, placed with
     * {@link #getLeftLayoutParams()} or {@link #getRightLayoutParams()}.
     */
    protected void addViewToTitle(ConstraintLayout titleLayout) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mLayoutInflater = LayoutInflater.from(this);
        if (isSecurity()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        init();
        int layoutRes = getLayoutRes();
        // A screen without a layout of its own (layoutRes <= 0) gets none.
        if (layoutRes > 0) {
            setContentView(createContentView(layoutRes));
        }
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        if (isEventSubscribe()) {
            EventBusHelper.register(this);
        }
        initView();
        initData();
    }

    private View createContentView(@LayoutRes int layoutRes) {
        View content = mLayoutInflater.inflate(layoutRes, null, false);
        if (isSupportLoadingView()) {
            mLoadMaster = initLoadMasterView(this);
            mLoadMaster.addView(content, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            content = mLoadMaster;
        }
        if (!hasTitleBar()) {
            return content;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(createTitleLayout(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /**
     * The title bar: a back button on the left (it presses back), the title in the middle and
     * whatever {@link #addViewToTitle(ConstraintLayout)} adds.
     */
    private View createTitleLayout() {
        mTitleLayout = new ConstraintLayout(this);
        mTitleLayout.setMinHeight(dp(50));
        mTitleLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.all_tab));

        mBtnBack = new ImageButton(this);
        mBtnBack.setBackgroundColor(0);
        mBtnBack.setImageResource(R.drawable.btn_back_white);
        mBtnBack.setPadding(dp(15), dp(10), dp(15), dp(10));
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleLayout.addView(mBtnBack, getLeftLayoutParams());

        mTvTitle = new MyTextView(this);
        mTvTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setSingleLine(true);
        ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.matchConstraintMaxWidth = getResources().getDisplayMetrics().widthPixels - dp(120);
        mTitleLayout.addView(mTvTitle, titleParams);

        addViewToTitle(mTitleLayout);
        return mTitleLayout;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Layout params for a view at the start of the title bar.
     */
    protected ConstraintLayout.LayoutParams getLeftLayoutParams() {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        return params;
    }

    /**
     * Layout params for a view at the end of the title bar.
     */
    protected ConstraintLayout.LayoutParams getRightLayoutParams() {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.setMarginEnd(dp(15));
        return params;
    }

    /**
     * Sets the title to the text of a language key.
     */
    public void setTitle(String key) {
        if (mTvTitle != null) {
            mTvTitle.setText(LanguageUtils.getString(key));
        }
    }

    public void setTitleLayoutVisible(boolean visible) {
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackButtonRes(@DrawableRes int resId) {
        if (mBtnBack != null) {
            mBtnBack.setImageResource(resId);
        }
    }

    /**
     * Sets up the status bar: over the title bar when there is one, with light icons on it.
     */
    protected void initImmersionBar() {
        ImmersionBar immersionBar = getImmersionBar();
        if (mTitleLayout != null) {
            immersionBar.titleBar(mTitleLayout);
            immersionBar.statusBarDarkFont(false);
        }
        immersionBar.init();
    }

    public ImmersionBar getImmersionBar() {
        return ImmersionBar.with(this);
    }

    /**
     * Dark status bar icons (dimmed by {@link #getDefAlpha()} where they can't be dark), then
     * applies the bar.
     */
    protected void darkFont(ImmersionBar immersionBar) {
        immersionBar.statusBarDarkFont(true, getDefAlpha());
        immersionBar.init();
    }

    /**
     * How much the status bar darkens where dark icons are not supported.
     */
    protected float getDefAlpha() {
        return 0.2f;
    }

    /**
     * Re-applies the current skin to the screen's views.
     */
    protected void updateTheme() {
        refreshSkin(getWindow().getDecorView());
    }

    private static void refreshSkin(View view) {
        if (view instanceof SkinView) {
            ((SkinView) view).refreshSkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshSkin(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language or skin may have changed on another screen.
        updateTheme();
    }

    /**
     * Finds a view and, when click is true, makes this screen its click listener.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id, boolean click) {
        T view = (T) findViewById(id);
        if (click && view != null) {
            view.setOnClickListener(this);
        }
        return view;
    }

    /**
     * True for a click within {@link #QUICK_CLICK_INTERVAL} ms of the last one that counted.
     */
    protected boolean isQuickClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < QUICK_CLICK_INTERVAL) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRetry(View view) {
    }

    /**
     * Events posted through EventBusHelper, for screens that subscribe.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
    }

    public void showNetworkError() {
        showNetErrorDialog();
    }

    /**
     * Pops the top entry of the fragment back stack.
     *
     * @return whether there was one
     */
    protected boolean popBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Closes every screen of the app.
     */
    protected void exitApp() {
        ActivityStack.getInstance().finishAll();
    }

    @Override
    protected void onDestroy() {
        if (isEventSubscribe()) {
            EventBusHelper.unregister(this);
        }
        super.onDestroy();
    }
}
