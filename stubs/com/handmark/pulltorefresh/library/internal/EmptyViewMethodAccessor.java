// Stand-in for the pull-to-refresh library (served only as an apklib): lets a wrapper reach the
// inner adapter view's own setEmptyView while the inner view's public setEmptyView is redirected.
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
