/*
 * Base activity that gives the status bar a transparent look and routes the back action into
 * finishing the activity with a left-slide transition.
 */
package cyvoza.tool.weather;

import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 透明状态栏
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState,
                            PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // On API 21 and later, setStatusBarColor only takes effect when the window draws its own
        // system bar backgrounds and the translucent status flag is cleared, so both flags are set
        // before the colour.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Older versions have no setStatusBarColor, so the translucent status flag is the only
            // way to let content show through.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    @Override
    public void onBackPressed() {
        f_3.a();
        finish();
        // Called right after finish, this replaces the default closing animation with the two
        // given resources.
        overridePendingTransition(R.anim.from_left_in,R.anim.from_left_out);

    }
}
