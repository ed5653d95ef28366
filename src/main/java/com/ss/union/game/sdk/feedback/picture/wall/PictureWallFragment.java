package com.ss.union.game.sdk.feedback.picture.wall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.feedback.picture.select.ImageLoader;
import com.ss.union.game.sdk.feedback.view.AddPhotoCard;

import java.util.ArrayList;

/**
 * 图片墙：逐张查看图片（点击图片看下一张），可删除；离开时把结果交给 PictureWallListener
 */
public class PictureWallFragment extends BaseFragment {
    private ImageView pictureView;
    private TextView indexView;
    private View deleteView;
    private View backView;

    private PictureWallListener listener;
    private boolean showDelete;
    private int position;
    private ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> deleted = new ArrayList<>();

    public static PictureWallFragment newInstance(Bundle bundle) {
        PictureWallFragment fragment = new PictureWallFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void open(boolean showDelete, int initPosition, ArrayList<String> paths, PictureWallListener listener) {
        PictureWallParams params = new PictureWallParams();
        params.showDelete = showDelete;
        params.initPosition = initPosition;
        params.picturePaths = paths;
        AddPhotoCard.showPictureWallDialog(params, listener);
    }

    public void setListener(PictureWallListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_picture_wall";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        if (bundle == null || bundle.getStringArrayList("picture_paths") == null) {
            return false;
        }
        showDelete = bundle.getBoolean("show_delete", false);
        position = bundle.getInt("init_position", 0);
        paths = new ArrayList<>(bundle.getStringArrayList("picture_paths"));
        return !paths.isEmpty();
    }

    @Override
    protected void initView() {
        pictureView = (ImageView) findViewById("lg_picture_wall_image");
        indexView = (TextView) findViewById("lg_picture_wall_index");
        deleteView = findViewById("lg_picture_wall_delete");
        backView = findViewById("lg_picture_wall_back");
        deleteView.setVisibility(showDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = (position + 1) % paths.size();
                showPicture();
            }
        });
        deleteView.setOnClickListener(antiShake(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleted.add(paths.remove(position));
                if (paths.isEmpty()) {
                    back();
                    return;
                }
                position = Math.min(position, paths.size() - 1);
                showPicture();
            }
        }));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void loadData() {
        position = Math.max(0, Math.min(position, paths.size() - 1));
        showPicture();
    }

    private void showPicture() {
        pictureView.setImageDrawable(null);
        ImageLoader.load(pictureView, paths.get(position));
        indexView.setText((position + 1) + "/" + paths.size());
    }

    @Override
    protected void back() {
        if (listener != null) {
            listener.onResult(paths, deleted);
            listener = null;
        }
        super.back();
    }

    @Override
    protected boolean onBackPressed() {
        back();
        return true;
    }
}
