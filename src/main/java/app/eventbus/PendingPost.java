/*
 * Carries the poster that produced a delivery and whether it arrived on the main thread.
 */
package app.eventbus;

/**
 * 传递对象
 */
public class PendingPost{

    public Object poster = null;

    public boolean fromMainThread = false;

    public EventPoster getPoster() {
        // Exact class-name match, so a subclass of EventPoster yields null.
        if (poster == null || !EventPoster.class.getName().equals(poster.getClass().getName())) return null;
        return (EventPoster) poster;
    }
}
