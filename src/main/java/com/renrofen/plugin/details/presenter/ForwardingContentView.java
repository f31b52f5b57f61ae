package com.renrofen.plugin.details.presenter;

/**
 * Run by TencentDetailPresenter once the play rights query for an episode has answered and the
 * resume position is set.
 */
public interface ForwardingContentView {
    void onComplete();
}
