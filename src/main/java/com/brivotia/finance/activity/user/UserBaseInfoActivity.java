/*
 * Collects the user's name and ID card number, backed by photos of both card sides, and submits
 * them to the business server. Text watchers and photo results set bits in verifyFlags (1 name, 2
 * ID number, 4 back photo), and updateConfirmButton enables submission only when all three bits
 * are set. Card photos come back through onActivityResult from the capture screen that onClick
 * starts, and the front result also fills the name and number fields. Confirming runs
 * validateInput, then a dialog, then submitUserInfo, whose success stores the name and opens the
 * authentication center.
 */
package com.brivotia.finance.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.android.lib.cache.BitFlagUtils;
import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.analytics.AnalyticsEvents;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.dialog.MessageDialog;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取用户的基本信息的界面
 */
public class UserBaseInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = UserBaseInfoActivity.class.getSimpleName();

    // 提交用户信息的按钮
    private TextView confirmButton = null;
    // 身份证信息使用不清 界面信息展示
    private TextView idCardInfoPrompt = null;
    // 当成功获取身份证信息的时候显示的布局信息
    private LinearLayout infoContainer = null;
    // 用户姓名
    private EditText nameInput = null;
    // 用户的身份证号码
    private EditText idCardInput = null;

    // 身份证正面图片展示
    private ImageView frontIdImage;
    // 身份证正面的提示信息
    private TextView frontPromptText;
    // 身份证背面的图片展示
    private ImageView backIdImage;
    // 身份证背面的提示信息
    private TextView backPromptText;

    // 客户端检测的标识码信息: 1 姓名, 2 身份证号码, 4 身份证反面照
    private int verifyFlags = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_base_info;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.text_for_user_base_info_label);
    }


    @Override
    protected void initViews() {
        // initial the title bar
        initTitleBar();
        // 提交按钮
        confirmButton = findViewCompat(R.id.txt_confirm_user_identity_info);
        confirmButton.setOnClickListener(this);
        // This runs before any input is bound; with verifyFlags still 0 the mask check fails, so
        // the button starts disabled with the gray background.
        updateConfirmButton();

        // 姓名信息
        nameInput = findViewCompat(R.id.edt_user_name);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty name sets bit 1 and clearing the field removes it, so deleting the
                // name disables the button again.
                if (s.length() > 0) {
                    verifyFlags = BitFlagUtils.setFlag(verifyFlags, 1);
                } else {
                    verifyFlags = BitFlagUtils.clearFlag(verifyFlags, 1);
                }

                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 身份证号码
        idCardInput = findViewCompat(R.id.edt_user_identity_card_num);
        idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here: 15 or more characters set bit 2 and 14 or fewer
                // clear it, while the format is checked later by validateInput.
                if (s.length() > 14) {
                    verifyFlags = BitFlagUtils.setFlag(verifyFlags, 2);
                } else {
                    verifyFlags = BitFlagUtils.clearFlag(verifyFlags, 2);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 身份证信息获取的提示信息
        idCardInfoPrompt = findViewCompat(R.id.txt_get_identity_card_info_prompt);
        // 身份证读取信息显示区域
        infoContainer = findViewCompat(R.id.ll_user_info_container);

        // 设置初始状态
        showUserInfo("", "1412344444444444444444");

        // 初始化身份证界面
        initIdCardImages();
    }

    /**
     * 身份证的展示信息
     */
    private void initIdCardImages() {
        // 身份证正面照片
        frontIdImage = findViewCompat(R.id.img_for_identity_card_front);
        // Both card images are clickable, and onClick starts the capture screen for the side that
        // was tapped.
        frontIdImage.setOnClickListener(this);
        frontPromptText = findViewCompat(R.id.txt_for_identity_card_front_prompt);

        // 身份证背面照片
        backIdImage = findViewCompat(R.id.img_for_identity_card_back);
        backIdImage.setOnClickListener(this);
        backPromptText = findViewCompat(R.id.txt_for_identity_card_back_prompt);

        // Side 0 is the front and side 1 the back; with capture false each side gets its
        // placeholder picture and the two-part prompt.
        updateIdCardImage(0, false, null);
        updateIdCardImage(1, false, null);

    }

    /**
     * @param capture 是否已经进行了拍照操作
     * @param side       命令 0 正面照 1 背面照
     * @param bmp        返回的图片
     */
    private void updateIdCardImage(int side, boolean capture, Bitmap bmp) {
        // With capture true the prompt becomes the plain name-side text and the image changes only
        // if a bitmap was decoded. With capture false the prompt is the base text plus a space,
        // followed by the name-side text appended in the auxiliary color.
        switch (side) {
            case 0: {
                // 正面照信息
                if (capture) {
                    frontPromptText.setText(getResources().getString(R.string.text_for_get_user_id_card_front_name_prompt));
                    if (null != bmp) {
                        frontIdImage.setImageBitmap(bmp);
                    }
                } else {
                    frontPromptText.setText(getResources().getString(R.string.text_for_get_user_id_card_front_prompt) + " ");
                    String prompt = getResources().getString(R.string.text_for_get_user_id_card_front_name_prompt);
                    SpannableString ss = new SpannableString(prompt);
                    // The span covers the whole appended string, from 0 to prompt.length(), so
                    // only that part is colored and the base text set before the append keeps its
                    // color.
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_auxiliary_color)), 0, prompt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    frontPromptText.append(ss);
                    frontIdImage.setImageResource(R.mipmap.img_id_name_side);
                }
                break;
            }

            case 1:
                // 反面照信息
                if (capture) {
                    backPromptText.setText(getResources().getString(R.string.text_for_get_user_id_card_back_name_prompt));
                    if (null != bmp) {
                        backIdImage.setImageBitmap(bmp);
                    }
                } else {
                    backPromptText.setText(getResources().getString(R.string.text_for_get_user_id_card_front_prompt) + " ");
                    String prompt = getResources().getString(R.string.text_for_get_user_id_card_back_name_prompt);
                    SpannableString ss = new SpannableString(prompt);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_auxiliary_color)), 0, prompt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    backPromptText.append(ss);
                    backIdImage.setImageResource(R.mipmap.img_national_emblem_side);
                }

                break;
            // Any side other than 0 or 1 updates the front views, without setting a bitmap and
            // without the separating space.
            default: {
                // 正面照信息
                if (capture) {
                    frontPromptText.setText(getResources().getString(R.string.text_for_get_user_id_card_front_name_prompt));
                } else {
                    frontPromptText.setText(getResources().getString(R.string.text_for_get_user_id_card_front_prompt));
                    String prompt = getResources().getString(R.string.text_for_get_user_id_card_front_name_prompt);
                    SpannableString ss = new SpannableString(prompt);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_auxiliary_color)), 0, prompt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    frontPromptText.append(ss);
                    frontIdImage.setImageResource(R.mipmap.img_id_name_side);
                }
            }
        }
    }

    /**
     * 显示用户的身份证信息
     *
     * @param name         用户的姓名信息
     * @param idCardNumber 用户的身份证号码
     */
    private void showUserInfo(String name, String idCardNumber) {
        // If either value is empty, the read-out area stays hidden and the prompt is shown;
        // initViews sets this state by passing an empty name.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCardNumber)) {
            idCardInfoPrompt.setVisibility(View.VISIBLE);
            infoContainer.setVisibility(View.GONE);
        } else {
            // 身份证信息使用不清 界面信息展示
            idCardInfoPrompt.setVisibility(View.GONE);
            infoContainer.setVisibility(View.VISIBLE);
            // Setting text fires the TextWatchers bound in initViews, so filling both fields can
            // set bits 1 and 2 without typing; the number sets bit 2 only if it is 15 or more
            // characters long.
            nameInput.setText(name);

            // 默认输入框可编辑
            nameInput.setEnabled(true);
            idCardInput.setText(idCardNumber);
            // 默认输入框可编辑
            idCardInput.setEnabled(true);

        }
    }

    /**
     * 校验客户端基本信息数据
     *
     * @return 是否通过校验
     */
    private boolean validateInput() {
        boolean valid = false;
        // The checks run in order and stop at the first failure, so only one toast appears, and an
        // empty name is reported before anything about the card number.
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            ToastUtils.showToastByResId(this, R.string.basic_info_verification_for_name);
        } else {
            String cardNo = idCardInput.getText().toString();
            if (TextUtils.isEmpty(cardNo) ||
                    !BitFlagUtils.isValidIdCardNumber(cardNo)) {
                ToastUtils.showToastByResId(this, R.string.basic_info_verification_for_id_card_no);
            } else {
                valid = true;
            }
        }

        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two taps differ only in the first boolean passed to the capture screen, and its
            // results are read in onActivityResult.
            case R.id.img_for_identity_card_front: {
                // 拍摄身份证正面的照片
                ActivityNavigator.startLivenessCaptureActivity(this, true, false);
                break;
            }
            case R.id.img_for_identity_card_back: {
                // 拍摄身份证反面照
                ActivityNavigator.startLivenessCaptureActivity(this, false, false);
                break;
            }
            case R.id.txt_confirm_user_identity_info: {
                // Nothing is sent here: a passing check only opens the confirmation dialog, and
                // the request starts from the dialog's right button.
                if (validateInput()) {
                    // 弹出确认对话框
                    showConfirmDialog();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog() {
        String userName = nameInput.getText().toString();
        String idCard = idCardInput.getText().toString();
        String userNameLabel = "姓        名 :" + userName;
        String idCardLabel = "身份证号 :" + idCard;
        MessageDialog confirmDialog = new MessageDialog(UserBaseInfoActivity.this).setTitleText("确认信息").setTwoLineContent(userNameLabel, idCardLabel).setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUserInfo();
            }
        });
        // The dialog cannot be dismissed with back or a tap outside it, so the user has to press
        // one of the two buttons, and the left one has an empty listener.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }


    /**
     * 提交用户信息到业务服务器
     */
    private void submitUserInfo() {
        // The fields are read again at submit time rather than passed in from the dialog.
        String userName = nameInput.getText().toString();
        String idCard = idCardInput.getText().toString();
        JSONObject postDataParams = new JSONObject();
        try {
            postDataParams.put("userName", userName);
            postDataParams.put("idCard", idCard);

            // The loading dialog is shown before the request, and each of the three callbacks
            // dismisses it.
            showLoadingDialog();
            HttpRequestManager.getInstance().postJson("https://api.lendingapp.example/user/saveIdVerification", postDataParams, new JsonResponseCallback<String>() {
                @Override
                public Class getDataClass() {
                    // 请求的对象类型信息
                    return String.class;
                }

                @Override
                public void onSuccess(String response) {
                    dismissLoadingDialog();
                    Logger.debug(LOG_TAG, "请求结果是:" + response);

                    // On success the name is read from the field again and is stored in the
                    // session only if it is not empty.
                    String name = nameInput.getText().toString();
                    if (StringUtils.isNotEmpty(name)) {
                        UserSessionStore.setUserNameInIdCard(UserBaseInfoActivity.this, name);
                    }
                    // 获取用户基本信息成功
                    AnalyticsEvents.onEvent(UserBaseInfoActivity.this, R.string.monitor_event_id_for_submit_user_id_card_success);
                    // 跳转到认证中心
                    ActivityNavigator.startAuthenticationCenterActivity(UserBaseInfoActivity.this, true);
                }

                @Override
                public void onListSuccess(ArrayList<String> objList, int total) {
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(int code, String message, Exception ex) {
                    dismissLoadingDialog();
                    String errorMessage;
                    // An empty server message falls back to the internal-error string for the
                    // toast, while the analytics event still gets the raw code and message.
                    if (TextUtils.isEmpty(message)) {
                        errorMessage = getResources().getString(R.string.text_for_server_internal_error);
                    } else {
                        errorMessage = message;
                    }
                    // 提交用户的身份证信息失败
                    AnalyticsEvents.onEventWithParams(UserBaseInfoActivity.this, R.string.monitor_event_id_for_submit_user_id_card_failed, UserSessionStore.buildErrorResult(code, message));
                    ToastUtils.showToast(UserBaseInfoActivity.this, errorMessage);
                }
            });

        } catch (Exception ex) {
        }

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two result codes are handled: 501 brings the front photo plus name and number extras,
        // 503 brings only the back photo, and any other code goes to the base class.
        if (resultCode == 501) {
            if (null != data) {
                Logger.debug(LOG_TAG, "得到身份证正面的照片");
                data.getIntExtra("capture_mode", 0);
                byte[] content = data.getByteArrayExtra("image_content");
                data.getBooleanExtra("face_exists", false);
                String userName = data.getStringExtra("extra_id_card_name");
                String idCard = data.getStringExtra("extra_id_card_number");
                // The byte array is decoded into a full bitmap for the image view.
                Bitmap bmp = BitmapFactory.decodeByteArray(content, 0, content.length);
                // 更新图片信息
                updateIdCardImage(0, true, bmp);
                // The front result sets no flag itself; bits 1 and 2 change only through the text
                // that showUserInfo puts in the fields, and only when both name and number are
                // non-empty.
                showUserInfo(userName,idCard);

            }
        } else if (resultCode == 503) {
            if (null != data) {
                data.getIntExtra("capture_mode", 0);
                byte[] content = data.getByteArrayExtra("image_content");
                data.getBooleanExtra("face_exists", false);
                Bitmap bmp = BitmapFactory.decodeByteArray(content, 0, content.length);
                Logger.debug(LOG_TAG, "得到身份证反面的照片");
                updateIdCardImage(1, true, bmp);
                // Bit 4 is set only here and is never cleared, so it stays set once a back photo
                // has arrived.
                verifyFlags = BitFlagUtils.setFlag(verifyFlags, 4);
                updateConfirmButton();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 更新确认按钮信息, 三个校验标志位全部满足时可提交
     */
    private void updateConfirmButton() {
        // Masking with 7 needs bits 1, 2 and 4 all set. For example, a name (1) plus a
        // 15-character number (2) gives 3, and adding the back photo (4) reaches 7 and enables the
        // button.
        boolean result = ((7 & verifyFlags) == 7);
        confirmButton.setEnabled(result);
        if (result) {
            confirmButton.setBackgroundResource(R.drawable.sl_lib_bg_orange_button);
        } else {
            confirmButton.setBackgroundResource(R.drawable.sl_disable_gray_button);
        }
    }
}
