/*
 * Counts down a span on an Android Handler, calling onTick about once per interval and onFinish at
 * the end, and showing whole seconds left on an optional TextView. Every constructor calls
 * start(), which sets a deadline on the elapsed-realtime clock and posts the first message; each
 * handled message recomputes the time left from that deadline and posts the next. onTick and
 * onFinish do nothing unless a subclass overrides them.
 */
package com.fenmedor.hmss.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.TextView;

public class CountDownTimer implements TimerCallBack {
	private final long mMillisInFuture;// 总共多少时间，以这个时间段往下递减出来时间
	private final long mCountdownInterval;// 分割的小时间段，比如是1000ms
	private long mStopTimeInFuture;// 总共要截至时间，当前时间+总共时间
	private TextView mTv = null;
	/**
	 * 
	 * @param millisInFuture
	 *            millisInFuture 总共多少毫秒，以这个时间段往下递减出来时间，
	 * @param countDownInterval
	 *            分割的小时间段，比如是1000ms
	 */
	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
		start();
	}
	public CountDownTimer(long millisInFuture, long countDownInterval,
			boolean isAutoCancel) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
		if(isAutoCancel){
			// Removes pending tick messages before start() posts a new one; mHandler already
			// exists here because field initializers run before the constructor body.
			cancel();
		}
		start();
	}
	public CountDownTimer(long millisInFuture, TextView tv) {
		mMillisInFuture = millisInFuture;
		// Constructors without an interval tick every 1000 ms.
		mCountdownInterval = 1000;
		mTv = tv;
		start();
	}
	public CountDownTimer(long millisInFuture, long countDownInterval,
			TextView tv) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
		mTv = tv;
		start();
	}
	public CountDownTimer(long millisInFuture, long countDownInterval,
			TextView tv, boolean isAutoCancel) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
		mTv = tv;
		if(isAutoCancel){
			cancel();
		}
		start();
	}
	public CountDownTimer(long millisInFuture, TextView tv,
			boolean isAutoCancel) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = 1000;
		mTv = tv;
		if(isAutoCancel){
			cancel();
		}
		start();
	}
	public CountDownTimer(long millisInFuture, boolean isAutoCancel) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = 1000;
		if(isAutoCancel){
			cancel();
		}
		start();
	}
	public CountDownTimer(long millisInFuture){
		mMillisInFuture = millisInFuture;
		mCountdownInterval = 1000;
		start();
	}
	/**
	 * 取消计时器
	 */
	public final void cancel() {
		mHandler.removeMessages(MSG);
	}

	/**
	 * 开启计时器
	 * 
	 * @return
	 */
	public synchronized final CountDownTimer start() {

		// A zero or negative span calls onFinish at once and posts nothing.
		if (mMillisInFuture <= 0) {
			onFinish();// 小于0结束
		} else {
			// Example: a span of 60000 ms started at elapsed time 5000 gives a deadline of 65000;
			// this clock keeps counting during device sleep.
			mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;// 获得总共多少毫秒多少时间，目标截至时间
			mHandler.sendMessage(mHandler.obtainMessage(MSG));
		}
		return this;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {

	}

	private static final int MSG = 1;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			synchronized (CountDownTimer.this) {
				final long millisLeft = mStopTimeInFuture// 总共要截至的毫秒数
						- SystemClock.elapsedRealtime();// 当前时间

				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < mCountdownInterval) {
					// Less than one interval left: waits out the remainder without a tick, so the
					// next message reaches the finish branch.
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				} else {

					long lastTickStart = SystemClock.elapsedRealtime(); // 取得当前时间
					if(mTv!=null){
						// Integer division drops the fraction, so 59400 ms left shows 59.
						mTv.setText(millisLeft / 1000 + "");

					}
					onTick(millisLeft);// 执行每次递减的方法
					// 扣除本次回调所花费的时间
					long delay = lastTickStart + mCountdownInterval
							- SystemClock.elapsedRealtime();// 当前时间部分

					// 回调耗时超过一个间隔时，跳过错过的间隔
					while (delay < 0)
						delay += mCountdownInterval;
					// 定时发送下一条消息
					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}

		}
	};

}
