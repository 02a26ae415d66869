package com.brivotia.finance.entity;

import java.io.Serializable;

/**
 * 用于封装用户提交的意见反馈数据的实体对象
 */
public class UserFeedbackItem implements Serializable {
}
