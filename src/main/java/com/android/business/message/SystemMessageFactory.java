/*
 * A list of system messages whose addAll, clear and getLastMessage all hold one private lock. No
 * other ArrayList method is overridden here.
 */
package com.android.business.message;

import com.android.business.entity.SystemMessageInfo;

import java.util.ArrayList;
import java.util.Collection;

/***
 * 系统消息工厂类，对实体SystemMessageInfo的集合进行封装，提供原子操作（添加、清空、获取最后一条）
 * 
 */
public class SystemMessageFactory extends ArrayList<SystemMessageInfo> {
	private static final long serialVersionUID = 1L;
	/**
	 * A private monitor, so outside code cannot hold this lock.
	 */
	private final byte[] lock = new byte[0];

	@Override
	public boolean addAll(Collection<? extends SystemMessageInfo> collection) {
		synchronized (lock) {
			return super.addAll(collection);
		}
	}

	@Override
	public void clear() {
		synchronized (lock) {
			super.clear();
		}
	}

	public SystemMessageInfo getLastMessage() {
		synchronized (lock) {
			// On an empty list the index is -1, and get throws IndexOutOfBoundsException.
			return super.get(size() - 1);
		}
	}
}
