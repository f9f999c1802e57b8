package k.a.a.d.e;

public class a extends Exception {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after edits to this class.
     */
    private static final long serialVersionUID = -8500822088036526862L;

    public a(String message){
        super(message);
    }
}
