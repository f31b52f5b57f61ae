package com.renrofen.util;

/**
 * Episode numbers from labels such as "12" or "第12集".
 */
public final class EpisodeUtils {
    private EpisodeUtils() {
    }

    /** The first run of digits in the label, or 0 when it has none. */
    public static int parseEpisode(String episode) {
        if (episode == null) return 0;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(episode);
        try {
            return m.find() ? Integer.parseInt(m.group()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
