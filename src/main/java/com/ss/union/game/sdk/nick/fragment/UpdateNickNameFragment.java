/*
 * Dialog fragment that lets the user edit or pick a random nickname and submits it through
 * NickNetApi. show and showCancelable both go through create, which stores the source code in the
 * arguments and sets either a NickNameCallback or an INickNameUpdate listener. initArgument reads
 * the source back, initView binds the views, initData fills them, and initListener wires the
 * random, confirm, close and text-change handlers. The source value 4 marks the nickname entry
 * point, which gets a title, a close button, a prefilled name and a working back key. Any other
 * source hides the close button and swallows back presses.
 */
package com.ss.union.game.sdk.nick.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.net.http.base.callback.CoreNetCallback;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.StringUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.nick.NickNameManager;
import com.ss.union.game.sdk.nick.callback.NickNameCallback;
import com.ss.union.game.sdk.nick.net.NickNetApi;
import com.ss.union.game.sdk.nick.stat.NickStat;

import java.util.regex.Pattern;

/**
 * 更换昵称
 */
public class UpdateNickNameFragment extends BaseFragment<Object, IPresenter> {

    /**
     * The limit is measured by StringUtils.getStrCharactersLength, not String.length. It is
     * enforced while typing and again on confirm.
     */
    private static final int MAX_NICK_LENGTH = 14;
    /**
     * Defaults to 1 when the arguments carry no source. Apart from being passed to NickStat, only
     * the value 4 changes behaviour here.
     */
    private int from = 1;
    private NickNameCallback       nickNameCallback;
    private INickNameUpdate updateListener;

    private TextView  descriptionView;
    private EditText  inputEdit;
    private ImageView randomButton;
    private TextView  confirmButton;
    private TextView  titleView;
    private ImageView closeButton;

    public static final String KEY_FROM = "key_from";

    /**
     * Non-cancelable variant with only nickNameCallback set. Success is reported only as onFinish
     * when back() closes the dialog, and errors do not reach it at all.
     */
    public static void show(int from, NickNameCallback nickNameCallback) {
        UpdateNickNameFragment fragment = create(from, nickNameCallback, null);
        new OperationBuilder(fragment).show();
    }

    /**
     * Cancelable variant with only updateListener set. It receives onSuccess with the server
     * result, or onFail with the code and message.
     */
    public static void showCancelable(int from, INickNameUpdate updateListener) {
        UpdateNickNameFragment fragment = create(from, null, updateListener);
        new OperationBuilder(fragment).cancelable(true).show();
    }

