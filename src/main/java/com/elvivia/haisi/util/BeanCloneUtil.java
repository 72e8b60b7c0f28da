/*
 * Deep-copies an object by serializing it into an in-memory byte array and reading a new object
 * graph back, so the copy shares no object references with the source.
 */
package com.elvivia.haisi.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class BeanCloneUtil {
    /**
     * clone: 通过序列化深拷贝对象
     * @param t  模板
     */
    public static <T> T cloneTo(T t) throws RuntimeException {
        ByteArrayOutputStream baos =null;
        ObjectOutputStream oos = null;
        ObjectInputStream ois  =null;
        try {
            baos = new ByteArrayOutputStream();
            oos = null;
            ois =null;
            T dest = null;
            try {
                // The object and everything it reaches must be Serializable, otherwise writing
                // fails and surfaces as a RuntimeException; transient fields come back with
                // default values, and a null argument yields null.
                oos = new ObjectOutputStream(baos);
                oos.writeObject(t);
                // Flushing pushes buffered bytes into baos before toByteArray is taken; without it
                // the read side could see a truncated stream.
                oos.flush();
                ois = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
                dest = (T)ois.readObject();
                return dest;
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                if(oos!=null){
                    try {
                        oos.close();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
                if(ois!=null){
                    try {
                        ois.close();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }catch (Throwable t1){
            throw t1;
        }
    }

}
