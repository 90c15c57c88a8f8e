/*
 * Builds a HighlightTextPanel from plain text instead of XML, reading the whole stream into one
 * string. params[0], when present, is run as actions, and a "true" result keeps the header sticky;
 * with no params it is always sticky. params[1] is expanded into the start index and params[2]
 * into the word to highlight. Any failure is logged and null is returned.
 */
package app.forms;

import org.xmlpull.v1.XmlPullParser;

import ketabche.sayehichkas;

public class TextParser extends WidgetParser {
    public Widget parseDocument(XmlPullParser doc, Object[] params) {
        return null;
    }
    
    public Widget parseReader(LineReader lines, Object[] params) {
        Widget widget = null;
        try {
            StringBuffer sb = new StringBuffer();

            // skip a leading byte order mark
            int ch = lines.read();
            if (ch != '\uFEFF') sb.append((char) ch);

            char[] buffer = new char[1024];
            int len = 0;

            while((len = lines.read(buffer)) > 0) {
                sb.append(buffer, 0, len);
            }

            boolean stickyHeader = params.length == 0 || "true".equals(sayehichkas.controller.runActions(params[0].toString())[0]);

            int index = -1;
            if (params.length > 1) {
                // A value that does not parse as a number throws, so the method logs and returns
                // null.
                index = Integer.parseInt(sayehichkas.controller.expand(params[1]));
            }

            String highlightWord = null;
            if (params.length > 2) {
                highlightWord = sayehichkas.controller.expand(params[2]);
            }

            widget = new HighlightTextPanel(sb.toString(), stickyHeader, index, highlightWord);
        } catch (Exception ex) {
            Logger.log("TextParser", null, ex);
        }

        return widget;
    }
}
