/*
 * Stand-in for GPUImage 1.4.1, whose package is not served and which renders with OpenGL, which
 * does not run here. A blend filter keeps the bitmap that it blends with.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        // Keeps even a recycled bitmap, which GPUImage ignores, and uploads no texture.
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
