// Stand-in for the ViewPagerIndicator library (served only as an apklib, which cannot go on a class
// path): a pager adapter that also gives an icon per page, shown by TabPageIndicator.
package com.viewpagerindicator;

public interface IconPagerAdapter {

    /** The drawable resource of the page's icon, or 0 for none. */
    int getIconResId(int index);

    int getCount();
}
