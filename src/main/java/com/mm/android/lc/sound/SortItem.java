/*
 * Plain holder of a name and an integer order. SortItemComparator sorts items by that order.
 */
package com.mm.android.lc.sound;

public class SortItem {
    private String name;
    private int order;

    public String getName() {
        return name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }


}
