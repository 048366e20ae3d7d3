/*
 * Pixel-level helpers for AWT images: loading from the context class loader, rotating about a
 * point, cropping fixed-width borders and scaling that keeps the aspect ratio. Rotation and
 * cropping share one path: grabPixels copies an image into a row-major int array, the transform or
 * crop builds a new array, and createImage wraps it. Rotation uses a 2×3 affine matrix. getBounds
 * maps the image corners through it to size the output, and transformPixels fills the output by
 * mapping each destination pixel back to its nearest source pixel.
 */
package de.bramezo.util;

import de.bramezo.log.Log;

import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;

public class ImageUtilities {

    /**
     * Bit flags meant to be combined with |; each is a distinct power of two.
     */
    public static final int CUT_TOP = 0x01;

    public static final int CUT_BOTTOM = 0x04;

    public static final int CUT_LEFT = 0x02;

    public static final int CUT_RIGHT = 0x08;

    private ImageUtilities() {
    }

    public static Image getImage(final String name) {
        if (name == null) {
            return null;
        }
        Image image = null;
        // Resolved through the context class loader, so names are class path paths without a
        // leading slash.
        URL url = Thread.currentThread().getContextClassLoader().getResource(name);
        if (url != null) {
            try {
                // .img resources use the ImageCoder format. Toolkit images load lazily, so a
                // broken file may not fail here.
                if (name.endsWith(".img")) {
                    image = ImageCoder.decodeImage(url);
                } else {
                    image = Toolkit.getDefaultToolkit().getImage(url);
                }
            } catch (Exception ex) {
                Log.getRootLogger().debug("Could not find Image: " + name);
            }
        } else {
            Log.getRootLogger().debug("Could not find Image: " + name);
        }
        return image;
    }

    public static Image rotateImage(Image image, double angleDegree, int xOffset, int yOffset, double rotationPointX,
            double rotationPointY, int background) {
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);
        // getWidth(null) is -1 while an image is not loaded; grabPixels then returns null, and so
        // does this method.
        int pixels[] = grabPixels(image, imageWidth, imageHeight);

        if (pixels == null) {
            return null;
        }

