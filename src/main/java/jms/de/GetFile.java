/*
 * Downloads one URL on its own thread into memory, then writes the bytes to the output path plus a
 * file name taken from the URL's last '/' segment. run asks the observer's getFileUpdate whether
 * to proceed, reports after each chunk through the same method, and ends with getFileDone whether
 * or not the file was saved. Another thread can cancel by setting shouldStop; the loop checks it
 * between reads, and a stopped download writes nothing. fileSize, loadedSize and lastLoadedSize
 * feed getLoad, getSizeLabel and getReadBytes for the observer.
 */
package jms.de;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import jms.util.Trace;



public class GetFile extends Thread 
{
	private String fileURL;
	private String path;
	private String fileName;
	
	/**
	 * Read by run between chunks; setting it true from another thread ends the loop and skips
	 * writing the file.
	 */
	public volatile boolean shouldStop = false;
	private boolean fileSaved = false;
	
	private GetFileObserver fileObserver;
	
	/**
	 * Content length once known; stays 0 until then, which getLoad treats as 0 percent.
	 */
	private long fileSize;
	/**
	 * loadedSize is the running total of bytes received, lastLoadedSize the size of the latest
	 * chunk only.
	 */
	private int loadedSize;
	private int lastLoadedSize;
	
	public GetFile(String id, String file_url, String output_path, 
	GetFileObserver gio) {
		super(id);
		fileURL = file_url;
		path = output_path;
		fileObserver = gio;
		makeFileName();
	}
	
	public String toString() {
		return new StringBuffer("[Thread-")
			.append(this.getName())
			.append(" {fileName=")
			.append(fileName)
			.append(",shouldStop=")
			.append(shouldStop)
			.append("}")
			.toString();
	}
	
	/**
	 * Describes the latest chunk, not the total, with integer division: 2500 gives "2 Kb".
	 */
	public String getSizeLabel() {
		if(lastLoadedSize<1024) {
			return new StringBuffer()
				.append(lastLoadedSize)
				.append(" bytes")
				.toString();
		}
		else return new StringBuffer()
				.append(lastLoadedSize / 1024)
				.append(" Kb")
				.toString();
	}
	
	
	public static final String getFileNameFromPath(String full_file_name) {
		int pos = -1;
		// Keeps dropping text up to the next separator, so only what follows the last one remains:
		// "/tmp/a/b.txt" on Unix gives "b.txt", and a trailing separator gives "".
		String str = new String(full_file_name);
		while((pos=str.indexOf(File.separator))!=-1) str = str.substring(pos+1);
		return str;
	}
	
	public static final String getAbsolutePath(String abs_path) {
		String path = abs_path;
		if(!path.endsWith(File.separator)) 
			path = new StringBuffer(path)
				.append(File.separator).toString();
		return path;
	}
	
	public static final String getFilePath(String full_file_name) {
		String file_name = getFileNameFromPath(full_file_name);
		File f = new File(full_file_name);
		if(!f.exists()) return null;
		String s = f.getAbsolutePath();
		// Finds the name in the absolute path and returns everything before it, which ends in a
		// separator; null if the file does not exist or the name is not found.
		int pos = s.lastIndexOf(file_name);
		if(pos==-1) return null;
		return s.substring(0,pos);
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public String getFullFileName() {
		return new StringBuffer(String.valueOf(path)).append(fileName).toString();
	}
	
	public boolean fileSaved() {
		return fileSaved;
	}
	
	public void run() {
		URL url = null;
		URLConnection url_connection = null;
		DataInputStream dis = null;
		byte byte_array[] = null;
		fileSize = 0;
		setPriority(Thread.MIN_PRIORITY + 1);
		try {
			Trace.out("de", "--> GetFile::run() : opening new url... : " + fileURL);
			url = new URL(fileURL);
			url_connection = url.openConnection();
			int array_size = url_connection.getContentLength();
			// A negative content length means the size is unknown, and a false answer from the
			// observer refuses the download; this first getFileUpdate call still sees fileSize as
			// 0.
			if((array_size<0) ||
			   (fileObserver.getFileUpdate(this)==false))
			{
				fileSaved = false;
				Trace.out("de", "GetFile()::run() size of file is null! => cannot download it OR cannot save any file any more on disk limit of storing size is reached");
				fileObserver.getFileDone(this);
				Trace.out("de", "<-- GetFile::run() done. Size of file unknown");
				return;
			}
			else 
			{
				fileSize = array_size;
				fileObserver.getFileUpdate(this);
			}
			loadedSize  = 0;
			int last_loaded_size = 0;
			Trace.out("de", "GetFile::run() : array_size=" + array_size + " for file=" + path + fileName);
			dis = new DataInputStream(new BufferedInputStream(url_connection.getInputStream()));
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte buffer[] = new byte[4096];
			while(loadedSize < array_size && !shouldStop) {
				// Never reads past the content length: with 10000 bytes and 8192 already loaded,
				// the request is min(4096, 1808) = 1808.
				last_loaded_size = dis.read(buffer,0,Math.min(buffer.length,array_size - loadedSize));
				// -1 means the stream ended early; flagging a stop keeps the partial data from
				// being written.
				if(last_loaded_size==-1) {
					shouldStop = true;
					Trace.out("de", "GetFile::run() : Connection interrupted at =" + getLoad() + "%");
					break;
				}
				received.write(buffer,0,last_loaded_size);
				lastLoadedSize = last_loaded_size;
				loadedSize += lastLoadedSize;
				if(shouldStop) { fileSaved = false; break; }
				Trace.out("de", "GetFile::run() : connection stopped at =" + getLoad() + "%");
				fileObserver.getFileUpdate(this);
			}
			if(!shouldStop) {
				byte_array = received.toByteArray();
				writeFile(byte_array);
			}
		} catch(MalformedURLException mue) {
			fileSaved = false;
		} catch(IOException ioe) {
			fileSaved = false;
		} finally {
			try { if(dis!=null) dis.close(); } catch(IOException e) { }
		}
		fileObserver.getFileDone(this);
		stop();
	}
	
	public void writeFile(byte byte_array[]) throws IOException {
		FileOutputStream fos = new FileOutputStream(
			new File(new StringBuffer(String.valueOf(path)).append(fileName).toString()));
		try {
			fos.write(byte_array);
		} finally {
			fos.close();
		}
		// Set only after the write and close succeed; an IOException leaves it false.
		fileSaved = true;
	}

	public long getSize() {
		return fileSize;
	}
		
	public int getReadBytes() {
		return lastLoadedSize;
	}

	/**
	 * Percent loaded, truncated: 8192 of 10000 bytes gives 81.
	 */
	public int getLoad() {
		if(fileSize==0) return 0;
		else return (int)((float)(loadedSize) / fileSize * 100.0);
	}
	
	private void makeFileName() {
		if(fileURL==null)	{
			fileName = null;
			return;
		}
		fileName = getFileName(fileURL);
	}
	
	public static String getFileName(String url) {
		int pos = -1;
		String str = new String(url);
		while((pos=str.indexOf('/'))!=-1) str = str.substring(pos+1);
		return str;
	}
}
