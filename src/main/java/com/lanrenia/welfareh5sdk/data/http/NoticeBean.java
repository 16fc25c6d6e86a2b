/*
 * Read-only notice: a title and a content string, with getters only.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 公告
 */
public class NoticeBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
