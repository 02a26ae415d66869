/*
 * Shows a ticket's comments and lets the user reply. Loading starts in onLoadFinished, once the
 * Loader has delivered the presenter. onLoadTicketDetail replaces the whole comment list and
 * scrolls to the end. The adapter shares the comments list, so every change is followed by
 * notifyDataSetChanged. The ticket id comes from the launching intent's id extra.
 */
package com.kf5.sdk.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.system.base.BaseMvpActivity;
import com.kf5.sdk.system.mvp.presenter.Presenter;
import com.kf5.sdk.system.mvp.presenter.PresenterFactory;
import com.kf5.sdk.system.mvp.presenter.PresenterLoader;
import com.kf5.sdk.system.utils.UserConfig;
import com.kf5.sdk.ticket.adapter.FeedbackDetailAdapter;
import com.kf5.sdk.ticket.db.TicketUpdateDao;
import com.kf5.sdk.ticket.entity.FeedBackItem;
import com.kf5.sdk.ticket.entity.MessageStatus;
import com.kf5.sdk.ticket.model.TicketComment;
import com.kf5.sdk.ticket.model.TicketUpdate;
import com.kf5.sdk.ticket.mvp.model.TicketApi;
import com.kf5.sdk.ticket.mvp.view.TicketDetailView;
import com.kf5.sdk.ticket.presenter.TicketDetailPresenter;
import com.kf5.sdk.ticket.receiver.TicketRefreshReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能介绍：工单详情：全部回复和回复框。发出的回复先显示为发送中，成功后重新加载，失败时标为失败
 */
public class FeedBackDetailsActivity extends BaseMvpActivity<TicketDetailPresenter, TicketDetailView> implements View.OnClickListener, TicketDetailView {

    private EditText replyEdit;
    private ListView listView;
    /**
     * The adapter is built on this same instance, so it is changed in place and never reassigned.
     */
    private List<TicketComment> comments = new ArrayList<>();
    private FeedbackDetailAdapter adapter;
    /**
     * Holds only the most recent placeholder reply; replyTicketError marks whichever reply this
     * points to.
     */
    private TicketComment sending;

    @Override
    protected int getLayoutId() {
        return R.layout.kf5_activity_feed_back_details;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.kf5_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.kf5_return_img).setOnClickListener(this);
        findViewById(R.id.kf5_right_text_view).setOnClickListener(this);
        findViewById(R.id.kf5_feed_back_detail_send).setOnClickListener(this);
        replyEdit = findViewById(R.id.kf5_feed_back_detail_reply_edit);
        listView = findViewById(R.id.kf5_feed_back_detail_list_view);
        adapter = new FeedbackDetailAdapter(activity, comments);
        listView.setAdapter(adapter);
    }

    @Override
    public Loader<TicketDetailPresenter> onCreateLoader(int id, Bundle args) {
        return new PresenterLoader<>(this, new PresenterFactory() {
            @Override
            public Presenter create() {
                return new TicketDetailPresenter(TicketApi.createTicketDetailModel());
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<TicketDetailPresenter> loader, TicketDetailPresenter data) {
        super.onLoadFinished(loader, data);
        // The first load sets showLoading to true, while the reload after a reply sets it to
        // false.
        showLoading = true;
        // Runs after super.onLoadFinished, on the presenter the Loader has just delivered.
        presenter.loadTicketDetail();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.kf5_return_img) {
            finish();
        } else if (id == R.id.kf5_right_text_view) {
            // Passes the same ticket id on to the attribute screen.
            startActivity(new Intent(activity, OrderAttributeActivity.class).putExtra("id", getTicketId()));
        } else if (TextUtils.isEmpty(replyEdit.getText().toString().trim())) {
            showToast(getString(R.string.kf5_content_not_null));
        } else {
            // Placeholder reply built locally: the author is the localized kf5_me string, and the
            // time is epoch seconds, so 5000 ms becomes 5.
            sending = new TicketComment();
            sending.content = replyEdit.getText().toString().trim();
            sending.authorName = getString(R.string.kf5_me);
            sending.createdAt = System.currentTimeMillis() / 1000;
            sending.setMessageStatus(MessageStatus.SENDING);
            // Added before the network call, so the reply appears at once.
            comments.add(sending);
            adapter.notifyDataSetChanged();
            // The reply carries the ticket id as a string, the same trimmed text the placeholder
            // shows, and the user token.
            Map<String, String> params = new ArrayMap<>();
            params.put("ticket_id", String.valueOf(getTicketId()));
            params.put("content", sending.content);
            params.put("userToken", UserConfig.getUserToken());
            presenter.replayTicket(params);
        }
    }

    @Override
    public int getTicketId() {
        // Read from the intent on every call rather than cached; a missing extra gives 0.
        return getIntent().getIntExtra("id", 0);
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new ArrayMap<>();
        // Always requests page 1 with 100 per page, so comments after the hundredth are not
        // requested, and the nextPage passed to onLoadTicketDetail is not used.
        params.put("page", "1");
        params.put("per_page", "100");
        return params;
    }

    @Override
    public List<File> getUploadFileList() {
        // Returns a new empty list on each call, because this screen never attaches files.
        return new ArrayList<>();
    }

    @Override
    public void onLoadTicketDetail(int nextPage, FeedBackItem feedBackItem, List<TicketComment> list) {
        // Clearing first drops any local placeholder, so the list then holds only what the server
        // returned.
        comments.clear();
        comments.addAll(list);
        adapter.notifyDataSetChanged();
        // Scrolls to the newest comment at the bottom.
        listView.setSelection(comments.size() - 1);
    }

    /**
     * 自己的回复不算新回复：记下工单最新的回复id，并通知工单列表
     */
    @Override
    public void replyTicketSuccess(FeedBackItem feedBackItem) {
        // The input is cleared only on success; after a failure the text stays so it can be sent
        // again.
        replyEdit.setText("");
        if (feedBackItem != null) {
            // Both ids are stored as strings through String.valueOf, and the DAO is opened,
            // updated and closed within this one call.
            TicketUpdate update = new TicketUpdate();
            update.setId(String.valueOf(feedBackItem.getId()));
            update.setLastCommentId(String.valueOf(feedBackItem.getLast_comment_id()));
            TicketUpdateDao dao = new TicketUpdateDao(activity);
            dao.open();
            dao.updateDataByID(update);
            dao.close();
            // Carries the same ids as ints, which TicketRefreshReceiver passes to
            // updateLastCommentId.
            sendBroadcast(new Intent(TicketRefreshReceiver.ACTION_UPDATE).putExtra("id", feedBackItem.getId()).putExtra("last_comment_id", feedBackItem.getLast_comment_id()));
        }
        showLoading = false;
        presenter.loadTicketDetail();
    }

    @Override
    public void replyTicketError(String message) {
        // sending is set in onClick before any reply goes out, so it is non-null whenever a reply
        // fails.
        sending.setMessageStatus(MessageStatus.FAILED);
        adapter.notifyDataSetChanged();
        showToast(message);
    }

    @Override
    public void loadDataFailure(int code, String message) {
        // A load failure only shows a toast, and the list stays as it was.
        showToast(message);
    }
}
