/*
 * Passes GLSurfaceView callbacks to an AlMediaPlayer: a new surface size goes to GlInit and each
 * frame goes to DrawFrame. If the surface is sized before setPlayer, the size is stored, and
 * GlInit runs on the first frame drawn after setPlayer.
 */
package pac.player;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {
    // GLSurfaceViewの描画.
    public void onDrawFrame(GL10 gl) {
		if (player != null) {
			// setPlayer前に受けたサイズで準備処理
			if (!InitFlag && surfaceWidth > 0) {
				player.GlInit(surfaceWidth, surfaceHeight);
				InitFlag = true;
			}
			player.DrawFrame();
		}
    }

    // GLSurfaceViewのサイズ変更.
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	//準備処理
		if (player != null) {
			player.GlInit(width, height);
		} else {
			surfaceWidth = width;
			surfaceHeight = height;
		}
    }

    // GLSurfaceViewの生成.
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	//なにもしない
    }

    public void setPlayer(AlMediaPlayer mp)
    {
    	player = mp;
    }
    
    private AlMediaPlayer player = null;
	/**
	 * Guards only the deferred GlInit in onDrawFrame. Size changes after setPlayer call GlInit
	 * directly.
	 */
	private boolean InitFlag = false;
	private int surfaceWidth;
	private int surfaceHeight;
    
}
