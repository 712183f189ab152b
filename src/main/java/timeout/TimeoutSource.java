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
		return timeout.within(() -> source.read(data, offset, byteCount));
	}

	@Override
	public void close() throws IOException {
		timeout.within(() -> {
			source.close();
			return null;
		});
	}
}
