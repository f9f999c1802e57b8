package app.eventbus;

import java.util.EventListener;

/**
 * 订阅者接口
 */
public interface EventSubscriber extends EventListener {

    /**
     * 订阅这自动回调
     */
    void onEvent(Integer id,Object event,Object extra);
}
