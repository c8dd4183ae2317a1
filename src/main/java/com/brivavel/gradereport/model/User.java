package com.brivavel.gradereport.model;

import com.google.gson.Gson;

/**
 * A pupil using the app: a row of the user table. The semester is stored as class times two plus
 * term, and only the active user's data is shown.
 */
public class User {
    private int id;
    private String name;
    private String imagePath;
    private int semester;
    private boolean active;

    public User() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getSemester() {
        return semester;
    }

    public void setSemester(int semester) {
        this.semester = semester;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        // DialogAddUser parses this JSON back into a User.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
