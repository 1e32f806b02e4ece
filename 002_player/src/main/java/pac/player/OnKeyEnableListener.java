/*
 * Callback pair reporting that keys became enabled or disabled on a PacPlayer.
 */
package pac.player;

public interface OnKeyEnableListener
{
	public void onKeyEnable(PacPlayer pacplayer);

	public void onKeyDisable(PacPlayer pacplayer);

}
