/*
 * Shows a modal warning that asks a guest user to confirm switching accounts. The static show
 * entry point attaches the result callback before the fragment is displayed. Confirming hands
 * control to OneKeySwitchFragment. The close and cancel buttons report a cancel result through the
 * callback, then close the dialog. Each open and click is also logged through PageStater.
 */
package com.ss.union.game.sdk.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.account.fragment.oneKey.OneKeySwitchFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.base.event.PageStater;

public class SwitchUserWarningFragment extends BaseFragment {
    private Activity activity;

    private ImageView closeButton;
    private TextView switchButton;
    private TextView cancelSwitchButton;
    /**
     * Optional listener for the cancel outcome. When it is null, notifyCancel does nothing.
     */
    private SwitchWarningCallback switchCallback;

    public interface SwitchWarningCallback {
        void onSwitchResult(int code, String msg, int type);
    }

    /**
     * Sets the callback before OperationBuilder shows the fragment, so it is already in place when
     * any button is clicked.
     */
    public static void show(SwitchWarningCallback callback) {
        SwitchUserWarningFragment switchUserWarningFragment = new SwitchUserWarningFragment();
        switchUserWarningFragment.setSwitchWarningCallback(callback);
        new OperationBuilder(switchUserWarningFragment)
                .show();
    }

    public void setSwitchWarningCallback(SwitchWarningCallback switchCallback) {
        this.switchCallback = switchCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the show event once per creation, before the layout is inflated.
        PageStater.V1.onEvent("window_show", "show_guest_switch_window");
    }

    @Override
    protected String getLayoutName() {
        return "lg_tt_ss_switch_visitor_warning";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // These view ids must exist in the layout named by getLayoutName. Otherwise the casts or
        // the later setOnClickListener calls fail.
        closeButton = (ImageView) findViewById("btn_close");
        switchButton = (TextView) findViewById("btn_switch");
        cancelSwitchButton = (TextView) findViewById("btn_un_switch");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        if (activity == null) {
            return;
        }
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStater.V1.onEvent("click_button", "close_guest_switch_window");
                notifyCancel();
                close();
            }
        });

        // Confirming neither closes this fragment nor calls the callback here. It only launches
        // the switch flow, passing this fragment as the host along with the flag true.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStater.V1.onEvent("click_button", "click_guest_confirm_switch");
                OneKeySwitchFragment.launch(SwitchUserWarningFragment.this, true);
            }
        });

        // This does the same as the close button apart from the logged event name. The callback
        // therefore cannot tell the two apart.
        cancelSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStater.V1.onEvent("click_button", "click_guest_cancel_switch");
                notifyCancel();
                close();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press, which conventionally marks it as handled. That leaves
        // the buttons as the ways to leave the dialog.
        return true;
    }

    /**
     * Reports a fixed cancel result: code -1004, the cancel message and type 3.
     */
    private void notifyCancel() {
        if (switchCallback != null) {
            switchCallback.onSwitchResult(-1004, "用户取消切换账户", 3);
        }
    }
}
