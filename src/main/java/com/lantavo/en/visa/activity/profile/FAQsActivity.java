/*
 * Shows a list of FAQ entries fetched from the server, plus a button that opens the feedback form.
 * initView sets up the list and a blank footer, then loadQuestions posts the request. On success
 * the response JSON goes to showQuestions. On error a local question.json in the app's files
 * directory is parsed instead. showQuestions rebuilds the shared questions list from the "list"
 * array and attaches a new SimpleAdapter whose binder renders each answer as HTML.
 */
package com.lantavo.en.visa.activity.profile;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.utils.StorageUtils;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.DensityUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 常见问题
 **/
public class FAQsActivity extends BaseActivity {

    private ListView questionListView;
    /**
     * Holds one map per FAQ with the keys id, title and context. The adapter built in
     * showQuestions reads this same instance.
     */
    private ArrayList<HashMap<String, String>> questions;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_question;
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
        setTitle("v3_userCenter_Faqs");
        questionListView = (ListView) findViewById(R.id.lv_question);
        findViewById(R.id.btn_question).setOnClickListener(this);
        questions = new ArrayList<HashMap<String, String>>();

        // 列表底部增加70dp高的空白Footer
        LinearLayout layout = new LinearLayout(this);
        // The footer is an empty LinearLayout given AbsListView.LayoutParams, the parameter type
        // list rows use. Its height of 70dp becomes pixels through dp2px; for example, 70 dp is
        // 210 px on a density-3 screen.
        ListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(this, 70.0F));
        layout.setLayoutParams(params);
        // The footer is added before showQuestions sets any adapter, which older platform versions
        // require for addFooterView.
        questionListView.addFooterView(layout);

        loadQuestions();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.btn_question) {
            openAddQuestion();
        }
    }

    /**
     * 打开提交意见反馈页
     */
    private void openAddQuestion() {
        ActivityNavigator.start(this, FAQsAddActivity.class);
    }

    private void loadQuestions() {
        // mLoadMaster is available because isSupportLoadingView returns true. Both callbacks below
        // hide it again.
        mLoadMaster.showLoading();

        RequestParams params = new RequestParams(ApiUrls.URL_FAQ_LIST);
        HttpClient.post(params, new HttpCallback<String>(this, false) {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                try {
                    mLoadMaster.hideLoading();
                    // Fallback source when the request fails. Only JSONException is caught, so
                    // unparsable file content is logged and the list stays as it was.
                    String fileName = getFilesDir().getPath() + "/question.json";
                    String content = StorageUtils.getString(fileName);
                    showQuestions(new JSONObject(content));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String result) {
                // Hidden before parsing so the indicator goes away even when the response is not
                // valid JSON.
                mLoadMaster.hideLoading();
                try {
                    showQuestions(new JSONObject(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showQuestions(JSONObject entity) {
        try {
            // Cleared first so a second call replaces the entries instead of appending duplicates.
            questions.clear();
            // getJSONArray throws JSONException when "list" is missing or is not an array. The
            // catch below then ends the method without creating a new adapter.
            JSONArray dataArray = entity.getJSONArray("list");
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dateObject = dataArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // getString throws on any missing field. That stops the loop, and the entries
                    // added so far stay in questions with no new adapter set.
                    map.put("id", dateObject.getString("id"));
                    map.put("title", dateObject.getString("title"));
                    map.put("context", dateObject.getString("context"));
                    questions.add(map);
                }

                // The from and to arrays are matched by position: "title" fills tv_title and
                // "context" fills tv_content.
                SimpleAdapter adapter = new SimpleAdapter(this, questions, R.layout.item_question,
                        new String[]{"title", "context"},
                        new int[]{R.id.tv_title, R.id.tv_content});
                questionListView.setAdapter(adapter);

                // The binder is set right after setAdapter and before the list lays out its rows,
                // so every row goes through it.
                adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        int id = view.getId();
                        if (id == R.id.tv_content) {
                            TextView tv = (TextView) view;
                            tv.setText(Html.fromHtml(data.toString()));
                            // Returning true marks tv_content as handled, so the HTML rendering is
                            // kept. Returning false leaves tv_title to SimpleAdapter's default
                            // plain-text binding.
                            return true;
                        }
                        return false;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
