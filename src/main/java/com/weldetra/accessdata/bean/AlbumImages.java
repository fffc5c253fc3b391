package com.weldetra.accessdata.bean;

/**
 * One image of an album, shown as a grid cell by ShowAlbumImagesAdapter.
 */
public class AlbumImages {

    /**
     * File path of the image; ShowAlbumImagesAdapter loads it as a File.
     */
    private String albumImages;

    public String getAlbumImages() {
        return albumImages;
    }

    public void setAlbumImages(String albumImages) {
        this.albumImages = albumImages;
    }
}
