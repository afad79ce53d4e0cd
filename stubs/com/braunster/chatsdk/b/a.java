// Stand-in for the chat SDK's error object (com.braunster.chatsdk, obfuscated "b.a": BError): a code
// and a message; only the members the app calls.
package com.braunster.chatsdk.b;

public class a {
    /** The error code (10 no auth data, 16 thread is null, 19 room not created, ...). */
    public int b;
    /** The error message. */
    public String c;

    public a(int code) {
        this.b = code;
    }

    public a(int code, String message) {
        this.b = code;
        this.c = message;
    }

    public static a a(int code, String message) {
        return new a(code, message);
    }

    @Override
    public String toString() {
        return "BError code=" + b + " message=" + c;
    }
}
