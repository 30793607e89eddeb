/*
 * Writing walks the object depth first, passing each piece through writeToken, which escapes it
 * and ends it with the delimiter. Reading works in two stages. split first turns the whole text
 * into a token list, where "\N" becomes null. read then takes tokens in the same order write
 * produced them and recurses for child objects and arrays. readToken and readCount turn a short
 * stream or a bad count into BOFormatException, and getBO also refuses tokens left over after the
 * top object.
 */
package com.valredor.DataHandlers;

import CxCommon.BOFormatException;
import CxCommon.BusinessObject;
import CxCommon.BusinessObjectInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns a business object into "text/delimited" text and back. The text is a run of tokens, each
 * ended by the delimiter '|': the type, the verb, the number of attributes, then for each
 * attribute its name, "K" for a key or "N" otherwise, and its value: "S" and the string, "O" and
 * a child object, or "A", the number of children and each child object. Inside a token the
 * delimiter and the escape character '\' are escaped by '\'; the token "\N" is null. The locale
 * is not in the text.
 */
public class DataHandler {

	private static final char DELIMITER = '|';
	private static final char ESCAPE = '\\';
	private static final char NULL_MARK = 'N';
	private static final String KEY = "K";
	private static final String NOT_KEY = "N";
	private static final String STRING = "S";
	private static final String CHILD = "O";
	private static final String ARRAY = "A";

	/** Only "text/delimited" is handled; the name and the prefix are not used. */
	public static DataHandler createHandler(String name, String mimeType, String boPrefix) {
		if (!"text/delimited".equals(mimeType)) {
			throw new IllegalArgumentException("No data handler for " + mimeType);
		}
		return new DataHandler();
	}

	/**
	 * The config argument is not used. For example, an Order with verb Create and one key id "a|b"
	 * gives "Order|Create|1|id|K|S|a\|b|", with a delimiter after every token, the last one
	 * included.
	 */
	public String getStringFromBO(BusinessObject bo, Object config) throws BOFormatException {
		StringBuilder text = new StringBuilder();
		write(text, bo);
		return text.toString();
	}

	public BusinessObjectInterface getBO(String text, Object config) throws BOFormatException {
		Iterator<String> tokens = split(text).iterator();
		BusinessObject bo = read(tokens);
		if (tokens.hasNext()) {
			throw new BOFormatException("Text left over after the business object");
		}
		return bo;
	}

	private static void write(StringBuilder text, BusinessObject bo) throws BOFormatException {
		writeToken(text, bo.getType());
		writeToken(text, bo.getVerb());
		// The attribute count comes first so that read knows how many name, flag and kind groups
		// to take before the object ends.
		writeToken(text, String.valueOf(bo.getAttrNames().size()));
		for (String name : bo.getAttrNames()) {
			Object value = bo.getAttrValue(name);
			writeToken(text, name);
			writeToken(text, bo.isKey(name) ? KEY : NOT_KEY);
			if (value instanceof BusinessObject) {
				writeToken(text, CHILD);
				write(text, (BusinessObject) value);
			} else if (value instanceof List) {
				List children = (List) value;
				writeToken(text, ARRAY);
				writeToken(text, String.valueOf(children.size()));
				for (Object child : children) {
					write(text, (BusinessObject) child);
				}
			} else if (value == null || value instanceof String) {
				writeToken(text, STRING);
				writeToken(text, (String) value);
			} else {
				throw new BOFormatException("Attribute " + name + " holds a " + value.getClass().getName());
			}
		}
	}

	/**
	 * Example: "a|b\c" becomes "a\|b\\c|" and null becomes "\N|". The string "\N" itself becomes
	 * "\\N|", so it cannot be taken for null.
	 */
	private static void writeToken(StringBuilder text, String token) {
		if (token == null) {
			text.append(ESCAPE).append(NULL_MARK);
		} else {
			for (char c : token.toCharArray()) {
				if (c == DELIMITER || c == ESCAPE) {
					text.append(ESCAPE);
				}
				text.append(c);
			}
		}
		text.append(DELIMITER);
	}

	/**
	 * Example: "Order|\N|0|" splits into ["Order", null, "0"]. An empty text gives an empty list,
	 * which read then refuses.
	 */
	private static List<String> split(String text) throws BOFormatException {
		if (text == null) {
			throw new BOFormatException("No text to read");
		}
		List<String> tokens = new ArrayList<String>();
		StringBuilder token = new StringBuilder();
		boolean isNull = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == DELIMITER) {
				tokens.add(isNull ? null : token.toString());
				token.setLength(0);
				isNull = false;
			} else if (isNull) {
				throw new BOFormatException("Text after a null token at " + i);
			} else if (c != ESCAPE) {
				token.append(c);
			} else if (++i == text.length()) {
				throw new BOFormatException("The text ends in an escape character");
			} else if (text.charAt(i) == DELIMITER || text.charAt(i) == ESCAPE) {
				token.append(text.charAt(i));
			} else if (text.charAt(i) == NULL_MARK && token.length() == 0) {
				isNull = true;
			} else {
				throw new BOFormatException("Unknown escape at " + i);
			}
		}
		// The text must end with a delimiter, otherwise its last token would be dropped without
		// notice.
		if (isNull || token.length() > 0) {
			throw new BOFormatException("The last token has no delimiter");
		}
		return tokens;
	}

	/**
	 * The key flag and kind are both read before either is checked, keeping the same order as
	 * write: name, flag, kind, then the value.
	 */
	private static BusinessObject read(Iterator<String> tokens) throws BOFormatException {
		String type = readToken(tokens);
		if (type == null) {
			throw new BOFormatException("A business object has no type");
		}
		BusinessObject bo = new BusinessObject(type);
		bo.setVerb(readToken(tokens));
		// A count of zero or below reads no attributes.
		for (int count = readCount(tokens); count > 0; count--) {
			String name = readToken(tokens);
			String key = readToken(tokens);
			String kind = readToken(tokens);
			if (KEY.equals(key)) {
				bo.addKey(name);
			} else if (!NOT_KEY.equals(key)) {
				throw new BOFormatException("Attribute " + name + " has no key flag");
			}
			if (STRING.equals(kind)) {
				bo.setAttrValue(name, readToken(tokens));
			} else if (CHILD.equals(kind)) {
				bo.setAttrValue(name, read(tokens));
			} else if (ARRAY.equals(kind)) {
				List<BusinessObject> children = new ArrayList<BusinessObject>();
				for (int size = readCount(tokens); size > 0; size--) {
					children.add(read(tokens));
				}
				bo.setAttrValue(name, children);
			} else {
				throw new BOFormatException("Attribute " + name + " has an unknown kind " + kind);
			}
		}
		return bo;
	}

	private static String readToken(Iterator<String> tokens) throws BOFormatException {
		if (!tokens.hasNext()) {
			throw new BOFormatException("The text ends inside a business object");
		}
		return tokens.next();
	}

	private static int readCount(Iterator<String> tokens) throws BOFormatException {
		String count = readToken(tokens);
		try {
			// A "\N" count arrives as null, and parseInt refuses it with NumberFormatException,
			// which becomes BOFormatException here.
			return Integer.parseInt(count);
		} catch (NumberFormatException e) {
			throw new BOFormatException("Not a count: " + count);
		}
	}
}
