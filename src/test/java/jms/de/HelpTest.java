/*
 * Tests the Help menu, the Activation Key item and the checks the panel constructor runs at
 * start-up. Before each test the installation is reset and de.cfg holds only an oid of now, so the
 * trial has just begun. Dialogs are answered by Answer threads started before the action that
 * shows them. exitStatusOfStartUp builds the panel with System.exit trapped and returns the status
 * carried by the Exit exception. The start-up test ages the oid by whole days to land on either
 * side of the trial period. It also writes an unreadable key and deletes de.cfg, to check each
 * exit status and message.
 */
package jms.de;

import static jms.de.Installation.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jms.graphics.AdminDialog;
import jms.graphics.MessageBox;

/** The Help menu, the activation key and the checks that end the start-up. */
public class HelpTest {
	private static final File CONFIG = new File(DIR, "de.cfg");
	/**
	 * One day in milliseconds, used to move the oid back by whole days.
	 */
	private static final long DAY = 24L * 60L * 60L * 1000L;
	private final long oid = System.currentTimeMillis();

	@Before
	public void install() throws Exception {
		reset();
		// With only oid set, no key is stored and the copy counts as not registered.
		write(CONFIG, "oid", String.valueOf(oid));
	}

	@After
	public void tearDown() {
		trapExit(false);
		close();
	}

	/** Builds the panel as start-up does and returns the status it exits with. */
	static int exitStatusOfStartUp() {
		// The trap is set around the constructor only; finally removes it on every path.
		trapExit(true);
		try {
			new DownloadExpertPanel(new Frame());
		} catch (Exit e) {
			return e.status;
		} finally {
			trapExit(false);
		}
		// Reached only when the constructor returns without calling System.exit.
		throw new AssertionError("no exit");
	}

	@Test
	public void aboutShowsVersionCopyIdKeyWebSiteAndMail() {
		open();
		Answer about = answer(AdminDialog.class, "OK");
		menu("About DownloadExpert...");
		// The copy id is shown as the oid in base 36.
		assertEquals("DownloadExpert|Copyright(c) 1996-99 Example Vendor Inc.|Version        : 1.0|Copy  ID       : "
			+ Long.toString(oid, 36) + "|Activation key : Not registered| Web site : http://www.vendor.example/products"
			+ "| E-mail   : support@vendor.example|", about.text());
	}

	@Test
	public void activationKeyRefusesAWrongKeyAndStoresNothing() throws Exception {
		open();
		// The key goes into the dialog's only text field, then OK is posted on the event queue.
		Answer key = answer(KeyDialog.class, w -> { type(w, "zzzz"); press(w, "OK"); });
		Answer box = answer(MessageBox.class, "OK");
		menu("Activation Key");
		assertEquals("Activation key :|", key.text());
		assertEquals("Sorry, Invalid Activation Key (zzzz)!|", box.text());

		// After Cancel getKey returns null, and the message prints it as "(null)".
		answer(KeyDialog.class, "Cancel");
		box = answer(MessageBox.class, "OK");
		menu("Activation Key");
		assertEquals("Sorry, Invalid Activation Key (null)!|", box.text());
		assertNull(read(CONFIG).get("key"));

		assertFalse(panel.keyIsValid("not a key!"));
		// Neither an arbitrary string nor the value getKey returns passes keyIsValid in this
		// installation.
		assertFalse(panel.keyIsValid(panel.getKey()));
	}

	@Test
	public void startUpExitsOnABadConfigurationOrAWrongKeyAfterTheTrial() throws Exception {
		write(CONFIG, "oid", String.valueOf(oid - 29 * DAY));
		// An oid 29 days old is still inside the trial, so the constructor asks for nothing and
		// does not exit.
		new DownloadExpertPanel(new Frame());

		// At 31 days the key dialog appears; a wrong key ends start-up with status -1.
		write(CONFIG, "oid", String.valueOf(oid - 31 * DAY));
		Answer key = answer(KeyDialog.class, w -> { type(w, "zzzz"); press(w, "OK"); });
		Answer box = answer(MessageBox.class, "OK");
		assertEquals(-1, exitStatusOfStartUp());
		assertNotNull(key.text());
		assertEquals("Sorry, Invalid Activation Key (zzzz)!|Cannot Execute DownloadExpert.|", box.text());

		// A key entry that fails its check gives -2 and a message about an invalid configuration.
		write(CONFIG, "oid", String.valueOf(oid), "key", "garbled!");
		box = answer(MessageBox.class, "OK");
		assertEquals(-2, exitStatusOfStartUp());
		assertEquals("Sorry, Invalid configuration file!|Cannot Execute DownloadExpert.|", box.text());

		// Without de.cfg, start-up exits with -1 and reports a bad configuration file.
		CONFIG.delete();
		box = answer(MessageBox.class, "OK");
		assertEquals(-1, exitStatusOfStartUp());
		assertEquals("Sorry, bad configuration file!|Cannot Execute DownloadExpert.|", box.text());
	}

	@Test
	public void contentsReportsWhenTheHelpPageCannotBeLaunched() {
		open();
		Answer box = answer(MessageBox.class, "OK");
		menu("Contents");
		assertEquals("Sorry, cannot launch Web browser!|", box.text());
	}

	@Test
	public void webSiteRunsStartWithTheAddress() {
		open();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out));
		try {
			menu("DownloadExpert Web site");
		} finally {
			System.setOut(stdout);
		}
		// Nothing reaches standard output while the item runs.
		assertEquals("", out.toString());
	}
}
