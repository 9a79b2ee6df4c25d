package jms.de;

import static jms.de.Installation.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import jms.graphics.MessageBox;

/** Session > Options and the checks its values must pass. */
public class OptionsTest {

	@After
	public void tearDown() {
		close();
	}

	/** Chooses Options, types the values into its fields, presses the button and returns the saved threadsNumber. */
	static Object options(String button, String... values) throws Exception {
		answer(OptionsDialog.class, w -> { type(w, values); press(w, button); });
		menu("Options");
		menu("Save");
		return read(new File(DIR, "session.dex")).get("threadsNumber");
	}

	@Test
	public void okKeepsOnlyValuesThatPassTheChecksAndCancelRestores() throws Exception {
		reset();
		session();
		open();
		Answer box = answer(MessageBox.class, "OK");
		assertEquals("5", options("OK", "3"));
		assertEquals("Bad connections number!|The number must be between 5 and 25.|", box.text());
		assertEquals("12", options("OK", "12"));
		assertEquals("12", options("Cancel", "20"));

		// after another session is opened, Cancel keeps that session's values
		File other = session(new File(DIR, "other.dex"), "threadsNumber", "7");
		choose(other);
		menu("Open...");
		answer(OptionsDialog.class, w -> press(w, "Cancel"));
		menu("Options");
		menu("Save");
		assertEquals("7", read(other).get("threadsNumber"));
	}

	@Test
	public void eachFailingRuleIsNamed() throws Exception {
		reset();
		OptionsPanel op = new OptionsPanel();
		String dir = SAVING.getPath();
		// threads, output directory, size, prefix, suffix, start, stop, digits; then the message
		String[][] cases = {
			{"26", dir, "10", "", "", "0", "9", "1", "Bad connections number!"},
			{"5", dir + "/missing", "10", "", "", "0", "9", "1", "Bad output directory!"},
			{"5", dir, "0", "", "", "0", "9", "1", "Bad number for Maximum amout of saved files!"},
			{"5", dir, "10", "", "", "0", "9", "0", "Bad number of digits!"},
			{"5", dir, "10", "", "", "-1", "9", "1", "Bad start index!"},
			{"5", dir, "10", "", "", "0", "x", "1", "Bad stop index!"},
			{"5", dir, "10", "", "", "9", "8", "1", "Incorrect entry!"},
		};
		for (String[] c : cases) {
			type(op, Arrays.copyOf(c, 8));
			Answer box = answer(MessageBox.class, "OK");
			assertFalse(op.goodParameters());
			assertTrue(box.text(), box.text().startsWith(c[8] + "|"));
		}
		// a blank directory and start equal to stop pass
		type(op, "25", " ", "1", "", "", "8", "8", "3");
		assertTrue(op.goodParameters());
	}
}
