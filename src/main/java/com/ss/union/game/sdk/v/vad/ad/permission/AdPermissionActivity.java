/*
 * Shows the list of permissions that an ad carries, in a full-screen activity. start puts the
 * AdModel into the intent under "ad", and onCreate reads it back from the same key. onCreate then
 * finds the back button, the list and the empty view by resource name. It shows either the list or
 * the empty view, and makes the back button call finish. The nested adapter draws each
 * PermissionItem's name and description into a row inflated from a named layout. It reuses rows
 * through a view holder stored in each row's tag.
 */
package com.ss.union.game.sdk.v.vad.ad.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SafeLayoutInflater;
import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.bean.PermissionItem;

import java.util.List;

/**
 * 广告权限列表
 */
public class AdPermissionActivity extends Activity {

    /**
     * Any of these views is null when its id is not found in the layout, so every use below checks
     * for null first.
     */
    private View backView;
    private ListView listView;
    private View emptyView;

    /**
     * Read from the launching intent; it is null when the "ad" extra is missing, and that case
     * shows the empty view.
     */
    private AdModel adModel;

    /**
     * The ad travels as a Serializable extra under "ad", the key onCreate reads back.
     */
    public static void start(Activity activity, AdModel ad) {

        Intent intent = new Intent(activity, AdPermissionActivity.class);
        intent.putExtra("ad", ad);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before findViews, because findViewById only searches the
        // current content view.
        setContentView(ResourceUtils.getLayoutIdByName("v_activity_ad_permission"));
        adModel = (AdModel) getIntent().getSerializableExtra("ad");
        // The view fields must be filled before setupContent and bindListeners run, since both
        // read them.
        findViews();

        setupContent();

        bindListeners();
    }

    private void bindListeners() {
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void findViews() {

        backView = findViewById(ResourceUtils.getIdByName("v_game_ad_permission_back"));
        listView = findViewById(ResourceUtils.getIdByName("v_game_ad_permission_list"));
        emptyView = findViewById(ResourceUtils.getIdByName("v_game_ad_permission_empty"));
    }

    private void setupContent() {

        // A null ad, a null permission list and an empty list all lead to the empty view; only a
        // list with at least one item reaches showList.
        if (adModel == null || adModel.getPermissionItems() == null || adModel.getPermissionItems().size() <= 0) {
            //显示空
            showEmpty();
        } else {
            //显示列表
            showList();
        }

    }

    private void showEmpty() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showList() {

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            // The adapter holds the ad's own list reference, so later changes to that list show up
            // only after notifyDataSetChanged.
            PermissionAdapter adapter = new PermissionAdapter(this, adModel.getPermissionItems());
            listView.setAdapter(adapter);
        }

    }

    /**
     * Turns a list of PermissionItem into rows of name and description text; the row position is
     * also used as the item id.
     */
    private static class PermissionAdapter extends BaseAdapter {

        private Activity activity;
        private List<PermissionItem> items;

        private LayoutInflater inflater;

        public PermissionAdapter(Activity activity, List<PermissionItem> items) {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so the ListView never asks for an item from it.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Either inflates a new row and tags it with a holder, or takes the holder back from a
            // recycled row's tag, then fills in the texts.
            ItemViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = SafeLayoutInflater.inflate(inflater, ResourceUtils.getLayoutIdByName("v_item_ad_game_permission"), parent, false);
                viewHolder = new ItemViewHolder(convertView);
                // The inflate result is checked before tagging; the holder handles a null view by
                // leaving both text fields null.
                if (convertView != null) {
                    convertView.setTag(viewHolder);
                }
            } else {
                // A recycled row should carry the holder set when it was inflated; a missing tag
                // leaves viewHolder null.
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            PermissionItem item = (PermissionItem) getItem(position);
            if (viewHolder != null) {
                if (viewHolder.nameText != null && item != null) {
                    viewHolder.nameText.setText(item.name);
                }

                if (viewHolder.descriptionText != null && item != null) {
                    viewHolder.descriptionText.setText(item.description);
                }
            } else {
                // The inflate branch always creates a holder, so this branch runs only for a
                // recycled row without a holder tag; that row shows just the name if it is a
                // TextView.
                if (convertView == null) {
                    convertView = new TextView(activity);
                }

                if (convertView instanceof TextView) {
                    ((TextView) convertView).setText(item.name);
                }

            }

            return convertView;
        }

        /**
         * Looks up both text views once per inflated row so that recycled rows skip the
         * findViewById calls; a field stays null if its id is absent.
         */
        private static class ItemViewHolder {

            private TextView nameText;
            private TextView descriptionText;

            public ItemViewHolder(View view) {
                if (view != null) {
                    nameText = view.findViewById(ResourceUtils.getIdByName("v_game_ad_permission_item_permission_name"));
                    descriptionText = view.findViewById(ResourceUtils.getIdByName("v_game_ad_permission_item_permission_description"));
                }
            }

        }

    }


}
