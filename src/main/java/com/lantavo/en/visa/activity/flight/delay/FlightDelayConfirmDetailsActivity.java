/*
 * Shows the chosen flight and the contact details gathered on the previous screen as read-only
 * text, then registers the flight delay with the server. initView copies the incoming extras into
 * fields, fills the labels and binds the flight card. The next button leads to submitRegister,
 * which checks those fields and connectivity before registerDelay posts the flight and contact
 * data. On success it broadcasts "flight_delay_register_success" so the earlier screens of the
 * flow close, opens the success screen with the parsed server result, and finishes itself.
 */
package com.lantavo.en.visa.activity.flight.delay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.FlightAddEntity;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.en.visa.ui.FlightCardView;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.eventbus.EventBusHelper;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FlightDelayConfirmDetailsActivity extends BaseActivity {

    private static final String TAG = FlightDelayConfirmDetailsActivity.class.getSimpleName();
    /**
     * Set only in initView from the intent extras. With no extras they stay null, and
     * isParamsValid then blocks submission.
     */
    private FlightInfoEntity.FlightResultBean.FlightInfo flightInfo;
    private String firstName;
    private String lastName;
    private String email;
    private String countryCode;
    private String mobile;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_flight_delay_confirm_details;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        TextView flightNumberTitle = (MyTextView) findViewById(R.id.tv_flight_number_title);
        FlightCardView cardView = findViewById(R.id.card_view_flight);
        TextView fullNameTitle = (MyTextView) findViewById(R.id.tv_full_name_title);
        TextView emailTitle = (MyTextView) findViewById(R.id.tv_email_title);
        TextView countryCodeTitle = (MyTextView) findViewById(R.id.tv_country_code_title);
        TextView mobileNumberTitle = (MyTextView) findViewById(R.id.tv_mobile_number_title);
        Button nextButton = (MyButton) findViewById(R.id.btn_next);

        // The activity is the click listener itself; onClick picks the action by view id.
        nextButton.setOnClickListener(this);

        // bind language resources
        setTitle("flight_delay_confirm_details");
        flightNumberTitle.setText(LanguageUtils.getString("flight_delay_confirm_details_flight_number"));
        fullNameTitle.setText(LanguageUtils.getString("flight_delay_confirm_details_full_name"));
        emailTitle.setText(LanguageUtils.getString("flight_delay_confirm_details_email"));
        countryCodeTitle.setText(LanguageUtils.getString("flight_delay_confirm_details_country_code"));
        mobileNumberTitle.setText(LanguageUtils.getString("flight_delay_confirm_details_mobile_number"));
        nextButton.setText(LanguageUtils.getString("flight_delay_confirm_details_submit"));

        Bundle bundle = getIntent().getExtras();
        TextView fullName = (MyTextView) findViewById(R.id.tv_full_name);
        TextView email = (MyTextView) findViewById(R.id.tv_email);
        TextView countryCode = (MyTextView) findViewById(R.id.tv_country_code);
        TextView mobileNumber = (MyTextView) findViewById(R.id.tv_mobile_number);

        if (bundle != null) {
            // The flight comes from the register screen under "delay_flight_info" and passes
            // through the personal details screen unchanged, because that screen forwards its own
            // extras.
            flightInfo = (FlightInfoEntity.FlightResultBean.FlightInfo) bundle.getSerializable("delay_flight_info");
            bindFlightCard(cardView);

            firstName = bundle.getString("flight_delay_first_name");
            lastName = bundle.getString("flight_delay_last_name");
            // Joined with a single space, so "Ann" and "Lee" show as "Ann Lee".
            fullName.setText(firstName + " " + lastName);

            this.email = bundle.getString("flight_delay_email");
            email.setText(this.email);

            this.countryCode = bundle.getString("flight_delay_country_code");
            countryCode.setText(this.countryCode);

            mobile = bundle.getString("flight_delay_mobile_number");
            mobileNumber.setText(mobile);
        }
    }

    /**
     * All setters share one try block, so an exception such as a flight date that does not match
     * yyyy-MM-dd is only printed, and every setter after it is skipped for this call.
     */
    private void bindFlightCard(FlightCardView cardView) {
        if (flightInfo != null) {
            try {
                cardView.setFlightNo(flightInfo.getFlightNo());

                cardView.getFlightDate().setVisibility(View.VISIBLE);
                // origin date format is yyyy-MM-dd
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(flightInfo.getFlightDate());
                // The parsed Date is re-rendered by ViewUtils.formatDateFull for display; the two
                // boolean flags are passed through as they stand.
                cardView.setFlightDate(ViewUtils.formatDateFull(date, this, false, true));

                cardView.setFlightArrive(LanguageUtils.getString("flight_item_side_Arrive"));
                // Plan times arrive as "yyyy-MM-dd HH:mm:ss" and only hour and minute are shown,
                // so a value ending in "14:35:00" displays as "14:35".
                String date1 = ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", flightInfo.getFlightArrtimePlanDate());
                cardView.setFlightArriveTime(date1);
                cardView.setFlightDepartTime(ViewUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", flightInfo.getFlightDeptimePlanDate()));
                cardView.setFlightDepart(LanguageUtils.getString("flight_item_side_Depart"));


                cardView.setFlightDeparture(flightInfo.getFlightDep());
                cardView.setFlightDestination(flightInfo.getFlightArr());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dereferences flightInfo without a check, so it must run only after isParamsValid has passed,
     * as submitRegister ensures. The timeout is 30 * 1000 ms, which is 30 seconds. "type" is fixed
     * at "1" and "toGate" is always sent empty.
     */
    private void registerDelay() {
        RequestParams requestParams = new RequestParams(ApiUrls.FLIGHT_DELAY_REGISTER);
        requestParams.setConnectTimeout(30 * 1000);
        requestParams.putParam("flightNo", flightInfo.getFlightNo());
        requestParams.putParam("type", "1");
        requestParams.putParam("fromIataCode", flightInfo.getFlightDepcode());
        requestParams.putParam("fromAirportName", flightInfo.getFlightDepAirport());
        requestParams.putParam("fromCityName", flightInfo.getFlightDep());
        requestParams.putParam("toIataCode", flightInfo.getFlightArrcode());
        requestParams.putParam("toAirportName", flightInfo.getFlightArrAirport());
        requestParams.putParam("toCityName", flightInfo.getFlightArr());
        requestParams.putParam("planDepartTimeStr", flightInfo.getFlightDeptimePlanDate());
        requestParams.putParam("planArriveTimeStr", flightInfo.getFlightArrtimePlanDate());
        requestParams.putParam("terminal", flightInfo.getFlightTerminal());
        requestParams.putParam("hTerminal", flightInfo.getFlightHTerminal());
        requestParams.putParam("fromGate", flightInfo.getBoardGate());
        requestParams.putParam("toGate", "");
        requestParams.putParam("flightState", flightInfo.getFlightState());
        requestParams.putParam("flightCompany", flightInfo.getFlightCompany());
        requestParams.putParam("readyDepartTimeStr", flightInfo.getFlightDeptimeReadyDate());
        requestParams.putParam("readyArriveTimeStr", flightInfo.getFlightArrtimeReadyDate());
        requestParams.putParam("departTimeStr", flightInfo.getFlightDeptimeDate());
        requestParams.putParam("arriveTimeStr", flightInfo.getFlightArrtimeDate());
        requestParams.putParam("flightDate", flightInfo.getFlightDate());

        requestParams.putParam("firstName", firstName);
        requestParams.putParam("lastName", lastName);
        requestParams.putParam("email", email);
        requestParams.putParam("countryCode", countryCode);
        requestParams.putParam("mobile", mobile);
        // Only the success path is handled here; LoadingCallback receives this activity.
        HttpClient.post(requestParams, new LoadingCallback<String>(this) {
            @Override
            public void onSuccess(String response) {
                // 发送注册延误成功广播事件
                EventBusHelper.postEvent("flight_delay_register_success");
                // The success screen receives only the parsed server result, not the flight or
                // contact data.
                ActivityNavigator.startActivity(
                        FlightDelayConfirmDetailsActivity.this,
                        FlightDelayRegisterSuccessActivity.class,
                        buildResultBundle(response)
                );
                // Finishing here means Back from the success screen does not return to this
                // confirmation.
                FlightDelayConfirmDetailsActivity.this.finish();
            }
        });
    }

    /**
     * Parses the raw response with fastjson into FlightAddEntity and stores it under
     * "flight_delay_add_result" for the success screen.
     */
    private Bundle buildResultBundle(String response) {
        FlightAddEntity addResult = JSON.parseObject(response, FlightAddEntity.class);
        Bundle resultBundle = new Bundle();
        resultBundle.putSerializable("flight_delay_add_result", addResult);
        return resultBundle;
    }

    /**
     * Requires the flight, first name, email, country code and mobile. The last name is not
     * checked.
     */
    private boolean isParamsValid() {
        return flightInfo != null
                && !TextUtils.isEmpty(firstName)
                && !TextUtils.isEmpty(email)
                && !TextUtils.isEmpty(countryCode)
                && !TextUtils.isEmpty(mobile);
    }

    /**
     * Invalid input is only logged and the user sees nothing. Without a network, the base class
     * error dialog is shown instead of sending.
     */
    private void submitRegister() {
        if (isParamsValid()) {
            if (NetWorkUtils.isNetworkAvailable(this)) {
                registerDelay();
            } else {
                showNetErrorDialog();
            }
        } else {
            LogUtils.log(TAG, "Params is not valid!");
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first; only the next button triggers submission here.
        super.onClick(view);
        if (view.getId() == R.id.btn_next) {
            submitRegister();
        }
    }

}
