/*
 * Gates messages to handlers by a numeric stage from 0 to 3, held in mCurrentPriority, which
 * starts at 3 and changes each time a DataMethod is actually sent. startDataMethod either sends a
 * request at once, drops it with a warning, or parks it in a priority queue ordered by ascending
 * priority. Parked requests leave the queue in order only while the head's priority equals the
 * current stage or is one above it, so stages advance one step at a time. Priority 3 clears the
 * queue and sends the request only when some stage other than 3 is active.
 */
package com.android.dahua.dhmeeting.dhphone.sip;

import android.os.Handler;

import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;

public class DHSipDataTracker extends Handler {

	static final String LOG_TAG = "DHSipDataTracker";

	public static final int PRIORITY_1 = 1;
	public static final int PRIORITY_2 = 2;
	public static final int PRIORITY_3 = 3;
	public static final int PRIORITY_0 = 0;

	/**
	 * Stage of the last sent request; 3 means idle, and priority 0 may only start from this value.
	 */
	private int mCurrentPriority = PRIORITY_3;

	private DHSipControl mControl;

	public DHSipDataTracker(DHSipControl sipControl) {
		mControl = sipControl;
	}

	/**
	 * The initial capacity 11 only sizes the backing array; the queue grows as needed.
	 */
	Queue<DataMethod> mDataQueue = new PriorityQueue<DataMethod>(11,
			new Comparator<DataMethod>() {
				// 数字越小的优先级越先出队
				public int compare(DataMethod lhs, DataMethod rhs) {
					return lhs.getPriority() - rhs.getPriority();
				}
			});

	/**
	 * Synchronized so the stage check, the queue change and the drain act as one step against
	 * concurrent callers.
	 */
	public synchronized void startDataMethod(int priority, Handler mHandler, int what, Object objs) {
		DHPhoneConstants.logi(LOG_TAG, "startDataMethod what = " + what
				+ " priority = " + priority + " object= " + objs);
		if (priority == PRIORITY_0) {
			if (mCurrentPriority != PRIORITY_3) {
				DHPhoneConstants.logw(LOG_TAG,
						"start data error,mCurrentPriority = "
								+ mCurrentPriority);
			} else {
				DataMethod dataMethod = new DataMethod(mHandler, priority,
						what, objs);
				dataMethod.sendMessage();

			}
		} else if (priority == PRIORITY_3) {
			if (!mDataQueue.isEmpty()) {
				DHPhoneConstants.logi(LOG_TAG,
						"clear dataqueue,before stop data");
				mDataQueue.clear();
			}
			if (mCurrentPriority != PRIORITY_3) {
				DataMethod dataMethod = new DataMethod(mHandler, priority,
						what, objs);
				dataMethod.sendMessage();
			}
		} else if (priority == PRIORITY_1 && mCurrentPriority != PRIORITY_3) {
			DataMethod dataMethod = new DataMethod(mHandler, priority, what,
					objs);
			dataMethod.sendMessage();

		} else {
			// Trace: with stage 1, a priority 2 request is added; its pre-priority 1 matches the
			// stage, so it is polled and sent, the stage becomes 2, and the loop ends on the empty
			// queue. The queue is drained only here, so a request parked while the stage did not
			// match stays until another request takes this branch.
			mDataQueue.add(new DataMethod(mHandler, priority, what, objs));
			while (!mDataQueue.isEmpty()) {
				DataMethod dataMethod = mDataQueue.peek();
				DHPhoneConstants
						.logi(LOG_TAG, "mDataQueue.peek() dataMethod = " + dataMethod);
				if (mCurrentPriority == dataMethod.getPriority()
						|| mCurrentPriority == dataMethod.getPrePriority()) {
					DataMethod dataMethod1 = mDataQueue.poll();
					dataMethod1.sendMessage();
				} else {
					break;
				}
			}
		}

	}

	class DataMethod {
		Handler handler;
		int what;
		Object object;
		int priority = PRIORITY_3;

		public DataMethod(Handler handler, int priority, int what, Object object) {
			this.handler = handler;
			this.priority = priority;
			this.what = what;
			this.object = object;
		}

		public int getPriority() {
			return priority;
		}

		/**
		 * The stage a request may directly follow; for priority 0 this gives -1, which no stage
		 * matches.
		 */
		public int getPrePriority() {
			return priority - 1;
		}

		public void sendMessage() {
			if (handler != null) {
				// With a null handler nothing is sent and the stage stays unchanged.
				mCurrentPriority = priority;
				DHPhoneConstants.logi(LOG_TAG, "sendMessage: " + this);
				handler.obtainMessage(what, object).sendToTarget();
			}

		}

		@Override
		public String toString() {
			return "DataMethod [what=" + what + ", priority=" + priority
					+ ", object=" + object + " mCurrentPriority ="
					+ mCurrentPriority + "]";
		}

	}

}
