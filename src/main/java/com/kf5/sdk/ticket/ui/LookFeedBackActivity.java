/*
 * Shows the user's feedback tickets as a paged list with pull-to-refresh and load-more. initData
 * registers the refresh receiver and binds the adapter to the feedBacks list. The loader builds a
 * TicketListPresenter, and onLoadFinished starts the first fetch. getRequestParams supplies the
 * current page, and onLoadFeedBackList stores the returned next page in page. Scrolling to the end
 * asks for that page, while broadcasts call refreshTicket or updateLastCommentId. onDestroy closes
 * the DAO, cancels the timer and unregisters the receiver.
 */
package com.kf5.sdk.ticket.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.system.base.BaseMvpActivity;
import com.kf5.sdk.system.mvp.presenter.Presenter;
import com.kf5.sdk.system.mvp.presenter.PresenterFactory;
import com.kf5.sdk.system.mvp.presenter.PresenterLoader;
import com.kf5.sdk.system.widget.RefreshListView;
import com.kf5.sdk.ticket.adapter.FeedbackListAdapter;
import com.kf5.sdk.ticket.db.TicketUpdateDao;
import com.kf5.sdk.ticket.entity.FeedBackItem;
import com.kf5.sdk.ticket.model.TicketUpdate;
import com.kf5.sdk.ticket.mvp.model.TicketApi;
import com.kf5.sdk.ticket.presenter.TicketListPresenter;
import com.kf5.sdk.ticket.mvp.view.FeedBackView;
import com.kf5.sdk.ticket.receiver.TicketRefreshReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LookFeedBackActivity extends BaseMvpActivity<TicketListPresenter, FeedBackView> implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener, RefreshListView.OnScrollChangeListener, RefreshListView.OnScrollStateListener, FeedBackView, TicketRefreshReceiver.RefreshTicketListener {
    private RefreshListView refreshListView;
    /**
     * Page to request next; it starts at 1 and is replaced by nextPage after each result. The
     * scroll handler treats -100, 1 and 0 as "no more pages", and a result whose request used 1 or
     * -100 replaces the list instead of appending.
     */
    private int page = 1;
    private List<FeedBackItem> feedBacks;
    private FeedbackListAdapter feedBackAdapter;
    private ImageView backImg;
    private TextView rightTextView;
    /**
     * Set by onScrollChange and compared with feedBacks.size() to detect that the footer row is on
     * screen.
     */
    private int lastVisibleItem;
    private Timer timer;
    private TextView emptyTipView;
    private TicketUpdateDao ticketDbHelper;
    private TicketRefreshReceiver refreshReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.kf5_activity_look_feed_back;
    }

    @Override
    protected void initView() {
        super.initView();
        refreshListView = findViewById(R.id.kf5_look_feed_back_listview);
        refreshListView.initFooterView();
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnScrollChange(this);
        refreshListView.setOnScrollState(this);
        refreshListView.setOnItemClickListener(this);
        emptyTipView = findViewById(R.id.kf5_look_feed_back_reminder_tv);
        backImg = findViewById(R.id.kf5_return_img);
        backImg.setOnClickListener(this);
        rightTextView = findViewById(R.id.kf5_right_text_view);
        rightTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Used only to hide the "no more data" footer after a one-second delay; set to null in
        // onDestroy.
        timer = new Timer();
        refreshReceiver = new TicketRefreshReceiver();
        refreshReceiver.setRefreshTicketListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(TicketRefreshReceiver.ACTION_REFRESH);
        filter.addAction(TicketRefreshReceiver.ACTION_UPDATE);
        // The receiver registered here must be unregistered in onDestroy, which does so
        // unconditionally.
        registerReceiver(refreshReceiver, filter);
        // Shared with the adapter and with onItemClick; closed and nulled in onDestroy.
        ticketDbHelper = new TicketUpdateDao(activity);
        feedBacks = new ArrayList<>();
        feedBackAdapter = new FeedbackListAdapter(activity, feedBacks, ticketDbHelper);
        refreshListView.setAdapter(feedBackAdapter);
    }

    @Override
    public Loader<TicketListPresenter> onCreateLoader(int id, Bundle args) {
        return new PresenterLoader<>(this, new PresenterFactory() {
            @Override
            public Presenter create() {
                return createPresenter();
            }

            public TicketListPresenter createPresenter() {
                return new TicketListPresenter(TicketApi.createTicketListModel());
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<TicketListPresenter> loader, TicketListPresenter data) {
        super.onLoadFinished(loader, data);
        // Only the initial fetch sets showLoading to true; pull-to-refresh and load-more set it to
        // false.
        this.showLoading = true;
        presenter.getTicketList();
    }

    @Override
    public void loadDataFailure(int status, final String message) {
        super.loadDataFailure(status, message);
        showToast(message);
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        // Page size is fixed at 30 items.
        params.put("per_page", String.valueOf(30));
        return params;
    }

    @Override
    public void onLoadFeedBackList(final int nextPage, final List<FeedBackItem> list) {

        // The list and the adapter are updated on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshListView.stopRefresh();
                    refreshListView.stopLoadMore();
                    // page still holds the value the request was made with, so a first-page or
                    // refresh result replaces the old items and any other page is appended.
                    if (page == 1 || page == -100) {
                        feedBacks.clear();
                    }

                    feedBacks.addAll(list);

                    if (feedBacks.size() == 0) {
                        emptyTipView.setVisibility(View.VISIBLE);
                    } else {
                        emptyTipView.setVisibility(View.GONE);
                    }
                    // page is updated only after the clear check above, so that check sees the
                    // page that was requested.
                    page = nextPage;
                    feedBackAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes the next result replace the whole list.
        showLoading = false;
        page = 1;
        presenter.getTicketList();

    }

    @Override
    public void onScrollChange(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list has a header and a footer row, so 2 is subtracted. With first 0 and 12 visible
        // rows (header, 10 items, footer), this gives 10, which equals a size of 10 when the
        // footer is showing.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
    }

    @Override
    public void onScrollStateChange(AbsListView view, int scrollState) {
        // The end of the list is acted on only once scrolling has stopped.
        if (lastVisibleItem == feedBacks.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (page == -100 || page == 1 || page == 0) {
                refreshListView.showNoMoreData();
                // Timer tasks run on the timer's thread, so hiding the footer is posted back to
                // the UI thread; after onDestroy timer is null and nothing is scheduled.
                if (timer != null) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshListView.hideFooterView();
                                }
                            });
                        }
                    }, 1000);
                }
            } else {
                // Loads the page stored from the last result, without the loading indicator.
                showLoading = false;
                refreshListView.startLoadMore();
                presenter.getTicketList();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Position 0 is the header and getCount()+1 is the footer, so item rows map to
            // position-1; for example, position 3 opens the item at index 2.
            if (position != 0 && position != feedBackAdapter.getCount() + 1) {
                Intent intent = new Intent();
                FeedBackItem item = feedBackAdapter.getItem(position - 1);
                intent.putExtra("id", item.getId());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("status", item.getStatus());
                intent.setClass(activity, FeedBackDetailsActivity.class);
                // getChildAt takes an index relative to the first visible position, and the row
                // may be null if it is not laid out.
                View row = refreshListView.getChildAt(position - refreshListView.getFirstVisiblePosition());
                if (row != null) {
                    ImageView updateImg = row.findViewById(R.id.kf5_look_feed_back_listitem_update);
                    // A visible update icon is hidden, and the ticket's id and last comment id are
                    // written through updateDataByID before the details screen opens.
                    if (updateImg.getVisibility() == View.VISIBLE) {
                        updateImg.setVisibility(View.INVISIBLE);
                        TicketUpdate feedBackUpdate = new TicketUpdate();
                        feedBackUpdate.setId(String.valueOf(item.getId()));
                        feedBackUpdate.setLastCommentId(String.valueOf(item.getLast_comment_id()));
                        feedBackUpdate.setRead(false);
                        ticketDbHelper.updateDataByID(feedBackUpdate);
                    }
                }
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.kf5_return_img) {
            finish();
        } else if (viewId == R.id.kf5_right_text_view) {
            startActivity(new Intent(activity, FeedBackActivity.class));
        }
    }

    @Override
    public void refreshTicket() {
        // Scrolls to the top, shows the refresh header after 500 ms, then calls onRefresh 500 ms
        // later to reload page 1.
        refreshListView.setSelection(0);
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.showRefreshHeader();
                refreshListView.setRefresh(true);
                refreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                }, 500);
            }
        }, 500);
    }

    @Override
    public void updateLastCommentId(int id, int last) {
        // Changes only the in-memory item with a matching id, skips a last value of 0 or an
        // unchanged id, and stops at the first match.
        for (FeedBackItem item : feedBacks) {
            if (item.getId() == id && last != 0 && item.getLast_comment_id() != last) {
                item.setLast_comment_id(last);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the timer stops a later idle-scroll event from scheduling on a cancelled timer.
        super.onDestroy();
        if (ticketDbHelper != null) {
            ticketDbHelper.close();
            ticketDbHelper = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        unregisterReceiver(refreshReceiver);
    }
}
