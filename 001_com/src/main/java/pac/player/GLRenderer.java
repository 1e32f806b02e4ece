/*
 * Passes GLSurfaceView callbacks on to an AlMediaPlayer, which sets up GL for the surface size and
 * draws each frame.
 */
package pac.player;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {

	private AlMediaPlayer player = null;
	private int surfaceWidth;
	private int surfaceHeight;
	private boolean InitFlag = false;
	
	@Override
	public void onDrawFrame(GL10 gl) {
		
		if ( player != null  )
		{
			// setPlayer前に受けたサイズで準備処理
			if ( !InitFlag && surfaceWidth > 0 ) {
				// A surface size that arrived before setPlayer is applied here on the first frame.
				player.GlInit( surfaceWidth, surfaceHeight );
				InitFlag = true;
			}
			player.DrawFrame();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
		if ( player != null ){
			// Once a player is set, each size change calls GlInit directly.
			player.GlInit( width, height );
		}
		else {
			// A size is stored only while no player is set.
			surfaceWidth = width;
			surfaceHeight = height;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
	}
	
	public void  setPlayer( AlMediaPlayer mp ){
		player = mp;
	}
}
