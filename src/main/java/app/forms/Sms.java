package app.forms;

/** A text message: to a number (port 0: none), or received from a sender. */
public class Sms {
    private String number, text;
    private int port, retries;
    private SmsListener listener;

    public Sms(String number, String text, int port, int retries, SmsListener listener) {
        this.number = number;
        this.text = text;
        this.port = port;
        this.retries = retries;
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    /** The number: where it goes, or where a received one came from. */
    public String getSender() {
        return number;
    }

    public int getPort() {
        return port;
    }

    public int getRetries() {
        return retries;
    }

    public SmsListener getListener() {
        return listener;
    }
}
