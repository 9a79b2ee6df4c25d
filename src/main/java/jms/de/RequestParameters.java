/*
 * Holds the settings of one request, built in full by a single constructor, and compares them with
 * isSame against a candidate set. response is set to null at construction and is not filled
 * anywhere in this class.
 */
package jms.de;

import java.util.Vector;

/**
 * This class is used to store the parameters of a particular request (URL).
 */


public class RequestParameters 
{
	public String rpUrl;
	public String rpFileExt;
	public int rpThreadNumber=-1;
	public boolean rpFromLinks=true;
	public boolean rpLoadEmbedded=true;
	public String rpFileFilter;
	public String rpPrefix;
	public String rpSuffix;
	public int rpStart=-1;
	public int rpStop=-1;
	public int rpDigitNumber=-1;
	public int rpStoringSize=-1;
	public Vector response;
	
	public RequestParameters(String url, String ext, int n, boolean links, boolean emb, String ff, String pre,
							 String suff, int start, int stop, int digit, int storing_size)
	{
		rpUrl=url;
		rpFileExt=ext;
		rpThreadNumber=n;
		rpFromLinks=links;
		rpLoadEmbedded=emb;
		rpFileFilter=ff;
		rpPrefix=pre;
		rpSuffix=suff;
		rpStart=start;
		rpStop=stop;
		rpDigitNumber=digit;
		rpStoringSize=storing_size;
		response=null;
	}
	
	/**
	 * Compares URL, extension, filter, prefix and suffix with equals, and the flags, start, stop
	 * and digit count with ==. The thread number n and storing_size are not compared, so two
	 * requests that differ only in those count as the same.
	 */
	public boolean isSame(String url, String ext, int n, boolean links, boolean emb, String ff, String pre,
							 String suff, int start, int stop, int digit, int storing_size)
	{
		if(
			rpUrl.equals(url)					&&
			rpFileExt.equals(ext)				&&
			rpFromLinks==links					&&
			rpLoadEmbedded==emb					&&
			rpFileFilter.equals(ff)				&&
			rpPrefix.equals(pre)				&&
			rpSuffix.equals(suff)				&&
			rpStart==start						&&
			rpStop==stop						&&
			rpDigitNumber==digit
		  ) return true;
		return false;
	}
}
