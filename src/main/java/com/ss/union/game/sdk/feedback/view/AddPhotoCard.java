/*
 * Lets the user attach feedback pictures, up to maxPhotoCount, and tracks how their compression
 * goes. Each slot in the horizontal container is an ImageInfo, and an unselected slot acts as the
 * add button. Clicking the add button opens the picture picker. The loader callbacks fill in that
 * slot's files and flags, then append a new add slot. Clicking a filled slot opens the picture
 * wall, whose onResult rebuilds the slots through updateData. When a compression ends, registered
 * CompressListeners are told on the main thread, but only once no selected slot is still
 * compressing.
 */
package com.ss.union.game.sdk.feedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.ui.BorderImageView;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.KeyboardUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.view.CardView;
import com.ss.union.game.sdk.feedback.picture.select.PicturePickerFragment;
import com.ss.union.game.sdk.feedback.picture.select.PictureLoader;
import com.ss.union.game.sdk.feedback.picture.select.PickerListener;
import com.ss.union.game.sdk.feedback.picture.select.PictureSelectCallback;
import com.ss.union.game.sdk.feedback.picture.wall.PictureWallFragment;
import com.ss.union.game.sdk.feedback.picture.wall.PictureWallListener;
import com.ss.union.game.sdk.feedback.picture.wall.PictureWallParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AddPhotoCard extends CardView implements PictureWallListener {
    /**
     * Gap in dp placed before every slot except the first.
     */
    protected static final int MARGIN_START_OF_PHOTO = 8;
    /**
     * Default for maxPhotoCount. The count includes the add slot, so with 3 at most three slots
     * exist, and a third shown picture leaves no add button.
     */
    protected static final int MAX_PHOTO_COUNT = 3;
    protected LinearLayout mllContainer;
    protected int maxPhotoCount = MAX_PHOTO_COUNT;
    /**
     * One entry per slot shown in mllContainer, in display order. updateData may replace the whole
     * list object.
     */
    private List<ImageInfo> imageInfos = new CopyOnWriteArrayList<>();
    /**
     * Listeners called by onCompressSuccess and onCompressFail. The one-shot wrappers from
     * asyncWaitCompressResult remove themselves when they are called.
     */
    private List<CompressListener> compressResultListeners = new ArrayList<>();

    public AddPhotoCard(Context context) {
        this(context, null);
    }

    public AddPhotoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddPhotoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
        // Inflation from XML calls onFinishInflate itself. A card built in code with no attributes
        // calls it here so it gets the same setup.
        if (attrs == null) {
            onFinishInflate();
        }
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = context.obtainStyledAttributes(attrs, ResourceUtils.getStyleableInts("styleable", "AddPhotoCard"),
                        defStyleAttr, 0);
                // Falls back to MAX_PHOTO_COUNT when the attribute is absent. If the lookup
                // throws, the field keeps its initial value.
                maxPhotoCount = typedArray.getInt(ResourceUtils.getStyleableInt("styleable", "AddPhotoCard_maxPhotoCount"), MAX_PHOTO_COUNT);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (typedArray != null) {
                    // Recycled in finally so the TypedArray is released even when reading fails.
                    typedArray.recycle();
                }
            }
        }
    }

    /**
     * 获取所有图片的加载路径: 先取压缩后的路径,如果没有,取原图路径
     *
     * @return
     */
    private ArrayList<String> getPaths() {
        // A slot with neither file, such as the add slot, contributes nothing. When both files
        // exist, the compressed path wins over the original.
        ArrayList<String> list = new ArrayList<>();
        for (ImageInfo imageInfo : imageInfos) {
            if (imageInfo.compressedFile != null) {
                list.add(imageInfo.compressedFile.getAbsolutePath());
            } else if (imageInfo.originalFile != null) {
                list.add(imageInfo.originalFile.getAbsolutePath());
            }
        }
        return list;
    }

    /**
     * 获取该ImageInfo的数组索引
     *
     * @param imageInfo
     * @return
     */
    private int getImageInfoIndex(ImageInfo imageInfo) {
        for (int i = 0; i < imageInfos.size(); i++) {
            if (imageInfos.get(i) == imageInfo) {
                return i;
            }
        }
        // Falls back to 0 when the slot is not in the list, so the wall then opens at the first
        // picture.
        return 0;
    }

    /**
     * 点击了一个图片ImageView
     *
     * @param imageInfo
     */
    private void onImageInfoClick(final ImageInfo imageInfo) {
        //先收起键盘
        View rootView = getRootView();
        // Hides the soft keyboard for whichever child of the root holds focus, before any dialog
        // opens.
        if (rootView instanceof ViewGroup) {
            ViewGroup rootViewGroup = (ViewGroup) rootView;
            View focusChild = rootViewGroup.getFocusedChild();
            KeyboardUtils.hideKeyboard(getContext(), focusChild);
        }

        // A selected slot already shows a picture, so clicking it previews all pictures. An
        // unselected slot is the add button and opens the picker instead.
        if (imageInfo.selected) {
            //如果已经是选中状态了,点击图片是"放大"
            ArrayList<String> pictureUrls = getPaths();
            if (pictureUrls.isEmpty()) {
                ToastUtils.getInstance().toast("请先选择图片");
                return;
            }
            PictureWallParams params = new PictureWallParams();
            params.picturePaths = pictureUrls;
            // The clicked slot's position in imageInfos becomes the wall's starting page.
            params.initPosition = getImageInfoIndex(imageInfo);
            // Deletion is allowed here, and the wall reports back through this card's onResult.
            params.showDelete = true;
            // The wall opens only when the context resolves to an activity.
            if (ActivityUtils.unwrap(getContext()) != null) {
                showPictureWallDialog(params, this);
            }
        } else {
            // 选图
            ActivityUtils.unwrap(getContext());
            // Either choice loads into the clicked slot's own ImageView, through a loader bound to
            // that slot.
            showPictureSelectDialog(new PickerListener() {

                @Override
                public void onChooseAlbum() {
                    getCommonLoader(imageInfo).pickFromAlbum();
                }

                @Override
                public void onTakePhoto() {
                    getCommonLoader(imageInfo).takePhoto();
                }
            });
        }
    }

    /**
     * 展示图片墙dialog
     *
     * @param params
     * @param callback
     */
    public static void showPictureWallDialog(PictureWallParams params, PictureWallListener callback) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_delete", params.showDelete);
        bundle.putInt("init_position", params.initPosition);
        bundle.putStringArrayList("picture_paths", params.picturePaths);
        PictureWallFragment fragment = PictureWallFragment.newInstance(bundle);
        fragment.setListener(callback);
        new OperationBuilder(fragment).animation(OperationBuilder.Animation.RIGHT).transparentBackground()
                .cancelable(true).show();
    }

    /**
     * 展示图片选择dialog
     *
     * @param listener
     */
    public static void showPictureSelectDialog(PickerListener listener) {
        PicturePickerFragment.show(listener);
    }

    private void log(String message) {
        LogUtils.log("feedback", message);
    }

    /**
     * 获取一个图片加载器
     *
     * @param imageInfo
     * @return
     */
    private PictureLoader getCommonLoader(final ImageInfo imageInfo) {
        // Every callback writes into the given ImageInfo, so results land in the slot that was
        // clicked even while other slots are loading.
        return PictureLoader.with(imageInfo.imageView)
                .setCallback(new PictureSelectCallback() {
                    @Override
                    public void onOriginalLoaded(File file) {
                        super.onOriginalLoaded(file);
                        // Recorded so that getPaths and getCompressFiles can fall back to the
                        // original when there is no compressed file.
                        imageInfo.originalFile = file;
                        log("加载原图成功:" + file.getAbsolutePath());
                    }

                    @Override
                    public void onOriginalLoadFailed(String message, Throwable error) {
                        super.onOriginalLoadFailed(message, error);
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.getInstance().toast(message);
                        }
                        log("加载原图失败:" + message);
                    }

                    @Override
                    public void onShown() {
                        super.onShown();
                        // Marks the slot as a picture, then appends a new add slot; addPhotoView
                        // skips that once maxPhotoCount slots exist.
                        imageInfo.selected = true;
                        addPhotoView();
                        log("展示图片成功:");
                    }

                    @Override
                    public void onShowFailed(Throwable error) {
                        super.onShowFailed(error);
                        ToastUtils.getInstance().toast(error.getMessage());
                        log("展示图片失败:" + error.getMessage());
                    }

                    @Override
                    public void onCompressStart() {
                        // Set before super so the slot counts as compressing from the start.
                        // getCompressResult reports COMPRESSING while any selected slot has this
                        // flag.
                        imageInfo.compressing = true;
                        super.onCompressStart();
                        log("压缩开始:");
                    }

                    @Override
                    public void onCompressed(File file) {
                        super.onCompressed(file);
                        imageInfo.compressedFile = file;
                        imageInfo.compressing = false;
                        imageInfo.compressed = true;
                        log("压缩成功:" + file.getAbsolutePath());
                        // Each finished compression re-checks the whole card, so listeners hear
                        // only after the last selected slot has finished.
                        checkCompressFinished();
                    }

                    @Override
                    public void onCompressFailed(Throwable e) {
                        super.onCompressFailed(e);
                        imageInfo.compressing = false;
                        imageInfo.compressed = false;
                        // Kept for getCompressExceptions. Because compressed is false, this slot
                        // alone cannot make the result SUCCESS.
                        imageInfo.compressError = e;
                        log("压缩失败:");
                        checkCompressFinished();
                    }
                });
    }

    /**
     * 检查是否压缩完成
     */
    private void checkCompressFinished() {
        // A COMPRESSING result does nothing here; the next slot that finishes calls this again.
        if (getCompressResult() == CompressResult.SUCCESS) {
            onCompressSuccess(getCompressFiles());
        } else if (getCompressResult() == CompressResult.FAIL) {
            onCompressFail(getCompressExceptions());
        }
    }

    /**
     * 重新给所有图片设置点击逻辑
     */
    private void notifyDataChanged() {
        // Rebinds every slot's click handler after the list changes. Each handler captures its own
        // ImageInfo rather than a position.
        for (int i = 0; i < imageInfos.size(); i++) {
            final ImageInfo info = imageInfos.get(i);
            info.imageView.setOnClickListener(antiShake(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        onImageInfoClick(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
        }
    }

    /**
     * 移除一个图片ImageView
     *
     * @param imageInfo
     */
    private void removePhotoView(ImageInfo imageInfo) {
        mllContainer.removeView(imageInfo.itemView);
        // If the last slot is selected, the card is full and has no add button. One is then
        // appended after the removal so the user can add again.
        boolean hasAddButton = true;
        if (imageInfos.size() > 0) {
            if (imageInfos.get(imageInfos.size() - 1).selected) {
                hasAddButton = false;
            }
        }
        imageInfos.remove(imageInfo);
        if (imageInfos.size() > 0) {
            // The new first slot loses its leading gap so the row stays aligned to the start.
            setMarginStart(imageInfos.get(0).itemView, 0);
        }
        if (!hasAddButton) {
            addPhotoView();
        }
    }

    /**
     * 设置左边距
     *
     * @param view
     * @param marginStart
     */
    protected void setMarginStart(View view, int marginStart) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Only margin-capable layout params are changed, and the dp value is converted to
            // pixels.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(UIUtils.dip2Px(
                        marginStart));
                view.setLayoutParams(layoutParams);
            }
        }
    }

    private void addPhotoView() {
        // Caps the slot count, add slot included.
        if (imageInfos.size() >= maxPhotoCount) {
            return;
        }
        int index = imageInfos.size();
        ImageView imageView = getImageView(getContext(), true);
        // Only the first slot has no leading gap. For example, with two slots already present the
        // new one gets index 2 and an 8 dp margin.
        if (index != 0) {
            setMarginStart(imageView, MARGIN_START_OF_PHOTO);
        }
        // New slots start unselected, which makes them the add button until a picture is shown in
        // them.
        ImageInfo imageInfo = new ImageInfo(imageView);
        this.imageInfos.add(imageInfo);
        mllContainer.addView(imageView);
        notifyDataChanged();
    }

    @Override
    public void initData() {
        super.initData();
        // Starts the slot list empty again.
        this.imageInfos = new CopyOnWriteArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();
        mllContainer = findViewById(ResourceUtils.getIdByName("lg_feedback_photo_container"));
        // The container starts with a single add slot.
        addPhotoView();
    }

    /**
     * Only selected slots count, and any slot still compressing gives COMPRESSING. Otherwise the
     * result is SUCCESS if at least one slot compressed, else FAIL. Two selected slots, one
     * compressed and one failed, give SUCCESS; a card with no selected slot gives FAIL.
     */
    public CompressResult getCompressResult() {
        boolean success = false;
        for (ImageInfo imageInfo : imageInfos) {
            if (!imageInfo.selected) {
                continue;
            }
            if (imageInfo.compressing) {
                return CompressResult.COMPRESSING;
            }
            success |= imageInfo.compressed;
        }
        return success ? CompressResult.SUCCESS : CompressResult.FAIL;
    }

    /**
     * 获取压缩后的文件
     *
     * @return
     */
    public List<File> getCompressFiles() {
        List<File> files = new ArrayList<>();
        // Returns an empty list unless the overall result is SUCCESS.
        if (getCompressResult() != CompressResult.SUCCESS) {
            return files;
        }
        for (ImageInfo imageInfo : imageInfos) {
            if (!imageInfo.selected) {
                continue;
            }
            // A compressed file is used when present. A slot whose compression failed still
            // contributes its original if that is under 5 * 1024 * 1024 = 5,242,880 bytes;
            // otherwise the slot is left out.
            if (imageInfo.compressed) {
                files.add(imageInfo.compressedFile);
            } else if (imageInfo.originalFile != null && imageInfo.originalFile.length() < 5 * 1024 * 1024) {
                // 没有压缩的,如果小于5m,则使用原图
                files.add(imageInfo.originalFile);
            }
        }
        return files;
    }

    /**
     * 获取压缩时的异常
     *
     * @return
     */
    public List<Throwable> getCompressExceptions() {
        List<Throwable> exceptions = new ArrayList<>();
        // Empty unless the overall result is FAIL.
        if (getCompressResult() != CompressResult.FAIL) {
            return exceptions;
        }
        for (ImageInfo imageInfo : imageInfos) {
            if (!imageInfo.selected) {
                continue;
            }
            if (imageInfo.compressed) {
                continue;
            }
            if (imageInfo.compressing) {
                continue;
            }
            // One entry per selected slot that is neither compressed nor compressing. The entry is
            // null for a slot that never reported a failure.
            exceptions.add(imageInfo.compressError);
        }
        return exceptions;
    }

    /**
     * 添加压缩结果的监听
     *
     * @param listener
     */
    public void addCompressListener(CompressListener listener) {
        // Null listeners are ignored. The same listener can be added twice and is then called
        // twice.
        if (listener != null) {
            this.compressResultListeners.add(listener);
        }
    }

    public boolean containsPicture() {
        for (ImageInfo info : imageInfos) {
            // True as soon as one slot holds a shown picture; the add slot alone gives false.
            if (info != null && info.selected) {
                return true;
            }
        }
        return false;
    }

    public void reset() {
        // Posted to the main thread because it rebuilds views, and it leaves a single add slot.
        // Registered compress listeners are not touched.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                updateData(new ArrayList<ImageInfo>());
            }
        });
    }

    /**
     * 异步等待压缩结果
     *
     * @param listener
     */
    public void asyncWaitCompressResult(final CompressListener listener) {
        // Answers at once, on the caller's thread, when compression has settled. Otherwise it
        // registers a one-shot wrapper, which is answered on the main thread after the last
        // selected slot finishes.
        CompressResult result = getCompressResult();
        if (result == CompressResult.SUCCESS) {
            listener.onSuccess(getCompressFiles());
        } else if (result == CompressResult.FAIL) {
            listener.onFail(getCompressExceptions());
        } else {
            addCompressListener(new CompressListener() {
                @Override
                public void onSuccess(List<File> files) {
                    try {
                        // The wrapper removes itself so a later compression round does not call
                        // the caller again.
                        AddPhotoCard.this.compressResultListeners.remove(this);
                    } catch (Exception e) {
                        //ignore
                    }
                    listener.onSuccess(files);
                }

                @Override
                public void onFail(List<Throwable> exceptions) {
                    try {
                        AddPhotoCard.this.compressResultListeners.remove(this);
                    } catch (Exception e) {
                        //ignore
                    }
                    listener.onFail(exceptions);
                }
            });
        }
    }

    /**
     * 压缩成功
     */
    public void onCompressSuccess(final List<File> files) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Iterates over an array copy because one-shot listeners remove themselves
                    // from compressResultListeners while being called.
                    CompressListener[] listeners = compressResultListeners.toArray(new CompressListener[0]);
                    for (CompressListener listener : listeners) {
                        listener.onSuccess(files);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    /**
     * 压缩失败
     */
    public void onCompressFail(final List<Throwable> errors) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CompressListener[] listeners = compressResultListeners.toArray(new CompressListener[0]);
                    for (CompressListener listener : listeners) {
                        listener.onFail(errors);
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }

    /**
     * 图片墙回调
     *
     * @param paths
     * @param delete
     */
    @Override
    public void onResult(List<String> paths, List<String> delete) {
        List<ImageInfo> list = new CopyOnWriteArrayList<>();
        // Without a path list the wall result is ignored.
        if (paths == null) {
            return;
        }
        // Nothing was deleted, so the current slots are kept unchanged.
        if (delete.isEmpty()) {
            return;
        }
        for (ImageInfo info : imageInfos) {
            String originPath = info.originalFile != null ? info.originalFile.getAbsolutePath() : "";
            String compressedPath = "";
            if (info.compressedFile != null) {
                compressedPath = info.compressedFile.getAbsolutePath();
            }
            // A slot is kept when either of its file paths is still among the wall's paths.
            if (paths.contains(originPath) || paths.contains(compressedPath)) {
                list.add(info);
            }
        }
        // updateData then appends an add slot after the kept slots if there is room.
        updateData(list);
    }

    private void updateData(List<ImageInfo> list) {
        // The given list itself becomes the card's list; it is not copied.
        this.imageInfos = list;
        // 清空,重新添加
        mllContainer.removeAllViews();
        // Null or empty input leaves just one add slot.
        if (list == null || list.isEmpty()) {
            addPhotoView();
            return;
        }
        for (int i = 0; i < imageInfos.size(); i++) {
            ImageInfo imageInfo = imageInfos.get(i);
            // Margins are re-applied because the slot order may have changed: the first gets 0 and
            // the rest get 8 dp.
            if (i == 0) {
                setMarginStart(imageInfo.itemView, 0);
            } else {
                setMarginStart(imageInfo.itemView, MARGIN_START_OF_PHOTO);
            }
            mllContainer.addView(imageInfo.itemView);
        }
        // Adds the trailing add slot when below the cap; addPhotoView also rebinds all click
        // handlers through notifyDataChanged.
        addPhotoView();
    }

    /**
     * 返回一个ImageView, 通过是否生成添加按钮
     *
     * @return
     */
    public ImageView getImageView(Context context, boolean isAdd) {
        ImageView imageView;
        if (isAdd) {
            imageView = new BorderImageView(context);
        } else {
            imageView = new BorderImageView(context);
        }
        // Every slot is a 59 dp square, center-cropped.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2Px(59.0F), UIUtils.dip2Px(59.0F));
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The add slot shows the add drawable as its background, and a plain slot shows a border
        // instead.
        if (isAdd) {
            imageView.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_feedback_image_add"));
        } else {
            ((BorderImageView) imageView).showBorder();
        }
        return imageView;
    }

    @Override
    public String getLayoutName() {
        return "lg_feedback_card_add_photo";
    }

    /**
     * State for one slot. itemView and imageView are the same view object.
     */
    class ImageInfo {
        private ImageView imageView;
        private View itemView;
        private File originalFile;
        private File compressedFile;
        private boolean compressing = false;
        private boolean compressed = false;
        /**
         * False while the slot is the add button, and set once a picture is shown in it.
         */
        private boolean selected = false;
        private Throwable compressError = null;

        ImageInfo(View itemView) {
            this.itemView = itemView;
            this.imageView = (ImageView) itemView;
        }
    }

    /**
     * Overall outcome across the selected slots, as computed by getCompressResult.
     */
    enum CompressResult {
        COMPRESSING,
        SUCCESS,
        FAIL
    }

    /**
     * Receives the outcome of compressing all selected pictures. Calls coming from
     * onCompressSuccess and onCompressFail arrive on the main thread.
     */
    public interface CompressListener {
        /**
         * 压缩结果：成功
         *
         * @param files
         */
        void onSuccess(List<File> files);

        /**
         * 压缩结果：失败
         *
         * @param t
         */
        void onFail(List<Throwable> t);
    }
}
