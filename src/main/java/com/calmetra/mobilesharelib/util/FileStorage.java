package com.calmetra.mobilesharelib.util;

import android.content.Context;

import com.calmetra.mobilesharelib.AppInitializer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Objects kept Java-serialized in files of the app's private files directory: the same form as
 * the companion library's SerializedStore, which reads the server settings saved here in
 * ".confs.dat".
 */
public final class FileStorage {

    /**
     * @return true when the object was written
     */
    public static boolean saveObject(String fileName, Object object) {
        try (FileOutputStream fileOut = AppInitializer.context.openFileOutput(fileName, Context.MODE_PRIVATE);
             ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return the saved object, or null when there is none or it cannot be read
     */
    public static Object loadObject(String fileName) {
        try (FileInputStream fileIn = AppInitializer.context.openFileInput(fileName);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean deleteObject(String fileName) {
        return AppInitializer.context.deleteFile(fileName);
    }
}