    private static UpdateNickNameFragment create(int from, NickNameCallback nickNameCallback, INickNameUpdate updateListener) {
        UpdateNickNameFragment fragment = new UpdateNickNameFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_FROM, from);
        fragment.setArguments(args);
        fragment.setUpdateListener(updateListener);
        fragment.setNickNameCallback(nickNameCallback);
        return fragment;
    }

    private void setNickNameCallback(NickNameCallback nickNameCallback) {
        this.nickNameCallback = nickNameCallback;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_update_nick_name";
    }

    @Override
    protected boolean initArgument(Bundle arg) {
        if (arg != null) {
            this.from = arg.getInt(KEY_FROM, this.from);
        }
        return true;
    }

    @Override
    protected void initView() {
        descriptionView = findViewById("lg_nick_name_update_description_tv");
        inputEdit = findViewById("lg_input_nick_et");
        randomButton = findViewById("lg_nick_name_random_btn");
        confirmButton = findViewById("lg_nick_name_confirm");
        titleView = findViewById("lg_nick_name_title_tv");
        closeButton = findViewById("lg_nick_name_close_iv");
    }

    @Override
    protected void initData() {
        final boolean isVisitor = LGAccountDataUtil.isVisitor();
        if (isFromNickSource()) {
            titleView.setText(ResourceUtils.getString("lg_nick_name_update"));
            closeButton.setVisibility(View.VISIBLE);
            descriptionView.setText(ResourceUtils.getString("lg_nick_name_update_description"));
            // The nickname source and visitors start from the stored nick name. A non-visitor from
            // another source starts empty, which leaves confirm disabled.
            fillNickName(LGAccountDataUtil.getCurrentUserLocal().nick_name);
        } else {
            closeButton.setVisibility(View.GONE);
            descriptionView.setText(ResourceUtils.getString(isVisitor ? "lg_nick_name_update_visitor_description" : "lg_nick_name_update_description"));
            if (isVisitor) {
                // 游客则填充当前昵称
                fillNickName(LGAccountDataUtil.getCurrentUserLocal().nick_name);
            }
        }

        // Sets the confirm state for the starting text, since the watcher only runs on later
        // edits.
        updateConfirmState(inputEdit.getText().toString());
        NickStat.show(from);
    }

    @Override
    protected void initListener() {
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRandomClick();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, final int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String nickName = s.toString();
                // Over-long input is cut at the index getIndexByMaxCharLimit returns, and the
                // cursor is moved to the cut. setText runs this watcher again with the shorter
                // text.
                if (StringUtils.getStrCharactersLength(nickName) > MAX_NICK_LENGTH) {
                    int index = StringUtils.getIndexByMaxCharLimit(nickName, MAX_NICK_LENGTH);
                    CharSequence newStr = nickName.subSequence(0, index);
                    inputEdit.setText(newStr);
                    Selection.setSelection(inputEdit.getText(), index);
                }
                // Uses the text from before truncation. That text is non-empty whenever truncation
                // happened, so the enabled state comes out the same either way.
                updateConfirmState(nickName);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void updateConfirmState(String nickName) {
        // Enabled for any non-empty text. Content rules are checked only on confirm, by
        // validateNick.
        confirmButton.setEnabled(nickName.length() > 0);
        updateConfirmColor();
    }

    private void updateConfirmColor() {
        if (confirmButton.isEnabled()) {
            confirmButton.setTextColor(Color.parseColor("#000000"));
        } else {
            confirmButton.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    protected void loadData() {
    }

    private String getInputText() {
        return inputEdit.getText().toString();
    }

    /**
     * 随机输入框填充
     */
    private void onRandomClick() {
        // Returns before showing the loading state, so no loading indicator is left without a
        // request to hide it.
        if (getActivity() == null) {
            NickNameManager.log("randomNickName activity is null...");
            return;
        }
        showLoading();
        NickStat.randomClick(from);
        NickNetApi.randomNickName(new CoreNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleRandomSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                NickNameManager.log("code : " + code + "--message = " + msg);
                ToastUtils.getInstance().toast(msg);
            }

            private void handleRandomSuccess(String result) {
                NickNameManager.log("onSuccess is MainThread = " + (Looper.myLooper() == Looper.getMainLooper()));
                hideLoading();
                fillNickName(result);
            }

        });
    }

    private void onConfirmClick() {
        final String nickName = getInputText();
        // validateNick returns true when the name is rejected, after it has already shown the
        // matching toast.
        if (validateNick(nickName)) {
            return;
        }

        showLoading();
        NickStat.confirmClick(from);
        NickNetApi.updateNickName(nickName, new CoreNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleUpdateSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                NickNameManager.log("code : " + code + "--message = " + msg);
                ToastUtils.getInstance().toast(msg);
                if (updateListener != null) {
                    updateListener.onFail(code, msg);
                }
            }

            // back() runs first, which closes the dialog and calls nickNameCallback.onFinish. Only
            // then does the update listener get the result.
            private void handleUpdateSuccess(String result) {
                hideLoading();
                ToastUtils.getInstance().toast(ResourceUtils.getString("lg_update_success"));
                // 移除修改昵称
                back();
                if (updateListener != null) {
                    updateListener.onSuccess(result);
                }
            }

        });
    }

    /**
     * 不能为空,只能为数字,字母,汉字或以上三项组合
     */
    private boolean validateNick(String nickName) {
        // Checks run in order: empty, allowed characters, length. The first failure decides the
        // toast.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_nick_warning"));
            return true;
        }
        // Accepts only ASCII letters, digits and CJK ideographs U+4E00 to U+9FA5. For example,
        // "ab_1" fails because of the underscore. The empty string would match the *, but it was
        // already rejected above.
        String regex = "[a-zA-Z0-9\\u4E00-\\u9FA5]*";
        if (!Pattern.matches(regex, nickName)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_nick_name_combination_rule"));
            return true;
        }
        if (StringUtils.getStrCharactersLength(nickName) > MAX_NICK_LENGTH) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_nick_name_char_length_limit"));
            return true;
        }
        return false;
    }

    /**
     * 填充昵称输入框
     */
    private void fillNickName(String result) {
        try {
            // Network callbacks can arrive after the host activity has gone or before the views
            // are bound, so the fill is skipped then. Any exception from setting the text is
            // swallowed.
            if (getActivity() != null && !getActivity().isFinishing() && inputEdit != null) {
                inputEdit.setText(result);
                Selection.setSelection(inputEdit.getText(), inputEdit.getText().length());
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void back() {
        super.back();
        // Every close through back(), including the close button and a successful update, notifies
        // nickNameCallback when one was set.
        if (nickNameCallback != null) {
            nickNameCallback.onFinish();
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Returning true consumes the key, so outside the nickname source the back key does
        // nothing.
        if (isFromNickSource()) {
            return super.onBackPressed();
        }
        // 拦截返回按键
        return true;
    }

    private boolean isFromNickSource() {
        return 4 == from;
    }

    private void setUpdateListener(INickNameUpdate updateListener) {
        this.updateListener = updateListener;
    }
}
