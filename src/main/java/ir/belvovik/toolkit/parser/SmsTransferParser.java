package ir.belvovik.toolkit.parser;

import app.forms.StringUtils;
import app.forms.Widget;
import app.forms.WidgetParser;
import app.forms.SmsWidget;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import ketabche.sayehichkas;

public class SmsTransferParser extends WidgetParser {

    public Widget parseStream(InputStream in, Object[] args) {
        String content = "";
        if (in != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int size = 0;
                while ((size = in.read(buffer)) > 0) {
                    out.write(buffer, 0, size);
                }
                content += StringUtils.toString(out.toByteArray());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        content += sayehichkas.instance.expand(args[0]);
        return new SmsWidget("", content);
    }

    public Widget parseDocument(XmlPullParser parser, Object[] args) {
        return null;
    }
}
