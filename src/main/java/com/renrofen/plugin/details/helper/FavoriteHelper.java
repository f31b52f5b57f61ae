/*
 * Converts a Tencent series to a CMS content and sends an add or a remove to the user-centre
 * collection service. It then reports the resulting favourite state through FavoriteCallback. The
 * caller passes the state it wants: a success reports that state, and a failure reports its
 * opposite.
 */
package com.renrofen.plugin.details.helper;

import android.content.Context;

import androidx.annotation.Nullable;

import com.renrofen.ContentConverter;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.usercenter.UserCenterService;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a Tencent series to the favourites, or takes it off, and says which state it ended in.
 */
public final class FavoriteHelper {

    public interface FavoriteCallback {
        void onFavoriteChanged(boolean isFavorite);
    }

    private FavoriteHelper() {
    }

    public static void toggleFavorite(Context context, final boolean favorite, TencentContent tencentContent,
                                      final FavoriteCallback callback) {
        // A null series returns at once, and the callback is never called.
        if (tencentContent == null) {
            return;
        }
        Content content = ContentConverter.fromTencentContent(tencentContent);
        UCCallback done = new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean result) {
                callback.onFavoriteChanged(!favorite);
            }

            @Override
            public void onSuccess(@Nullable String result) {
                callback.onFavoriteChanged(favorite);
            }
        };
        if (favorite) {
            UserCenterService.INSTANCE.addCollection(content, done);
        } else {
            // Removal goes by the converted content's id and type rather than by the whole
            // content.
            UserCenterService.INSTANCE.removeCollection(content.getContentID(), content.getContentType(), done);
        }
    }
}
