package de.bramezo.awt;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import de.bramezo.awt.geom.Rectangle2D;

/**
 * Closed outline through the added points. The path is kept open; drawing closes a copy.
 */
public class Polygon implements Shape
{
    private Path path = new Path();
    private int npoints;

    public Polygon()
    {
    }

    public void addPoint(int x, int y)
    {
        if(npoints == 0)
        {
            path.moveTo(x, y);
        }
        else
        {
            path.lineTo(x, y);
        }
        npoints++;
    }

    public Path getPath()
    {
        return path;
    }

    public boolean contains(Point p)
    {
        return getRegion().contains(p.x, p.y);
    }

    public boolean intersects(Rectangle2D rect)
    {
        Rect r = new Rect((int) Math.floor(rect.getX()), (int) Math.floor(rect.getY()),
                (int) Math.ceil(rect.getX() + rect.getWidth()), (int) Math.ceil(rect.getY() + rect.getHeight()));
        // op returns whether the intersection is not empty
        return getRegion().op(r, Region.Op.INTERSECT);
    }

    /**
     * The inside of the closed outline, by the even-odd rule.
     */
    private Region getRegion()
    {
        Path closed = new Path(path);
        closed.close();
        closed.setFillType(Path.FillType.EVEN_ODD);
        RectF bounds = new RectF();
        closed.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(closed, new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right) + 1, (int) Math.ceil(bounds.bottom) + 1));
        return region;
    }
}
