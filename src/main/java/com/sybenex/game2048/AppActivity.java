/*
 * Contract the host screen implements so the game view and the message handler can ask it for
 * redraws, feedback effects and unit conversion.
 */
package com.sybenex.game2048;

import android.os.Bundle;

public interface AppActivity
{
    public void refresh(Bundle data);
    public void refreshScore();
    public void playSound(int soundId);
    public void vibrate(int milliseconds);
    public int getPixels(int dps);
    public void onGameEnd();
    public boolean getDevelopMode();
}
