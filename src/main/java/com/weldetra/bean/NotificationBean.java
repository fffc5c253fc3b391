package com.weldetra.bean;

import android.net.Uri;

/**
 * One choice in the settings pickers: a tone (title and URI) or a vibration / light choice (title
 * and the type code that is stored).
 */
public class NotificationBean {

    private String title;
    private Uri uri;
    private String type;
    private boolean selected;

    /**
     * A tone choice. type stays null here.
     */
    public NotificationBean(String title, Uri uri, boolean selected) {
        this.title = title;
        this.uri = uri;
        this.selected = selected;
    }

    /**
     * A vibration or light choice. uri stays null and selected starts false.
     */
    public NotificationBean(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
