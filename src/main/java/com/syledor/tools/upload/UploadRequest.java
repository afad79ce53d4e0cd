/*
 * Sends one multipart/form-data POST and reports its result to an UploadCallback. execute opens
 * the connection, then writes each form field, the file part's header, the raw image bytes and the
 * closing delimiter, in that order. A 200 reply is read whole, parsed as XML-RPC and reported with
 * code 1; a failed connection, another status or an exception is reported with code 4. All of this
 * runs on the calling thread.
 */
package com.syledor.tools.upload;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.RequestHeaderUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.xmlrpc.XmlRpcParser;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.kxml2.io.KXmlParser;

public final class UploadRequest {

	private Activity activity;
	private ForumStatus forumStatus;
	private UploadParams params;
	private ByteArrayOutputStream body;
	private DataOutputStream outputStream = null;
	private Map<String, String> headers = new HashMap<String, String>();
	private String url;
	private UploadCallback listener;
	private Object response;
	private KXmlParser xmlParser;
	private XmlRpcParser xmlRpcParser;

	/**
	 * Each part starts with -- plus the boundary and the body ends with -- boundary --; the
	 * Content-Type header carries the same boundary, so both stay in step.
	 */
	static String lineEnd = "\r\n";
	static String twoHyphens = "--";
	static String boundary = "*****mgd*****";
	
	public UploadRequest(Activity activity,ForumStatus status,UploadParams uploadParams,ByteArrayOutputStream outputStream){
		this.activity = activity;
		this.forumStatus = status;
		this.params = uploadParams;
		this.body = outputStream;
		this.url = uploadParams.getUrl();
	}
	
	public final void execute(){
		
		HttpURLConnection conn = openConnection(this.url);
		
		// On a failed connection the listener is told with the failure code.
		if (conn == null && listener != null) {
			listener.onUploadResult(4, "connection failed");
		}
		if (conn != null) {

			try {
				this.outputStream = new DataOutputStream(conn.getOutputStream());
				this.writeParams();
				this.writeBody();
				
				if (this.body != null) {
					try {
						this.body.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				
				// Closing delimiter after the image's trailing CRLF; it marks the end of the last
				// part.
				this.outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
				this.outputStream.flush();
				this.outputStream.close();
				this.outputStream = null;

				int responseCode = conn.getResponseCode();

				if (responseCode == 200) {
					
					InputStream responseStream = conn.getInputStream();
					StringBuffer stringBuffer = new StringBuffer();

					int ch;
					
					while ((ch = responseStream.read()) != -1)
					    stringBuffer.append((char)ch);

					this.response = stringBuffer.toString();
					this.xmlParser = new KXmlParser() ;
					this.xmlParser.setInput(new CharArrayReader(response.toString().toCharArray()));

					this.xmlRpcParser = new XmlRpcParser(xmlParser);
					this.response = xmlRpcParser.parseResponse();

					listener.onUploadResult(1,response);
				}else{
					// Any other status is reported as its number in text, such as 500.
					listener.onUploadResult(4,String.valueOf(responseCode));
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onUploadResult(4, e.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onUploadResult(4, e.toString());
				}
			}

		}
	}
	
	private void writeParams(){
		
		if (this.params != null) {
			
			 // The headers field is replaced by the form-field map; each entry becomes its own
			 // part.
			 headers = this.params.getParams();
			 Iterator<String> keys = headers.keySet().iterator();
			 
			 while (keys.hasNext()) {
				 
				String headerName = keys.next();
				String headerValue = headers.get(headerName);
				
				try {
					outputStream.writeBytes(twoHyphens + boundary + lineEnd);
					// writeBytes keeps only the low eight bits of each char, so names and values
					// go out one byte per char.
					outputStream.writeBytes("Content-Disposition: form-data; name=\"" + headerName + "\"" + lineEnd);
					outputStream.writeBytes(lineEnd);
					outputStream.writeBytes(headerValue);
					outputStream.writeBytes(lineEnd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			 }
			
			String fileName = this.params.getFileName();
			String key = this.params.getFieldName();
			String contentType = this.params.getContentType();
		
			try {
				
				// Only the file part's header is written here; writeBody follows with the bytes.
				outputStream.writeBytes(twoHyphens + boundary + lineEnd);
				outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\""+ fileName + "\"" + lineEnd);
				outputStream.writeBytes("Content-Type: " + contentType + lineEnd);
				outputStream.writeBytes(lineEnd);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	private HttpURLConnection openConnection(String urlString){
		HttpURLConnection conn = null ;
		if (urlString != null) {
			try {
				URL url = new URL(urlString);
				conn = StringUtil.openConnection(url) ;
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				// Cookie and app headers are set first; Connection and Content-Type come after, so
				// setRequestProperty makes these replace any same-named ones.
				conn.setRequestProperty("Cookie", this.forumStatus.getCookie()) ;
				RequestHeaderUtil.applyHeaders(activity,conn,this.forumStatus);
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
				conn.connect() ;
			}	catch (Exception e) {
				e.printStackTrace();
				if (conn != null) {
					conn.disconnect();
				}
				conn = null;
			}
		}
		return conn ;
	}

	private void writeBody(){
		// For example, 10000 bytes go out as 4096 and 4096 in the loop, then 1808 in the final
		// write; 8192 bytes leave the loop after one chunk because the test is strict, and the
		// final write sends the other 4096.
		int cursor = 0;
		byte[] bodyBytes = this.body.toByteArray();
		
		// Write the image in 4096-byte chunks; stop at the first write error
		while ((cursor + 4096) < bodyBytes.length) {
			try {
				this.outputStream.write(bodyBytes, cursor, 4096);
				cursor += 4096;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}

		try {
			this.outputStream.write(bodyBytes, cursor, bodyBytes.length - cursor);
			// CRLF ends the file part so the closing delimiter starts on its own line.
			outputStream.writeBytes(lineEnd);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void setListener(UploadCallback l) {
		this.listener = l;
	}
}
