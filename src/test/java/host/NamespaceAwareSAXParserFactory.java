/*
 * A SAXParserFactory that wraps the JDK's default factory with namespace awareness switched on and
 * hands parser creation and features to it. Flags set through this object's own inherited setters,
 * such as setValidating, stay here and never reach jdk, so the parsers do not see them.
 */
package host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host's SAX parsers, made namespace-aware as Android's are, so that the handlers get each
 * element's local name. Named by surefire's javax.xml.parsers.SAXParserFactory property.
 */
public class NamespaceAwareSAXParserFactory extends SAXParserFactory {
    /**
     * newDefaultInstance takes the JDK's built-in implementation without reading the property,
     * which names this very class; a lookup here would build this class again without end.
     */
    private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

    public NamespaceAwareSAXParserFactory() {
        jdk.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        // Every call gives a new parser from jdk, so all of them are namespace-aware.
        return jdk.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        jdk.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jdk.getFeature(name);
    }
}
