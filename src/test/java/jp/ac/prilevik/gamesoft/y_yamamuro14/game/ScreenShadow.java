package jp.ac.prilevik.gamesoft.y_yamamuro14.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Display stand-in: the device's screen is the host's part, and Robolectric's SurfaceView has
 * none. Its holder gives a valid surface and a canvas over a 320x480 bitmap, which keeps the
 * last frame that the render loop posted.
 */
@Implements(SurfaceView.class)
public class ScreenShadow extends ShadowSurfaceView {
    final Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
    final Surface surface = new Surface(new SurfaceTexture(false)) {
        @Override
        public boolean isValid() {
            return true;
        }
    };
    volatile int posted;
    final SurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(screen);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posted++;
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
