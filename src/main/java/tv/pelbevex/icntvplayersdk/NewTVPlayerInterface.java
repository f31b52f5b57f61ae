/*
 * Callback contract a host implements to receive player events, plus named values those callbacks
 * use. PRE_AD_TYPE to MID_AD_TYPE, the timeout types and the ON_BUFFER_* strings name the type
 * arguments; methods with default bodies may be left unimplemented, and every other method must be
 * provided.
 */
package tv.pelbevex.icntvplayersdk;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 播放器需要实现的回调方法
 */
public interface NewTVPlayerInterface {
    int PRE_AD_TYPE = 0;
    int CONTENT_TYPE = 1;
    int POST_AD_TYPE = 2;
    int MID_AD_TYPE = 3;

    /*
     video data service
     */
    int VIDEO_DATA_SERVICE_TYPE_PELBEVEX = 0;
    int VIDEO_DATA_SERVICE_TYPE_LETV = 1;


    String ON_BUFFER_START_TYPE_VIDEO = "VideoStartBuffer";
    String ON_BUFFER_START_TYPE_AD = "ADStartBuffer";
    String ON_BUFFER_START_TYPE_701_STATUS = "701";

    String ON_BUFFER_END_TYPE_ONSEEKCOMPLETE = "onSeekComplete";
    String ON_BUFFER_END_TYPE_702_STATUS = "702";
    String ON_BUFFER_END_TYPE_AD_ONPREPARED = "ad_onPrepared";

    int CHECK_QUERY_RETURN_FALSE = 123456;


    /*
    超时相关类型
     */
    int AD_TIMEOUT_TYPE = 0;
    int VIDEO_TIMEOUT_TYPE = 1;


    public void onTimeout(int type);
    public void onError(int errorType, int errorCode, String errorInfo);
    public void onCompletion(int type);

    /**
     * 视频播放开始回调
     *
     * @param definition 不同画质的地址
     */
    public void onPrepared(LinkedHashMap<String, String> definition);

    /**
     * 开始缓冲时回调
     */
    public void onBufferStart(String bufferType);

    /**
     * Default no-op, so an implementer overriding only the String variant still compiles; the
     * relay in NewTVConcatPlayer does not forward this one.
     */
    public default void onBufferStart(int bufferType) {
    }

    public void onBufferEnd(String bufferType);

    public default void onSeekableDurationUpdated(long seekableDurationMs) {
    }


    /**
     * 开始播放广告时的时候的广告回调
     */
    public default void onAdStartPlaying() {
    }

    public void onBandWidthUpdate(List<Integer> onBandWidthList);

    /**
     * 广告点击跳转回调
     *
     * @param message  为需要播放器跳转到的返回值
     */
    public void onJumpToDetail(int position, List<String> message, String exposurecallback, String clickcallback);

}
