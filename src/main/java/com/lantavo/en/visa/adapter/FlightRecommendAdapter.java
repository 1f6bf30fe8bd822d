/*
 * Builds the Recommendation section of My Flights from a mixed list of lounge products (110),
 * dining products (111) and limousine or meet-and-greet banners (112). Lounge and dining rows
 * reuse ProductListAdapter's static binders. They then show a section title only at the start of a
 * run with the same product code, and register that title as a child click for the host. Service
 * banners choose title, colours and background by product type. Their content text is drawn line
 * by line, with each dot and line tinted in the entity's colour.
 */
package com.lantavo.en.visa.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.FlightRecommendIndexEntity;
import com.lantavo.en.visa.net.entity.ProductListEntity;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

/**
 * 我的航班页面—”Recommendation“模块适配器
 */
public class FlightRecommendAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public FlightRecommendAdapter() {
        this(null);
    }

    /**
     * The type codes must match the items' getItemType. Types 110 and 111 expect
     * ProductListEntity.ProductEntity and 112 expects FlightRecommendIndexEntity.Product, or the
     * casts in convert fail.
     */
    public FlightRecommendAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(110, R.layout.item_recommend_lounge);//贵宾厅
        addItemType(111, R.layout.item_recommend_dining);//在线订餐
        addItemType(112, R.layout.item_recommend_service);//豪车服务+接机服务
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 110:
                bindLoungeProduct(helper, (ProductListEntity.ProductEntity) item);
                return;
            case 111:
                bindDiningProduct(helper, (ProductListEntity.ProductEntity) item);
                return;
            case 112:
                bindServiceProduct(helper, (FlightRecommendIndexEntity.Product) item);
                return;
            default:
                break;
        }
    }

    private void bindServiceProduct(BaseViewHolder helper, FlightRecommendIndexEntity.Product entity) {

        TextView tv_title = helper.getView(R.id.tv_title);
        LinearLayout ll_content = helper.getView(R.id.ll_content);
        LinearLayout ll_service = helper.getView(R.id.ll_service);

        // Colour string given to Color.parseColor for every content line; it throws
        // IllegalArgumentException on an unparseable value, so it must be a valid colour whenever
        // content is non-empty.
        String itemColor = entity.getColor();

        //最低消费价格
        TextView tv_cheapest_price = helper.getView(R.id.tv_cheapest_price);
        String cheapestPrice = entity.getCheapestPrice();
        // E.g. price "$20" shows the localized "from" word followed by "$20"; an empty or null
        // price hides the line.
        if (TextUtils.isEmpty(cheapestPrice)) {
            tv_cheapest_price.setVisibility(View.GONE);
        } else {
            tv_cheapest_price.setVisibility(View.VISIBLE);
            tv_cheapest_price.setText(String.format("%s %s", LanguageUtils.getString("from"), cheapestPrice));
        }

        //根据不同类型处理UI
        if ("limousine".equals(entity.getProductType())) {
            //豪车接送
            tv_title.setText(TextUtils.isEmpty(entity.getTitle()) ? LanguageUtils.getString("MyFlightsRecommendation_Product_Limousine") : entity.getTitle());
            //背景色
            tv_title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_066089));
            // The limousine banner background goes on ll_service, and the price text gets its own
            // colour to match it.
            ll_service.setBackgroundResource(R.drawable.bg_limo_banner);
            tv_cheapest_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_0c364a));
        } else {
            // Meet-and-greet branch: same layout with its own title colour, banner and price
            // colour; an empty server title falls back to the localized default name.
            tv_title.setText(TextUtils.isEmpty(entity.getTitle()) ? LanguageUtils.getString("MyFlightsRecommendation_Product_Meet_Greet") : entity.getTitle());
            tv_title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_69A241));
            ll_service.setBackgroundResource(R.drawable.bg_mg_banner);
            tv_cheapest_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_3e6e1d));
        }
        String content = entity.getContent();
        // A recycled holder keeps the previous product's rows, so they are removed before new ones
        // are added.
        ll_content.removeAllViews();//防止复用导致数据重复
        if (!TextUtils.isEmpty(content)) {
            // Each newline-separated line becomes one row, e.g. "A\nB" gives two rows. Content of
            // just "\n" splits to an empty array, so the fallback renders the raw content as a
            // single row.
            String[] strings = content.split("\n");
            if (strings.length == 0) {
                strings = new String[]{content};
            }
            for (String text : strings) {
                View contentItem = LayoutInflater.from(mContext).inflate(R.layout.item_flight_limo_or_meet_greet, ll_content, false);
                TextView tv_content = contentItem.findViewById(R.id.tv_content);
                TextView tv_dot = contentItem.findViewById(R.id.tv_dot);
                // mutate() gives this dot its own drawable state, so tinting it does not recolour
                // other views sharing that background.
                GradientDrawable shapDrawable = (GradientDrawable) tv_dot.getBackground().mutate();
                shapDrawable.setColor(Color.parseColor(itemColor));
                tv_content.setText(text);
                tv_content.setTextColor(Color.parseColor(itemColor));
                ll_content.addView(contentItem);
            }
        }
    }

    /**
     * 绑定餐厅项目布局Item数据
     *
     * @param helper 要加载的Item布局
     * @param item   要加载的数据
     */
    private void bindDiningProduct(BaseViewHolder helper, ProductListEntity.ProductEntity item) {
        // The shared binder fills in the dining fields; this method only adjusts the title
        // visibility and the divider.
        ProductListAdapter.bindDiningItem(helper, item);

        //区分是否展示”Dining“开头标题，若当位次标题与前一项不是同一家餐厅则展示
        View cl_dining_title = helper.getView(R.id.cl_dining_title);
        // The title shows on the first item, after a non-product item, or when the product code
        // differs from the previous item's, e.g. codes D1, D1, D2 give shown, hidden, shown. The
        // previous item may be a lounge product, since only the code is compared. getProductCode
        // must be non-null.
        int position = helper.getLayoutPosition();//当前Item索引
        if (position != 0) {
            MultiItemEntity precursorItem = getData().get(position - 1);//前一个Item
            if (precursorItem instanceof ProductListEntity.ProductEntity) {
                ProductListEntity.ProductEntity precursorData = (ProductListEntity.ProductEntity) precursorItem;
                if (item.getProductCode().equals(precursorData.getProductCode())) {
                    cl_dining_title.setVisibility(View.GONE);
                } else {
                    cl_dining_title.setVisibility(View.VISIBLE);
                }
            } else {
                //不是同类型Item，则默认当前Item显示标题指示
                cl_dining_title.setVisibility(View.VISIBLE);
            }
        } else {
            //第一个Item显示标题指示
            cl_dining_title.setVisibility(View.VISIBLE);
        }

        // The title is a child click target for the host; setVisible false makes the divider
        // invisible rather than gone, so it keeps its space.
        helper
                .addOnClickListener(R.id.cl_dining_title)
                .setVisible(R.id.line_dining, false);
    }

    /**
     * 绑定贵宾厅项目布局Item数据
     *
     * @param helper 要加载的Item布局
     * @param item   要加载的数据
     */
    private void bindLoungeProduct(BaseViewHolder helper, ProductListEntity.ProductEntity item) {
        // The shared binder fills in the lounge fields; the rest only decides title visibility and
        // the divider.
        ProductListAdapter.bindLoungeItem(helper, item);

        //区分是否展示”Lounge“开头标题，若当位次标题与前一项不是同一产品则展示
        int position = helper.getLayoutPosition();
        View cl_lounge_title = helper.getView(R.id.cl_lounge_title);
        // Same run rule as dining: the lounge title is hidden only when the previous item is a
        // product with an equal code.
        if (position != 0) {
            //有前一个数据，比较数据
            MultiItemEntity precursorItem = getData().get(position - 1);//前一个Item
            if (precursorItem instanceof ProductListEntity.ProductEntity) {
                ProductListEntity.ProductEntity precursorData = (ProductListEntity.ProductEntity) precursorItem;
                if (item.getProductCode().equals(precursorData.getProductCode())) {
                    cl_lounge_title.setVisibility(View.GONE);
                } else {
                    cl_lounge_title.setVisibility(View.VISIBLE);
                }
            } else {
                //不是同类型Item，则默认当前Item显示标题指示
                cl_lounge_title.setVisibility(View.VISIBLE);
            }
        } else {
            //第一个Item显示标题指示
            cl_lounge_title.setVisibility(View.VISIBLE);
        }

        // As for dining rows, the title is a child click for the host and the divider is made
        // invisible but keeps its space.
        helper
                .addOnClickListener(R.id.cl_lounge_title)
                .setVisible(R.id.line_lounge, false);
    }
}
