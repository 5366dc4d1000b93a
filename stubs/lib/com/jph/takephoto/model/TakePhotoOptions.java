// A small stand-in for TakePhoto's TakePhotoOptions (com.jph.takephoto), which no registry serves here.
package com.jph.takephoto.model;

/** Picker options: correctImage turns images upright by their EXIF orientation. */
public class TakePhotoOptions {
    private boolean withOwnGallery;
    private boolean correctImage;

    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        /** Stored only: the stand-in always picks through the system gallery. */
        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
