/*
 * Runs a screen where the user writes feedback text and attaches up to three pictures, then sends
 * it either as a new support request or as a reply to an existing ticket, chosen by an intent
 * extra. Submitting checks the text, uploads any pictures first, turns the returned attachment
 * tokens into a JSON array string, and posts it with the title, content and custom fields. Empty
 * picture slots open an action sheet. The choice sets photoSourceMode, and the base class
 * permission check then calls back into getRequiredPermissions and onPermissionsGranted to start
 * the camera or the gallery. Results come back through onActivityResult into selectedImages, and
 * refreshPictureViews redraws the three slots from that list. The back key and the title-bar back
 * button both ask for confirmation when text has been typed.
 */
package com.brivotia.finance.activity.helpcenter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.DebugSwitch;
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.TSFinanceApplication;
import com.brivotia.finance.base.AppConstants;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.dialog.MessageDialog;
import com.brivotia.finance.entity.kfentity.KFTicketAttachResultItem;
import com.brivotia.finance.entity.kfentity.KFTicketResultItem;
import com.brivotia.finance.entity.kfentity.KFUserTicketItem;
import com.brivotia.finance.httpclient.ApiClient;
import com.brivotia.finance.httpclient.kfclient.callback.JsonResponseCallback;
import com.brivotia.finance.httpclient.kfclient.entity.HttpResult;
import com.brivotia.finance.fragment.BackHandledFragment;
import com.brivotia.finance.ui.actionsheet.ActionSheet;
import com.brivotia.finance.utils.ImageLoader;
import com.brivotia.finance.utils.ToastUtils;
import com.kf5.sdk.system.image.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the slots and the submit button, as host for back-handling
 * fragments, and as listener for the photo action sheet.
 */
