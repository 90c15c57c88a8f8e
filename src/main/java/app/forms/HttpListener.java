package app.forms;

public interface HttpListener {
    void onDataFailed(HttpRequest data, Throwable t);

    /** Not allowed. */
    void onDataCancelled(HttpRequest data);

    void onDataReceived(HttpRequest data, byte[] response);
}
