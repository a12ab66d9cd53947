/*
 * Runs on its own thread to send one prepared string through RequestClient.instance, printing any
 * exception so failures never reach the code that started it.
 */
package by.renrevex.tuber.util;

import db.RequestClient;

public final class FeedbackSender extends Thread {

    public final String message;

    public FeedbackSender(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        super.run();
        try {
                RequestClient.instance.send(message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
