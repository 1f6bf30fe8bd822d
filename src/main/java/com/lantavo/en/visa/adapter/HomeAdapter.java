/*
 * Builds the home screen list from mixed rows, choosing a layout by numeric item type and casting
 * each item to the entity that type carries. Deal rows and index-info rows each hold a horizontal,
 * snapping RecyclerView pager that gets a fresh HomePagerAdapter on every bind. Their horizontal
 * scroll positions are saved into a map when a row detaches and restored when it reattaches, keyed
 * by the pager adapter's product type. The pager click listener is taken from the outer adapter,
 * so a tap inside a pager reaches the same handler as the outer rows. Other rows show discount
 * tiles in a two-column layout, a product card, a flight card or placeholder, and empty or
 * network-error states.
 */
package com.lantavo.en.visa.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.DealsEntity;
import com.lantavo.en.visa.net.entity.HomeIndexEntity;
import com.lantavo.en.visa.net.entity.HomeMultipleEntity;
import com.lantavo.en.visa.ui.FlightTripCardView;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.language.LanguageDirection;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeMultipleEntity, BaseViewHolder> {
    /**
     * Holds saved LinearLayoutManager states keyed by product type, so pagers that share a type
     * also share one saved position. The map is emptied only by clearScrollStates.
     */
    private androidx.collection.ArrayMap<String, Parcelable> scrollStates = new androidx.collection.ArrayMap<>();
    private final int innerSpacing;//两个item之间的间距
    /**
     * Padding before the first pager item and after the last one.
     */
    private final int outerSpacing;
    /**
     * Given only to pagers bound with a type other than "0", so deal pagers keep their own pools.
     */
    private final RecyclerView.RecycledViewPool sharedViewPool;

    public HomeAdapter() {
        this(null);
    }

    /**
     * Each type number registered here must match the cases in convert, because convert casts the
     * item according to the view type.
     */
    public HomeAdapter(List<HomeMultipleEntity> data) {
        super(data);
        addItemType(4, R.layout.item_deals);
        addItemType(5, R.layout.item_home_flight);
        addItemType(6, R.layout.item_network_discount);
        addItemType(7, R.layout.item_home_product);
        addItemType(8, R.layout.item_home_service);
        addItemType(9, R.layout.view_no_internet);
        addItemType(16, R.layout.view_no_data_found);//空的，无数据
        this.innerSpacing = DensityUtils.dp2px(MyApplication.getInstance(), 10f);
        this.outerSpacing = DensityUtils.dp2px(MyApplication.getInstance(), 20f);
        this.sharedViewPool = new RecyclerView.RecycledViewPool();
        // Allows up to 20 recycled views of inner view type 7 in the shared pool, which is more
        // than RecyclerView keeps by default.
        this.sharedViewPool.setMaxRecycledViews(7, 20);
    }

    /**
     * Deals go through bindPager with type "0", which skips the title bar, the see-all click and
     * the shared pool.
     */
    private void convertDeals(BaseViewHolder helper, DealsEntity item) {
        bindPager(helper, item.getDeals(), "0", null);
    }

    /**
     * The item's position picks both the built-in image and the margins that place the card in a
     * two-column grid.
     */
    private void convertFrame(BaseViewHolder helper, HomeIndexEntity.Frame item) {
        int position = item.getPosition();
        ImageView imgLounge = helper.getView(R.id.img_lounge);
        Glide.with(mContext)
                .load(getFrameImageRes(position))
                .placeholder(R.drawable.default_lounge)
                .error(R.drawable.default_lounge)
                .centerCrop()
                .into(imgLounge);

        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_price, item.getDesc());
        helper.setText(R.id.tv_discount, item.getDiscount());

        CardView cardView = helper.getView(R.id.card_view);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        int left, right, top, bottom;
        // Even positions sit in the start column with 15dp outside and 5dp inside, and odd
        // positions are the reverse, so the gap between columns is 5+5=10dp.
        if (position % 2 == 0) {
            left = DensityUtils.dp2px(mContext, 15);
            right = DensityUtils.dp2px(mContext, 5);
        } else {
            left = DensityUtils.dp2px(mContext, 5);
            right = DensityUtils.dp2px(mContext, 15);
        }
        // Positions 0 and 1 form the top row with 20dp above, and all later positions get 20dp
        // below. For example, position 3 gets margins of 5 left, 15 right, 5 top and 20 bottom.
        if (position < 2) {
            top = DensityUtils.dp2px(mContext, 20);
            bottom = DensityUtils.dp2px(mContext, 5);
        } else {
            top = DensityUtils.dp2px(mContext, 5);
            bottom = DensityUtils.dp2px(mContext, 20);
        }
        params.leftMargin = left;
        params.rightMargin = right;
        params.topMargin = top;
        params.bottomMargin = bottom;
        cardView.setLayoutParams(params);
    }

    private void convertIndexInfo(BaseViewHolder helper, HomeIndexEntity.IndexInfo item) {
        String type = item.getType();
        String title = item.getTitle();
        bindPager(helper, item.getInnerArray(), type, title);
    }

    private void convertProduct(BaseViewHolder helper, HomeIndexEntity.Product item) {
        TextView title = helper.getView(R.id.tv_limo_meet_title);
        TextView des = helper.getView(R.id.tv_limo_meet_des);
        ImageView cover = helper.getView(R.id.iv_limo_meet_cover);
        TextView slogan = helper.getView(R.id.tv_limo_meet_slogan);
        TextView script = helper.getView(R.id.tv_limo_meet_script);
        // The server colour is stored without the hash, so "#" is added before it is parsed.
        String color = "#" + item.getColor();
        String coverUrl = item.getCover();
        String desT = item.getDescription();
        String scriptT = item.getScript();
        String sloganT = item.getSlogan();
        String titleT = item.getTitle();
        title.setText(titleT);
        des.setText(desT);
        slogan.setText(sloganT);
        script.setText(scriptT);
        // Any type other than "limousine" falls back to the meet-and-greet image.
        int defaultRes = "limousine".equals(item.getType())
                ? R.drawable.img_limousine
                : R.drawable.img_meet_greet;
        GlideUtils.loadImage(mContext, coverUrl, cover, defaultRes);
        // Color.parseColor throws on a malformed string, and the cast fails if the background is
        // not a GradientDrawable; in either case the background stays unchanged. mutate() keeps
        // the tint from spreading to other views that share the same drawable.
        try {
            GradientDrawable gradientDrawable = (GradientDrawable) slogan.getBackground().mutate();
            gradientDrawable.setColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every bind of a pager row and sets up the inner RecyclerView from scratch. It
     * installs a new layout manager and a new adapter each time, so earlier scroll state survives
     * only through the saved-state map.
     */
    private void bindPager(BaseViewHolder helper, List<HomeIndexEntity.InnerData> data, String type, String title) {
        RecyclerView rvPager = helper.getView(R.id.rv_pager);
        if (!"0".equals(type)) {
            helper.setText(R.id.tv_item_title, title)
                    .setText(R.id.tv_see_all, LanguageUtils.getString("Index_Products_See_All"))
                    .addOnClickListener(R.id.constraint_product_title);
            rvPager.setRecycledViewPool(sharedViewPool);//给所有嵌套RecycleView设置同一个View池
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        // Recycling children on detach returns pager item views to the pool, which makes them
        // reusable across pagers that share it.
        layoutManager.setRecycleChildrenOnDetach(true);
        layoutManager.setInitialPrefetchItemCount(4);//预加载item个数
        rvPager.setNestedScrollingEnabled(false);
        rvPager.setLayoutManager(layoutManager);
        rvPager.setFocusableInTouchMode(false);
        rvPager.setFocusable(false);
        rvPager.setHasFixedSize(true);//设置后当数据更新不会重新计算RecycleView的大小
        HomePagerAdapter adapterPager = new HomePagerAdapter(data, type);
        // Forwards the outer adapter's item click listener, so a tap on a pager item is handled by
        // the same listener.
        adapterPager.setOnItemClickListener(getOnItemClickListener());
        adapterPager.setItemMargin(outerSpacing);
        // Holders are reused, so the spacing decoration is added only once; adding it on every
        // bind would stack the offsets.
        if (rvPager.getItemDecorationCount() == 0) {
            rvPager.addItemDecoration(new RecyclerView.ItemDecoration() {//item间距
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int lastItemPosition = state.getItemCount();
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    if (params.getViewLayoutPosition() == 0) {//第一项
                        if (!LanguageDirection.isRtl(mContext)) {
                            outRect.left = outerSpacing;
                        } else {
                            outRect.right = outerSpacing;
                        }
                    } else if (params.getViewLayoutPosition() % 2 == 1) {//奇数位的间距
                        outRect.left = innerSpacing;
                        outRect.right = innerSpacing;
                    }
                    //最后一个项
                    if (params.getViewLayoutPosition() == lastItemPosition - 1) {
                        if (LanguageDirection.isRtl(mContext)) {
                            outRect.left = outerSpacing;
                        } else {
                            outRect.right = outerSpacing;
                        }
                    }
                }
            });
        }
        // Attaching a snap helper to a RecyclerView that already has a fling listener throws, so a
        // reused pager keeps the snap helper it already has.
        if (rvPager.getOnFlingListener() == null) {
            new PagerSnapHelper().attachToRecyclerView(rvPager);
        }
        rvPager.setAdapter(adapterPager);
    }

    private void convertFlight(BaseViewHolder helper, HomeIndexEntity.Flight item) {
        TextView tv_add_flight = helper.getView(R.id.tv_add_flight);
        FlightTripCardView trip_card_view = helper.getView(R.id.view_flight_trip_card);
        TextView tv_add_flight_hint = helper.getView(R.id.tv_add_flight_hint);
        ImageView iv_flight = helper.getView(R.id.iv_flight);

        // The trip card appears only when a flight exists and the user is logged in; otherwise the
        // add-flight prompt and cover image are shown.
        if (item.isFlightExist() && LoginUtils.isLoggedIn()) {
            tv_add_flight.setVisibility(View.GONE);
            trip_card_view.setVisibility(View.VISIBLE);
            tv_add_flight_hint.setVisibility(View.GONE);
            iv_flight.setVisibility(View.GONE);
            bindFlightCard(trip_card_view, item);

            FrameLayout fl_flight = helper.getView(R.id.fl_flight);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_flight.getLayoutParams();
            // Lets the flight frame grow to fit the trip card.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            fl_flight.setLayoutParams(params);
        } else {
            tv_add_flight.setVisibility(View.VISIBLE);
            trip_card_view.setVisibility(View.GONE);
            tv_add_flight_hint.setVisibility(View.VISIBLE);

            tv_add_flight_hint.setText(LanguageUtils.getString("flight_item_nodata"));
            iv_flight.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(mContext, item.getCover(), iv_flight, R.drawable.img_home_banner);
        }
    }

    private void bindFlightCard(FlightTripCardView cardView, HomeIndexEntity.Flight flight) {
        cardView.setTripDestination(flight.getFlightTitle())
                .setFlightType(flight.getType())
                .setDepartTime(flight.getFromTime())
                .setFlightState(flight.getFlightState())
                .setArriveTime(flight.getToTime())
                .setDepartDate(flight.getFromDateYear())
                .setArriveDate(flight.getToDateYear())
                .setDepartFlight(flight.getFlightCompany(), flight.getFlightNo())
                .setDeparture(flight.getFromCityName())
                .setDestination(flight.getToCityName())
                .setTerminal(flight.gethTerminal())
                .setGate(flight.getFromGate());
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMultipleEntity item) {
        // View types 6, 7 and 8 are bound by convertFrame, convertIndexInfo and convertProduct,
        // matching the layouts registered in the constructor. Unknown types are left unbound.
        switch (helper.getItemViewType()) {
            case 4:
                convertDeals(helper, (DealsEntity) item);
                break;
            case 6:
                convertFrame(helper, (HomeIndexEntity.Frame) item);
                break;
            case 5:
                convertFlight(helper, (HomeIndexEntity.Flight) item);
                break;
            case 7:
                convertIndexInfo(helper, (HomeIndexEntity.IndexInfo) item);
                break;
            case 8:
                convertProduct(helper, (HomeIndexEntity.Product) item);
                break;
            case 16:
                convertEmpty(helper);
                break;
            case 9:
                convertNetworkError(helper);
                break;
            default:
        }
    }

    private void convertEmpty(BaseViewHolder helper) {
        helper.setText(R.id.txt_tips, LanguageUtils.getString("v3_index_nodata"))
                .setImageResource(R.id.img_noData, R.drawable.icon_nothing);
    }

    private void convertNetworkError(BaseViewHolder helper) {
        helper.setText(R.id.txt_tips, LanguageUtils.getString("Gobal_alert_unavailable_cemea"))
                .setText(R.id.btn_Try, LanguageUtils.getString("Gobal_alert_unavailableTryAgainBtn"))
                .addOnClickListener(R.id.btn_Try);
    }

    /**
     * Replays the attach or detach callback for every child the parent's layout manager currently
     * holds, so all visible pagers save or restore their positions without leaving the window.
     */
    public void attachPagers(RecyclerView parent) {
        dispatchAttachState(parent, true);
    }

    public void detachPagers(RecyclerView parent) {
        dispatchAttachState(parent, false);
    }

    private void dispatchAttachState(RecyclerView parent, boolean isAttach) {
        // Does nothing if there is no list or the list has no layout manager yet.
        if (parent == null || parent.getLayoutManager() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child != null) {
                RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
                if (holder instanceof BaseViewHolder) {
                    if (isAttach) {
                        onViewAttachedToWindow((BaseViewHolder) holder);
                    } else {
                        onViewDetachedFromWindow((BaseViewHolder) holder);
                    }
                }
            }
        }
    }

    /**
     * Types 4 and 7 are the only rows that convert passes to bindPager, so only these hold
     * rv_pager.
     */
    private boolean hasPager(@NonNull BaseViewHolder holder) {
        return holder.getItemViewType() == 4 ||
                holder.getItemViewType() == 7;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (hasPager(holder)) {
            RecyclerView rvPager = holder.getView(R.id.rv_pager);
            // A holder that has not been bound yet has no pager adapter or layout manager, so
            // there is nothing to restore.
            if (rvPager.getAdapter() != null && rvPager.getLayoutManager() != null) {
                HomePagerAdapter adapter = (HomePagerAdapter) rvPager.getAdapter();
                RecyclerView.LayoutManager layoutManager = rvPager.getLayoutManager();
                restoreScrollState((LinearLayoutManager) layoutManager, adapter.getProductType());
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (hasPager(holder)) {
            RecyclerView rvPager = holder.getView(R.id.rv_pager);
            if (rvPager.getAdapter() != null && rvPager.getLayoutManager() != null) {
                HomePagerAdapter adapter = (HomePagerAdapter) rvPager.getAdapter();
                RecyclerView.LayoutManager layoutManager1 = rvPager.getLayoutManager();
                // The state is cast to LinearLayoutManager's own saved state, which matches the
                // LinearLayoutManager that bindPager installs.
                Parcelable layoutManager = (LinearLayoutManager.SavedState) layoutManager1.onSaveInstanceState();
                scrollStates.put(adapter.getProductType(), layoutManager);
            }
        }
    }

    private void restoreScrollState(LinearLayoutManager layoutManager, String productType) {
        // A product type with no saved entry leaves the pager at the start position of its new
        // layout manager.
        if (scrollStates.size() > 0) {
            if (scrollStates.get(productType) != null) {
                layoutManager.onRestoreInstanceState(scrollStates.get(productType));
            }
        }
    }

    @DrawableRes
    private int getFrameImageRes(int position) {
        int img;
        switch (position) {
            case 0:
            default:
                img = R.drawable.img_home_pic_lounge;
                break;
            case 1:
                img = R.drawable.img_home_pic_dining;
                break;
            case 2:
                img = R.drawable.img_home_pic_limo;
                break;
            case 3:
                img = R.drawable.img_home_pic_meet_greet;
                break;
        }
        return img;
    }


    /**
     * Forgets all saved positions and rebinds every row, so each pager starts from the beginning
     * with a new layout manager.
     */
    public void clearScrollStates() {
        scrollStates.clear();
        notifyDataSetChanged();
    }


}
