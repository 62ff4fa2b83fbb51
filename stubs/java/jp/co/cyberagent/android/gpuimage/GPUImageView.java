/*
 * Stand-in for GPUImage 1.4.1, whose package is not served and which renders with OpenGL, which
 * does not run here. The view shows the bitmap given to
 * setImage, unfiltered, keeps the filter given to setFilter, and capture() returns the bitmap.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {
    private Bitmap bitmap;
    private GPUImageFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public Bitmap capture() {
        // Gives null before setImage; GPUImage's capture instead waits for the rendered frame and
        // declares InterruptedException.
        return bitmap;
    }
}
