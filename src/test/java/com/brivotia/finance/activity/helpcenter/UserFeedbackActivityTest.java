/*
 * Covers feedback tickets end to end against the backend. It writes one with a description of at
 * least ten characters and two gallery pictures, then adds a follow-up comment. It checks that a
 * short description is refused and that leaving a filled editor asks first. It also checks that a
 * camera photo survives the editor being recreated, that a second page of the list loads, and that
 * a closed ticket has no reply button. openEditor signs up and opens the editor from the ticket
 * list; writeTicket builds on it to submit QUESTION with two pictures.
 */
package com.brivotia.finance.activity.helpcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshListView;
import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.base.UserSessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Feedback tickets: one written with two pictures from the gallery, a reply, a photo taken
 * while the editor is made anew, paging, a closed one.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackActivityTest extends WithBackend {

    /**
     * Longer than the ten characters the editor requires.
     */
    private static final String QUESTION = "借款申请提交后一直在审核中，请问要多久？";

    private void openEditor() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        host.open("UserFeedbackActivity", Collections.emptyMap());
        host.click("反馈");
    }

    private void writeTicket() throws Exception {
        openEditor();
        host.type("请输入至少10个字的描述", QUESTION);
        host.click("添加图片");
        host.click("从相册选择");
        host.click("IMG_0001.jpg");
        host.click("IMG_0002.jpg");
        GridView grid = host.top().findViewById(R.id.kf5_image_grid);
        int picked = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A picked photo's cell turns the app's main colour, so counting those cells counts
            // the selections; the background's current state must be a ColorDrawable for the cast.
            if (((ColorDrawable) grid.getChildAt(i).getBackground().getCurrent()).getColor() == host.top().getColor(R.color.app_main_color)) {
                picked++;
            }
        }
        assertEquals("picked photos are marked", 2, picked);
        // The done label counts the picked photos against a limit of three.
        host.click("完成(2/3)");
        host.click("提交");
    }

    @Test
    public void ticketWithTwoPicturesThenAReplyShowsBothComments() throws Exception {
        writeTicket();
        assertTrue(host.top() instanceof UserFeedbackActivity);
        assertTrue(host.texts().contains("您已提交1条反馈"));
        host.click(QUESTION);
        // The two attachment names are shown one per line.
        assertTrue(host.texts().contains("IMG_0001.jpg\nIMG_0002.jpg"));
        host.click("追加留言");
        host.type("请输入至少10个字的描述", "补充一下：申请编号A100001");
        host.click("提交");
        // A reply keeps the user on the detail screen, which then lists both the question and the
        // follow-up.
        assertTrue(host.top() instanceof UserFeebackDetailActivity);
        List<String> texts = host.texts();
        assertTrue(texts.contains(QUESTION));
        assertTrue(texts.contains("补充一下：申请编号A100001"));
    }

    @Test
    public void shortDescriptionIsRefusedAndTypedTextAsksBeforeLeaving() throws Exception {
        openEditor();
        host.type("请输入至少10个字的描述", "太短了");
        host.click("提交");
        // Under ten characters is refused with a toast, and no create request reaches the backend.
        assertEquals("请输入至少10个字以上的描述", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requests().contains("/sdkmobilev2/requests/create"));
        // With text typed, leaving asks first; confirming goes back to the ticket list.
        host.back();
        assertTrue(host.texts().stream().anyMatch(text -> text.startsWith("是否退出该窗口?")));
        host.click("确定");
        assertTrue(host.top() instanceof UserFeedbackActivity);
    }

    @Test
    public void photoTakenWhileTheEditorIsMadeAnewJoinsThePickedOnes() throws Exception {
        openEditor();
        host.click("添加图片");
        host.click("从相册选择");
        host.click("IMG_0001.jpg");
        host.click("完成(1/3)");
        // Clicked by the view's id name rather than by its text.
        host.click("@fl_add_new_feedback_picture_container2");
        host.click("拍照");
        // The camera app writes the photo into the file the editor made for it.
        Files.copy(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_0002.jpg").toPath(),
                ((AddNewUserFeedback) host.top()).photoFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Turning the screen recreates the editor while the photo is being taken; the photo file
        // must outlive that for the result below to find it.
        host.rotate();
        // Request code 1 with RESULT_OK and no data plays the camera's return, so the editor must
        // read the photo from its own file.
        ReflectionHelpers.callInstanceMethod(host.top(), "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 1),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK), ReflectionHelpers.ClassParameter.from(Intent.class, null));
        // One gallery pick plus the camera photo makes two of three.
        assertTrue(host.texts().contains("图片（2/3）"));
    }

    @Test
    public void secondPageLoadsWhenTheListIsPulledUp() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        OkHttpClient client = new OkHttpClient();
        // 31 tickets are created straight through the backend's create endpoint, one more than the
        // 30 the first page holds.
        for (int i = 1; i <= 31; i++) {
            FormBody ticket = new FormBody.Builder().add("userToken", UserSessionStore.getKf5UserToken())
                    .add("title", "来自邮件").add("content", "第" + i + "个问题的描述").build();
            client.newCall(new Request.Builder().url(backend.url() + "/sdkmobilev2/requests/create").post(ticket).build()).execute().close();
        }
        host.open("UserFeedbackActivity", Collections.emptyMap());
        ListView list = ((PullToRefreshListView) host.top().findViewById(R.id.lst_for_user_feedback_item)).getRefreshableView();
        // The first page holds 30 even though the total reports 31.
        assertEquals(30, list.getAdapter().getCount());
        assertTrue(host.texts().contains("您已提交31条反馈"));
        // Pulling up loads the next page, which adds the 31st ticket.
        host.pullUp();
        assertEquals(31, list.getAdapter().getCount());
    }

    @Test
    public void closedTicketTakesNoReply() throws Exception {
        writeTicket();
        // A reply with status 4 is shown as closed after the pull.
        control("ticket", "{\"phone\":\"13800000000\",\"content\":\"您好，已为您处理。\",\"status\":4}");
        host.pull();
        assertTrue(host.texts().contains("已关闭"));
        host.click(QUESTION);
        assertTrue(host.texts().contains("您好，已为您处理。"));
        // A closed ticket offers no follow-up button.
        assertFalse(host.texts().contains("追加留言"));
    }
}
