package com.renrofen.logger.upload;

/**
 * The outcome of a log upload: success and the server's answer (or the error).
 */
public interface UploadCallback {
    void onResult(boolean success, String message);
}
