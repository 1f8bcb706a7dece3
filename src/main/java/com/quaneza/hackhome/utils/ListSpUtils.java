/*
 * Persists arbitrary objects, lists included, as text in a named SharedPreferences file. save
 * serializes the object with Java object serialization, Base64-encodes the bytes and commits the
 * string; get reads the string back and reverses both steps. Saved objects must be Serializable,
 * and callers cast the returned Object to the type they stored.
 */
package com.quaneza.hackhome.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.quaneza.hackhome.globle.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象、List 转String 存储
 */
public class ListSpUtils {
       /**
        * Returns null when writing fails, e.g. a NotSerializableException from a field that is not
        * Serializable.
        */
       private static String Object2String(Object object) {
            String productBase64 = null;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                ObjectOutputStream objectOutputStream = null;
                objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(object);
                //产品转换为string
                productBase64 = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
                objectOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                productBase64 = null;
            }
            return productBase64;
        }

        /**
         * Any read failure, such as a missing class or a changed serialVersionUID, is caught and
         * becomes null.
         */
        private static Object String2Object(String productBase64) {
            byte[] mobileBytes = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
            Object object = null;
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                object = objectInputStream.readObject();
                objectInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                object = null;
            }
            return object;
        }

        //保存对象
        public static void save(String fileKey,String key, Object saveObject) {
            SharedPreferences sharedPreferences = App.context.getApplicationContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            //保存实体对象
            String mobileProduct_Base64 = Object2String(saveObject);
            // A null string from failed serialization removes the key, since SharedPreferences
            // treats putString with null as remove.
            editor.putString(key, mobileProduct_Base64);
            // commit writes synchronously, so the value is persisted before save returns.
            editor.commit();
        }

        //获取存储对象
        public static Object get(String fileKey, String key) {
            SharedPreferences sharedPreferences = App.context.getApplicationContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            // A null result covers both a missing key and a value that fails to decode.
            String mobileProduct_Base64 = sharedPreferences.getString(key, null);
            if (mobileProduct_Base64 != null) {
                return String2Object(mobileProduct_Base64);
            }
            return null;
        }


}
