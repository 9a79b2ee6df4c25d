/*
 * Callback interface through which a GetFile asks to proceed, reports progress and signals
 * completion.
 */
package jms.de;

public interface GetFileObserver {
	public void getFileDone(GetFile load);
	public boolean getFileUpdate(GetFile load);
}
