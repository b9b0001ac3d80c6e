/*
 * Groups small state enums as nested types: five five-state status enums for loading results and
 * four on/off switches.
 */
package com.mm.android.devicemanagermodule.alarm;

public interface StatusEnums {
    /**
     * The five status enums list their constants in the same order, so ordinals match across them:
     * Loading 0 through the last constant 4.
     */
    public enum FetchStatus{
        Loading, Offline, Failed, Success, forbidden
    }
    public enum QueryStatus{
        Loading, Offline, Failed, Success, forbidden
    }
    public enum RequestStatus{
        Loading, Offline, Failed, Success, forbidden
    }
    public enum ResultStatus{
        Loading, Offline, Failed, Success, forbideen
    }

    public enum LoadStatus{
        Loading, Offline, Failed, Success, forbidden
    }

    public enum EnableState{
        On, Off
    }

    public enum SwitchState{
        On, Off
    }

    public enum PowerState{
        On, Off
    }

    public enum ToggleState{
        On, Off
    }
}
