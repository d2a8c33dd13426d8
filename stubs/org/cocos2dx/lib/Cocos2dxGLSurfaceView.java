/*
 * Stand-in for cocos2d-x's Cocos2dxGLSurfaceView (the game engine's GL view; cocos2d-x is not served
 * by any registry and is not rebuilt here). It keeps only what the game calls: the static mainView,
 * set by the constructor, and onResume(), which does nothing while no renderer is set.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public static Cocos2dxGLSurfaceView mainView;

    private boolean hasRenderer = false;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mainView = this;
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        hasRenderer = true;
    }

    @Override
    public void onResume() {
        if (hasRenderer) {
            super.onResume();
        }
    }
}
