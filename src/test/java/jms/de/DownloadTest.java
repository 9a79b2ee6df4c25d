/*
 * Tests sessions end to end against a local Web server. Before each test the installation is reset
 * and a server is opened on a free port. Each test writes a session.dex through session(), opens
 * the panel and picks menu items by label. Results are read from SAVING, the thumbnails in the
 * frame, the status labels and the paths the server has been asked for. sessionThread reads the
 * panel's private thread field through reflection. startAndWait polls until that thread and every
 * GetFile thread have ended, so the checks after it see finished downloads.
 */
package jms.de;

import static jms.de.Installation.*;
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jms.graphics.GenericThumbnail;
import jms.graphics.MessageBox;

/** Session > Start, from html links and by naming convention, Session > Stop and the storage limit. */
public class DownloadTest {
	private Web web;

	/**
	 * Each test gets an empty saving folder and a server on a port the system picks.
	 */
	@Before
	public void serve() throws Exception {
		reset();
		web = new Web();
	}

	@After
	public void stop() {
		// The panel's threads stop and the frame goes away before the server stops.
		close();
		web.stop();
	}

	/** The panel's session thread, null when none was started or the last one was stopped. */
	static Thread sessionThread() {
		try {
			// The field is private, so it is read through reflection; a renamed field shows up as
			// an AssertionError.
			Field f = DownloadExpertPanel.class.getDeclaredField("thread");
			f.setAccessible(true);
			return (Thread) f.get(panel);
		} catch (ReflectiveOperationException e) { throw new AssertionError(e); }
	}

