package com.renrofen.plugin.details.update;

public interface ProgressListener {

    /**
     * @param progress download progress in percent
     */
    void onProgress(long read, long total,float progress);
}
