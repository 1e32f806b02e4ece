/*
 * Watchdog for the prepare phase: start records the time and schedules one task on a daemon Timer
 * after timeout, and stop cancels it. The task measures the receive rate and, if it is too low
 * while the stream is HLS and not playing, reports a line-state error to the player.
 */
package pac.player;

import java.util.Timer;
import java.util.TimerTask;

public class PrepareTimer {
	private PacPlayer pPlayer = null;
	private Timer prepareTimeoutTimer = null;
	private int timeout = 30 * 1000;
	private int limitRate = 100 * 1024;
	private long prepareStartTime = 0L;
	
	public PrepareTimer(PacPlayer pPlayer){
		this.pPlayer = pPlayer;
	}
	
	/**
	 * Non-positive arguments restore the defaults of 30 s and 102400.
	 */
	public void init(int timeout,int limitRate){
		if(timeout > 0){
			this.timeout = timeout;
		}else{
			this.timeout = 30 * 1000;
		}
		if(limitRate > 0){
			this.limitRate = limitRate;
		}else{
			this.limitRate = 100 * 1024;
		}
	}
	
	public void start(){
		
		prepareStartTime = System.currentTimeMillis();
		prepareTimeoutTimer = new Timer(true);
		prepareTimeoutTimer.schedule(new PrepareTimeoutTimerTask(),timeout);
	}
	
	public void stop(){
		if(prepareTimeoutTimer != null){
			prepareTimeoutTimer.cancel();
			prepareTimeoutTimer.purge();
		}
	}
	
	/*============ヘルパ関数=============*/
	private void print(String str){
	}
	/*====================================*/
	
	private class PrepareTimeoutTimerTask extends TimerTask{

		@Override
		public void run() {
			long recvsize = pPlayer.getTotalRecieveSize(0);
			long diff = System.currentTimeMillis() - prepareStartTime; 
			// Bits per second, computed as bytes times 8 times 1000 over elapsed ms; 3,000,000
			// bytes in 30,000 ms gives 800,000, above the default limit.
			long rate = 8000 * recvsize / diff;
			boolean down = false;
			if(rate < limitRate){
				down = true;
			}
			if(down){
				boolean loop = true;
				// Spins without sleeping until getHLSMode stops returning -1.
				while(loop){
					int hls = pPlayer.getHLSMode();
					if((hls == 1) && (!pPlayer.isPlayingCheck())){
						pPlayer.lineStateError();
					}
					if(hls != -1){
						loop = false;
					}
				}
			}else{
				if(prepareTimeoutTimer != null){
					prepareTimeoutTimer.cancel();
					prepareTimeoutTimer.purge();
				}
			}
		}
	}
}
