package app.forms;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/** A page's XML, read a tag at a time. */
public class Document extends KXmlParser {
    public void parse(LineReader lines) throws XmlPullParserException {
        setInput(lines);
    }
}