	/** Chooses Session > Start and waits until the session and all its downloads have ended. */
	static void startAndWait() throws Exception {
		menu("Start");
		// waitFor polls every 50 ms, 300 times (about 15 s), and then gives the condition one last
		// check.
		assertTrue(waitFor(() -> {
			Thread session = sessionThread();
			if (session != null && session.isAlive()) return false;
			// Downloads run as GetFile threads, so they are found among all the live threads of
			// the JVM.
			return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof GetFile && t.isAlive());
		}));
	}

	static byte[] saved(String name) throws Exception {
		return Files.readAllBytes(new File(SAVING, name).toPath());
	}

	@Test
	public void startSavesLinkedFilesAndEmbeddedImagesAsThumbnails() throws Exception {
		byte[] jpg = image("presentation.jpg");
		byte[] gif = image("iconpdf.gif");
		// The page links two jpgs (one relative, one from the root), embeds a gif and links a
		// .txt; the session type is .jpg, so the txt is skipped and the gif is saved as an
		// embedded image.
		web.put("/gallery/index.html", "<html><body>\n<a href=\"photo1.jpg\">one</a> <img src=\"pics/small.gif\">\n"
				+ "<a href=\"/top/photo2.jpg\">two</a> <a href=\"notes.txt\">notes</a></body></html>")
			.put("/gallery/photo1.jpg", jpg).put("/top/photo2.jpg", jpg).put("/gallery/pics/small.gif", gif)
			.put("/gallery/notes.txt", "not this type");
		session("address", web.url("/gallery/index.html"));
		open();
		startAndWait();

		assertArrayEquals(jpg, saved("photo1.jpg"));
		assertArrayEquals(jpg, saved("photo2.jpg"));
		assertArrayEquals(gif, saved("small.gif"));
		assertFalse(new File(SAVING, "notes.txt").exists());
		assertEquals(3, find(frame, GenericThumbnail.class).size());
		String status = texts(frame);
		assertTrue(status, status.contains("|3/3|"));
		// The size label is the integer division of the total bytes by 1024; for example 2×10240 +
		// 2048 bytes gives 22528/1024 = "22 Kb".
		assertTrue(status, status.contains("|" + (2 * jpg.length + gif.length) / 1024 + " Kb|"));

		// Save writes session.dex, whose files entry lists each saved path followed by '|'.
		menu("Save");
		String files = (String) read(new File(DIR, "session.dex")).get("files");
		for (String name : new String[] {"photo1.jpg", "photo2.jpg", "small.gif"})
			assertTrue(files, files.contains(SAVING + File.separator + name + "|"));
	}

	@Test
	public void namingConventionSavesEachIndexOnceAcrossStarts() throws Exception {
		byte[] jpg = image("presentation.jpg");
		// Indexes 8, 9 and 10 are padded to three digits: img008x.jpg, img009x.jpg, img010x.jpg.
		for (int i = 8; i <= 10; i++) web.put("/gallery/img0" + (i < 10 ? "0" : "") + i + "x.jpg", jpg);
		session("address", web.url("/gallery/"), "fromLinksState", "off", "prefixName", "img", "suffixName", "x",
			"digitNumber", "3", "startIndex", "8", "stopIndex", "10");
		open();
		startAndWait();
		for (String name : new String[] {"img008x.jpg", "img009x.jpg", "img010x.jpg"})
			assertArrayEquals(jpg, saved(name));
		// Exactly three requests are made: with fromLinksState off, no page is read, only the
		// three named files.
		assertEquals(3, web.requests.size());

		// a file already saved is not fetched again
		startAndWait();
		// The second Start sends nothing and adds no thumbnail, because every index is already
		// saved.
		assertEquals(3, web.requests.size());
		assertEquals(3, find(frame, GenericThumbnail.class).size());
	}

	@Test
	public void aRequestGetsItsOwnListAfterAnother() throws Exception {
		web.put("/a.html", "<a href=\"a1.jpg\">").put("/b.html", "<a href=\"b1.jpg\">");
		session();
		open();
		AddressPanel address = find(frame, AddressPanel.class).get(0);
		// Setting the address rebuilds the list; coming back to a.html gives only a1.jpg, with
		// nothing left over from b.
		address.setText(web.url("/a.html"));
		assertEquals(Arrays.asList(web.url("/a1.jpg")), panel.getListOfUrls());
		address.setText(web.url("/b.html"));
		assertEquals(Arrays.asList(web.url("/b1.jpg")), panel.getListOfUrls());
		address.setText(web.url("/a.html"));
		assertEquals(Arrays.asList(web.url("/a1.jpg")), panel.getListOfUrls());
	}

	@Test
	public void noMoreDownloadsRunAtOnceThanTheOptionAllows() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		String page = "";
		for (int i = 1; i <= 6; i++) {
			web.put("/f" + i + ".txt", "file " + i);
			// Each body waits on the latch after its first byte, so every download stays running
			// until release.
			web.held.put("/f" + i + ".txt", release);
			page += "<a href=\"f" + i + ".txt\">";
		}
		web.put("/index.html", page);
		session("address", web.url("/index.html"), "fileExtension", ".txt", "threadsNumber", "5");
		open();
		menu("Start");
		// Six requests means the index page plus five held downloads, the threadsNumber limit.
		assertTrue(waitFor(() -> web.requests.size() == 6));
		Thread.sleep(500);
		// After half a second the sixth file has still not been asked for, because all five slots
		// are busy.
		assertEquals(6, web.requests.size());
		release.countDown();
		assertTrue(waitFor(() -> new File(SAVING, "f6.txt").exists()));
		// Releasing the bodies frees a slot, and f6 becomes the seventh request.
		assertEquals(7, web.requests.size());
	}

	@Test
	@SuppressWarnings("removal")
	public void stopFlagsRunningDownloadsAndTheNextStartSavesAgain() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		web.held.put("/slow.jpg", release);
		web.put("/index.html", "<a href=\"slow.jpg\">").put("/slow.jpg", image("presentation.jpg"));
		session("address", web.url("/index.html"));
		open();
		menu("Start");
		// The download is blocked on the held body, so its thread is alive to be found.
		assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof GetFile)));
		GetFile running = (GetFile) Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof GetFile).findFirst().get();

		menu("Stop");
		assertTrue(running.shouldStop);
		assertTrue(texts(frame).contains("|Saving stopped.|"));
		// The flagged download receives its remaining bytes, but neither saves the file nor adds a
		// thumbnail.
		release.countDown();
		running.join(10000);
		assertFalse(new File(SAVING, "slow.jpg").exists());
		assertTrue(find(frame, GenericThumbnail.class).isEmpty());

		// The next Start holds in thread.setPriority until its session thread has ended, so that
		// thread sees only what start() set before starting it.
		System.setSecurityManager(new SecurityManager() {
			// Every other permission check passes, so the test's own actions are not blocked.
			public void checkPermission(Permission p) { }
			public void checkAccess(Thread t) {
				try {
					if (t != Thread.currentThread() && t == sessionThread()) t.join(10000);
				} catch (InterruptedException e) { throw new AssertionError(e); }
			}
		});
		// The manager is removed in finally so a failed Start does not leave it set for later
		// tests.
		try { menu("Start"); } finally { System.setSecurityManager(null); }
		assertTrue(waitFor(() -> new File(SAVING, "slow.jpg").exists()));
	}

	@Test
	public void aFilePassingTheStorageLimitIsRefused() throws Exception {
		// The body is 1536 × 1024 bytes, that is 1.5 Mb, over the maxStoringSize of 1 that the box
		// reports as 1Mb.
		web.put("/index.html", "<a href=\"big.jpg\">").put("/big.jpg", new byte[1536 * 1024]);
		session("address", web.url("/index.html"), "maxStoringSize", "1");
		open();
		// The Answer is started before Start so that it is already polling when the box appears.
		Answer box = answer(MessageBox.class, "OK");
		startAndWait();
		assertEquals("The allowed amount of saved files (1Mb) is reached!|The session is stopped.|", box.text());
		assertFalse(new File(SAVING, "big.jpg").exists());
		assertTrue(texts(frame).contains("|The Maximum amount of saved file size is reached!|"));
	}
}
