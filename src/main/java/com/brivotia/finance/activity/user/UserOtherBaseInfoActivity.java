/*
 * Collects a user's personal, residence and employer details on one form and posts them to the
 * server, first prefilling the form from a server lookup unless a scanned name came with the
 * launching intent. initViews binds the views and reads the scanned extras, then loadData fetches
 * saved info, which fillUserBaseInfo copies into the views and into selectedOptions. Each picker
 * row opens an option dialog, and the chosen index is stored in selectedOptions under its option
 * type. Address rows set cityTarget and pass a location check and a permission check before
 * opening location selection, whose result arrives in onNewIntent. Submit runs validateInput, then
 * buildSubmitJson, and on success finishWithVerifiedType returns to the introduction screen.
 */
package com.brivotia.finance.activity.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.android.lib.cache.BitFlagUtils;
import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.analytics.AnalyticsEvents;
import com.brivotia.finance.base.AppDataManager;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.TSFinanceApplication;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.dialog.MessageDialog;
import com.brivotia.finance.entity.LocationSearchResultItem;
import com.brivotia.finance.entity.OptionItemEntity;
import com.brivotia.finance.entity.UserBaseInfoEntity;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.ToastUtils;
import com.brivotia.finance.view.KeyboardListenLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the click listener for every tappable row, the root layout and
 * the submit button, so all taps are routed through the single onClick switch below.
 */
public class UserOtherBaseInfoActivity extends BaseActivity implements OnClickListener {

    private static final String TAG = UserOtherBaseInfoActivity.class.getSimpleName();

    private EditText userNameInput = null;
    private EditText identityCardInput = null;

    private TextView marriageStatusText = null;
    private TextView submitButton = null;

    private EditText companyNameInput = null;
    private TextView companyAreaText = null;
    private EditText companyDetailAddressInput = null;
    private TextView residenceAreaText = null;
    private EditText residenceDetailAddressInput = null;

    private LinearLayout marriageStatusContainer = null;
    private LinearLayout inCityContainer = null;

    private LinearLayout residenceCityContainer = null;

    private LinearLayout educationContainer = null;
    private TextView educationText = null;

    private LinearLayout residenceTypeContainer = null;
    private TextView residenceTypeText = null;

    private LinearLayout companyTypeContainer = null;
    private TextView companyTypeText = null;

    private EditText companyTelephoneInput = null;
    private LinearLayout incomesContainer = null;
    private TextView incomesText = null;

    private LinearLayout workingYearsContainer = null;

    private TextView workingYearsText = null;

    /**
     * Reports whether the soft keyboard is showing; onClick uses it so that a tap made while the
     * keyboard is up only hides the keyboard and does nothing else.
     */
    private KeyboardListenLinearLayout rootLayout;

    // 0: company location is being picked, 1: residence location is being picked
    private int cityTarget = 0;

    /**
     * Maps option type to the index of the chosen entry in that type's option list (0 education, 1
     * marriage, 2 company type, 3 income, 4 working years, 6 residence type). It stays null until
     * putSelectedOption first runs, and both readers handle that null.
     */
    private Map<Integer, Integer> selectedOptions = null;

    /**
     * Static, so the label arrays are shared by every instance of this activity for the life of
     * the process; keyed by option type and refilled by getOptionItems whenever an entry is
     * missing or empty.
     */
    private static final Map<Integer, String[]> optionCache = new HashMap<Integer, String[]>();

    /**
     * Null until the user picks a company location or the server data holds a complete one;
     * validateInput refuses to submit while it is null.
     */
    private LocationSearchResultItem companyLocation;

    /**
     * Null until a residence location is picked or prefilled; validateInput checks it before any
     * company field.
     */
    private LocationSearchResultItem residenceLocation;

    /**
     * Set in initViews; when true, loadData skips the server fetch so the scanned values are not
     * overwritten.
     */
    private boolean hasScannedUserName = false;

