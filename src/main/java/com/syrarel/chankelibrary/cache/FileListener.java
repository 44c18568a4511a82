/*
 * Callback pair through which getFile reports the resolved file or the failure.
 */
package com.syrarel.chankelibrary.cache;

import java.io.File;

/**
 * 结果监听。
 */
public interface FileListener {
    void onSuccess(File file);

    void onError(Exception e);
}
