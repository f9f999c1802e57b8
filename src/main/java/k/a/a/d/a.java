package k.a.a.d;

/**
 * The default value that b's constructor reads as a.b; nothing else of it is used.
 */
public enum a {
    b
}
