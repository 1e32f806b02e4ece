/*
 * Callback invoked with the PacPlayer once a seek has completed.
 */
package pac.player;

public interface  OnSeekCompleteListener
{
  
     public void onSeekComplete(PacPlayer pacplayer);
    
}
