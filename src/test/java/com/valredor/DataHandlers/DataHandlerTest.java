/*
 * Feeds getBO one malformed text after another and requires BOFormatException for each one. The
 * texts cover null, empty or unterminated text, a bad count, a short stream, leftover tokens, bad
 * escapes, a bad key flag or kind, and a null type.
 */
package com.valredor.DataHandlers;

import static org.junit.Assert.fail;

import CxCommon.BOFormatException;

import org.junit.Test;

public class DataHandlerTest {

	@Test
	public void unreadableTextThrowsBOFormatException() {
		DataHandler handler = DataHandler.createHandler(null, "text/delimited", null);
		String[] unreadable = {
			null, "", "Order|Create|0", "Order|Create|x|", "Order|Create|1|id|", "Order|Create|0|more|",
			"Order|\\q|0|", "Order|\\Nx|0|", "Order|Create|1|id|Y|S|1|", "Order|Create|1|id|N|Z|1|", "\\N|Create|0|"};
		for (String text : unreadable) {
			try {
				handler.getBO(text, null);
				fail("read " + text);
			} catch (BOFormatException expected) {
			}
		}
	}
}
