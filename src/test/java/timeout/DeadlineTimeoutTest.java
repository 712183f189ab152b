/*
 * Tests DeadlineTimeout through nodes whose timedOut() appends their name to `fired`. That list is
 * concurrent because timeouts fire while the test thread sleeps. Each test sets a timeout, a
 * deadline or both, enters, sleeps past the times, and checks which names fired and in what order,
 * and what exit() returns. Two tests cover wrapped sources and sinks.
 */
package timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class DeadlineTimeoutTest {

	private final List<String> fired = new CopyOnWriteArrayList<>();

	private DeadlineTimeout node(String name) {
		return new DeadlineTimeout() {
			@Override
			protected void timedOut() {
				fired.add(name);
			}
		};
	}

	@Test
	public void timeoutOnlyFiresAfterItsTime() throws Exception {
		DeadlineTimeout a = node("a");
		a.timeout(100, TimeUnit.MILLISECONDS);
		// Entering starts the clock: nothing by 30 ms, "a" by 280 ms.
		a.enter();
		Thread.sleep(30);
		assertTrue(fired.isEmpty());
		Thread.sleep(250);
		assertEquals(List.of("a"), fired);
		// exit() returns true when the timeout already fired.
		assertTrue(a.exit());
	}

	@Test
	public void deadlineOnlyAndEarlierOfBothWins() throws Exception {
		DeadlineTimeout deadline = node("deadline");
		deadline.deadline(80, TimeUnit.MILLISECONDS);
		DeadlineTimeout both = node("both");
		both.timeout(5, TimeUnit.SECONDS);
		// When both are set, the earlier one wins: 120 ms beats 5 s.
		both.deadline(120, TimeUnit.MILLISECONDS);
		DeadlineTimeout none = node("none");
		// "none" has neither a timeout nor a deadline, so it never fires and its exit() is false.
		none.enter();
		deadline.enter();
		both.enter();
		Thread.sleep(400);
		assertEquals(List.of("deadline", "both"), fired);
		assertFalse(none.exit());
		assertTrue(deadline.exit());
		assertTrue(both.exit());
	}

	@Test
	public void nodesFireInDeadlineOrderNotEntryOrder() throws Exception {
		DeadlineTimeout late = node("late");
		late.timeout(240, TimeUnit.MILLISECONDS);
		DeadlineTimeout early = node("early");
		early.timeout(60, TimeUnit.MILLISECONDS);
		DeadlineTimeout middle = node("middle");
		middle.timeout(150, TimeUnit.MILLISECONDS);
		// Entered in the order 240, 60 and 150 ms, they fire in time order: 60, 150, 240.
		late.enter();
		early.enter();
		middle.enter();
		Thread.sleep(500);
		assertEquals(List.of("early", "middle", "late"), fired);
	}

	@Test
	public void exitBeforeFiringCancelsAndExitTwiceIsFalse() throws Exception {
		DeadlineTimeout a = node("a");
		a.timeout(80, TimeUnit.MILLISECONDS);
		a.enter();
		// Exiting before 80 ms cancels the node; a second exit also returns false and nothing
		// fires later.
		assertFalse(a.exit());
		assertFalse(a.exit());
		Thread.sleep(200);
		assertTrue(fired.isEmpty());
	}

	@Test
	public void enterTwiceWithoutExitIsRefused() {
		DeadlineTimeout a = node("a");
		a.timeout(1, TimeUnit.SECONDS);
		a.enter();
		try {
			a.enter();
			fail();
		} catch (IllegalStateException expected) {
		} finally {
			// Exits in finally, so the node that did enter is not left waiting.
			a.exit();
		}
	}

	/** The README's example: timedOut() closes the stream, so a blocked read ends with the timeout's exception. */
	@Test
	public void blockedReadEndsWithTimeoutException() throws Exception {
		CountDownLatch closed = new CountDownLatch(1);
		Source blocking = new Source() {
			@Override
			public int read(byte[] data, int offset, int byteCount) throws IOException {
				try {
					// The read blocks until close() releases the latch, then fails with "closed".
					closed.await();
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
				throw new IOException("closed");
			}

			@Override
			public void close() {
				closed.countDown();
			}
		};
		DeadlineTimeout timeout = new DeadlineTimeout() {
			@Override
			protected void timedOut() {
				try {
					blocking.close();
				} catch (IOException ignored) {
				}
			}
		};
		// After 100 ms timedOut() closes the source, unblocking the read; the wrapper then reports
		// an InterruptedIOException "timeout" whose cause is the "closed" failure.
		timeout.timeout(100, TimeUnit.MILLISECONDS);
		Source source = timeout.wrapSource(blocking);
		try {
			source.read(new byte[8], 0, 8);
			fail();
		} catch (InterruptedIOException e) {
			assertEquals("timeout", e.getMessage());
			assertEquals("closed", e.getCause().getMessage());
		}
	}

	@Test
	public void wrappedSinkPassesWritesAndLeavesTheQueue() throws Exception {
		StringBuilder written = new StringBuilder();
		Sink plain = new Sink() {
			@Override
			public void write(byte[] data, int offset, int byteCount) {
				written.append(new String(data, offset, byteCount));
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		DeadlineTimeout timeout = node("sink");
		timeout.timeout(100, TimeUnit.MILLISECONDS);
		Sink sink = timeout.wrapSink(plain);
		// Offset 1 and count 3 of "hello" pass through as "ell". The 250 ms sleep, past the 100 ms
		// timeout, with nothing fired shows the write left the timeout's queue once it returned.
		sink.write("hello".getBytes(), 1, 3);
		Thread.sleep(250);
		assertEquals("ell", written.toString());
		assertTrue(fired.isEmpty());
	}
}
