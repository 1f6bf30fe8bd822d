/*
 * Renders a feed of shared posts, each one a JSONObject. Each row shows the avatar, name, content,
 * time, like and reply counts, like state, a picture grid and a location name. Every field is read
 * only when has() finds it, and otherwise falls back to empty text, 0 or false. Tapping the like
 * area while logged in posts the post id to SHARING_LIKE. On success the returned count and state
 * are written back into the same JSONObject and the list redraws, so the row shows the new values.
 * Tapping a picture opens BigImageDialog at that picture.
 */
package com.lantavo.en.visa.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.dialog.BigImageDialog;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyGridView;
import com.lantavo.intlapp.utils.GlideUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微圈子列表适配器
 */
public class SharingAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list whose entries getView casts to JSONObject.
     */
    private List items = new ArrayList();

    /**
     * The Activity cast inside means the context passed in has to be an Activity.
     */
    public SharingAdapter(Context context) {
        this.context = context;
        ((Activity) context).getLayoutInflater();
    }

    public void setItems(List items) {
        this.items = items;
    }

    public int getCount() {
        if (items == null)
            return 0;
        else
            return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final SharingViewHolder holder;
        // A recycled view carries the holder set in its tag below. Every field is rebound on each
        // call, so nothing from the previous post remains unless binding aborts.
        if (convertView != null) {
            holder = (SharingViewHolder) convertView.getTag();
        } else {
            convertView = LinearLayout.inflate(context, R.layout.item_sharing, null);
            holder = new SharingViewHolder();
            holder.headerImage = convertView.findViewById(R.id.imgHeader);
            holder.userName = convertView.findViewById(R.id.txtUserName);
            holder.date = convertView.findViewById(R.id.txtDate);
            holder.content = convertView.findViewById(R.id.txtContent);
            holder.location = convertView.findViewById(R.id.txtLoc);
            holder.likeCount = convertView.findViewById(R.id.txtLikeCount);
            holder.commentCount = convertView.findViewById(R.id.txtCommentCount);
            holder.imagesLayout = convertView.findViewById(R.id.linearImgs);
            holder.likeIcon = convertView.findViewById(R.id.imgLike);
            holder.gridView = convertView.findViewById(R.id.gridView);

            LinearLayout commentLayout = convertView.findViewById(R.id.linearComment);
            holder.likeLayout = convertView.findViewById(R.id.linearLike);
            convertView.setTag(holder);
        }

        try {
            final JSONObject jsonObj = (JSONObject) items.get(position);
            String headImg = "";
            if (jsonObj.has("head"))
                headImg = jsonObj.getString("head");
            String userName = "";
            if (jsonObj.has("username"))
                userName = jsonObj.getString("username");
            String content = "";
            if (jsonObj.has("content"))
                content = jsonObj.getString("content");
            String date = "";
            if (jsonObj.has("time"))
                date = jsonObj.getString("time");
            // favour is final, and liked below is a final copy of isLiked, so the like callback
            // can capture them as fallbacks when the server response lacks a field.
            final int favour;
            if (jsonObj.has("favour"))
                favour = jsonObj.getInt("favour");
            else
                favour = 0;
            int replys = 0;
            if (jsonObj.has("reply"))
                replys = jsonObj.getInt("reply");
            // A post with no id sends a single space as the id parameter.
            final String idText;
            if (jsonObj.has("id")) {
                idText = "" + jsonObj.getInt("id");
            } else {
                idText = " ";
            }
            boolean isLiked = false;
            if (jsonObj.has("isLike")) {
                isLiked = jsonObj.getBoolean("isLike");
            }
            final boolean liked = isLiked;

            GlideUtils.loadImageWithDefault(context, headImg, holder.headerImage, R.drawable.icon_default_profile);
            holder.userName.setText(userName);
            holder.content.setText(content);
            holder.date.setText(date);
            holder.likeCount.setText("" + favour);
            holder.commentCount.setText("" + replys);
            if (isLiked) {
                holder.likeIcon.setImageResource(R.drawable.icon_like_red_checked);
            } else {
                holder.likeIcon.setImageResource(R.drawable.icon_like_unchecked);
            }
            JSONArray picList = null;
            if (jsonObj.has("picList"))
                picList = jsonObj.getJSONArray("picList");
            // The picture grid is rebuilt on every bind. Each entry's "pic" and "bigPic" go into
            // one map, and the list of maps feeds a new PicListAdapter. getString throws when
            // either key is missing, which ends the row's binding in the outer catch.
            if (picList != null && picList.length() != 0) {
                holder.imagesLayout.setVisibility(View.VISIBLE);
                final ArrayList pics = new ArrayList();
                for (int i = 0; i < picList.length(); i++) {
                    JSONObject jsonObject = picList.getJSONObject(i);
                    if (jsonObject != null) {
                        HashMap map = new HashMap();
                        map.put("pic", jsonObject.getString("pic"));
                        map.put("bigPic", jsonObject.getString("bigPic"));
                        pics.add(map);
                    }
                }
                PicListAdapter adapter = new PicListAdapter(context);
                adapter.setItems(pics);
                holder.gridView.setAdapter(adapter);
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Here position is the tapped picture's index within pics, not the row's
                        // position, so the dialog opens on that picture of the full list.
                        new BigImageDialog(context, pics, position).show();
                    }
                });
            } else {
                holder.imagesLayout.setVisibility(View.GONE);
            }
            JSONObject shareProduct = null;
            if (jsonObj.has("shareProduct"))
                shareProduct = jsonObj.getJSONObject("shareProduct");
            // With no shareProduct the location is set to empty text, so a recycled row does not
            // keep the previous post's name.
            if (shareProduct != null) {
                String centerName = "";
                if (shareProduct.has("name"))
                    centerName = shareProduct.getString("name");
                holder.location.setText(centerName);
            } else {
                holder.location.setText("");
            }
            // The listener is replaced on every bind, so it always captures this row's jsonObj,
            // idText and fallback values.
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // When the user is not logged in, no request is sent and LoginUtils.logout is
                    // called with the context instead.
                    if (LoginUtils.isLoggedIn()) {
                        RequestParams params = new RequestParams(ApiUrls.SHARING_LIKE);
                        params.putParam("id", idText);
                        HttpClient.post(params, new LoadingCallback<String>(context, false) {

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Response fields override the captured fallbacks. For
                                    // example, a row with favour 5 and liked false that receives
                                    // {"number":6,"isLike":true} stores 6 and true, and the redraw
                                    // shows 6 with the red icon. A response without "number" keeps
                                    // 5.
                                    int favourCount = favour;
                                    boolean isLiked = liked;
                                    if (jsonObject.has("number"))
                                        favourCount = jsonObject.getInt("number");
                                    if (jsonObject.has("isLike"))
                                        isLiked = jsonObject.getBoolean("isLike");
                                    jsonObj.put("favour", favourCount);
                                    jsonObj.put("isLike", isLiked);
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                    } else {
                        LoginUtils.logout(context);
                    }
                }
            });
        } catch (Exception e) {
            // A failure anywhere above leaves the row only partly rebound and still returns the
            // view.
            e.printStackTrace();
        }

        return convertView;
    }

    static class SharingViewHolder {
        ImageView headerImage;
        TextView userName;
        TextView date;
        TextView content;
        TextView location;
        TextView likeCount;
        TextView commentCount;
        MyGridView gridView;
        LinearLayout imagesLayout;
        LinearLayout likeLayout;
        ImageView likeIcon;
    }
}
