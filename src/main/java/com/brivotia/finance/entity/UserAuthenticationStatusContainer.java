/*
 * Holds the server's verification result for each item, plus the credit limit. Each result is a
 * VerifiedResultEntity whose status is one of the AUTHENTICATION_STATUS_* codes.
 * getCurrentAuthenticationSchedule builds the bit mask that HomePageInfoEntity reads.
 * getCurrentAuthenticationSuccessStatus builds a mask of strict passes with its own bit layout.
 * saveAllUserAuthenticationStatus copies the item statuses, the combined e-commerce results and
 * the zmxyVerify item into UserSessionStore. For e-commerce, jdVerify is read first and
 * taoBaoVerify only fills in or adjusts it. Every method tolerates null items.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivotia.finance.base.UserSessionStore;

import java.math.BigDecimal;

/**
 * Summary：用户认证状态实体类
 */

public class UserAuthenticationStatusContainer {

    /*
     * 用户当前认证项的认证状态常量（后台）
     */
    public final static int AUTHENTICATION_STATUS_NONE = 0x00;
    public final static int AUTHENTICATION_STATUS_PASSED = 0x01;
    /**
     * OVERDUE (2) counts as a past pass in the schedule mask and the e-commerce check, but not in
     * getCurrentAuthenticationSuccessStatus.
     */
    public final static int AUTHENTICATION_STATUS_OVERDUE = 0x02;
    public final static int AUTHENTICATION_STATUS_IN_PROGRESS = 0x03;
    public final static int AUTHENTICATION_STATUS_FAILED = 0X04;

    @JSONField(name = "idVerify")//身份证认证信息
    public VerifiedResultEntity idVerify;
    @JSONField(name = "baseInfoVerify")//基本信息认证
    public VerifiedResultEntity baseInfoVerify;
    @JSONField(name = "relationVerify")//联系人认证
    public VerifiedResultEntity relationVerify;
    @JSONField(name = "telecomVerify")//运营商认证
    public VerifiedResultEntity telecomVerify;
    @JSONField(name = "jdVerify")//京东认证信息
    public VerifiedResultEntity jdVerify;
    @JSONField(name = "taoBaoVerify")//淘宝认证信息
    public VerifiedResultEntity taoBaoVerify;
    @JSONField(name = "creditLimit")//用户借贷额度
    public BigDecimal creditLimit;

    @JSONField(name = "zmxyVerify")// 芝麻信用认证
    public VerifiedResultEntity zmxyVerify;



    public UserAuthenticationStatusContainer() {

    }

    /**
     * zmxyVerify is not printed.
     */
    @Override
    public String toString() {
        return "UserAuthenticationStatusContainer{" +
                "creditLimit=" + creditLimit +
                ", idVerify=" + idVerify +
                ", baseInfoVerify=" + baseInfoVerify +
                ", relationVerify=" + relationVerify +
                ", telecomVerify=" + telecomVerify +
                ", jdVerify=" + jdVerify +
                ", taoBaoVerify=" + taoBaoVerify +
                '}';
    }

    /**
     * 根据用户各项认证成功或者曾经成功的状态码，生成当前本地使用的用户基本信息认证状态码
     *
     * @return 当前本地使用的用户基本信息认证状态码
     */
    public int getCurrentAuthenticationSchedule() {
        int authCount = 0;
        int authStatusCode = 0x00;
        // Both PASSED and OVERDUE count here. The bits 0x02, 0x04 and 0x08 match
        // HomePageInfoEntity's BASE, RELATIONS and CARRIER tags, so the result can be stored in
        // its currentVerifySchedule.
        if (baseInfoVerify != null && (baseInfoVerify.status == AUTHENTICATION_STATUS_PASSED
                || baseInfoVerify.status == AUTHENTICATION_STATUS_OVERDUE)) {//当前用户基本信息认证是否通过
            authCount++;
            authStatusCode = authStatusCode | 0x02;
        }
        if (relationVerify != null && (relationVerify.status == AUTHENTICATION_STATUS_PASSED
                || relationVerify.status == AUTHENTICATION_STATUS_OVERDUE)) {//当前用户联系人信息认证是否通过
            authCount++;
            authStatusCode = authStatusCode | 0x04;
        }
        if (telecomVerify != null && (telecomVerify.status == AUTHENTICATION_STATUS_PASSED
                || telecomVerify.status == AUTHENTICATION_STATUS_OVERDUE)) {//当前用户运营商认证状态
            authCount++;
            authStatusCode = authStatusCode | 0x08;
        }
        // The completion bit is set only when all three items counted. Example: base passed,
        // relations overdue and telecom passed give 0x0F. If telecom is in progress instead, the
        // result is 0x06. idVerify and the e-commerce items never affect this mask.
        if (authCount >= 3) {//用户信息认证是否完成
            authStatusCode = authStatusCode | 0x01;
        }
        return authStatusCode;
    }

