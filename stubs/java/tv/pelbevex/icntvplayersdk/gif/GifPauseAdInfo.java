// Stand-in for the pelbevex player SDK: where a GIF pause ad comes from and where it shows.
package tv.pelbevex.icntvplayersdk.gif;

public class GifPauseAdInfo {
    public final String path;
    public final int width, height, x, y;

    public GifPauseAdInfo(String path, int width, int height, int x, int y) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }
}
