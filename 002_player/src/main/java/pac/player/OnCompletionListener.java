package pac.player;

/**
 * Callback invoked when playback of a media source has completed.
 */
public interface OnCompletionListener
{
    /**
     * Called when the end of a media source has been reached during playback.
     *
     * @param mp the <code>PacPlayer</code> that reached the end
     */
    void onCompletion(PacPlayer mp);
}
