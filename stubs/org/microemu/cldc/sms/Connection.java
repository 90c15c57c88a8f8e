/*
 * Stand-in: MicroEmulator has no SMS service (WMA, JSR 120), so this is a small SMS centre
 * inside the running JVM. MicroEmulator's Connector opens "sms://..." addresses with this class.
 * "sms://number[:port]" sends; "sms://:port" listens on a port. A message sent to a port that a
 * connection here listens on is delivered to it, coming from this phone's number, PHONE_NUMBER;
 * every message sent is printed. A message with no number is refused, as a phone refuses it.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {
    public static final String PHONE_NUMBER = "+15550100";
    private static final Hashtable listening = new Hashtable();
    private String address, port;
    private Vector inbox = new Vector();
    private MessageListener listener;
    private boolean closed;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        address = name;
        if (name.startsWith("sms://:")) {
            port = name.substring("sms://:".length());
            synchronized (listening) {
                if (listening.containsKey(port)) throw new IOException("port in use: " + port);
                listening.put(port, this);
            }
        }
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) throw new IllegalArgumentException("text messages only: " + type);
        Text m = new Text();
        m.setAddress(address);
        return m;
    }

    public int numberOfSegments(Message m) {
        return 1 + ((TextMessage) m).getPayloadText().length() / 160;
    }

    public void send(Message m) throws IOException {
        String to = m.getAddress().substring("sms://".length());
        if (to.length() == 0 || to.charAt(0) == ':') throw new IllegalArgumentException("no number: " + m.getAddress());
        String text = ((TextMessage) m).getPayloadText();
        System.out.println("SMS to " + to + ": " + text);
        int colon = to.indexOf(':');
        Connection receiver = colon < 0 ? null : (Connection) listening.get(to.substring(colon + 1));
        if (receiver != null) {
            Text in = new Text();
            in.setAddress("sms://" + PHONE_NUMBER + to.substring(colon));
            in.setPayloadText(text);
            receiver.deliver(in);
        }
    }

    private void deliver(Message m) {
        synchronized (this) {
            inbox.addElement(m);
            notifyAll();
        }
        if (listener != null) listener.notifyIncomingMessage(this);
    }

    public synchronized Message receive() throws IOException {
        while (inbox.isEmpty()) {
            if (closed) throw new InterruptedIOException("closed");
            try {
                wait();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
        Message m = (Message) inbox.elementAt(0);
        inbox.removeElementAt(0);
        return m;
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    public synchronized void close() {
        closed = true;
        if (port != null) listening.remove(port);
        notifyAll();
    }

    private static class Text implements TextMessage {
        private String address, text;
        private Date timestamp = new Date();

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
