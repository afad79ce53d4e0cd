/*
 * Resolves a forum URL to one TapatalkForum by running a directory search on the URL's domain and
 * picking the best match from the returned array. load stores the parsed URI and the callback in
 * fields that the asynchronous response handler reads later. A second load before the first
 * answers therefore replaces both. The callback receives null when the response is null, and null
 * when no entry is chosen.
 */
package com.syledor.tapatalkpro.action.login;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.net.URI;
import java.util.ArrayList;

import org.json.JSONArray;

public final class ForumByUrlLoader {

	ForumResultCallback callback;
	private Context context;
    URI uri;
	
	
	public ForumByUrlLoader(Context context) {
		this.context = context;
	}
	
	/**
	 * The url string supplies only the domain for the search. The URI u supplies the path and host
	 * used to choose among several results.
	 */
	public final void load(String url,URI u,ForumResultCallback callback){
		uri = u ;
		this.callback = callback;
		String domain =  StringUtil.getDomain(url);
		String u_search = TapatalkApiUrls.getSearchUrl(context, domain, false, 1, 20) ;
		
		new TapatalkAjaxAction(context).getArray(u_search, new AjaxCallback() {
			
			@Override
			public final void onResponse(Object object) {
				if(object != null){
					
					ArrayList<TapatalkForum> tf =  parseForums((JSONArray) object);
					// Single result wins; otherwise match by path, then by host
					boolean found = false;
					TapatalkForum dstf = null;
					String path = uri.getPath();
					// The trailing slash is dropped so that a path such as /forum/ can match a
					// stored URL that ends in /forum.
					if(path.endsWith("/")){
						path = path.substring(0, path.length() - 1);
					}
					if(tf != null && tf.size()!=0){
                        if(tf.size()==1){
                            dstf  = tf.get(0);
                            found = true;
                        }else{
    						// Path matching is skipped when the path is empty, because every URL
    						// contains the empty string. A bare / becomes empty after the strip
    						// above.
    						for(int i =0 ;!path.isEmpty() && i < tf.size();i++){
    							if(tf.get(i).getUrl().contains(path)){
    	                            dstf  = tf.get(i);
    	                            found = true;
    	                            break;
    	                        }
    						}
    						if(!found){
    							// This host fallback is reached only when no URL contained the
    							// path.
    							for(int i =0 ;i < tf.size();i++){
    								if(tf.get(i).getUrl().contains(uri.getHost())){
    		                            dstf  = tf.get(i);
    		                            found = true;
    		                            break;
    		                        }
    							}
    						}
                        }
					}
					// dstf stays null when the list is empty or neither pass matched.
					callback.onResult(dstf);
					
				}else{
					callback.onResult(null);
				}
			}
		});
		
	}
	
	/**
	 * Converts each element with TapatalkForum.getForum. Any exception ends the loop silently, so
	 * the result holds only the forums parsed before the failure. optJSONObject yields null for
	 * non-object elements, and that null is passed to getForum.
	 */
	static ArrayList<TapatalkForum> parseForums(JSONArray forums) {
		if (forums == null) return null;
		ArrayList<TapatalkForum> tfs = new ArrayList<TapatalkForum>();
		try{
			for (int i = 0; i < forums.length(); i++) {
				tfs.add(TapatalkForum.getForum(forums.optJSONObject(i)));
			}	
		}catch(Exception e){
		}
		return tfs;
	}

	
}
