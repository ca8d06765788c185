/*
 * Holds a decoded Bitmap together with the format it was requested in. Width and height come from
 * the bitmap, and dispose recycles it, after which the pixmap must not be drawn.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework.impl;

import android.graphics.Bitmap;

import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CGraphics.PixmapFormat;
import jp.ac.prilevik.gamesoft.y_yamamuro14.framework.CPixmap;

/**
 * CPixmap over a decoded Bitmap; the render view and the pause screen draw the bitmap directly.
 */
public class CAndroidPixmap implements CPixmap {
    public Bitmap bitmap;
    /**
     * This is the format requested at load time, which may differ from the bitmap's own config.
     */
    PixmapFormat format;

    public CAndroidPixmap(Bitmap bitmap, PixmapFormat format) {
        this.bitmap = bitmap;
        this.format = format;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public PixmapFormat getFormat() {
        return format;
    }

    @Override
    public void dispose() {
        bitmap.recycle();
    }
}
