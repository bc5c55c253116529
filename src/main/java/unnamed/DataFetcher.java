/*
 * Downloads one HTTP resource at a time into memory through a shared instance, tracking progress
 * in state: 0 idle, 1 connecting, 2 reading, 3 data ready. fetch runs only from state 0 and blocks
 * its caller until it finishes. Callers poll getState, then call consumeData, which returns the
 * bytes and sets state back to 0 so the next fetch can run.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class DataFetcher implements Updatable {
    private static DataFetcher INSTANCE = new DataFetcher();
    /**
     * Declared volatile, so a thread polling getState sees the updates made by the fetching
     * thread.
     */
    private volatile int state = 0;
    private String url = "";
    private byte[] data;
    private volatile ByteArrayOutputStream buffer = null;
    private byte retries = 0;

    private DataFetcher() {
    }

    public static DataFetcher getInstance() {
        return INSTANCE;
    }

    /**
     * A non-200 response returns to idle without retrying. An exception starts a recursive retry
     * while retries is under 3, which allows up to four attempts in all. retries is reset after a
     * success or when giving up.
     */
    public final void fetch(final String url) {
        if (state == 0) {
            this.url = url;
            HttpConnection connection = null;
            try {
                state = 1;
                connection = (HttpConnection) Connector.open(this.url);
                if (connection.getResponseCode() == 200) {
                    state = 2;
                    buffer = new ByteArrayOutputStream();
                    readStream(connection.openInputStream());
                    state = 3;
                    retries = 0;
                } else {
                    System.out.println("Not Connected");
                    state = 0;
                }
            } catch (Exception e) {
                System.out.println("Error in ConnectorThread.run = " + e + ", no of tries = " + retries);
                state = 0;
                if (retries < 3) {
                    retries++;
                    fetch(this.url);
                } else {
                    System.out.println("enough of trials in datafetcher");
                    retries = 0;
                }
            } finally {
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (Exception e) {
                    System.out.println("Error in ConnectorThread.run ... closing connection = " + e);
                }
            }
        }
    }

    private void readStream(final InputStream source) throws Exception {
        DataInputStream inputStream = new DataInputStream(source);
        try {
            int read;
            while ((read = inputStream.read()) != -1) {
                buffer.write((byte) read);
            }
            this.data = this.buffer.toByteArray();
            this.buffer.close();
            this.state = 3;
        } finally {
            inputStream.close();
        }
    }

    /**
     * data is set only by a completed read, so this needs a successful fetch first.
     */
    public final int getDataLength() {
        return data.length;
    }

    public final byte[] consumeData() {
        this.state = 0;
        return this.data;
    }

    public final int getState() {
        return state;
    }
}
