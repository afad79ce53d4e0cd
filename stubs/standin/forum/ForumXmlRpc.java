// Part of the forum stand-in (see ForumServer): reads an XML-RPC methodCall and writes a
// methodResponse or a fault, with the value types the forum API uses (struct, array, base64,
// string, int, boolean, double, dateTime.iso8601).
package standin.forum;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ForumXmlRpc {

    /** A decoded methodCall. */
    static final class MethodCall {
        final String method;
        final Object[] params;

        MethodCall(String method, Object[] params) {
            this.method = method;
            this.params = params;
        }
    }

    static MethodCall readCall(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = new KXmlParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "methodCall");
        String method = null;
        List<Object> params = new ArrayList<Object>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("methodName".equals(parser.getName())) {
                method = parser.nextText().trim();
            } else if ("params".equals(parser.getName())) {
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, "param");
                    parser.nextTag();
                    params.add(readValue(parser));
                    parser.nextTag();
                }
            }
        }
        return new MethodCall(method, params.toArray());
    }

    private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "value");
        int event = parser.next();
        StringBuilder text = new StringBuilder();
        while (event == XmlPullParser.TEXT) {
            text.append(parser.getText());
            event = parser.next();
        }
        if (event == XmlPullParser.END_TAG) {
            return text.toString();
        }
        String type = parser.getName();
        Object value;
        if ("struct".equals(type)) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                String name = null;
                Object member = null;
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    if ("name".equals(parser.getName())) {
                        name = parser.nextText();
                    } else {
                        member = readValue(parser);
                    }
                }
                map.put(name, member);
            }
            value = map;
        } else if ("array".equals(type)) {
            List<Object> list = new ArrayList<Object>();
            parser.nextTag();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                list.add(readValue(parser));
            }
            parser.nextTag();
            value = list.toArray();
        } else if ("nil".equals(type)) {
            parser.nextTag();
            value = null;
        } else {
            String content = parser.nextText().trim();
            if ("int".equals(type) || "i4".equals(type)) {
                value = Integer.valueOf(content);
            } else if ("boolean".equals(type)) {
                value = "1".equals(content) || "true".equalsIgnoreCase(content);
            } else if ("double".equals(type)) {
                value = Double.valueOf(content);
            } else if ("base64".equals(type)) {
                value = Base64.getMimeDecoder().decode(content);
            } else {
                value = content;
            }
        }
        parser.nextTag();
        return value;
    }

    static String response(Object value) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<methodResponse><params><param>");
        writeValue(sb, value);
        return sb.append("</param></params></methodResponse>").toString();
    }

    static String fault(int code, String text) {
        Map<String, Object> fault = new LinkedHashMap<String, Object>();
        fault.put("faultCode", code);
        fault.put("faultString", text);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<methodResponse><fault>");
        writeValue(sb, fault);
        return sb.append("</fault></methodResponse>").toString();
    }

    private static void writeValue(StringBuilder sb, Object value) {
        sb.append("<value>");
        if (value == null) {
            sb.append("<string></string>");
        } else if (value instanceof String) {
            sb.append("<string>").append(escape((String) value)).append("</string>");
        } else if (value instanceof Boolean) {
            sb.append("<boolean>").append((Boolean) value ? 1 : 0).append("</boolean>");
        } else if (value instanceof Integer || value instanceof Long) {
            sb.append("<int>").append(value).append("</int>");
        } else if (value instanceof Double) {
            sb.append("<double>").append(value).append("</double>");
        } else if (value instanceof byte[]) {
            sb.append("<base64>").append(Base64.getEncoder().encodeToString((byte[]) value)).append("</base64>");
        } else if (value instanceof Date) {
            sb.append("<dateTime.iso8601>")
                    .append(new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.US).format((Date) value))
                    .append("</dateTime.iso8601>");
        } else if (value instanceof Map) {
            sb.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append("<member><name>").append(escape(String.valueOf(e.getKey()))).append("</name>");
                writeValue(sb, e.getValue());
                sb.append("</member>");
            }
            sb.append("</struct>");
        } else if (value instanceof List || value instanceof Object[]) {
            Iterable<?> items = value instanceof List ? (List<?>) value : java.util.Arrays.asList((Object[]) value);
            sb.append("<array><data>");
            for (Object item : items) {
                writeValue(sb, item);
            }
            sb.append("</data></array>");
        } else {
            sb.append("<string>").append(escape(value.toString())).append("</string>");
        }
        sb.append("</value>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
