/*
 * A byte destination that takes array slices, flushes, and closes.
 */
package timeout;

import java.io.Closeable;
import java.io.IOException;

/** Receives bytes. */
public interface Sink extends Closeable {

	void write(byte[] data, int offset, int byteCount) throws IOException;

	void flush() throws IOException;
}
