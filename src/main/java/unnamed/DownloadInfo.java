package unnamed;

public final class DownloadInfo {
    /**
     * 0 not downloaded, 1 started, 2 downloading, 3 downloaded, 4 failed, 5 installed.
     */
    public int status = 0;
    public String title;
    public String url;
    public String packageName;
    /**
     * Reported to the page as errorMsg.
     */
    public String errorMessage;
    /**
     * 0 to 100; set to 100 on success.
     */
    public int progress;
}
