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
		boolean done = false;
		timeout.enter();
		try {
			sink.write(data, offset, byteCount);
			done = true;
		} catch (IOException e) {
			throw timeout.exitWith(e);
		} finally {
			timeout.throwIfTimedOut(done);
		}
	}

	@Override
	public void flush() throws IOException {
		boolean done = false;
		timeout.enter();
		try {
			sink.flush();
			done = true;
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
			sink.close();
			done = true;
		} catch (IOException e) {
			throw timeout.exitWith(e);
		} finally {
			timeout.throwIfTimedOut(done);
		}
	}
}
