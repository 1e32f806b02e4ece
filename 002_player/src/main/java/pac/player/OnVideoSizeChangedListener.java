/*
 * Callback receiving a PacPlayer along with its new video width and height.
 */
package pac.player;

public interface OnVideoSizeChangedListener
{
	public void onVideoSizeChanged(PacPlayer pacplayer, int width, int height);

}
