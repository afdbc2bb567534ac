package com.sytevio.utils.base;

import java.util.Collection;

public interface Queue<E> extends Collection<E> {
	
	/**
	 * 添加一个元素，有返回值，失败返回false
	 * @param object
	 * @return
	 */
    @Override
    public boolean add(E object);

    /**
     * 取出并移除对头元素，出错排除异常
     * @return
     */
    public E remove();

    /**
     * 不取出只返回对头元素，出错抛出异常
     * @return
     */
    public E element();
    
    /**
     * 添加对象
     * @param object
     * @return
     */
    public boolean offer(E object);

    /**
     * 取出并移除对头元素
     * @return
     */
    public E poll();

    /**
     * 不移除，返回
     * @return
     */
    public E peek();

}
