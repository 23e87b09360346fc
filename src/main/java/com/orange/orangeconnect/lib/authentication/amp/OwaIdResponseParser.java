package com.orange.orangeconnect.lib.authentication.amp;

import android.text.TextUtils;
import android.util.Xml;

import com.orange.orangeconnect.loggerlib.OLog;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser that parses a get owa id XML result from a well-formed XML
 * whose root element comes from the expected module.
 * <p>
 */
final class OwaIdResponseParser extends DefaultHandler {
         
    /** Name of the root element in the response. */
    private static final String NODE_ROOT = "richmediaresponse";
    
    /** Name of the attribute of the root element in the response that indicates the module. */
    private static final String ATTR_NAME_MODULE = "module";
    
    /** Value of the attribute of the root element in the response that indicates the module. */
    private static final String ATTR_VALUE_MODULE = "wmck";
    
    /** Name of the status element in the response. */
    private static final String NODE_STATUS = "respstatus";
    
    /** Name of the login field in the response. */
    private static final String NODE_LOGIN = "login";
    
    /** Name of the password field in the response. */
    private static final String NODE_PASSWORD = "password";
    
    /** Name of the profile field in the response. */
    private static final String NODE_PROFILE = "profile";    
    
    /** Text buffer that is accessed and cleared regularly. */
    private final StringBuilder mBuilder = new StringBuilder();
    
    /** Indicates if the module was correctly specified. */
    private boolean mCorrectModule = false;
    
    /** Response created from the xml */
    private OwaIdResponse mResponse;
        
    /**
     * Performs a fast parsing of the given content and returns an object representing
     * its contents.
     * @param content the content to parse as a string.
     * @return an object representing the XML content.
     * @exception SAXException if the content is not a valid XML file.
     */
    public static OwaIdResponse parseString(String content) throws SAXException {
        // Null or empty content is rejected before a parser is built, with a SAXException rather
        // than a NullPointerException.
        if (TextUtils.isEmpty(content)) {
            throw new SAXException("Content to parse is empty");
        }
        OwaIdResponseParser parser = new OwaIdResponseParser();
        return parser.parse(content);
    }

    /**
     * Performs a fast parsing of the given HTTP response and returns
     * an object representing its entity content.
     * @param response the response to parse.
     * @return an object representing the XML content.
     * @exception SAXException if the content is not a valid XML file or if
     *            the response is null.
     * @exception IOException if the entity cannot be read.
     */
    public static OwaIdResponse parseHttp(HttpResponse response) throws SAXException, IOException {
        if (response == null) {
            throw new SAXException("HTTP response is null");
        }
        // The entity is read as UTF-8 once and consumed here, so it cannot be read again from the
        // response.
        String content = EntityUtils.toString(response.getEntity(), Xml.Encoding.UTF_8.name());
        OLog.v("OwaIdResponse", "parseHttp() - Response = " + response.getStatusLine());
        for (Header h : response.getAllHeaders()) {
            OLog.v("OwaIdResponse", "    " + h);
        }
        return parseString(content);
    }
    
    /**
     * Creates a new parser.
     */
    public OwaIdResponseParser() {
        super();
    }
    
    /**
     * Parse an get owa id result XML content and returns the corresponding
     * response.
     * @param content the content in XML.
     * @return the result.
     * @exception SAXException if the content is not a valid XML file.
     */
    public OwaIdResponse parse(String content) throws SAXException {
        if (TextUtils.isEmpty(content)) {
            throw new SAXException("Content to parse is empty");
        }
        // A new response is made per call. mCorrectModule is not reset, so a reused parser skips
        // the module check after its first successful parse.
        mResponse = new OwaIdResponse();
        // The SAX callbacks below fill mResponse during this call. Any SAXException they throw
        // ends parsing with no response returned.
        Xml.parse(content, this);
        return mResponse;
    }
    
    /*
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // Text of one node may arrive in several chunks, so it is appended rather than assigned.
        mBuilder.append(ch, start, length);
    }
    
    /*
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {
        // The check runs on the first element seen, which must be named richmediaresponse.
        if (!mCorrectModule) {
            if (!NODE_ROOT.equalsIgnoreCase(localName)) {
                throw new SAXException("Unexpected root element: " + localName);
            }
            String module = attributes.getValue(ATTR_NAME_MODULE);
            // A missing module attribute gives null, which never matches, so it is rejected too.
            // Matching ignores case, so "WMCK" passes.
            if (!ATTR_VALUE_MODULE.equalsIgnoreCase(module)) {
                throw new SAXException("Response comes from bad module: " + module);
            }
            mCorrectModule = true;
        }
        // The buffer is cleared at every start tag, so it holds only the text since the most
        // recent start. That is the text of the leaf element being closed.
        mBuilder.setLength(0);
    }
    
    /*
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        if (NODE_STATUS.equalsIgnoreCase(localName)) {
            try {
                // The text is parsed untrimmed. "0" works, but " 0" or "0\n" throws and fails the
                // whole parse.
                mResponse.setStatus(Integer.parseInt(mBuilder.toString()));
            }
            catch (NumberFormatException e) {
                throw new SAXException(e);
            }
        }
        else if (NODE_LOGIN.equalsIgnoreCase(localName)) {
            // Values are stored untrimmed, so surrounding whitespace inside the element is kept.
            mResponse.setLogin(mBuilder.toString());
        }
        else if (NODE_PASSWORD.equalsIgnoreCase(localName)) {
            mResponse.setPassword(mBuilder.toString());
        }
        else if (NODE_PROFILE.equalsIgnoreCase(localName)) {
            mResponse.setProfile(mBuilder.toString());
        }
        // This clears text between elements so it does not leak into the next field.
        mBuilder.setLength(0);
    }

}
