package de.bramezo.awt;

import android.graphics.Bitmap;

import de.bramezo.awt.image.BufferedImage;
import de.bramezo.awt.image.ImageObserver;

/**
 * Wraps an Android Bitmap; the observer arguments are ignored and sizes come straight from the
 * bitmap.
 */
public class Image
{
    private Bitmap bitmap;

    public Image(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
    
    Bitmap getBitmap()
    {
        return bitmap;
    }
    
    public int getWidth(ImageObserver io)
    {
        return bitmap.getWidth();
    }

    public int getHeight(ImageObserver io)
    {
        return bitmap.getHeight();
    }

    public Image getScaledInstance(int w, int h, int hints)
    {
        Image image = null;
        Bitmap bitmap = null;
        // The scale hints are ignored; filtering is always on, and the result is wrapped as a
        // BufferedImage.
        bitmap = Bitmap.createScaledBitmap(this.bitmap, w, h, true);
        image = new BufferedImage(bitmap);
        return image;
    }

}
