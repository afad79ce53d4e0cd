/*
 * Recursive descent over the pull parser's stream. parseResponse checks the envelope, then
 * parseValue branches on the type tag to parseStruct, parseArray or parseScalar, and the first two
 * call parseValue again for nested values. Every method keeps one position rule: a value is
 * entered on its start tag and left on its end tag, so the caller's next nextTag lands on the
 * following sibling or on the parent's end tag. The parser is consumed as reading goes on, so one
 * instance reads one response.
 */
package com.syledor.xmlrpc;

import android.util.Base64;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Reads an XML-RPC methodResponse from a pull parser into plain Java values: HashMap for a struct,
 * Object[] for an array, byte[] for base64, Integer, Long (i8), Boolean, Double, java.util.Date and
 * String. A fault is thrown as an IOException carrying the fault's string.
 */
public class XmlRpcParser {

    private final XmlPullParser parser;

    public XmlRpcParser(XmlPullParser parser) {
        this.parser = parser;
    }

    /** The value of the response's single param (null for an empty params list). */
    public Object parseResponse() throws XmlPullParserException, IOException {
        // nextTag skips whitespace to reach the root element; require turns any root other than
        // methodResponse into an XmlPullParserException.
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "methodResponse");
        parser.nextTag();
        String tag = parser.getName();
        if ("fault".equals(tag)) {
            // Moves from fault onto its value element; the fault struct is parsed like any other
            // value.
            parser.nextTag();
            Object fault = parseValue();
            String text = "XML-RPC fault";
            if (fault instanceof HashMap) {
                Object faultString = ((HashMap) fault).get("faultString");
                // faultString may come as base64, which parseScalar returns as byte[], so it is
                // decoded as UTF-8. A fault with no struct or no faultString keeps the generic
                // text.
                if (faultString instanceof byte[]) {
                    text = new String((byte[]) faultString, "UTF-8");
                } else if (faultString != null) {
                    text = faultString.toString();
                }
            }
            throw new IOException(text);
        }
        parser.require(XmlPullParser.START_TAG, null, "params");
        // An empty params list ends here with null; when there are several params, only the first
        // is read.
        if (parser.nextTag() == XmlPullParser.END_TAG) {
            return null;
        }
        parser.require(XmlPullParser.START_TAG, null, "param");
        parser.nextTag();
        return parseValue();
    }

    /** Reads a value element; the parser stands on its start tag and ends on its end tag. */
    private Object parseValue() throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "value");
        // next is used rather than nextTag because text directly inside value is the untyped case;
        // the loop gathers the text until a tag appears.
        int event = parser.next();
        StringBuilder text = new StringBuilder();
        while (event == XmlPullParser.TEXT || event == XmlPullParser.IGNORABLE_WHITESPACE
                || event == XmlPullParser.ENTITY_REF) {
            text.append(parser.getText());
            event = parser.next();
        }
        // Text read before a type tag is dropped when a type follows, such as the whitespace in
        // <value> <int>1</int></value>.
        if (event == XmlPullParser.END_TAG) {
            // A value without a type element is a string.
            return text.toString();
        }
        String type = parser.getName();
        Object value;
        if ("struct".equals(type)) {
            value = parseStruct();
        } else if ("array".equals(type)) {
            value = parseArray();
        } else if ("nil".equals(type)) {
            // nil has no content, so nextTag moves onto its own end tag, which is where the other
            // branches leave the parser.
            parser.nextTag();
            value = null;
        } else {
            // nextText reads the scalar's text and leaves the parser on the type's end tag.
            String content = parser.nextText();
            value = parseScalar(type, content);
        }
        // from the type's end tag to the value's end tag
        parser.nextTag();
        // Any extra element inside value fails here rather than being skipped.
        parser.require(XmlPullParser.END_TAG, null, "value");
        return value;
    }

    private Object parseScalar(String type, String content) throws XmlPullParserException {
        if ("int".equals(type) || "i4".equals(type)) {
            // trim allows surrounding whitespace. Non-numeric or out-of-range content throws
            // NumberFormatException, which passes up to the caller unwrapped.
            return Integer.valueOf(content.trim());
        } else if ("i8".equals(type)) {
            return Long.valueOf(content.trim());
        } else if ("boolean".equals(type)) {
            // Accepts "1" or "true" in any case; every other text, "0" included, is false.
            return "1".equals(content.trim()) || "true".equalsIgnoreCase(content.trim());
        } else if ("double".equals(type)) {
            return Double.valueOf(content.trim());
        } else if ("base64".equals(type)) {
            // The bytes are returned undecoded; ConfigValues.getString is what turns such byte[]
            // into UTF-8 text.
            return Base64.decode(content.trim(), Base64.DEFAULT);
        } else if ("dateTime.iso8601".equals(type)) {
            String date = content.trim();
            // A '-' past the first character selects the dashed yyyy-MM-dd form, otherwise the
            // compact yyyyMMdd form. No time zone is set, so both are parsed in the JVM's default
            // zone.
            String pattern = date.indexOf('-') > 0 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyyMMdd'T'HH:mm:ss";
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date);
            } catch (ParseException e) {
                // Wrapped as XmlPullParserException, so a bad date fails like any other malformed
                // element.
                throw new XmlPullParserException("bad date: " + date);
            }
        } else if ("string".equals(type)) {
            // String content is kept untrimmed, unlike the numeric types.
            return content;
        }
        throw new XmlPullParserException("unknown XML-RPC type: " + type);
    }

    private HashMap<String, Object> parseStruct() throws XmlPullParserException, IOException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Each loop turn enters one member; the struct's end tag ends the loop and leaves the
        // parser there, as parseValue expects.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            parser.require(XmlPullParser.START_TAG, null, "member");
            String name = null;
            Object value = null;
            // Name and value may come in either order, and any child not named name is read as a
            // value. A member missing either one is stored with a null key or null value, and a
            // repeated name overwrites the earlier entry.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("name".equals(parser.getName())) {
                    name = parser.nextText();
                } else {
                    value = parseValue();
                }
            }
            map.put(name, value);
        }
        return map;
    }

    private Object[] parseArray() throws XmlPullParserException, IOException {
        ArrayList<Object> list = new ArrayList<Object>();
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "data");
        // Each nextTag lands either on a value's start tag or on data's end tag, so an empty data
        // gives an empty array.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            list.add(parseValue());
        }
        // from data's end tag to array's end tag
        parser.nextTag();
        // toArray gives the Object[] that callers receive for an XML-RPC array.
        return list.toArray();
    }
}
