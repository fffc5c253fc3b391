/*
 * Holds one file entry for a list: its name and path, a selectable flag, and a progress text set
 * later. The two constructors fill different sets of fields.
 */
package com.weldetra.bean;

public class FileBean {

    private String filename;
    private String length;
    private String last_modified;
    /**
     * selected and progress are the only fields with setters, so every other field is fixed by
     * whichever constructor was used.
     */
    private boolean selected;
    private String path;
    private String type;
    private String progress;

    /**
     * Used where size and modification time are known, so type stays null.
     */
    public FileBean(String filename, String length, String last_modified, boolean selected, String path) {
        this.filename = filename;
        this.length = length;
        this.last_modified = last_modified;
        this.selected = selected;
        this.path = path;
    }

    /**
     * Used where a type is known instead, so length and last_modified stay null.
     */
    public FileBean(String filename, boolean selected, String type, String path) {
        this.filename = filename;
        this.selected = selected;
        this.type = type;
        this.path = path;
    }

    public String getFilename() {
        return filename;
    }

    public String getLength() {
        return length;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
