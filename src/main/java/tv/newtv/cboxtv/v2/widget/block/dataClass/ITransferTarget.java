package tv.newtv.cboxtv.v2.widget.block.dataClass;

/**
 * What a poster shows for one data item, read the same way whatever the item's bean type.
 */
public interface ITransferTarget {
    String getAdPosition();
    Object getData();
    String getTitle();
    String getSubTitle();
    String getGrade();
    String getPoster();
    String getRecentMsg();
    String getReleaseMsg();
    String getSpecialParam();
    String getSpecialImage();
    String getTxtFocusColor();
    String getTxtFocusIcon();
    boolean isAd();
}
