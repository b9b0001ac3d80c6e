// Stand-in for the door-phone (dhphone) device library, not served by any registry: a list of
// (handler, what, obj) registrations; each notify sends the handler a Message whose obj is an
// AsyncResult carrying the registration's obj and the result.
package com.android.dahua.dhmeeting.dhphone.helper;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class RegistrantList {
    private static class Registrant {
        final Handler handler;
        final int what;
        final Object obj;

        Registrant(Handler handler, int what, Object obj) {
            this.handler = handler;
            this.what = what;
            this.obj = obj;
        }
    }

    private final ArrayList<Registrant> registrants = new ArrayList<>();

    public synchronized void add(Handler h, int what, Object obj) {
        registrants.add(new Registrant(h, what, obj));
    }

    public synchronized void addUnique(Handler h, int what, Object obj) {
        remove(h);
        add(h, what, obj);
    }

    public synchronized void remove(Handler h) {
        for (int i = registrants.size() - 1; i >= 0; i--) {
            if (registrants.get(i).handler == h) {
                registrants.remove(i);
            }
        }
    }

    public synchronized void notifyRegistrants(AsyncResult ar) {
        for (Registrant r : registrants) {
            Message msg = Message.obtain(r.handler, r.what);
            msg.obj = new AsyncResult(r.obj, ar.result, ar.exception);
            msg.sendToTarget();
        }
    }

    public void notifyRegistrants() {
        notifyRegistrants(new AsyncResult(null, null, null));
    }

    public void notifyResult(Object result) {
        notifyRegistrants(new AsyncResult(null, result, null));
    }
}
