/*
 * Full-screen dimmed popup with a report button and a cancel button, whose texts come from
 * LanguageUtils. The popup handles every click itself: cancel or a tap on the content root closes
 * it, while the report button calls the optional ReportListener first and then closes it.
 */
package com.lantavo.en.visa.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class ReportPhotoPopup extends PopupWindow implements View.OnClickListener {

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    private ReportListener listener;

    private Context context;
    public ReportPhotoPopup(Context context) {
        super();
        this.context = context;
        initMenuPop();
    }
    private void initMenuPop(){
        View view = LayoutInflater.from(context).inflate(R.layout.pop_report_photo, null);
        this.setContentView(view);
        // Translucent black fill that dims the screen behind the full-screen content.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        // Focusable and outside-touchable, so the popup takes key input and outside touches can
        // dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        Button btnTakePhoto = (Button) view.findViewById(R.id.btnReportPhoto);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnTakePhoto.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        btnCancel.setText(LanguageUtils.getString("ReportShare_cancel"));
        btnTakePhoto.setText(LanguageUtils.getString("ReportShare_title"));

        RelativeLayout linearContent = (RelativeLayout) view.findViewById(R.id.linearContent);
        linearContent.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnCancel || id == R.id.linearContent) {
            dismiss();
        } else if (id == R.id.btnReportPhoto) {
            // The listener is optional; with none set, the report button only dismisses the popup.
            if (listener != null) {
                listener.onReport();
            }
            dismiss();
        }
    }
    /**
     * Callback for the report button, invoked before the popup is dismissed.
     */
    public interface ReportListener{
        void onReport();
    }
}
