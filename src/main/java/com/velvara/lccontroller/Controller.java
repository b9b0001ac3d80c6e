/*
 * Abstract base for controllers that also dispatch actions, holding a list of child controllers
 * that subclasses can add to, remove from and read.
 */
package com.velvara.lccontroller;

import java.util.ArrayList;
import java.util.List;

public abstract class Controller implements IController, IActionDispatcher {

    private List<IController> mControllers = new ArrayList<>();

    public Controller() {

    }

    public void addController(IController controller) {
        mControllers.add(controller);
    }

    public void removeController(IController controller) {
        mControllers.remove(controller);
    }

    public List<IController> getControllers() {
        // Returns the list field itself, so changes made through it change this controller's
        // children.
        return mControllers;
    }
}
