/*
 * Shows a lounge's amenities as a vertical list under a localized header. initView reads the first
 * string of the "data" string-list extra and splits it into entries. It keeps only entries
 * containing "http" and turns each into a text-and-picture map in facilities. The adapter binds
 * each map to a name text and a Glide-loaded image. onCreate hands off to
 * LoungeFacilityAopHook.traceOnCreate, while onCreate$___twin___ holds the superclass creation
 * call.
 */
package com.lantavo.en.visa.activity.lounge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 贵宾厅设施
 */
public class LoungeFacilityActivity extends BaseActivity {

    /**
     * In this class, super.onCreate is called only here; the overriding onCreate below delegates
     * to the hook instead of calling super itself.
     */
    final void onCreate$___twin___(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_facility;
    }
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Pushes the view with id btn_back below the status bar so it is not drawn under it. Dark
        // status-bar text is then requested before init() applies the settings.
        immersionBar.titleBarMarginTop(R.id.btn_back);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    private RecyclerView recyclerView;
    private FacilityAdapter facilityAdapter;

    /**
     * Filled in initView and passed to the adapter as its data. It starts empty, so if parsing
     * throws, only the entries added before the failure are shown under the header.
     */
    private List<HashMap<String,String>> facilities = new ArrayList<>();
    @Override
    protected void initView() {

        try {
            // Only the first element of the list is read. A missing extra, an empty list, or a
            // null or empty first string leaves facilities empty.
            ArrayList<String>list=getIntent().getStringArrayListExtra("data");
            if(list!=null && list.size()!=0){
                String fa=list.get(0);
                if(!(fa==null || fa.length()==0)){
                    // entries are separated by "||", each entry is "text#_#picUrl"
                    String[]allF=fa.split("\\|\\|");
                    for(int i=0;i<allF.length;i++){
                        // Entries without "http" are dropped. For an entry "A#_#httpB", the split
                        // yields text "A" and pic "httpB".
                        if(allF[i].contains("http")){
                            String[]f=allF[i].split("#_#");
                            HashMap<String,String> hashMap=new HashMap<>();
                            hashMap.put("text",f[0]);
                            // An entry that contains "http" but no "#_#" splits into one part, so
                            // f[1] throws. The catch below then ends parsing and keeps the earlier
                            // entries.
                            hashMap.put("pic",f[1]);
                            facilities.add(hashMap);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置Hearder
        View header = getLayoutInflater().inflate(R.layout.view_facility_header, null);
        MyTextView header_title=header.findViewById(R.id.txt_facility_header);
        // The header title comes from the localized string key ServiteItemList_Amenities, not from
        // the intent data.
        header_title.setText(LanguageUtils.getString("ServiteItemList_Amenities"));
        // 设置Item
        recyclerView = findViewById(R.id.rv_Facility);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        facilityAdapter = new FacilityAdapter(R.layout.item_facility, facilities );
        // The header is added as an adapter header view, so it scrolls with the rows but is not an
        // element of facilities.
        facilityAdapter.addHeaderView(header);
        recyclerView.setAdapter( facilityAdapter);
    }


    //*********************************** ItemAdapter **********************************

    private class FacilityAdapter extends BaseQuickAdapter<HashMap<String,String> , BaseViewHolder> {

        public FacilityAdapter(int layout_id, List<HashMap<String,String>> data) {
            super(layout_id, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, HashMap<String,String> data) {
            // A missing key yields null from data.get. Any exception while binding is caught per
            // row, so one bad entry does not abort binding of the others.
            try {
                baseViewHolder.setText(R.id.txt_name, data.get("text"));
                ImageView imageview =(ImageView)baseViewHolder.getView(R.id.img_facility);
                // The activity itself is passed to GlideUtils as the context for the image load.
                GlideUtils.loadImage(LoungeFacilityActivity.this, data.get("pic"),imageview);
            }catch (Exception e){e.printStackTrace();}
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole creation is handed to the hook along with the saved state; nothing else runs
        // in this override.
        LoungeFacilityAopHook.traceOnCreate(this,savedInstanceState);
    }
}
