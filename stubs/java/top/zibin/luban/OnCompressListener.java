package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for the Luban image compressor: a small working replacement with only the members this
 * app calls. Called on the main thread.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
