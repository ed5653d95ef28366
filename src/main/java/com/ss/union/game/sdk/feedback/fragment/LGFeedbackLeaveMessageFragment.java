/*
 * Shows a bottom-sheet dialog in which the user writes a follow-up message, optionally with
 * pictures, for an existing feedback thread whose id travels in the argument bundle.
 * showLeaveMessageDialog builds that bundle and shows the fragment, and initData reads the id
 * back. On submit the text is checked, a loading state is shown, and any attached pictures are
 * compressed and uploaded first; the resulting URLs go with the text to FeedbackApi.replyToThread.
 * Success runs the caller's callback and closes the dialog. Every failure hides the loading state,
 * shows a custom icon toast and, for network errors, records a tracking event.
 */
package com.ss.union.game.sdk.feedback.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.KeyboardUtils;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.feedback.net.FeedbackApi;
import com.ss.union.game.sdk.feedback.net.ResultCallback;
import com.ss.union.game.sdk.feedback.module.FeedbackImage;
import com.ss.union.game.sdk.feedback.track.FeedbackTracker;
import com.ss.union.game.sdk.feedback.view.AddPhotoCard;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LGFeedbackLeaveMessageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Compared against the trimmed input, so "  ab " counts as 2 characters and is rejected.
     */
    private static final int MIN_INPUT_LENGTH = 3;

    /**
     * 展示这里是一个dialog的形式
     */
    public static void showLeaveMessageDialog(long feedbackId, Runnable messageSuccessCallback) {
        Bundle bundle = new Bundle();
        // The key must match the one read in initData, otherwise feedbackId falls back to 0.
        bundle.putLong("key_feedback_id", feedbackId);
        LGFeedbackLeaveMessageFragment fragment = newInstance(bundle);
        // The callback is kept in a field, not in the bundle, and runs only after the server
        // confirms the reply.
        fragment.setSuccessCallback(messageSuccessCallback);
        new OperationBuilder(fragment)
                .animation(OperationBuilder.Animation.BOTTOM)
                .cancelable(true)
                .show();
    }

    public static LGFeedbackLeaveMessageFragment newInstance(Bundle bundle) {
        LGFeedbackLeaveMessageFragment fragment = new LGFeedbackLeaveMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private View rootView;
    private ImageView closeButton;
    private EditText inputEditText;
    private TextView textCountView;
    private TextView submitButton;
    private AddPhotoCard photoCard;

    /**
     * Id of the thread being replied to; stays 0 when the arguments are missing or lack the key.
     */
    private long feedbackId;
    private Runnable successCallback;

    public void setSuccessCallback(Runnable successCallback) {
        this.successCallback = successCallback;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_feedback_leave_message";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected void initView() {
        rootView = findViewById("lg_feedback_leave_message_root_view");
        closeButton = (ImageView) findViewById("lg_feedback_leave_message_iv_close");
        inputEditText = (EditText) findViewById("lg_feedback_leave_message_et");
        textCountView = (TextView) findViewById("lg_feedback_leave_message_text_num");
        submitButton = (TextView) findViewById("lg_feedback_leave_message_submit_btn");
        // The status bar fit is applied to the root view, so the dialog content is laid out below
        // it.
        photoCard = (AddPhotoCard) findViewById("lg_feedback_leave_message_add_photo_card");
        fitStatusBar(rootView);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // The 0 default makes a missing id reach replyToThread as 0 rather than failing here.
            feedbackId = getArguments().getLong("key_feedback_id", 0);
        }
    }

    @Override
    protected void initListener() {
        rootView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The close button and root view call this directly, while submit clicks pass through
        // AntiShakeClickListener wrapping the same onClick.
        submitButton.setOnClickListener(new AntiShakeClickListener(this));
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        // Focus is requested first and the keyboard is shown 100 ms later from a posted task, so
        // it opens against the already focused field.
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(inputEditText.getContext());
            }
        }, 100);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is refreshed after every edit, including deletions.
                updateTextCount(s.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            back();
        } else if (v == submitButton) {
            submit();
        } else if (v == rootView) {
            // A tap outside the input only hides the keyboard; it does not close the dialog.
            KeyboardUtils.hideKeyboard(getContext(), inputEditText);
        }
    }

    @Override
    protected void back() {
        // The keyboard is hidden before the dialog is dismissed, so it does not stay open over the
        // underlying screen.
        KeyboardUtils.hideKeyboard(getContext(), inputEditText);
        super.back();
    }

    private void updateTextCount(String content) {
        // Shows the untrimmed length, e.g. "hello " shows "6/50"; the 50 is display text only and
        // is not checked here.
        textCountView.setText(content.length() + "/50");
    }

    private String getInputText() {
        // Trimming applies to both validation and the text actually sent.
        return inputEditText.getText().toString().trim();
    }

    private boolean rejectInvalidInput() {
        // The length check runs before the network check, so short text shows the length toast
        // even when offline.
        if (getInputText().length() < MIN_INPUT_LENGTH) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_feedback_min_input_num"));
            return true;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("error_no_network"));
            return true;
        }
        return false;
    }

    private void submit() {
        if (rejectInvalidInput()) {
            return;
        }
        showLoading();

        // With no pictures the reply is sent at once with a null image array.
        if (!photoCard.containsPicture()) {
            submitFeedback(null);
            return;
        }
        // Compression runs asynchronously. Its success leads to an upload and then the reply, so
        // the loading state stays visible across both network calls.
        photoCard.asyncWaitCompressResult(new AddPhotoCard.CompressListener() {
            @Override
            public void onSuccess(List<File> result) {
                FeedbackApi.uploadImages(result, new ResultCallback<List<FeedbackImage>>() {
                    @Override
                    public void onError(int code, String msg) {
                        onSubmitFailed(code);
                    }

                    @Override
                    public void onSuccess(List<FeedbackImage> result) {
                        // Only the url of each uploaded image is sent, in the order the upload
                        // returned them.
                        String[] images = new String[result.size()];
                        for (int i = 0; i < result.size(); i++) {
                            images[i] = result.get(i).url;
                        }
                        submitFeedback(images);
                    }
                });
            }

            @Override
            public void onFail(List<Throwable> list) {
                // A compression failure sends nothing. It clears the loading state and resets the
                // photo card, so the user must attach the pictures again.
                hideLoading();
                showPictureFailedToast();
                photoCard.reset();
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("feedback_click", "submit_message_click");
        FeedbackTracker.track(map);
    }

    private void submitFeedback(String[] images) {
        // Image upload errors and reply errors both end in onSubmitFailed, so they share the same
        // toast and tracking.
        FeedbackApi.replyToThread(feedbackId, getInputText(), images, new ResultCallback<Boolean>() {
            @Override
            public void onError(int code, String msg) {
                onSubmitFailed(code);
            }


            @Override
            public void onSuccess(Boolean result) {
                hideLoading();
                // A false result only hides the loading state. No toast is shown, the callback
                // does not run and the dialog stays open.
                if (result) {
                    ToastUtils.getInstance()
                            .toast(ResourceUtils.getString("lg_feedback_leave_message_success"));
                    Map<String, String> map = new HashMap<>();
                    map.put("feedback_click", "submit_message_click");
                    map.put("feedback_result", "message_success");
                    FeedbackTracker.track(map);
                    if (successCallback != null) {
                        successCallback.run();
                    }
                    // The callback runs before back(), while the fragment is still attached.
                    back();
                }
            }
        });
    }

    /**
     * Shared by the upload and reply error paths; the error code is tracked but not shown to the
     * user.
     */
    private void onSubmitFailed(int code) {
        hideLoading();
        showSubmitResult(false);
        trackSubmitFailure(code);
    }


    private void trackSubmitFailure(int code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("feedback_click", "submit_message_click");
        map.put("feedback_result", "message_fail");
        // The numeric code is stored as text, e.g. 500 becomes "500".
        map.put("feedback_error", "" + code);
        FeedbackTracker.track(map);
    }

    private void showSubmitResult(boolean success) {
        // Any failure to resolve the icon or string is swallowed, so a missing resource only skips
        // the toast.
        try {
            int drawableId;
            String text;
            if (success) {
                drawableId = ResourceUtils.getDrawableIdByName("lg_user_feedback_submit_result_success");
                text = ResourceUtils.getString("lg_feedback_leave_message_success");
            } else {
                drawableId = ResourceUtils.getDrawableIdByName("lg_user_feedback_submit_result_failure");
                text = ResourceUtils.getString("lg_feedback_leave_message_failure");
            }
            showResultToast(drawableId, text);
        } catch (Throwable ignore) {
        }
    }


    /**
     * 图片压缩失败时的提示
     */
    private void showPictureFailedToast() {
        try {
            showResultToast(ResourceUtils.getDrawableIdByName("lg_user_feedback_submit_result_failure"),
                    ResourceUtils.getString("lg_user_feedback_submit_picture_result_toast_failure"));
        } catch (Throwable ignore) {
        }
    }

    private void showResultToast(int drawableId, String text) {
        try {
            // A detached fragment or a closing activity skips the toast, since there is no live
            // context to inflate the view.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            View view = View.inflate(getActivity(), ResourceUtils.getLayoutIdByName("lg_user_feedback_submit_result_toast"), null);
            ImageView imageView = view.findViewById(ResourceUtils.getIdByName("lg_user_feedback_submit_result_toast_icon"));
            TextView textView = view.findViewById(ResourceUtils.getIdByName("lg_user_feedback_submit_result_toast_content"));
            imageView.setImageResource(drawableId);
            textView.setText(text);
            // The toast shows the inflated view; the message string is passed alongside it.
            ToastUtils.getInstance().toast(new ToastUtils.Builder().view(view).message("placeHolder"));
        } catch (Throwable ignore) {
        }
    }
}
