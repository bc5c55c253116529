/*
 * Runs one DataFetcher fetch on its own thread. It keeps the bytes only when the fetcher then
 * reports state 3; otherwise getData returns null.
 */
package unnamed;

public final class HttpFetcher extends Thread {
	private String url;
	private byte[] data;

	public HttpFetcher(String url) {
		this.url = url;
	}

	public final void run() {
		DataFetcher fetcher = DataFetcher.getInstance();
		fetcher.fetch(url);
		if (fetcher.getState() == 3) {
			data = fetcher.consumeData();
		}
	}

	public final byte[] getData() {
		return data;
	}
}
