/*
 * Single-method callback that hands the relevant PacPlayer to onDispStart.
 */
package pac.player;

public interface OnDispStartListener{
	void onDispStart(PacPlayer mp);
}
