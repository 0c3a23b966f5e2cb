package com.dalbemex.nearfield.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from byte arrays; this is the body of every message on the channel.
 * Both return null on failure.
 */
public class SerializeUtil {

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
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            SDKLog.debug(Log.getStackTraceString(e));
            return null;
        }
    }
}
