/*
 * Checks what the thumbnails of saved files do under the pointer and mouse. Entering a thumbnail
 * shows the file's info line, and a left press on an image opens an ImageDisplayer. A click on any
 * other file runs it, and an Alt press opens a popup whose Properties and Delete items raise
 * dialogs answered in advance. The helpers dispatch synthetic events straight to the components,
 * so no real pointer is involved.
 */
package jms.graphics;

import static jms.de.Installation.*;
import static org.junit.Assert.*;

import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Pointer and mouse on the thumbnails of the saved files. */
public class ThumbnailTest {

	@After
	public void tearDown() {
		close();
	}

	static void mouse(GenericThumbnail t, int id, int modifiers) {
		// Every event lands at (5, 5) with a click count of one.
		t.dispatchEvent(new MouseEvent(t, id, System.currentTimeMillis(), modifiers, 5, 5, 1, false));
	}

	static void choose(MenuItem item) {
		item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
	}

	static long displayersShown() {
		return Arrays.stream(Window.getWindows()).filter(w -> w instanceof ImageDisplayer && w.isShowing()).count();
	}

	@Test
	public void thumbnailsShowInfoOpenImagesRunFilesShowPropertiesAndDeleteOnConfirm() throws Exception {
		reset();
		File image = new File(SAVING, "a.jpg");
		Files.copy(new File(DIR, "img/presentation.jpg").toPath(), image.toPath());
		File script = new File(SAVING, "run.txt");
		// The content is 20 bytes, two lines of 9 characters each followed by a newline, which is
		// the size that both the info line and Properties report.
		Files.write(script.toPath(), "#!/bin/sh\ntouch ran\n".getBytes());
		script.setExecutable(true);
		// Removing any earlier marker means that its later existence proves this click ran the
		// script.
		new File(DIR, "ran").delete();
		session("files", image + "|" + script + "|");
		open();
		ImageThumbnail photo = find(frame, ImageThumbnail.class).get(0);
		// Index 1 is the script, the second entry in the session's files list.
		GenericThumbnail file = find(frame, GenericThumbnail.class).get(1);

		mouse(photo, MouseEvent.MOUSE_ENTERED, 0);
		assertTrue(texts(frame).contains("|File : a.jpg  (2Kb)  [400x300pixels]|"));
		mouse(file, MouseEvent.MOUSE_ENTERED, 0);
		assertTrue(texts(frame).contains("|File : run.txt  (20Bytes)|"));

		// a left click opens the image in its own window; closed, the next click opens a new one
		mouse(photo, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK);
		assertEquals(1, displayersShown());
		Window shown = Arrays.stream(Window.getWindows()).filter(w -> w instanceof ImageDisplayer && w.isShowing()).findFirst().get();
		assertEquals(image.getPath(), ((ImageDisplayer) shown).getTitle());
		closeWindow(shown);
		assertTrue(waitFor(() -> displayersShown() == 0));
		mouse(photo, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK);
		assertEquals(1, displayersShown());

		// on another file it runs the file
		mouse(file, MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK);
		// The run may finish after the click returns, so the test polls for the marker.
		assertTrue(waitFor(() -> new File(DIR, "ran").exists()));

		// Alt and a press show the popup: Properties, then Delete, refused and confirmed
		mouse(file, MouseEvent.MOUSE_PRESSED, InputEvent.ALT_MASK);
		assertNotNull(file.popupMenu);
		Answer properties = answer(AdminDialog.class, "OK");
		choose(file.propertiesMenuItem);
		assertEquals("File : run.txt|Path : " + SAVING + File.separator + "|Size :  (20 bytes)|", properties.text());

		Answer confirm = answer(ConfirmBox.class, "No");
		choose(file.deleteMenuItem);
		assertEquals("Delete file : " + script + " ?|", confirm.text());
		assertTrue(script.exists());
		answer(ConfirmBox.class, "Yes");
		choose(file.deleteMenuItem);
		assertFalse(script.exists());
		// After the confirmed delete only the image's thumbnail remains.
		assertEquals(1, find(frame, GenericThumbnail.class).size());
	}
}
