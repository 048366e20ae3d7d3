/*
 * Adds shape drawing and an antialias hint on top of Graphics; the paint and stroke objects are
 * only stored and returned.
 */
package de.bramezo.awt;

import android.graphics.Canvas;
import android.graphics.Paint.Style;
import android.graphics.Path;

public class Graphics2D extends Graphics
{
    private Paint awtPaint;
    private Stroke stroke;

    public Graphics2D(Canvas canvas)
    {
        super(canvas);
    }

    public Graphics2D(Canvas canvas, Component c)
    {
        super(canvas, c);
    }

    public void setRenderingHint(RenderingHints.Key key, Object value)
    {
        // Keys are compared by identity, and any other key is ignored.
        if(key == RenderingHints.KEY_ANTIALIASING)
        {
            paint.setAntiAlias(value == RenderingHints.VALUE_ANTIALIAS_ON);
        }
    }
    
    public void setPaint(Paint paint)
    {
        
        awtPaint = paint;
    }
    
    public void fill(Shape shape)
    {
        Path path = shape.getPath();
        // The shape's path is copied before closing, so the shape itself is not modified.
        path = new Path(path);
        path.close();
        Style oldStyle = paint.getStyle();
        paint.setStyle(Style.FILL);
        canvas.drawPath(path, paint);
        // Restoring the previous style keeps later draw calls outlined.
        paint.setStyle(oldStyle);
    }

    public void draw(Shape shape)
    {
        Path path = shape.getPath();
        path = new Path(path);
        // Closing adds a segment back to the start, so an open polyline is drawn as a closed
        // outline.
        path.close();
        canvas.drawPath(path, paint);
    }

    public Paint getPaint()
    {
        return awtPaint;
    }

    public Stroke getStroke()
    {
        return stroke;
    }

    public void setStroke(Stroke stroke)
    {
        this.stroke = stroke;
    }
}
