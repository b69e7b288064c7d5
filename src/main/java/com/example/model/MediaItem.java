/*
 * Mutable holder for one media entry's name, file path, label and index; FolderAdapter reads the
 * name and path to draw a folder card.
 */
package com.example.model;

public class MediaItem {
    private String name;
    private String path;
    private String label;
    /**
     * Stays 0 until setIndex is called.
     */
    private int index;

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int i) {
        this.index = i;
    }

    public void setName(String str) {
        this.name = str;
    }

    public String getName() {
        return this.name;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String str) {
        this.path = str;
    }
}
