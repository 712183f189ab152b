package timeout;

/**
 * The one shared daemon thread that fires timed-out nodes: it takes each due node off the queue and
 * calls its timedOut().
 */
final class WatchdogThread extends Thread {

	WatchdogThread() {
		super("Watchdog");
		setDaemon(true);
	}

	@Override
	public void run() {
		while (true) {
			try {
				DeadlineTimeout node = DeadlineTimeout.takeNext();
				// Null: nothing was due yet; look again.
				if (node != null) {
					node.timedOut();
				}
			} catch (InterruptedException ignored) {
			}
		}
	}
}
