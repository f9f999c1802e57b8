package k.a.a.d;

public final class b {

    public d a_3;
    public a b;
    public c c_3;

    /**
     * All three fields are public and non-final, so callers can replace these defaults.
     */
    public b() {
        this.a_3 = d.a;
        this.b = a.b;
        this.c_3 = c.a;
    }
}
