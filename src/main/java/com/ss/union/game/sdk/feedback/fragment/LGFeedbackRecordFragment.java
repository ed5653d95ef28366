package com.ss.union.game.sdk.feedback.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.view.NoNetWorkCard;
import com.ss.union.game.sdk.feedback.net.FeedbackApi;
import com.ss.union.game.sdk.feedback.net.ResultCallback;
import com.ss.union.game.sdk.feedback.module.FeedbackThread;
import com.ss.union.game.sdk.feedback.track.FeedbackTracker;
import com.ss.union.game.sdk.feedback.view.FeedbackHeaderView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the user's feedback threads, and tapping one opens its detail page. Only one of the list,
 * the empty view or the no-network card is visible at a time.
 */
public class LGFeedbackRecordFragment extends BaseFragment {

    private static final String TAG = "Feedback";

    public static LGFeedbackRecordFragment newInstance() {
        return new LGFeedbackRecordFragment();
    }

    private FeedbackHeaderView headerView;
    private ListView recordList;
    private NoNetWorkCard noNetworkCard;
    private ViewGroup containerView;
    private ViewGroup emptyView;
    private RecordAdapter adapter;

    @Override
    protected String getLayoutName() {
        return "lg_feedback_fragment_record";
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return true;
    }

    @Override
    protected String statusBarColor() {
        return "#ffffff";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked once per fragment creation, not on each reload.
        Map<String, String> map = new HashMap<>();
        map.put("feedback_show", "feedback_record_show");
        FeedbackTracker.track(map);
    }

    @Override
    protected void initView() {
        containerView = (ViewGroup) findViewById("lg_feedback_record_container");
        headerView = (FeedbackHeaderView) findViewById("lg_feedback_record_header");
        recordList = (ListView) findViewById("lg_feedback_record_list");
        emptyView = (ViewGroup) findViewById("lg_feedback_record_empty");
        noNetworkCard = (NoNetWorkCard) findViewById("lg_feedback_card_no_network");
        // Starts with an empty list so the ListView can be bound before any data arrives.
        adapter = new RecordAdapter(new ArrayList<>());
        recordList.setAdapter(adapter);
        fitStatusBar(containerView);
    }


    /**
     * Every fetch error ends up here, not only connectivity errors. Retry calls loadData again,
     * which shows loading again.
     */
    private void showNoNetwork() {
        hideLoading();
        recordList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        noNetworkCard.setVisibility(View.VISIBLE);
        noNetworkCard.listenRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void showEmpty() {
        hideLoading();
        recordList.setVisibility(View.GONE);
        noNetworkCard.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showRecords(List<FeedbackThread> items) {
        hideLoading();
        noNetworkCard.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recordList.setVisibility(View.VISIBLE);
        recordList.setVerticalScrollBarEnabled(false);
        setRecords(items);
    }

    /**
     * Keeps the given list reference rather than copying it. Before initView has run the adapter
     * is null and the call is ignored.
     */
    public void setRecords(List<FeedbackThread> items) {
        RecordAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    @Override
    protected void initListener() {
        headerView.listenBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        headerView.listenClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void loadData() {
        showLoading();
        FeedbackApi.fetchThreadList(new ResultCallback<List<FeedbackThread>>() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.log(TAG, "拉取反馈记录失败: " + code + ",message=" + msg);
                showNoNetwork();
            }

            @Override
            public void onSuccess(List<FeedbackThread> data) {
                // A null list is treated the same as an empty one.
                if (data == null || data.isEmpty()) {
                    showEmpty();
                } else {
                    showRecords(data);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    class RecordViewHolder {

        private View itemView;
        private TextView titleView;
        private TextView timeView;
        private TextView newReplyView;

        public RecordViewHolder(View itemView) {
            this.itemView = itemView;
            titleView = itemView.findViewById(ResourceUtils.getIdByName("lg_feedback_record_title"));
            timeView = itemView.findViewById(ResourceUtils.getIdByName("lg_feedback_record_time"));
            newReplyView = itemView.findViewById(ResourceUtils.getIdByName("lg_feedback_record_new_reply"));
        }

        public void bind(FeedbackThread thread) {
            try {
                long timeStamp = DateUtils.safeTimeStamp(thread.createdAt);
                String dateString = DateUtils.dateToString(new Date(timeStamp), "yyyy-MM-dd HH:mm:ss");
                timeView.setText(dateString);
                if (thread.hasNewReply) {
                    newReplyView.setVisibility(View.VISIBLE);
                } else {
                    newReplyView.setVisibility(View.GONE);
                }
                titleView.setText(thread.content);
                // The listener is set again on each bind because recycled rows show other threads;
                // it captures the thread bound now.
                itemView.setOnClickListener(antiShake(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides the dot only in the view; thread.hasNewReply is unchanged, so a
                        // rebind before a reload shows the dot again.
                        newReplyView.setVisibility(View.GONE);
                        Bundle bundle = new Bundle();
                        bundle.putLong("key_feedback_id", thread.id);
                        navigation(LGUserFeedbackDetailFragment.newInstance(bundle));
                    }
                }));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class RecordAdapter extends BaseAdapter {

        private List<FeedbackThread> items = new ArrayList<>();

        public RecordAdapter(List<FeedbackThread> items) {
            this.items = items;
        }

        public void setItems(List<FeedbackThread> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeedbackThread thread = items.get(position);
            RecordViewHolder holder;
            // A holder is created once per inflated row and kept as its tag for reuse.
            if (convertView == null) {
                int resource = ResourceUtils.getLayoutIdByName("lg_feedback_record_item");
                convertView = LayoutInflater.from(getContext())
                        .inflate(resource, parent, false);
                holder = new RecordViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            holder.bind(thread);
            return convertView;
        }
    }

}
