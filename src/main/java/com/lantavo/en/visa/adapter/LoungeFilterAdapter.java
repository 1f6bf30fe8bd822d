/*
 * Renders filter groups, each a title over a flow of selectable tags, and keeps the user's choices
 * in one JSON object. The object is keyed by group title, and each value is an array of the
 * selected value strings. setFilterJson seeds the object, convert preselects tags from it, the
 * select and click listeners write back to it, and getFilterJson serializes it. The row at adapter
 * position 0 acts as single choice: it defaults to its first tag and is written only by the tag
 * click handler.
 */
package com.lantavo.en.visa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.LoungeFilterEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/*
 * 筛选项adapter
 */

public class LoungeFilterAdapter extends BaseQuickAdapter<LoungeFilterEntity.FilterListBean, BaseViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Shared by every row and swapped out whole by setFilterJson; it has to be set before rows
     * bind for the preselection to appear.
     */
    JSONObject filterJson;

    public LoungeFilterAdapter(Context context) {
        super(R.layout.item_filter);
        inflater = LayoutInflater.from(context);
        filterJson = new JSONObject();
    }

    /**
     * 遍历之前的select值，获取需要选中的item position
     */
    private Set<Integer> findSelectedPositions(String key, List<String> values) {
        // Example: values [A, B, C] and a stored array ["C", "A"] give {0, 2}. A key that is
        // missing gives an empty set.
        Set<Integer> positionSet = new HashSet<>();
        if (filterJson.containsKey(key)) {
            JSONArray array = filterJson.getJSONArray(key);
            int position = 0;
            for (String value : values) {
                if (array.contains(value)) {
                    positionSet.add(position);
                }
                position++;
            }
        }
        return positionSet;
    }

    @Override
    protected void convert(BaseViewHolder holder, LoungeFilterEntity.FilterListBean item) {
        final String key = item.getTitle();
        holder.setText(R.id.txt_filter, key);
        final TagFlowLayout tagLayout = holder.getView(R.id.flow_tag_filter);
        final List<String> values = item.getValues();

        final Set<Integer> selectPosition = findSelectedPositions(key, values);
        // Captured at bind time and read later by both listeners to tell the first row from the
        // rest.
        final int position = holder.getAdapterPosition();
        // The first row defaults to its first tag on screen, but that default is not written into
        // filterJson until the user taps a tag.
        if (position == 0 && selectPosition.size() == 0) {
            selectPosition.add(0);
        }

        TagAdapter<String> tagAdapter = new TagAdapter<String>(values) {
            @Override
            public View getView(FlowLayout flowLayout, int index, String mModel) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_tag_textview, tagLayout, false);
                tv.setText(mModel);
                return tv;
            }
        };
        tagLayout.setAdapter(tagAdapter);
        if (selectPosition.size() > 0) {
            tagAdapter.setSelectedList(selectPosition);
        }
        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                /**
                 * 第一行是默认行，不需要有select事件
                 */
                if (position == 0) {
                    return;
                }
                // An empty selection removes the group's key, so the serialized JSON leaves that
                // group out.
                if (selectPosSet.size() <= 0) {
                    filterJson.remove(key);
                    return;
                }
                Iterator<Integer> iterator = selectPosSet.iterator();
                if (filterJson.containsKey(key)) {
                    filterJson.remove(key);
                }
                int index = 0;
                JSONArray array = new JSONArray();
                // Values are stored in the iteration order of the selection set, not in tag order.
                while (iterator.hasNext()) {
                    int selectPos = iterator.next();
                    String selectValue = values.get(selectPos);
                    array.add(index, selectValue);
                    index++;
                }
                filterJson.put(key, array);
            }
        });
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int tagPosition, FlowLayout parent) {
                // For the first row, only the tapped tag is checked by hand and every other tag is
                // unchecked, so the stored array always holds exactly the tapped value.
                if (position == 0) {
                    if (filterJson.containsKey(key)) {
                        filterJson.remove(key);
                    }
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        if (child instanceof TagView) {
                            // This relies on child index i matching value index i in values.
                            boolean isChecked = i == tagPosition;
                            ((TagView) child).setChecked(isChecked);
                            if (isChecked) {
                                String value = values.get(i);
                                array.add(value);
                            }
                        }
                    }
                    filterJson.put(key, array);
                }
                return false;
            }
        });
    }

    public void setFilterJson(String jsonStr) {
        // A null or empty string resets to an empty object; otherwise the string is parsed with
        // fastjson.
        filterJson = TextUtils.isEmpty(jsonStr) ? new JSONObject() : JSON.parseObject(jsonStr);
    }

    public String getFilterJson() {
        return filterJson.toJSONString();
    }
}
