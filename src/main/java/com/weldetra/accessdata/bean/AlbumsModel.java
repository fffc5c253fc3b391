package com.weldetra.accessdata.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One image album (a media store bucket): its name and the paths of its images. Passed to
 * NewGalleryPickerActivity in the "albumsList" extra.
 */
public class AlbumsModel implements Serializable {

    private String folderName;
    /**
     * Public and appended to directly by GalleryAlbumActivity. Holds file paths in media-store
     * order. Strings keep the class serializable.
     */
    public ArrayList<String> folderImages = new ArrayList<>();

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
