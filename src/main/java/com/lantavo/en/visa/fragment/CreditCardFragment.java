/*
 * Builds a card entry form with card number, expiry date and CVV inputs, each with a label, an
 * error line and a container whose background marks an error. initView binds the views, sets
 * localized texts and attaches one HintWatcher per input, which switches label, error line and
 * background as the text empties or fills. Callers show a brand through setBrand, setBrandInfo or
 * setDefaultBrand. submitPayment first runs validateFields to check for empty inputs, then splits
 * the "month/year" text that the date picker writes and hands the card to StripeUtils for checking
 * and token creation. The failures it detects itself go to callback.onError.
 */
package com.lantavo.en.visa.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.net.entity.BrandEntity;
import com.lantavo.en.visa.ui.dialog.CardCvvDialog;
import com.lantavo.en.visa.utils.StripeUtils;
import com.lantavo.en.visa.utils.ViewUtils;
import com.lantavo.intlapp.dpviews.dialogs.date.DatePickerDialog;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.modules.base.fragment.BaseFragment;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.stripe.android.model.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用卡表单视图
 */
public class CreditCardFragment extends BaseFragment {

    private TextView brandText;
    private AppCompatImageView brandImage;
    // 信用卡
    private ConstraintLayout cardNumberLayout;
    private TextView cardNumberErrorView;
    private EditText cardNumberInput;
    // 过期日期
    private ConstraintLayout expiryDateLayout;
    private TextView expiryDateErrorView;
    private EditText expiryDateInput;
    // cvv
    private ConstraintLayout cvvLayout;
    private TextView cvvErrorView;
    private EditText cvvInput;
    /**
     * Set by the host through setBrandClickListener. onClick forwards taps on the brand row to it,
     * so brand switching is left to the host and taps do nothing while it is null.
     */
    private View.OnClickListener brandClickListener;
    /**
     * Built lazily by getBrands and then reused, so later calls return the same list object.
     */
    private ArrayList<BrandEntity.Brand> brandList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_card;
    }

    /**
     * The expiry input and its container both open the date picker, so tapping either one edits
     * the date the same way. The CVV mark opens its dialog through the child fragment manager,
     * which ties the dialog to this fragment's lifecycle.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id){
            case R.id.et_expiry_date: //---过期日期----
            case R.id.cl_expiry_date:
                showExpiryDatePicker();
                break;
            case R.id.view_brand:  //----切换Brand---
                if(getBrandClickListener() != null){
                    getBrandClickListener().onClick(v);
                }
                break;
            case R.id.iv_cvv_mark: //---CVV提示----
                CardCvvDialog.newInstance().show(getChildFragmentManager(),CardCvvDialog.class.getSimpleName());
                break;
        }
    }

    @Override
    protected void initView() {
        // The brand row and the CVV mark route clicks through ViewClickProxyBackup, while the
        // expiry layout and input below register this fragment directly. Both paths end in
        // onClick.
        ViewClickProxyBackup.proxySetOnClickListener(findView(R.id.view_brand),this);
        ViewClickProxyBackup.proxySetOnClickListener(findView(R.id.iv_cvv_mark),this);
        brandText = (TextView) findView(R.id.tv_brand);
        brandImage = (AppCompatImageView) findView(R.id.iv_brand);
        // -------信用卡号-----
        cardNumberLayout = (ConstraintLayout) findView(R.id.cl_card_number);
        TextView cardNumberText = (TextView) findView(R.id.tv_card_number);
        cardNumberErrorView = (TextView) findView(R.id.tv_card_number_error);
        cardNumberInput = (EditText) findView(R.id.et_card_number);
        ViewUtils.addSpaceGrouping(cardNumberInput);
        // The empty-field message must be set before the HintWatcher is built at the end of this
        // block. The watcher captures the error view's current text as the message it restores
        // whenever the input is cleared.
        cardNumberErrorView.setText(LanguageUtils.getString("Add_A_Payment_Methods_Card_Number_error_empty"));
        String cardNumberHint = LanguageUtils.getString("Account_Add_Visits_Payment_Step_Info_Card_Number_Hint_Tips");
        cardNumberText.setText(cardNumberHint);
        // The same localized text serves as the label above the field and as the in-field hint,
        // which is passed with size 14.
        DensityUtils.setHintWithSize(cardNumberInput, cardNumberHint,14);
        cardNumberInput.addTextChangedListener(new HintWatcher(cardNumberLayout,cardNumberText,cardNumberErrorView));

        //---过期日期---
        expiryDateLayout = (ConstraintLayout) findView(R.id.cl_expiry_date);
        expiryDateLayout.setOnClickListener(this);
        TextView expiryDateText = (TextView) findView(R.id.tv_expiry_date);
        expiryDateErrorView = (TextView) findView(R.id.tv_expiry_date_error);
        expiryDateInput = (EditText) findView(R.id.et_expiry_date);
        expiryDateInput.setOnClickListener(this);
        expiryDateErrorView.setText(LanguageUtils.getString("Add_A_Payment_Methods_Expiry_Date_error_empty"));
        String expiryDateHint = LanguageUtils.getString("Account_Add_Visits_Payment_Step_Info_Expiry_Date_Hint_Tips");
        expiryDateText.setText(expiryDateHint);
        DensityUtils.setHintWithSize(expiryDateInput, expiryDateHint,14);
        expiryDateInput.addTextChangedListener(new HintWatcher(expiryDateLayout,expiryDateText,expiryDateErrorView));

        //-----cvv----
        cvvLayout = (ConstraintLayout) findView(R.id.cl_cvv);
        TextView cvvText = (TextView) findView(R.id.tv_cvv);
        cvvErrorView = (TextView) findView(R.id.tv_cvv_error);
        cvvInput = (EditText) findView(R.id.et_cvv);
        cvvErrorView.setText(LanguageUtils.getString("Add_A_Payment_Methods_CVV_error_empty"));
        String cvvHint = LanguageUtils.getString("Account_Add_Visits_Payment_Step_Info_CVV_Hint_Tips");
        cvvText.setText(cvvHint);
        DensityUtils.setHintWithSize(cvvInput, cvvHint,14);
        cvvInput.addTextChangedListener(new HintWatcher(cvvLayout,cvvText,cvvErrorView));
    }

    public View.OnClickListener getBrandClickListener() {
        return brandClickListener;
    }

    /**
     * On the first call this returns a one-entry list holding a Visa brand marked as default;
     * later calls return the cached list. Because the same object is returned each time, any
     * change one caller makes to it is seen by every later caller.
     */
    public ArrayList<BrandEntity.Brand> getBrands() {
        if(brandList == null){
            brandList = new ArrayList<>();
            BrandEntity.Brand brand = new BrandEntity.Brand();
            brand.setCardBrand("Visa");
            brand.setDefaultBrand(true);
            brand.setTitle("Visa");
            brand.setLogo("");
            brandList.add(brand);
        }
        return brandList;
    }

    public void setBrandClickListener(View.OnClickListener brandClickListener) {
        this.brandClickListener = brandClickListener;
    }

    /**
     * Shows the brand's title and logo, passing R.drawable.icon_visa to the image loader along
     * with the logo. resetFields then clears any error marks left over from the previous brand.
     */
    public void setBrand(BrandEntity.Brand brand){
        brandText.setText(brand.getTitle());
        GlideUtils.loadImage(activity,brand.getLogo(),brandImage, R.drawable.icon_visa);
        resetFields();
    }

    //-----------------------------  信用卡  ----------------------------------------------------
    //---------------------信用卡表单提交-----------------
    public void submitPayment(StripeUtils.TokenResultCallback callback){
        // Failure reaches callback.onError in three ways. Empty fields give null here, malformed
        // expiry text gives the parse exception, and a Stripe validation error gives null from
        // inside the callback. Example: "3/2030" splits into month 3 and year 2030, while text
        // without "/" throws on select[1] and is caught below.
        Exception ex = null;
        if(validateFields()){
            try{
                String cardNumber = DensityUtils.getText(cardNumberInput);
                String expiryDate = DensityUtils.getText(expiryDateInput);
                String cardCvv = DensityUtils.getText(cvvInput);

                String[] select = expiryDate.split("/");
                int exMonth = Integer.parseInt(select[0]);
                int exYear = Integer.parseInt(select[1]);

                StripeUtils.validateCard(Card.create(cardNumber,exMonth,exYear,cardCvv), new StripeUtils.CardValidationCallback() {
                    @Override
                    public void onValidationError(int error) {
                        TextView textView ;
                        // Codes 0, 1 and 2 mark the card number, expiry and CVV; any other code
                        // changes no field. The callback then receives onError with null, as for
                        // empty fields.
                        switch (error){
                            case 0: //卡号错误
                                updateFieldState(cardNumberLayout,cardNumberErrorView,false);
                                textView = cardNumberErrorView;
                                textView.setText(LanguageUtils.getString("Add_A_Payment_Methods_CardsDetails_Card_Number_invalid"));
                                break;
                            case 1: //过期日期错误
                                updateFieldState(expiryDateLayout,expiryDateErrorView,false);
                                textView = expiryDateErrorView;
                                textView.setText(LanguageUtils.getString("Add_A_Payment_Methods_CardsDetails_Expiry_Date_incorrect"));
                                break;
                            case 2: //无效cvv
                                updateFieldState(cvvLayout,cvvErrorView,false);
                                textView = cvvErrorView;
                                textView.setText(LanguageUtils.getString("Add_A_Payment_Methods_CVV_error_empty"));
                                break;
                        }
                        callback.onError(null);
                    }

                    @Override
                    public void onValidCard(Card card) {
                        // A card that passes the local checks goes on to token creation with the
                        // same callback, so success and token errors are reported from inside
                        // StripeUtils.
                        StripeUtils.createCardToken2(activity,card,callback);
                    }
                });
                // Returning here stops the final onError from also firing once the card has been
                // handed to Stripe. From then on, results arrive only through the validation
                // callback.
                return;
            }catch(Exception e){
                e.printStackTrace();
                ex = e;
            }
        }
        callback.onError(ex);
    }

    /**
     * A true argument selects the white background and false selects the red-stroke background.
     */
    private static void setFieldBackground(View view,boolean empty){
        view.setBackgroundResource(empty ? R.drawable.corner_bg_white: R.drawable.coner_et_error_red_stroke);
    }

    //返回默认卡品牌的下标，没有则返回0
    public static int findDefaultBrandIndex(List<BrandEntity.Brand> list){
        // The first match wins, so default flags [false, true, true] give 1. A null list is
        // treated the same as an empty one.
        if(list !=null && list.size()>0){
            for(int i=0;i<list.size();i++){
                if(list.get(i).isDefaultBrand())return i;
            }
        }
        return 0;
    }

    /**
     * Does the same as setBrand but takes the title and logo directly, so callers need no Brand
     * object.
     */
    public void setBrandInfo(String title,String logo){
        //---title,logo
        brandText.setText(title);
        GlideUtils.loadImage(activity,logo,brandImage, R.drawable.icon_visa);
        resetFields();
    }

    //重置
    public void resetFields() {
        // setFieldsVisible(true,false) already shows the three containers and hides their error
        // lines. The calls below restore the white backgrounds that a failed submit or a cleared
        // input may have left.
        setFieldsVisible(true,false);
        setFieldBackground(cardNumberLayout,true);
        setFieldBackground(expiryDateLayout,true);
        setFieldBackground(cvvLayout,true);
        cardNumberErrorView.setVisibility(View.GONE);
        expiryDateErrorView.setVisibility(View.GONE);
        cvvErrorView.setVisibility(View.GONE);
    }

    //是否显示下拉箭头
    public void setBrandDropdown(boolean isIcon) {
        // Only the end drawable of the label is ever set; the start, top and bottom drawables are
        // cleared in both branches.
        if (isIcon) {
            //--带下拉箭头
            brandText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_dropdown_card, 0);
        } else {
            // 不带下拉箭头
            brandText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    //显示信用卡信息
    public void setFieldsVisible(boolean card,boolean newCard){
        // card toggles the three containers and newCard toggles the three error lines,
        // independently of each other. So (true, true) shows every field with its error line
        // visible but leaves the backgrounds unchanged.
        cardNumberLayout.setVisibility(card ?View.VISIBLE:View.GONE);
        cvvLayout.setVisibility(card?View.VISIBLE:View.GONE);
        expiryDateLayout.setVisibility(card?View.VISIBLE:View.GONE);
        cardNumberErrorView.setVisibility(newCard? View.VISIBLE:View.GONE);
        expiryDateErrorView.setVisibility(newCard? View.VISIBLE:View.GONE);
        cvvErrorView.setVisibility(newCard? View.VISIBLE:View.GONE);
    }

    /**
     * Unlike setBrand, this hides all three fields and their error lines and leaves the container
     * backgrounds as they were.
     */
    public void setDefaultBrand(String brandTitle,String logo){
        brandText.setText(brandTitle);
        GlideUtils.loadImage(activity,logo,brandImage, R.drawable.icon_visa);
        setFieldsVisible(false,false);
    }

    /**
     * When show is true the field passes, with a white background and a hidden error line. When
     * false, the field gets the red stroke and its error line is shown.
     */
    private void updateFieldState(View field,View errorTextView,boolean show){
        setFieldBackground(field,show);
        errorTextView.setVisibility(show ?View.GONE:View.VISIBLE);
    }

    /**
     * Keeps one field's label, error line and background in step with its text. Empty text hides
     * the label, shows the error line with the message captured at construction, and draws the red
     * stroke; any text reverses all three. Because this runs on every edit, typing after a failed
     * submit clears that field's error at once, and clearing a field replaces a Stripe error
     * message with the empty-field one.
     */
    private class HintWatcher implements TextWatcher{
        private View hintView,fieldContainer;
        private TextView errorView;
        private CharSequence defaultText;
        public HintWatcher(View fieldView,View hintView,TextView errorView){
            fieldContainer = fieldView;
            this.hintView = hintView;
            this.errorView = errorView;
            defaultText = this.errorView.getText();
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override
        public void afterTextChanged(Editable editable) {
            boolean isEmpty = TextUtils.isEmpty(editable);
            hintView.setVisibility(isEmpty?View.GONE:View.VISIBLE);
            errorView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            if(isEmpty){
                errorView.setText(defaultText);
            }
            setFieldBackground(fieldContainer,!isEmpty);
        }
    }

    /**
     * Only checks that each input is non-empty; each IsEmpty flag is true when text is present.
     * All three fields are updated before the results are combined, so one submit marks every
     * empty field rather than stopping at the first.
     */
    public boolean validateFields() {
        String cardNumber = DensityUtils.getText(cardNumberInput);
        boolean cardNumberIsEmpty = !TextUtils.isEmpty(cardNumber);
        updateFieldState(cardNumberLayout,cardNumberErrorView,cardNumberIsEmpty);

        String expiryDate = DensityUtils.getText(expiryDateInput);
        boolean expiryDateIsEmpty = !TextUtils.isEmpty(expiryDate);
        updateFieldState(expiryDateLayout,expiryDateErrorView,expiryDateIsEmpty);
        boolean enable = cardNumberIsEmpty && expiryDateIsEmpty;

        String cvv = DensityUtils.getText(cvvInput);
        boolean cvvIsEmpty = !TextUtils.isEmpty(cvv);
        updateFieldState(cvvLayout,cvvErrorView,cvvIsEmpty);
        enable = enable && cvvIsEmpty;
        return enable;
    }

    /**
     * 显示日期选择器
     */
    private void showExpiryDatePicker(){
        // Preselects the date already in the input when it parses as month/year. For empty or
        // unparseable text, month and year stay -1 and the exception is only logged.
        String expiryDate = DensityUtils.getText(expiryDateInput);
        int month = -1;
        int year = -1;
        try{
            if(!TextUtils.isEmpty(expiryDate)){
                String[] expiryDateArr = expiryDate.split("/");
                month = Integer.parseInt(expiryDateArr[0]);
                year = Integer.parseInt(expiryDateArr[1]);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // The chosen date is written back unpadded as month/year; for example, month 3 of 2030
        // becomes "3/2030", the form that both this method and submitPayment split on "/". Setting
        // the text also fires the expiry HintWatcher, which clears that field's error state.
        DatePickerDialog.newInstance()
                .setTitle(LanguageUtils.getString("My_Payment_Methods_CardsDetails_ExpiryDateDialog_Title"))
                .setMonthText(LanguageUtils.getString("My_Payment_Methods_CardsDetails_ExpiryDateDialog_Month"))
                .setYearText(LanguageUtils.getString("My_Payment_Methods_CardsDetails_ExpiryDateDialog_Year"))
                .setCancelText(LanguageUtils.getString("My_Payment_Methods_CardsDetails_ExpiryDateDialog_Cancel"))
                .setConfirmText(LanguageUtils.getString("My_Payment_Methods_CardsDetails_ExpiryDateDialog_OK"))
                .setYear(year)
                .setMonth(month)
                .setMaxYear(2110)
                .setOnDateSelectedListener((year1, month1) -> expiryDateInput.setText(String.format("%s%s%s",month1,"/",year1)))
                .show(getChildFragmentManager(),DatePickerDialog.class.getSimpleName());
    }
}
