package com.calmetra.mobilesharelib.util;

import android.content.Context;

import com.calmetra.mobilesharelib.AppInitializer;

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
        try (ObjectOutputStream out = new ObjectOutputStream(
                AppInitializer.context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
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
        try (ObjectInputStream in = new ObjectInputStream(AppInitializer.context.openFileInput(fileName))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean deleteObject(String fileName) {
        return AppInitializer.context.deleteFile(fileName);
    }
}
