package com.fenneza.fw3.parser;

import org.newdawn.slick.util.Log;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Logs XML problems with their place in the file; errors and fatal errors abort the parse.
 */
public class XmlErrorHandler implements ErrorHandler {

	private String describe(SAXParseException e) {
		return e.getSystemId() + " line " + e.getLineNumber() + " column " + e.getColumnNumber() + " : " + e.getMessage();
	}

	/**
	 * Warnings are only logged, and the parse continues.
	 */
	public void warning(SAXParseException e) throws SAXException {
		Log.warn("XML warning " + describe(e));
	}

	public void error(SAXParseException e) throws SAXException {
		Log.error("XML error " + describe(e));
		// Rethrowing stops the parse and reaches the caller of parse.
		throw e;
	}

	public void fatalError(SAXParseException e) throws SAXException {
		Log.error("XML fatal error " + describe(e));
		throw e;
	}
}
