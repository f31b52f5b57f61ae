// Stand-in for the pelbevex player SDK: told when the pre-roll ad data cannot be read.
package tv.pelbevex.icntvplayersdk.ad;

public interface MultiAdParseErrorListener {
    void onMultiAdParseError();
}
