/*
 * Watches how fast data arrives while a PacPlayer prepares. init sets the timeout and minimum
 * rate, start records the start time and schedules a single check on a daemon Timer, and stop
 * cancels that timer. When the check fires it turns the received bytes into bits per second. If
 * that is below the limit, it loops until the player's HLS mode is no longer -1, and it reports a
 * line-state error when the mode is 1 and the player is not playing.
 */
package pac.player;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class for PrepareTimer Processing.
 */
public class PrepareTimer {

	/**
	 * PrepareTimer constructor.
	 *
	 * @param pacplayer the pacplayer
	 */
	public PrepareTimer(PacPlayer pacplayer) {
		pPlayer = pacplayer;
	}

	/**
	 * Timer Initialize.
	 *
	 * @param pTimeout timeoutValue
	 * @param pLimitRate  limitRate of network transfer speed
	 */
	public void init(int pTimeout,int pLimitRate){
		// Zero or negative arguments fall back to 30000 ms and 102400 bits per second.
		if( pTimeout > 0 ) {
			timeout = pTimeout;
		} else {
			timeout = 30000;
		}
		if( pLimitRate > 0 ) {
			limitRate = pLimitRate;
		} else {
			limitRate = 102400;
		}
	}

	/**
	 * Timer Start.
	 *
	 */
	public void start(){
		prepareStartTime = System.currentTimeMillis();
		prepareTimeoutTimer = new Timer( true );
		prepareTimeoutTimer.schedule( new PrepareTimeoutTimerTask(), timeout );
	}

	/**
	 * Timer Stop.
	 *
	 */
	public void stop(){
		if ( prepareTimeoutTimer != null ) {
			prepareTimeoutTimer.cancel();
			prepareTimeoutTimer.purge();
		}
	}
	private void print(String message) {
	}

	private class PrepareTimeoutTimerTask extends TimerTask {
		@Override
		public void run(){
			long recvsize = pPlayer.getTotalRecieveSize(0);
			long diff = System.currentTimeMillis() - prepareStartTime;
			// receiving rate in bits per second
			long rate = ( recvsize * 8000 ) / diff;
			boolean slow = rate < limitRate;
			if( slow ) {
				boolean cflag = true;
				int hlsMode = -1;
				while( cflag ) {
					hlsMode = pPlayer.getHLSMode();
					if( hlsMode == 1 ) {
						boolean playing = pPlayer.isPlayingCheck();
						if( !playing ) {
							pPlayer.lineStateError();
						}
					}
					if( hlsMode != -1 ) {
						cflag = false;
					}
				}
				return;
			} else {
				if ( prepareTimeoutTimer != null ) {
					prepareTimeoutTimer.cancel();
					prepareTimeoutTimer.purge();
				}
			}
		}
	}

	private PacPlayer pPlayer = null;
	private Timer prepareTimeoutTimer = null;
	private int timeout = 30000;
	private int limitRate = 102400;
	private long prepareStartTime = 0;
}
