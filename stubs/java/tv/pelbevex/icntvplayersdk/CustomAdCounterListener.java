// Stand-in for the pelbevex player SDK: told how many seconds of a pre-roll ad are left.
package tv.pelbevex.icntvplayersdk;

public interface CustomAdCounterListener {
    void onUpdateAdCounter(String adId, boolean show, boolean isMudDomainAd, int adCount, String adType);
}
