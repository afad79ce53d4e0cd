/*
 * Parses a SAX stream of name/value pairs nested in struct and array elements, filling one
 * FollowUserBean per struct found in the array of the "list" member. startElement and endElement
 * track nesting and the open tag through shared flags. characters routes text by the most recent
 * member name, and handleElementName switches into list mode when that name is "list". Text for
 * names and user fields may arrive in several chunks, so it is joined in fields and decoded into
 * the bean only when the user's struct closes.
 */
package com.syledor.tapatalkpro.follow2;

import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.util.EncodingUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

public final class FollowUserXmlHandler implements ContentHandler {

    /** Nesting depth of struct elements */
    private int structDepth = 0;

    /** True while inside the array of the "list" member */
    private boolean inUserList = false;

    /**
     * Raw user_name, display_text and display_name text for the current user, joined across
     * characters calls and cleared after each user struct ends.
     */
    private String userName;
    private String displayText;
    private String displayName;

    /**
     * inNameTag is set while a name element is open. inValueTag is set after a value opens and
     * before its first child tag. inValueData is set while that child is a scalar whose text is
     * the data.
     */
    private boolean inNameTag = false;
    private boolean inValueData = false;
    private boolean inValueTag = false;

    /**
     * currentName keeps the last member name until the next one arrives, and value text is routed
     * by it; currentText collects the chunks of the name being read.
     */
    private String currentName;
    private String currentText = null;

    private FollowUserBean currentUser = null;

    @Override
    public final void characters(char ch[], int start, int length) {

            // Grab the data
            String element = new String(ch, start, length);

            // Safety check for \n troubles
            if (element.equals("\n")) return;

            // The name text so far is applied again on every chunk, so a name split as "user_"
            // then "id" leaves currentName as "user_id".
            if (true == inNameTag) {
                    if (currentText != null) {
                        currentText = currentText + element;
                        handleElementName(currentText);
                    } else {
                        currentText = element;
                        handleElementName(element);
                    }
            } else if (true == inValueData && currentName != null) {
                    if (currentName.equals("member_count")) {
                            Integer.parseInt(element.trim());
                    } else if (currentName.equals("guest_count")) {
                            Integer.parseInt(element.trim());
                    } else if (inUserList) {
                            // Each chunk is trimmed before it is appended, so whitespace at chunk
                            // edges is dropped from the URL.
                            if (currentName.equals("icon_url")) {
                                String avatarUrl = currentUser.getForumAvatarUrl();
                                currentUser.setForumAvatarUrl(avatarUrl != null ? avatarUrl + element.trim() : element.trim());
                            } else if (currentName.equals("user_name")) {
                                if(userName != null) {
                                    userName = userName + element;
                                } else {
                                    userName = element;
                                }
                            } else if (currentName.equals("display_text")) {
                               if(displayText != null) {
                                   displayText = displayText + element;
                               } else {
                                   displayText = element;
                               }
                            }else if (currentName.equals("display_name")) {
                                if(displayName != null) {
                                    displayName = displayName + element;
                                } else {
                                    displayName = element;
                                }
                            } else
                            if (currentName.equals("topic_id")) {
                                // topic_id is ignored
                            } else
                            if (currentName.equals("user_id")) {
                                // Each chunk is parsed and set on its own rather than joined
                                // first.
                                currentUser.setUid(StringUtil.parseUid(element));
                            }
                    }
            }
    }

    @Override
    public final void endDocument() { /* Unused */ }

    @Override
    public final void endElement(String uri, String localName, String qName) {

            // Closing any element ends its text data
            inValueData = false;
            inValueTag = false;
            if (localName.equals("name")) inNameTag = false;

            // Leaving a struct
            if (localName.equals("struct")) structDepth--;

            // Handle user list
            if (inUserList && localName.equals("struct")) {
                // A user struct just closed, so the collected text is decoded into the bean and
                // the buffers are cleared for the next user.
                currentText = null;
                if(displayText != null) {
                    currentUser.setLastActivity(new String(EncodingUtil.decodeText(displayText)));
                }
                if(displayName != null) {
                    currentUser.setForumUsername(new String(EncodingUtil.decodeText(displayName)));
                }
                if(userName != null) {
                    currentUser.setTapaUsername(new String(EncodingUtil.decodeUserName(userName)));
                }
                displayText = null;
                displayName = null;
                userName = null;

            } else if (inUserList && localName.equals("array") && structDepth == 1) {
                // Depth 1 means this array sits directly under the outer struct. For example, in
                // struct(1) > list array > user structs(2), an array inside a user struct closes
                // at depth 2 and leaves list mode on.
                inUserList = false;
            }
    }

    @Override
    public final void endPrefixMapping(String prefix) { /* Unused */ }

    @Override
    public final void ignorableWhitespace(char[] ch, int start, int length) { /* Unused */ }

    @Override
    public final void processingInstruction(String target, String data) { /* Unused */ }

    @Override
    public final void setDocumentLocator(Locator locator) { /* Unused */ }

    @Override
    public final void skippedEntity(String name) { /* Unused */ }

    @Override
    public final void startDocument() { /* Unused */ }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {

            // Increment stack depth
            if (localName.equals("struct")) structDepth++;

            // Handle name/values
            // Looking for a name
            if (localName.equals("name")) {
                // The text of a new name starts empty, so chunks of the previous name are not
                // joined onto it.
                currentText = null;
                inNameTag = true;
                inValueTag = false;

            // Looking for a value
            } else if (localName.equals("value")) {
                currentText = null;
                inNameTag = false;
                inValueTag = true;

            } else {

                // Each struct inside the user list is a new user
                if (inUserList && localName.equals("struct")) {
                    currentUser = new FollowUserBean();
                }

                // A scalar type tag opened directly inside a value, such as string or int, marks
                // that its text is the value data.
                if (true == inValueTag) {
                        // A struct or array here is a nested container, so its inner text is not
                        // value data. inValueTag is cleared so later tags in the same value are
                        // not tested.
                        inValueData = !localName.equals("struct") && !localName.equals("array");
                        inValueTag = false;
                }
            }
    }

    @Override
    public final void startPrefixMapping(String prefix, String uri) { /* Unused */ }

    private void handleElementName(String pEltName) {
            // The "list" name only turns on list mode and leaves currentName as the previous
            // member name.
            if (pEltName.equals("list")) {
                inUserList = true;
            } else {
                    currentName = pEltName;
            }
    }

}
