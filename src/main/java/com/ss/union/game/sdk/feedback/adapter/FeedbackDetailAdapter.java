/*
 * Feeds a list view where row 0 shows the feedback's own text, time and images, and each later row
 * shows one message from the conversation. getCount, getItemViewType and getView share this
 * mapping, so row n shows message n-1. Each row type inflates its own layout once and caches its
 * child views in a holder stored as the view's tag, then rebinds every field when the row is
 * recycled. setDetail swaps the data and clearHighlights resets the per-message highlight flags;
 * both refresh the list.
 */
package com.ss.union.game.sdk.feedback.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.feedback.module.FeedbackDetail;
import com.ss.union.game.sdk.feedback.module.FeedbackImage;
import com.ss.union.game.sdk.feedback.module.FeedbackItem;
import com.ss.union.game.sdk.feedback.view.FlowPhotoCard;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackDetailAdapter extends BaseAdapter {

    /**
     * There are two row types, so the list only recycles a view into a row of the same type. This
     * is what keeps the holder cast in getContentView and getMessageView valid.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_MESSAGE = 1;

    /**
     * This object supplies both the header row and, through its messages, every following row.
     */
    private FeedbackDetail detail;

    public FeedbackDetailAdapter(FeedbackDetail detail) {
        this.detail = detail;
    }

    /**
     * The new detail replaces the old one, and the list is redrawn with it.
     */
    public void setDetail(FeedbackDetail detail) {
        this.detail = detail;
        notifyDataSetChanged();
    }

    /**
     * The flags are cleared on the message objects themselves. When messages is null, nothing
     * changes and no refresh is sent.
     */
    public void clearHighlights() {
        if (detail.messages != null) {
            for (FeedbackItem item : detail.messages) {
                item.highlighted = false;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // With no detail the list is empty. With a detail but no messages it shows only the
        // header. With 3 messages it shows 4 rows.
        if (detail != null) {
            if (detail.messages != null) {
                return detail.messages.size() + 1;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_CONTENT;
        } else {
            return TYPE_MESSAGE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View sumView;
        int itemViewType = getItemViewType(position);
        // Position 0 is the feedback content; every other position is a message row.
        if (itemViewType == TYPE_CONTENT) {
            sumView = getContentView(convertView, parent);
        } else {
            sumView = getMessageView(position, convertView, parent);
        }
        return sumView;
    }

    private View getContentView(View convertView, ViewGroup parent) {
        ContentViewHolder holder;
        View sumView;
        // A new row is inflated only when there is no recycled view. Otherwise the cached holder
        // is reused and rebound below.
        if (convertView == null) {
            sumView = inflateLayout(parent, "lg_user_feedback_detail_content_item");
            holder = new ContentViewHolder(sumView);
            sumView.setTag(holder);
        } else {
            sumView = convertView;
            holder = (ContentViewHolder) sumView.getTag();
        }
        bindContentView(holder);
        return sumView;
    }

    private void bindContentView(ContentViewHolder holder) {
        holder.contentView.setText(detail.content);
        // getCreateTime is passed to Date(long), so it is read as milliseconds since the epoch.
        holder.timeView.setText(DateUtils.dateToString(new Date(detail.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
        bindImages(detail.images, holder.imageContainer);
    }

    private View getMessageView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        View sumView;
        if (convertView == null) {
            sumView = inflateLayout(parent, "lg_user_feedback_detail_message_item");
            holder = new MessageViewHolder(sumView);
            sumView.setTag(holder);
        } else {
            sumView = convertView;
            holder = (MessageViewHolder) sumView.getTag();
        }
        // 第0项是反馈内容，消息从第1项开始
        bindMessageView(holder, detail.messages.get(position - 1));
        return sumView;
    }

    private void bindMessageView(MessageViewHolder holder, FeedbackItem item) {
        // Background and avatar are set on every bind, so a recycled row never keeps the styling
        // of the message it showed before.
        holder.rootView.setBackgroundColor(Color.parseColor(item.highlighted ? "#14FFCA00" : "#FFFFFF"));
        // Sender type 2 gets the lg_feedback_avatar_myself drawable; any other value gets the
        // customer-service avatar.
        holder.avatarView.setImageResource(
                ResourceUtils.getDrawableIdByName(item.getSenderType() == 2 ? "lg_feedback_avatar_myself" : "lg_feedback_avatar_customer_service"));
        holder.nameView.setText(item.senderName);
        holder.timeView.setText(DateUtils.dateToString(new Date(item.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
        holder.contentView.setText(item.content);
        bindImages(item.images, holder.imageContainer);
    }

    private void bindImages(List<FeedbackImage> list, FlowPhotoCard card) {
        // A null or empty image list hides the card. Visibility is set in both branches because
        // recycled rows may have shown images.
        if (list == null || list.size() == 0) {
            card.setVisibility(View.GONE);
        } else {
            card.setVisibility(View.VISIBLE);
            List<String> photos = new ArrayList<>();
            for (FeedbackImage image : list) {
                // The URLs are passed to the card in list order.
                photos.add(image.url);
            }
            card.setData(photos);
        }
    }

    private View inflateLayout(ViewGroup parent, String layoutName) {
        // Passing false for attachToRoot inflates the view with the parent's layout params but
        // leaves adding it to the list.
        return LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutIdByName(layoutName), parent, false);
    }

    /**
     * This holder caches the header row's views, found once by resource name when the row is
     * inflated.
     */
    private static class ContentViewHolder {
        TextView contentView;
        FlowPhotoCard imageContainer;
        TextView timeView;

        ContentViewHolder(View root) {
            contentView = findView(root, "lg_user_feedback_detail_content_item_content");
            imageContainer = findView(root, "lg_user_feedback_detail_content_item_image_container");
            timeView = findView(root, "lg_user_feedback_detail_content_item_time");
        }

        private <T extends View> T findView(View root, String idName) {
            return root.findViewById(ResourceUtils.getIdByName(idName));
        }
    }

    /**
     * This holder caches a message row's views, including rootView, whose background marks
     * highlighted messages.
     */
    private static class MessageViewHolder {
        View rootView;
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        FlowPhotoCard imageContainer;

        MessageViewHolder(View root) {
            rootView = findView(root, "lg_feedback_message_item_root_view");
            avatarView = findView(root, "lg_feedback_detail_answer_avatar");
            nameView = findView(root, "lg_feedback_detail_answer_name");
            timeView = findView(root, "lg_feedback_detail_answer_time");
            contentView = findView(root, "lg_feedback_detail_answer_content");
            imageContainer = findView(root, "lg_feedback_detail_answer_image_container");
        }

        private <T extends View> T findView(View root, String idName) {
            return root.findViewById(ResourceUtils.getIdByName(idName));
        }
    }
}
