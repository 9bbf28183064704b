/*
 * Passes the data Bundle of each message it receives to the AppActivity's refresh, so other code
 * can trigger a redraw by sending a message through this handler.
 */
package com.sybenex.game2048;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AppHandler extends Handler
{
    private AppActivity activity=null;

    public AppHandler(AppActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Bundle bundle = msg.getData();
        activity.refresh(bundle);
    }
}
