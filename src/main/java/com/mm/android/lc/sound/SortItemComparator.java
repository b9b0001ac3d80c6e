/*
 * Sorts SortItem objects by ascending order value through the raw Comparator interface. Arguments
 * of any other type throw ClassCastException.
 */
package com.mm.android.lc.sound;

import java.util.Comparator;

public class SortItemComparator implements Comparator {
    public int compareItems(SortItem item1, SortItem item2) {
        // Integer.compare gives the sign directly, without the overflow that subtracting two ints
        // could cause.
        return Integer.compare(item1.getOrder(), item2.getOrder());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((SortItem)o1, (SortItem)o2);
    }
}
