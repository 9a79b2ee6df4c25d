package jms.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Vector;

/**
 TraceDomain is the main entity for the jms.util.Trace utility.
 It is used to send output to either stdout (tty), or a file.
 It only sends output when its state is active.  The hierarchy is
 as follows:
 parent (has a tty)   <br/>
 |  	|				<br/>
 v		v				<br/>
 child1  child2		<br/>
 |					<br/>
 v					<br/>
 grandchild1			<br/>
 
 */

public class TraceDomain {
	/**
	 * @variable name (String) The name of this domain.
	 */
	protected String name;

	/**
	 * @variable parent (TraceDomain) The parent of this domain. null means it #is# a parent.
	 */
	protected TraceDomain parent;

	/**
	 * Constructor assigning the name.
	 * @TraceDomain assigns the name, and sets the output to tty by default.
	 */
	public TraceDomain(String name) {
		this.name = name;
		setOutput("tty");
	}

	/**
	 * Constructor assigning the name and a fileName.
	 * @TraceDomain assigns the name, and a filename for output.
	 */
	public TraceDomain(String name, String fileName) {
		this.name = name;
		setOutput(fileName);
	}

	/**
	 * Assigns the parent-TraceDomain to make this a subdomain of it.
	 * 
	 * @param parent The parent Domain this Domain is to be a child of.
	 */
	public void makeSubdomainOf(TraceDomain parent) {
		this.parent = parent;
		// make parent know about its children
		parent.addSubdomain(this);
		// put itself  into its parents #bucket#
		setOutput(parent.getOutput());
	}

	/**
	 * @variable subdomains (Vector) A vector+synchronized methods back this.
	 */
	protected Vector subDomains = new Vector();

	/**
	 * @method getSubdomains retrieves all subdomains. 
	 */
	public synchronized Vector getSubdomains() {
		return (Vector) subDomains.clone();
	}

	/**
	 * @return name The name of this domain.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return isActive The state of this domain.
	 */
	public boolean getState() {
		return isActive;
	}

	/**
	 * Set the state of the domain.  An active domain will write its traces.
	 * @param state The state (on/off) the domain should switch to.
	 * @return previousState The previous state of the domain (allows users to
	 *   turn something on/off, without losing the previous state).
	 */
	public synchronized boolean setState(boolean state) {
		boolean previousState = isActive;
		// need to set the state, or else the out() message won't get out.
		isActive = true;
		if (previousState != state) {
			out("Domain " + (state ? "activated." : "disactivated."));
		}
		isActive = state;
		return previousState;
	}

	/**
	 * Denotes what level of hierachy this Domain is.  (topdomain has NO parent)
	 */
	public boolean isTopDomain() {
		return (parent == null);
	}

	/**
	 * This method #finds# the top-most domain and returns its fileName.
	 */
	public String getOutput() {
		// Routing always goes through the top domain, so a subdomain's own fileName is not
		// consulted here.
		return getTopdomain().fileName;
	}

	public void setOutput(String name) {
		TraceDomain topDomain = getTopdomain();
		// Subdomains ignore the given name and inherit the top domain's output.
		if (topDomain != this) fileName = topDomain.getOutput();
		else {

			fileName = name;
			if (!fileName.equals("tty")) {
				// check if this file already exists...
				File tmpFile = new File(fileName);
				// A top domain with a file output deletes any existing file, so each new domain
				// starts a fresh log.
				if (tmpFile.exists()) {
					// and try deleting it
					if (!tmpFile.delete()) System.out.println("Can't delete file of TraceDomain '" + this.name + "'");
				}
			}
		}
	}

	/**
	 * out() prints a message if this domain is active, else nothing happens.
	 *   The message immediately gets put in the right #bucket#.
	 */
	public synchronized void out(String message) {
		if (!isActive) return;
		String msg = (new Date()).toString() + " [" + name + "] " + message;

		// "tty" means stdout; any other value is a file path.
		if (getOutput().equals("tty")) System.out.println(msg);
		else writeToFile(msg + "\r\n");
	}

	/**
	 * out() prints a Exception's stackTrace IF the domain is active, else nothing happens.
	 *   The message immediately gets put in the right #bucket#.
	 */
	public synchronized void out(String message, Exception e) {
		if (!isActive) return;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		String msg = (new Date()).toString() + " [" + name + "] EXCEPTION: " + message + " {\n"
			+ baos.toString()
			+ "\n}";
		if (getOutput().equals("tty")) {

			System.out.println(msg);
			// On tty the stack trace appears twice, once inside msg and again on stderr.
			e.printStackTrace();
		} else writeToFile(msg + "\r\n");
	}

	/**
	 * writeToFile Writes the String to the file of the top-most domain.
	 * 
	 * @param whatToWrite A String of data to be written.
	 */
	protected void writeToFile(String whatToWrite) {
		TraceDomain topDomain = getTopdomain();
		// Writes lock the top domain, so all subdomains sharing its file serialize their appends.
		topDomain.writeLineToFile(whatToWrite);
	}

	protected synchronized void writeLineToFile(String whatToWrite) {
		// simply open, write & close.
		try {
			RandomAccessFile file = new RandomAccessFile(fileName, "rw");
			// The file is opened for every line and appended at its end; a failed write is
			// reported on stdout and the line is lost.
			try {
				file.seek(file.length()); // make sure to append from end of file
				file.writeBytes(whatToWrite);
			} finally {
				file.close();
			}
		} catch (Exception e) {
			System.out.println("TraceDomain( " + this.name + ") Unable to write to file: " + fileName);
		}
	}

	protected synchronized void addSubdomain(TraceDomain subDomain) {
		subDomains.addElement(subDomain);
	}

	/**
	 * getTopdomain moves up the hierarchy and returns the top-Most domain.
	 *   Recursive.
	 */
	protected TraceDomain getTopdomain() {
		if (parent == null) return this;
		return parent.getTopdomain();
	}

	protected String fileName;
	/**
	 * Domains start inactive, and out() writes nothing until setState(true).
	 */
	protected boolean isActive = false;
}
