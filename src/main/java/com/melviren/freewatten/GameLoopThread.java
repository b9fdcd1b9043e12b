/*
 * Runs the render loop on its own thread while isRunning is set. Each pass locks the view's
 * canvas, runs updateGame and drawGame while holding the holder's monitor, and posts the canvas.
 * It then sleeps to keep about 30 frames per second plus any delay the update asks for.
 * setRunning(false) from another thread ends the loop after the current pass.
 */
package com.melviren.freewatten;

import android.graphics.Canvas;

public class GameLoopThread extends Thread {
    private static final int FPS = 30;
    private MainGameView mainGameView;
    /**
     * Volatile so that a stop set from another thread is seen by the loop.
     */
    private volatile boolean isRunning = false;
    private long sleepTime;
	private long startTime;
	private int gameSpeed;
	private long extraSleepTime;

    public GameLoopThread(MainGameView mainGameView) {
    	super();
    	this.mainGameView = mainGameView;
    	// Read once here, so later changes to the option do not affect a running thread.
    	gameSpeed = mainGameView.getOptions().getSleepDuration();
    }

    @Override
    public void run() {
    	// Integer division gives 33 ms per frame.
    	long TPS = 1000 / FPS; 
        Canvas canvas;
        while (isRunning) {
            canvas = null;
			startTime = System.currentTimeMillis();
            try {
                canvas = mainGameView.getHolder().lockCanvas();
                synchronized (mainGameView.getHolder()) {
                	// updateGame's result is scaled by gameSpeed/20, using integer division; for
                	// example, gameSpeed 500 gives 25 ms per unit, and values below 20 give no
                	// extra delay.
                	extraSleepTime = (gameSpeed / 20) * mainGameView.updateGame();
                    if(canvas != null)
                    {
                    	mainGameView.drawGame(canvas);
                    }
                }
            } finally {
                if (canvas != null) {
                    mainGameView.getHolder().unlockCanvasAndPost(canvas);
                }
            }
            // A 13 ms frame with no extra delay sleeps 33 - 13 = 20 ms. Anything at or below 10 ms
            // sleeps 10 ms instead.
            sleepTime = TPS - (System.currentTimeMillis() - startTime) + extraSleepTime;
                try {
                	if(sleepTime > 10) {
                		sleep(sleepTime);
                	} else {
                		sleep(10);
                	}
                } catch (Exception e) {
                	// an interrupted sleep just continues the loop
                }
        }
        isRunning = false;
    }

	public boolean getRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
}
