// Stand-in for the pelbevex player SDK: one pre-roll ad: its file, seconds and click-through.
package tv.pelbevex.icntvplayersdk.ad;

import java.util.List;

public class PreAdItem {
    public String id;
    public String adType;
    public String filePath;
    public int playTime;
    public List<String> click;
    public String eventContent;
    public String eventTip;
}
