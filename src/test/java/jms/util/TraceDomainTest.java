/*
 * Checks that a TraceDomain writes only between setState(true) and setState(false), marking both
 * changes with lines that start with the bracketed domain name and end with CRLF.
 */
package jms.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TraceDomainTest {

	@Test
	public void aDomainWritesOnlyWhileActive() throws Exception {
		File f = new File("test.trc");
		Files.write(f.toPath(), "old".getBytes());
		TraceDomain td = new TraceDomain("test", f.getPath());
		// Construction removes the existing trace file, and nothing is created while the domain is
		// inactive.
		assertFalse(f.exists());
		td.out("while off");
		assertFalse(f.exists());
		td.setState(true);
		td.out("while on");
		td.setState(false);
		td.out("off again");
		String trace = new String(Files.readAllBytes(f.toPath()));
		assertTrue(trace.contains("[test] Domain activated.\r\n"));
		assertTrue(trace.contains("[test] while on\r\n"));
		assertTrue(trace.contains("[test] Domain disactivated.\r\n"));
		// Neither of the messages sent while inactive reached the file.
		assertFalse(trace.contains("off"));
	}
}
