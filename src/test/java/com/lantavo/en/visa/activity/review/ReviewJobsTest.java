/*
 * Runs the review screens under Robolectric against a StubServer: writing a review with picked
 * photos, browsing, liking and reporting lounge photos, and replying in a review's thread. Screens
 * are launched through one AppHost, and the helpers type into, click on and read text from its top
 * screen. tearDown closes every launched screen, clears the session and stops the server, so no
 * state crosses tests. Each test signs in through FlightJobsTest.signIn before its first screen
 * and clears the session only to check the login redirect. Assertions pair what the screen shows
 * with the request the server recorded, waited for through awaitRequest.
 */
package com.lantavo.en.visa.activity.review;

import static com.lantavo.en.visa.activity.flight.FlightJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.visa.AppHost;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.intlapp.modules.boxing.ui.BoxingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.StubServer;

/**
 * The review jobs (census 38-40) against the server stand-in: writing a review with a photo,
 * browsing, liking and reporting photos, and a review's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own host and its own
     * set of launched screens.
     */
    private final AppHost host = new AppHost();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startStandIn();
    }

    @After
    public void tearDown() {
        host.closeAll();
        LoginUtils.clearSession();
        server.stop();
    }

    /**
     * Extras come as key, value pairs: an odd count throws ArrayIndexOutOfBoundsException on the
     * last key, and every value, even a numeric one like codeType, is put as a String.
     */
    private static Intent screen(Class<? extends Activity> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private boolean shows(String text) {
        // Measures and lays out the top screen at its current size first, so text changed since
        // the last pass is in place before AppHost.texts collects it; returns true on the first
        // substring match.
        View decor = host.top().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        for (String shown : AppHost.texts(host.top())) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private void awaitRequest(String path) throws InterruptedException {
        // Fails with the missing path in its message when no such request arrives within 10000.
        assertTrue("no request to " + path, AppHost.await(() -> server.lastRequest(path) != null, 10000));
    }

    private void type(int id, String text) {
        ((TextView) host.top().findViewById(id)).setText(text);
        // Idles after setting the text so anything the screen posts in response, such as enabling
        // Post, has run before the caller asserts.
        AppHost.idle();
    }

    /**
     * The screen's lounge review with two photos picked one after the other, as the lounge screen opens it.
     */
    private Activity writeReviewWithPhoto(String loungeCode) throws Exception {
        Activity write = host.launch(screen(WriteReviewActivity.class, "resName", "Skyline Lounge", "resCode", loungeCode, "codeType", "1"));
        android.widget.GridView grid = write.findViewById(R.id.gridView);
        for (int i = 0; i < 2; i++) {
            // Position i is the add slot each time: slot 0 while the grid is empty, then slot 1
            // once one photo is in.
            grid.performItemClick(null, i, i);              // the slot after the photos opens the picker
            Intent picker = AppHost.nextStarted(5000);
            assertEquals(BoxingActivity.class.getName(), picker.getComponent().getClassName());
            File photo = new File(write.getCacheDir(), "picked" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // The byte (byte) i makes the contents of the two photo files differ.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) i, (byte) 0xFF, (byte) 0xD9});
            }
            ArrayList<BaseMedia> picked = new ArrayList<>();
            picked.add(new ImageMedia(String.valueOf(i), photo.getPath()));
            // The file is handed back as the picker's result under Boxing.EXTRA_RESULT, so the
            // picker screen itself never runs.
            shadowOf(write).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Boxing.EXTRA_RESULT, picked));
            AppHost.idle();
        }
        // Two photos plus the add slot make 3 grid items.
        assertEquals(3, grid.getAdapter().getCount());      // the photos and the add slot
        return write;
    }

    // Job 38: write a review of a lounge with two photos from the picker; it is posted as one multipart request.
    @Test
    public void writeReviewWithPhoto() throws Exception {
        signIn(server, "member@example.com");
        Activity write = writeReviewWithPhoto("L2001");
        type(R.id.edtComment, "Great showers and quiet seats.");
        host.click(R.id.btnPost);
        awaitRequest("api/share/submit");
        // A successful post finishes the screen with RESULT_OK; the comment goes as the text field
        // contextStr and both photos as files of the same request.
        assertTrue(AppHost.await(write::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertEquals("Great showers and quiet seats.", server.lastRequest("api/share/submit").text("contextStr"));
        assertEquals(2, server.lastRequest("api/share/submit").getFiles().size());
        assertEquals("Thanks for your review!", ShadowToast.getTextOfLatestToast());
    }

    // Job 38, rules: a blank comment keeps Post disabled; a review the server refuses keeps the screen open with its note.
    @Test
    public void blankOrRefusedReviewStaysOpen() throws Exception {
        signIn(server, "member@example.com");
        // L9999 is the lounge code the server refuses in this test, where L2001 in the test above
        // is accepted.
        Activity write = writeReviewWithPhoto("L9999");
        // A comment of spaces counts as blank and disables both btnPost and txtPost.
        type(R.id.edtComment, "   ");
        assertFalse(write.findViewById(R.id.btnPost).isEnabled());
        assertFalse(write.findViewById(R.id.txtPost).isEnabled());
        type(R.id.edtComment, "Nice place");
        assertTrue(write.findViewById(R.id.btnPost).isEnabled());
        host.click(R.id.btnPost);
        awaitRequest("api/share/submit");
        assertTrue(AppHost.await(() -> "This place cannot be reviewed.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(write.isFinishing());
    }

    // Job 39: all photos of a lounge -> one photo -> like it -> report it.
    @Test
    public void browseLikeAndReportPhoto() throws Exception {
        signIn(server, "member@example.com");
        Activity photos = host.launch(screen(AllPhotosActivity.class, "code", "L2001", "codeType", "1"));
        awaitRequest("api/share/photos");
        RecyclerView grid = photos.findViewById(R.id.rv_img);
        assertTrue(AppHost.await(() -> grid.getAdapter().getItemCount() == 3, 5000));
        BaseQuickAdapter adapter = (BaseQuickAdapter) grid.getAdapter();
        // Calls the adapter's click listener directly instead of clicking a row, so the grid never
        // has to be laid out.
        adapter.getOnItemClickListener().onItemClick(adapter, grid, 0);
        Intent open = AppHost.nextStarted(5000);
        assertEquals(PhotoDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity detail = host.launch(open);
        // The detail screen asks for the like state on opening; shows then finds the caption and
        // the label 1 / 3 for the first of three photos.
        awaitRequest("api/share/like/state");
        assertTrue(shows("Quiet corner seats"));
        assertTrue(shows("1 / 3"));
        host.click(R.id.imgLike);
        awaitRequest("api/share/like");
        assertTrue(AppHost.await(() -> detail.findViewById(R.id.imgLike).isSelected(), 5000));
        // After the like, the count label starts with 2 followed by a space.
        assertTrue(((TextView) detail.findViewById(R.id.txtLikeNum)).getText().toString().startsWith("2 "));

        host.click(R.id.imgMore);
        // imgMore opens a popup window, and its report button is reached through the latest popup
        // that Robolectric recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnReportPhoto).performClick();
        Intent report = AppHost.nextStarted(5000);
        // The report screen receives the id 801 of the photo being viewed.
        assertEquals("801", report.getStringExtra("picId"));
        host.launch(report);
        type(R.id.edtContent, "Not a photo of the lounge.");
        host.click(R.id.txtSend);
        awaitRequest("api/share/report");
        assertTrue(AppHost.await(() -> shows("Thank you. We will review this photo."), 5000));
        assertEquals("Not a photo of the lounge.", server.lastRequest("api/share/report").text("contextStr"));
    }

    // Job 39, rules: a report needs text (nothing is sent), and a like needs a signed-in member.
    @Test
    public void reportNeedsTextAndLikeNeedsLogin() throws Exception {
        signIn(server, "member@example.com");
        host.launch(screen(ReportPhotoActivity.class, "picId", "801"));
        // Text of spaces is refused on the screen with a toast, and no report request is sent, as
        // the last lines of this test confirm.
        type(R.id.edtContent, "  ");
        host.click(R.id.txtSend);
        assertEquals("Please tell us what is wrong with this photo.", ShadowToast.getTextOfLatestToast());

        LoginUtils.clearSession();
        // The photo list and each share's content are passed inline as JSON extras, so the screen
        // opens without loading them from the server.
        String photos = "[{\"shareId\":701,\"picId\":801,\"thumb\":\"\",\"bigPic\":\"\"}]";
        host.launch(screen(PhotoDetailActivity.class, "position", "0", "nearbyShareImg", photos,
                "picContent", "{\"701\":{\"likes\":1,\"username\":\"Kim Lee\",\"content\":\"Quiet\"}}", "codeType", "1"));
        host.click(R.id.imgLike);
        // With no session, tapping like starts WelcomeActivity instead of sending the like.
        Intent welcome = AppHost.nextStarted(2000);
        assertEquals(com.lantavo.en.visa.activity.WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertNull(server.lastRequest("api/share/report"));
        assertNull(server.lastRequest("api/share/like"));
    }

    // Job 40: a lounge's reviews -> one review's thread -> like it and reply.
    @Test
    public void reviewThreadLikeAndReply() throws Exception {
        signIn(server, "member@example.com");
        Activity list = host.launch(screen(ReviewListActivity.class, "resName", "Skyline Lounge", "code", "L2001", "codeType", "1"));
        awaitRequest("api/share/nearby");
        ListView reviews = list.findViewById(R.id.lv_reviews);
        assertTrue(AppHost.await(() -> reviews.getAdapter().getCount() == 2, 5000));
        // performItemClick with a null view calls the list's item click listener for position 0.
        reviews.performItemClick(null, 0, 0);
        Intent open = AppHost.nextStarted(5000);
        assertEquals("701", open.getStringExtra("shareId"));

        Activity thread = host.launch(open);
        awaitRequest("api/share/detail");
        assertTrue(AppHost.await(() -> shows("Quiet corner seats"), 5000));
        host.click(R.id.linearLike);
        awaitRequest("api/share/like");
        // The like raises the thread's count to 2.
        assertTrue(AppHost.await(() -> "2".equals(((TextView) thread.findViewById(R.id.txtLikeCount)).getText().toString()), 5000));

        type(R.id.edtReply, "See you there next week.");
        // Clearing the recorded requests before posting means the replies request awaited next is
        // the refresh after the reply, not the load from opening the thread.
        server.clearRequests();
        host.click(R.id.btnReply);
        awaitRequest("api/share/reply");
        awaitRequest("api/share/replies");
        assertTrue(AppHost.await(() -> shows("See you there next week.") && shows("Agreed, the noodles are good too."), 5000));
        // The comment count reads 2 after the new reply.
        assertEquals("2", ((TextView) thread.findViewById(R.id.txtCommentCount)).getText().toString());
        // A reply aimed at nobody sends replyUserId as an empty string.
        assertEquals("", server.lastRequest("api/share/reply").text("replyUserId"));
    }

    // Job 40, rule: tapping another member's reply makes the next post a reply to that member.
    @Test
    public void tappingAReplyAnswersItsAuthor() throws Exception {
        // A different member signs in, so the one existing reply belongs to someone else.
        signIn(server, "newcomer@example.com");
        Activity thread = host.launch(screen(ReviewDetailActivity.class, "shareId", "701", "resName", "Skyline Lounge", "codeType", "1"));
        awaitRequest("api/share/replies");
        android.widget.LinearLayout replies = thread.findViewById(R.id.linearReply);
        assertTrue(AppHost.await(() -> replies.getChildCount() == 1, 5000));
        replies.getChildAt(0).performClick();
        AppHost.idle();
        TextView edit = thread.findViewById(R.id.edtReply);
        String prefix = edit.getText().toString();
        // Tapping the reply fills the input with a prefix ending in ":Alex Tan ", and the typed
        // text is appended after it.
        assertTrue(prefix, prefix.endsWith(":Alex Tan "));
        edit.append("thank you");
        host.click(R.id.btnReply);
        awaitRequest("api/share/reply");
        // The post names the tapped author's user id, 10001, as replyUserId.
        assertEquals("10001", server.lastRequest("api/share/reply").text("replyUserId"));
    }
}
