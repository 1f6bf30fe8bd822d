/*
 * Lists the reviews of one place, posting code and codeType from the starting intent to
 * NEARBY_SHARE. The reviews list is shared by the adapter and the item click handler, so each load
 * refills it in place and then calls notifyDataSetChanged. The parsed result decides the view:
 * empty when no review objects come back, content otherwise, and error when parsing throws or the
 * request fails. A tapped review is handed to ReviewDetailActivity together with resName and
 * codeType.
 */
package com.lantavo.en.visa.activity.review;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.adapter.SharingAdapter;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reviews of one lounge or restaurant (extras code, codeType "1" lounge or "2" dining, resName),
 * from NEARBY_SHARE's nearbyShare list. Tapping a review opens its thread in ReviewDetailActivity.
 */
public class ReviewListActivity extends BaseActivity {

    /**
     * These defaults stand when the intent has no extras or lacks a key. Bundle.getString with a
     * default also returns the default for a key mapped to null.
     */
    private String code = "";
    private String codeType = "1";
    private String resName = "";
    /**
     * Final because the adapter is given this object and the click handler indexes into it, so a
     * load clears and refills it and never replaces it.
     */
    private final List<JSONObject> reviews = new ArrayList<>();
    private SharingAdapter adapter;

    /**
     * The overriding onCreate does not call super, so this method is the only path to
     * BaseActivity.onCreate.
     */
    final void onCreate$___twin___(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the wrapper calls onCreate$___twin___
        ReviewListActivityAspect.traceOnCreate(this, savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_review_list;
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
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Example: an intent carrying only code keeps codeType "1" and resName "", so the
            // request goes out as a lounge query and the title stays the localized one.
            code = bundle.getString("code", code);
            codeType = bundle.getString("codeType", codeType);
            resName = bundle.getString("resName", resName);
        }
        setTitle("ResDetail_ViewReview_Title");
        // With an empty name, the localized title set on the line above is left in place.
        if (!TextUtils.isEmpty(resName)) {
            mTvTitle.setText(resName);
        }

        ListView listView = findViewById(R.id.lv_reviews);
        adapter = new SharingAdapter(this);
        adapter.setItems(reviews);
        listView.setAdapter(adapter);
        // The position maps straight into reviews because no header views are added, so the list
        // must always match what the adapter was last told about.
        listView.setOnItemClickListener((parent, view, position, id) -> openReview(reviews.get(position)));
    }

    @Override
    protected void initData() {
        loadReviews();
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        loadReviews();
    }

    private void loadReviews() {
        mLoadMaster.showLoading();
        RequestParams params = new RequestParams(ApiUrls.NEARBY_SHARE);
        params.putParam("code", code);
        params.putParam("codeType", codeType);
        HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onSuccess(String result) {
                // Cleared first so that a reload or a retry never appends to the previous results.
                reviews.clear();
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // optJSONArray gives null for a missing key or for a non-array value, which
                    // leaves the list empty and leads to showEmpty. optJSONObject skips non-object
                    // entries, so an array holding an object, a number and another object yields 2
                    // reviews.
                    JSONArray shares = resultObject.optJSONArray("nearbyShare");
                    if (shares != null) {
                        for (int i = 0; i < shares.length(); i++) {
                            JSONObject share = shares.optJSONObject(i);
                            if (share != null) {
                                reviews.add(share);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The constructor above throws on a body that is not a JSON object; clearing
                    // again keeps the adapter and the click handler agreeing on an empty list.
                    reviews.clear();
                    adapter.notifyDataSetChanged();
                    mLoadMaster.showError();
                    return;
                }
                adapter.notifyDataSetChanged();
                if (reviews.isEmpty()) {
                    mLoadMaster.showEmpty();
                } else {
                    mLoadMaster.showContent();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mLoadMaster.showError();
            }
        });
    }

    /**
     * ReviewDetailActivity reads the review id as the string extra shareId.
     */
    private void openReview(JSONObject review) {
        Bundle bundle = new Bundle();
        // optString gives an empty string when the review has no id, so the detail screen still
        // receives a shareId extra.
        bundle.putString("shareId", review.optString("id"));
        bundle.putString("resName", resName);
        bundle.putString("codeType", codeType);
        ActivityNavigator.start(this, ReviewDetailActivity.class, bundle);
    }
}
