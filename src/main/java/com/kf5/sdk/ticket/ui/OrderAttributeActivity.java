/*
 * Shows the attributes of a single ticket in a list. The ticket id comes from the launching
 * intent's "id" extra. The loader builds a TicketAttributePresenter, and onLoadFinished asks it
 * for the attributes. Results are added to the list shared with the adapter, and failures show the
 * message as a toast.
 */
package com.kf5.sdk.ticket.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.kf5.sdk.R;
import com.kf5.sdk.system.base.BaseMvpActivity;
import com.kf5.sdk.system.mvp.presenter.Presenter;
import com.kf5.sdk.system.mvp.presenter.PresenterFactory;
import com.kf5.sdk.system.mvp.presenter.PresenterLoader;
import com.kf5.sdk.ticket.adapter.UserFieldAdapter;
import com.kf5.sdk.ticket.model.TicketAttribute;
import com.kf5.sdk.ticket.mvp.model.TicketApi;
import com.kf5.sdk.ticket.presenter.TicketAttributePresenter;
import com.kf5.sdk.ticket.mvp.view.AttributeView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class OrderAttributeActivity extends BaseMvpActivity<TicketAttributePresenter, AttributeView> implements View.OnClickListener, AttributeView {
    private ImageView backImg;
    private ListView attrListView;
    private List<TicketAttribute> attributes;
    private UserFieldAdapter attrAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.kf5_activity_order_attribute;
    }

    @Override
    protected void initView() {
        super.initView();
        backImg = findViewById(R.id.kf5_return_img);
        backImg.setOnClickListener(this);
        attrListView = findViewById(R.id.kf5_activity_order_attr_list_view);
        // The adapter keeps this same list instance, so onLoadTicketAttribute must add to it
        // rather than replace it.
        attributes = new ArrayList<>();
        attrAdapter = new UserFieldAdapter(activity, attributes);
        attrListView.setAdapter(attrAdapter);
    }

    @Override
    public Loader<TicketAttributePresenter> onCreateLoader(int id, Bundle args) {
        return new PresenterLoader<>(this, new PresenterFactory() {
            @Override
            public Presenter create() {
                return createPresenter();
            }

            public TicketAttributePresenter createPresenter() {
                return new TicketAttributePresenter(TicketApi.createTicketAttributeModel());
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<TicketAttributePresenter> loader, TicketAttributePresenter data) {
        super.onLoadFinished(loader, data);
        // The fetch starts with the loading indicator shown.
        this.showLoading = true;
        presenter.getTicketAttribute();
    }

    @Override
    public int getTicketId() {
        // Returns 0 when the extra is missing.
        return getIntent().getIntExtra("id", 0);
    }

    @Override
    public void onLoadTicketAttribute(final List<TicketAttribute> loadedAttributes) {
        // TimerTask implements Runnable, so here it simply runs once on the UI thread and is not
        // scheduled on any timer.
        runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                // Items are appended, so each call adds to whatever is already listed.
                attributes.addAll(loadedAttributes);
                attrAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void loadDataFailure(int status, final String message) {
        super.loadDataFailure(status, message);
        showToast(message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kf5_return_img) {
            finish();
        }
    }

}
