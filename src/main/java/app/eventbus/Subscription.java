package app.eventbus;

import java.util.ArrayList;

/**
 * 订阅事件唯一键
 */
public class Subscription {

    /**
     * Passed to onEvent as its id argument.
     */
    public int id = -1;

    public ThreadMode threadMode = ThreadMode.POSTING;

    public EventSubscriber subscriber = null;

    /**
     * A null or empty list means nothing is delivered for this key.
     */
    public ArrayList<EventSubscriber> subscribers = null;


}
