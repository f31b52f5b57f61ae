package tv.newtv.cboxtv.cms.mainPage;

/** A block of a page that holds resources (players, timers, requests) to free when its row goes. */
public interface PageBlock {
    default void destroy() {
    }
}
