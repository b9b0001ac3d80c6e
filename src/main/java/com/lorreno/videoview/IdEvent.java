/*
 * An event that carries only an integer id; its event id stays null. As a WindowCommand, execute
 * does nothing and returns false.
 */
package com.lorreno.videoview;

import com.lorreno.videoview.callback.WindowCommand;

public class IdEvent extends BaseEvent implements WindowCommand, EventItem {
    private int id;

    public IdEvent(int id) {
        super();

        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean execute(Player player, PlayWindow win) {
        return false;
    }
}
