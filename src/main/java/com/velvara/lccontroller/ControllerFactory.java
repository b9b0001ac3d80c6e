/*
 * Static factory that builds a fresh BaseViewController with its no-argument constructor on each
 * call.
 */
package com.velvara.lccontroller;

import com.velvara.lccontroller.viewcontroller.BaseViewController;

public class ControllerFactory {

    public static BaseViewController createViewController() {

        BaseViewController viewController = new BaseViewController();
        return viewController;
    }
}