    /**
     * 根据用户各项认证成功或者曾经成功的状态码，生成当前本地使用的用户基本信息当前成功状态[需要与基本信息状态校验]
     *
     * @return 当前本地使用的用户基本信息认证成功状态
     */
    public int getCurrentAuthenticationSuccessStatus() {
        // This mask uses a different layout: base 0x01, relations 0x02, telecom 0x04, and only
        // PASSED counts. Example: base passed, relations overdue and telecom passed give 0x05. It
        // cannot be compared directly with the schedule mask.
        int status = 0;
        if (baseInfoVerify != null && baseInfoVerify.status == AUTHENTICATION_STATUS_PASSED) {//当前用户成功的基本信息认证
            status = 0x01;
        }

        if (relationVerify != null && relationVerify.status == AUTHENTICATION_STATUS_PASSED) {//当前用户成功的联系人信息认证
            status = status | 0x02;
        }

        if (telecomVerify != null && telecomVerify.status == AUTHENTICATION_STATUS_PASSED) {//当前用户成功的运营商认证
            status = status | 0x04;
        }
        return status;
    }

    /**
     * 将所有用户当前的认证状态保存到应用会话中
     */
    public void saveAllUserAuthenticationStatus() {
        // A null item skips its setter, so the session keeps whatever value it held before. The
        // three e-commerce writes below always run. With both items null they store false, NONE
        // and 0.
        if (baseInfoVerify != null) {//当前用户基本信息认证状态
            UserSessionStore.setUserBasicInfoAuthStatus(baseInfoVerify.status);
        }
        if (relationVerify != null) {
            UserSessionStore.setUserRelationsAuthStatus(relationVerify.status);
        }
        if (telecomVerify != null) {
            UserSessionStore.setUserCarrierAuthStatus(telecomVerify.status);
        }
        UserSessionStore.setElectronicBussinessAuthStatus(getBussinessAuthStatus());
        UserSessionStore.setNewElectronicBussinessAuthStatus(getBussinessAuthNewStatus());
        UserSessionStore.setElectronicBussinessAuthValue(getBussinessAuthSuccessValue());

        // 增加用户芝麻信用认证状态的保存
        if (zmxyVerify != null) {
            // The zmxyVerify status and added value are written only when that item is present.
            UserSessionStore.setZMFAuthStatus(zmxyVerify.status);
            UserSessionStore.setZMFAuthValue(getZMFAuthAddedValue());
        }
    }

    /**
     * 获取当前用户身份证是否认证通过
     *
     * @return true:通过，false:未通过
     */
    public boolean getIdCardAuthStatus() {
        return idVerify != null && idVerify.status == AUTHENTICATION_STATUS_PASSED;
    }

    /**
     * PASSED, OVERDUE and FAILED all count as completed. NONE, IN_PROGRESS and unknown codes do
     * not.
     */
    private boolean isCompletedAppointedAuth(int authStatus) {
        return authStatus == AUTHENTICATION_STATUS_PASSED || authStatus == AUTHENTICATION_STATUS_OVERDUE
                || authStatus == AUTHENTICATION_STATUS_FAILED;
    }

