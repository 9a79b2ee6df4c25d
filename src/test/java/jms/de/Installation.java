package jms.de;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.sun.net.httpserver.HttpServer;

import jms.graphics.ImageDisplayer;

/**
 * Test helper: the installation folder (the tests' working directory, filled from src/main/dist),
 * a panel built on a Frame as DownloadExpert.init() builds it, a local web server, and answers to
 * the modal dialogs.
 */
public class Installation {
	public static final File DIR = new File("").getAbsoluteFile();
	public static final File SAVING = new File(DIR, "saving");

	public static Frame frame;
	public static DownloadExpertPanel panel;

	/** Starts a fresh installation: de.cfg holds the given entries, the written files are gone. */
	public static void reset(String... entries) throws IOException {
		ImageDisplayer.destroyAll();
		for (String name : new String[] {"default.dex", "CopyId.txt", "session.dex", "other.dex"})
			new File(DIR, name).delete();
		delete(SAVING);
		SAVING.mkdir();
		write(new File(DIR, "de.cfg"), entries);
	}

	/** A session as the program saves it, named in de.cfg as the last one, with oid set to now. */
	public static File session(String... entries) throws IOException {
		File f = new File(DIR, "session.dex");
		write(new File(DIR, "de.cfg"), "oid", String.valueOf(System.currentTimeMillis()), "lastFileName", f.getPath());
		return session(f, entries);
	}

	/** Writes a session file: the given entries over default ones. */
	public static File session(File f, String... entries) throws IOException {
		String[] all = {"address", "", "fileExtension", ".jpg", "fileFilter", "", "files", "",
			"threadsNumber", "5", "outputDirectory", SAVING.getPath(), "maxStoringSize", "10",
			"viewerActive", "on", "reloadLastSession", "on", "fromLinksState", "on", "loadEmbedImages", "on",
			"prefixName", "", "suffixName", "", "digitNumber", "1", "startIndex", "0", "stopIndex", "10"};
		String[] both = Arrays.copyOf(all, all.length + entries.length);
		System.arraycopy(entries, 0, both, all.length, entries.length);
		write(f, both);
		return f;
	}

	public static void write(File f, String... entries) throws IOException {
		Properties p = new Properties();
		for (int i = 0; i < entries.length; i += 2) p.put(entries[i], entries[i + 1]);
		try (OutputStream out = new FileOutputStream(f)) { p.store(out, null); }
	}