public class AddNewUserFeedback extends BaseActivity implements View.OnClickListener,
        BackHandledFragment.BackHandledInterface,ActionSheet.ActionSheetListener {

    /**
     * Created lazily by getFragmentStack. It holds fragments registered through
     * pushSelectedFragment, and onKeyDown pops its top entry when the back key is pressed.
     */
    private Stack<BackHandledFragment> fragmentStack;
    private TextView questionDescView;
    private EditText contentEdit;
    private TextView textStatisticsView;
    private FrameLayout rightTitleLayout;
    private TextView selectImagesCountView;
    private FrameLayout picContainer1,picContainer2,picContainer3;
    private ImageView picImage1,picImage2,picImage3;
    private ImageView deletePicButton1,deletePicButton2,deletePicButton3;
    /**
     * Set by takePhoto just before the camera starts and read in onActivityResult under request
     * code 1. It is saved and restored across recreation so the result can still be matched to its
     * file.
     */
    public File photoFile;
    /**
     * Defaults to true. It selects the page title, the description text, and whether submitRequest
     * uses the create or the update endpoint.
     */
    private boolean isNewFeedback = true;
    /**
     * May be null. It is only read in update mode, where its id becomes the ticket_id parameter;
     * when it is null, no ticket_id is sent.
     */
    private KFUserTicketItem ticketItem;
    private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 0 means camera and 1 means gallery. getRequiredPermissions and onPermissionsGranted both
     * read this mode, so it must be set before checkPermissions is called.
     */
    private int photoSourceMode = 0;

    /**
     * Pictures in slot order: index i is shown in slot i + 1. Its size drives the slot layout and
     * the gallery limit, and the whole list is uploaded on submit.
     */
    private List<File> selectedImages = new ArrayList<>();

    /**
     * Lazily creates the stack, so callers never see a null stack.
     */
    private Stack<BackHandledFragment> getFragmentStack(){
        if(fragmentStack == null){
            fragmentStack = new Stack<>();
        }
        return fragmentStack;
    }

    @Override
    protected void initData(Bundle paramBundle) {
        // Falls back to true when the extra is absent, so a plain launch opens the new-feedback
        // mode.
        isNewFeedback = getIntent().getBooleanExtra("extra_add_new_user_feedback",true);
        // Stays null when the extra is missing, which is expected in new-feedback mode.
        ticketItem = (KFUserTicketItem)
                getIntent().getSerializableExtra("extra_answer_feedback_ticket_item");
    }

    @Override
    protected void onInitialized() {
        // 页面打开时不检查权限：选择拍照或相册时才检查，通过后打开相机或相册
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_new_user_feedback;
    }

    @Override
    protected String getPageTitle() {
        // Uses the same choice as initTitleBar, so the page title and the title-bar text always
        // agree.
        return isNewFeedback?getString(R.string.title_for_user_feedback_page):
                getString(R.string.title_for_user_answer_feedback);
    }

    @Override
    protected void initTitleBar() {
        ((TextView)super.findViewById(R.id.title_bar_title_txt)).setText(
                isNewFeedback?getString(R.string.title_for_user_feedback_page):
                        getString(R.string.title_for_user_answer_feedback)
        );
        super.findViewById(R.id.title_bar_left_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Follows the same rule as the back key in onKeyDown: typed text leads to
                        // a confirmation dialog, while an empty box leaves at once after
                        // onBeforeExit.
                        if(StringUtils.isNotEmpty(contentEdit.getText().toString())){
                            showExitConfirmDialog();
                        }else{
                            //输入为空
                            AddNewUserFeedback.super.onBeforeExit();
                            AddNewUserFeedback.this.finish();
                        }
                    }
                });
        // Serves as the submit button. submitFeedback disables it while a request is in flight.
        rightTitleLayout = findViewCompat(
                R.id.title_bar_right_layout);
        rightTitleLayout.setOnClickListener(this);

        TextView rightTextView = findViewCompat(
                R.id.title_bar_right_txt);
        rightTextView.setText("提交");
        rightTextView.setTextColor(getResources().getColor(R.color.font_color_for_important_element));
        rightTextView.setVisibility(View.VISIBLE);
    }

    private void showExitConfirmDialog(){
        MessageDialog dialog = new MessageDialog(this);
        // Only the right button leaves the screen; the left button just closes the dialog.
        // Cancelling by back or by an outside touch is turned off, so the user must pick one of
        // the two buttons.
        dialog.setTitleText("示例应用").setContentText("是否退出该窗口?\n之前输入的文字将不会保存")
                .setLeftButtonText("取消")
                .setRightButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddNewUserFeedback.super.onBeforeExit();
                        AddNewUserFeedback.this.finish();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleBar();
        contentEdit = findViewCompat(R.id.edt_user_feedback_content);
        textStatisticsView = findViewCompat(R.id.prompt_for_user_input_text_statistics);
        selectImagesCountView = findViewCompat(R.id.prompt_for_user_select_images_count);
        // Updates the character counter on every edit. It only recolours and rewrites the counter;
        // it does not trim the text.
        contentEdit.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s!=null && s.length()>0){
                    int size = s.length();
                    StringBuilder builder = new StringBuilder();
                    // At 120 characters or more the count turns red. For example, 45 characters
                    // shows a grey "45/120", while 130 characters shows a red "130/120".
                    if(size >= 120){
                        builder.append("<font color='#E25B36'>");
                    }else{
                        builder.append("<font color='#9F9896'>");
                    }
                    builder.append(size).append("</font>").append("/").append("120");
                    textStatisticsView.setText(Html.fromHtml(builder.toString()));
                }else{
                    // An empty or null text shows the resource string with a count of 0 instead of
                    // the coloured markup.
                    textStatisticsView.setText(
                            getString(R.string.prompt_for_user_input_text_statistics,String.valueOf(0))
                    );
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        questionDescView = findViewCompat(R.id.txt_for_user_question_desc);
        if(isNewFeedback) {
            questionDescView.setText(R.string.label_for_user_question_and_options);
        }else{
            questionDescView.setText(R.string.prompt_for_user_continue_feedback);
        }
        // Binding must come before the refresh, because refreshPictureViews writes to the slot
        // fields that bindPictureViews assigns.
        bindPictureViews();
        refreshPictureViews();
    }

    /**
     * Only the three containers and the three delete buttons get click listeners. The image views
     * themselves react only through their container.
     */
    private void bindPictureViews(){
        picContainer1 = findViewCompat(R.id.fl_add_new_feedback_picture_container1);
        picContainer1.setOnClickListener(this);
        picContainer2 = findViewCompat(R.id.fl_add_new_feedback_picture_container2);
        picContainer2.setOnClickListener(this);
        picContainer3 = findViewCompat(R.id.fl_add_new_feedback_picture_container3);
        picContainer3.setOnClickListener(this);
        picImage1 = findViewCompat(R.id.img_for_add_new_picture1);
        picImage2 = findViewCompat(R.id.img_for_add_new_picture2);
        picImage3 = findViewCompat(R.id.img_for_add_new_picture3);
        deletePicButton1 = findViewCompat(R.id.img_for_delete_selected_picture1);
        deletePicButton1.setOnClickListener(this);
        deletePicButton2 = findViewCompat(R.id.img_for_delete_selected_picture2);
        deletePicButton2.setOnClickListener(this);
        deletePicButton3 = findViewCompat(R.id.img_for_delete_selected_picture3);
        deletePicButton3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every container opens the same picker. refreshPictureViews disables the containers that
        // already hold a picture, so in practice only the next empty slot responds. Delete button
        // n passes n to removeSelectedImage.
        switch(v.getId()){
            case R.id.fl_add_new_feedback_picture_container1:
                showPhotoPicker();
                break;
            case R.id.img_for_delete_selected_picture1:
                removeSelectedImage(1);
                break;
            case R.id.fl_add_new_feedback_picture_container2:
                showPhotoPicker();
                break;
            case R.id.img_for_delete_selected_picture2:
                removeSelectedImage(2);
                break;
            case R.id.fl_add_new_feedback_picture_container3:
                showPhotoPicker();
                break;
            case R.id.img_for_delete_selected_picture3:
                removeSelectedImage(3);
                break;
            case R.id.title_bar_right_layout:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    private void submitFeedback(){
        String content = contentEdit.getText().toString();
        // Text that is empty or shorter than 10 characters is rejected before anything is sent.
        // For example, 9 characters shows the toast and returns with the submit button still
        // enabled.
        if(TextUtils.isEmpty(content) || content.length()<10){
            //输入不足10个字
            ToastUtils.showToast(this,"请输入至少10个字以上的描述");
            return;
        }
        // Disabled to block a second submit while the upload or post is running. It is enabled
        // again in both failure callbacks and in the post success callback.
        rightTitleLayout.setEnabled(false);
        // With pictures, the upload runs first and its tokens are handed to submitRequest. Without
        // pictures, submitRequest gets null, which it turns into "[]".
        if(selectedImages!=null && selectedImages.size()>0){
            uploadImages(selectedImages);
        }else{
            submitRequest(null);
        }
    }

    private void uploadImages(List<File> files){
        // This loading dialog is dismissed in both callbacks below.
        showLoadingDialog();
        ApiClient.getInstance().upload(
                "https://helpdesk.example/sdkmobilev2/attachments/create",
                null,files,
                new JsonResponseCallback<KFTicketAttachResultItem>() {
                    @Override
                    protected TypeReference<?> getTypeReference() {
                        // Returns the full generic response type, so the JSON parser can read the
                        // response envelope with its item type intact.
                        return new TypeReference<HttpResult<KFTicketAttachResultItem>>(){};
                    }

                    @Override
                    public void onSuccess(KFTicketAttachResultItem data) {
                        AddNewUserFeedback.this.dismissLoadingDialog();
                        // Collects one token per returned attachment in order. For example, tokens
                        // "a" and "b" become ["a","b"]. When data or its list is empty, "[]" is
                        // sent. The submit button stays disabled until submitRequest's callbacks
                        // run.
                        JSONArray array = new JSONArray();
                        if(data!=null && data.attachments!=null && data.attachments.size()>0){
                            int size = data.attachments.size();
                            for(int i=0;i<size;i++){
                                try {
                                    array.put(i,data.attachments.get(i).token);
                                }catch(JSONException e){}
                            }
                        }
                        // submitRequest shows its own loading dialog, so the dialog dismissed
                        // above is replaced rather than stacked.
                        submitRequest(array.toString());
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        AddNewUserFeedback.this.dismissLoadingDialog();
                        // Re-enables submit so the user can retry; the typed text and the chosen
                        // pictures are kept.
                        rightTitleLayout.setEnabled(true);
                        if(TextUtils.isEmpty(msg)){
                            msg = getResources().getString(
                                    R.string.text_for_server_internal_error);
                        }
                        ToastUtils.showToast(AddNewUserFeedback.this,msg);
                    }
                });
    }

    private void submitRequest(String imgAttachInfo){
        JSONArray customFieldsArray = null;
        String url;
        Map<String,String> paramsMap = new HashMap<>();
        // Ensures the uploads parameter is always sent, as "[]" when there are no attachments.
        if(TextUtils.isEmpty(imgAttachInfo)){
            imgAttachInfo = "[]";
        }
        // The title is not typed by the user; it is built from a string resource with the app
        // version name filled in.
        String title = getString(R.string.title_for_user_feedback,UserSessionStore.getAppVersionName());
        String content = contentEdit.getText().toString();
        paramsMap.put("uploads",imgAttachInfo);
        paramsMap.put("title",title);
        paramsMap.put("content",content);
        // The two branches send the same values, the platform "Android" and the device model. Only
        // the custom field names differ, and DebugSwitch picks which pair is used.
        if(DebugSwitch.enabled){
            try {
                customFieldsArray = new JSONArray();
                JSONObject platformField = new JSONObject();
                platformField.put("name", "field_1003153");
                platformField.put("value", "Android");
                customFieldsArray.put(platformField);

                JSONObject modelField = new JSONObject();
                modelField.put("name", "field_1003154");
                modelField.put("value", UserSessionStore.getDeviceModel());
                customFieldsArray.put(modelField);
            }catch(JSONException e){}
        }else {
            try {
                customFieldsArray = new JSONArray();
                JSONObject platformField = new JSONObject();
                platformField.put("name", "field_1003333");
                platformField.put("value", "Android");
                customFieldsArray.put(platformField);

                JSONObject modelField = new JSONObject();
                modelField.put("name", "field_1003334");
                modelField.put("value", UserSessionStore.getDeviceModel());
                customFieldsArray.put(modelField);
            }catch(JSONException e){}
        }
        // Sent as a JSON array string, e.g.
        // [{"name":…,"value":"Android"},{"name":…,"value":model}]. If a put fails, the array keeps
        // only the entries added before it.
        if(customFieldsArray!=null){
            paramsMap.put("custom_fields",customFieldsArray.toString());
        }
        // A new feedback goes to the create endpoint. A reply goes to the update endpoint and adds
        // ticket_id when ticketItem is present.
        if(isNewFeedback){
            url = "https://helpdesk.example/sdkmobilev2/requests/create";
        }else{
            url = "https://helpdesk.example/sdkmobilev2/requests/update";
            if(ticketItem!=null){
                paramsMap.put("ticket_id",String.valueOf(ticketItem.id));
            }
        }
        showLoadingDialog();
        ApiClient.getInstance().post(url, paramsMap,
                new JsonResponseCallback<KFTicketResultItem>() {
                    @Override
                    protected TypeReference<?> getTypeReference() {
                        return new TypeReference<HttpResult<KFTicketResultItem>>(){};
                    }

                    @Override
                    public void onSuccess(KFTicketResultItem data) {
                        AddNewUserFeedback.this.dismissLoadingDialog();
                        rightTitleLayout.setEnabled(true);
                        ToastUtils.showToast(AddNewUserFeedback.this,"创建成功!");
                        Intent intent = new Intent();
                        intent.putExtra("extra_refresh_feedback_list",true);
                        // Hands the launching screen result code 511 together with the refresh
                        // flag set to true, then closes this screen.
                        setResult(511,intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        AddNewUserFeedback.this.dismissLoadingDialog();
                        rightTitleLayout.setEnabled(true);
                        if(TextUtils.isEmpty(msg)){
                            msg = getResources().getString(
                                    R.string.text_for_server_internal_error);
                        }
                        ToastUtils.showToast(AddNewUserFeedback.this,msg);
                    }
                });
    }

    /**
     * Position is 1-based, and a slot is removed only if it holds a picture: position n needs at
     * least n pictures. For example, with 2 pictures, position 3 does nothing, while position 1
     * removes index 0 and the former second picture moves into slot 1. Positions other than 1–3
     * are ignored.
     */
    private void removeSelectedImage(int position){
        boolean removeable = false;
        if(selectedImages==null || selectedImages.size()<=0){
            return;
        }
        int size = selectedImages.size();
        switch (position){
            case 1:
                if(size > 0){
                    removeable = true;
                }
                break;
            case 2:
                if(size > 1){
                    removeable = true;
                }
                break;
            case 3:
                if(size > 2){
                    removeable = true;
                }
                break;
            default:
                break;
        }
        if(removeable){
            selectedImages.remove(position-1);
            refreshPictureViews();
        }
    }

    /**
     * A null handler is ignored, so the stack never holds null.
     */
    @Override
    public void pushSelectedFragment(BackHandledFragment handler) {
        if(handler!=null) {
            getFragmentStack().push(handler);
        }
    }

    @Override
    public void popSelectedFragment(BackHandledFragment handler) {
        // Pops the top entry whatever handler is passed; the argument is only checked for null.
        if(handler!=null && !getFragmentStack().isEmpty()){
            getFragmentStack().pop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            Stack<BackHandledFragment> stack = getFragmentStack();
            // The top handler is popped before it is asked, so it leaves the stack even when
            // onBackPressed returns false. Every path in this branch returns true, so the back
            // key never reaches the superclass.
            if(stack!=null && stack.size()!=0 && stack.pop().onBackPressed()) {
                return true;
            } else if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
                //输入框中没有内容时,不提示
                if(StringUtils.isNotEmpty(contentEdit.getText().toString())){
                    showExitConfirmDialog();
                }else{
                    AddNewUserFeedback.super.onBeforeExit();
                    AddNewUserFeedback.this.finish();
                }
                return true;
            }else{
                // Otherwise the back key removes one fragment back-stack entry instead of leaving
                // the screen.
                getSupportFragmentManager().popBackStack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns the picture count into the slot layout. For example, with 1 picture, slot 1 shows that
     * picture with its delete button and a disabled container, slot 2 shows the add icon and is
     * enabled, and slot 3 is hidden. The add slot therefore always sits right after the last
     * picture until all three are filled.
     */
    private void refreshPictureViews(){
        //刷新图片View,是否可以点击,是否可点编辑图片
        int size = 0;
        if(selectedImages!=null && selectedImages.size()>0){
            size = selectedImages.size();
        }
        // Case 0 and any count not listed fall to the default layout, which shows only an empty,
        // enabled slot 1.
        switch(size){
            case 1:
                //还可以添加2个
                picContainer1.setVisibility(View.VISIBLE);
                picImage1.setVisibility(View.VISIBLE);
                ImageLoader.load(this,selectedImages.get(0),picImage1,R.dimen.dimens_for_feedback_img_size,
                        R.dimen.dimens_for_feedback_img_size);
                deletePicButton1.setVisibility(View.VISIBLE);
                picContainer1.setEnabled(false);
                picContainer2.setVisibility(View.VISIBLE);
                picImage2.setVisibility(View.VISIBLE);
                picImage2.setImageResource(R.mipmap.img_for_upload_feedback_images);
                deletePicButton2.setVisibility(View.GONE);
                picContainer2.setEnabled(true);
                picContainer3.setVisibility(View.GONE);
                break;
            case 2:
                //还可以添加1个
                picContainer1.setVisibility(View.VISIBLE);
                picImage1.setVisibility(View.VISIBLE);
                ImageLoader.load(this,selectedImages.get(0),picImage1,R.dimen.dimens_for_feedback_img_size,
                        R.dimen.dimens_for_feedback_img_size);
                deletePicButton1.setVisibility(View.VISIBLE);
                picContainer1.setEnabled(false);
                picContainer2.setVisibility(View.VISIBLE);
                picImage2.setVisibility(View.VISIBLE);
                ImageLoader.load(this,selectedImages.get(1),picImage2,R.dimen.dimens_for_feedback_img_size,
                        R.dimen.dimens_for_feedback_img_size);
                deletePicButton2.setVisibility(View.VISIBLE);
                picContainer2.setEnabled(false);
                picContainer3.setVisibility(View.VISIBLE);
                picImage3.setVisibility(View.VISIBLE);
                picImage3.setImageResource(R.mipmap.img_for_upload_feedback_images);
                deletePicButton3.setVisibility(View.GONE);
                picContainer3.setEnabled(true);
                break;
            case 3:
                //最多3张
                picContainer1.setVisibility(View.VISIBLE);
                picImage1.setVisibility(View.VISIBLE);
                ImageLoader.load(this,selectedImages.get(0),picImage1,R.dimen.dimens_for_feedback_img_size,
                        R.dimen.dimens_for_feedback_img_size);
                deletePicButton1.setVisibility(View.VISIBLE);
                picContainer1.setEnabled(false);
                picContainer2.setVisibility(View.VISIBLE);
                picImage2.setVisibility(View.VISIBLE);
                ImageLoader.load(this,selectedImages.get(1),picImage2,R.dimen.dimens_for_feedback_img_size,
                        R.dimen.dimens_for_feedback_img_size);
                deletePicButton2.setVisibility(View.VISIBLE);
                picContainer2.setEnabled(false);
                picContainer3.setVisibility(View.VISIBLE);
                picImage3.setVisibility(View.VISIBLE);
                ImageLoader.load(this,selectedImages.get(2),picImage3,R.dimen.dimens_for_feedback_img_size,
                        R.dimen.dimens_for_feedback_img_size);
                deletePicButton3.setVisibility(View.VISIBLE);
                picContainer3.setEnabled(false);
                break;
            case 0:
            default:
                //可以添加3
                picContainer1.setVisibility(View.VISIBLE);
                picImage1.setVisibility(View.VISIBLE);
                picImage1.setImageResource(R.mipmap.img_for_upload_feedback_images);
                deletePicButton1.setVisibility(View.GONE);
                picContainer1.setEnabled(true);
                picContainer2.setVisibility(View.GONE);
                picContainer3.setVisibility(View.GONE);
                break;
        }
        // Keeps the displayed count within 0–3, so a list of 4 would still show 3.
        if(size>3){
            size = 3;
        }
        if(size<0){
            size = 0;
        }
        selectImagesCountView.setText(getString(
                R.string.prompt_for_user_select_images_statistics,
                String.valueOf(size)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may outlive this screen: the file it writes into and the pictures picked
        // so far are kept for the screen made anew.
        outState.putSerializable("photo_file", photoFile);
        // Copied into an ArrayList because the field's declared type, List, is not Serializable,
        // while ArrayList is.
        outState.putSerializable("selected_images", new ArrayList<>(selectedImages));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the current list and file with the saved ones, then redraws the slots to match.
        photoFile = (File) savedInstanceState.getSerializable("photo_file");
        selectedImages = (List<File>) savedInstanceState.getSerializable("selected_images");
        refreshPictureViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A cancelled camera or gallery leaves the selection untouched.
        if(resultCode != RESULT_OK){
            return;
        }
        // Request codes 1 and 2 are the ones takePhoto and getPictureFromGallery start with.
        switch(requestCode){
            case 1:
                try {
                    // takePhoto creates the file before launching the camera, so it is only
                    // appended when it is present. The broadcast then asks the media scanner to
                    // index it so other apps can see the photo.
                    if(photoFile!=null && photoFile.exists()){
                        selectedImages.add(photoFile);
                        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        Uri contentUri = Uri.fromFile(photoFile);
                        mediaScanIntent.setData(contentUri);
                        this.sendBroadcast(mediaScanIntent);
                        refreshPictureViews();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case 2:
                if(data!=null){
                    try{
                        // Reads the chosen paths under "select_result". Empty paths and files that
                        // are not present are skipped, and the slots are redrawn after the loop
                        // even if nothing was added.
                        ArrayList<String> imageList = data.getStringArrayListExtra("select_result");
                        if(imageList!=null){
                            for(int i=0;i<imageList.size();i++){
                                String path = imageList.get(i);
                                if(TextUtils.isEmpty(path)){
                                    continue;
                                }
                                File file = new File(path);
                                if(file!=null && file.exists()){
                                    selectedImages.add(file);
                                }
                            }
                            refreshPictureViews();
                        }
                    }catch(Exception e){e.printStackTrace();}
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dismissing the sheet needs no action; nothing is chosen.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onItemClick(ActionSheet actionSheet, int which) {
        // which is the index of the tapped item in the menu array from showPhotoPicker. Index 0
        // chooses the camera and index 1 the gallery; other indexes do nothing.
        switch(which){
            case 0:
                photoSourceMode = 0; //相机权限,相机+存储权限
                //拍照
                super.checkPermissions();
                break;
            case 1:
                //相册
                photoSourceMode = 1;
                super.checkPermissions();
                break;
            default:
                break;
        }
    }

    public void showPhotoPicker(){
        // The sheet's items come from a string-array resource, and this activity receives the item
        // clicks through onItemClick.
        String[] menuItems = TSFinanceApplication.getInstance().getStringArray(R.array.action_sheet_for_photo);
        ActionSheet.create(this, this.getSupportFragmentManager())
                .setCancelText("取消").setItems(menuItems).setCancelable(true).setListener(this).show();
    }

    /**
     * Creates an empty file with a random name in the photo directory and passes its Uri as
     * EXTRA_OUTPUT, so the camera writes the full picture there. It starts with request code 1.
     * Any exception is printed and the camera is not launched.
     */
    public void takePhoto(){
        try {
            photoFile = new File(AppConstants.StoragePaths.photoDirectory+UUID.randomUUID()+".jpg");
            // Creates the parent directories when the new file is not yet present, so
            // createNewFile has a directory to write into.
            if(!photoFile.exists()){
                photoFile.getParentFile().mkdirs();
            }
            photoFile.createNewFile();
            Intent takePictureIntent = new Intent();
            takePictureIntent.setAction("android.media.action.IMAGE_CAPTURE");
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            takePictureIntent.putExtra("orientation",0);
            startActivityForResult(takePictureIntent,1);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Opens the image selector with its camera entry hidden and a selection limit of
     * maxCanSelectCount. The result returns under request code 2.
     */
    public void getPictureFromGallery(int maxCanSelectCount) {
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", maxCanSelectCount);
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent,2);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return photoSourceMode==0?cameraPermissions:storagePermissions;
    }

    @Override
    protected void onPermissionsGranted() {
        if(photoSourceMode==0){
            takePhoto();
        }else{
            // The gallery may add only as many pictures as there are free slots. For example, with
            // 1 picture already chosen, the limit is 2.
            int maxCanSelectCount = 3 - selectedImages.size();
            getPictureFromGallery(maxCanSelectCount);
        }
    }
}
