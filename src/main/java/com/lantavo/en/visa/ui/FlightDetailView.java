/*
 * Displays one flight as two selectable halves, departure and arrival, each with a title, time,
 * date, airport and an optional weather text and icon. bind fills each half that receives non-null
 * data and hides a half's weather row when its weather text is empty; otherwise it loads the icon
 * through Glide. Once an OnItemClickListener is set, tapping a half highlights it through
 * updateSelection, notifies the listener and records the choice in selectedDepart, which starts as
 * true. resetSelection brings back the departure highlight when arrival was chosen.
 */
package com.lantavo.en.visa.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyTextView;

public class FlightDetailView extends LinearLayout implements View.OnClickListener {

    /**
     * Assigned only after initView returns. initView uses its parameter instead, while
     * updateSelection and bind read this field.
     */
    private Context context;
    private MyTextView flightNoView;
    private RelativeLayout departLayout;
    private RelativeLayout arriveLayout;

    private MyTextView departTitle;
    private MyTextView departTime;
    private MyTextView departDate;
    private MyTextView departAirport;
    private MyTextView departWeather;

    private MyTextView arriveTitle;
    private MyTextView arriveTime;
    private MyTextView arriveDate;
    private MyTextView arriveAirport;
    private MyTextView arriveWeather;

    private ImageView departWeatherIcon;
    private ImageView arriveWeatherIcon;
    private ImageView departIcon;
    private ImageView arriveIcon;

    private LinearLayout departWeatherLayout;
    private LinearLayout arriveWeatherLayout;

    private OnItemClickListener itemClickListener;

    /**
     * True means the departure half is the chosen one.
     */
    private boolean selectedDepart = true;

    public FlightDetailView(Context context) {
        super(context);
        initView(context);
        this.context = context;
    }

