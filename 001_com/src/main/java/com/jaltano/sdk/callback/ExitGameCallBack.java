package com.jaltano.sdk.callback;

/**
 * Called once the player has confirmed leaving the game.
 */
public interface ExitGameCallBack {
    /**
     * Takes no arguments: leaving is the only outcome reported.
     */
    void finish();
}
