/*
 * An ObjectInputStream that, during deserialization, replaces a class descriptor read from the
 * stream with the local class's descriptor whenever their serialVersionUIDs differ, so data
 * written under another UID can still be read. Descriptors for classes that cannot be loaded, that
 * have no local serializable descriptor or whose UIDs match pass through unchanged.
 */
package com.syledor.tapatalkpro.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public final class VersionCheckingObjectInputStream extends ObjectInputStream {

    final ForumSubscribeSender context;

    public VersionCheckingObjectInputStream(
        final ForumSubscribeSender context,
        final InputStream inputstream)
            throws IOException {
        // The superclass constructor reads the stream header at once, so it can throw IOException
        // before context is assigned.
        super(inputstream);
        this.context = context;
    }

    /**
     * Defines behavior when a serialized object's versionUID is changed,
     * mitigating the {@link InvalidClassException}   Effectively, the new
     * object descriptor is used rather than the serialized object descriptor.
     */
    @Override
    protected final ObjectStreamClass readClassDescriptor()
            throws IOException, ClassNotFoundException
    {
        // Read an object's class descriptor from the input stream.
        final ObjectStreamClass i_objectStreamClass = super.readClassDescriptor();

        // Get type of class represented by the serialized object's descriptor.
        Class  i_class;
        try {
            // Class.forName with one argument resolves through the loader of this class.
            i_class = Class.forName(i_objectStreamClass.getName());
        }
        catch (final ClassNotFoundException classNotFoundException) {
            // Class is not known locally: keep the stream's descriptor.
            return i_objectStreamClass;
        }

        // Get a descriptor for the compiled class
        final ObjectStreamClass
        i_localObjectStreamClass =ObjectStreamClass.lookup(i_class);

        // ObjectStreamClass.lookup returns null for classes that are not Serializable, and then
        // the stream's own descriptor is returned.
        if (i_localObjectStreamClass != null) {

            final long localUid = i_localObjectStreamClass.getSerialVersionUID();
            // Version recorded in the stream
            final long streamUid = i_objectStreamClass.getSerialVersionUID();

            // For example, stream UID 1 and local UID 2 return the local descriptor, while equal
            // UIDs fall through to return the stream's descriptor.
            if (streamUid != localUid) {
                // If the persistent versionUID is not the same as the
                // versionUID of the compiled class, the compiled class's
                // descriptor is used instead.

                final StringBuffer  i_warningMsg =
                    new StringBuffer("Overriding serialized class version mismatch: ");

                i_warningMsg.append("local serialVersionUID = ")
                    .append(localUid);
                i_warningMsg.append(" stream serialVersionUID = ");
                i_warningMsg.append(streamUid);

                // The exception is created but never thrown.
                new InvalidClassException(i_warningMsg.toString());

                return i_localObjectStreamClass;
            }
        }

        return i_objectStreamClass;
    }

}
