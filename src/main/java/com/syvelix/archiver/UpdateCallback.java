/*
 * Declares the callbacks that archive-update code invokes with progress counts, paths, error
 * messages and results. The Keep annotation stops code shrinking from removing or renaming the
 * interface, which matters if callers look it up by name.
 */
package com.syvelix.archiver;

import androidx.annotation.Keep;

@Keep
public interface UpdateCallback {
    void addErrorMessage(String message);

    long checkBreak();

    long getStream(String path, boolean isDirectory);

    long openCheckBreak();

    long openSetCompleted(long files, long bytes);

    long scanProgress(long files, long bytes, String path);

    long setCompleted(long completed);

    long setNumFiles(long count);

    long setOperationResult(long result);

    long setRatioInfo(long inSize, long outSize);

    long setTotal(long total);

    long startArchive(String name, boolean updating);
}
