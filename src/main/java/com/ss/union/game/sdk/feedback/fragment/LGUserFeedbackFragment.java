package com.ss.union.game.sdk.feedback.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.feedback.adapter.QuestionAdapter;
import com.ss.union.game.sdk.feedback.callback.LGUserFeedbackCallback;
import com.ss.union.game.sdk.feedback.module.FeedbackImage;
import com.ss.union.game.sdk.feedback.module.FeedbackTypeList;
import com.ss.union.game.sdk.feedback.module.LGFeedbackStatus;
import com.ss.union.game.sdk.feedback.net.FeedbackApi;
import com.ss.union.game.sdk.feedback.net.ResultCallback;
import com.ss.union.game.sdk.feedback.track.FeedbackTracker;
import com.ss.union.game.sdk.feedback.view.AddPhotoCard;
import com.ss.union.game.sdk.feedback.view.FeedbackHeaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户反馈主页面：选择问题类型，填写内容、图片、手机号后提交；右上角进入反馈记录（有新回复时显示红点）
 */
public class LGUserFeedbackFragment extends BaseFragment<LGUserFeedbackCallback, IPresenter> {

    private static final String TAG = "Feedback";
    private static final int MIN_INPUT_LENGTH = 3;

    public static void show(Activity activity, LGUserFeedbackCallback callback) {
        LGUserFeedbackFragment fragment = new LGUserFeedbackFragment();
        fragment.setCallback(callback);
        new OperationBuilder(fragment).animation(OperationBuilder.Animation.RIGHT).cancelable(true).show();
    }

    private View rootView;
    private FeedbackHeaderView headerView;
    private GridView questionGrid;
    private EditText contentEditText;
    private EditText phoneEditText;
    private AddPhotoCard photoCard;
    private View submitButton;
    private QuestionAdapter questionAdapter;

    private boolean hasRedDot = false;

    @Override
    protected String getLayoutName() {
        return "lg_fragment_user_feedback";
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected String statusBarColor() {
        return "#ffffff";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initView() {
        rootView = findViewById("lg_user_feedback_root");
        headerView = findViewById("lg_user_feedback_header");
        questionGrid = findViewById("lg_user_feedback_question_grid");
        contentEditText = findViewById("lg_user_feedback_content");
        phoneEditText = findViewById("lg_user_feedback_phone");
        photoCard = findViewById("lg_user_feedback_add_photo_card");
        submitButton = findViewById("lg_user_feedback_submit");
        questionAdapter = new QuestionAdapter(getContext());
        questionGrid.setAdapter(questionAdapter);
        headerView.showRecord(true);
        fitStatusBar(rootView);
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("feedback_show", "feedback_page_show");
        FeedbackTracker.track(map);
    }

    @Override
    protected void initListener() {
        headerView.listenBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        headerView.listenClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        headerView.listenJumpFeedbackRecord(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerView.showRecordRedDot(false);
                navigation(LGFeedbackRecordFragment.newInstance());
            }
        });
        submitButton.setOnClickListener(antiShake(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        }));
    }

    @Override
    protected void loadData() {
        FeedbackApi.fetchFeedbackTypes(new ResultCallback<FeedbackTypeList>() {
            @Override
            public void onSuccess(FeedbackTypeList result) {
                questionAdapter.setQuestions(result.typeNames);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.log(TAG, "拉取问题类型失败: " + code + ",message=" + msg);
                toast(msg);
            }
        });
        FeedbackApi.fetchFeedbackStatus(new ResultCallback<LGFeedbackStatus>() {
            @Override
            public void onSuccess(LGFeedbackStatus status) {
                hasRedDot = status.unreadThreadCount > 0 || status.unreadReplyCount > 0;
                headerView.showRecordRedDot(hasRedDot);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.log(TAG, "拉取反馈状态失败: " + code + ",message=" + msg);
            }
        });
    }

    private void submit() {
        final String typeName = questionAdapter.getSelectedItem();
        final String content = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(typeName)) {
            toast(ResourceUtils.getString("lg_feedback_select_question_type"));
            return;
        }
        if (content.length() < MIN_INPUT_LENGTH) {
            toast(ResourceUtils.getString("lg_feedback_min_input_num"));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            toast(ResourceUtils.getString("error_no_network"));
            return;
        }
        showLoading();
        if (!photoCard.containsPicture()) {
            submitFeedback(typeName, content, null);
            return;
        }
        photoCard.asyncWaitCompressResult(new AddPhotoCard.CompressListener() {
            @Override
            public void onSuccess(List<File> files) {
                FeedbackApi.uploadImages(files, new ResultCallback<List<FeedbackImage>>() {
                    @Override
                    public void onSuccess(List<FeedbackImage> images) {
                        List<String> urls = new ArrayList<>();
                        for (FeedbackImage image : images) {
                            urls.add(image.url);
                        }
                        submitFeedback(typeName, content, TextUtils.join(",", urls));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        onSubmitFailed(code, msg);
                    }
                });
            }

            @Override
            public void onFail(List<Throwable> t) {
                hideLoading();
                toast(ResourceUtils.getString("lg_user_feedback_submit_picture_result_toast_failure"));
                photoCard.reset();
            }
        });
    }

    private void submitFeedback(String typeName, String content, String imageUrls) {
        FeedbackApi.submitFeedback(typeName, content, phoneEditText.getText().toString().trim(), imageUrls,
                new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        hideLoading();
                        Map<String, String> map = new HashMap<>();
                        map.put("feedback_click", "submit_feedback_click");
                        map.put("feedback_result", "feedback_success");
                        FeedbackTracker.track(map);
                        contentEditText.setText("");
                        photoCard.reset();
                        navigation(LGFeedbackSubmitSuccessFragment.newInstance(hasRedDot));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        onSubmitFailed(code, msg);
                    }
                });
    }

    private void onSubmitFailed(int code, String msg) {
        hideLoading();
        toast(msg);
        Map<String, String> map = new HashMap<>();
        map.put("feedback_click", "submit_feedback_click");
        map.put("feedback_result", "feedback_fail");
        map.put("feedback_error", "" + code);
        FeedbackTracker.track(map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getCallback() != null) {
            getCallback().onClose(false);
        }
    }
}
