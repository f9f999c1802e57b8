package app.eventbus;

import java.util.EventListener;

/**
 * 发送回调
 */
public interface PostCallback extends EventListener {

    /**
     * 接口自动回调
     */
    void onPost(PendingPost post);
}
