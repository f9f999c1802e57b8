/*
 * Context wrapper that looks up the system NotificationManager on first use and caches it in a
 * field, so later calls return the same instance.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

public class NotificationContext extends ContextWrapper {

    public NotificationManager notificationManager;

    public NotificationContext(Context base) {
        super(base);
    }
    /**
     * 获取系统通知管理服务
     * @return NotificationManager
     */
    public final NotificationManager getNotificationManager(){
        if (notificationManager == null){
            notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
