package tv.newtv.cboxtv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renrofen.action.ActionRouter;

/**
 * Entry after the launcher: opens the home page and, for a launch from another app (the jump
 * bundle LauncherActivity passes on), the target screen above it.
 */
public class EntryActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Intent home = new Intent(this, MainActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(home);
        if (extras != null && extras.getString("action_type") != null) {
            ActionRouter.routeBundle(this, extras);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
