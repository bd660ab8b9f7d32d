package com.torderex.onapp.framework.getnews;

import java.util.List;

/**
 * Answer of the web API call get_news: flag "true"/"false", a message and the news.
 */
public class GetNewsResponse {

    private List<GetNews> data;
    private String flag;
    private String msg;

    public List<GetNews> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
