/*
 * Carries one still-image command for a MediaPlayer, which execute runs against an ImageView.
 * Clearing hides the view and recycles the bitmap. Viewing shows the bitmap, then a thread reports
 * still state 2 after 100 ms, while the viewed-event command reports state 2 at once. Each known
 * command then drops the player reference.
 */
package pac.player;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class StillItem{
	public static final int CMD_CLEAR_STILL_IMAGE = 0;
	public static final int CMD_VIEW_STILL_IMAGE = 1;
	public static final int CMD_SEND_VIEWED_EVENT = 2;
	private MediaPlayer mMp;
	private int mType;
	private Bitmap mBitmap = null;

	public void init(MediaPlayer mp, int type, Bitmap bmp)
	{
		mMp = mp;
		// A null bitmap leaves any previously stored bitmap in place.
		if (bmp != null)
		{
			mBitmap = bmp;
		}
		mType = type;

		return;
	}


	public int getType()
	{
		return mType;
	}


	public void execute(ImageView image)
	{
		switch (mType)
		{
			case CMD_CLEAR_STILL_IMAGE:
				clearImage(image);
				mMp = null;
				break;

			case CMD_VIEW_STILL_IMAGE:
				show(image);
				mMp = null;
				break;

			case CMD_SEND_VIEWED_EVENT:
				setState(2);
				mMp = null;
				break;

			default:
				break;
		}
		return;
	}


	private void show(ImageView image)
	{
		image.setImageBitmap(mBitmap);
		image.setVisibility(View.VISIBLE);

		// Copied to a local because execute sets mMp to null as soon as show returns, before the
		// thread runs.
		final MediaPlayer mp = mMp;
		new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e) {}
					mp.setStillState(2);
				}
			}).start();
		return;
	}


	private void clearImage(ImageView image)
	{
		image.setVisibility(View.INVISIBLE);
		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
		return;
	}

	private void setState(int state)
	{
		mMp.setStillState(state);
	}
}
