/*
 * Callbacks, each given the PacPlayer whose key state became enabled or disabled.
 */
package pac.player;

public interface OnKeyEnableListener {
	public void onKeyEnable(PacPlayer pPlayer);
	public void onKeyDisable(PacPlayer pPlayer);
}