    /**
     * 获取当前用户电商信息是否认证全部通过(只要有任意一项认证通过,即为通过)
     *
     * @return true:通过，false:未通过
     */
    public boolean getBussinessAuthStatus() {
        boolean isAuthed = false;
        if (jdVerify != null) {
            isAuthed = isCompletedAppointedAuth(jdVerify.status);
        }
        // taoBaoVerify is consulted only when jdVerify did not complete. Example: jd IN_PROGRESS
        // with taobao FAILED gives true.
        if (!isAuthed && taoBaoVerify != null && isCompletedAppointedAuth(taoBaoVerify.status)) {
            isAuthed = true;
        }
        return isAuthed;

    }

    /**
     * 获取当前用户新的电商信息认证通过结果
     *
     * @return 当前最新电商认证状态
     */
    public int getBussinessAuthNewStatus() {
        // Starts from the jd status, or NONE when jdVerify is absent, and lets taobao adjust it.
        // OVERDUE becomes PASSED if taobao passed. IN_PROGRESS or FAILED drop to NONE only when
        // taobao is NONE. Every other value passes through. A taobao status on its own never
        // surfaces: jd null with taobao PASSED returns NONE.
        int newStatus = AUTHENTICATION_STATUS_NONE;
        if (jdVerify != null) {
            newStatus = jdVerify.status;
        }
        // 京东认证状态按淘宝认证状态修正
        if (taoBaoVerify != null) {
            switch (newStatus) {
                case AUTHENTICATION_STATUS_OVERDUE:
                    if (taoBaoVerify.status == AUTHENTICATION_STATUS_PASSED) {
                        newStatus = AUTHENTICATION_STATUS_PASSED;
                    }
                    break;
                case AUTHENTICATION_STATUS_IN_PROGRESS:
                    if (taoBaoVerify.status == AUTHENTICATION_STATUS_NONE) {
                        newStatus = taoBaoVerify.status;
                    }
                    break;
                case AUTHENTICATION_STATUS_FAILED:
                    if (taoBaoVerify.status == AUTHENTICATION_STATUS_NONE) {
                        newStatus = taoBaoVerify.status;
                    }
                    break;
                default:
                    break;
            }
        }
        return newStatus;
    }

    /**
     * 获取当前用户电商信息认证通过的累计值
     *
     * @return 当前用户电商信息认证通过的累计值
     */
    public float getBussinessAuthSuccessValue() {
        // Uses the jd added limit unless it is below 0.1, in which case the taobao one is used.
        // Example: jd 0 and taobao 500 give 500, while jd 200 gives 200 whatever taobao holds.
        // floatValue can round large or precise amounts.
        float authValue = 0.0f;
        if (jdVerify != null && jdVerify.addCreditLimit != null) {
            authValue = jdVerify.addCreditLimit.floatValue();
        }
        if (authValue < 0.1 && taoBaoVerify != null && taoBaoVerify.addCreditLimit != null) {
            authValue = taoBaoVerify.addCreditLimit.floatValue();
        }
        return authValue;
    }

    /**
     * 获取用户当前可借贷的额度
     *
     * @return 当前用户可借款数额
     */
    public float getCurrentUserLimit() {
        // A missing limit reads as 0.
        return creditLimit != null ? creditLimit.floatValue() : 0.0f;
    }

    /**
     * 获取当前用户芝麻信用认证状态码
     *
     * @return 当前用户芝麻信用认证状态码
     */
    public int getZMFAuthStatus() {
        return zmxyVerify != null ? zmxyVerify.status : AUTHENTICATION_STATUS_NONE;
    }

    /**
     * 获取当前用户的芝麻信用认证成功增加额度
     *
     * @return 当前用户的芝麻信用认证成功增加额度
     */
    public float getZMFAuthAddedValue() {
        // A missing item or a missing addCreditLimit both give 0.
        return zmxyVerify != null && zmxyVerify.addCreditLimit != null ? zmxyVerify.addCreditLimit.floatValue() : 0.0f;
    }

}
