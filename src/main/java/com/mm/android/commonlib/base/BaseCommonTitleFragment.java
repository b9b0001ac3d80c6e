/*
 * Abstract fragment that inflates a layout named by the subclass, finds a CommonTitle view in it,
 * sets it up from the subclass's resource ids and bottom-line flag, and sends title clicks to one
 * abstract callback per position. onCreateView registers this fragment as the title's click
 * listener before it calls the one-argument onCreateView hook, so subclasses finish their setup
 * with a ready title. Every click is wrapped between titleClickBegin and titleClickEnd.
 */
package com.mm.android.commonlib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.commonlib.widget.CommonTitle;

public abstract class BaseCommonTitleFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {

    protected CommonTitle mTitle;

    protected abstract int getInflaterLayoutId();

    protected abstract int getCommonTitleId();

    protected abstract int getLeftResId();

    protected abstract int getRightResId();

    protected abstract int getCenterResId();

    protected abstract boolean isBottomLineShow();

    protected abstract void leftCommonTitleClick();

    protected abstract void rightCommonTitleClick();

    protected abstract void leftInsideCommonTitleClick();

    protected abstract void rightInsideCommonTitleClick();

    protected abstract void centerCommonTitleClick();

    protected abstract void titleClickBegin();

    protected abstract void titleClickEnd();

    protected abstract void onCreateView(View rootView);

    @Override
    public void onCommonTitleClick(int resId) {
        // Begin and end run for every click, including codes outside 0 to 4, which match no branch
        // and only get the begin/end pair.
        titleClickBegin();
        // 0: left, 1: left inside, 2: right, 3: right inside, 4: center
        if (resId == 0) {
            leftCommonTitleClick();
        } else if (resId == 2) {
            rightCommonTitleClick();
        } else if (resId == 1) {
            leftInsideCommonTitleClick();
        } else if (resId == 3) {
            rightInsideCommonTitleClick();
        } else if (resId == 4) {
            centerCommonTitleClick();
        }

        titleClickEnd();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root;
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        root = inflater.inflate(getInflaterLayoutId(), container, false);

        // getCommonTitleId must name a CommonTitle inside the inflated layout; otherwise the cast
        // fails, or the next line dereferences null.
        mTitle = (CommonTitle) root.findViewById(getCommonTitleId());
        mTitle.setOnTitleClickListener(this);
        mTitle.initView(getLeftResId(), getRightResId(), getCenterResId());
        if (isBottomLineShow()) {
            mTitle.setVisibleBottom(View.VISIBLE);
        } else {
            mTitle.setVisibleBottom(View.GONE);
        }
        // The subclass hook runs after the title is configured, so it may already use mTitle or
        // getCommonTitle.
        onCreateView(root);

        return root;
    }

    protected CommonTitle getCommonTitle() {
        return mTitle;
    }

}
