/*
 * Polls every 100 ms for a change point reported by the native player and, once playback reaches
 * it, seeks the PacPlayer back to that position. The loop first waits for PacPlayer.getHLSMode to
 * leave -1. Tool.usePacMediaPlayer() then selects the native class and the trigger rule: mode 0
 * fires 2.5 s early, mode 1 fires at the point, and mode 2 fires only when checkDiscontinuty
 * returns -2. Other threads call setSeek to drop a pending point, setPrepared to end the loop's
 * prepare wait, and stopThread to end the loop.
 */
package pac.player;

public class CheckChangeABSThread extends Thread {

	public CheckChangeABSThread(){
	}

	public CheckChangeABSThread(PacPlayer pp){
		pPlayer = pp;
	}

	public void stopThread(){
		threadFlag = false;
	}

	@Override
	public void run(){
		threadFlag = true;
		seekFlag = false;
		int ret1 = -1;
		int ret2 = -1;
		int gcp = 0;
		int changeTime = Integer.MAX_VALUE;
		int absChangeCount = 0;
		int ver = Tool.usePacMediaPlayer();

		//HLSモード待ち
		int isLive = -1;
		while(threadFlag && isLive == -1){
			sleepTime(100);
			isLive = pPlayer.getHLSMode();
		}

		while(threadFlag){
			sleepTime(100);
			// After stopThread, a pending change point still gets one last pass; the while
			// condition ends the loop on the next turn.
			if (threadFlag == false){
				if (changeTime == Integer.MAX_VALUE){
					break;
				}
			}
			if (seekFlag){
				seekFlag = false;
				// In modes 0 and 1 the native side's pending change is cancelled too; mode 2 only
				// clears the local point.
				if (ver != 2){	//モード2以外はキャンセル
					MediaPlayer.cancelABS();
				}
				changeTime = Integer.MAX_VALUE;
				continue;
			}
			if (ver == 2){
				ret1 = AlMediaPlayer.checkABS();
				ret2 = AlMediaPlayer.checkDiscontinuty();
			}
			else {
				ret1 = MediaPlayer.checkABS();
				ret2 = MediaPlayer.checkDiscontinuty();
			}
			// Nothing reported (both results negative) and nothing pending, so there is no point
			// to track this turn.
			if (ret1 < 0 && ret2 < 0 && changeTime == Integer.MAX_VALUE){
				continue;
			}
			if (ver == 0){
				// Results are in seconds and changeTime in milliseconds, and the earliest point is
				// kept; e.g. ret1=30 and ret2=-1 give 30000.
				if ((ret1 > -1)&&(changeTime > ret1*1000)){
					changeTime = ret1*1000;
				}
				if ((ret2 > -1)&&(changeTime > ret2*1000)){
					changeTime = ret2*1000;
				}
				gcp = pPlayer.getCurrentPosition();
				// Fires up to 2500 ms before the point: with changeTime 30000, a position of 27500
				// or more goes on to the seek.
				if (gcp < changeTime - 2500){
					continue;
				}
			}
			else if (ver == 1){
				if ((ret1 > -1)&&(changeTime > ret1*1000)){
					changeTime = ret1*1000;
				}
				if ((ret2 > -1)&&(changeTime > ret2*1000)){
					changeTime = ret2*1000;
				}
				gcp = pPlayer.getCurrentPosition();
				if (gcp < changeTime){
					continue;
				}
			}
			else {
				if ((ret1 > -1)&&(changeTime > ret1*1000)){
					changeTime = ret1*1000;
				}
				if ((ret2 > -1)&&(changeTime > ret2*1000)){
					changeTime = ret2*1000;
				}
				gcp = pPlayer.getCurrentPosition();
				// Mode 2 ignores the position and seeks only when checkDiscontinuty returns -2.
				if (ret2 != -2){		//ret2が-2以外なら何もしない
					continue;
				}
			}
			crntTime = changeTime;

			// Without a stored point the player is stopped and re-prepared, and this thread waits
			// for setPrepared before seeking to crntTime.
			if (changeTime == Integer.MAX_VALUE){
				//停止してprepareからもう一度やる
				pPlayer.pause();
				pPlayer.setStillFlag();
				pPlayer.stop2();
				isPrepared = true;
				pPlayer.prepareAsync();

				// setPrepared clears isPrepared, which ends this wait.
				while(isPrepared){
					sleepTime(100);
				}
				pPlayer.seekTo2(crntTime);
			}
			else {
				pPlayer.seekTo2(crntTime);
				changeTime = Integer.MAX_VALUE;
			}
			// Clearing seekSetflag lets a thread blocked in setPrepared return now that seekTo2
			// has run.
			seekSetflag = false;
			seekFlag = false;
			absChangeCount++;
			// Only mode 0 reports the running change count back to the native side.
			if (ver == 0){
				MediaPlayer.setABSChangeCount(absChangeCount);
			}
		}
	}

	public void setPrepared(){
		if (isPrepared == false){
			return;
		}
		seekSetflag = true;
		isPrepared = false;
		//seekTo2が終わるまで待つ
		while(seekSetflag){
			sleepTime(100);
		}
	}

	private void sleepTime(long timer){
		try{
			CheckChangeABSThread.sleep(timer);
		}
		catch(Exception e){
		}
	}

	/**
	 * The 200 ms sleep covers two poll intervals, so the loop can take the flag before the caller
	 * goes on.
	 */
	public void setSeek(){
		seekFlag = true;
		sleepTime(200);
	}

	//Member ---------------------
	private volatile boolean seekFlag = false;
	private PacPlayer pPlayer = null;
	private volatile boolean threadFlag = false;
	/**
	 * Holds the seek target between the restart branch and its seekTo2 call after the prepare
	 * wait.
	 */
	private int crntTime = 0;
	private volatile boolean isPrepared = false;
	private volatile boolean seekSetflag = false;
}
