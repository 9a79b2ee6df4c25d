/*
 * Checks the session lifecycle end to end by driving the real frame: each test prepares session
 * and configuration files under DIR, opens the frame, acts through menus, widgets and dispatched
 * mouse events, then reads the written files back as properties and inspects the frame. Dialogs
 * are answered in advance with answer and choose, so each answer must be set up before the menu
 * item that raises its dialog. The helpers savedFiles, address and displayerShown share the static
 * frame and the SAVING directory with the tests. reset runs before every test, and tearDown turns
 * exit trapping off and closes the frame.
 */
package jms.de;

import static jms.de.Installation.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jms.graphics.GenericThumbnail;
import jms.graphics.IconCanvas;
import jms.graphics.ImageDisplayer;
import jms.graphics.ImageThumbnail;

/** File > New, Open, Save, Save As and Quit, and the session reloaded at start-up. */
public class SessionTest {

	@Before
	public void install() throws Exception {
		// Each test starts from a fresh installation, so files written by one test cannot feed the
		// next.
		reset();
	}

	@After
	public void tearDown() {
		// Turned off after every test so that the trap set by the quit test does not outlive it.
		trapExit(false);
		close();
	}

	@Test
	public void saveWithTheDefaultNameAsksForANewOne() throws Exception {
		// Only de.cfg is written here, with an oid entry, so the frame starts without a named
		// session and the first Save has to ask for a file name.
		write(new File(DIR, "de.cfg"), "oid", String.valueOf(System.currentTimeMillis()));
		open();
		find(frame, AddressPanel.class).get(0).setText("http://127.0.0.1/first/");
		File other = new File(DIR, "other.dex");
		// The chooser answer is queued before Save so it is ready when the dialog appears.
		Answer chosen = choose(other);
		menu("Save");
		assertNotNull(chosen.text());
		assertEquals("http://127.0.0.1/first/", read(other).get("address"));
		assertEquals(other.getPath(), read(new File(DIR, "de.cfg")).get("lastFileName"));
		assertEquals("other.dex - DownloadExpert", frame.getTitle());
		// Saving under the chosen name must not also leave a default.dex behind.
		assertFalse(new File(DIR, "default.dex").exists());

		// once named, Save writes without asking
		find(frame, AddressPanel.class).get(0).setText("http://127.0.0.1/second/");
		menu("Save");
		assertEquals("http://127.0.0.1/second/", read(other).get("address"));
	}

	/** Two files saved by an earlier session: an image and a text file. */
	static String savedFiles() throws Exception {
		Files.copy(new File(DIR, "img/presentation.jpg").toPath(), new File(SAVING, "a.jpg").toPath());
		Files.write(new File(SAVING, "b.txt").toPath(), "text".getBytes());
		// Returns the value of the session's files key: each path ends with a bar, as in
		// SAVING/a.jpg|SAVING/b.txt|.
		return SAVING + File.separator + "a.jpg|" + SAVING + File.separator + "b.txt|";
	}

	static String address() {
		return find(frame, AddressPanel.class).get(0).getText();
	}

