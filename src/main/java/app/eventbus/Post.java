/*
 * Holds one event, its extra and its subscription key; lower order dequeues first.
 */
package app.eventbus;

/**
 * 消息实体
 */
public final class Post {

    public int order = 0;
    /**
     * 本地键
     */
    public int key = -1;
    /**
     * 本地参数（默认空）
     */
    public Object event,extra;
}
