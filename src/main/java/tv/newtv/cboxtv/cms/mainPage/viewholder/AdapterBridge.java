package tv.newtv.cboxtv.cms.mainPage.viewholder;

/** What the page hosting a block list tells its blocks: its category and its navigation level. */
public interface AdapterBridge {
    String getCateId();

    int getPanelLevel();
}
