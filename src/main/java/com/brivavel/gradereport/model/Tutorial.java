package com.brivavel.gradereport.model;

/**
 * One page of the first-run tutorial: a title, its text and the drawable shown above them.
 */
public class Tutorial {
    private String title;
    private String description;
    private int image;

    public Tutorial(String title, String description, int image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImage() {
        return image;
    }
}
