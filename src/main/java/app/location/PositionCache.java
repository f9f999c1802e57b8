/*
 * Keeps one shared PositionCache, built on the first getInstance call, whose public map ties a
 * string key to a weakly held integer list. A list that nothing else holds can be collected, and
 * its reference then returns null.
 */
package app.location;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 拖拽位置缓存: one shared map of weakly held position lists. DragListView puts its drag start
 * and end lists here, LocationActivity reads them when edit mode ends.
 */
public class PositionCache {

    public static volatile PositionCache instance;

    public final HashMap<String, WeakReference<List<Integer>>> cache = new HashMap<>();

    public static PositionCache getInstance() {
        // The null test is repeated inside the lock, so two threads that both saw null still build
        // only one instance. Because the field is volatile, the finished object is visible to
        // every thread.
        if (instance == null) {
            synchronized (PositionCache.class) {
                if (instance == null) {
                    instance = new PositionCache();
                }
            }
        }
        return instance;
    }
}