        double angle = angleDegree * Math.PI / 180;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);

        // The translation column is p − R·p, so the pivot maps onto itself. At 90° about (10,5) it
        // is (15,−5), and (10,5) maps to (−5+15, 10−5) = (10,5).
        double matrix[][] = { { cos, -sin, rotationPointX - rotationPointX * cos + rotationPointY * sin },
                { sin, cos, rotationPointY - rotationPointY * cos - rotationPointX * sin } };

        // With eps 0 the result is {minX, minY, width, height} of the rotated rectangle.
        int bounds[] = getBounds(xOffset, yOffset, imageWidth, imageHeight, 0, matrix);
        int p_nu[] = transformPixels(bounds, pixels, background, xOffset, yOffset, imageWidth, imageHeight, matrix);

        // The output covers the whole bounding box, so it is usually larger than the source, with
        // background in the corners.
        return createImage(p_nu, bounds[2], bounds[3]);
    }

    public static Image rotateImage(Image image, double angleDegree) {
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);

        if (imageWidth < 1 || imageHeight < 1) {
            return null;
        }

        // Rotates about the centre with background 0, fully transparent in the default ARGB model.
        return rotateImage(image, angleDegree, 0, 0, imageWidth / 2.0, imageHeight / 2.0, 0);
    }

    /**
     * Returns {x, y, width, height}, widened by eps on each side. For 100×50 turned 90° about
     * (50,25), the corners land at x 25..75 and y −25..75, giving {25, −25, 50, 100}.
     */
    public static int[] getBounds(int xOffset, int yOffset, int widthklein, int heightklein, int eps, double matrix[][]) {
        double punkte[][] = { { xOffset, xOffset, xOffset + widthklein, xOffset + widthklein },
                { yOffset, yOffset + heightklein, yOffset + heightklein, yOffset } };

        double temp[][] = new double[2][4];
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
                // Corners in order top-left, bottom-left, bottom-right, top-right, each multiplied
                // by the matrix including its translation.
                temp[i][j] = matrix[i][0] * punkte[0][j] + matrix[i][1] * punkte[1][j] + matrix[i][2];
            }
        }
        punkte = temp;
        double minx = punkte[0][0];
        double miny = punkte[1][0];
        double maxx = punkte[0][0];
        double maxy = punkte[1][0];
        for (int i = 1; i < 4; i++) {
            // else-if suffices because a value below the current minimum cannot also exceed the
            // current maximum.
            if (punkte[0][i] < minx) {
                minx = punkte[0][i];
            } else if (punkte[0][i] > maxx) {
                maxx = punkte[0][i];
            }
            if (punkte[1][i] < miny) {
                miny = punkte[1][i];
            } else if (punkte[1][i] > maxy) {
                maxy = punkte[1][i];
            }
        }

        int b[] = new int[4];

        // Rounding happens before subtracting, so width is round(max) − round(min) + 2·eps.
        b[0] = (int) Math.round(minx) - eps;
        b[1] = (int) Math.round(miny) - eps;

        b[2] = (int) Math.round(maxx) + eps - b[0];
        b[3] = (int) Math.round(maxy) + eps - b[1];

        return b;
    }

    public static int[] transformPixels(int eps_bounds[], int src_pixel[], int background, int xOffset, int yOffset, int width,
            int height, double matrix[][]) {
        if (src_pixel == null) {
            return null;
        }

        // Each destination pixel is passed through the inverse of matrix and takes the nearest
        // source pixel, or background when that lands outside the source.
        int dest_pixel[] = new int[eps_bounds[2] * eps_bounds[3]];

        // Inverts the 2×2 rotation-scale part by its determinant, which is cos² + sin² = 1 for a
        // pure rotation.
        double det = matrix[0][0] * matrix[1][1] - matrix[0][1] * matrix[1][0];
        double inv[][] = { { matrix[1][1] / det, -matrix[0][1] / det, 0 }, { -matrix[1][0] / det, matrix[0][0] / det, 0 } };
        // The inverse translation is −inv·t, so inv undoes the whole affine map.
        inv[0][2] = -(inv[0][0] * matrix[0][2] + inv[0][1] * matrix[1][2]);
        inv[1][2] = -(inv[1][0] * matrix[0][2] + inv[1][1] * matrix[1][2]);

        for (int y = 0; y < eps_bounds[3]; y++) {
            // The y-dependent terms are computed once per row.
            double i_matx = inv[0][1] * (y + eps_bounds[1]);
            double i_maty = inv[1][1] * (y + eps_bounds[1]);

            int lineOffset = y * eps_bounds[2];

            for (int x = 0; x < eps_bounds[2]; x++) {
                // Shifts by the bounds origin to world coordinates, maps back and subtracts the
                // offset. In the 90° example, destination (49,25) is world (74,0) and source
                // (25,1).
                int tx = (int) Math.round(inv[0][0] * (x + eps_bounds[0]) + i_matx + inv[0][2]) - xOffset;
                int ty = (int) Math.round(inv[1][0] * (x + eps_bounds[0]) + i_maty + inv[1][2]) - yOffset;

                if (tx >= 0 && tx < width && ty >= 0 && ty < height) {
                    dest_pixel[lineOffset + x] = src_pixel[ty * width + tx];
                } else {
                    dest_pixel[lineOffset + x] = background;
                }

            }
        }

        return dest_pixel;
    }

    public static int[] grabPixels(Image image, int imageWidth, int imageHeight) {
        if (imageWidth < 1 || imageHeight < 1) {
            return null;
        }
        // Row-major, with the pixel at (x, y) at index y·width + x.
        int[] pixels = new int[imageWidth * imageHeight];
        PixelGrabber pgrab = new PixelGrabber(image, 0, 0, imageWidth, imageHeight, pixels, 0, imageWidth);
        try {
            // If interrupted, the array is returned as it stands, possibly partly zero.
            pgrab.grabPixels();
        } catch (InterruptedException e) {
            Log.getRootLogger().error("PixelErzeugung fehlerhaft");
            Log.getRootLogger().error(e);
        }

        return pixels;
    }

    public static Image createImage(int[] pixels, int imageWidth, int imageHeight) {
        // The Label is only a component to call createImage on.
        return new Label().createImage(new MemoryImageSource(imageWidth, imageHeight, pixels, 0, imageWidth));
    }

    public static Image cutImage(Image image, int width) {
        // Cuts width pixels from every side.
        return cutImage(image, CUT_BOTTOM | CUT_LEFT | CUT_RIGHT | CUT_TOP, width);
    }

    public static Image cutImage(Image image, int mode, int width) {
        if (width < 1) {
            // A non-positive width returns the same image object uncropped.
            return image;
        }
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);
        if (imageWidth < 1 || imageHeight < 1) {
            return null;
        }

        // The kept region is [x_left, x_right) × [y_top, y_bottom).
        int x_left = 0, x_right = imageWidth, y_top = 0, y_bottom = imageHeight;
        boolean isCut = false;
        if ((mode & CUT_TOP) == CUT_TOP) {
            y_top = width;
            isCut = true;
        }
        if ((mode & CUT_LEFT) == CUT_LEFT) {
            x_left = width;
            isCut = true;
        }
        if ((mode & CUT_BOTTOM) == CUT_BOTTOM) {
            // For a 100×80 image, width 10 and all flags, x runs 10..90 and y 10..70, giving
            // 80×60.
            y_bottom = imageHeight - width;
            isCut = true;
        }
        if ((mode & CUT_RIGHT) == CUT_RIGHT) {
            x_right = imageWidth - width;
            isCut = true;
        }

        // A mode with none of the four flags returns the original.
        if (!isCut) {
            return image;
        }
        int pixels[] = grabPixels(image, imageWidth, imageHeight);
        int x_span = x_right - x_left;
        int y_span = y_bottom - y_top;
        // A width of half a side or more leaves nothing, so this logs an error and returns null.
        if (x_span < 1 || y_span < 1) {
            Log.getRootLogger().error("Zu viel vom Bild weggeschnitten !");
            return null;
        }

        int cutPixels[] = new int[x_span * y_span];

        for (int y = y_top; y < y_bottom; y++) {
            int lineOffsetSrc = y * imageWidth;
            int lineOffsetDest = (y - y_top) * x_span;
            for (int x = x_left; x < x_right; x++) {
                cutPixels[lineOffsetDest + x - x_left] = pixels[lineOffsetSrc + x];
            }
        }

        return createImage(cutPixels, x_span, y_span);
    }
    
    public static BufferedImage scaleImage(BufferedImage image, int width, int height) {
        return scaleImage(image, width, height, AffineTransformOp.TYPE_BICUBIC);
    }

    public static BufferedImage scaleImage(BufferedImage image, int width, int height, int quality) {
        // Fits the image inside the target by comparing aspect ratios. A 400×200 image (2.0) into
        // 100×100 (1.0) takes 100/400 = 0.25 and becomes 100×50.
        double ifactor = 1.0 * image.getWidth() / image.getHeight();
        double cfactor = 1.0 * width / height;
        double scaleFactor = 0.0f;
        if (ifactor < cfactor) {
            scaleFactor = 1.0 * height / image.getHeight();
        } else {
            scaleFactor = 1.0 * width / image.getWidth();
        }

        // A target width of 0 would give factor 0; the original size is used instead.
        if (scaleFactor <= 0) {
            scaleFactor = 1;
        }
        // quality is an AffineTransformOp interpolation type; filter with a null destination
        // creates a new image.
        AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(scaleFactor, scaleFactor), quality);
        image = op.filter(image, null);
        return image;
    }
}