	public static Properties read(File f) throws IOException {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(f)) { p.load(in); }
		return p;
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}

	/** Builds the panel on a shown Frame, as DownloadExpert.init() and main do, and loads its files. */
	public static DownloadExpertPanel open() {
		frame = new Frame("DownloadExpert");
		panel = new DownloadExpertPanel(frame);
		frame.setLayout(new GridLayout());
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		panel.initFiles();
		// the status reads "Loading files..." and "File Loaded : ..." until the loader is done
		waitFor(() -> !texts(frame).contains("Load"));
		return panel;
	}

	public static void close() {
		if (panel != null) panel.stopAllThreads();
		if (frame != null) frame.dispose();
		ImageDisplayer.destroyAll();
		panel = null;
		frame = null;
	}

	/** Chooses a menu item of the frame by its label, as a click on it does. */
	public static void menu(String label) {
		MenuBar bar = frame.getMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			Menu m = bar.getMenu(i);
			for (int j = 0; j < m.getItemCount(); j++) {
				MenuItem item = m.getItem(j);
				if (item.getLabel().equals(label)) {
					item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	public static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(find((Container) child, type));
		}
		return found;
	}

	/** The text of every label in c, '|'-separated. */
	public static String texts(Container c) {
		StringBuilder s = new StringBuilder();
		for (Label l : find(c, Label.class)) s.append(l.getText()).append('|');
		return s.toString();
	}

	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 300; i++) {
			if (condition.getAsBoolean()) return true;
			try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
		}
		return condition.getAsBoolean();
	}

	/** Presses the button of the given label, as a click does. */
	public static void press(Window w, String label) {
		for (Button b : find(w, Button.class))
			if (b.getLabel().trim().equals(label))
				EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
	}

	/** Types the texts into the text fields of w, in their order; null skips a field. */
	public static void type(Container w, String... texts) {
		List<TextField> fields = find(w, TextField.class);
		for (int i = 0; i < texts.length; i++) if (texts[i] != null) fields.get(i).setText(texts[i]);
	}

	public static void closeWindow(Window w) {
		EventQueue.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
	}

	/** Waits on its own thread for a shown window of exactly the given class, keeps its labels' text, then acts on it. */
	public static class Answer extends Thread {
		private final Class<?> type;
		private final Consumer<Window> action;
		private volatile String text;

		Answer(Class<?> type, Consumer<Window> action) {
			this.type = type;
			this.action = action;
			setDaemon(true);
			start();
		}

		public void run() {
			for (int i = 0; i < 400; i++) {
				for (Window w : Window.getWindows()) {
					if (w.getClass() == type && w.isShowing()) {
						try { Thread.sleep(100); } catch (InterruptedException e) { return; }
						text = texts(w);
						action.accept(w);
						return;
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		}

		/** The text of the window answered, null if none was shown. */
		public String text() {
			try { join(25000); } catch (InterruptedException e) { }
			return text;
		}
	}

	public static Answer answer(Class<?> type, Consumer<Window> action) {
		return new Answer(type, action);
	}

	public static Answer answer(Class<?> type, String button) {
		return new Answer(type, w -> press(w, button));
	}

	/** Answers a file dialog with the given file, or cancels it when file is null. */
	public static Answer choose(File file) {
		return new Answer(FileDialog.class, w -> {
			FileDialog fd = (FileDialog) w;
			if (file != null) {
				fd.setDirectory(file.getParent() + File.separator);
				fd.setFile(file.getName());
			}
			else fd.setFile(null);
			EventQueue.invokeLater(() -> fd.setVisible(false));
		});
	}

	/** Turns System.exit into an Exit exception, so that a path ending in exit is tested up to it. */
	public static class Exit extends SecurityException {
		public final int status;
		Exit(int status) { super("exit " + status); this.status = status; }
	}

	@SuppressWarnings("removal")
	public static void trapExit(boolean on) {
		System.setSecurityManager(on ? new SecurityManager() {
			public void checkPermission(Permission p) { }
			public void checkPermission(Permission p, Object context) { }
			public void checkExit(int status) { throw new Exit(status); }
		} : null);
	}

	/** A web server on 127.0.0.1 serving files from memory; it keeps the paths asked for. */
	public static class Web {
		public final HttpServer server;
		public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
		public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		/** Paths sent without Content-Length. */
		public final List<String> unsized = new ArrayList<String>();
		/** Paths whose body waits for this latch after its first byte. */
		public final Map<String, CountDownLatch> held = new HashMap<String, CountDownLatch>();

		public Web() throws IOException {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.setExecutor(Executors.newCachedThreadPool());
			server.createContext("/", ex -> {
				String path = ex.getRequestURI().getPath();
				requests.add(path);
				byte[] body = files.get(path);
				if (body == null) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
				ex.sendResponseHeaders(200, unsized.contains(path) ? 0 : body.length);
				OutputStream out = ex.getResponseBody();
				try {
					CountDownLatch latch = held.get(path);
					if (latch != null) {
						out.write(body, 0, 1);
						out.flush();
						latch.await();
						out.write(body, 1, body.length - 1);
					}
					else out.write(body);
				} catch (InterruptedException | IOException e) { }
				ex.close();
			});
			server.start();
		}

		public Web put(String path, String text) {
			return put(path, text.getBytes());
		}

		public Web put(String path, byte[] body) {
			files.put(path, body);
			return this;
		}

		public String url(String path) {
			return "http://127.0.0.1:" + server.getAddress().getPort() + path;
		}

		public void stop() {
			server.stop(0);
		}
	}

	/** An image file of the installation, to be served as a real image. */
	public static byte[] image(String name) throws IOException {
		return Files.readAllBytes(new File(DIR, "img/" + name).toPath());
	}
}
