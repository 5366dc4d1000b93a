// A small stand-in for TakePhoto's TResult (com.jph.takephoto), which no registry serves here.
package com.jph.takephoto.model;

import java.util.ArrayList;

/** The images of one pick; getImage() is the first of them. */
public class TResult {
    private final ArrayList<TImage> images;
    private final TImage image;

    public TResult(ArrayList<TImage> images) {
        this.images = images;
        this.image = images.isEmpty() ? null : images.get(0);
    }

    public TImage getImage() {
        return image;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
