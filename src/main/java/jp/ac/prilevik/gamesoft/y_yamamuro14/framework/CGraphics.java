/*
 * Drawing-surface abstraction. It creates pixmaps from files in one of three pixel formats, clears
 * the surface, and draws primitives, pixmaps and bitmaps at integer coordinates. It also reports
 * the surface width and height. The drawPixmap overloads go from whole-image drawing, to a source
 * region, to a region passed through a Matrix with an optional Paint or alpha.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

public interface CGraphics {
    /**
     * Pixel formats a pixmap can be requested in. newPixmap takes one of these, and
     * CPixmap.getFormat reports one.
     */
    public static enum PixmapFormat {
        ARGB8888, ARGB4444, RGB565
    }
    public CPixmap newPixmap(String filename, PixmapFormat format);
    public void clear(int color);
    public void drawPixel(int x, int y, int color);
    public void drawLine(int x, int y, int x2, int y2, int color);
    public void drawRect(int x, int y, int width, int height, int color);
    public void drawPixmap(CPixmap pixmap, int x, int y, int srcX, int srcY,
            int srcWidth, int srcHeight);
    public void drawCircle(int x, int y, int r, int color);
    public void drawPixmap(CPixmap pixmap, int x, int y);
    public void reconstituteMatrix(Matrix MatrixPX);
    public int getWidth();
    public int getHeight();
    public void drawBitmap(Bitmap Bit, int PosX, int PosY);
	/**
	 * These overloads draw the srcWidth by srcHeight region starting at srcX, srcY through the
	 * Matrix and then at x, y, plus an optional Paint or alpha.
	 */
	public void drawPixmap(CPixmap pixmap, int x, int y, int srcX, int srcY,
		int srcWidth, int srcHeight, Matrix MatrixPX, Paint PaintPX);
	public void drawPixmap(CPixmap pixmap, int x, int y, int srcX, int srcY,
			int srcWidth, int srcHeight, Matrix MatrixPX);
	public void drawPixmap(CPixmap pixmap, int x, int y, int srcX, int srcY,
			int srcWidth, int srcHeight, Matrix MatrixPX, int alpha);
}
