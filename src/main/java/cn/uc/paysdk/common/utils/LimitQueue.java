/*
 * LinkedList with a size cap: after each add, elements are polled from the head until the size
 * fits.
 */
package cn.uc.paysdk.common.utils;

import java.util.LinkedList;

/**
 * 定长队列：超出上限时丢弃最早的元素
 */
public class LimitQueue<E> extends LinkedList<E> {

	private final int limit;

	public LimitQueue(int limit) {
		this.limit = limit;
	}

	@Override
	public boolean add(E e) {
		super.add(e);
		while (size() > limit) {
			// With a limit of 3, adding a fourth element drops the oldest one.
			poll();
		}
		return true;
	}
}
