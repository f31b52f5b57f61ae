package com.renrofen.plugin.special.subplayer;

import android.view.ViewGroup;

import com.renrofen.cms.bean.Program;
import com.renrofen.plugin.special.floatplayer.PlayerHolder;
import com.renrofen.plugin.special.tencent.BaseSubPlayer;
import com.renrofen.plugin.special.tencent.TencentSubPlayer;

/**
 * Builds the floating player for a programme an H5 page asks to play: Tencent content gets the
 * Tencent player, any other content is played from the CMS.
 */
public final class PlayerFactory {

    /** What to play: the programme's content type, id and the episode to start with. */
    public static final class Listener {
        public final String contentType;
        public final String contentId;
        public final String focusId;
        public final Program program;

        public Listener(String contentType, String contentId, String focusId, Program program) {
            this.contentType = contentType;
            this.contentId = contentId;
            this.focusId = focusId;
            this.program = program;
        }
    }

    private PlayerFactory() {
    }

    public static Listener fromProgram(Program program) {
        return new Listener(program.getL_contentType(), program.getL_id(), program.getL_focusId(), program);
    }

    public static PlayerHolder create(Listener listener, ViewGroup parent) {
        if (listener.contentType != null && listener.contentType.startsWith("TX-")) {
            return new TencentSubPlayer(listener, parent);
        }
        return new BaseSubPlayer(listener, parent);
    }

}
