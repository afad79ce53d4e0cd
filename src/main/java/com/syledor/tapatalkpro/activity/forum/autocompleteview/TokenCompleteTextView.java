/*
 * Narrows the library's token text view to Object tokens and routes its default-object hook to the
 * abstract createObjectFromString, so a subclass supplies only that conversion. The three
 * constructors pass straight through to the library's view, for creation in code and from layout
 * XML.
 */
package com.syledor.tapatalkpro.activity.forum.autocompleteview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text field that turns the names typed or picked from its suggestions into tokens (the
 * TokenAutoComplete library's view); a subclass builds the token's view and the object for
 * text typed without picking a suggestion.
 */
public abstract class TokenCompleteTextView extends com.tokenautocomplete.TokenCompleteTextView<Object> {

    public TokenCompleteTextView(Context context) {
        super(context);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The token for text the user typed without picking a suggestion. */
    protected abstract Object createObjectFromString(String completionText);

    @Override
    protected Object defaultObject(String completionText) {
        // Whatever the subclass returns becomes the token for free text, so the subclass alone
        // decides what unmatched text turns into.
        return createObjectFromString(completionText);
    }
}
