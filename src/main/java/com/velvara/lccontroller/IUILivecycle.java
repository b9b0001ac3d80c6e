package com.velvara.lccontroller;

/**
 * The screen lifecycle a store follows: its view controller calls these as the fragment or
 * activity it serves goes through the same steps.
 */
public interface IUILivecycle {

    void onCreate();

    void onActivityCreated();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
