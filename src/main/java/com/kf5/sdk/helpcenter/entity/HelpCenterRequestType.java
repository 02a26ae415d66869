/*
 * Chooses whether an article load filters by category id or by a search query.
 */
package com.kf5.sdk.helpcenter.entity;

/**
 * 功能介绍：文章列表的来源：分类下的文章或搜索结果
 */
public enum HelpCenterRequestType {
    DEFAULT, SEARCH
}
