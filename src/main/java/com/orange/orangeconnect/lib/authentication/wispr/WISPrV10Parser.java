/*
 * Collects the reply fields of a WISPr 1.0 XML message as a SAX handler and builds a
 * WISPrV10Response from them. The SAX parser must call startDocument first, because it creates the
 * text buffer that characters() fills. startElement creates the response from the first recognised
 * root element and clears the buffer. endElement copies the buffered text into the matching
 * response field and clears the buffer again, except after BR. getResponse returns the result once
 * parsing ends.
 */
package com.orange.orangeconnect.lib.authentication.wispr;

import com.orange.orangeconnect.loggerlib.OLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * WISPr V1.0 XML response parsing - Implementation of the SAX parser
 */
public class WISPrV10Parser extends DefaultHandler {
	
	/* ------------------------------------------------------------ */
	/* Variables 													*/
	/* ------------------------------------------------------------ */
		
	private WISPrV10Response mResponse = null;

	/**
	 * Message type expected for the root element that was matched, or -1 while none has been seen;
	 * it is only compared with the parsed MessageType.
	 */
	private int mAction = -1;
	
	/**
	 * Text of the element being read; it is null until startDocument runs, so characters() before
	 * that would throw NullPointerException.
	 */
	private StringBuilder mBuilder;
	
	@Override
	public void characters(char[] aCharArray, int aStart, int aLength) throws SAXException {
		super.characters(aCharArray, aStart, aLength);
		
		// Line, form feed, backspace and tab characters are dropped, but spaces are kept; for
		// example "\n  120\n" is collected as "  120", which setMessageType trims before parsing.
		for (int i = aStart; i < aStart + aLength; i++) {
            switch (aCharArray[i]) {
                case '\r':
                case '\n':
                case '\f':
                case '\b':
                case '\t':
                    break;

                default:
                	mBuilder.append(aCharArray[i]);
                break;
            }
		}
	}
	
	@Override
	public void startDocument() throws SAXException {		
		super.startDocument();
		mBuilder = new StringBuilder();		
	}
	
	@Override
	public void startElement(String aUri, String aLocalName, String aQName, Attributes aAttributes) throws SAXException {
		super.startElement(aUri, aLocalName, aQName, aAttributes);
		
		// Only the first recognised element creates the response; later matches leave mResponse
		// and mAction unchanged, and tags seen before a match are ignored.
		if ((mResponse == null) && 
			(false == "BR".equalsIgnoreCase(aLocalName))) {
			if ("Redirect".equalsIgnoreCase(aLocalName)) {
				mResponse = new WISPrV10Response();
				mAction = 100;					
			}
			
			else if ("AuthenticationReply".equalsIgnoreCase(aLocalName)) {
				mResponse = new WISPrV10Response();
				mAction = 120;					
			}
			
			else if ("LogoffReply".equalsIgnoreCase(aLocalName)) {
				mResponse = new WISPrV10Response();
				mAction = 130;					
			}
			
			else if ("AuthenticationPollReply".equalsIgnoreCase(aLocalName)) {
				mResponse = new WISPrV10Response();
				mAction = 140;					
			}
			
			else if ("Proxy".equalsIgnoreCase(aLocalName)) {
				mResponse = new WISPrV10Response();
				mAction = 110;					
			}
			
			else if ("AbortLoginReply".equalsIgnoreCase(aLocalName)) {
				mResponse = new WISPrV10Response();
				mAction = 150;					
			}
		}
		
		// Every element except BR starts collecting its own text from empty.
		if (false == "BR".equalsIgnoreCase(aLocalName)) {
			// BR does not clear the buffer, so the text before and after a line break stays in one
			// value.
			mBuilder.setLength(0);
		}
	}
	
	@Override
	public void endElement(String aUri, String aLocalName, String aQName) throws SAXException {
		super.endElement(aUri, aLocalName, aQName);
		
		// Until a response exists, every end tag, BR included, only falls through to the buffer
		// clear below.
		if (mResponse != null) {
			if ("MessageType".equalsIgnoreCase(aLocalName)) {
				mResponse.setMessageType(mBuilder.toString());
				
				// Ensures that the message type is not incoherent !
				if (mResponse.getMessageType() != mAction) {
					OLog.d(WISPrProtocolV10.TAG, "WISPrV10Parser - Incoherent types: " + mAction + " / " + mResponse.getMessageType());
				}
			}
			
			else if ("ResponseCode".equalsIgnoreCase(aLocalName)) {
				mResponse.setResponseCode(mBuilder.toString());
			}
	
			else if ("ReplyMessage".equalsIgnoreCase(aLocalName)) {
				mResponse.setReplyMessage(mBuilder.toString());
			}
			
			else if ("LoginURL".equalsIgnoreCase(aLocalName)) {
				// LoginURL, LogoffURL and LoginResultsURL all write the same field, so the last
				// one to end wins.
				mResponse.setUrl(mBuilder.toString().trim());
			}
			
			else if ("LogoffURL".equalsIgnoreCase(aLocalName)) {
				mResponse.setUrl(mBuilder.toString().trim());
			}
			
			else if ("LoginResultsURL".equalsIgnoreCase(aLocalName)) {
				mResponse.setUrl(mBuilder.toString().trim());
			}
			
			else if ("Delay".equalsIgnoreCase(aLocalName)) {
				mResponse.setPollingInterval(mBuilder.toString());
			}
						
			else if ("BR".equalsIgnoreCase(aLocalName)) {
				// A line break keeps the text collected so far
				mBuilder.append('\n');
				// Returning early skips the clear below, so "line1<BR/>line2" inside ReplyMessage
				// ends up as "line1\nline2".
				return;
			}			
		}

		// Clearing after each end tag keeps text that lies between elements out of the next
		// field's value.
		mBuilder.setLength(0);
	}
	
	/**
	 * Returns null when no recognised root element was found in the document.
	 */
	WISPrV10Response getResponse() {
		return mResponse;
	}
}
