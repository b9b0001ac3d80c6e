/*
 * Groups sizes by aspect ratio, and each group is a TreeSet ordered by area, smallest first.
 * addSize puts a size into the first existing ratio whose matches accepts it. Otherwise it starts
 * a new group keyed by AspectRatio.of built from the size's own width and height. getSizes returns
 * null for a ratio with no group.
 */
package com.mm.android.lc.wonderfulday.camera;

import android.support.v4.util.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 一个可以同时管理 {@link Size}和 {@link AspectRatio}的数据结构
 */
class SizeMap {

    private final ArrayMap<AspectRatio, SortedSet<Size>> ratioSizes = new ArrayMap<>();

    Set<AspectRatio> getRatios() {
        return ratioSizes.keySet();
    }

    public void removeRatio(AspectRatio ratio) {
        ratioSizes.remove(ratio);
    }

    public boolean addSize(Size size) {
        for (AspectRatio ratio : ratioSizes.keySet()) {
            if(ratio.matches(size)) {
                final SortedSet<Size> sizes = ratioSizes.get(ratio);
                // TreeSet membership goes by compareTo, which compares area. A size with the same
                // area as one already in the group is therefore reported as present, and false
                // means nothing was added.
                if (sizes.contains(size)) {
                    return false;
                } else {
                    sizes.add(size);
                    return true;
                }
            }
        }
        // 没有匹配的比例时，以该尺寸的比例新建一组
        final SortedSet<Size> sizes = new TreeSet<>();
        sizes.add(size);
        ratioSizes.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);
        return true;

    }

    SortedSet<Size> getSizes(AspectRatio ratio) {
        return ratioSizes.get(ratio);
    }

    void clear() {
        ratioSizes.clear();
    }
}
