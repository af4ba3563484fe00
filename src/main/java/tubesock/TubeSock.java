/*
 * Tracks a WebSocket connection's lifecycle and drives its writer through shutdown. close acts
 * only from state 3: it queues a close frame once and then marks the writer closed, so send
 * refuses anything further. closeSocket moves to state 5 from any earlier state, interrupts the
 * writer thread and shuts its channel. A second call to either method does nothing. Both are
 * synchronized on the connection, so their state checks and updates cannot interleave.
 */
package tubesock;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The WebSocket connection that owns a TubeSockWriter: it hands the writer its thread factory,
 * is told of write failures through its event handler, and shuts the connection down.
 * state: 3 while the connection is open, 4 once a close frame was sent, 5 when the socket is shut.
 */
public class TubeSock {
    /**
     * Shared by every connection; the writer asks it for a thread in its constructor, so any
     * replacement must be set before a TubeSock is created.
     */
    public static ThreadFactory threadFactory = Executors.defaultThreadFactory();
    public Object eventHandler;
    public volatile int state;
    public final TubeSockWriter writer;

    public TubeSock(Object eventHandler, int id) {
        this.eventHandler = eventHandler;
        this.writer = new TubeSockWriter(this, id);
    }

    /** Sends the close frame; the writer accepts nothing else after it. */
    public synchronized void close() {
        if (state == 3) {
            state = 4;
            // The frame is queued while closed is still false, so it passes send's check; opcode 8
            // also sets closeSent there.
            writer.send((byte) 8, new byte[0]);
            writer.closed = true;
        }
    }

    /** Stops the writer thread and shuts the channel. */
    public synchronized void closeSocket() {
        if (state == 5) {
            return;
        }
        state = 5;
        writer.closed = true;
        writer.thread.interrupt();
        try {
            if (writer.channel != null) {
                writer.channel.close();
            }
        } catch (IOException e) {
        }
    }
}
