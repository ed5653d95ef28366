package com.ss.union.game.sdk.common.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.ss.union.game.sdk.SdkTestSupport.idle;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ss.union.game.example.ExampleGameActivity;
import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.common.mvp.IPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OperationBuilderTest {

    public static class Page extends BaseFragment<Object, IPresenter> {
        @Override protected boolean initArgument(Bundle arguments) { return true; }
        @Override protected String getLayoutName() { return "lg_dialog_main"; }
        @Override protected void initView() { }
        @Override protected void initData() { }
        @Override protected void initListener() { }
        @Override protected void loadData() { }
    }

    @Test
    public void pageShownOverTopActivityBackKeyPopsAndBackOnRootCloses() throws Exception {
        SdkTestSupport.freshProcess();
        Activity activity = SdkTestSupport.startGame().get();

        Page root = new Page();
        new OperationBuilder(root).show();
        idle();
        MainDialog dialog = root.getDialog();
        assertTrue(root.isAdded() && dialog.getDialog().isShowing());
        assertSame(activity, dialog.getActivity());

        Page second = new Page();
        root.navigation(second);
        idle();
        assertTrue(second.canShowBack());

        pressBack(dialog);
        assertFalse(second.isAdded());
        pressBack(dialog); // root page, not cancelable: stays
        assertTrue(root.isAdded() && dialog.isShowing());

        root.back();
        idle();
        assertFalse(root.isAdded() || dialog.isAdded() || dialog.isShowing());
    }

    @Test
    public void pageGoesOverTheActivityLeftWhenTheGameCameBackToFrontTwiceThenFinished() throws Exception {
        SdkTestSupport.freshProcess();
        ActivityController<ExampleGameActivity> game = SdkTestSupport.startGame();
        game.pause();
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        other.pause();
        game.resume(); // the game back to front, the other activity still open
        game.pause();
        other.resume();
        other.pause();
        game.resume(); // and once more
        game.get().finish();
        game.pause().stop().destroy();

        Page page = new Page();
        new OperationBuilder(page).show();
        idle();
        assertSame(other.get(), page.getDialog().getActivity());
    }

    private static void pressBack(MainDialog dialog) {
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
