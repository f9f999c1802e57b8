/*
 * Thread-safe priority queue of posts with the lowest order first. Every method locks the
 * instance, and enqueue wakes threads blocked in waitAndDequeue. Posts with equal order, as all
 * posts from EventBus.post are, have no guaranteed relative order.
 */
package app.eventbus;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * 队列
 */
public final class PostQueue {

    /**
     * 30 is only the starting capacity; the queue grows without limit.
     */
    public PriorityQueue<Post> queue = new PriorityQueue<>(30, new Comparator<Post>() {
        @Override
        public int compare(Post s1, Post s2) {
            int x = s1.order;
            int y = s2.order;
            // 靠后顺序
            return (x < y) ? -1 : ((x == y) ? 0 : 1);
        }
    });

    /**
     * 入队
     */
    public synchronized void enqueue(Post post) {
        if (post == null) return;
        queue.offer(post);
        notifyAll();// 唤醒等待唯一消息（阻塞内）
    }

    /**
     * 发送队列(优先级最高，队头)
     */
    public synchronized Post dequeue()
    {
        return queue.poll();
    }

    /**
     * 队列为空时等待后出队
     */
    public synchronized Post waitAndDequeue(int maxMillisToWait) throws InterruptedException {
        if (queue.isEmpty()) {
            // Waits at most once; if the queue is still empty after the timeout, dequeue returns
            // null.
            wait(maxMillisToWait);// 等待
        }
        return dequeue();
    }

}
