/*
 * Images chosen in the picker collect in files. With files present, the send button calls
 * uploadAttachments; with none, it calls createTicket(null). After an upload, loadUploadData
 * resumes creation with createTicket(params). getCreateTicketParams builds the text fields the
 * create call needs.
 */
package com.kf5.sdk.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.system.base.BaseMvpActivity;
import com.kf5.sdk.system.image.ImageSelectorActivity;
import com.kf5.sdk.system.mvp.presenter.Presenter;
import com.kf5.sdk.system.mvp.presenter.PresenterFactory;
import com.kf5.sdk.system.mvp.presenter.PresenterLoader;
import com.kf5.sdk.system.utils.UserConfig;
import com.kf5.sdk.ticket.mvp.model.TicketApi;
import com.kf5.sdk.ticket.mvp.view.CreateTicketView;
import com.kf5.sdk.ticket.presenter.CreateTicketPresenter;
import com.kf5.sdk.ticket.receiver.TicketRefreshReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能介绍：创建工单，可从相册选图片作附件。有附件时先上传，再带着附件token创建；创建成功后通知工单列表刷新
 */
public class FeedBackActivity extends BaseMvpActivity<CreateTicketPresenter, CreateTicketView> implements View.OnClickListener, CreateTicketView {

    private EditText contentEdit;
    /**
     * Entries are only ever added. The picker is asked for 3 minus the current count, so while it
     * keeps to that limit the total never exceeds 3.
     */
    private List<File> files = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.kf5_activity_feed_back;
    }

    @Override
    protected void initView() {
        super.initView();
        contentEdit = findViewById(R.id.kf5_feed_back_content);
        findViewById(R.id.kf5_return_img).setOnClickListener(this);
        findViewById(R.id.kf5_right_text_view).setOnClickListener(this);
        findViewById(R.id.kf5_feed_back_add_image).setOnClickListener(this);
        showLoading = true;
    }

    @Override
    public Loader<CreateTicketPresenter> onCreateLoader(int id, Bundle args) {
        return new PresenterLoader<>(this, new PresenterFactory() {
            @Override
            public Presenter create() {
                return new CreateTicketPresenter(TicketApi.createCreateTicketModel());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kf5_return_img) {
            finish();
        } else if (v.getId() == R.id.kf5_feed_back_add_image) {
            // Request code 2 links the picker's answer to onActivityResult. For example, with 1
            // file already chosen, max_select_count is 2.
            startActivityForResult(new Intent(activity, ImageSelectorActivity.class).putExtra("max_select_count", 3 - files.size()), 2);
        } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            showToast(getString(R.string.kf5_content_not_null));
        } else if (files.size() > 0) {
            presenter.uploadAttachments();
        } else {
            presenter.createTicket(null);
        }
    }

    /**
     * 从相册选的图片作为附件，提交时先上传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so a cancelled picker leaves files
        // unchanged.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // New paths are appended to earlier picks, so repeated visits add up.
            for (String path : data.getStringArrayListExtra("select_result")) {
                files.add(new File(path));
            }
            ((TextView) findViewById(R.id.kf5_feed_back_add_image)).setText(getString(R.string.kf5_images_added, files.size()));
        }
    }

    @Override
    public Map<String, String> getCreateTicketParams() {
        String content = contentEdit.getText().toString().trim();
        Map<String, String> params = new ArrayMap<>();
        // The title is the first 20 characters of the trimmed text. For example, a 25-character
        // text gives a 20-character title, and all 25 characters go into content.
        params.put("title", content.length() > 20 ? content.substring(0, 20) : content);
        params.put("content", content);
        params.put("userToken", UserConfig.getUserToken());
        return params;
    }

    @Override
    public List<File> getUploadFileList() {
        // Returns the live field, so the caller sees every pick made so far.
        return files;
    }

    @Override
    public void loadUploadData(Map<String, String> params) {
        // Forwards the params produced by the upload step, whereas a send with no attachments
        // passes null from onClick.
        presenter.createTicket(params);
    }

    @Override
    public void onCreateTicketSuccess() {
        showToast(getString(R.string.kf5_create_success));
        // Broadcast before finish, so an open list holding a TicketRefreshReceiver gets
        // refreshTicket.
        sendBroadcast(new Intent(TicketRefreshReceiver.ACTION_REFRESH));
        finish();
    }

    @Override
    public void loadDataFailure(int code, String message) {
        // A failure in either step only shows a toast. The text and chosen files stay, so the user
        // can send again.
        showToast(message);
    }
}
