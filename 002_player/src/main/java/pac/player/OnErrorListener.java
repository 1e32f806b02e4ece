package pac.player;

/**
 * Callback invoked to indicate an error during media playback.
 */
public interface OnErrorListener
{
    /**
     * Called to indicate an error.
     *
     * @param mp      the <code>PacPlayer</code> the error pertains to
     * @param what    the type of error that has occurred
     * @param extra   additional error information
     */
    boolean onError(PacPlayer mp, int what, int extra);
}
