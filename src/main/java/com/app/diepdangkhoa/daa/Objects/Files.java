package com.app.diepdangkhoa.daa.Objects;

/**
 * An attachment of an announcement: its link and its file name.
 */
public class Files {
    private String link;
    private String name;

    public Files(String link, String name) {
        this.link = link;
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }
}
