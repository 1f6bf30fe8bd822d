/*
 * Shows a list of membership cards one at a time: the selected card's face, QR code, last four
 * digits and details, with buttons to renew, delete, switch or view it, and a no-card view
 * offering to add one when the list is empty. A skeleton placeholder stays up until the first card
 * list arrives. That result is handled on an idle pass of the message queue, where the card layout
 * is inflated asynchronously, attached to the scroll view and wired up before any card is drawn.
 * Loading starts from onViewCreated when the fragment is hosted in the card activity, and
 * otherwise when the enter transition ends; the first load fetches cards, while later loads redraw
 * only when the returned list differs. cardList and selectPosition are the shared state that every
 * redraw, deletion and hand-off to the card list screen reads the selected card from, and event
 * bus messages refresh the cards or switch to the empty view.
 */
package com.lantavo.en.visa.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.activate.RegisterActivateSelectMethodActivity;
import com.lantavo.en.visa.activity.activate.RegisterActivationCodeActivity;
import com.lantavo.en.visa.activity.card.CardDetailsActivity;
import com.lantavo.en.visa.activity.card.CardListActivity;
import com.lantavo.en.visa.activity.common.WebViewActivity;
import com.lantavo.en.visa.cache.MembershipCardCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.fragment.base.BaseLoadFragment;
import com.lantavo.en.visa.net.entity.DragonCardEntity;
import com.lantavo.en.visa.net.entity.DragonImageEntity;
import com.lantavo.en.visa.net.entity.RegisterInfoEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.MembershipModelView;
import com.lantavo.en.visa.ui.dialog.ApacViewCreateListener;
import com.lantavo.en.visa.utils.DragonCardUtils;
import com.lantavo.en.visa.utils.LogoUtils;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.NoCardFoundView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogFragment;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.BitmapDecoder;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.ThreadUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The UI lives in two layers: the base layout holds the scroll view and the no-card view, and the
 * card layout is inflated later and added to the scroll view, so the view fields bound in
 * initViews stay null until then.
 */
public class CardsFragment extends BaseLoadFragment
{
    /**
     * Index into cardList of the card on screen; it must be valid whenever cardList is non-empty,
     * because refreshCardView and showCard read it without a bounds check.
     */
    private int selectPosition = 0; //默认选择第一张

    private NoCardFoundView noCardView;
    private NestedScrollView scrollView;
    private MembershipModelView membershipView;  // 卡片详情列表
    private ConstraintLayout stubLayout;
    private DragonCardView cardView;
    private ImageView qrcodeView;
    private MyTextView lastFourView;
    private FrameLayout renewLayout;  // 续费按钮
    private FrameLayout deleteCardLayout;
    private ImageView logoView;
    private ConstraintLayout mainLayout;
    /**
     * Optional listener, set through setCardsListener, that is told when a first (non-refresh)
     * load brings a non-empty list.
     */
    private CardsListener cardsListener;

    /**
     * Card whose QR code is showing; selectCard sets it, and openCardDetails does nothing while it
     * is null.
     */
    private DragonCardEntity currentCard;
    /**
     * The same list object is kept for the fragment's life: setCards clears and refills it rather
     * than replacing it, and refreshCards compares incoming lists against it.
     */
    private List<DragonCardEntity> cardList = new ArrayList<>();

    /**
     * Stays true until the card layout is attached; while true, loadCards goes through fetchCards,
     * which inflates that layout, and afterwards it only calls refreshCards.
     */
    private boolean needsLoad = true;   // 是否需要加载证卡.
    /**
     * Read from the arguments in initView; it decides whether loading starts in onViewCreated or
     * from onCreateAnimation, and whether the status bar padding is applied.
     */
    private boolean hostInCardActivity;

