package timeout;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Timeout driven by one shared watchdog thread. Entered nodes sit in a static list sorted by
 * deadline, behind an empty sentinel head.
 */
public class DeadlineTimeout extends BaseTimeout {

	private static DeadlineTimeout head;
	private boolean inQueue;

	/**
	 * Absolute nano time at which this node times out.
	 */
	private long deadlineNanos;
	private DeadlineTimeout next;

	private static synchronized void schedule(DeadlineTimeout node, long timeoutNanos, boolean hasDeadline) {
		// The first schedule creates the sentinel and starts the watchdog, once, under the class
		// lock.
		if (head == null) {
			head = new DeadlineTimeout();
			new WatchdogThread().start();
		}
		long now = System.nanoTime();
		// Example: a 5 s timeout with a deadline 3 s away gives now + 3 s; a timeout alone gives
		// now + 5 s.
		if (timeoutNanos != 0 && hasDeadline) {
			// Compute the earliest event; either timeout or deadlineNanoTime.
			node.deadlineNanos = Math.min(timeoutNanos, node.deadlineNanoTime() - now) + now;
		} else if (timeoutNanos != 0) {
			node.deadlineNanos = now + timeoutNanos;
		} else if (hasDeadline) {
			node.deadlineNanos = node.deadlineNanoTime();
		} else {
			// enter() returns early when neither is set, so this is not reached from there.
			throw new AssertionError();
		}
		long remainingNanos = node.remainingNanos(now);

		// Insert the node in sorted order.
		DeadlineTimeout prev = head;
		while (true) {
			// Strict less-than places a node after others with equal remaining time, so ties fire
			// in insertion order.
			if (prev.next == null || remainingNanos < prev.next.remainingNanos(now)) {
				node.next = prev.next;
				prev.next = node;
				// Only a new first node can shorten the watchdog's current wait, so only then is
				// it woken.
				if (prev == head) {
					DeadlineTimeout.class.notify(); // Not necessary if we're in the middle of the queue.
				}
				break;
			}
			prev = prev.next;
		}
	}

	/**
	 * Returns false when the node was still queued and is now unlinked; true when takeNext already
	 * removed it as timed out.
	 */
	private static synchronized boolean cancelScheduled(DeadlineTimeout node) {
		for (DeadlineTimeout prev = head; prev != null; prev = prev.next) {
			if (prev.next == node) {
				prev.next = node.next;
				node.next = null;
				return false;
			}
		}
		// The node wasn't found in the scheduled list.
		return true;
	}

	/**
	 * How much time is remaining before the node times out?
	 */
	private long remainingNanos(long now) {
		// Negative once the deadline has passed; nanoTime differences stay correct across
		// wraparound.
		return deadlineNanos - now;
	}

	/**
	 * Removes and returns the first queued node if it has timed out. Otherwise waits, until the
	 * first node is due or, if the queue is empty, until one is scheduled, and returns null.
	 */
	static synchronized DeadlineTimeout takeNext() throws InterruptedException {
		DeadlineTimeout node = null;
		// Get the next eligible node.
		DeadlineTimeout afterHead = head.next;
		if (afterHead == null) {
			// Ends on schedule's notify or a spurious wakeup; null then tells the caller to call
			// again.
			DeadlineTimeout.class.wait();
		} else {
			long waitNanos = afterHead.remainingNanos(System.nanoTime());
			if (waitNanos > 0) {
				// The head of the queue hasn't timed out yet. Await that.
				long waitMillis = waitNanos / 1000000L;
				// Example: 2,500,000 ns waits 2 ms plus 500,000 ns. The wait releases the class
				// lock, so scheduling and cancelling continue meanwhile.
				DeadlineTimeout.class.wait(waitMillis, (int) (waitNanos - waitMillis * 1000000L));
			} else {
				// The head of the queue has timed out. Remove it.
				head.next = afterHead.next;
				afterHead.next = null;
				node = afterHead;
			}
		}
		return node;
	}

	/**
	 * Wraps {@code sink} with this timeout.
	 */
	public final Sink wrapSink(Sink sink) {
		return new TimeoutSink(this, sink);
	}

	/**
	 * Wraps {@code source} with this timeout.
	 */
	public final Source wrapSource(Source source) {
		return new TimeoutSource(this, source);
	}

	/** One call on a wrapped stream. */
	interface StreamCall<T> {
		T run() throws IOException;
	}

	/**
	 * Runs one call between enter() and exit: a failure that came of the timeout firing, or a call
	 * that ended after it fired, throws the timeout's exception.
	 */
	final <T> T within(StreamCall<T> call) throws IOException {
		boolean done = false;
		enter();
		try {
			T result = call.run();
			done = true;
			return result;
		} catch (IOException e) {
			throw exitWith(e);
		} finally {
			throwIfTimedOut(done);
		}
	}

	/**
	 * Returns a new exception to be thrown when the timeout fires.
	 */
	protected IOException timeoutException(IOException cause) {
		InterruptedIOException e = new InterruptedIOException("timeout");
		if (cause != null) {
			e.initCause(cause);
		}
		return e;
	}

	protected void timedOut() {
	}

	/**
	 * Throws an {@link IOException} if this node has already timed out.
	 */
	final void throwIfTimedOut(boolean throwOnTimeout) throws IOException {
		// exit() is always evaluated first, so the node leaves the queue even when throwOnTimeout is
		// false.
		if (exit() && throwOnTimeout) {
			throw timeoutException(null);
		}
	}

	public final boolean exit() {
		// Never entered, or entered with no timeout or deadline: nothing to cancel, not timed out.
		if (!inQueue) {
			return false;
		}
		// Cleared before cancelling so a repeated exit returns false.
		inQueue = false;
		return cancelScheduled(this);
	}

	/**
	 * Wraps the cause of an asynchronous timeout with an exception that is appropriate to be thrown
	 * from a synchronous code path. Will be:
	 * - an {@link InterruptedIOException}. If the timeout has been reached. The cause of this
	 * exception is the given cause.
	 * - the given {@code cause}. If a timeout has not been reached.
	 */
	final IOException exitWith(IOException cause) {
		return exit() ? timeoutException(cause) : cause;
	}

	public final void enter() {
		if (inQueue) {
			// A node may be queued only once; each enter needs a matching exit first.
			throw new IllegalStateException("Unbalanced enter/exit");
		}
		long timeoutNanos = timeoutNanos();
		boolean hasDeadline = hasDeadline();
		if (timeoutNanos == 0 && !hasDeadline) {
			// Do nothing if no timeout and no deadline.
			return;
		}
		// Set only when the node is actually scheduled, so exit skips the list search otherwise.
		inQueue = true;
		schedule(this, timeoutNanos, hasDeadline);
	}
}
