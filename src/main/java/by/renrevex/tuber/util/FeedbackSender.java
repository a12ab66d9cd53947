/*
 * Runs on its own thread to request one prepared feedback address with GET, printing any
 * exception so failures never reach the code that started it.
 */
package by.renrevex.tuber.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import helpers.StreamText;

public final class FeedbackSender extends Thread {

    /** The feedback server's address: the setting tuber.feedback.url (a Java system property). */
    public static final String URL_PROPERTY = "tuber.feedback.url";

    public final String url;

    public static String baseUrl() {
        return System.getProperty(URL_PROPERTY, "https://feedback.example/send.php?chat=CHAT_ID&msg=");
    }

    public FeedbackSender(String url) {
        this.url = url;
    }

    /** Requests url with GET; a reply other than 2xx is an error. */
    static void send(final String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(10_000);
        try {
            // The reply's body is read to its end and not used.
            StreamText.read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void run() {
        super.run();
        try {
                send(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
