/*
 * Collects two contacts for the relations verification step and posts them to the server. The
 * relations array and the type label, name and phone views share the same index for each contact.
 * Tapping either type label opens a picker that fills in that slot's code and label. Tapping
 * submit runs checkInputs and, only when it passes, submitRelations. submitRelations copies the
 * typed name and phone into the same UserRelationItem objects, wraps both with the session's
 * marriage status, and on success returns to UserInfoAuthIntroductionActivity.
 */
package com.brivotia.finance.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.base.AppDataManager;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.entity.OptionItemEntity;
import com.brivotia.finance.entity.UserRelationContainerItem;
import com.brivotia.finance.entity.UserRelationItem;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人认证：一位直系亲属（按婚姻状况为父母或配偶）和一位其他联系人
 */
public class UserRelationsInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Slot 0 is the first contact and slot 1 the second, and every array here is indexed the same
     * way; relationType stays empty until a picker choice is made, and checkInputs rejects it
     * while it is empty.
     */
    private final UserRelationItem[] relations = {new UserRelationItem(), new UserRelationItem()};
    private final TextView[] relationTypeViews = new TextView[2];
    private final EditText[] nameInputs = new EditText[2];
    private final EditText[] phoneInputs = new EditText[2];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_relations_info;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.text_for_relations_info_auth);
    }

    @Override
    protected void initViews() {
        initTitleBar();
        relationTypeViews[0] = findViewCompat(R.id.txt_first_relation_type);
        relationTypeViews[1] = findViewCompat(R.id.txt_second_relation_type);
        nameInputs[0] = findViewCompat(R.id.edt_first_relation_name);
        nameInputs[1] = findViewCompat(R.id.edt_second_relation_name);
        phoneInputs[0] = findViewCompat(R.id.edt_first_relation_phone);
        phoneInputs[1] = findViewCompat(R.id.edt_second_relation_phone);
        relationTypeViews[0].setOnClickListener(this);
        relationTypeViews[1].setOnClickListener(this);
        findViewCompat(R.id.txt_submit_user_relations).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_first_relation_type:
                // The first contact always picks from getParentRelationOptions and the second from
                // getNonSpouseOptions; the marriage status is not consulted here, it is only sent
                // with the submission.
                chooseRelationType(0, AppDataManager.getInstance().getParentRelationOptions());
                break;
            case R.id.txt_second_relation_type:
                chooseRelationType(1, AppDataManager.getInstance().getNonSpouseOptions());
                break;
            case R.id.txt_submit_user_relations:
                if (checkInputs()) {
                    submitRelations();
                }
                break;
            default:
                break;
        }
    }

    private void chooseRelationType(final int index, final List<OptionItemEntity> options) {
        // Dialog rows show each option's itemValue in list order, so the clicked index 'which'
        // maps straight back to the same option; an empty list gives a dialog with no rows.
        String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = options.get(i).itemValue;
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The code is what gets submitted, while the value is kept as relationTypeName and
                // shown on the label; choosing again overwrites both.
                relations[index].relationType = options.get(which).itemCode;
                relations[index].relationTypeName = options.get(which).itemValue;
                relationTypeViews[index].setText(options.get(which).itemValue);
            }
        }).show();
    }

    /**
     * 依次检查两位联系人的关系、姓名和手机号，两位联系人的手机号不能相同，也不能是本人的
     */
    private boolean checkInputs() {
        // Stops at the first failing field and checks contact 0 fully before contact 1, so only
        // one toast appears per tap. The name is trimmed before the empty test, but the phone is
        // checked exactly as typed.
        for (int i = 0; i < 2; i++) {
            if (TextUtils.isEmpty(relations[i].relationType)) {
                ToastUtils.showToastByResId(this, R.string.relations_verification_for_relation_type);
                return false;
            }
            if (TextUtils.isEmpty(nameInputs[i].getText().toString().trim())) {
                ToastUtils.showToastByResId(this, R.string.relations_verification_for_name);
                return false;
            }
            String phone = phoneInputs[i].getText().toString();
            if (!StringUtils.isMobilePhone(phone) || phone.equals(UserSessionStore.getUserPhone())) {
                ToastUtils.showToastByResId(this, R.string.relations_verification_for_phone);
                return false;
            }
        }
        // Runs only after both phones passed and compares the raw text, so identical entries such
        // as 13800000000 in both fields trigger the same-phone toast.
        if (phoneInputs[0].getText().toString().equals(phoneInputs[1].getText().toString())) {
            ToastUtils.showToastByResId(this, R.string.relations_verification_for_same_phone);
            return false;
        }
        return true;
    }

    private void submitRelations() {
        UserRelationContainerItem container = new UserRelationContainerItem();
        container.marriageStatus = UserSessionStore.getMarriageStatus();
        container.userRelationItems = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Mutates the items held in relations, so a failed submission leaves them filled; the
            // next submit overwrites them again from the fields.
            relations[i].relationName = nameInputs[i].getText().toString().trim();
            relations[i].phoneNumber = phoneInputs[i].getText().toString();
            container.userRelationItems.add(relations[i]);
        }
        try {
            showLoadingDialog();
            // The container is serialized with fastjson and reparsed into an org.json JSONObject
            // for postJson; the loading dialog shown just before is dismissed in each callback.
            HttpRequestManager.getInstance().postJson("https://api.loanapp.example/user/saveUserRelations", new JSONObject(JSON.toJSONString(container)), new JsonResponseCallback<String>() {
                @Override
                public Class<String> getDataClass() {
                    return String.class;
                }

                @Override
                public void onSuccess(String result) {
                    dismissLoadingDialog();
                    Intent intent = new Intent(UserRelationsInfoActivity.this, UserInfoAuthIntroductionActivity.class);
                    // Extra value 2 goes to the introduction screen, and FLAG_ACTIVITY_CLEAR_TOP
                    // clears screens above an existing instance of it in the task before this
                    // screen finishes.
                    intent.putExtra("extra_result_for_verified_type", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onListSuccess(ArrayList<String> result, int total) {
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(int code, String message, Exception e) {
                    dismissLoadingDialog();
                    // A null or empty server message falls back to the generic server error text.
                    ToastUtils.showToast(UserRelationsInfoActivity.this, TextUtils.isEmpty(message) ? getString(R.string.text_for_server_internal_error) : message);
                }
            });
        } catch (Exception e) {
        }
    }
}
