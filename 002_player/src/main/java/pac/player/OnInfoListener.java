package pac.player;

/**
 * Interface definition of a callback to be invoked to communicate some
 * info and/or warning about the media or its playback.
 */
public interface OnInfoListener
{

    /**
     * what and extra are plain int codes passed together with the player that raised them.
     */
    public boolean onInfo(PacPlayer pacPlayer, int what, int extra);
}
