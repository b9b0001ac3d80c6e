/*
 * Subclass of LorreNoBaseHandler whose execute does nothing.
 */
package com.mm.android.lc.common;

import com.lorreno.base.LorreNoBaseHandler;

public class LorreNoTaskAdapter extends LorreNoBaseHandler {

    @Override
    public void execute()
    {
    }

}
