package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.directory.feed.DirectoryFeedFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles loading and parsing of topic lists from the Tapatalk API.
 * It supports both paginated and simple topic loading.
 */
public final class TopicListLoader {
	
	private boolean compactMode;
	private Context context;

	public TopicListLoader(Context context, boolean compactMode) {
		this.context = context;
		this.compactMode = compactMode;
	}
	
	/**
	 * Loads a paginated page of topics from the server.
	 * Handles parsing of both regular topics and blog posts.
	 * @param forumUrl Base URL for the API call
	 * @param pageNum Page number to load
	 * @param callback Listener to notify when topics are loaded
	 */
	public final void loadTopicsPage(String forumUrl, final int pageNum, final TopicPageListener callback) {
		// The page is appended with "&", so forumUrl must already contain a query string; for
		// example "...?x=1" with page 3 becomes "...?x=1&page=3".
		forumUrl += "&page=" + pageNum;
		new TapatalkAjaxAction(context).getObject(forumUrl, new RecommendForumsResponseHandler(this, callback));
	}

	/**
	 * Loads a simple list of topics from the server.
	 * @param forumUrl API endpoint URL
	 * @param callback Listener to notify when topics are loaded
	 */
	public final void loadTopics(String forumUrl, final TopicsListener callback) {
		new TapatalkAjaxAction(context).getArray(forumUrl, new TopicsResponseHandler(this, callback));
	}

	/**
	 * Parses the JSON response containing feed items.
	 * Separates regular topics from blog posts and filters out unwanted items.
	 * @param json The JSON response to parse
	 * @return List of parsed feed items
	 */
	public final ArrayList<Object> parseFeedItems(final JSONObject json) {
		// Returns null for a null or empty response, a missing "topics" array, or malformed JSON;
		// an empty "topics" array (the page after the last) gives an empty list.
		if (json == null || json.length() == 0) {
			return null;
		}
		
		final ArrayList<Object> objects = new ArrayList<Object>();
		try {
			JSONArray topics = json.getJSONArray("topics");
			if (topics == null || topics.length() == 0) {
				return objects;
			}
			
			for (int i = 0; i < topics.length(); ++i) {
				JSONObject obj = topics.getJSONObject(i);
				// A missing feed_type reads as "", which is parsed as a regular topic.
				String feedType = new JsonPreferences(obj).getString("feed_type", "");
				
				// Handle blog posts differently from regular topics
				if (DirectoryFeedFragment.blogType.equals(feedType) || DirectoryFeedFragment.tagBlogType.equals(feedType)) {
					objects.add(BlogParser.parseBlog(obj));
				} else {
					Topic topic = TopicParser.parseTopic(context, obj);
					// Skip topics with thumbnail type 2
					if (topic.getThumbType() != 2) {
						objects.add(topic);
					}
				}
			}
		} catch (JSONException e) {
			return null;
		}
		
		return objects;
	}

	/**
	 * Parses recommended forums from the JSON response.
	 * @param json The JSON response to parse
	 * @return List of recommended TapatalkForum objects
	 */
	public static ArrayList<TapatalkForum> parseRecommendForums(final JSONObject json) {
		// Null means either no data or a parse failure. An empty "recommend_forums" also gives
		// null rather than an empty list.
		if (json == null || json.length() == 0) {
			return null;
		}
		
		final ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
		try {
			final JSONArray data = json.getJSONArray("recommend_forums");
			if (data == null || data.length() == 0) {
				return null;
			}
			
			for (int i=0; i < data.length(); ++i) {
				JSONObject forumsJson = data.getJSONObject(i);
				forums.add(TapatalkForum.getForum(forumsJson));
			}
		} catch (JSONException e) {
			return null;
		}
		
		return forums;
	}

