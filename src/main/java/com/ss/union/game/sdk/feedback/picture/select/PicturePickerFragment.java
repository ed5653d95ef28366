/*
 * Bottom sheet that asks the user to take a photo or choose from the album, then reports the
 * choice to a PickerListener. show builds the fragment with no arguments, attaches the listener
 * and displays it as a cancelable sheet that slides up from the bottom.
 */
package com.ss.union.game.sdk.feedback.picture.select;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ResourceUtils;

public class PicturePickerFragment extends BaseFragment {
    private View rootView;
    private View albumView;
    private View takeView;
    private View cancelView;
    /**
     * May be null; each click handler checks it before calling.
     */
    private PickerListener pickerListener;

    @Override
    protected String getLayoutName() {
        return "lg_picture_picker_fragment";
    }

    public static void show(PickerListener pickerListener) {
        PicturePickerFragment fragment = PicturePickerFragment.newInstance(null);
        fragment.setPickerListener(pickerListener);
        new OperationBuilder(fragment).animation(OperationBuilder.Animation.BOTTOM).cancelable(true).show();
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return true;
    }

    public static PicturePickerFragment newInstance(Bundle bundle) {
        PicturePickerFragment fragment = new PicturePickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initView() {
        rootView = findViewById(ResourceUtils.getIdByName("lg_picture_picker_root"));
        albumView = findViewById(ResourceUtils.getIdByName("lg_picture_album"));
        takeView = findViewById(ResourceUtils.getIdByName("lg_picture_take"));
        cancelView = findViewById(ResourceUtils.getIdByName("lg_picture_cancel"));
    }

    public PicturePickerFragment setPickerListener(PickerListener listener) {
        pickerListener = listener;
        return this;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // The take-photo and album buttons tell the listener first and then close the sheet, so
        // the listener runs while the fragment is still shown.
        takeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerListener != null) {
                    pickerListener.onTakePhoto();
                }
                close();
            }
        });
        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerListener != null) {
                    pickerListener.onChooseAlbum();
                }
                close();
            }
        });
        // Cancel only closes the sheet, without telling the listener.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Tapping the root view also closes the sheet without a callback.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
