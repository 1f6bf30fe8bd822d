/*
 * Shows a three-column grid of photos, fetched page by page from the photo-list endpoint for the
 * code and codeType passed in the launching extras. loadPhotos posts the current page, appends the
 * returned items to the list it shares with the adapter, and advances page. Pull-to-refresh resets
 * paging and starts again from page 1, while scrolling to the end fetches the next page until
 * totalPages is passed. Tapping a photo passes the whole loaded list to PhotoDetailActivity.
 */
package com.lantavo.en.visa.activity.review;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.ui.DividerItemDecoration;
import com.lantavo.en.visa.ui.LoadMoreRecyclerView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有图片，显示所有图片
 */
public class AllPhotosActivity extends BaseActivity {

    /**
     * Both are sent with every page request. codeType is also forwarded to the detail screen.
     */
    private String code = "";
    private String codeType = "1";
    private JSONObject picContent;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The next page to request. It starts at 1, advances only after a successful response, and
     * goes back to 1 on refresh.
     */
    private int page = 1;
    /**
     * Taken from the last response's "totalPage" (0 if absent). Load-more fires a request only
     * while page <= totalPages, so with totalPage 3 it stops once page reaches 4.
     */
    private int totalPages;
    /**
     * Each request captures this value when it is sent, and its callbacks return early if the
     * value has since changed. This keeps replies sent before a refresh from touching the list
     * after it is reset.
     */
    private int requestGeneration;
    private LoadMoreRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private PhotoGridAdapter photoAdapter;
    /**
     * The adapter holds this same list. Responses append to it in place, refresh clears it, and
     * opening a photo serialises it.
     */
    private List<JSONObject> nearbyShareImgs = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_all_photos;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isSupportLoadingView() {
        return true;
    }

    @Override
    protected void initView() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                code = bundle.getString("code");
                codeType = bundle.getString("codeType");
            }

            swipeRefresh = findViewById(R.id.swipe_container);
            setupRefresh();

            setTitle("shareImg_title_photo");

            recyclerView = findViewById(R.id.rv_img);
            gridLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(this));

            photoAdapter = new PhotoGridAdapter(R.layout.item_grid_image, nearbyShareImgs);
            photoAdapter.setOnItemClickListener(itemClickListener);
            recyclerView.setAdapter(photoAdapter);
            recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    LogUtils.e("AllPhotosActivity", "------>onLoadMore");
                    // Before the first response, totalPages is 0, so 1 <= 0 fails and load-more
                    // stays idle.
                    if (page <= totalPages) {
                        loadPhotos();
                    }
                }
            });

            loadPhotos();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRefresh() {
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The generation changes first so that in-flight replies are ignored. Then the
                // list and paging are reset, and page 1 is requested.
                requestGeneration++;
                if(nearbyShareImgs != null) {
                    nearbyShareImgs.clear();
                    photoAdapter.notifyDataSetChanged();
                }
                page = 1;
                totalPages = 0;
                loadPhotos();
            }
        });
    }

    private void loadPhotos() {
        // The spinner is shown for load-more too. Any callback that is still current turns it off.
        swipeRefresh.setRefreshing(true);
        final int generation = requestGeneration;

        LogUtils.e("AllPhotosActivity", "------->加载第 " + page + "页");
        RequestParams params = new RequestParams(ApiUrls.PHOTO_LIST);
        params.putParam("code", code);
        params.putParam("page", page + "");
        params.putParam("codeType", codeType);
        HttpClient.post(params, new HttpCallback<String>(this, false) {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (generation != requestGeneration) {
                    return;
                }
                swipeRefresh.setRefreshing(false);
                // The full-screen error shows only when the first page fails; later failures just
                // stop the spinner and keep the list visible.
                if (page == 1) {
                    recyclerView.setVisibility(View.GONE);
                    mLoadMaster.showError();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (generation != requestGeneration) {
                    return;
                }
                try {
                    mLoadMaster.showContent();
                    swipeRefresh.setRefreshing(false);

                    JSONObject jsonObj = new JSONObject(result);
                    //以下是返回的json字段
                    JSONArray jsonArray = jsonObj.has("listImg") ? jsonObj.getJSONArray("listImg") : null;
                    picContent = jsonObj.has("list") ? jsonObj.getJSONObject("list") : null;
                    // Missing fields fall back to null or 0. A missing "listImg" adds nothing, and
                    // a missing "totalPage" stops further load-more.
                    totalPages = jsonObj.has("totalPage") ? jsonObj.getInt("totalPage") : 0;

                    //以下是对json进行解析操作
                    if (jsonArray != null) {
                        LogUtils.e("AllPhotosActivity", "------>listImg = " + jsonArray.length());
                        if (jsonArray.length() != 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jo = (JSONObject) jsonArray.get(j);
                                if (jo != null) {
                                    nearbyShareImgs.add(jo);
                                }
                            }
                        }
                    }

                    LogUtils.e("AllPhotosActivity", "------>totalPage = " + totalPages);

                    //判断是否显示空页面
                    if (nearbyShareImgs.size() == 0 && page == 1) {
                        recyclerView.setVisibility(View.GONE);
                        mLoadMaster.showEmpty();
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        mLoadMaster.showContent();
                    }
                    photoAdapter.notifyDataSetChanged();
                    // Because page advances only after parsing succeeds, a parse failure means the
                    // next load-more or retry asks for the same page again.
                    page++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            openPhotoDetail(position);
        }
    };

    private void openPhotoDetail(int position) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("position", "" + position);
            // List.toString wraps each JSONObject's JSON text in brackets, so the detail screen
            // gets the whole list as one JSON-array string.
            bundle.putString("nearbyShareImg", nearbyShareImgs.toString());
            bundle.putString("picContent", picContent.toString());
            bundle.putString("codeType", codeType);
            ActivityNavigator.startActivity(this, PhotoDetailActivity.class, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PhotoGridAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

        public PhotoGridAdapter(int layoutResId, List<JSONObject> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {
            ImageView imageView = helper.getView(R.id.imageView);
            String imgUrl = item.optString("thumb");
            // Thumbnails starting with "http" are loaded as URLs. Anything else is treated as a
            // local file path and turned into a file URI.
            Uri uri = imgUrl.startsWith("http") ? Uri.parse(imgUrl) : Uri.fromFile(new File(imgUrl));
            GlideUtils.loadImage(mContext, uri.toString(), imageView, R.drawable.default_lounge);
        }
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // page is not advanced on error, so this requests the same page that failed.
        mLoadMaster.showContent();
        loadPhotos();
    }
}
