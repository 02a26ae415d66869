/*
 * Holds one option's text and whether it is checked, and exposes only getters.
 */
package com.kf5.sdk.ticket.model;

/**
 * 功能介绍：单选列表的一项
 */
public class CheckItem {

    private String content;
    private boolean selected;

    public String getContent() {
        return content;
    }

    public boolean isSelected() {
        return selected;
    }
}