    public FlightDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        this.context = context;
    }

    public FlightDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        this.context = context;
    }

    private void initView(Context context) {
        // Inflated with no parent and added at the end with default LinearLayout params, so the
        // XML root's own size attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.view_flight_detail, null);
        flightNoView = view.findViewById(R.id.tv_flight_no);
        departLayout = view.findViewById(R.id.rl_depart);
        arriveLayout = view.findViewById(R.id.rl_arrive);
        departTitle = view.findViewById(R.id.tv_depart_title);
        departTime = view.findViewById(R.id.tv_depart_time);
        departDate = view.findViewById(R.id.tv_depart_date);
        departAirport = view.findViewById(R.id.tv_depart_airport);
        departWeather = view.findViewById(R.id.tv_depart_weather);
        arriveTitle = view.findViewById(R.id.tv_arrive_title);
        arriveTime = view.findViewById(R.id.tv_arrive_time);
        arriveDate = view.findViewById(R.id.tv_arrive_date);
        arriveAirport = view.findViewById(R.id.tv_arrive_airport);
        arriveWeather = view.findViewById(R.id.tv_arrive_weather);
        departWeatherIcon = view.findViewById(R.id.img_depart_weather);
        arriveWeatherIcon = view.findViewById(R.id.img_arrive_weather);
        departIcon = view.findViewById(R.id.img_depart);
        arriveIcon = view.findViewById(R.id.img_arrive);
        departWeatherLayout = view.findViewById(R.id.ll_depart_weather);
        arriveWeatherLayout = view.findViewById(R.id.ll_arrive_weather);
        departLayout.setOnClickListener(this);
        arriveLayout.setOnClickListener(this);
        addView(view);
    }

    private void setImageHeight(ImageView iv, int height) {
        // The cast expects the icon to sit directly in a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        layoutParams.height = height;
        iv.setLayoutParams(layoutParams);
    }

    /**
     * The chosen side gets color_F3B328 text, the active drawable and an icon height of 195dp. The
     * other side gets white text, the default drawable and 185dp, so the chosen icon stands 10dp
     * taller.
     */
    private void updateSelection(boolean departSelected) {
        int adjustedHeight;
        if (departSelected) {
            departTitle.setTextColor(context.getResources().getColor(R.color.color_F3B328));
            departTime.setTextColor(context.getResources().getColor(R.color.color_F3B328));
            departDate.setTextColor(context.getResources().getColor(R.color.color_F3B328));
            arriveTitle.setTextColor(context.getResources().getColor(R.color.white));
            arriveTime.setTextColor(context.getResources().getColor(R.color.white));
            arriveDate.setTextColor(context.getResources().getColor(R.color.white));
            departIcon.setImageResource(R.drawable.bg_flight_active);
            arriveIcon.setImageResource(R.drawable.bg_flight_default);
            adjustedHeight = ViewUtils.dipToPx(context, 195f);
            setImageHeight(departIcon, adjustedHeight);
            adjustedHeight = ViewUtils.dipToPx(context, 185f);
            setImageHeight(arriveIcon, adjustedHeight);

        } else {
            arriveTitle.setTextColor(context.getResources().getColor(R.color.color_F3B328));
            arriveTime.setTextColor(context.getResources().getColor(R.color.color_F3B328));
            arriveDate.setTextColor(context.getResources().getColor(R.color.color_F3B328));
            departTitle.setTextColor(context.getResources().getColor(R.color.white));
            departTime.setTextColor(context.getResources().getColor(R.color.white));
            departDate.setTextColor(context.getResources().getColor(R.color.white));
            arriveIcon.setImageResource(R.drawable.bg_flight_active);
            departIcon.setImageResource(R.drawable.bg_flight_default);
            adjustedHeight = ViewUtils.dipToPx(context, 195f);
            setImageHeight(arriveIcon, adjustedHeight);
            adjustedHeight = ViewUtils.dipToPx(context, 185f);
            setImageHeight(departIcon, adjustedHeight);
        }
    }

    /**
     * A null info leaves that half's earlier content untouched, but flightNo is written on every
     * call.
     */
    public void bind(String flightNo, FlightInfo departInfo, FlightInfo arriveInfo) {
        flightNoView.setText(flightNo);

        //departInfo
        if (departInfo != null) {
            departTitle.setText(departInfo.getTitle());
            departTime.setText(departInfo.getTime());
            departDate.setText(departInfo.getDate());
            departAirport.setText(departInfo.getAirport());
            String weatherTitle = departInfo.getWeather();
            // Null or empty weather hides the whole weather row, and no image load starts.
            if (TextUtils.isEmpty(weatherTitle)) {
                departWeatherLayout.setVisibility(GONE);
            } else {
                departWeatherLayout.setVisibility(VISIBLE);
                departWeather.setText(weatherTitle);
                String imageUrl = departInfo.getImageUrl();
                // Glide shows empty_img if the load fails, and dontAnimate makes the image appear
                // with no transition.
                com.bumptech.glide.Glide.with(context)
                        .load(imageUrl)
                        .error(R.drawable.empty_img)
                        .dontAnimate()
                        .into(departWeatherIcon);
            }
        }

        //arriveInfo
        if (arriveInfo != null) {
            arriveTitle.setText(arriveInfo.getTitle());
            arriveTime.setText(arriveInfo.getTime());
            arriveDate.setText(arriveInfo.getDate());
            arriveAirport.setText(arriveInfo.getAirport());
            String weatherTitle = arriveInfo.getWeather();
            if (TextUtils.isEmpty(weatherTitle)) {
                arriveWeatherLayout.setVisibility(GONE);
            } else {
                arriveWeatherLayout.setVisibility(VISIBLE);
                arriveWeather.setText(weatherTitle);
                String imageUrl = arriveInfo.getImageUrl();
                com.bumptech.glide.Glide.with(context)
                        .load(imageUrl)
                        .error(R.drawable.empty_img)
                        .dontAnimate()
                        .into(arriveWeatherIcon);
            }
        }
    }

    /**
     * Returns the same flag as getSelectedDepart.
     */
    public boolean isDepartSelected() {
        return selectedDepart;
    }

    public boolean getSelectedDepart() {
        return selectedDepart;
    }

    /**
     * Acts only when arrival is chosen, and it does not notify the listener.
     */
    public void resetSelection() {
        if (!selectedDepart) {
            updateSelection(true);
            selectedDepart = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_depart:
                // Without a listener, a tap changes neither the highlight nor the flag.
                if (itemClickListener == null) {
                    return;
                }
                // The highlight changes before the listener runs but the flag changes after it, so
                // inside onDepartClick isDepartSelected still reports the previous choice.
                updateSelection(true);
                itemClickListener.onDepartClick();
                selectedDepart = true;
                break;

            case R.id.rl_arrive:
                if (itemClickListener == null) {
                    return;
                }
                // Same order as the departure case: the highlight first, then the listener, then
                // the flag.
                updateSelection(false);
                itemClickListener.onArriveClick();
                selectedDepart = false;
                break;
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Sets only the flag; colors and icons stay as they are until updateSelection runs again.
     */
    public void setSelectedDepart(boolean selectedDepart) {
        this.selectedDepart = selectedDepart;
    }

    /**
     * Plain value holder passed to bind. Any field may be null, and bind treats null or empty
     * weather as no weather.
     */
    public static class FlightInfo {
        String title;
        String time;
        String date;
        String airport;
        String weather;
        String imageUrl;

        public FlightInfo(String title, String time, String date, String airport, String weather, String imageUrl) {
            this.title = title;
            this.time = time;
            this.date = date;
            this.airport = airport;
            this.weather = weather;
            this.imageUrl = imageUrl;
        }

        public String getAirport() {
            return airport;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getWeather() {
            return weather;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public interface OnItemClickListener {

        void onArriveClick();

        void onDepartClick();
    }
}
