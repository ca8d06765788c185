/*
 * Draws primitives and pixmaps into one frame-buffer Bitmap through a Canvas made once in the
 * constructor, so every call paints into the same bitmap and later calls cover earlier ones. The
 * primitive calls share one Paint, and a second Paint carries only alpha. The two Rects are reused
 * on each pixmap call, and nothing here synchronizes these fields, so the methods are not for
 * concurrent use. Pixmaps come from assets decoded by newPixmap and are drawn by unwrapping their
 * Bitmap.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CPixmap;

/**
 * CGraphics drawing with a Canvas into the frame buffer that the render view shows. A source
 * region of srcWidth by srcHeight covers srcWidth - 1 by srcHeight - 1 pixels, which is why
 * callers pass one pixel more than they mean to draw.
 */
public class CAndroidGraphics implements CGraphics {
    AssetManager assets;
    Bitmap frameBuffer;
    Canvas canvas;
    Paint paint = new Paint();
    Paint alphaPaint = new Paint();
    Rect srcRect = new Rect();
    Rect dstRect = new Rect();

    public CAndroidGraphics(AssetManager assets, Bitmap frameBuffer) {
        this.assets = assets;
        this.frameBuffer = frameBuffer;
        this.canvas = new Canvas(frameBuffer);
    }

    @Override
    public CPixmap newPixmap(String fileName, PixmapFormat format) {
        // Any format other than RGB565 and ARGB4444 falls back to ARGB_8888.
        Config config;
        if (format == PixmapFormat.RGB565)
            config = Config.RGB_565;
        else if (format == PixmapFormat.ARGB4444)
            config = Config.ARGB_4444;
        else
            config = Config.ARGB_8888;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The config is only a preference to the decoder; the pixmap records the requested format.
        options.inPreferredConfig = config;

        Bitmap bitmap;
        try (InputStream in = assets.open(fileName)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'", e);
        }
        // decodeStream returns null rather than throwing when the bytes are not a decodable image.
        if (bitmap == null)
            throw new RuntimeException("Couldn't decode bitmap from asset '" + fileName + "'");
        return new CAndroidPixmap(bitmap, format);
    }

    @Override
    public void clear(int color) {
        canvas.drawColor(color);
    }

    @Override
    public void drawPixel(int x, int y, int color) {
        paint.setColor(color);
        canvas.drawPoint(x, y, paint);
    }

    @Override
    public void drawLine(int x, int y, int x2, int y2, int color) {
        paint.setColor(color);
        canvas.drawLine(x, y, x2, y2, paint);
    }

    @Override
    public void drawRect(int x, int y, int width, int height, int color) {
        paint.setColor(color);
        paint.setStyle(Style.FILL);
        // The right and bottom edges are x + width - 1 and y + height - 1; for example, x 10 with
        // width 5 gives 10 to 14.
        canvas.drawRect(x, y, x + width - 1, y + height - 1, paint);
    }

    @Override
    public void drawCircle(int x, int y, int r, int color) {
        paint.setColor(color);
        paint.setStyle(Style.FILL);
        canvas.drawCircle(x, y, r, paint);
    }

    @Override
    public void drawPixmap(CPixmap pixmap, int x, int y, int srcX, int srcY,
            int srcWidth, int srcHeight) {
        srcRect.set(srcX, srcY, srcX + srcWidth - 1, srcY + srcHeight - 1);
        // The destination has the source's size, so nothing is scaled.
        dstRect.set(x, y, x + srcWidth - 1, y + srcHeight - 1);
        canvas.drawBitmap(((CAndroidPixmap) pixmap).bitmap, srcRect, dstRect, null);
    }

    @Override
    public void drawPixmap(CPixmap pixmap, int x, int y) {
        // Draws the whole pixmap unscaled at x, y; a null paint draws at full opacity.
        canvas.drawBitmap(((CAndroidPixmap) pixmap).bitmap, x, y, null);
    }

    @Override
    public void drawPixmap(CPixmap pixmap, int x, int y, int srcX, int srcY,
            int srcWidth, int srcHeight, Matrix MatrixPX, Paint PaintPX) {
        srcRect.set(srcX, srcY, srcX + srcWidth - 1, srcY + srcHeight - 1);
        // The destination sits at the origin so that the matrix transforms the pixmap about its
        // own top-left corner; the translate below then moves that corner to x, y.
        dstRect.set(0, 0, srcWidth - 1, srcHeight - 1);
        canvas.save();
        // Translate followed by concat sends a point p to (x, y) + M·p. For example, a 0.7 scale
        // of a 46-pixel cell covers x to x + 31.5, and any translation inside the matrix adds to
        // x, y.
        canvas.translate(x, y);
        canvas.concat(MatrixPX);
        canvas.drawBitmap(((CAndroidPixmap) pixmap).bitmap, srcRect, dstRect, PaintPX);
        // restore undoes the translate and concat, so later draws use the untransformed canvas.
        canvas.restore();
    }

    @Override
    public void drawPixmap(CPixmap pixmap, int x, int y, int srcX, int srcY,
            int srcWidth, int srcHeight, Matrix MatrixPX) {
        drawPixmap(pixmap, x, y, srcX, srcY, srcWidth, srcHeight, MatrixPX, (Paint) null);
    }

    @Override
    public void drawPixmap(CPixmap pixmap, int x, int y, int srcX, int srcY,
            int srcWidth, int srcHeight, Matrix MatrixPX, int alpha) {
        // alphaPaint is a shared field, so this alpha stays until the next call; 0 is invisible,
        // 255 is opaque, and 128 is about half.
        alphaPaint.setAlpha(alpha);
        drawPixmap(pixmap, x, y, srcX, srcY, srcWidth, srcHeight, MatrixPX, alphaPaint);
    }

    /**
     * Resets the matrix to identity, ready for the caller's post-transforms.
     */
    @Override
    public void reconstituteMatrix(Matrix MatrixPX) {
        MatrixPX.reset();
    }

    @Override
    public void drawBitmap(Bitmap Bit, int PosX, int PosY) {
        // Draws a raw Bitmap whole at its own size, with no source cropping.
        canvas.drawBitmap(Bit, PosX, PosY, null);
    }

    @Override
    public int getWidth() {
        return frameBuffer.getWidth();
    }

    @Override
    public int getHeight() {
        return frameBuffer.getHeight();
    }
}
