package app.forms;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.PushRegistry;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** Sends SMS and HTTP requests and listens for SMS, each in a thread of its own. */
public class Messenger {
    public void sendSms(final Sms sms) {
        new Thread() {
            public void run() {
                for (int tries = 0; ; tries++) {
                    try {
                        String port = sms.getPort() > 0 ? ":" + sms.getPort() : "";
                        MessageConnection c = (MessageConnection) Connector.open("sms://" + sms.getSender() + port);
                        try {
                            TextMessage m = (TextMessage) c.newMessage(MessageConnection.TEXT_MESSAGE);
                            m.setPayloadText(sms.getText());
                            c.send(m);
                        } finally {
                            c.close();
                        }
                        sms.getListener().onSmsSent(sms);
                    } catch (SecurityException e) {
                        sms.getListener().onSmsCancelled(sms);
                    } catch (Exception e) {
                        if (tries < sms.getRetries()) continue;
                        sms.getListener().onSmsFailed(sms, e);
                    }
                    return;
                }
            }
        }.start();
    }

    /** Listens on a port for count messages (-1: for ever); remove ends its push registration after. */
    public void listenSms(final int count, final int port, final SmsListener listener, final boolean remove) {
        new Thread() {
            public void run() {
                try {
                    MessageConnection c = (MessageConnection) Connector.open("sms://:" + port);
                    listener.onSmsPortSent(port);
                    for (int i = 0; count < 0 || i < count; i++) {
                        Message m = c.receive();
                        String sender = m.getAddress().substring("sms://".length());
                        if (sender.indexOf(':') > -1) sender = sender.substring(0, sender.indexOf(':'));
                        if (m instanceof TextMessage)
                            listener.onSmsReceived(new Sms(sender, ((TextMessage) m).getPayloadText(), port, 0, listener));
                    }
                    c.close();
                    if (remove) PushRegistry.unregisterConnection("sms://:" + port);
                } catch (SecurityException e) {
                    listener.onSmsPortCancelled(port);
                } catch (Exception e) {
                    listener.onSmsPortFailed(port, e);
                }
            }
        }.start();
    }

    public void sendRequest(final HttpRequest request) {
        new Thread() {
            public void run() {
                for (int tries = 0; ; tries++) {
                    try {
                        request.getListener().onDataReceived(request, fetch(request));
                    } catch (SecurityException e) {
                        request.getListener().onDataCancelled(request);
                    } catch (Exception e) {
                        if (tries < request.getRetries()) continue;
                        request.getListener().onDataFailed(request, e);
                    }
                    return;
                }
            }
        }.start();
    }

    private static byte[] fetch(HttpRequest request) throws IOException {
        String url = request.getUrl(), params = request.getParams();
        if (!request.isPost() && params.length() > 0) url += (url.indexOf('?') > -1 ? "&" : "?") + params;
        HttpConnection c = (HttpConnection) Connector.open(url);
        try {
            if (request.isPost()) {
                c.setRequestMethod(HttpConnection.POST);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = c.openOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            if (c.getResponseCode() != HttpConnection.HTTP_OK) throw new IOException("HTTP " + c.getResponseCode());
            return DataResource.readAll(c.openInputStream());
        } finally {
            c.close();
        }
    }
}
