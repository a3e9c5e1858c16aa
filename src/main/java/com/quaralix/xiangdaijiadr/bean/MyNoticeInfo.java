/*
 * Holds one notice or message as strings: id, content, title, url and both time fields are fixed
 * by the constructor, and read_flag is set separately afterwards.
 */
package com.quaralix.xiangdaijiadr.bean;

/**
 * One notice or message.
 */
public class MyNoticeInfo {
    private String id;
    private String content;
    private String title;
    private String url;
    private String create_time;
    private String screate_time;
    private String read_flag;

    /**
     * read_flag stays null until setRead_flag is called, since the constructor has no parameter
     * for it.
     */
    public MyNoticeInfo(String id, String content, String title, String url, String create_time, String screate_time) {
        this.id = id;
        this.content = content;
        this.title = title;
        this.url = url;
        this.create_time = create_time;
        this.screate_time = screate_time;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setRead_flag(String read_flag) {
        this.read_flag = read_flag;
    }
}
