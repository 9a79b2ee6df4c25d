/*
 * Checks how the panel turns page text into urls to fetch, and how its file-type helpers work.
 * hasLink and getEmbedImage take one tag and resolve it against the session address. Both respect
 * the file type and the filter typed into the FileFilterPanel. With fromLinksState off,
 * getListOfUrls builds names from prefix, zero-padded index and suffix over the start-to-stop
 * range. getIndex does the padding. The FileFormatPanel tests cover both the static helpers on a
 * name and an instance whose icon follows its selection.
 */
package jms.de;

import static jms.de.Installation.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** How links, embedded images and names by convention become the urls to fetch, and the file types. */
public class LinksTest {

	@After
	public void tearDown() {
		close();
	}

	@Test
	public void htmlLinksAreKeptByTypeAndFilterAndJoinedToTheAddress() throws Exception {
		reset();
		session("address", "http://127.0.0.1/dir/page.html");
		open();
		// A relative link is joined to the directory of the address; page.html is dropped.
		assertEquals("http://127.0.0.1/dir/x/one.jpg", panel.hasLink("<a href=\"x/one.jpg\">"));
		// An unquoted, upper-case HREF is accepted, and the result comes back lower-cased: Two.jpg
		// becomes two.jpg.
		assertEquals("http://127.0.0.1/dir/two.jpg", panel.hasLink("<A HREF=Two.jpg>"));
		// A leading slash joins the path to the host root instead of the page's directory.
		assertEquals("http://127.0.0.1/root/three.jpg", panel.hasLink("<a href=\"/root/three.jpg\">"));
		assertEquals("http://other/four.jpg", panel.hasLink("<a href=\"http://other/four.jpg\">"));
		// An ftp link, a type other than the session's .jpg, an a tag without href and an img tag
		// all give null.
		assertNull(panel.hasLink("<a href=\"ftp://other/five.jpg\">"));
		assertNull(panel.hasLink("<a href=\"six.gif\">"));
		assertNull(panel.hasLink("<a name=\"seven.jpg\">"));
		assertNull(panel.hasLink("<img src=\"eight.jpg\">"));

		// Embedded images keep their case and accept gif and jpg whatever the session type; png
		// and a tags give null.
		assertEquals("http://127.0.0.1/dir/Pics/Photo.gif", panel.getEmbedImage("<img src=\"Pics/Photo.gif\">"));
		assertEquals("http://127.0.0.1/dir/photo2.jpg", panel.getEmbedImage("<IMG src=photo2.jpg width=5>"));
		assertNull(panel.getEmbedImage("<img src=\"picture.png\">"));
		assertNull(panel.getEmbedImage("<a href=\"photo.jpg\">"));

		// The filter "cat" must appear in the name, for links and embedded images alike.
		find(frame, FileFilterPanel.class).get(0).setFilter("cat");
		assertNull(panel.hasLink("<a href=\"dog.jpg\">"));
		assertEquals("http://127.0.0.1/dir/cat1.jpg", panel.hasLink("<a href=\"cat1.jpg\">"));
		assertNull(panel.getEmbedImage("<img src=\"dog.gif\">"));
		assertEquals("http://127.0.0.1/dir/cat2.gif", panel.getEmbedImage("<img src=\"cat2.gif\">"));
	}

	@Test
	public void namesByConventionArePaddedOverTheRange() throws Exception {
		reset();
		session("address", "http://127.0.0.1/gallery", "fromLinksState", "off", "prefixName", "img", "digitNumber", "2",
			"startIndex", "9", "stopIndex", "10", "fileFilter", "g10");
		open();
		// Indexes 9 and 10 with two digits give img09 and img10; the filter g10 keeps img10 only;
		// the address gets a '/' before the name.
		assertEquals(Arrays.asList("http://127.0.0.1/gallery/img10.jpg"), panel.getListOfUrls());
		// Zeros pad the index to the width; a wider number such as 123 at width 2 stays as it is.
		assertEquals("007", panel.getIndex(7, 3));
		assertEquals("042", panel.getIndex(42, 3));
		assertEquals("07", panel.getIndex(7, 2));
		assertEquals("123", panel.getIndex(123, 2));
		assertEquals("7", panel.getIndex(7, 1));
		assertEquals("1234", panel.getIndex(1234, 0));

		close();
		// A start index above the stop index yields no url and an error in the status line.
		session("address", "http://127.0.0.1/gallery/", "fromLinksState", "off", "startIndex", "5", "stopIndex", "2");
		open();
		assertTrue(panel.getListOfUrls().isEmpty());
		assertTrue(texts(frame).contains("|Sorry, bad Parameters. Cannot execute the request.|"));
	}

	@Test
	public void fileTypesGiveExtensionImageKindAndIcon() throws Exception {
		// The extension starts at the last dot; a name without a dot gives "." plus the whole
		// name.
		assertEquals(".gz", FileFormatPanel.getExtension("a.tar.gz"));
		assertEquals(".noext", FileFormatPanel.getExtension("noext"));
		assertTrue(FileFormatPanel.isImage("a.jpg"));
		assertTrue(FileFormatPanel.isImage("a.gif"));
		// The check is case-sensitive: .JPG is not taken as an image, and neither is .png.
		assertFalse(FileFormatPanel.isImage("a.JPG"));
		assertFalse(FileFormatPanel.isImage("a.png"));
		assertEquals("iconpdf.gif", FileFormatPanel.getIconName("a.pdf"));
		assertEquals("iconthumbnail.gif", FileFormatPanel.getIconName("a.jpg"));

		// The instance gives the icon of its current selection; .bmp is kept and gets the
		// thumbnail icon, as .jpg does.
		FileFormatPanel types = new FileFormatPanel("File Type ");
		types.setSelection(".zip");
		assertEquals("iconzip.gif", types.getIconName());
		types.setSelection(".bmp");
		assertEquals(".bmp", types.getSelection());
		assertEquals("iconthumbnail.gif", types.getIconName());
	}
}
