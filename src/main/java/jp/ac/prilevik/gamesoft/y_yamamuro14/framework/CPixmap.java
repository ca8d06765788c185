/*
 * Loaded image that exposes its size and pixel format; dispose releases it.
 */
package jp.ac.prilevik.gamesoft.y_yamamuro14.framework;

public interface CPixmap {
    public int getWidth();
    public int getHeight();
    public CGraphics.PixmapFormat getFormat();
    public void dispose();
}
