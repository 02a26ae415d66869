/*
 * Holds one help-center article's id and title in public fields with getters.
 */
package com.kf5.sdk.helpcenter.entity;

/**
 * 功能介绍：帮助中心文章
 */
public class ArticleItem {

    public int id;
    public String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