	static boolean displayerShown() {
		return Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof ImageDisplayer && w.isShowing());
	}

	@Test
	public void lastSessionIsReloadedAtStartUpUnlessTurnedOff() throws Exception {
		String files = savedFiles();
		// gone.jpg is listed but never created. With two real files the test expects one image
		// thumbnail and two generic ones, the image's among them, so the missing file gets no
		// thumbnail.
		session("address", "http://127.0.0.1/gallery/", "files", files + SAVING + File.separator + "gone.jpg|");
		open();
		assertEquals("http://127.0.0.1/gallery/", address());
		assertEquals(1, find(frame, ImageThumbnail.class).size());
		assertEquals(2, find(frame, GenericThumbnail.class).size());
		assertEquals("session.dex - DownloadExpert", frame.getTitle());
		close();

		// The same session with reloadLastSession off must start empty and under the default name.
		session("address", "http://127.0.0.1/gallery/", "files", files, "reloadLastSession", "off");
		open();
		assertEquals("", address());
		assertTrue(find(frame, GenericThumbnail.class).isEmpty());
		assertEquals("default.dex - DownloadExpert", frame.getTitle());
	}

	@Test
	public void everySessionKeyIsSavedAndReadBack() throws Exception {
		String[] entries = {"address", "http://127.0.0.1/x/", "fileExtension", ".bmp", "fileFilter", "cat",
			"files", savedFiles(), "threadsNumber", "7", "outputDirectory", DIR.getPath(), "maxStoringSize", "3",
			"viewerActive", "off", "reloadLastSession", "on", "fromLinksState", "off", "loadEmbedImages", "off",
			"prefixName", "p", "suffixName", "s", "digitNumber", "2", "startIndex", "4", "stopIndex", "9"};
		File f = session(entries);
		open();
		// Deleting the file first makes Save write it again from the frame's state, so a passing
		// read-back cannot come from the old file.
		f.delete();
		menu("Save");
		Properties saved = read(f);
		for (int i = 0; i < entries.length; i += 2) assertEquals(entries[i], entries[i + 1], saved.get(entries[i]));
		// The 32 entries give 16 keys, so the saved file must hold exactly the keys that were set
		// and none besides.
		assertEquals(entries.length / 2, saved.size());
	}

	@Test
	public void newSavesTheSessionAndClearsThumbnailsAndImageWindows() throws Exception {
		File f = session("address", "http://127.0.0.1/gallery/", "files", savedFiles());
		open();
		ImageThumbnail thumb = find(frame, ImageThumbnail.class).get(0);
		// A left press at (5, 5) on the image thumbnail opens an image window, which New must
		// close later.
		thumb.dispatchEvent(new MouseEvent(thumb, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 5, 5, 1, false));
		assertTrue(displayerShown());
		find(frame, AddressPanel.class).get(0).setText("http://127.0.0.1/changed/");

		// the new icon pressed, then released away from it, does nothing and is drawn passive again
		IconCanvas newIcon = find(frame, IconCanvas.class).get(0);
		// The press lands at (5, 5) inside the icon and the release at (300, 300) outside it.
		for (int[] at : new int[][] {{MouseEvent.MOUSE_PRESSED, 5}, {MouseEvent.MOUSE_RELEASED, 300}})
			newIcon.dispatchEvent(new MouseEvent(newIcon, at[0], System.currentTimeMillis(), InputEvent.BUTTON1_MASK, at[1], at[1], 1, false));
		assertEquals("http://127.0.0.1/changed/", address());
		assertEquals(IconCanvas.PASSIVE, newIcon.mode);

		menu("New...");
		// New first saves the edited address into the current session file, then clears the frame.
		assertEquals("http://127.0.0.1/changed/", read(f).get("address"));
		assertTrue(find(frame, GenericThumbnail.class).isEmpty());
		assertFalse(displayerShown());
		assertEquals("", address());
		assertEquals("default.dex - DownloadExpert", frame.getTitle());
	}

	@Test
	public void openLoadsTheChosenSessionAndItsFiles() throws Exception {
		File other = session(new File(DIR, "other.dex"), "address", "http://127.0.0.1/other/", "fileExtension", ".gif",
			"files", savedFiles());
		// Without a file argument, session writes the session reloaded at start-up. default.dex is
		// written too so the test can check that its values stay unchanged.
		File current = session("address", "http://127.0.0.1/current/");
		File defaults = session(new File(DIR, "default.dex"), "address", "http://127.0.0.1/default/");
		open();
		find(frame, AddressPanel.class).get(0).setText("http://127.0.0.1/edited/");

		Answer chosen = choose(other);
		menu("Open...");
		assertNotNull(chosen.text());
		assertEquals("http://127.0.0.1/other/", address());
		// the session left is saved, and the default session keeps its own values
		assertEquals("http://127.0.0.1/edited/", read(current).get("address"));
		assertEquals("http://127.0.0.1/default/", read(defaults).get("address"));
		assertEquals(".gif", find(frame, FileFormatPanel.class).get(0).getSelection());
		// The opened session's thumbnails may appear after Open returns, so the count is polled.
		assertTrue(waitFor(() -> find(frame, GenericThumbnail.class).size() == 2));
		assertEquals("other.dex - DownloadExpert", frame.getTitle());
	}

	@Test
	public void quitSavesSessionAndConfigurationThenExits() throws Exception {
		File f = session("address", "http://127.0.0.1/gallery/");
		open();
		find(frame, AddressPanel.class).get(0).setText("http://127.0.0.1/at-quit/");
		// With exits trapped, the exit from Quit is expected to surface as an Exit carrying the
		// status instead of ending the test run.
		trapExit(true);
		try {
			menu("Quit");
			fail("no exit");
		} catch (Exit e) {
			assertEquals(0, e.status);
		}
		assertEquals("http://127.0.0.1/at-quit/", read(f).get("address"));
		assertEquals(f.getPath(), read(new File(DIR, "de.cfg")).get("lastFileName"));
		// After Quit the frame must be disposed, so it is no longer displayable.
		assertFalse(frame.isDisplayable());
	}
}
