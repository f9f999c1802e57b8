package k.a.a.d;

/**
 * The default value that b's constructor reads as c.a; nothing else of it is used.
 */
public enum c {
    a
}
