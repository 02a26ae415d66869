/*
 * Send state of a reply: sent, in progress or failed.
 */
package com.kf5.sdk.ticket.entity;

/**
 * 功能介绍：回复的发送状态
 */
public enum MessageStatus {
    SUCCESS, SENDING, FAILED
}
