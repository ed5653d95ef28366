/*
 * Read-only variant of the photo card that shows up to three pictures from given paths. Tapping
 * one opens the picture wall without delete. setData clips the paths, stores them in mPaths and
 * rebuilds the container, hiding the whole card when there is nothing to show.
 */
package com.ss.union.game.sdk.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.feedback.picture.select.ImageLoader;
import com.ss.union.game.sdk.feedback.picture.wall.PictureWallFragment;
import com.ss.union.game.sdk.feedback.picture.wall.PictureWallParams;

import java.util.ArrayList;
import java.util.List;

public class FlowPhotoCard extends AddPhotoCard {
    /**
     * Paths currently displayed, also handed to the picture wall as its page list.
     */
    private ArrayList<String> mPaths = new ArrayList<>();

    public FlowPhotoCard(Context context) {
        this(context, null);
    }

    public FlowPhotoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowPhotoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    public void initView() {
        // Does not call super, so the parent's initial add slot is never created.
        mllContainer = findViewById(ResourceUtils.getIdByName("lg_feedback_photo_container"));
    }

    /**
     * 设置图片
     *
     * @param data
     */
    public void setData(List<String> data) {
        mPaths.clear();
        if (data != null) {
            // Copies the clipped paths, so later changes to the caller's list do not reach mPaths.
            mPaths.addAll(clipData(data));
        }
        updateData(mPaths);
    }

    /**
     * 对外提供的工具类方法：对图片进行裁剪
     *
     * @param data
     * @return
     */
    public List<String> clipData(List<String> data) {
        if (data == null || data.isEmpty()) {
            return data;
        }
        // Uses the fixed MAX_PHOTO_COUNT, not maxPhotoCount; five paths yield the first three. The
        // clipped result is a view of the given list, not a copy.
        if (data.size() <= MAX_PHOTO_COUNT) {
            return data;
        } else {
            return data.subList(0, MAX_PHOTO_COUNT);
        }
    }

    private void updateData(List<String> paths) {
        // With no paths the whole card is hidden.
        if (paths == null || paths.isEmpty()) {
            mllContainer.removeAllViews();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mllContainer.removeAllViews();
        for (int i = 0; i < paths.size(); i++) {
            final String path = paths.get(i);
            ImageView imageView = getImageView(getContext(), false);
            // Captured per picture so each tap opens the wall at that picture's own position.
            final int index = i;
            imageView.setOnClickListener(antiShake(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToDetail(index);
                }
            }));
            ImageLoader.load(imageView, path);
            if (i != 0) {
                setMarginStart(imageView, MARGIN_START_OF_PHOTO);
            }
            mllContainer.addView(imageView);
        }
    }

    /**
     * 开启入口
     *
     * @param index
     */
    private void jumpToDetail(int index) {
        PictureWallParams params = new PictureWallParams();
        params.picturePaths = mPaths;
        params.initPosition = index;
        params.showDelete = false;
        if (ActivityUtils.unwrap(getContext()) != null) {
            // Delete is off, and this card is passed as the listener, so any result goes to the
            // inherited onResult.
            PictureWallFragment.open(params.showDelete, params.initPosition, params.picturePaths, this);
        }
    }

}
