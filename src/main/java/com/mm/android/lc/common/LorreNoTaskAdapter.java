package com.mm.android.lc.common;

import com.lorreno.task.LorreNoTask;

public class LorreNoTaskAdapter extends LorreNoTask {

    @Override
    public void execute()
    {
    }

}
