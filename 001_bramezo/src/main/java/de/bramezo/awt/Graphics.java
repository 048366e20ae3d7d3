/*
 * Maps AWT-style drawing calls onto an Android Canvas through one shared Paint that holds color,
 * style, typeface and antialiasing. Outlines use the Paint's stroke style, while fill calls switch
 * to fill style for the call and then restore it.
 */
package de.bramezo.awt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import de.bramezo.awt.image.ImageObserver;

public class Graphics
{
    protected Canvas canvas;
    protected android.graphics.Paint paint = new android.graphics.Paint();
    
    public Graphics(Canvas canvas)
    {
        this.canvas  = canvas;
        paint.setStyle(Style.STROKE);
        paint.setSubpixelText(true);
        paint.setAntiAlias(false);
    }

    /**
     * The component must have a font set, since its typeface and size are read here without a null
     * check.
     */
    public Graphics(Canvas canvas, Component c)
    {
        this(canvas);
        paint.setTypeface(c.getFont().getTypeface());
        paint.setTextSize(c.getFont().getSize2D());
    }
    
    public void setColor(Color color)
    {
        // Unlike Component.setBackground, this keeps the alpha channel.
        paint.setColor(android.graphics.Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue()));
    }
    
    public void fillRect(int x, int y, int w, int h)
    {
        Style st = paint.getStyle();
        paint.setStyle(Style.FILL);
        canvas.drawRect(x, y, x + w, y + h, paint);
        paint.setStyle(st);        
    }

    public Canvas getCanvas()
    {
        return canvas;
    }

    public FontMetrics getFontMetrics()
    {
        FontMetrics fm = new FontMetrics(paint);
        return fm;
    }

    public void drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
            ImageObserver io)
    {
        Bitmap bitmap = image.getBitmap();
        // Both rectangles take corner coordinates, not widths: the source from (sx1, sy1) to (sx2,
        // sy2) is scaled into the destination from (dx1, dy1) to (dx2, dy2).
        canvas.drawBitmap(bitmap, new Rect(sx1, sy1, sx2, sy2), new Rect(dx1,  dy1, dx2, dy2), null);
    }

    public void drawImage(Image image, int x, int y, ImageObserver o)
    {
        Bitmap bitmap = image.getBitmap();
        canvas.drawBitmap(bitmap, x, y, null);
    }
    
    public void drawLine(int x1, int y1, int x2, int y2)
    {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void drawString(String text, int x, int y)
    {
        // The y coordinate is the text baseline, as Canvas.drawText expects.
        canvas.drawText(text, x, y, paint);
    }
}
