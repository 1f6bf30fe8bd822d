/*
 * Lets the user type free-text notes for the meet-and-greet booking. When the page opens, the
 * field is refilled from MeetGreetCache. Pressing Done saves the trimmed text back to the cache,
 * posts EVENT_WRITE_NOTES_SUCCESS on EventBus and closes the page.
 */
package com.lantavo.en.visa.activity.meetgreet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.cache.MeetGreetCache;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.utils.eventbus.MsgEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import org.greenrobot.eventbus.EventBus;

public class MeetGreetWriteNotesActivity extends BaseActivity {

    private MyButton doneButton;
    private MyEditText notesEdit;

    /**
     * Calls BaseActivity.onCreate; onCreate itself only hands off to MeetGreetWriteNotesAspect.
     */
    final void onCreate$___twin___(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        MeetGreetWriteNotesAspect.logOnCreateDuration(this, bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_meet_greet_write_notes;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        // initViews must find notesEdit before restoreNotes writes into it.
        initViews();
        restoreNotes();
    }

    private void initViews() {
        setBackButtonRes(R.drawable.icon_btn_close);
        setTitle("MeetGreet_getnotes");

        doneButton = (MyButton) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        doneButton.setText(LanguageUtils.getString("MeetGreet_Passenger_doen"));

        notesEdit = (MyEditText) findViewById(R.id.edt_notes);
        notesEdit.setHint(LanguageUtils.getString("MeetGreet_getnote_placeholder"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_done:
                // 保存笔记内容，通知笔记填写完成，关闭当前页面
                saveNotes();
                postWriteNotesEvent();
                finish();
                break;
        }
    }

    /**
     * 通知笔记填写完成
     */
    private void postWriteNotesEvent() {
        MsgEvent event = new MsgEvent();
        event.setMsg("EVENT_WRITE_NOTES_SUCCESS");
        EventBus.getDefault().post(event);
    }

    /**
     * 缓存用户输入笔记内容
     */
    private void saveNotes() {
        // Whitespace-only input is stored as an empty string.
        MeetGreetCache.setNotes(notesEdit.getText().toString().trim());
    }

    /**
     * 恢复用户输入的笔记内容
     */
    private void restoreNotes() {
        String notes = MeetGreetCache.getNotes();
        // An empty or null cached value leaves the field empty with its hint showing.
        if (!TextUtils.isEmpty(notes)) {
            notesEdit.setText(notes);
        }
    }
}
