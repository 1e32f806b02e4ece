/*
 * A GLSurfaceView that builds a GLRenderer in either constructor, installs it as its renderer, and
 * passes the player given to setPlayer on to that renderer.
 */
package pac.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GLRendererで描画するGLSurfaceView
 */
public class MyGLSurfaceView extends GLSurfaceView {

    private GLRenderer renderer;

    public MyGLSurfaceView(Context context) {
        super(context);
        init();
    }

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        renderer = new GLRenderer();
        // GLSurfaceView accepts setRenderer only once per view, and each constructor reaches it
        // exactly once through init, so renderer is never null when setPlayer runs.
        setRenderer(renderer);
    }

    // 描画するプレイヤーを設定
    public void setPlayer(AlMediaPlayer mp) {
        renderer.setPlayer(mp);
    }
}
