package tv.newtv.cboxtv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renrofen.external.ExternalJumper;

/**
 * Entry after the launcher: opens the home page and, for a launch from another app, carries that
 * launch out (ExternalJumper hands it to the app's jump router), so its screen opens above.
 */
public class EntryActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent home = new Intent(this, MainActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(home);
        if (ExternalJumper.isActive()) {
            ExternalJumper.consume();
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
