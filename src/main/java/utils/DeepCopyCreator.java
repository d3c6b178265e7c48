package utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copies of serializable objects, made by serializing them and reading them back.
 */
public class DeepCopyCreator {

	/**
	 * Everything reachable from the original must be Serializable. Any failure surfaces as
	 * IllegalStateException.
	 */
	public static Object copy(Object original) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(original);
			// Closed before reading so that all buffered bytes reach the array.
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot copy " + original, e);
		}
	}
}
