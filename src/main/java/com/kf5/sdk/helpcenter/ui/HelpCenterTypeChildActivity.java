/*
 * Shows the help-center articles of one category as a list, with keyword search, pull-to-refresh
 * and load-more paging. A presenter built through a loader does the fetching and calls back into
 * this activity for its request parameters, search text and category id, then delivers results to
 * onDataLoaded. The page field holds the page number to send, and each response overwrites it. The
 * scroll handler reads it back: when page is 1 or -100 there is nothing further to fetch. The
 * searching flag decides whether load-more repeats the search or the category listing, and the
 * first request fires only in onLoadFinished, once the presenter exists.
 */
package com.kf5.sdk.helpcenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.helpcenter.adapter.ArticleListAdapter;
import com.kf5.sdk.helpcenter.entity.ArticleItem;
import com.kf5.sdk.helpcenter.entity.HelpCenterRequestType;
import com.kf5.sdk.helpcenter.mvp.model.HelpCenterModel;
import com.kf5.sdk.helpcenter.mvp.presenter.HelpCenterTypeChildPresenter;
import com.kf5.sdk.helpcenter.mvp.view.IHelpCenterTypeChildView;
import com.kf5.sdk.system.base.BaseMvpActivity;
import com.kf5.sdk.system.mvp.presenter.Presenter;
import com.kf5.sdk.system.mvp.presenter.PresenterFactory;
import com.kf5.sdk.system.mvp.presenter.PresenterLoader;
import com.kf5.sdk.system.utils.DisplayUtil;
import com.kf5.sdk.system.widget.RefreshListView;
import com.kf5.sdk.ticket.ui.LookFeedBackActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HelpCenterTypeChildActivity extends BaseMvpActivity<HelpCenterTypeChildPresenter, IHelpCenterTypeChildView> implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener, IHelpCenterTypeChildView ,RefreshListView.OnScrollStateListener,RefreshListView.OnScrollChangeListener, RefreshListView.OnRefreshListener{

    private RelativeLayout searchLayout;
    private LinearLayout reminderLayout;
    private EditText searchEdit;
    private ImageView deleteImage;
    private RefreshListView listView;
    private TextView titleView;
    private TextView rightTextView;
    private ArticleListAdapter adapter;
    private ImageView returnImage;
    /**
     * This same list instance is handed to the adapter, so it is changed in place and the adapter
     * must be notified after every change.
     */
    private List<ArticleItem> articles = new ArrayList<>();
    /**
     * Set by onScroll and compared with the article count to tell when the last article row is on
     * screen.
     */
    private int lastItemIndex;
    /**
     * Created in initViews and cancelled and nulled in onDestroy, which is why every use checks
     * for null.
     */
    private Timer timer;
    /**
     * True after a keyword search is submitted, false after a refresh.
     */
    private boolean searching = false;
    /**
     * Starts at 1, is reset to 1 by a new search or a refresh, and otherwise takes the number
     * returned with each response.
     */
    private int page = 1;

    @Override
    protected void initViews() {
        super.initViews();
        reminderLayout = findViewById(R.id.kf5_serch_reminder_layout);
        reminderLayout.setOnClickListener(this);
        searchLayout = findViewById(R.id.kf5_search_layout_content);
        searchEdit = findViewById(R.id.kf5_search_content_edittext);
        searchEdit.setOnKeyListener(this);
        deleteImage = findViewById(R.id.kf5_img_delete_content);
        deleteImage.setOnClickListener(this);
        listView = findViewById(R.id.kf5_help_center_listview);
        listView.setOnScrollState(this);
        listView.setOnScrollChange(this);
        listView.addFooter();
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        adapter = new ArticleListAdapter(context,articles);
        listView.setAdapter(adapter);
        titleView = findViewById(R.id.kf5_title);
        titleView.setText(R.string.kf5_article_list);
        rightTextView = findViewById(R.id.kf5_right_text_view);
        rightTextView.setOnClickListener(this);
        timer = new Timer();
        returnImage = findViewById(R.id.kf5_return_img);
        returnImage.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kf5_activity_help_center;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops any pending footer-hide task so it cannot touch the list
        // after the activity is gone.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public Loader<HelpCenterTypeChildPresenter> onCreateLoader(int id, Bundle args) {
        return new PresenterLoader<HelpCenterTypeChildPresenter>(this, new PresenterFactory() {
            @Override
            public Presenter create() {
                // Each presenter is built on the shared HelpCenterModel instance.
                return newPresenter();
            }

            public HelpCenterTypeChildPresenter newPresenter() {
                return new HelpCenterTypeChildPresenter(HelpCenterModel.getInstance());
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<HelpCenterTypeChildPresenter> loader, HelpCenterTypeChildPresenter data) {
        super.onLoadFinished(loader, data);
        // The first load sets the inherited loading flag to true, while refresh and load-more set
        // it to false before requesting.
        loading = true;
        presenter.getPostListById(HelpCenterRequestType.DEFAULT);
    }

    @Override
    public void showError(int code, final String message) {
        super.showError(code, message);
        // Both completion calls are made because the failed request may have come from either a
        // refresh or a load-more.
        runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                showToast(message);
            }
        });
    }

    @Override
    public String getSearchText() {
        return searchEdit.getText().toString();
    }

    @Override
    public int getCategoryId() {
        // Falls back to 0 when the launching intent carries no id extra.
        return getIntent().getIntExtra("id",0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the reminder swaps it for an empty search field and opens the keyboard.
        // Submitting with Enter in onKey swaps them back.
        if(id == R.id.kf5_serch_reminder_layout){
            searchEdit.setText("");
            reminderLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            DisplayUtil.showSoftInput(context, searchEdit);
        }else if(id == R.id.kf5_img_delete_content){
            searchEdit.setText("");
        }else if(id == R.id.kf5_right_text_view){
            startActivity(new Intent(context, LookFeedBackActivity.class));
        }else if(id == R.id.kf5_return_img){
            finish();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if(view.getId() == R.id.kf5_search_content_edittext && keyCode == KeyEvent.KEYCODE_ENTER){
            // Rejects blank input as well as whitespace-only input such as "   ", so only real
            // text is sent to search.
            if(TextUtils.isEmpty(searchEdit.getText()) || TextUtils.isEmpty(searchEdit.getText().toString().trim())){
                showToast(getString(R.string.kf5_content_not_null));
            }else{
                DisplayUtil.hideSoftInput(context, searchEdit);
                reminderLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                listView.setRefresh(false);
                searching = true;
                loading = true;
                // The search restarts from page 1 so that onDataLoaded replaces the current list
                // instead of appending to it.
                page = 1;
                presenter.searchDocument(HelpCenterRequestType.SEARCH);
            }
        }
        // Returning false leaves the key event unconsumed, so the field still handles it normally.
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        DisplayUtil.hideSoftInput(context,searchEdit);
        // Only an idle scroll that ends with the last article visible triggers paging. For
        // example, with 30 articles, a first visible row of 20 and 12 visible rows, lastItemIndex
        // is 30, which matches the size.
        if (lastItemIndex == articles.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (page == -100 || page == 1) {
                listView.showNoMoreFooter();
                if (timer != null) {
                    // The timer thread cannot touch views, so the footer is hidden one second
                    // later through runOnUiThread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listView.hideFooter();
                                }
                            });
                        }
                    }, 1000);
                }
            } else {
                // Requests the page number stored from the last response, repeating the search or
                // the category listing according to searching.
                listView.showLoadingFooter();
                loading = false;
                if (searching) {
                    presenter.searchDocument(HelpCenterRequestType.SEARCH);
                }else{
                    presenter.getPostListById(HelpCenterRequestType.DEFAULT);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Subtracting 2 discounts the header and footer rows, so the value lines up with the count
        // of articles.
        lastItemIndex = firstVisibleItem + visibleItemCount - 2;
    }

    @Override
    public void onRefresh() {
        // A refresh always returns to the category listing from page 1 and leaves search mode.
        page = 1;
        searching = false;
        loading = false;
        presenter.getPostListById(HelpCenterRequestType.DEFAULT);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Position 0 is the header and count+1 is the footer. Item rows are shifted by one,
            // hence position - 1. Any failure while opening details is printed and swallowed.
            if (position != 0 && position != adapter.getCount() + 1) {
                Intent intent = new Intent();
                ArticleItem article = adapter.getItem(position - 1);
                intent.putExtra("id", article.getId());
                intent.putExtra("title", article.getTitle());
                intent.setClass(context, HelpCenterTypeDetailsActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Sends the current page number with a fixed page size of 30.
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("per_page", String.valueOf(30));
        return params;
    }

    @Override
    public void onDataLoaded(final int pageNumber, final List<ArticleItem> items) {
        // Posted to the UI thread because it changes the list and the adapter.
        runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                // The page this request was sent with (still in page) decides: 1, -100 and 0 replace the list, any other appends.
                if(page == 1 || page == -100 || page == 0 ){
                    articles.clear();
                 }
                // Storing the returned number here decides what the next scroll-to-bottom does.
                page = pageNumber;
                articles.addAll(items);
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                // The adapter wraps the articles list itself, so this refresh is what makes the
                // cleared or appended items appear.
                adapter.notifyDataSetChanged();
            }
        });

    }
}
