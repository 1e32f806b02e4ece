/*
 * Runs a polling loop that asks the native player for upcoming ABS and discontinuity times and
 * seeks the PacPlayer there once playback gets close enough. Other threads steer it through the
 * volatile flags: stopThread ends the loop, setSeek drops a pending switch, and setPrepared
 * reports that prepareAsync has finished. setPrepared then blocks until the loop has done its
 * seek.
 */
package pac.player;

public class CheckChangeABSThread extends Thread {

	private volatile boolean seekFlag = false;
	private PacPlayer pPlayer = null;
	private volatile boolean threadFlag = false;
	private int crntTime = 0;
	private volatile boolean isPrepared = false;
	private volatile boolean seekSetflag = false;

	public CheckChangeABSThread(){}
	public CheckChangeABSThread(PacPlayer pp){

		pPlayer = pp;
	}
	public void stopThread(){
		threadFlag = false;
	}

	public void run(){

		int ret = -1;
		int ret2 = -1;
		threadFlag = true;
		seekFlag = false;
		// Integer.MAX_VALUE means no switch is pending.
		int changeTime = Integer.MAX_VALUE;
		int absChangeCount = 0;

		// Mode 2 uses AlMediaPlayer's checks; any other mode uses MediaPlayer's.
		int mode = Tool.usePacMediaPlayer();
		// wait until the HLS mode is known
		int isLive = -1;
		// Nothing is checked until getHLSMode returns something other than -1.
		while ( threadFlag == true && isLive == -1 ){
			sleepTime(100);
			isLive = pPlayer.getHLSMode();
		}

		while ( threadFlag == true ){	

			sleepTime(100);

			if ( threadFlag == false && changeTime == Integer.MAX_VALUE ){
				break;
			}

			// After a user seek any pending switch time is dropped, and modes other than 2 also
			// cancel the ABS change in MediaPlayer.
			if ( seekFlag == true ){
				seekFlag = false;
				if (mode != 2) {
					MediaPlayer.cancelABS();
				}
				changeTime = Integer.MAX_VALUE;
				continue;
			}

			if (mode == 2) {
				ret = AlMediaPlayer.checkABS();
				ret2 = AlMediaPlayer.checkDiscontinuty();
			}
			else
			{
				ret = MediaPlayer.checkABS();
				ret2 = MediaPlayer.checkDiscontinuty();
			}
			// Goes on only when a check returns a non-negative time in seconds or a switch is
			// already pending; otherwise it polls again.
			if ( (ret > 0 && ret < 4 ) || ret >= 0 || ret2 >= 0 || changeTime != Integer.MAX_VALUE  ){
				if ( mode == 0 ) {
					// changeTime keeps the earliest reported time in milliseconds, e.g. ret 12 and
					// ret2 -1 give 12000. Mode 0 then seeks once the position reaches 9500, which
					// leaves a 2500 ms margin.
					if ( ret > -1 && changeTime > ret * 1000 ){
						changeTime = ret * 1000;
					}
					if ( ret2 > -1 && changeTime > ret2 * 1000 ){
						changeTime = ret2 * 1000;
					}
					//読み飛ばしに入り込まれるとこまるので余裕を持たせる
					int gcp = pPlayer.getCurrentPosition();
					if ( gcp < changeTime- 2500){
						continue;
					}
				}
				else if ( mode == 1 ){
					if ( ret > -1 && changeTime > ret * 1000 ){
						changeTime = ret * 1000;
					}
					if ( ret2 > -1 && changeTime > ret2 * 1000 ){
						changeTime = ret2 * 1000;
					}
					int gcp = pPlayer.getCurrentPosition();
					// Mode 1 waits until the position reaches changeTime itself.
					if ( gcp < changeTime){
						continue;
					}
				}
				else {
					if ( ret > -1 && changeTime > ret * 1000 ){
						changeTime = ret * 1000;
					}
					if ( ret2 > -1 && changeTime > ret2 * 1000 ){
						changeTime = ret2 * 1000;
					}
					pPlayer.getCurrentPosition();
					// Mode 2 goes on only when the discontinuity check returns -2.
					if (ret2 != -2) {
						continue;
					}
				}
				crntTime = changeTime;
			}
			else {
				continue;
			}
			//------------seek処理----------------------
			if ( changeTime == Integer.MAX_VALUE ){
				// With no switch time set, the player is stopped and prepared again. The loop
				// waits until setPrepared clears isPrepared before it seeks.
				pPlayer.pause();
				pPlayer.setStillFlag();
				pPlayer.stop2();
				isPrepared = true;
				pPlayer.prepareAsync();
				while ( isPrepared == true ){
					sleepTime(100);
				}
				pPlayer.seekTo2(crntTime);
			}
			else {
				pPlayer.seekTo2(crntTime);
				changeTime = Integer.MAX_VALUE;
			}
			// Clearing seekSetflag releases the thread waiting in setPrepared.
			seekSetflag = false;
			seekFlag = false;
			absChangeCount += 1;
			if ( mode == 0 ) {
				// The switch count is passed on only in mode 0.
				MediaPlayer.setABSChangeCount(absChangeCount);
			}
		}

	}

	/**
	 * Does anything only while the loop is waiting on a re-prepare, and then blocks the caller
	 * until that seek is done.
	 */
	public void setPrepared(){
		if ( isPrepared ){
			seekSetflag = true;
			isPrepared = false;
			while ( seekSetflag ){
				sleepTime(100);
			}
		}
	}

	private void sleepTime(long time){
		try{
			sleep(time);
		}catch(Exception e){
		}
	}

	/**
	 * The 200 ms sleep gives the 100 ms polling loop time to see the flag.
	 */
	public void setSeek(){
		seekFlag = true;
		sleepTime(200);
	}
}
