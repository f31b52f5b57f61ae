package tv.newtv.cboxtv;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.JumpHelper;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.external.ExternalJumper;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.ad.AdV2;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdResultListener;

/**
 * Entry after the launcher: opens the home page and, for a launch from another app, carries that
 * launch out (ExternalJumper hands it to the app's jump router), so its screen opens above. A
 * plain start first asks for the open-screen ad (ActiveAuthManager.requestOpenAd) and plays what
 * comes back (OPEN_AD) above the home page; the ad SDK answers nothing on a first start.
 */
public class EntryActivity extends XBaseActivity {

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        if (ExternalJumper.isActive()) {
            enter(null);
            return;
        }
        ActiveAuthManager.getInstance().requestOpenAd(new AdResultListener() {
            @Override
            public void onAdError(String errorCode, String message) {
                enter(null);
            }

            @Override
            public void onAdResult(String result) {
                enter((AdV2) AdDispatcher.getInstance().resolve(result, AdDispatcher.CODE_1));
            }
        }, null);
    }

    private void enter(@Nullable AdV2 openAd) {
        if (isFinishing()) {
            return;
        }
        Intent home = new Intent(this, MainActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(home);
        if (ExternalJumper.isActive()) {
            ExternalJumper.consume();
        } else if (openAd != null && !TextUtils.isEmpty(openAd.adItems.get(0).filePath)) {
            AdBeanV2.AdspacesItem item = openAd.adItems.get(0);
            Bundle ad = new Bundle();
            ad.putString("action_type", "OPEN_AD");
            ad.putString("action_uri", item.filePath);
            ad.putInt("play_time", openAd.totalTime);
            JumpHelper.jumpWithBundle(ad);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
