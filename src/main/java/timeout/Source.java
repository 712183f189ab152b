package timeout;

import java.io.Closeable;
import java.io.IOException;

/** Supplies bytes. */
public interface Source extends Closeable {

	/** Reads up to byteCount bytes into data; returns how many were read, or -1 at the end. */
	int read(byte[] data, int offset, int byteCount) throws IOException;
}