    /**
     * Stores the host flag under the argument key that initView reads back.
     */
    public static CardsFragment newInstance(boolean hostInCardActivity) {
        CardsFragment fragment = new CardsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("host_in_card_activity", hostInCardActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 处理删除卡片成功后的处理
     */
    private void removeCurrentCard() {
        // Nothing to remove on an empty list; without this check remove(selectPosition) would
        // throw.
        if (cardList.size() > 0) {
            cardList.remove(selectPosition);
            // With the last card gone the cached card is cleared too, so no removed card stays
            // cached.
            if (cardList.size() == 0) {
                MembershipCardCache.clear();
                MembershipUtils.dispatchCode(getActivity(), 16);  //没有卡
            } else {
                // With cards left, the selection goes back to the first card, the card list screen
                // opens in delete mode, and that first card becomes the cached card. For example,
                // with three cards and the second deleted, two remain and index 0 is shown.
                selectPosition = 0;
                openCardList(true);  //打开卡列表
                MembershipCardCache.save(cardList.get(selectPosition));
            }

            // Runs in both branches, so the screen then shows either the empty view or the new
            // first card.
            refreshCardView();  //更新当前卡片
        }
    }

    /**
     * Sends the selected card's code through DragonCardUtils.fetchCardStatus. Only on success is
     * the result dialog shown, and the list changes only when its button is tapped, so a failed
     * request leaves the card in place.
     */
    private void deleteCard() {
        // 删除当前卡片
        DragonCardEntity mCard = cardList.get(selectPosition);
        String dragonCode = mCard.getDragoncode();
        DragonCardUtils.fetchCardStatus(dragonCode, new LoadingCallback<String>(activity)
        {
            @Override
            public void onSuccess(String result) {
                // 删除成功弹窗, 点击按钮后更新卡片
                NavigationUtils.showDialog(new CloseDialogConfig.Builder()
                                .content(LanguageUtils.getText("V2.4_MemberShips_deleteMemberShipCard_Successfully"))
                                .button(LanguageUtils.getText("V2.4_MemberShips_deleteMemberShipCard_Successfully_Ok"))
                                .cancellable(false),
                        v -> removeCurrentCard(),
                        getChildFragmentManager(), CloseDialogFragment.class.getSimpleName());
            }
        });
    }

    /**
     * The first load inflates the card layout through fetchCards; once it is attached, later loads
     * only refresh the data.
     */
    private void loadCards() {
        if (needsLoad) {
            fetchCards();
        } else {
            refreshCards();
        }
    }

    private void openCardDetails() {
        if (currentCard != null) {
            CardDetailsActivity.start(getActivity(), currentCard);
        }
    }

    private void openAddCard() {
        // A logged-out user is sent through LoginUtils.logout instead of the add-card flow; the
        // extras mark the flow as started from this screen.
        if (LoginUtils.isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "area_router_add_new_card");
            bundle.putBoolean("from_cards", true);
            ActivityNavigator.start(getActivity(), RegisterActivateSelectMethodActivity.class , bundle);
        } else {
            LoginUtils.logout(getActivity());
        }
    }

    /**
     * Does nothing until the card layout is attached, because the views it touches are bound only
     * then; a non-null stubLayout is the sign of that.
     */
    private void refreshCardView() {
        if (stubLayout == null) {
            return;
        }
        if (cardList.size() == 0) {
            showEmptyState(true);  // 没有卡片
        } else {
            showEmptyState(false);  // 显示证卡
            // The delete button shows only when the card allows removal; the renew button is
            // decided in showCard.
            if (cardList.get(selectPosition).isCanRemoved()) {
                deleteCardLayout.setVisibility(View.VISIBLE);
            } else {
                deleteCardLayout.setVisibility(View.GONE);  // 不可以删除
            }
            showCard(selectPosition);
            showMembership(cardList.get(selectPosition));
        }
    }

    /**
     * Binds views that live inside the inflated card layout, so it must run only after that layout
     * is added to scrollView, as loadCardsWhenIdle does.
     */
    private void initViews() {
        cardView = findView(R.id.dpcv_card);
        qrcodeView = findView(R.id.iv_qrcode);
        MyTextView tips = findView(R.id.tv_card_tips);
        TextView cardDetailTv = findView(R.id.tv_card_detail);
        TextView changeCardsTv = findView(R.id.txt_change_cards);
        ViewClickProxy.proxySetOnClickListener(findView(R.id.fl_card_detail), this);
        ViewClickProxy.proxySetOnClickListener(findView(R.id.img_change_cards), this);
        TextView deleteText = findView(R.id.tv_delete_card);
        deleteCardLayout = findView(R.id.fl_delete_card);
        deleteCardLayout.setOnClickListener(this);
        logoView = findView(R.id.iv_logo);
        mainLayout = findView(R.id.constraint_main);
        membershipView = findView(R.id.ll_card_mode);
        lastFourView = findView(R.id.tv_card_la4);
        renewLayout = findView(R.id.fl_card_renew);
        renewLayout.setOnClickListener(this);

        //设置文案
        tips.setText(LanguageUtils.getText("UserCenter_ACCOUNT_QRCODE_title_v3"));
        changeCardsTv.setText(LanguageUtils.getText("V2.4_MemberShips_Change My membership"));
        deleteText.setText(LanguageUtils.getText("V2.4_MemberShips_deleteMemberShipCard_deleteBtn_title"));
        LanguageUtils.setTexts(new TextView[]{cardDetailTv},
                new String[]{"card_cardDetials"});

        // Status bar padding on the main layout is applied only when the fragment is not inside
        // the card activity.
        if (!hostInCardActivity) {
            ImmersionBar immersionBar = ImmersionBar.with(this);
            immersionBar.titleBar(R.id.constraint_main);
            immersionBar.keyboardEnable(false);
            immersionBar.init();
        }

        loadLogo();
    }

    private void showMembership(DragonCardEntity card) {
        membershipView.render(card);
    }

    private void openWebPage(String url) {
        WebViewActivity.start(activity, url);
    }

    /**
     * Copies the cards into an ArrayList so they can go into the Bundle as a Serializable; the
     * receiving screen also gets the current index and whether it was opened after a deletion.
     */
    private void openCardList(boolean isDelete) {
        ArrayList<DragonCardEntity> cards = new ArrayList<>(cardList);
        Bundle args = new Bundle();
        args.putSerializable("cardList", cards);
        args.putInt("selectPosition", selectPosition);
        args.putBoolean("isDelete", isDelete);
        ActivityNavigator.start(getActivity(), CardListActivity.class , args);
    }

    /**
     * Fills the card face, the last-four text and the renew button for the given index, then hands
     * over to selectCard for the QR code.
     */
    private void showCard(int position) {
        DragonCardEntity dragonCard = cardList.get(position);
        DragonCardUtils.bindCard(cardView, dragonCard);

        String lastFour = dragonCard.getCreditCardLastFour();
        if (TextUtils.isEmpty(lastFour)) {
            lastFourView.setVisibility(View.GONE);
        } else {
            lastFourView.setVisibility(View.VISIBLE);
            // The digits replace the "%@" placeholder in the localized text: a text such as "Card
            // ending %@" with "1234" becomes "Card ending 1234".
            lastFourView.setText(LanguageUtils.getText("card_ending_desc").replace("%@", lastFour));
        }

        // 是否显示续费按钮
        renewLayout.setVisibility(
                dragonCard.isCanRenew() ? View.VISIBLE : View.GONE
        );
        selectCard(position);
    }

    /**
     * 绘制二维码
     */
    private void loadQrcode(String qrcode, ImageView qrcodeView) {
        // A null or empty code returns at once and leaves the previous image in place.
        if (qrcode == null || "".equals(qrcode) || qrcode.length() < 1) return;
        // Decoding runs off the main thread and the image is set back on the UI thread; any
        // failure is only printed, and the image stays unchanged.
        ThreadUtils.runInBackground(() -> {
            try {
                Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(qrcode, 500, 500);
                activity.runOnUiThread(() -> qrcodeView.setImageBitmap(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Replaces the list contents in place. A null or empty list leaves cardList empty, so
     * refreshCardView shows the empty view; position is used as given.
     */
    private void setCards(List<DragonCardEntity> cards, int position) {
        cardList.clear();
        if (!CollectionUtils.isEmpty(cards)) cardList.addAll(cards);
        this.selectPosition = position;
        refreshCardView();
    }

    /**
     * Defers a fetched list until the current thread's message queue is idle. On the first result
     * it inflates the card layout asynchronously; later results only redraw.
     */
    private synchronized void loadCardsWhenIdle(List<DragonCardEntity> cards, int position, boolean refresh) {
        // The idle handler returns false, so it is removed after one run and each call handles its
        // own list once.
        Looper.myQueue().addIdleHandler(() -> {
            if (stubLayout == null) {
                new AsyncLayoutInflater(activity)
                        .inflate(R.layout.layout_stub_cards, scrollView, (stub, inflatedId, view) -> {
                            // Checked again inside the callback because two idle runs can each
                            // start an inflation before either finishes. Only the first result is
                            // attached; each then shows its cards, so the later (fresh) list stays.
                            // A view destroyed meanwhile (the screen turned or left) gets none.
                            if (stubLayout == null && getView() != null) {
                                // Marking the layout as loaded sends later loadCards calls to
                                // refreshCards instead of fetching again.
                                needsLoad = false;
                                stubLayout = (ConstraintLayout) stub;
                                scrollView.addView(stub, 0);
                                // Attaching the card layout ends the skeleton placeholder shown
                                // since initView.
                                loadMaster.hideLoading();  // 隐藏占位图
                                initViews();
                            }
                            setCards(cards, position);
                            // The listener hears only about non-refresh results that hold cards,
                            // and it always receives true.
                            if (!refresh && cardsListener != null) {
                                if (!CollectionUtils.isEmpty(cards)) {
                                    cardsListener.onCardsLoaded(true);
                                }
                            }
                        });
            } else {
                // The layout is already attached, so only the cards are redrawn.
                setCards(cards, position);
            }
            return false;
        });
    }

    /**
     * 加载二维码
     */
    private void selectCard(int position) {
        // Any failure, such as an index outside cardList, is only printed, and currentCard keeps
        // its previous value.
        try {
            currentCard = cardList.get(position);
            loadQrcode(currentCard.getQrcode(), qrcodeView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCardsListener(CardsListener cardsListener) {
        this.cardsListener = cardsListener;
    }

    /**
     * Swaps between the card area and the no-card view; mainLayout is bound in initViews, so this
     * needs the card layout attached.
     */
    private void showEmptyState(boolean isEmpty) {
        mainLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        noCardView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * 重写父类的方法
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cards_new;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fl_delete_card:
                // Asks for confirmation first. The dialog is dismissed on any button, and only the
                // button reported as 407 starts deleteCard.
                DialogCommon.newInstance()
                        .setViewCreateListener(new ApacViewCreateListener() {
                            @Override
                            public void onViewCreated(@Nullable Window window, View rootView,
                                                      TextView title, TextView message,
                                                      Button negative, Button positive,
                                                      ConstraintLayout buttonGroup) {
                                super.onViewCreated(window, rootView, title, message, negative, positive, buttonGroup);
                                applyNoTitleStyle();
                                message.setText(LanguageUtils.getText("V2.4_MemberShips_deleteMemberShipCard_alertMsg"));
                                negative.setText(LanguageUtils.getText("V2.4_MemberShips_deleteMemberShipCard_Cancel"));
                                positive.setText(LanguageUtils.getText("V2.4_MemberShips_deleteMemberShipCard_OK"));
                            }
                        })
                        .setOnButtonClickListener((dialog, which) -> {
                            dialog.dismiss();
                            // 确认删除
                            if (which == 407) {
                                deleteCard();
                            }
                        })
                        .show(getChildFragmentManager(), DialogCommon.class.getSimpleName());
                break;

            case R.id.fl_card_renew:  //续订卡片
                // Renewal is handed to MembershipUtils.fetchPreActivate with the host activity.
                MembershipUtils.fetchPreActivate(getActivity());
                break;

            case R.id.fl_card_detail:  //卡详情
                openCardDetails();
                break;

            case R.id.img_change_cards:  //切换卡
                openCardList(false);
                break;

            default:
                break;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // When hosted in the card activity, cards load from onViewCreated instead. Otherwise
        // loading waits for the end of an enter animation, or happens at once on entering
        // without one (the tab host shows tabs without one); exits load nothing.
        if (nextAnim == 0 || hostInCardActivity) {
            if (enter && !hostInCardActivity) {
                loadCards();
            }
            return super.onCreateAnimation(transit, enter, nextAnim);
        } else {
            // The loaded animation is returned so its end can trigger loading; when it ends on an
            // exit, nothing is loaded.
            Animation animation = AnimationUtils.loadAnimation(activity, nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (enter) {       //往前
                        LogUtils.e(TAG, "onCreateAnimation ");
                        loadCards();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            return animation;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBusHelper.unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        String msgType = event.getMsg();
        // A switch on a String throws NullPointerException when the event message is null.
        switch (msgType) {
            // A payment success reloads quietly through refreshCards; logout switches to the empty
            // view without clearing cardList.
            case "add_visit_pay_success":
                refreshCards();
                break;
            case "MSG_LOGOUT_REFRESH":  //退出登录
                showEmptyState(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In the card activity no enter animation triggers loading, so it starts here once the
        // view exists.
        if (hostInCardActivity) {
            LogUtils.e(TAG, "onViewCreated ");
            loadCards();
        }
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy.
        EventBusHelper.register(this);

        scrollView = findView(R.id.scroll_card);
        // A new view (the tab shown again) loads and inflates its own card layout.
        stubLayout = null;
        needsLoad = true;
        noCardView = findView(R.id.view_no_card);
        noCardView.setClickCallback(new NoCardFoundView.ClickCallback() {
            @Override
            public void onClick(View v) {
                openAddCard();
            }
        });

        // 使用骨架屏作为加载视图
        ViewGroup loadView = loadMaster.getLoadingView();
        loadView.removeAllViews();  //清除原加载视图
        LayoutInflater.from(activity).inflate(R.layout.item_skeleton_membership, loadView, true);
        loadMaster.showLoading();

        // The host flag is read here from the arguments that newInstance set.
        Bundle args = this.arguments;
        if (args != null) {
            hostInCardActivity = args.getBoolean("host_in_card_activity", false);
        }
    }

    @Override
    protected boolean shouldLazyLoad() {
        // Opts in to the base class's lazy loading.
        return true;
    }

    /**
     * Unlike refreshCards, results go through loadCardsWhenIdle, which makes this the path that
     * inflates the card layout on first load.
     */
    public void fetchCards() {
        DragonCardUtils.refreshDragonCards(activity, new DragonCardUtils.DragonCardListCallback() {
            @Override
            public void onCardListLoaded(List<DragonCardEntity> cards, int position, boolean refresh) {
                loadCardsWhenIdle(cards, position, refresh);
            }
        });
    }

    public void loadLogo() {
        LogoUtils.loadLogo(activity, new LogoUtils.LogoCallback() {
            @Override
            public void onLoaded(DragonImageEntity logoInfo) {
                // The default logo serves both as the placeholder and as the image shown if
                // loading fails.
                GlideUtils.loadImage(
                        getContext(),
                        logoInfo.getCardLogo(),
                        logoView, 333,
                        R.drawable.logo_visa_white,
                        R.drawable.logo_visa_white,
                        false);
            }
        });
    }

    /**
     * Opens the activation code screen and tags this fragment as the source.
     */
    public void openActivationCode() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "MenuCardsFragment");
        ActivityNavigator.start(getActivity(),RegisterActivationCodeActivity.class,bundle);
    }

    public void registerNative() {
        // Without a network no request is sent and only the error is shown; on success the
        // returned url is parsed from the JSON response and opened in the web view.
        if (NetWorkUtils.isNetworkAvailable(getActivity())) {
            RequestParams params = new RequestParams(ApiUrls.apiUrl);
            params.putParam("type", "registerNative");
            HttpClient.post(params, new HttpCallback<String>(getActivity()) {
                @Override
                public void onSuccess(String result) {
                    RegisterInfoEntity registerInfoEntity = JSON.parseObject(result, RegisterInfoEntity.class);
                    String url = registerInfoEntity.getUrl();
                    openWebPage(url);
                }
            });
        } else {
            showNetworkError();
        }
    }

    /**
     * Reloads cards and redraws only on a real change; it calls setCards directly, so before the
     * card layout exists it stores the list without drawing it.
     */
    public void refreshCards() {
        DragonCardUtils.loadDragonCards(activity, null, new DragonCardUtils.DragonCardListCallback() {
            @Override
            public void onCardListLoaded(List<DragonCardEntity> cards, int position, boolean refresh) {
                // An empty result keeps the current cards. Equal lists are compared element by
                // element through List.equals, which rests on the entity's equals, and they skip
                // the redraw.
                if (!CollectionUtils.isEmpty(cards) && !Objects.equals(cardList, cards)) {
                    LogUtils.d(TAG, "龙腾卡列表发生变化，更新UI");
                    setCards(cards, position);
                } else {
                    LogUtils.d(TAG, "龙腾卡列表无变化...");
                }
            }
        });
    }

    /**
     * Callback for the first non-empty load; loadCardsWhenIdle always passes true.
     */
    public interface CardsListener {
        void onCardsLoaded(boolean refresh);
    }
}
