package app.forms;

/** What becomes of an SMS sent, and of a port listened on. */
public interface SmsListener {
    void onSmsSent(Sms sms);

    void onSmsFailed(Sms sms, Throwable ex);

    /** Not allowed. */
    void onSmsCancelled(Sms sms);

    void onSmsReceived(Sms sms);

    /** The port is open. */
    void onSmsPortSent(int port);

    void onSmsPortFailed(int port, Throwable t);

    /** Listening was not allowed. */
    void onSmsPortCancelled(int port);
}
