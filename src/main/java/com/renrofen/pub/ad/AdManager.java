package com.renrofen.pub.ad;

/**
 * The contracts of the ad dispatcher's parts, in the words of the ad model.
 */
public final class AdManager {
    private AdManager() {
    }

    /** One ad shown: its exposure is sent when the session starts, each tracking point on its code. */
    public interface AdUploadCallback extends AdDispatcher.AdSession {
        void sendExposure();

        void reportPoint(int point);

        @Override
        default void start() {
            sendExposure();
        }

        @Override
        default void onCode(int code) {
            reportPoint(code);
        }
    }

    /** Turns the ad server's JSON into the model of one ad type; it handles the codes of that type. */
    public interface AdDataParser extends AdDispatcher.AdHandler {
        Object parse(String json);

        /** True when this parser is the one for the ad type. */
        boolean setAdType(int type);

        @Override
        default boolean canHandle(int code) {
            return setAdType(code);
        }

        @Override
        default Object handle(String source) {
            return parse(source);
        }
    }
}
