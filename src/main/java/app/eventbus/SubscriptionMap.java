/*
 * Wraps a mutable map from integer keys to subscriptions.
 */
package app.eventbus;

import java.util.HashMap;

/**
 * 订阅映射关系
 */
public class SubscriptionMap {

    public HashMap<Integer, Subscription> subscriptions = new HashMap<>();


}
