/*
 * A named group with an id and semester, serialized to JSON by toString; isExpanded starts true.
 */
package com.brivavel.gradereport.model;

import com.google.gson.Gson;

public class GroupDocument {
    public int id;
    public String nameGroup;
    public int semester;
    public boolean isExpanded = true;

    public GroupDocument() {
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
