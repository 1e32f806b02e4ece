/*
 * Carries one still-image command to an ImageView: clear it, show a bitmap, or report viewing to a
 * MediaPlayer via setStillState(2). init loads the player, type and optional bitmap, and execute
 * runs the command and then drops the player reference.
 */
package pac.player;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class StillItem {
	public static final int CMD_CLEAR_STILL_IMAGE = 0;
	public static final int CMD_VIEW_STILL_IMAGE = 1;
	public static final int CMD_SEND_VIEWED_EVENT = 2;

	public void init(MediaPlayer player,int type,Bitmap bmp) {
		mMp = player;
		// A null bitmap keeps whatever bitmap the item already holds, so a later clear can still
		// recycle it.
		if(bmp != null) {
			mBitmap = bmp;
		}
		mType = type;
	}
	public int getType() {
		return mType;
	}
	public void execute(ImageView image) {

		switch(mType) {
			case CMD_CLEAR_STILL_IMAGE :
				clearImage(image);
				mMp = null;
				break;
			case CMD_VIEW_STILL_IMAGE :
				show(image);
				mMp = null;
				break;
			case CMD_SEND_VIEWED_EVENT :
				setState( 2 );
				mMp = null;
				break;
		};
	}
	private void show(ImageView image) {
	    image.setImageBitmap(mBitmap);
	    image.setVisibility(View.VISIBLE);
	    final MediaPlayer mp = mMp;	// reports the image as viewed after a short delay
		// The player is copied to a local because execute sets mMp to null right after show
		// returns, before this thread calls setStillState.
		Runnable r = new Runnable() {
			@Override
			public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					mp.setStillState( 2 );
				}
		};
		new Thread(r).start();
	}
	private void clearImage(ImageView image) {
		image.setVisibility(View.INVISIBLE);
		if( mBitmap !=null ) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	private void setState(int state) {
	   mMp.setStillState( state );
	}
	private MediaPlayer mMp;
	private Bitmap mBitmap = null;
	private int mType;

}
