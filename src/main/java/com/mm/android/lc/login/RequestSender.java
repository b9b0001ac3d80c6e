package com.mm.android.lc.login;

import android.os.Handler;

import com.lorreno.controller.ValidCodeController;

import java.util.Observable;
import java.util.Observer;

/**
 * Sends requests through the controller and posts each outcome to the result handler: what 1
 * with the finished Action for success, what 2 with the Action's error code in arg1 (0 for an
 * exception) and the Action or Exception as obj otherwise.
 */
class RequestSender extends ValidCodeController {
    private Handler resultHandler;

    RequestSender() {
        addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object result) {
                if (resultHandler == null) {
                    return;
                }
                if (ValidCodeResults.succeeded(result)) {
                    resultHandler.obtainMessage(1, result).sendToTarget();
                } else {
                    resultHandler.obtainMessage(2, ValidCodeResults.errorCode(result), 0, result).sendToTarget();
                }
            }
        });
    }

    void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }
}
