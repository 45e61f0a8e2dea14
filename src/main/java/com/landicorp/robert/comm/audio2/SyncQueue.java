/*
 * Blocking FIFO of arbitrary objects, guarded by the instance monitor. Producers wait while the
 * queue holds capacity items, and consumers wait while it is empty. Each side wakes one waiter
 * with notify() after changing the contents.
 */
package com.landicorp.robert.comm.audio2;

import java.util.LinkedList;
import java.util.Queue;

public class SyncQueue {

    /**
     * A raw LinkedList accepts null, and a stored null comes back from a poll looking exactly like
     * a timeout.
     */
    private Queue items = new LinkedList();
    private int capacity;

    /**
     * The no-argument constructor uses this value, so offers on such a queue effectively never
     * wait.
     */
    private final int maxCapacity = Integer.MAX_VALUE;

    public SyncQueue() {
        this.capacity = maxCapacity;
    }


    public SyncQueue(int capacities) {
        this.capacity = capacities;
    }

    /**
     * 在“队列最末尾”增加内容；如果操作失败，返回false；如果返回true,表示插入成功！
     *
     * 如果队列还没有满，那么就直接插入队列并且返回插入成功；
     *
     * 如果已经满了，那么等待空间释放，等待超时则返回false；
     *
     * 如果等待时被中断，那么再次检测队列是否已满，已满返回false，否则插入。
     *
     * @param item 要插入的数据项
     * @param timeoutMs 最长阻塞时间（毫秒），0 表示永远等
     * @return true 成功；false 失败
     */
    public synchronized boolean offerWithTimeout(Object item,
                                                 long timeoutMs  //等待时长，0 表示永远等，否则到时间就返回
    ) {

        long origTime = 0;

        //如果队列满了，等待空间
        while (items.size() >= capacity) {

            try {
                // The clock restarts on each wake-up, so repeated early wake-ups can stretch the
                // total wait beyond timeoutMs.
                origTime = System.currentTimeMillis();
                //等待至超时
                wait(timeoutMs);

                //如果超过了等的时间，那么提前返回失败
                if(0 != timeoutMs && System.currentTimeMillis() - origTime >= timeoutMs) {
                    return false;
                }
            }
            catch (InterruptedException e) {
                //如果空出空间，那么插入，否则直接返回失败
                if (items.size() >= capacity) {
                    return false;
                }
                break;
            }
        }

        if (!items.offer(item)) {
            return false;
        }

        notify();
        return true;
    }

    /**
     * 向队列添加内容，此方法将一直等待直到有空间可用。
     * 参考 :{@link SyncQueue#offerWithTimeout(Object, long)}
     * @param item
     * @return
     */
    public boolean offer(Object item)
    {
        // Long.MAX_VALUE acts as an unbounded wait.
        return offerWithTimeout(item, Long.MAX_VALUE);
    }


    /**
     * 从“队列最前面”里面取出内容，如果取不到，那么就等待指定的毫秒数
     *
     * 等待时长为0表示一直等到有数据出现为止
     * @param timeoutMs 最长等待时间（毫秒）
     * @return 队列头的数据，若为null，表示获取失败
     */
    public synchronized Object pollWithTimeout(long timeoutMs) {

        long origTime = 0;

        /*
         * 如果队列为空，那么等待指定的时长；如果指定的时长到了还是为空，
         * 那么将超时（返回null);如果超时之前来了数据，那么直接跳过这个while循环，
         * 如果等待之前数据就已经存在了,自然也不会进入循环
         */
        while (items.size() <= 0) {
            try {
                origTime = System.currentTimeMillis();
                //等待至超时
                wait(timeoutMs);

                //如果超过了等的时间，那么提前返回失败
                if(0 != timeoutMs && System.currentTimeMillis() - origTime >= timeoutMs) {
                    return null;
                }
            }
            catch (InterruptedException e) {
                //如果有数据了，那么就跳至获取数据，否则就直接返回null；
                if (items.size() > 0) {
                    break;
                }
                else {
                    return null;
                }
            }
        }


        // Removing an item frees room, so the notify() below can let a producer blocked on a full
        // queue proceed.
        Object item = items.poll();
        //唤醒等待可用空间的线程
        notify();

        return item;
    }


    public Object poll() {
        // Blocks until an item arrives; it returns null only on an interrupt while the queue is
        // empty.
        return pollWithTimeout(Long.MAX_VALUE);
    }


    /**
     * 返回队列大小
     *
     * @return Integer 队列大小
     */

    public synchronized int size() {
        return items.size();
    }


    /**
     * 返回队列maximum size
     *
     * @return Integer 队列允许的最大容量
     */
    public synchronized int getCapacity() {
        return capacity;
    }

    /**
     * 清空队列
     */
    public synchronized void clear() {

        items.clear();
        // Wakes one waiter after the queue empties, for example a producer that was waiting for
        // space.
        notify();
    }
}
