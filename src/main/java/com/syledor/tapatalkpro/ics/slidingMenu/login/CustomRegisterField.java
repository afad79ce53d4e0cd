/*
 * Describes one custom registration field read from a server response map. parse copies string
 * entries into the public fields, turning missing keys into empty strings, and reads the birthday
 * flag. The type checks and name checks classify the field so callers can pick an input control.
 * Serialization is hand-written: writeObject and readObject move the same nine values in the same
 * order, so a new field must be added to both at the same position.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import com.syledor.tools.net.MapPreferences;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class CustomRegisterField implements Serializable {

    private static final long serialVersionUID = 3943869052456254272L;
    public String              name;
    public String              description;
    public String              key;
    public String              type;
    public String              options;
    public String              format;
    public String              defaultValue;
    /**
     * parse does not fill this field, so a parsed field keeps the empty string until a caller sets
     * it.
     */
    public String              prefetchValue = "";
    /**
     * This flag comes only from the "is_birthday" entry in parse or from the stream; isBirthday()
     * can also return true from the name alone.
     */
    private boolean isBirthday = false;

    
    /**
     * Only these values are written, without defaultWriteObject; an exception is swallowed, so the
     * stream may end part way through.
     */
    private void writeObject(ObjectOutputStream out) {
        try {
            out.writeObject(name);
            out.writeObject(description);
            out.writeObject(key);
            out.writeObject(type);
            out.writeObject(options);
            out.writeObject(format);
            out.writeObject(defaultValue);
            out.writeObject(prefetchValue);
            out.writeObject(isBirthday);
        } catch (Exception e) {

        }
    }

    /**
     * Values are read back in the order writeObject wrote them, and the boolean arrives as a
     * Boolean. Field initializers do not run on deserialization, so if an exception stops the
     * reads, the fields not yet reached stay null or false, prefetchValue included.
     */
    private void readObject(ObjectInputStream in) {
        try {
            name = (String) in.readObject();
            description = (String) in.readObject();
            key = (String) in.readObject();
            type = (String) in.readObject();
            options = (String) in.readObject();
            format = (String) in.readObject();
            defaultValue = (String) in.readObject();
            prefetchValue = (String) in.readObject();
            isBirthday = (Boolean) in.readObject();
        } catch (Exception e) {
        }
    }

    /**
     * Each type check ignores case and returns false for a null type; for example, type "CBOX"
     * makes isCheckBoxType true and every other type check false.
     */
    public boolean isInputType() {
        if (type != null && type.equalsIgnoreCase("input")) {
            return true;
        }
        return false;
    }

    public boolean isTextAreaType() {
        if (type != null && type.equalsIgnoreCase("textarea")) {
            return true;
        }
        return false;
    }

    public boolean isCheckBoxType() {
        if (type != null && type.equalsIgnoreCase("cbox")) {
            return true;
        }
        return false;
    }

    public boolean isRadioType() {
        if (type != null && type.equalsIgnoreCase("radio")) {
            return true;
        }
        return false;
    }

    public boolean isDropType() {
        if (type != null && type.equalsIgnoreCase("drop")) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns true for a name such as "BIRTHDAY" even when the is_birthday flag was false.
     */
    public boolean isBirthday(){
        if ((name != null && name.equalsIgnoreCase("Birthday")) || isBirthday) {
            return true;
        }
        return false;
    }
    
    public boolean isGender(){
        if ((name != null && name.equalsIgnoreCase("gender"))) {
            return true;
        }
        return false;
    }
    
    public boolean isCountry(){
        if ((name != null && name.equalsIgnoreCase("Country"))) {
            return true;
        }
        return false;
    }
    
    public boolean isLocation(){
        if ((name != null && name.equalsIgnoreCase("location"))) {
            return true;
        }
        return false;
    }

    /**
     * A null map gives a field with null strings, an empty prefetchValue and isBirthday false.
     * Otherwise each string lookup falls back to "" when its key is missing.
     */
    public static CustomRegisterField parse(HashMap response) {
        CustomRegisterField customField = new CustomRegisterField();
        if (response != null) {
            MapPreferences mapPreferences = new MapPreferences(response);
            customField.name = mapPreferences.getString("name", "");
            customField.description = mapPreferences.getString("description",
                    "");
            customField.key = mapPreferences.getString("key", "");
            customField.type = mapPreferences.getString("type", "");
            customField.options = mapPreferences.getString("options", "");
            customField.format = mapPreferences.getString("format", "");
            // The server key is "default", not "defaultValue".
            customField.defaultValue = mapPreferences.getString("default", "");
            customField.isBirthday = mapPreferences.getBoolean("is_birthday");
        }

        return customField;
    }
}
