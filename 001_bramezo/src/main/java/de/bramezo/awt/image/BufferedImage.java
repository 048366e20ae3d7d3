/*
 * Image subtype wrapping an Android Bitmap; both ImageIO read methods return it.
 */
package de.bramezo.awt.image;

import android.graphics.Bitmap;

import de.bramezo.awt.Image;

public class BufferedImage extends Image {

    public BufferedImage(Bitmap bitmap) {
        super(bitmap);
    }

}
