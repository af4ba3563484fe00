/*
 * Drains a TubeSockWriter's queue onto its channel until the writer is closed or the thread is
 * interrupted, then writes out the items still left. An IOException is passed to the socket's
 * event handler as a WebSocketException. After that, close is called on the socket if its state
 * equals 3, and closeSocket is always called.
 */
package tubesock;

import java.io.IOException;

import com.firebase.tubesock.WebSocketEventHandler;
import com.firebase.tubesock.WebSocketException;

public final class WriterLoop implements Runnable {
    public final TubeSockWriter writer;

    public WriterLoop(TubeSockWriter writer) {
        this.writer = writer;
    }

    @Override
    public final void run() {
        TubeSockWriter w = this.writer;
        try {
            while (!w.closed) {
                if (Thread.interrupted()) {
                    break;
                }
                // take blocks while the queue is empty. An interrupt during that wait ends the
                // thread quietly through the InterruptedException catch.
                w.channel.write(w.queue.take());
            }
            // Flush whatever was still queued when the writer stopped.
            int s = w.queue.size();
            // The size is read once, so items added during this flush are not written.
            for (int i = 0; i < s; i++) {
                w.channel.write(w.queue.take());
            }
        } catch (IOException e) {
            WebSocketException error = new WebSocketException("IO Exception", e);
            TubeSock socket = w.socket;
            ((WebSocketEventHandler) socket.eventHandler).onError(error);
            // close runs only for state 3, while closeSocket below runs in every case.
            if (socket.state == 3) {
                socket.close();
            }
            socket.closeSocket();
        } catch (InterruptedException e) {
        }
    }
}
