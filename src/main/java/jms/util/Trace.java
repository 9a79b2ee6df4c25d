/*
 * Keeps a static registry from names to TraceDomain objects and routes messages to them by name.
 * createDomain returns the domain already registered under a name, or builds and registers a new
 * one. The parent form attaches the new domain under the parent, so it writes to the parent's
 * top-level output. Messages for names never registered go to stdout as a warning.
 */
package jms.util;

import java.util.Hashtable;

public class Trace {

	public Trace() {
	}

	private static Hashtable domains = new Hashtable();

	public synchronized static TraceDomain createDomain(String name, String output) {
		TraceDomain td = getDomain(name);
		if (td == null) {
			td = new TraceDomain(name, output);
			domains.put(name, td);
		}
		return td;
	}

	public synchronized static TraceDomain createDomain(String name, TraceDomain parent) {
		// A registered name returns its domain unchanged, as the form above does.
		TraceDomain td = getDomain(name);
		if (td != null) return td;
		// The domain is built as "tty" first; makeSubdomainOf then takes the top parent's output
		// instead.
		td = createDomain(name, "tty");
		td.makeSubdomainOf(parent);
		return td;
	}

	public static TraceDomain getDomain(String name) {
		return (TraceDomain) domains.get(name);
	}

	public static void out(String domain, String message) {
		TraceDomain td = getDomain(domain);
		if (td != null) td.out(message);
		else {
			System.out.println("WARNING: Can't trace on: " + domain + " {\n" + message + "\n}");
			System.out.println("Ignoring Trace message.");
		}
	}

	public static void out(String domain, String message, Exception e) {
		TraceDomain td = getDomain(domain);
		if (td != null) td.out(message, e);
		else {
			System.out.println("WARNING: Can't trace on: " + domain + " {\n" + message + "\n}");
			System.out.println("Ignoring Trace message.");
		}
	}

	/**
	@return domains A HashTable that contains the domain objects. 
	*/
	public static Hashtable getDomains() {
		// Hashtable.clone is shallow, so callers can change this table without touching the
		// registry, but they share the same domain objects.
		return (Hashtable) domains.clone();
	}

	private static String path = "log/";

	public synchronized static void setPath(String newPath) {
		path = newPath;
	}

	public synchronized static String getPath() {
		return path;
	}

}
