// Stand-in for the pull-to-refresh library (served only as an apklib, which cannot go on a class path).
// Own code: turns a fling that over-scrolls the inner view at an edge into a short bounce of the
// wrapper, when the wrapper allows over-scroll and its mode allows a pull from that edge.
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    public static void overScrollBy(final PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    boolean isTouchEvent) {
        if (isTouchEvent || !view.isPullToRefreshOverScrollEnabled() || view.isRefreshing()) {
            return;
        }
        boolean vertical = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL;
        int delta = vertical ? deltaY : deltaX;
        int scroll = vertical ? scrollY : scrollX;
        PullToRefreshBase.Mode mode = view.getMode();
        boolean atStart = delta < 0 && scroll + delta <= 0 && mode.permitsPullFromStart();
        boolean atEnd = delta > 0 && mode.permitsPullFromEnd();
        if (!atStart && !atEnd) {
            return;
        }
        if (vertical) {
            view.scrollTo(0, delta / 2);
        } else {
            view.scrollTo(delta / 2, 0);
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.scrollTo(0, 0);
            }
        }, 150);
    }
}
