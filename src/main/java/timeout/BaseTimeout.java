package timeout;

import java.util.concurrent.TimeUnit;

/**
 * A timeout (a longest time one operation may take) and a deadline (a point in time by which the
 * whole work must end). Zero nanos means no timeout.
 */
public class BaseTimeout {

	private long timeoutNanos;
	private boolean hasDeadline;
	private long deadlineNanoTime;

	public BaseTimeout timeout(long timeout, TimeUnit unit) {
		if (timeout < 0) {
			throw new IllegalArgumentException("timeout < 0: " + timeout);
		}
		timeoutNanos = unit.toNanos(timeout);
		return this;
	}

	public long timeoutNanos() {
		return timeoutNanos;
	}

	public boolean hasDeadline() {
		return hasDeadline;
	}

	public long deadlineNanoTime() {
		if (!hasDeadline) {
			throw new IllegalStateException("No deadline");
		}
		return deadlineNanoTime;
	}

	public BaseTimeout deadlineNanoTime(long deadlineNanoTime) {
		this.hasDeadline = true;
		this.deadlineNanoTime = deadlineNanoTime;
		return this;
	}

	/** Sets a deadline {@code duration} from now. */
	public BaseTimeout deadline(long duration, TimeUnit unit) {
		return deadlineNanoTime(System.nanoTime() + unit.toNanos(duration));
	}
}
