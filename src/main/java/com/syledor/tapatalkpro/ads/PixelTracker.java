/*
 * Sends tracking-pixel GET requests. request checks the URL with StringUtil.isValidUrl, builds a
 * new Apache HttpClient, adds an optional Referer and a User-Agent header, and executes the
 * request synchronously within 20-second timeouts. fetch and both trackPixel overloads end in
 * request.
 */
package com.syledor.tapatalkpro.ads;

import android.os.Build;

import com.syledor.tapatalkpro.util.StringUtil;

import java.io.InputStream;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class PixelTracker {
    
	/**
	 * Besides the execution errors request already handles, this catches any other exception
	 * thrown while building the request, and returns null.
	 */
	public static InputStream fetch(String url) {
    	InputStream result = null;
        try {
        	result = request(url, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }
	
	/** What the ad beans call: fetch, and request with a referer. */
	public static InputStream trackPixel(String url) {
		return fetch(url);
	}

	/**
	 * This overload bypasses fetch, so exceptions raised outside execute reach the caller.
	 */
	public static InputStream trackPixel(String url, String refer) {
		return request(url, refer);
	}

	// fires the request only; the response is not read, so this always returns null
	public static InputStream request(String url, String refer) {
    	if(StringUtil.isValidUrl(url)) {
    	    HttpClient nWClient = createClient();
        	HttpGet request = new HttpGet(url);
        	// The Referer header is sent only when refer is non-null and non-empty.
        	if(refer != null && !refer.equals("")) {
        		request.setHeader("Referer", refer);
        	}
        	// The User-Agent is "android " followed by the device's SDK_INT number.
        	request.setHeader("User-Agent", "android " + Build.VERSION.SDK_INT);
        	
        	try {
	        	// Execution errors, including timeouts, are printed and swallowed.
	        	nWClient.execute(request);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
    	}
    	return null;
    }
	
	/**
	 * Registers https on port 443 with the default SSL factory and http on port 80. It uses
	 * HTTP/1.1, a UTF-8 content charset, 20,000 ms connect and read timeouts, and an 8192-byte
	 * socket buffer.
	 */
	private static DefaultHttpClient createClient() {
        BasicHttpParams params = new BasicHttpParams();
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            schemeRegistry.register(new Scheme("https", sf, 443));
        }catch (Exception e) {
        	e.printStackTrace();
        }

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        
        ThreadSafeClientConnManager conmgr = new ThreadSafeClientConnManager(params, schemeRegistry);

        return new DefaultHttpClient(conmgr, params);
    }
}
