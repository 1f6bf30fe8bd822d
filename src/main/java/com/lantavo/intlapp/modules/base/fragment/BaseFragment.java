package com.lantavo.intlapp.modules.base.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.modules.ui.base.AppBaseActivity;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's fragments. The view is the layout of {@link #getLayoutId()}, inside a
 * {@link LoadMaster} when {@link #createLoadMaster(Context)} gives one and under a title bar when
 * {@link #shouldShowTitleBar()}. Once it exists, {@link #initView()}, {@link #initAdapter()} and
 * {@link #initImmersionBar()} run; {@link #initData()} runs then or, with
 * {@link #shouldLazyLoad()}, the first time the fragment is shown.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, LoadMaster.OnRetryListener {

    /** Clicks closer together than this count as one. */
    private static final long QUICK_CLICK_INTERVAL = 500;

    protected String TAG = getClass().getSimpleName();
    protected FragmentActivity activity;
    protected Bundle arguments;
    /** The inflated layout of {@link #getLayoutId()}. */
    protected View rootView;
    protected LoadMaster loadMaster;
    /** The title of the title bar, when {@link #shouldShowTitleBar()}. */
    protected TextView titleView;
    /** The line under the title, hidden until a fragment shows it. */
    protected TextView subTitleView;
    private boolean dataLoaded;
    private long lastClickTime;

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initAdapter() {
    }

    /**
     * Loads the page's data, once: when the view is created, or on first show when
     * {@link #shouldLazyLoad()}.
     */
    protected void initData() {
    }

    protected boolean shouldLazyLoad() {
        return false;
    }

    protected boolean shouldLoadOnCreate() {
        return !shouldLazyLoad();
    }

    protected boolean useStatusView() {
        return true;
    }

    /**
     * The LoadMaster that wraps the layout, or null for none.
     */
    protected LoadMaster createLoadMaster(Context context) {
        return null;
    }

    /**
     * Wraps {@link #rootView} in the LoadMaster of {@link #createLoadMaster(Context)}; a fragment
     * whose layout holds its own LoadMaster sets {@link #loadMaster} here instead.
     */
    protected void initStatusView() {
        loadMaster = createLoadMaster(activity);
    }

    protected boolean shouldShowTitleBar() {
        return false;
    }

    /**
     * Lets a fragment add a view to the title bar, placed with {@link #getExtensionLayoutParams()}.
     */
    protected void addExtensionButton(ConstraintLayout titleLayout) {
    }

    protected boolean isImmersionEnabled() {
        return true;
    }

    /**
     * Sets up the status bar for this fragment; runs when the view is created and each time the
     * fragment is shown again.
     */
    public void initImmersionBar() {
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (isEventBusEnabled()) {
            EventBusHelper.register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        View view = rootView;
        if (useStatusView()) {
            initStatusView();
            // A LoadMaster from the layout itself already has its place.
            if (loadMaster != null && loadMaster.getParent() == null) {
                loadMaster.addView(rootView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                view = loadMaster;
            }
        }
        if (shouldShowTitleBar()) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(createTitleLayout(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            view = layout;
        }
        return view;
    }

    /**
     * The title bar: a back button (id btn_back, clicks reach {@link #onClick(View)}), the title
     * and subtitle in the middle and whatever {@link #addExtensionButton(ConstraintLayout)} adds.
     */
    private View createTitleLayout() {
        ConstraintLayout titleLayout = new ConstraintLayout(activity);
        titleLayout.setMinHeight(dp(50));
        titleLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.all_tab));

        ImageButton backButton = new ImageButton(activity);
        backButton.setId(R.id.btn_back);
        backButton.setBackgroundColor(0);
        backButton.setImageResource(R.drawable.btn_back_white);
        backButton.setPadding(dp(15), dp(10), dp(15), dp(10));
        backButton.setOnClickListener(this);
        ConstraintLayout.LayoutParams backParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        backParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        backParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        backParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        titleLayout.addView(backButton, backParams);

        titleView = new MyTextView(activity);
        titleView.setTextColor(ContextCompat.getColor(activity, R.color.white));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setId(View.generateViewId());
        subTitleView = new MyTextView(activity);
        subTitleView.setTextColor(ContextCompat.getColor(activity, R.color.white));
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleView.setSingleLine(true);
        subTitleView.setId(View.generateViewId());
        subTitleView.setVisibility(View.GONE);
        // Title and subtitle are centred together as one packed column.
        ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.bottomToTop = subTitleView.getId();
        titleParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        titleLayout.addView(titleView, titleParams);
        ConstraintLayout.LayoutParams subTitleParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        subTitleParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        subTitleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        subTitleParams.topToBottom = titleView.getId();
        subTitleParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        titleLayout.addView(subTitleView, subTitleParams);

        addExtensionButton(titleLayout);
        return titleLayout;
    }

    /**
     * Layout params for a view at the end of the title bar.
     */
    protected ConstraintLayout.LayoutParams getExtensionLayoutParams() {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        return params;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initAdapter();
        if (isImmersionEnabled() && !isHidden()) {
            initImmersionBar();
        }
        if (shouldLoadOnCreate()) {
            loadDataOnce();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            loadDataOnce();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (isImmersionEnabled()) {
                initImmersionBar();
            }
            loadDataOnce();
        }
    }

    private void loadDataOnce() {
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
    }

    /**
     * A view of this fragment's layout.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    /**
     * Same as {@link #findViewById(int)}.
     */
    public <T extends View> T findView(@IdRes int id) {
        return findViewById(id);
    }

    /**
     * Finds a view and, when click is true, makes this fragment its click listener.
     */
    public <T extends View> T findClickableView(@IdRes int id, boolean click) {
        T view = findViewById(id);
        if (click && view != null) {
            view.setOnClickListener(this);
        }
        return view;
    }

    /**
     * True for a click within {@link #QUICK_CLICK_INTERVAL} ms of the last one that counted.
     */
    protected boolean isFastClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < QUICK_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Whether the fragment is attached and has its views, so a refresh can show its result.
     */
    protected boolean isReadyToRefresh() {
        return isAdded() && rootView != null;
    }

    /**
     * Shows the host screen's "service unavailable" dialog.
     */
    public void showNetworkError() {
        if (activity instanceof AppBaseActivity) {
            ((AppBaseActivity) activity).showNetworkError();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRetry(View view) {
    }

    /**
     * Events posted through EventBusHelper, for fragments that subscribe.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // A new view gets its data again.
        dataLoaded = false;
    }

    @Override
    public void onDestroy() {
        if (isEventBusEnabled()) {
            EventBusHelper.unregister(this);
        }
        super.onDestroy();
    }
}