	/**
	 * Parses Tapatalk forums from the JSON response.
	 * @param json The JSON response to parse
	 * @return List of Tapatalk TapatalkForum objects
	 */
	public static ArrayList<TapatalkForum> parseTapatalkForums(final JSONObject json) {
		// Same null contract as parseRecommendForums, for the "tapatalkforums" array.
		if (json == null || json.length() == 0) {
			return null;
		}
		
		ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
		try {
			JSONArray data = json.getJSONArray("tapatalkforums");
			if (data == null || data.length() == 0) {
				return null;
			}
			
			for (int i = 0; i < data.length(); i++) {
				forums.add(TapatalkForum.getForum(data.getJSONObject(i)));
			}
		} catch (JSONException e) {
			return null;
		}
		
		return forums;
	}

	/**
	 * Parses a JSON array of topics into Topic objects.
	 * Handles date parsing and metadata extraction.
	 * @param resultArray Array of topic JSON objects
	 * @return List of parsed Topic objects
	 */
	public final ArrayList<Object> parseTopics(final JSONArray resultArray) {
		// Returns null only for a null array or a failure anywhere in parsing; an empty array
		// gives an empty list.
		if (resultArray == null) {
			return null;
		}
		
		try {
			ArrayList<Object> topics = new ArrayList<Object>();
			int arrayLength = resultArray.length();
			if (arrayLength <= 0) {
				return topics;
			}
			
			for (int i=0; i < arrayLength; ++i) {
				Topic topic = new Topic();
				JSONObject topicJson = resultArray.getJSONObject(i);
				
				// Parse last reply time with support for different date formats
				SimpleDateFormat dateFt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date lastReplyTime;
				SimpleDateFormat dateFtLastReplyTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				if (topicJson.has("last_reply_time")) {
					if (topicJson.optString("last_reply_time", "").contains("T")){
						lastReplyTime = (Date) dateFtLastReplyTime.parseObject(topicJson.optString("last_reply_time", ""));
						topic.setLastReplyTime(lastReplyTime,context);
					}else {
						lastReplyTime = dateFt.parse(topicJson.optString("last_reply_time", ""));
						topic.setLastReplyTime(lastReplyTime,context);
					}
				}
				
				// Set basic topic properties
				topic.setReplyCount(topicJson.optInt("reply_number", 0));
				topic.setClosed(topicJson.optInt("is_closed", 0) > 0);
				topic.setAuthorName(topicJson.optString("topic_author_name", ""));
				topic.setAuthorId(topicJson.optString("topic_author_id", ""));
				topic.setForumName(topicJson.optString("forum_name", ""));
				topic.setIconUrl(topicJson.optString("icon_url", ""));
				topic.setForumUrl(topicJson.optString("furl", ""));
				topic.setTitle(topicJson.optString("topic_title", ""));
				topic.setShortContent(topicJson.optString("short_content", ""));
				topic.setForumId(topicJson.optString("forum_id", ""));
				topic.setPrefix(topicJson.optString("prefix", ""));
				// "timestamp" is required and must be a numeric string. If it is missing, not a
				// String, or not a number, the whole list is discarded and null is returned.
				topic.setTimeStamp(new Integer((String)topicJson.get("timestamp")));
				
				// Set optional properties if they exist
				if (topicJson.has("is_approved")) {
					topic.setApproved(topicJson.optInt("is_approved", 0) > 0);
				}
				topic.setId(topicJson.optString("topic_id", ""));
				topic.setTapatalkForumName(topicJson.optString("fname", ""));
				topic.setTapatalkForumId(topicJson.optString("fid", ""));
				topic.setTopicImgUrl(topicJson.optString("topic_image", ""));
				topic.setViewCount(0);
				topic.setNewPost(true);
				
				// Outside compact mode, show the forum name and logo instead of the author's
				if (!compactMode) {
					// The literal "null" string is rejected as well as empty, since such a name
					// may arrive as text.
					if (StringUtil.isNotEmpty(topic.getTapatalkForumName()) && !"null".equals(topic.getTapatalkForumName())) {
						topic.setAuthorName(topic.getTapatalkForumName());
					}
					if (topicJson.has("flogo")) {
						topic.setIconUrl(topicJson.optString("flogo", ""));
					}
				}
				
				topics.add(topic);
			}
			
			return topics;
		} catch (Exception e) {
			return null;
		}
	}
}
