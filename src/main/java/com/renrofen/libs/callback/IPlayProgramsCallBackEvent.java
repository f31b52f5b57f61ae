package com.renrofen.libs.callback;

import com.renrofen.cms.bean.SubContent;

/**
 * Told when the player moves on to the next programme of a list.
 */
public interface IPlayProgramsCallBackEvent {
    void onNext(SubContent content, int index, boolean hasNext);
}
