/*
 * Both show overloads route through addAndCommit with allowStateLoss true, so showing after the
 * activity has saved its state does not throw. The commit's return value is kept in result.
 */
package com.mm.android.lc.model.lechat.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class DialogFragment4Lc extends DialogFragment {
    int result;

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return addAndCommit(transaction, tag, true);
    }

    /**
     * Passing allowStateLoss false uses plain commit, which throws if state has already been
     * saved.
     */
    public int addAndCommit(FragmentTransaction transaction, String tag, boolean allowStateLoss) {
        transaction.add(this, tag);
        result = allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
        return result;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        addAndCommit(transaction, tag, true);
    }
}
