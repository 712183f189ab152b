/*
 * Wraps another Sink and hands each write, flush and close to it through the DeadlineTimeout's
 * within, so one timeout governs every call alike.
 */
package timeout;

import java.io.IOException;

/** A sink whose every call runs inside its timeout's enter() and exit. */
final class TimeoutSink implements Sink {

	private final DeadlineTimeout timeout;
	private final Sink sink;

	TimeoutSink(DeadlineTimeout timeout, Sink sink) {
		this.timeout = timeout;
		this.sink = sink;
	}

	@Override
	public void write(byte[] data, int offset, int byteCount) throws IOException {
		timeout.within(() -> {
			sink.write(data, offset, byteCount);
			// within takes a block that returns a value; null fills that role for void calls.
			return null;
		});
	}

	@Override
	public void flush() throws IOException {
		timeout.within(() -> {
			sink.flush();
			return null;
		});
	}

	@Override
	public void close() throws IOException {
		timeout.within(() -> {
			sink.close();
			return null;
		});
	}
}
