// Stand-in for the pull-to-refresh library (served only as an apklib, which cannot go on a class path):
// the labels of a pull header or footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);
}
