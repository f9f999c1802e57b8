package cyvoza.tool.weather;

/**
 * Stand-in for the code that BaseActivity.onBackPressed calls as f_3.a(); that code is not part
 * of this project, so this does nothing.
 */
public class f_3 {

    public static void a() {
    }
}
