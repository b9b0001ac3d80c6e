package com.mm.android.devicemanagermodule.alarm;

import android.content.Intent;
import android.os.Bundle;

/**
 * Contracts between the alarm settings screen (RemindSettingActivity1) and its presenter
 * (AlarmSettingPresenter).
 */
public interface AlarmSettingContracts {

    /** The screen, redrawn by the presenter after each state change. */
    interface AlarmSettingView {
        boolean isActive();

        void showToast(int resId);

        void showErrorTip(int errorCode);

        void showLoading();

        void hideLoading();

        void startActivityForIntent(Intent intent, Class cls, int code);

        void openMediaPlay(Bundle bundle);

        void updateAll();

        void updatePlanItem();

        void updateSensibility();

        void updateRemindSwitch();

        void updateHeaderDetect();

        void updateSmartTrack();

        void updateSmartLocate();

        void showRemindDialog();
    }

    /** The presenter, asked by the screen to query every feature again. */
    interface AlarmSettingCallback {
        void refresh();
    }
}
