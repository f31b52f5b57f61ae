package com.renrofen.plugin.special;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.plugin.special.fragment.BallPlayerFragment;
import com.renrofen.plugin.special.fragment.BallRoundFragment;
import com.renrofen.plugin.special.fragment.BaseSpecialContentFragment;
import com.renrofen.plugin.special.fragment.DefaultSpecial;
import com.renrofen.plugin.special.fragment.MedalFragment;
import com.renrofen.plugin.special.fragment.ScoreFragment;
import com.renrofen.plugin.special.fragment.ShooterFragment;
import com.renrofen.plugin.special.fragment.SpecialEighteenFragment;
import com.renrofen.plugin.special.fragment.SpecialLabelFragment;
import com.renrofen.plugin.special.fragment.SpecialNineteenFragment;
import com.renrofen.plugin.special.fragment.SpecialSeventeenthFragment;
import com.renrofen.plugin.special.fragment.SpecialThreeFragment;
import com.renrofen.plugin.special.fragment.SpecialTwelveFragment;
import com.renrofen.plugin.special.fragment.ThirteenFragment;
import com.renrofen.plugin.special.fragment.ThirteenVoiceControlFragment;
import com.renrofen.plugin.special.fragment.ThirtyTwoFragment;
import com.renrofen.plugin.special.fragment.TwentyFragment;
import com.renrofen.plugin.special.fragment.TwentyOneFragment;
import com.renrofen.plugin.special.fragment.WebViewFragment;
import com.renrofen.plugin.special.helper.FragmentHelper;

import java.util.ArrayList;

/**
 * Builds the fragment that shows a special page. The page's templateZT names its template: a
 * template number ("3", "12", "13", "17" to "21", "32"), "13V" for the voice-controlled 13, or a
 * sports template ("LABEL", "BALL_PLAYER", "BALL_ROUND", "SHOOTER", "MEDAL", "SCORE"). No template
 * gives the default page; a template this version does not know asks the user to upgrade.
 */
public final class SpecialFragmentFactory {
    private static final SpecialFragmentFactory INSTANCE = new SpecialFragmentFactory();

    private SpecialFragmentFactory() {
    }

    public static SpecialFragmentFactory getInstance() {
        return INSTANCE;
    }

    /** The fragment for a template, or null when this version has none for it. */
    public BaseSpecialContentFragment newFragment(String templateZT) {
        if (TextUtils.isEmpty(templateZT)) {
            return new DefaultSpecial();
        }
        switch (templateZT) {
            case "3":
                return new SpecialThreeFragment();
            case "12":
                return new SpecialTwelveFragment();
            case "13":
                return new ThirteenFragment();
            case "13V":
                return new ThirteenVoiceControlFragment();
            case "17":
                return new SpecialSeventeenthFragment();
            case "18":
                return new SpecialEighteenFragment();
            case "19":
                return new SpecialNineteenFragment();
            case "20":
                return new TwentyFragment();
            case "21":
                return new TwentyOneFragment();
            case "32":
                return new ThirtyTwoFragment();
            case "LABEL":
                return new SpecialLabelFragment();
            case "BALL_PLAYER":
                return new BallPlayerFragment();
            case "BALL_ROUND":
                return new BallRoundFragment();
            case "SHOOTER":
                return new ShooterFragment();
            case "MEDAL":
                return new MedalFragment();
            case "SCORE":
                return new ScoreFragment();
            case "DEFAULT":
                return new DefaultSpecial();
            default:
                return null;
        }
    }

    /**
     * Shows the page's template in the container with the page data; an unknown template shows
     * the upgrade hint instead and gives null. After a restore the fragment the system re-created
     * is replaced, so the page is not shown twice.
     */
    public BaseSpecialContentFragment createFragment(int containerId, Bundle arguments, FragmentManager manager,
                                                     ModelResult<ArrayList<Page>> modelResult,
                                                     VersionHintable hintable, boolean restored) {
        BaseSpecialContentFragment fragment = newFragment(modelResult.getTemplateZT());
        if (fragment == null) {
            if (hintable != null) {
                hintable.showVersionHint();
            }
            return null;
        }
        if (restored) {
            Fragment old = manager.findFragmentById(containerId);
            if (old != null) {
                FragmentHelper.removeFragment(manager, old);
            }
        }
        fragment.setArguments(arguments);
        fragment.onPageResult(modelResult);
        FragmentHelper.replaceFragment(manager, containerId, fragment);
        return fragment;
    }

    /** The H5 page: the WebView loads the action_uri of the arguments. */
    public BaseSpecialContentFragment createH5Fragment(int containerId, Bundle arguments, FragmentManager manager) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(arguments);
        fragment.setActionUri(arguments == null ? null : arguments.getString("action_uri"));
        FragmentHelper.replaceFragment(manager, containerId, fragment);
        return fragment;
    }
}
