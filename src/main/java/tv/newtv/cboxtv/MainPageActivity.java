package tv.newtv.cboxtv;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import tv.newtv.plugin.mainpage.R;

/**
 * Only shows the main page layout; state restoration is left to FragmentActivity.
 */
public class MainPageActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainpage_layout);
    }
}
