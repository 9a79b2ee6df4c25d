/*
 * Drives the start-up of DownloadExpert in the order main uses: construct, init, setTrace, pack,
 * show, postInit. An Answer thread stands by for the splash window. The test then checks the
 * menus, the icons, the panel bounds, the status labels, the copy id stored in CopyId.txt and the
 * trace file. Last, it sends a window-closing event with System.exit trapped, expecting status 0,
 * and checks that de.cfg then holds the same oid and that default.dex exists.
 */
import static jms.de.Installation.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.MenuBar;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import jms.graphics.BorderedPanel;
import jms.graphics.IconCanvas;
import jms.graphics.ProgressBar;

/** The start, as main does it: splash, main window, copy id on the first run, -t trace; closing the window. */
public class DownloadExpertTest {

	@Test
	public void firstStartShowsTheWindowsStoresTheCopyIdAndTraces() throws Exception {
		reset();
		long before = System.currentTimeMillis();
		// Answer matches on the exact class, so only a plain Window is picked up; the empty action
		// leaves it alone and only its label text is kept.
		Answer splash = answer(Window.class, w -> { });
		DownloadExpert de = new DownloadExpert("DownloadExpert");
		de.init();
		de.setTrace(true);
		de.pack();
		de.show();
		de.postInit();
		try {
			assertNotNull(splash.text());
			MenuBar bar = de.getMenuBar();
			assertEquals("File Session Help", bar.getMenu(0).getLabel() + " " + bar.getMenu(1).getLabel() + " " + bar.getMenu(2).getLabel());
			assertEquals(5, find(de, IconCanvas.class).size());
			// bordered panels give their own place and size as bounds
			for (Component c : new Component[] {find(de, BorderedPanel.class).get(0), find(de, ProgressBar.class).get(0)})
				assertEquals(new Rectangle(c.getLocation(), c.getSize()), c.getBounds());
			assertTrue(texts(de).startsWith("url :|contains :|"));
			// The copy id is stored in base 36; parsed back, it is at least the clock value read
			// before start, so it comes from the start time.
			long oid = Long.parseLong((String) read(new File(DIR, "CopyId.txt")).get("CopyID"), 36);
			assertTrue(oid >= before);
			assertTrue(new String(Files.readAllBytes(new File(DIR, "de.trc").toPath())).contains("[de] Domain activated."));

			// With exit trapped, the close handler's System.exit throws Exit instead of ending the
			// JVM.
			trapExit(true);
			try {
				de.dispatchEvent(new WindowEvent(de, WindowEvent.WINDOW_CLOSING));
				fail("no exit");
			} catch (Exit e) {
				assertEquals(0, e.status);
			}
			// de.cfg keeps the same copy id, written in decimal.
			assertEquals(String.valueOf(oid), read(new File(DIR, "de.cfg")).get("oid"));
			assertTrue(new File(DIR, "default.dex").exists());
		} finally {
			// The security manager is removed first so that dispose and later tests run without
			// the exit trap.
			trapExit(false);
			de.dispose();
		}
	}
}