    /**
     * Stays -1 until initViews reads the highlight color resource; every filled label is painted
     * with it to mark a set value.
     */
    private int importantColor = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_other_base_info;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.text_for_user_base_info_label);
    }

    @Override
    protected void initViews() {
        initTitleBar();
        rootLayout = findViewCompat(R.id.ll_input_base_ifno_rootview);
        // Taps on empty space in the form reach onClick through this listener, where they can
        // dismiss the keyboard.
        rootLayout.setOnClickListener(this);
        importantColor = getResources().getColor(R.color.font_color_for_important_element);

        marriageStatusContainer = findViewCompat(R.id.ll_user_marriage_status_container);
        marriageStatusContainer.setOnClickListener(this);

        inCityContainer = findViewCompat(R.id.ll_user_in_city_container);
        inCityContainer.setOnClickListener(this);

        educationText = findViewCompat(R.id.txt_education_desc);

        educationContainer = findViewCompat(R.id.ll_user_education_info_container);
        educationContainer.setOnClickListener(this);

        residenceTypeContainer = findViewCompat(R.id.ll_user_residence_type_info_container);
        residenceTypeContainer.setOnClickListener(this);
        residenceTypeText = findViewCompat(R.id.txt_user_residence_type_desc);

        companyTypeText = findViewCompat(R.id.txt_company_type_desc);
        companyTypeContainer = findViewCompat(R.id.ll_company_type_info_container);
        companyTypeContainer.setOnClickListener(this);

        companyTelephoneInput = findViewCompat(R.id.edt_company_telephone);

        incomesContainer = findViewCompat(R.id.ll_user_incomes_per_month_container);
        incomesContainer.setOnClickListener(this);
        incomesText = findViewCompat(R.id.txt_user_incomes_per_month_desc);

        workingYearsContainer = findViewCompat(R.id.ll_user_working_years_info_container);
        workingYearsContainer.setOnClickListener(this);
        workingYearsText = findViewCompat(R.id.txt_user_working_years_desc);

        residenceCityContainer = findViewCompat(R.id.ll_user_residence_city_container);
        residenceCityContainer.setOnClickListener(this);

        // Both extras are optional; when absent, getStringExtra returns null,
        // StringUtils.isNotEmpty fails, and the fields stay blank for loadData to fill.
        String scannedUserName = getIntent().getStringExtra("extra_scanned_username");
        String scannedIdentityCard = getIntent().getStringExtra("extra_scanned_user_identity_card_num");
        userNameInput = findViewCompat(R.id.edt_user_name);
        // This choice decides whether loadData talks to the server at all, so a scanned name
        // suppresses prefill of every other field too.
        if (StringUtils.isNotEmpty(scannedUserName)) {
            hasScannedUserName = true;
            userNameInput.setText(scannedUserName);
        } else {
            hasScannedUserName = false;
        }
        identityCardInput = findViewCompat(R.id.edt_user_identity_card_num);
        if (StringUtils.isNotEmpty(scannedIdentityCard)) {
            identityCardInput.setText(scannedIdentityCard);
        }

        marriageStatusText = findViewCompat(R.id.txt_user_marriage_status);
        submitButton = findViewCompat(R.id.txt_submit_user_base_info);
        submitButton.setOnClickListener(this);

        // fillUserBaseInfo and buildSubmitJson dereference these address fields, so this binding
        // must happen before either of them runs.
        bindAddressViews();

    }

    // type 1: residence location, type 2: company location
    private boolean hasCompleteLocation(UserBaseInfoEntity data, int type) {

        // Returns true only when both coordinates are non-null and the address name is non-empty;
        // null data or any type other than 1 or 2 gives false.
        if (data != null) {
            switch (type) {
            case 1: {
                if (data.residenceLatitude != null
                        && data.residenceLongitude != null && StringUtils.isNotEmpty(data.residenceAddressName)) {
                    return true;
                }
            }
                break;
            case 2: {
                if (data.jobCompanyLatitude != null
                        && data.jobCompanyLongitude != null && StringUtils.isNotEmpty(data.jobCompanyAddressName)) {
                    return true;
                }

            }
                break;
            default:
                break;
            }
        }

        return false;
    }

    private void fillUserBaseInfo(UserBaseInfoEntity data, boolean identityOnly) {

        // Name and identity number are always overwritten, even with null values from the server;
        // everything else is filled only when identityOnly is false.
        userNameInput.setText(data.userName);
        identityCardInput.setText(data.identityCardNum);

        if (!identityOnly) {
            // Each option block shows the server's description text and then stores the index
            // found by indexOfOptionCode, so that a later submit sends the same code back without
            // the user reopening the picker.
            if (StringUtils.isNotEmpty(data.degreeCode)) {
                educationText.setText(data.degreeDesc);
                educationText.setTextColor(importantColor);
                putSelectedOption(0, AppDataManager.getInstance()
                        .indexOfOptionCode(0,
                                data.degreeCode));
            }

            if (StringUtils.isNotEmpty(data.marriageCode)) {
                // The marriage code is also written to the session store here;
                // finishWithVerifiedType writes it again from the final selection.
                UserSessionStore.setCurrentMarriageStatus(data.marriageCode);
                marriageStatusText.setText(data.marriageDesc);
                marriageStatusText.setTextColor(importantColor);
                putSelectedOption(1, AppDataManager.getInstance()
                        .indexOfOptionCode(1,
                                data.marriageCode));
            }

            // Rebuilding the location object is what lets validateInput pass without a new pick;
            // the single address name fills both the building name and the detailed address.
            if (hasCompleteLocation(data, 1)) {
                residenceAreaText.setText(data.residenceAddressName);
                residenceAreaText.setTextColor(importantColor);
                residenceLocation = new LocationSearchResultItem();
                residenceLocation.latitude = data.residenceLatitude;
                residenceLocation.longitude = data.residenceLongitude;
                residenceLocation.buildingName = data.residenceAddressName;
                residenceLocation.buildingDetailedAddress = data.residenceAddressName;

            }
            // The apartment number is set even when the location is incomplete, so the text box
            // can hold a value while the location itself is still missing.
            residenceDetailAddressInput.setText(data.residenceApartmentNumber);

            if (StringUtils.isNotEmpty(data.residenceConditionCode)) {
                residenceTypeText.setText(data.residenceConditionDesc);
                residenceTypeText.setTextColor(importantColor);
                putSelectedOption(6, AppDataManager.getInstance()
                        .indexOfOptionCode(6,
                                data.residenceConditionCode));
            }

            companyNameInput.setText(data.jobCompanyName);

            if (StringUtils.isNotEmpty(data.jobCompanyConditionCode)) {
                companyTypeText.setText(data.jobCompanyConditionDesc);
                companyTypeText.setTextColor(importantColor);
                putSelectedOption(2, AppDataManager.getInstance()
                        .indexOfOptionCode(2,
                                data.jobCompanyConditionCode));
            }

            companyTelephoneInput.setText(data.jobCompanyPhone);

            if (StringUtils.isNotEmpty(data.monthSalaryCode)) {
                incomesText.setText(data.monthSalaryDesc);
                incomesText.setTextColor(importantColor);
                putSelectedOption(3, AppDataManager.getInstance()
                        .indexOfOptionCode(3, data.monthSalaryCode));
            }

            if (StringUtils.isNotEmpty(data.currJobSeniorityCode)) {
                workingYearsText.setText(data.currJobSeniorityDesc);
                workingYearsText.setTextColor(importantColor);
                putSelectedOption(4, AppDataManager.getInstance()
                        .indexOfOptionCode(4, data.currJobSeniorityCode));
            }

            if (hasCompleteLocation(data, 2)) {
                companyAreaText.setText(data.jobCompanyAddressName);
                companyAreaText.setTextColor(importantColor);
                companyLocation = new LocationSearchResultItem();
                companyLocation.latitude = data.jobCompanyLatitude;
                companyLocation.longitude = data.jobCompanyLongitude;
                companyLocation.buildingName = data.jobCompanyAddressName;
                companyLocation.buildingDetailedAddress = data.jobCompanyAddressName;
            }
            companyDetailAddressInput.setText(data.jobCompanyApartmentNumber);
        }
    }

    /**
     * Creates the map on first use; a later call for the same type replaces the earlier index.
     */
    private void putSelectedOption(int optionType, int optionValue) {

        if (selectedOptions == null) {
            selectedOptions = new HashMap<Integer, Integer>();
        }

        selectedOptions.put(optionType, optionValue);
    }

    /**
     * True only when the map exists, holds the type, and the stored index is not -1. For example,
     * after putSelectedOption(3, -1), hasSelectedOption(3) returns false.
     */
    private boolean hasSelectedOption(int optionType) {
        boolean result = false;

        int value = -1;
        if (selectedOptions != null) {
            if (selectedOptions.containsKey(optionType)) {
                value = selectedOptions.get(optionType).intValue();
            }
        }
        if (value != -1) {
            result = true;
        }

        return result;
    }

    /**
     * Returns null when the map is missing or the type was never stored; otherwise it asks
     * AppDataManager for the entry at the stored index, which buildSubmitJson then reads for its
     * code and display value.
     */
    private OptionItemEntity getSelectedOption(int optionType) {
        OptionItemEntity entity = null;
        if (selectedOptions != null) {

            int value = -1;
            if (selectedOptions.containsKey(optionType)) {
                value = selectedOptions.get(optionType).intValue();

                entity = AppDataManager.getInstance().getOptionItem(optionType, value);
            }
        }
        return entity;
    }

    private void bindAddressViews() {
        companyNameInput = findViewCompat(R.id.edt_user_company_name);
        companyAreaText = findViewCompat(R.id.txt_company_area_info);
        companyDetailAddressInput = findViewCompat(R.id.edt_user_company_detailed_address);

        residenceAreaText = findViewCompat(R.id.txt_user_residence_area_info);
        residenceDetailAddressInput = findViewCompat(R.id.edt_user_residence_dedailed_address);
    }

    /**
     * Shown from the address rows when the session store reports no successful location fix.
     * Cancel only closes the dialog, while the other button opens system location settings; the
     * dialog cannot be dismissed any other way.
     */
    private void showLocationSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserOtherBaseInfoActivity.this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openLocationSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // A tap on any picker row, address row or submit while the keyboard is up only hides the
        // keyboard, so the user must tap again to act.
        switch (v.getId()) {
        case R.id.ll_input_base_ifno_rootview:
            // The background tap hides the keyboard only under the soft-input condition reported
            // by the base class; otherwise it does nothing.
            if (isSoftInputUnspecified()) {
                hideSoftInput();
            }
            break;
        case R.id.ll_user_education_info_container:
            if (rootLayout.isKeyboardShown()) {
                hideSoftInput();
            } else {
                showOptionDialog(0);
            }

            break;
        case R.id.ll_user_marriage_status_container:
            if (rootLayout.isKeyboardShown()) {
                hideSoftInput();
            } else {
                showOptionDialog(1);
            }
            break;
        case R.id.ll_user_residence_city_container:
            if (rootLayout.isKeyboardShown()) {
                hideSoftInput();
            } else {
                // cityTarget must be set before the checks because onNewIntent reads it later to
                // decide which location the returned result replaces.
                cityTarget = 1;
                // Without a successful location fix, the user is sent to location settings instead
                // of the picker; the permission check runs only after a fix.
                if (!UserSessionStore.isGaodeLocationSuccess()) {
                    showLocationSettingsDialog();
                } else {
                    checkPermissions();
                }

            }

            break;
        case R.id.ll_user_residence_type_info_container:
            if (rootLayout.isKeyboardShown()) {
                hideSoftInput();
            } else {
                showOptionDialog(6);
            }
            break;
        case R.id.ll_company_type_info_container:
            if (rootLayout.isKeyboardShown()) {
                hideSoftInput();
            } else {
                showOptionDialog(2);
            }

            break;
        case R.id.ll_user_incomes_per_month_container:
            if (rootLayout.isKeyboardShown()) {
                hideSoftInput();
            } else {
                showOptionDialog(3);
            }

            break;
        case R.id.ll_user_working_years_info_container:
            if (rootLayout.isKeyboardShown()) {
                hideSoftInput();
            } else {
                showOptionDialog(4);
            }
            break;
        case R.id.ll_user_in_city_container:
            if (rootLayout.isKeyboardShown()) {
                hideSoftInput();
            } else {
                // 0 routes the returned location to the company fields, mirroring the residence
                // row above, which uses 1.
                cityTarget = 0;
                if (!UserSessionStore.isGaodeLocationSuccess()) {
                    showLocationSettingsDialog();
                } else {
                    checkPermissions();
                }
            }

            break;
        case R.id.txt_submit_user_base_info:
            if (rootLayout.isKeyboardShown()) {
                hideSoftInput();
            } else {
                // validateInput reports only the first problem it finds, so nothing is posted
                // until every required field passes.
                if (validateInput()) {
                    submitBaseInfo();
                }
            }

            break;
        default:
            break;
        }
    }

    /**
     * Shows a loading dialog, posts the JSON from buildSubmitJson, and dismisses the dialog in
     * every callback. Success leaves with verify type 1; failure shows the server message, or a
     * generic one when it is empty, and keeps the user on the form.
     */
    private void submitBaseInfo() {
        showLoadingDialog();
        HttpRequestManager requestManager = HttpRequestManager.getInstance();
        requestManager.postJson("https://api.loanservice.example/user/saveUserBaseInfo", buildSubmitJson(), new JsonResponseCallback<String>() {

            @Override
            public Class getDataClass() {
                return String.class;
            }

            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();
                Logger.debug(TAG, "请求的结果是:" + data);
                AnalyticsEvents.onEvent(UserOtherBaseInfoActivity.this, R.string.monitor_event_id_for_submit_user_base_info_success);
                finishWithVerifiedType(1);

            }

            @Override
            public void onListSuccess(ArrayList<String> entityList, int totalResults) {
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, Exception e) {
                dismissLoadingDialog();
                AnalyticsEvents.onEventWithParams(UserOtherBaseInfoActivity.this, R.string.monitor_event_id_for_submit_user_base_info_failed, UserSessionStore.buildErrorResult(statusCode, errorMessage));
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = getResources().getString(R.string.text_for_server_internal_error);
                }
                ToastUtils.showToast(UserOtherBaseInfoActivity.this, errorMessage);
            }
        });
    }

    /**
     * Copies the chosen marriage code into the session before leaving, when one is selected.
     * verifyType is 1 after a successful submit and -1 when loading fails. FLAG_ACTIVITY_CLEAR_TOP
     * brings an existing introduction activity in the task to the front and drops the activities
     * above it.
     */
    private void finishWithVerifiedType(int verifyType) {
        OptionItemEntity marriageTypeItem = getSelectedOption(1);
        if (marriageTypeItem != null) {
            UserSessionStore.setCurrentMarriageStatus(marriageTypeItem.itemCode);
        }
        Intent intent = new Intent();
        intent.setClass(UserOtherBaseInfoActivity.this, UserInfoAuthIntroductionActivity.class);
        intent.putExtra("extra_result_for_verified_type", verifyType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * flagForCompany 0 writes the job-company keys and any other value writes the residence keys;
     * a null object or item writes nothing. The building name, not the detailed address, is sent
     * as the address name.
     */
    private void putLocationToJson(JSONObject jsonObject, int flagForCompany,
            LocationSearchResultItem item) {

        if (jsonObject != null && item != null) {
            try {
                if (flagForCompany == 0) {
                    jsonObject.put("jobCompanyLatitude", item.latitude);
                    jsonObject.put("jobCompanyLongitude", item.longitude);
                    jsonObject.put("jobCompanyAddressName", item.buildingName);
                } else {
                    jsonObject.put("residenceLatitude", item.latitude);
                    jsonObject.put("residenceLongitude", item.longitude);
                    jsonObject.put("residenceAddressName", item.buildingName);
                }
            } catch (Exception e) {
            }

        }
    }

    private JSONObject buildSubmitJson() {
        // Plain text fields are always written, even when empty, while each option field is
        // written as a code and name pair only when getSelectedOption finds an entry. If a
        // JSONException is thrown, the object is returned as filled up to that point.
        JSONObject jsonObject = new JSONObject();
        String userName = this.userNameInput.getText().toString();
        try {

            jsonObject.put("userName", userName);
            jsonObject.put("idCard", identityCardInput.getText().toString());
            jsonObject.put("jobCompanyName", companyNameInput.getText().toString());

            // 0 selects the company keys; the residence call below passes 1.
            putLocationToJson(jsonObject, 0,
                    companyLocation);
            jsonObject.put("jobCompanyApartmentNumber", companyDetailAddressInput.getText().toString());

            OptionItemEntity marriageMatusInfo = getSelectedOption(1);
            if (marriageMatusInfo != null) {
                jsonObject.put("marriage", marriageMatusInfo.itemCode);
                jsonObject.put("marriageName", marriageMatusInfo.itemValue);
            }

            putLocationToJson(jsonObject, 1,
                    residenceLocation);
            jsonObject.put("residenceApartmentNumber", residenceDetailAddressInput.getText().toString());

            // The sex field is sent as the constant 1 and is not taken from any input on this
            // form.
            jsonObject.put("sex", 1);

            OptionItemEntity diaplomaInfo = getSelectedOption(0);
            if (diaplomaInfo != null) {
                jsonObject.put("degree", diaplomaInfo.itemCode);
                jsonObject.put("degreeName", diaplomaInfo.itemValue);
            }

            OptionItemEntity houseCondition = getSelectedOption(6);
            if (houseCondition != null) {
                jsonObject.put("residenceCondition", houseCondition.itemCode);
                jsonObject.put("residenceConditionName", houseCondition.itemValue);
            }

            OptionItemEntity companyProperty = getSelectedOption(2);
            if (companyProperty != null) {
                jsonObject.put("jobCompanyCondition", companyProperty.itemCode);
                jsonObject.put("jobCompanyConditionName", companyProperty.itemValue);
            }

            jsonObject.put("jobCompanyPhone", companyTelephoneInput.getText().toString());

            OptionItemEntity salaryOption = getSelectedOption(3);
            if (salaryOption != null) {
                jsonObject.put("monthSalary", salaryOption.itemCode);
                jsonObject.put("monthSalaryName", salaryOption.itemValue);
            }

            OptionItemEntity jobSeniorityOption = getSelectedOption(4);

            if (jobSeniorityOption != null) {
                jsonObject.put("currJobSeniority", jobSeniorityOption.itemCode);
                jsonObject.put("currJobSeniorityName", jobSeniorityOption.itemValue);
            }

        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a message and, for
     * text fields, moves focus there. For example, with education chosen but no marriage status,
     * only the marriage message appears and false is returned.
     */
    private boolean validateInput() {
        boolean result = false;
        if (!hasSelectedOption(0)) {
            ToastUtils.showToastByResId(this, R.string.basic_info_verification_for_diaploma);
        } else if (!hasSelectedOption(1)) {
            ToastUtils.showToastByResId(this, R.string.basic_info_verification_for_marriage);
        } else if (residenceLocation == null) {
            ToastUtils.showToastByResId(this, R.string.basic_info_verification_for_residence_city);
        } else if (TextUtils.isEmpty(residenceDetailAddressInput.getText().toString())) {
            ToastUtils.showToastByResId(this, R.string.basic_info_verification_for_residence_detailed_address);
            residenceDetailAddressInput.requestFocus();
        } else if (!hasSelectedOption(6)) {
            ToastUtils.showToastByResId(this, R.string.basic_info_verification_for_residence_type);
        } else if (TextUtils.isEmpty(companyNameInput.getText().toString())) {
            ToastUtils.showToastByResId(this, R.string.basic_info_verification_for_company_name);
            companyNameInput.requestFocus();
        } else if (!hasSelectedOption(2)) {
            ToastUtils.showToastByResId(this, R.string.basic_info_verification_for_company_type);
        } else {
            // The phone check fails on an empty value or one rejected by
            // BitFlagUtils.isPhoneNumber, and shows a modal dialog instead of a toast. Income,
            // working years and company location are checked only after the phone passes.
            String phone = companyTelephoneInput.getText().toString();
            if (TextUtils.isEmpty(phone) || !BitFlagUtils.isPhoneNumber(phone)) {
                showConfirmDialog(TSFinanceApplication.getInstance().getStringOrDefault(R.string.basic_info_verification_for_company_telephone_title),
                        TSFinanceApplication.getInstance().getStringOrDefault(R.string.basic_info_verification_for_company_telephone_message));
            } else if (!hasSelectedOption(3)) {
                ToastUtils.showToastByResId(this, R.string.basic_info_verification_for_monthly_incomings);
            } else if (!hasSelectedOption(4)) {
                ToastUtils.showToastByResId(this, R.string.basic_info_verification_for_work_years);
            } else if (companyLocation == null) {
                ToastUtils.showToastByResId(this, R.string.basic_info_verification_for_company_city);
            } else if (TextUtils.isEmpty(companyDetailAddressInput.getText().toString())) {
                ToastUtils.showToastByResId(this, R.string.basic_info_verification_for_company_detailed_address);
                companyDetailAddressInput.requestFocus();
            } else {
                result = true;
            }
        }

        return result;
    }

    private String[] getOptionItems(int optionType) {
        // An entry that is null or has length zero counts as missing, so an empty result from
        // AppDataManager is fetched again on the next call instead of being served from the cache.
        String[] response = optionCache.get(optionType);
        if (response == null || response.length <= 0) {
            response = AppDataManager.getInstance().getOptionValues(optionType);
            optionCache.put(optionType, response);
        }
        return response;
    }

    /**
     * selectedPos is the row index from the dialog built on this same cached array, so the stored
     * index lines up with getOptionItem's lookup. For example, picking row 2 for type 3 shows
     * items[2] in the income label and stores 3 mapped to 2. A type with no matching label stores
     * nothing.
     */
    private void applySelectedOption(int optionType, int selectedPos) {
        String[] items = getOptionItems(optionType);
        String currentText = items[selectedPos];
        TextView target = null;
        switch (optionType) {
        case 0:
            target = educationText;
            break;
        case 1:
            target = marriageStatusText;
            break;
        case 2:
            target = companyTypeText;
            break;
        case 6:
            target = residenceTypeText;
            break;
        case 4:
            target = workingYearsText;
            break;
        case 3:
            target = incomesText;
            break;
        default:
            break;
        }
        if (target != null) {
            target.setText(currentText);
            target.setTextColor(getResources().getColor(R.color.font_color_for_important_element));
            putSelectedOption(optionType, selectedPos);
        }
    }

    private void showOptionDialog(final int optionType) {

        AlertDialog.Builder builder = new AlertDialog.Builder(UserOtherBaseInfoActivity.this);
        // The dialog lists the cached labels for the type; choosing a row closes the dialog and
        // passes the row index to applySelectedOption.
        builder.setItems(getOptionItems(optionType), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                applySelectedOption(optionType, which);
            }
        });
        builder.show();
    }

    /**
     * Updates the company label when the field cityTarget is 0 and the residence label otherwise,
     * showing the building name; a null item changes nothing.
     */
    private void showSelectedLocation(int cityTarget, LocationSearchResultItem item) {
        if (item != null) {
            if (this.cityTarget == 0) {
                companyAreaText.setText(item.buildingName);
                companyAreaText.setTextColor(importantColor);
            } else {
                residenceAreaText.setText(item.buildingName);
                residenceAreaText.setTextColor(importantColor);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The location selection screen hands its result back through a new intent to this
        // existing instance, not through an activity result.
        if (intent != null) {
            Object extra = intent.getSerializableExtra("extra_selected_erea_info_list_result");
            // 省市区选择页面在同一个key下返回的是地区列表，这里只接收地图选择的地址
            if (extra instanceof LocationSearchResultItem) {
                LocationSearchResultItem item = (LocationSearchResultItem) extra;
                // The row tapped last, recorded in cityTarget, decides which of the two stored
                // locations the returned item replaces.
                if (this.cityTarget == 0) {
                    companyLocation = item;
                } else {
                    residenceLocation = item;
                }
                showSelectedLocation(this.cityTarget, item);
            }
        }

    }

    /**
     * Runs only when no scanned name arrived. The full form is filled only when the session's
     * basic-info auth status is 1, and only name and identity number otherwise. A null body or a
     * failure shows a message and leaves with verify type -1.
     */
    @Override
    protected void loadData() {
        if (!hasScannedUserName) {
            showLoadingDialog();
            HttpRequestManager requestManager = HttpRequestManager.getInstance();
            requestManager.postJson("https://api.loanservice.example/user/getUserBaseInfo", null, new JsonResponseCallback<UserBaseInfoEntity>() {

                // Returning false asks the callback not to force a new login when this lookup
                // fails.
                @Override
                public boolean shouldForceRelogin() {
                    return false;
                }

                @Override
                public Class getDataClass() {
                    return UserBaseInfoEntity.class;
                }

                @Override
                public void onSuccess(UserBaseInfoEntity data) {
                    dismissLoadingDialog();
                    AnalyticsEvents.onEvent(UserOtherBaseInfoActivity.this, R.string.monitor_event_id_for_query_user_base_info_success);
                    Logger.debug(TAG, "获取到的数据时:" + data);
                    if (data != null) {
                        if (UserSessionStore.getBasicInfoAuthStatus() == 1) {
                            fillUserBaseInfo(data, false);
                        } else {
                            fillUserBaseInfo(data, true);
                        }
                    } else {
                        ToastUtils.showToast(UserOtherBaseInfoActivity.this, "获取数据发生错误!");
                        finishWithVerifiedType(-1);
                    }
                }

                @Override
                public void onListSuccess(ArrayList<UserBaseInfoEntity> entityList, int totalResults) {
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(int statusCode, String errorMessage, Exception e) {
                    dismissLoadingDialog();
                    Logger.debug(TAG, "发生错误，错误消息是:" + errorMessage);
                    AnalyticsEvents.onEventWithParams(UserOtherBaseInfoActivity.this, R.string.monitor_event_id_for_query_user_base_info_failed, UserSessionStore.buildErrorResult(statusCode, errorMessage));
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = getResources().getString(R.string.text_for_server_internal_error);
                    }
                    ToastUtils.showToast(UserOtherBaseInfoActivity.this, errorMessage);
                    finishWithVerifiedType(-1);
                }
            });
        }
    }

    /**
     * An empty title or message leaves the dialog's own default text in place. The single button
     * has an empty handler, and the dialog ignores back presses and outside taps.
     */
    private void showConfirmDialog(String title, String message) {
        MessageDialog dialog = new MessageDialog(UserOtherBaseInfoActivity.this);
        if (StringUtils.isNotEmpty(title)) {
            dialog.setTitleText(title);
        }
        if (StringUtils.isNotEmpty(message)) {
            dialog.setContentText(message);
        }
        dialog.setRightButton(TSFinanceApplication.getInstance().getStringOrDefault(R.string.button_text_for_i_know), new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onInitialized() {
        // 页面打开时不检查权限：点击地址条目时才检查，通过后打开地址选择
    }

    /**
     * Reached after the address row tap passes the permission check; it opens location selection,
     * whose choice comes back through onNewIntent.
     */
    @Override
    protected void onPermissionsGranted() {
        Logger.debug(TAG, "权限检测通过,,,,,,,,,,,,,,,");
        ActivityNavigator.startLocationSelectActivity(this, false);
    }

    /**
     * The five permissions the base class checks before onPermissionsGranted runs; they include
     * location, storage and phone state.
     */
    @Override
    protected String[] getRequiredPermissions() {
        return new String[] {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
    }
}
