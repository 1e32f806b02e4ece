/*
 * Callback that receives a StillItem to apply as the still image.
 */
package pac.player;

public interface  StillInterface
{
	public void onSetStillImage(StillItem item);

}
