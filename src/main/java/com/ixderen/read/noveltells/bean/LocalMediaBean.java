package com.ixderen.read.noveltells.bean;

/** A picked picture by its path. */
public class LocalMediaBean {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
