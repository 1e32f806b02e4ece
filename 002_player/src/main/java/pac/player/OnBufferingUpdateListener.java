package pac.player;

/**
 * Callback for buffering status updates of a streamed media resource.
 */
public interface OnBufferingUpdateListener
{
    /**
     * Called to update the buffering status.
     *
     * @param mp the <code>PacPlayer</code> the update pertains to
     * @param percent the buffering percentage
     */
	void onBufferingUpdate(PacPlayer mp, int percent);
}
