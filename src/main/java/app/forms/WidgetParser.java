/*
 * Base for parsers that turn an address, stream or reader into a Widget. parseUrl opens the
 * address through the controller and a DataResource, and parseStream wraps it in a UTF-8
 * LineReader. parseReader then feeds a kXML pull parser to the subclass's parseDocument. Each
 * stage catches its own exceptions and yields null, and a null stream still reaches parseDocument
 * as a null document.
 */
package app.forms;

import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import ketabche.sayehichkas;

public abstract class WidgetParser {
    public Widget parseUrl(String url, Object[] params) {
        Widget widget = null;
        InputStream is = null;
        try {
            DataResource u = null;
            if (url != null) {
                System.out.println("URL: " + url + " " + sayehichkas.controller.openAddress(url, false));
                u = new DataResource(sayehichkas.controller.openAddress(url, false));
                is = u.openInputStream();

                // When the address gives no stream, a configured "defaultpage" is tried on the
                // same resource.
                if (is == null) {
                    String defaultPage = Settings.getInstance().get("defaultpage");
                    if (defaultPage != null) {
                        is = u.openInputStream(defaultPage);
                    }
                }
            }
            // The stream is closed in finally right after parsing, so parsers must read all they
            // need before returning; an IOException yields null without logging.
            widget = parseStream(is, params);
        } catch (IOException ioe) {
        } catch (Exception e) {
            Logger.error("Parser", "Error in parse URL", e);
        } finally {
            if (is != null) {
                try { is.close(); } catch(Exception ex) {}
            }
        }
        return widget;
    }

    public Widget parseStream(InputStream is, Object[] params) {
        Widget widget = null;
        try {
            LineReader lines = is == null ? null : new LineReader(is, "UTF-8");
            widget = parseReader(lines, params);
        } catch (Exception e) {
            Logger.error("Parser", "Error in parse Inputstream", e);
        }
        return widget;
    }

    public Widget parseReader(LineReader lines, Object[] params) {
        Widget widget = null;
        try {
            XmlPullParser doc = null;

            if(lines != null) {
                doc = new KXmlParser();
                doc.setInput(lines);
            }

            widget = parseDocument(doc, params);
        } catch(Exception ex) {
            Logger.error("Parser", "Error in parse Inputstream", ex);
        }
        return widget;
    }

    public abstract Widget parseDocument(XmlPullParser doc, Object[] params);

    /**
     * Null or empty parameters become ""; others are expanded by the controller.
     */
    public String toParamString(Object param) {
        if (param != null) {
            String s = param.toString();
            if (s.length() > 0) {
                return sayehichkas.controller.expand(s);
            }
        }
        return "";
    }

    /**
     * Returns the first result of running the parameter as actions, or null when there is none or
     * running fails.
     */
    public Object evaluateAction(Object param) {
        if (param != null) {
            try {
                Object[] actions = sayehichkas.controller.runActions(param.toString());
                if (actions != null && actions.length > 0) {
                    return actions[0];
                }
            } catch (Exception ex) {}
        }
        return null;
    }
}
