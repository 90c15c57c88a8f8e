package app.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import ketabche.sayehichkas;

public class MessagingTest {
    static sayehichkas m;
    static HttpServer server;
    static volatile String lastRequest = "";

    @BeforeClass
    public static void start() throws Exception {
        m = MidletHost.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) body.write(b);
            String query = exchange.getRequestURI().getRawQuery();
            lastRequest = exchange.getRequestMethod() + " " + (query == null ? body : query);
            byte[] answer = lastRequest.getBytes("UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("missing") ? 404 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static Object p(String key) {
        return m.runActions("c:p:" + key)[0];
    }

    @Test
    public void smsToAListenedPortRunsTheReceiveAction() throws Exception {
        m.runActions("c:receivesms:5000:{c:p:got:{#text};c:p:from:@@SMS_SENDER@@}:true:false:{c:p:listening:yes}");
        MidletHost.waitFor(() -> "yes".equals(p("listening")));
        m.runActions("c:sendsms:hello\\: there:+1 555 0123:5000:Sending:{c:p:sent:yes}");
        MidletHost.waitFor(() -> "hello: there".equals(p("got")));
        assertEquals(org.microemu.cldc.sms.Connection.PHONE_NUMBER, p("from"));
        MidletHost.waitFor(() -> "yes".equals(p("sent")) && m.getPageView().getChildCount() == 1);
        m.runActions("c:sendsms:lost::5001::{c:p:lost:sent}:{c:p:lost:failed}");
        MidletHost.waitFor(() -> "failed".equals(p("lost")));
        m.runActions("c:receivesms:5001:x:true:false:{c:p:listening:5001}");
        MidletHost.waitFor(() -> "5001".equals(p("listening")));
    }

    @Test
    public void smsPageSendsThroughSendsms() throws Exception {
        m.runActions("c:sms:Hi:5550199");
        SmsWidget page = (SmsWidget) MidletHost.page();
        assertEquals("Hi", page.getText());
        page.onAction(null);
        MidletHost.waitFor(() -> m.getPageView().getChildCount() == 2);
        assertTrue(m.getPageView().getChild(1) instanceof Dialog);
    }

    @Test
    public void postAndGetBringTheAnswerAndAFailureRunsTheFailAction() throws Exception {
        String url = "http\\://127.0.0.1\\:" + server.getAddress().getPort() + "/echo";
        m.runActions("c:sendpost:a=1&b=2:" + url + "::{c:p:posted:{#http_postback}}");
        m.runActions("c:sendget:q=x:" + url + "::{c:p:got_http:{#http_postback}}");
        m.runActions("c:sendget:q=x:" + url + "/missing::{c:p:bad:answered}:{c:p:bad:failed}");
        MidletHost.waitFor(() -> "POST a=1&b=2".equals(p("posted")) && "GET q=x".equals(p("got_http")) && "failed".equals(p("bad")));
        m.runActions("w:html:/form.xml");
        m.runActions("c:form:send:http:" + url);
        MidletHost.waitFor(() -> lastRequest.startsWith("POST ") && lastRequest.contains("name=Ali&"));
    }

    @Test
    public void templatesFillAPage() throws Exception {
        m.runActions("c:template:/tpl.xml:w\\:html\\:#template_url:World");
        assertEquals("Hello World\n", ((TransferFlow) MidletHost.page()).getPlainText("total"));
        m.runActions("c:templateloader:/tpl.xml:w\\:html\\:#template_url:/args.txt");
        assertEquals("Hello Loaded\n", ((TransferFlow) MidletHost.page()).getPlainText("total"));
    }
}
