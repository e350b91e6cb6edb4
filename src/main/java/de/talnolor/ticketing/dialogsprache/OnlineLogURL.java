package de.talnolor.ticketing.dialogsprache;

/**
 * One queued log message of the {@link OnlineLogQueue}: the url it is sent to, its content (the
 * query of the request), its log type (see the LOGTYPE constants of {@link OnlineLog}) and its
 * position in the queue of its url.
 */
public class OnlineLogURL {

    private final String url;
    private final String content;
    private final int logType;
    private final int queuePos;

    public OnlineLogURL(String url, String content, int logType, int queuePos) {
        this.url = url;
        this.content = content;
        this.logType = logType;
        this.queuePos = queuePos;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public int getLogType() {
        return logType;
    }

    public int getQueuePos() {
        return queuePos;
    }
}
