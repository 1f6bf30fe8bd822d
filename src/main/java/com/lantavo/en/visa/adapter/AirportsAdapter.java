/*
 * Multi-type airport list. Type 353 rows show an empty-result or error hint, and type 354 rows
 * show an airport with an optional group header. Each item's type must match its class
 * (SearchEmptyEntity for 353, AirportEntity for 354) or the casts in convert fail. Headers depend
 * on list order: an airport shows its title only when it differs from the previous airport's
 * title. Data sorted by title therefore shows each group header once.
 */
package com.lantavo.en.visa.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.SearchEmptyEntity;

import java.util.List;

/**
 * <p>其使用了多元布局特性，机场数据以数组形式加载显示，根据Title的值将数据按顺序分组展示
 */
public class AirportsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public AirportsAdapter() {
        this(null);
    }

    public AirportsAdapter(List<MultiItemEntity> data) {
        super(data);

        // These codes must equal the getItemType values of the entities put in the list.
        addItemType(353, R.layout.item_airport_empty);//搜索为空提示/搜索错误提示
        addItemType(354, R.layout.item_airport_result);//机场数据
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        int itemType = helper.getItemViewType();
        switch (itemType) {
            case 353:
                bindEmptyItem(helper, (SearchEmptyEntity) item);
                break;
            case 354:
                bindAirportItem(helper, (AirportEntity) item);
                break;
            default:
                break;
        }
    }

    private void bindEmptyItem(BaseViewHolder helper, SearchEmptyEntity item) {
        helper.setText(R.id.tv_empty_hint, item.getTitle());
    }

    /**
     * <p>
     * 绑定Item数据
     * <p>
     * 判断当前Item是否是首部，若是则显示所属分组的标题，反之则隐藏
     *
     * @param helper      布局
     * @param airportItem 数据
     */
    private void bindAirportItem(BaseViewHolder helper, AirportEntity airportItem) {
        // The layout position is used directly as a data index, which assumes no header views
        // shift positions.
        int position = helper.getLayoutPosition();//当前Item索引
        boolean isHandheld = !TextUtils.isEmpty(airportItem.getTitle());//当前Item是否是首部（判断标题是否有数据以此显示）
        // A non-empty title always shows on the first row. On later rows it is hidden only when
        // the previous item is an airport with an equal title. E.g. titles A, A, B give shown,
        // hidden, shown; a null previous title never equals, so the header shows.
        if (isHandheld && position > 0) {
            MultiItemEntity precursorItem = getData().get(position - 1);//前一个Item
            if (precursorItem instanceof AirportEntity) {
                AirportEntity precursorData = (AirportEntity) precursorItem;
                String precursorTitle = precursorData.getTitle();
                isHandheld = !airportItem.getTitle().equals(precursorTitle);
            }
        }

        String text_desc;
        // E.g. name X with code ABC gives "X( ABC )"; with no code it is just the name.
        StringBuilder nameString = new StringBuilder(airportItem.getName());
        if (!TextUtils.isEmpty(airportItem.getIataCode())) {
            nameString.append("( ");
            nameString.append(airportItem.getIataCode());
            nameString.append(" )");//机场名称（机场简称）
        }
        StringBuilder cityString = new StringBuilder();
        String cityName = airportItem.getCityName();//城市名称
        if (!TextUtils.isEmpty(cityName)) {
            cityString.append(cityName);//城市名称
        }
        String countryName = airportItem.getCountryName();//国家名称
        // The separator is added only when both parts exist: city only gives "C", country only
        // gives "N", both give "C, N".
        if (!TextUtils.isEmpty(countryName)) {
            if (!TextUtils.isEmpty(cityName)) {
                cityString.append(", ");//分隔符
            }
            cityString.append(countryName);//国家名称
        }
        text_desc = cityString.toString();//城市名称、国家名称（可能只有一个或者两个都为空）

        // In this BaseViewHolder, setGone's boolean means visible, so true shows the group title
        // and the city line, and false removes them.
        helper
                .setGone(R.id.tv_title, isHandheld)//首部显示，非首部隐藏
                .setText(R.id.tv_title, airportItem.getTitle())//所属分组
                .setText(R.id.tv_airport, nameString.toString())//机场名称（机场简称）
                .setGone(R.id.tv_city, !TextUtils.isEmpty(text_desc))//有城市名称、国家名称显示，反之隐藏
                .setText(R.id.tv_city, text_desc);//城市名称、国家名称内容（可能只有一个或者两个都为空）
    }
}
