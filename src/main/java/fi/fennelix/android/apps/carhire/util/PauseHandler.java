package fi.fennelix.android.apps.carhire.util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public abstract class PauseHandler extends Handler {

    /** If set, incoming messages are queued instead of processed */
    private boolean paused;

    /**
     * The list of messages to be delivered while the UI is paused.
     */
    final ArrayList<Message> pendingMessages = new ArrayList<Message>();

    /**
     * Resumes the message dispatcher, sending any pending message.
     */
    public final void resume() {
        // Messages are re-sent through the queue, not processed directly, so they are delivered in
        // their original order.
        paused = false;
        while (pendingMessages.size() > 0) {
            sendMessage(pendingMessages.remove(0));
        }
    }

    /**
     * Pause the dispatcher
     */
    public final void pause() {
        paused = true;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The message is copied because the original is recycled once handleMessage returns.
        if (paused) {
            // queue the message
            Message m = new Message();
            m.copyFrom(msg);
            pendingMessages.add(m);
        }
        else {
            processMessage(msg);
        }
    }

    /**
     * Process the message if not paused.
     */
    protected abstract void processMessage(Message msg);
}
