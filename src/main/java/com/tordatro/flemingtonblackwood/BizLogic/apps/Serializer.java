/*
 * Converts objects to XML bytes and back using the Simple XML Persister, with a UuidMatcher added
 * to its value conversion. Both directions report failures to Logger and return null rather than
 * throwing.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import com.tordatro.flemingtonblackwood.BizLogic.xml.UuidMatcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.simpleframework.xml.core.Persister;

public final class Serializer
{
    public static byte[] serialize(final Object obj)
    {
        // Stays null when writing fails, so callers must handle a null result.
        byte[] ret = null;

        try
        {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            new Persister(new UuidMatcher()).write(obj, stream);
            ret = stream.toByteArray();
        }
        catch (Exception ex)
        {
           Logger.reportException(ex, true);
        }

        return ret;
    }

    public static Object deserialize(final byte[] bytes, final Class classType)
    {
        // Stays null when reading fails. Null input counts as a failure too, because the
        // ByteArrayInputStream constructor throws NullPointerException, which the catch block
        // handles.
        Object ret = null;

        try
        {
            final ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            // classType must be a type the Persister can map; a mismatch throws and ends up as
            // null.
            ret = new Persister(new UuidMatcher()).read(classType, stream);
            stream.close();
        }
        catch (Exception ex)
        {
            Logger.reportException(ex, true);
        }

        return ret;
    }
}
