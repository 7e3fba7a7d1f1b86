package com.app.diepdangkhoa.daa.Objects;

/**
 * An announcement of the list: its date, its text and the link to its page.
 */
public class News {
    private String date;
    private String text;
    private String link;

    public News(String date, String text, String link) {
        this.date = date;
        this.text = text;
        this.link = link;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
