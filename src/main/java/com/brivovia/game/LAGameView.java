/*
 * The game's GL view; it only passes the context up to the engine's GL surface view.
 */
package com.brivovia.game;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/** 游戏的GL视图 */
public class LAGameView extends Cocos2dxGLSurfaceView {
    public LAGameView(Context context) {
        super(context);
    }
}
