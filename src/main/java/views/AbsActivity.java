/*
 * Base activity whose startActivity(Intent) turns off the default launch animation and plays a
 * fade instead.
 */
package views;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import co.valvirel.dakke.R;

public class AbsActivity extends AppCompatActivity {

    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        super.startActivity(intent);

        // Called after super.startActivity so the fade applies to this launch.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }
}
