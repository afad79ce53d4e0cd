/*
 * process walks the content with the BLOCK pattern. Text between blocks goes through textToHtml
 * (escaping, inline tags, line breaks, emoji) and then addText. Each block becomes its own
 * element, and the text after the last block is added at the end. Inline tags are replaced as
 * strings in already escaped HTML, which is why quoted url values arrive as &quot;. Chat text
 * skips escaping and inline tags and only gets line breaks and emoji images.
 */
package com.syledor.tapatalkpro.util;

import android.text.TextUtils;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a post's BBCode into the pieces a post is shown with, and chat and notification text
 * into HTML with emoji images.
 */
public final class BBcodeUtil {

    /**
     * One piece of a post. getType() tells which: "text" (value is HTML), "img" (value is the
     * image URL, description its alt text), "quote" (value is the quoted HTML, description the
     * quoted author), "video" (value is the video URL) or "attach" (value is the attachment id).
     */
    public static class BBElement {
        private final String type;
        private final String value;
        private final String description;

        public BBElement(String type, String value, String description) {
            this.type = type;
            this.value = value;
            this.description = description;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Matches a whole block lazily up to the first closing tag of the same name. The option group
     * is what follows the tag name inside the brackets, for example "=Bob" or " name=\"Bob\"".
     */
    private static final Pattern BLOCK = Pattern.compile(
            "\\[(img|quote|video|youtube|attach)((?:=|\\s)[^\\]]*)?\\](.*?)\\[/\\1\\]",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Takes the author from an option like ="Bob" or name=Bob and stops at a quote, bracket or
     * semicolon, so ="Bob;123" gives Bob.
     */
    private static final Pattern QUOTE_NAME = Pattern.compile(
            "^(?:=|\\s+name=)\\s*\"?([^\"\\];]*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern EMOJI = Pattern.compile("\\[(emoji\\d+|emoticon_[a-z]+)\\]", Pattern.CASE_INSENSITIVE);

    /**
     * Splits the post content into elements. Without BBCode support the content is one text
     * element. With allowSmilies, [emojiN] and the emoji keyboard's [emoticon_name] codes become
     * emoji images. shortContent keeps only the text, cut to maxLength characters when maxLength
     * is above 0.
     */
    public static List<BBElement> process(String content, ForumStatus forumStatus, boolean allowSmilies,
                                          boolean supportBBCode, boolean shortContent, int maxLength) {
        List<BBElement> elements = new ArrayList<BBElement>();
        if (content == null) {
            return elements;
        }
        if (!supportBBCode) {
            addText(elements, textToHtml(content, allowSmilies, false), shortContent, maxLength);
            return elements;
        }
        Matcher m = BLOCK.matcher(content);
        int last = 0;
        while (m.find()) {
            addText(elements, textToHtml(content.substring(last, m.start()), allowSmilies, true), shortContent,
                    maxLength);
            last = m.end();
            // Short content keeps the text around blocks but drops every block, so images, quotes,
            // videos and attachments add nothing.
            if (shortContent) {
                continue;
            }
            String tag = m.group(1).toLowerCase(Locale.US);
            String option = m.group(2) == null ? "" : m.group(2);
            String inner = m.group(3).trim();
            if ("img".equals(tag)) {
                // [img=Logo]url[/img] gives the alt text "Logo"; an option that starts with a
                // space gives no alt text.
                String alt = option.startsWith("=") ? option.substring(1).trim() : null;
                elements.add(new BBElement("img", inner, alt));
            } else if ("quote".equals(tag)) {
                Matcher name = QUOTE_NAME.matcher(option);
                String author = name.find() ? name.group(1).trim() : null;
                elements.add(new BBElement("quote", textToHtml(inner, allowSmilies, true), author));
            } else if ("attach".equals(tag)) {
                elements.add(new BBElement("attach", inner, null));
            } else {
                String url = "youtube".equals(tag) && !inner.contains("/")
                        ? "https://www.youtube.com/watch?v=" + inner : inner;
                elements.add(new BBElement("video", url, null));
            }
        }
        addText(elements, textToHtml(content.substring(last), allowSmilies, true), shortContent, maxLength);
        return elements;
    }

    private static void addText(List<BBElement> elements, String html, boolean shortContent, int maxLength) {
        // Blank text, such as the whitespace between two blocks, adds no element.
        if (html.trim().length() == 0) {
            return;
        }
        if (shortContent && maxLength > 0) {
            // The budget counts the values of all elements added so far, markup included. With
            // maxLength 100 and 80 already used, a 30-character piece is cut to 20, and once 100
            // is reached every later piece is dropped.
            int used = 0;
            for (BBElement e : elements) {
                used += e.getValue().length();
            }
            if (used >= maxLength) {
                return;
            }
            if (used + html.length() > maxLength) {
                html = html.substring(0, maxLength - used);
            }
        }
        elements.add(new BBElement("text", html, null));
    }

    /** Escapes the text for HTML, turns the inline BBCode tags into HTML and line breaks into br. */
    private static String textToHtml(String text, boolean allowSmilies, boolean bbcode) {
        // Escaping comes first, so HTML typed by the user shows as text and the replacements below
        // are the only markup added. Square-bracket codes are not changed by the escaping.
        String html = TextUtils.htmlEncode(text);
        if (bbcode) {
            html = html.replaceAll("(?is)\\[(b|i|u|s)\\](.*?)\\[/\\1\\]", "<$1>$2</$1>");
            html = html.replaceAll("(?is)\\[color=(#?\\w+)\\](.*?)\\[/color\\]", "<font color=\"$1\">$2</font>");
            html = html.replaceAll("(?is)\\[url\\](.*?)\\[/url\\]", "<a href=\"$1\">$1</a>");
            // Escaping has already turned quotes into &quot;, so [url="x"] arrives as
            // [url=&quot;x&quot;], and the optional &quot; around the value is dropped.
            html = html.replaceAll("(?is)\\[url=(?:&quot;)?([^\\]]*?)(?:&quot;)?\\](.*?)\\[/url\\]",
                    "<a href=\"$1\">$2</a>");
            html = html.replaceAll("(?is)\\[email\\](.*?)\\[/email\\]", "<a href=\"mailto:$1\">$1</a>");
        }
        // \r\n is folded to \n first, so a Windows line break gives one br, not two.
        html = html.replace("\r\n", "\n").replace("\n", "<br/>");
        return allowSmilies ? emojiToImg(html) : html;
    }

    private static String emojiToImg(String html) {
        // [emoji12] becomes <img src='emoji12.png'/>, the form that EmojiImageGetter resolves.
        return EMOJI.matcher(html).replaceAll("<img src='$1.png'/>");
    }

    /**
     * Chat text as HTML for Html.fromHtml with EmojiImageGetter: each [emojiN] or [emoticon_name]
     * becomes an image "emojiN.png" or "emoticon_name.png", line breaks become br.
     */
    public static String parseAllEmojiForChat(String text) {
        if (text == null) {
            return "";
        }
        return emojiToImg(text.replace("\r\n", "\n").replace("\n", "<br/>"));
    }

    /** A notification's message made safe for HTML; its emoji codes are left for parseAllEmojiForChat. */
    public static String parseEmojiForNotificationMsg(String text) {
        if (text == null) {
            return "";
        }
        // It only escapes: the square brackets of emoji codes survive escaping, so
        // parseAllEmojiForChat can turn them into images later.
        return TextUtils.htmlEncode(text);
    }
}
