/*
 * Holds the box contact, through a single instance created lazily by the Instance holder class;
 * other code stores it with setBoxContact and matches numbers against it with isBox.
 */
package com.mm.android.lc.model.lechat.manager;

import com.mm.android.lc.model.lechat.entity.Contact;

public class BoxManager {

    private Contact box;

    public static BoxManager getInstance() {
        return Instance.manager;
    }

    public Contact getBoxContact() {
        return box;
    }

    /**
     * False until a box is set; after that, an exact, case-sensitive match against the box's
     * number.
     */
    public boolean isBox(String number) {
        if (box == null) return false;
        return box.getNumber().equals(number);
    }

    public void setBoxContact(Contact box) {
        this.box = box;
    }

    private static class Instance {
        private static BoxManager manager = new BoxManager();
    }

}
