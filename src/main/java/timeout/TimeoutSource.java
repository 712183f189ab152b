package timeout;

import java.io.IOException;

/** A source whose every call runs inside its timeout's enter() and exit. */
final class TimeoutSource implements Source {

	private final DeadlineTimeout timeout;
	private final Source source;

	TimeoutSource(DeadlineTimeout timeout, Source source) {
		this.timeout = timeout;
		this.source = source;
	}

	@Override
	public int read(byte[] data, int offset, int byteCount) throws IOException {
		boolean done = false;
		timeout.enter();
		try {
			int read = source.read(data, offset, byteCount);
			done = true;
			return read;
		} catch (IOException e) {
			throw timeout.exitWith(e);
		} finally {
			timeout.throwIfTimedOut(done);
		}
	}

	@Override
	public void close() throws IOException {
		boolean done = false;
		timeout.enter();
		try {
			source.close();
			done = true;
		} catch (IOException e) {
			throw timeout.exitWith(e);
		} finally {
			timeout.throwIfTimedOut(done);
		}
	}
}
