package com.ss.union.game.sdk.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ss.union.game.sdk.SdkTestSupport.id;
import static com.ss.union.game.sdk.SdkTestSupport.idle;
import static com.ss.union.game.sdk.SdkTestSupport.view;
import static com.ss.union.game.sdk.SdkTestSupport.waitFor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.feedback.callback.LGUserFeedbackCallback;
import com.ss.union.game.sdk.feedback.fragment.LGFeedbackLeaveMessageFragment;
import com.ss.union.game.sdk.feedback.fragment.LGFeedbackRecordFragment;
import com.ss.union.game.sdk.feedback.fragment.LGFeedbackSubmitSuccessFragment;
import com.ss.union.game.sdk.feedback.fragment.LGUserFeedbackDetailFragment;
import com.ss.union.game.sdk.feedback.fragment.LGUserFeedbackFragment;
import com.ss.union.game.sdk.feedback.module.FeedbackThread;
import com.ss.union.game.sdk.feedback.net.FeedbackApi;
import com.ss.union.game.sdk.feedback.net.ResultCallback;
import com.ss.union.game.sdk.feedback.picture.select.PicturePickerFragment;
import com.ss.union.game.sdk.feedback.picture.wall.PictureWallFragment;
import com.ss.union.game.sdk.feedback.view.AddPhotoCard;
import com.ss.union.game.sdk.feedback.view.FeedbackHeaderView;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserFeedbackTest {

    private Activity activity;
    private final List<String> results = new ArrayList<>();

    private final LGUserFeedbackCallback callback = new LGUserFeedbackCallback() {
        @Override
        public void onOpenSuccess() {
            results.add("open");
        }

        @Override
        public void onOpenFail(int code, String msg) {
            results.add(code + " " + msg);
        }

        @Override
        public void onClose(boolean isAuto) {
            results.add("close");
        }
    };

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.freshProcess();
        activity = SdkTestSupport.startGame().get();
    }

    @Test
    public void notLoggedInFailsToOpen() {
        LGAccountDataUtil.clearLocalUserData();
        VGameCore.getAddedService().openUserFeedback(activity, callback);
        assertEquals("[-4001 当前未登录，请先登录]", results.toString());
    }

    @Test
    public void submitWithTextAndPhotoThenRecordListsItAndCloseReports() throws Exception {
        login();
        open();
        final LGUserFeedbackFragment page = page(LGUserFeedbackFragment.class);
        final GridView types = view(page, "lg_user_feedback_question_grid");
        waitFor(() -> types.getAdapter().getCount() == 5);
        assertEquals("充值问题", types.getAdapter().getItem(1));
        types.getAdapter().getView(1, null, types).findViewById(id("id_item_user_feedback_question_container")).performClick();
        ((EditText) view(page, "lg_user_feedback_content")).setText("充值后没有到账");

        AddPhotoCard photos = pickPhoto(page);
        waitFor(() -> !photos.getCompressFiles().isEmpty());
        byte[] uploaded = Files.readAllBytes(photos.getCompressFiles().get(0).toPath());
        view(page, "lg_user_feedback_submit").performClick();
        waitFor(() -> page(LGFeedbackSubmitSuccessFragment.class) != null);

        view(page(LGFeedbackSubmitSuccessFragment.class), "lg_view_record").performClick();
        final ListView records = listOf(LGFeedbackRecordFragment.class, "lg_feedback_record_list", 1);
        View item = records.getAdapter().getView(0, null, records);
        assertEquals("充值后没有到账", ((TextView) item.findViewById(id("lg_feedback_record_title"))).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(id("lg_feedback_record_new_reply")).getVisibility());
        URLConnection photo = new URL(((FeedbackThread) records.getAdapter().getItem(0)).images.get(0).url).openConnection();
        assertEquals("image/jpeg", photo.getContentType());
        assertArrayEquals(uploaded, photo.getInputStream().readAllBytes());

        ((FeedbackHeaderView) view(page(LGFeedbackRecordFragment.class), "lg_feedback_record_header"))
                .findViewById(id("lg_user_feedback_close")).performClick();
        idle();
        assertEquals("[open, close]", results.toString());
    }

    @Test
    public void submitTheServerRefusesIsReportedAsAFailure() {
        login();
        assertEquals("[系统错误，请稍后再试]", submitThroughApi(""));
    }

    @Test
    public void pictureWallDeletesAPickedPhoto() throws Exception {
        login();
        open();
        AddPhotoCard photos = pickPhoto(page(LGUserFeedbackFragment.class));
        tile(photos).performClick();
        idle();
        PictureWallFragment wall = page(PictureWallFragment.class);
        assertEquals("1/1", ((TextView) view(wall, "lg_picture_wall_index")).getText().toString());
        view(wall, "lg_picture_wall_delete").performClick();
        idle();
        assertFalse(photos.containsPicture());
    }

    @Test
    public void detailShowsRepliesVoteThanksAndLeftMessageAppearsOnReload() {
        login();
        assertEquals("[ok]", submitThroughApi("游戏闪退了"));
        open();
        FeedbackHeaderView header = view(page(LGUserFeedbackFragment.class), "lg_user_feedback_header");
        waitFor(() -> header.findViewById(id("lg_user_feedback_record_reddot")).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, header.findViewById(id("lg_user_feedback_record_reddot")).getVisibility());
        header.findViewById(id("lg_user_feedback_record")).performClick();
        ListView records = listOf(LGFeedbackRecordFragment.class, "lg_feedback_record_list", 1);
        records.getAdapter().getView(0, null, records).performClick();
        ListView detail = listOf(LGUserFeedbackDetailFragment.class, "user_feedback_detail_list_view", 2);
        assertEquals("游戏闪退了", text(detail, 0, "lg_user_feedback_detail_content_item_content"));
        assertTrue(text(detail, 1, "lg_feedback_detail_answer_content").contains("游戏异常"));

        LGUserFeedbackDetailFragment page = page(LGUserFeedbackDetailFragment.class);
        view(page, "user_feedback_detail_thumb_up_layout").performClick();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

        view(page, "user_feedback_detail_leave_a_message").performClick();
        idle();
        LGFeedbackLeaveMessageFragment leave = page(LGFeedbackLeaveMessageFragment.class);
        EditText input = view(leave, "lg_feedback_leave_message_et");
        input.setText("好的");
        view(leave, "lg_feedback_leave_message_submit_btn").performClick();
        assertEquals("请至少输入3个字", ShadowToast.getTextOfLatestToast());
        input.setText("已经更新了，谢谢");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the submit button's anti-shake
        view(leave, "lg_feedback_leave_message_submit_btn").performClick();
        listOf(LGUserFeedbackDetailFragment.class, "user_feedback_detail_list_view", 3);
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已经更新了，谢谢", text(detail, 2, "lg_feedback_detail_answer_content"));
    }

    @Test
    public void recordScreenWithoutNetworkShowsNoNetworkCardAndRetryLoads() {
        login();
        open();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        view(page(LGUserFeedbackFragment.class), "lg_user_feedback_record").performClick();
        idle();
        LGFeedbackRecordFragment records = page(LGFeedbackRecordFragment.class);
        assertEquals(View.VISIBLE, view(records, "lg_feedback_card_no_network").getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        view(records, "lg_no_network_retry").performClick();
        waitFor(() -> view(records, "lg_feedback_record_empty").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(records, "lg_feedback_card_no_network").getVisibility());
    }

    private static void login() {
        SdkTestSupport.loggedIn("feedback_" + System.nanoTime(), null);
    }

    private void open() {
        VGameCore.getAddedService().openUserFeedback(activity, callback);
        idle();
        assertEquals("[open]", results.toString());
    }

    /** The + tile → picker → album, another app, which answers a picture. */
    private AddPhotoCard pickPhoto(Fragment page) throws Exception {
        final AddPhotoCard photos = view(page, "lg_user_feedback_add_photo_card");
        tile(photos).performClick();
        idle();
        view(page(PicturePickerFragment.class), "lg_picture_album").performClick();
        idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        waitFor(() -> photos.containsPicture());
        return photos;
    }

    private static View tile(AddPhotoCard photos) {
        return ((ViewGroup) photos.findViewById(id("lg_feedback_photo_container"))).getChildAt(0);
    }

    private String submitThroughApi(String content) {
        final List<Object> done = new ArrayList<>();
        FeedbackApi.submitFeedback("游戏异常", content, "", null,
                new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        done.add("ok");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        done.add(msg);
                    }
                });
        waitFor(() -> !done.isEmpty());
        return done.toString();
    }

    private ListView listOf(Class<? extends Fragment> type, String listId, final int count) {
        waitFor(() -> page(type) != null && view(page(type), listId) != null
                && ((ListView) view(page(type), listId)).getAdapter() != null
                && ((ListView) view(page(type), listId)).getAdapter().getCount() == count);
        ListView list = view(page(type), listId);
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    private static String text(ListView list, int position, String idName) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id(idName))).getText().toString();
    }

    private File picture() throws Exception {
        File file = new File(activity.getCacheDir(), "album.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private <T extends Fragment> T page(Class<T> type) {
        return SdkTestSupport.page(activity, type);
    }
}
