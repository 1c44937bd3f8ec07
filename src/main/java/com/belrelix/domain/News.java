package com.belrelix.domain;

/**
 * A news item: title, headline and body; any of them may be null.
 */
public class News {

    private String title;
    private String headline;
    private String body;

    public News(String title, String headline, String body) {
        this.title = title;
        this.headline = headline;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }
}
