/*
 * Runs single GetFile downloads against a local Web server, with the panel of an opened
 * installation as their observer, as it is in a session. fetch starts the thread and joins it for
 * up to 10 s. It checks the saved name, size, load and size label of a file. It also checks that
 * an unsized response, a 404 and a stopped server leave the saving folder empty.
 */
package jms.de;

import static jms.de.Installation.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** One download, with the panel as its observer as in a session. */
public class GetFileTest {
	private Web web;

	@After
	public void tearDown() {
		close();
		if (web != null) web.stop();
	}

	GetFile fetch(String url) throws Exception {
		// The destination directory ends with the separator; the panel receives the download's
		// notices.
		GetFile gf = new GetFile("0", url, SAVING + File.separator, panel);
		gf.start();
		gf.join(10000);
		return gf;
	}

	@Test
	public void aFileIsSavedWithItsSizeLoadAndName() throws Exception {
		reset();
		session();
		open();
		web = new Web().put("/dir/small.txt", new byte[1000]).put("/dir/large.txt", new byte[3000]);
		GetFile gf = fetch(web.url("/dir/small.txt"));
		assertTrue(gf.fileSaved());
		assertEquals("small.txt", gf.getFileName());
		assertEquals(1000, gf.getSize());
		assertEquals(100, gf.getLoad());
		assertEquals("1000 bytes", gf.getSizeLabel());
		assertEquals(1000, Files.size(new File(SAVING, "small.txt").toPath()));
		// 3000 bytes reads "2 Kb", the whole kilobytes of 3000/1024 = 2.93.
		assertEquals("2 Kb", fetch(web.url("/dir/large.txt")).getSizeLabel());
	}

	@Test
	public void aFileWithoutLengthOrServerIsNotSaved() throws Exception {
		reset();
		session();
		open();
		web = new Web().put("/unsized.txt", "no length");
		// A length of 0 in sendResponseHeaders sends the body without Content-Length.
		web.unsized.add("/unsized.txt");
		assertFalse(fetch(web.url("/unsized.txt")).fileSaved());
		assertFalse(fetch(web.url("/missing.txt")).fileSaved());
		// The url is taken before stop, while the port is still known; after stop nothing listens
		// there.
		String unreachable = web.url("/gone.txt");
		web.stop();
		web = null;
		assertFalse(fetch(unreachable).fileSaved());
		// None of the three failures leaves a file behind.
		assertEquals(0, SAVING.list().length);
	}
}
