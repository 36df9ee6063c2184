// Stand-in for TakePhoto's TResult (library not served): the picture a pick or capture gave.
package com.jph.takephoto.model;

public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
