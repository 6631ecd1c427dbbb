package com.syvelix.archiver;

import androidx.annotation.Keep;

/**
 * Callback of {@link Archive#listArchive} and {@link Archive#extractArchive}, in the shape of 7-Zip's GUI
 * extract callback. Returns are HRESULTs: 0 goes on, anything else stops the engine.
 */
@Keep
public interface ExtractCallback {
    void extractResult(long hresult);

    void openResult(String archivePath, long hresult, boolean encrypted);

    String guiGetPassword();

    boolean guiIsPasswordSet();

    void guiSetPassword(String password);

    void open_ClearPasswordWasAskedFlag();

    long open_CryptoGetTextPassword(String archiveName);

    long open_GetPasswordIfAny(String archiveName);

    boolean open_WasPasswordAsked();

    long setPassword(String password);

    long thereAreNoFiles();

    void beforeOpen(String archivePath);

    void addErrorMessage(String message);

    /** The password, or null when the user gives none (the engine then stops with E_ABORT). */
    String cryptoGetTextPassword(String archiveName);

    long askOverwrite(String existPath, long existTime, long existSize, String newPath, long newTime, long newSize, int answer);

    long askWrite(String srcPath, int srcIsFolder, long srcTime, long srcSize, String destPathRequest, String destPathResult, int writeAnswer);

    long messageError(String message);

    long prepareOperation(String itemPath, boolean isFolder, int askExtractMode, long index);

    long setCompleted(long completedBytes);

    long setCurrentFilePath(String itemPath, long completedBytes);

    long setTotal(long totalBytes);

    long setNumFiles(long numFiles);

    long setOperationResult(int opResult, long completedBytes, boolean encrypted);

    long showMessage(String message);

    long setRatioInfo(long inSize, long outSize);

    /** Polled during open and extraction; non-zero (E_ABORT) cancels. */
    long open_CheckBreak();

    long open_SetCompleted(long files, long bytes);

    long open_SetTotal(long files, long bytes);
}
