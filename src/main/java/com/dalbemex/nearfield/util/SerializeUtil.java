package com.dalbemex.nearfield.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Java serialization to and from byte arrays; this is the body of every message on the channel.
 * Both return null on failure. deserialize reads only the message classes and the plain values
 * that they carry.
 */
public class SerializeUtil {

    private static final List<String> MESSAGE_VALUES = Arrays.asList(
            "com.qihoo360.transfer.send.IndexedValue", "java.lang.Number", "java.lang.Integer",
            "java.lang.Long", "java.lang.Boolean", "java.util.ArrayList", "java.util.LinkedList", "[B");

    public static byte[] serialize(Object object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            return bos.toByteArray();
        } catch (Exception e) {
            SDKLog.debug(Log.getStackTraceString(e));
            return null;
        }
    }

    public static Object deserialize(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!name.startsWith("com.dalbemex.nio.dao.") && !name.startsWith("com.dalbemex.nearfield.dao.")
                            && !MESSAGE_VALUES.contains(name)) {
                        throw new InvalidClassException(name, "not a message class");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            SDKLog.debug(Log.getStackTraceString(e));
            return null;
        }
    }
}
