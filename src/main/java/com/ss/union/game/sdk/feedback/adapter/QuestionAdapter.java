/*
 * Lists question strings as tappable rows with at most one selected at a time, tracked by
 * selectedPosition, where -1 means none. The selected row gets a font loaded in the constructor,
 * an accent text color and the select background; other rows are reset to the defaults. A tap on
 * an unselected row stores its position, redraws the list and reports the position to the listener
 * set with setOnItemClickListener.
 */
package com.ss.union.game.sdk.feedback.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ss.union.game.sdk.common.util.ResourceUtils;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context ctx;
    private List<String> questions;
    /**
     * The starting value -1 means nothing is selected. setQuestions does not reset it, so an index
     * can outlive a list change.
     */
    private int selectedPosition = -1;
    private AdapterView.OnItemClickListener itemClickListener;
    private Typeface typeface;

    public QuestionAdapter(Context context) {
        ctx = context;
        inflater = LayoutInflater.from(context);
        // If the font lookup throws for any reason, the platform default typeface is used, so
        // typeface is always set.
        try {
            typeface = ResourcesCompat.getFont(context, ResourceUtils.getResIdByType("font", "pingfang_medium"));
        } catch (Throwable ignore) {
            typeface = Typeface.DEFAULT;
        }
    }

    public void setQuestions(List<String> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSelectedItem() {
        // Out-of-range indexes return null. This covers -1 and an index left over after the list
        // shrank: with 2 questions, index 5 gives null.
        if (selectedPosition < 0 || selectedPosition >= getCount()) {
            return null;
        }
        return (String) getItem(selectedPosition);
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(
                    ResourceUtils.getLayoutIdByName("lg_item_user_feedback_question"), parent, false);
            holder = new ViewHolder();
            holder.container = view.findViewById(ResourceUtils.getIdByName("id_item_user_feedback_question_container"));
            holder.contentView = view.findViewById(ResourceUtils.getIdByName("id_item_user_feedback_question_content"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // A null question leaves the recycled TextView's old text in place.
        String question = questions.get(position);
        if (question != null) {
            holder.contentView.setText(question);
        }
        // Both branches set the typeface, text color and background, because the view may be
        // reused from a row with the other state.
        if (position == selectedPosition) {
            holder.contentView.setTypeface(typeface);
            holder.contentView.setTextColor(Color.parseColor("#FF9900"));
            holder.container.setBackgroundResource(
                    ResourceUtils.getDrawableIdByName("lg_bg_user_feedback_question_type_select"));
        } else {
            holder.contentView.setTypeface(Typeface.DEFAULT);
            holder.contentView.setTextColor(Color.parseColor("#333333"));
            holder.container.setBackgroundResource(
                    ResourceUtils.getDrawableIdByName("lg_bg_user_feedback_question_type_normal"));
        }
        // A new listener is attached on each bind, capturing this row's position. A tap on the
        // already selected row does nothing, so a selection cannot be cleared by tapping.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (itemClickListener != null) {
                        // The listener receives a null parent and the position as both position
                        // and id.
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }
            }
        });
        // The row height is reapplied from the dimension resource on each bind, overriding the
        // height set by the inflated layout.
        ViewGroup.LayoutParams lpView = holder.container.getLayoutParams();
        lpView.height = ctx.getResources().getDimensionPixelSize(
                ResourceUtils.getDimenIdByName("lg_user_feedback_question_height"));
        holder.container.setLayoutParams(lpView);

        return view;
    }

    public static class ViewHolder {
        private TextView contentView;
        private View container;
    }
}
