// Stand-in for the pelbevex player SDK: the ids of the last on-demand and live plays, for the play logs.
package tv.pelbevex.icntvplayersdk;

public class Constants {
    public static String vodPlayId = "";
    public static String livePlayId = "";
}
