// A small stand-in for TakePhoto's TImage (com.jph.takephoto), which no registry serves here.
package com.jph.takephoto.model;

/** One taken image: the file it was saved to and its compressed copy (null without compression). */
public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
