package com.renrofen.tinkers.patch;

/**
 * Progress of a hot-fix patch: its download, its use and the removal of its file.
 */
public interface PatchCallback {
    void onDownloadReceived(long progress);

    void onDownloadSuccess(String msg);

    void onDownloadFailure(String msg);

    void onApplySuccess(String msg);

    void onApplyFailure(String msg);

    void onDeletePath();
}
