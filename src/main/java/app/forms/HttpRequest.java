package app.forms;

/** A GET or POST of url-encoded parameters. */
public class HttpRequest {
    private String url, params;
    private boolean post;
    private int retries;
    private HttpListener listener;

    public HttpRequest(String url, String params, boolean post, int retries, HttpListener listener) {
        this.url = url;
        this.params = params;
        this.post = post;
        this.retries = retries;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }

    public boolean isPost() {
        return post;
    }

    public int getRetries() {
        return retries;
    }

    public HttpListener getListener() {
        return listener;
    }
}
