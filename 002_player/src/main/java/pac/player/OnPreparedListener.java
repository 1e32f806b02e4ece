/*
 * Callback invoked with the PacPlayer whose preparation has finished.
 */
package pac.player;

public interface   OnPreparedListener
{
	public void onPrepared(PacPlayer pacplayer);

}
