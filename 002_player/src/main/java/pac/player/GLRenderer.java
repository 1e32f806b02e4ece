package pac.player;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {
    // GLSurfaceViewの描画.
    public void onDrawFrame(GL10 gl) {
		if (player != null) {
			// setPlayer前に受けたサイズで準備処理
			if (!InitFlag && para1 > 0) {
				player.GlInit(para1, para2);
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
			para1 = width;
			para2 = height;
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
	private boolean InitFlag = false;
	private int para1;
	private int para2;
    
}
