/*
 * Stand-in for GPUImage 1.4.1, whose package is not served and which renders with OpenGL, which
 * does not run here. A group keeps its filters in order.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        // Keeps null entries, which GPUImage's addFilter drops.
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }
}
