package cyvoza.tool.weather;

/**
 * Stand-in for the code that BaseActivity.onBackPressed calls as f_3.a(); no file of the first
 * commit shows that code, so this does nothing.
 */
public class f_3 {

    public static void a() {
    }
}
