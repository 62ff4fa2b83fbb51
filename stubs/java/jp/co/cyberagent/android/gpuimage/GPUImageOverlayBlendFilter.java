/*
 * Stand-in for GPUImage 1.4.1, whose package is not served and which renders with OpenGL, which
 * does not run here.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * No fragment shader here, so unlike GPUImage's class it blends nothing.
 */
public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
}
