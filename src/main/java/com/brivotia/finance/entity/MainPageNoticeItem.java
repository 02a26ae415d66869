/*
 * Holds one home-page notice parsed by fastjson from JSON keys with the same names as its fields.
 * Two notices are equal when their title and content match, and hashCode is built from those same
 * two fields.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MainPageNoticeItem implements Serializable {

    /**
     * 公告唯一标识编码
     */
    @JSONField(name = "code")
    public String code;

    /**
     * 公告主题
     */
    @JSONField(name = "title")
    public String title;

    /**
     * 公告内容
     */
    @JSONField(name = "content")
    public String content;

    /**
     * 发布日期
     */
    @JSONField(name = "releaseTime")
    public long releaseTime;

    /**
     * 失效日期
     */
    @JSONField(name = "expireTime")
    public long expireTime;

    @Override
    public String toString() {
        return "MainPageNoticeItem{" +
                "code='" + code + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", releaseTime=" + releaseTime +
                ", expireTime=" + expireTime +
                '}';
    }

    /**
     * The code and both times are ignored: notices with equal title and content but different
     * codes are equal. A null title or content on this object throws inside the try and yields
     * false, so such a notice equals only itself.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (!(o instanceof MainPageNoticeItem)) {
            return false;
        }

        MainPageNoticeItem mpi = (MainPageNoticeItem) o;

        try {
            if (this.title.equals(mpi.title)
                    && this.content.equals(mpi.content)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Built from the same title and content as equals, so equal notices share a hash code.
     */
    @Override
    public int hashCode() {
        return 31 * (title == null ? 0 : title.hashCode()) + (content == null ? 0 : content.hashCode());
    }
}
