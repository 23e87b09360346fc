/*
 * Holds one parsed WISPr 1.0 reply: message type, response code, reply message, a single URL,
 * polling delay and optional HTTP headers. The string setters parse numbers and fall back on bad
 * or missing input. Message type falls back to -1, response code to 255, and the polling interval
 * keeps its previous value. The int overloads store values directly, for example the negative
 * RESPONSE_CODE constants.
 */
package com.orange.orangeconnect.lib.authentication.wispr;

import com.orange.orangeconnect.loggerlib.OLog;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.http.Header;

/**
 * WISPr V1.0 XML response
 */
public class WISPrV10Response {
	
	/* ------------------------------------------------------------ */
	/* Constants													*/
	/* ------------------------------------------------------------ */	

	/**
	 * Errors
	 */
	public static final int RESPONSE_CODE_LOGGED 			= -1;
	public static final int RESPONSE_CODE_NO_NETWORK 		= -2; 
	public static final int RESPONSE_CODE_NO_WISPR_RESPONSE = -3;
	public static final int RESPONSE_CODE_ABORTED 			= -4;
	
	/* ------------------------------------------------------------ */
	/* Variables 													*/
	/* ------------------------------------------------------------ */
		
	/**
	 * <MessageType> 
	 */
	private int mMessageType = -1;
	
	/**
	 *	<ResponseCode> 
	 */
	private int mResponseCode = 255;
	
	/**
	 * <ReplyMessage> 
	 */
	private String mReplyMessage;
	
	/**
	 * Url
	 */
	private String mUrl;
	
	/**
	 * <Delay> 
	 */
	private int mPollInterval = 0;		
	
	/**
	 * HTTP headers
	 */
	private ArrayList<Header> mHeaders;
	
	/* ------------------------------------------------------------ */
	/* Methods													    */
	/* ------------------------------------------------------------ */

	public int getMessageType() {
		return mMessageType;
	}
	
	public void setMessageType(String aValue) {
		// Null and non-numeric text both give -1, the same value as never set; the text is trimmed
		// first, so " 120 " parses to 120.
		if (aValue == null) {
			OLog.i(WISPrProtocolV10.TAG, "WISPrV10Response.setMessageType() - Empty field");
			mMessageType = -1;
		}
		else {
			try {
				mMessageType = Integer.parseInt(aValue.trim());				
			} catch (NumberFormatException anEx) {
				OLog.i(WISPrProtocolV10.TAG, "WISPrV10Response.setMessageType() - " + anEx.getMessage());
				mMessageType = -1;
			}			
		}		
	}
	
	public void setMessageType(int aMessageType) {
		mMessageType = aMessageType;		
	}
	
	public int getResponseCode() {
		return mResponseCode;
	}
	
	public void setResponseCode(String aValue) {
		if (aValue == null) {
			OLog.i(WISPrProtocolV10.TAG, "WISPrV10Response.setResponseCode() - Empty field");
			// 255 is both the initial value and the fallback, so a missing or unparsable code
			// cannot be told apart from an unset one.
			mResponseCode = 255;
		}
		else {
			try {
				mResponseCode = Integer.parseInt(aValue.trim());
			} catch (NumberFormatException anEx) {
				OLog.i(WISPrProtocolV10.TAG, "WISPrV10Response.setResponseCode() - " + anEx.getMessage());
				mResponseCode = 255;
			}			
		}		
	}
	
	public void setResponseCode(int aCode) {
		mResponseCode = aCode;		
	}
	
	/**
	 * Null until setHeaders receives a non-empty array.
	 */
	public Collection<Header> getHeaders() {
		return mHeaders;
	}
	
	void setHeaders(Header[] someHeaders) {
		// An empty array leaves mHeaders as it was, null if never set; a null array throws
		// NullPointerException on length.
		if (someHeaders.length != 0) {
			mHeaders = new ArrayList<Header>(someHeaders.length);
			for (Header aHeader : someHeaders) {
				mHeaders.add(aHeader);
			}
		}
	}
	
	public String getReplyMessage() {
		return mReplyMessage;
	}
	
	public void setReplyMessage(String aReplyMessage) {
		mReplyMessage = aReplyMessage;
	}
	
    public String getUrl() {
    	return mUrl;
    }
    
    public void setUrl(String anUrl) {
    	mUrl = anUrl;
    }

	public int getPollingInterval() {
		return mPollInterval;
	}
		
	void setPollingInterval(String aValue) {		
		if (aValue == null) {
			OLog.i(WISPrProtocolV10.TAG, "WISPrV10Response.setPollingInterval() - Empty field");
		}
		else {
			try {
				// The text is parsed without trimming; null or unparsable text keeps the previous
				// value, which starts at 0, so "30" gives 30 while "abc" leaves 0.
				mPollInterval = Integer.parseInt(aValue);				
			} catch (NumberFormatException anEx) {
				OLog.i(WISPrProtocolV10.TAG, "WISPrV10Response.setPollingInterval() - " + anEx.getMessage());				
			}			
		}		
	}
	
	/**
	 * Only the message type and response code appear, for example "WISPrV10Response - message
	 * type=120 - response code=50".
	 */
	@Override
	public String toString() {
		StringBuilder aBuilder = new StringBuilder();
		aBuilder.append("WISPrV10Response"); 
		aBuilder.append(" - message type=");
		aBuilder.append(mMessageType);
		aBuilder.append(" - response code=");
		aBuilder.append(mResponseCode);
		return aBuilder.toString();
	}
}
