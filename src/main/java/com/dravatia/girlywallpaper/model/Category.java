/*
 * Holds a category's id and display name, both fixed at construction, plus a selected flag that
 * can be changed afterwards.
 */
package com.dravatia.girlywallpaper.model;

public class Category {

    private final String id;
    private final String name;
    private boolean selected;

    public Category(String id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean getIsSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
