/*
 * Shows the signed-in user's saved favourites and lets each one be opened or removed. Every
 * onResume re-reads all stored entries and keeps only those whose lang matches the current API
 * language and whose user_id matches the logged-in user. It then switches between the empty-state
 * view and the list. FavourAdapter shares the favourites list, so each change to it followed by
 * notifyDataSetChanged refreshes the rows. Tapping a row opens a detail screen chosen by the
 * entry's type, and tapping a row's star deletes the entry from storage and from the list.
 */
package com.lantavo.en.visa.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.activity.dining.DiningDetailActivity;
import com.lantavo.en.visa.activity.lounge.LoungeDetailActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.NoDataFoundView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.PreferenceUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists favourites from the preference store named by LoginUtils.getUserId2(). Each
 * entry's key is the item id and its value is a JSON string.
 */
public class FavourActivity extends BaseActivity {

    /**
     * Each map holds string values under the keys id, user_id, name, cityName, img, type and lang.
     */
    private ArrayList<HashMap<String, String>> favourites = new ArrayList<>();
    private NoDataFoundView noDataView;
    private RecyclerView recyclerView;

    private FavourAdapter adapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_favour;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        setTitle("UserCenter_FAVOURITES_title");
        noDataView = (NoDataFoundView) findViewById(R.id.view_no_data);
        noDataView.setTipsContent(LanguageUtils.getString("UserCenter_FAVOURITES_Nodata"));
        recyclerView = (RecyclerView) findViewById(R.id.lv_favour);

        // A new list is created here before the adapter, so the adapter and loadFavourites work on
        // this one instance.
        favourites = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new FavourAdapter(R.layout.item_favour, favourites);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume picks up store changes made while this screen was in the
        // background.
        super.onResume();
        // 加载收藏列表数据
        loadFavourites();
    }

    /**
     * 加载收藏列表数据
     */
    private void loadFavourites() {
        if (favourites != null) {
            favourites.clear();
        }
        try {
            // Raw Iterator and Map.Entry types are used. Each key and value is turned into a
            // string with toString before use.
            Iterator iterator = PreferenceUtils.getAllEntries(this, LoginUtils.getUserId2());
            if (iterator != null) {
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = entry.getKey().toString();
                    String v = entry.getValue().toString();
                    // Each stored value must be JSON object text. Otherwise JSONException reaches
                    // the outer catch, which skips the remaining entries, the visibility switch
                    // and the adapter refresh.
                    JSONObject vObject = new JSONObject(v);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", key);
                    // Missing fields default to an empty string, and lang defaults to "en_US". As
                    // a result, no value in the map is null, and an entry without lang appears
                    // only when the API language is "en_US".
                    map.put("user_id", vObject.has("user_id") ? vObject.getString("user_id") : "");
                    map.put("name", vObject.has("name") ? vObject.getString("name") : "");
                    map.put("cityName", vObject.has("cityName") ? vObject.getString("cityName") : "");
                    map.put("img", vObject.has("img") ? vObject.getString("img") : "");
                    map.put("type", vObject.has("type") ? vObject.getString("type") : "");
                    map.put("lang", vObject.has("lang") ? vObject.getString("lang") : "en_US");

                    String userId = LoginUtils.getUserInfo().getUserId();
                    // Both conditions must hold. For example, an entry with lang "en_US" and
                    // user_id "42" is listed only while getLanguage() returns "en_US" and the
                    // logged-in user id is "42".
                    if (map.get("lang").equals(ApiUrls.getLanguage()) && map.get("user_id").equals(userId))
                        favourites.add(map);
                }
            }
            // The empty-state view and the list are shown one at a time, never both.
            if (favourites.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // A single refresh after the whole list is rebuilt.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the image (default_lounge is the placeholder), name and city of each favourite. Each
     * row's position is stored in its star button's tag for the removal handler.
     */
    private class FavourAdapter extends BaseQuickAdapter<HashMap<String, String>, BaseViewHolder> {

        FavourAdapter(int layoutResId, List<HashMap<String, String>> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final HashMap<String, String> item) {
            ImageView starBtn = helper.getView(R.id.btn_star);
            ImageView img_view = helper.getView(R.id.iv_image);
            GlideUtils.loadImage(FavourActivity.this, item.get("img"), img_view, R.drawable.default_lounge);
            helper.setText(R.id.tv_name, item.get("name"));
            helper.setText(R.id.tv_city, item.get("cityName"));
            starBtn.setTag(helper.getPosition());

            starBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position comes from the tag set during binding. notifyDataSetChanged
                    // below rebinds every row, so the tags are updated to the new positions after
                    // each removal.
                    int position = Integer.parseInt(v.getTag().toString());
                    String key = favourites.get(position).get("id");
                    // The entry is removed from the store by its id first, then from the in-memory
                    // list at the same position.
                    PreferenceUtils.remove(mContext, LoginUtils.getUserId2(), key);
                    favourites.remove(position);
                    adapter.notifyDataSetChanged();
                    // Only the empty case needs handling here, because a removal can only shrink
                    // the list.
                    if (favourites.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                HashMap<String, String> map = favourites.get(position);
                String type = map.get("type");
                String key = map.get("id");
                // type is never null because loadFavourites replaces a missing value with an empty
                // string. Types other than the three listed match no branch and do nothing.
                if (type.equals("lounge"))
                    openLoungeDetail(key);
                else if (type.equals("dining"))
                    openDiningDetail(key);
                else if (type.equals("spa"))
                    openSpaDetail(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void openLoungeDetail(String key) {
        Bundle bundle = new Bundle();
        // The detail screens receive the favourite's stored key under the bundle key "id".
        bundle.putString("id", key);
        ActivityNavigator.start(this, LoungeDetailActivity.class, bundle);
    }

    private void openDiningDetail(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("id", key);
        ActivityNavigator.start(this, DiningDetailActivity.class, bundle);
    }

    private void openSpaDetail(String key) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // 强制清空收藏list实例对象
            if (favourites != null) {
                favourites = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
