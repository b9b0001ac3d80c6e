package com.android.business.async;

import android.os.Handler;
import android.text.TextUtils;

import com.android.business.i.BusinessException;

/**
 * 后台任务对象
 */
public abstract class BackgroundTask implements Runnable {

	private Handler handlerRef;

	/**
	 * 构造器，必须代入一个Handler
	 * 
	 * @param h
	 *            消息处理器
	 */
	public BackgroundTask(Handler h) {
		// Held until the task ends: callers often pass a handler that nothing else holds, and its
		// result must still arrive. A closed page drops it with cancle().
		this.handlerRef = h;
		// Submitted from the constructor, so run may begin before a subclass constructor has
		// finished.
		ThreadPool.submit(this);
	}

	public Handler getHandler() {
		return handlerRef;
	}

	public abstract void doWork() throws BusinessException;

	@Override
	public void run() {
		try {
			doWork();
		} catch (BusinessException e) {
			Handler handler = getHandler();
			if (handler != null) {
				if (!TextUtils.isEmpty(e.message)) {
					// Failures arrive as what 2, with code in arg1 and subcode in arg2. The text
					// is attached only when it is non-empty.
					handler.obtainMessage(2, e.code, e.subcode, e.message).sendToTarget();
				} else {
					handler.obtainMessage(2, e.code, e.subcode).sendToTarget();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Handler handler = getHandler();
			if (handler != null) {
				// Any other exception is reported as code 1, subcode 1.
				handler.obtainMessage(2, 1, 1).sendToTarget();
			}
		}
	}

}
