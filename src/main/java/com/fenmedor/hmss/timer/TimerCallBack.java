/*
 * Callbacks for each countdown tick and for its finish.
 */
package com.fenmedor.hmss.timer;

public interface TimerCallBack {
	public abstract void onTick(long millisUntilFinished);
	public abstract void onFinish();
}
