package utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

/**
 * Saves and loads snapshots with Java serialization; failures are logged and give null.
 */
public class FileSaveLoadUtils {

	/**
	 * An existing file is overwritten. A failure is only logged, and a partly written file may
	 * remain.
	 */
	public static void saveObject(Object object, String fileName, Logger log) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName))) {
			out.writeObject(object);
		} catch (Exception e) {
			log.severe("Error in saving " + fileName + ": " + e);
		}
	}

	/**
	 * A null result means either a failed load or a stored null. The caller does the cast.
	 */
	public static Object loadObject(String fileName, Logger log) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileName))) {
			return in.readObject();
		} catch (Exception e) {
			log.severe("Error in loading " + fileName + ": " + e);
			return null;
		}
	}

	/**
	 * The snapshot's file name for a day and an hour of the experiment, for example path_3_24.ser.
	 */
	public static String fileCounterPrefix(String path, int day, int hour) {
		// Example: path "DMS", day 0, hour 24 gives DMS_0_24.ser.
		return path + "_" + day + "_" + hour + ".ser";
	}
}
