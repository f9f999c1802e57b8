/*
 * Supplies an executor, by default one cached thread pool that every holder shares.
 */
package app.eventbus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {

    public static final ExecutorService sharedCachedPool = Executors.newCachedThreadPool();


    public ExecutorService executor = sharedCachedPool;
}
