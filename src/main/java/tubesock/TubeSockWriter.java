/*
 * Builds masked client WebSocket frames and queues them for a writer thread made with the owning
 * connection's thread factory and named after its id. send builds a frame and adds it to an
 * unbounded queue unless the writer is closed. After closing, one close frame may still get
 * through, and closeSent records that it did. The connection reads closed, thread and channel
 * directly when it shuts down.
 */
package tubesock;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import com.firebase.tubesock.WebSocketException;

public final class TubeSockWriter {
    public WritableByteChannel channel;
    public volatile boolean closed;
    public boolean closeSent;
    public TubeSock socket;
    public LinkedBlockingQueue<ByteBuffer> queue;
    public final Random random;
    public final Thread thread;

    public TubeSockWriter(TubeSock socket, int id) {
        this.random = new Random();
        this.closed = false;
        this.closeSent = false;
        // The thread is only created here; queue and socket are assigned after this line, so it
        // must not be started before the constructor returns.
        this.thread = TubeSock.threadFactory.newThread(new WriterLoop(this));
        this.thread.setName("TubeSockWriter-" + id);
        this.socket = socket;
        this.queue = new LinkedBlockingQueue<>();
    }

    /**
     * Builds one masked client frame per RFC 6455: FIN plus opcode, then the length with the mask
     * bit set, a 4-byte random mask, and the masked payload. The header is 2 bytes, plus 2 or 8
     * for an extended length, plus 4 for the mask, so a 200-byte payload gives 208 bytes.
     */
    public final ByteBuffer buildFrame(byte opcode, byte[] data) {
        // A 100-byte payload takes the first branch for a 106-byte buffer, and a 70000-byte one
        // takes the last for 70014 bytes.
        int extraSize = 0;
        if (data.length < 126) {
            extraSize = 6;
        } else if (data.length <= 65535) {
            extraSize = 8;
        } else {
            extraSize = 14;
        }
        ByteBuffer frame = ByteBuffer.allocate(data.length + extraSize);
        // OR with -128 sets the top bit (FIN), so every frame is a complete, unfragmented message;
        // opcode 8 becomes 0x88.
        frame.put((byte) (opcode | -128));
        if (data.length < 126) {
            // A short length fits in the low 7 bits beside the mask bit; for example, 100 becomes
            // 0xE4.
            frame.put((byte) (data.length | 128));
        } else {
            if (data.length <= 65535) {
                // 0xFE is the mask bit plus 126, so a 16-bit length follows. 0xFF below means a
                // 64-bit length, whose high four bytes are always zero here.
                frame.put((byte) -2);
                // ByteBuffer writes big-endian by default, as the frame format needs; lengths
                // above 32767 become negative shorts but keep the same two bytes.
                frame.putShort((short) data.length);
            } else {
                frame.put((byte) -1);
                frame.putInt(0);
                frame.putInt(data.length);
            }
        }
        byte[] mask = new byte[4];
        this.random.nextBytes(mask);
        frame.put(mask);
        // Each payload byte is XORed with mask byte i mod 4, so payload byte 5 uses mask[1].
        for (int i = 0; i < data.length; i++) {
            frame.put((byte) (data[i] ^ mask[i % 4]));
        }
        ((Buffer) frame).flip();
        return frame;
    }

    /**
     * Synchronized so the closed and closeSent check, the closeSent update and the queue add
     * happen as one step with respect to other send calls.
     */
    public final synchronized void send(byte opcode, byte[] data) {
        ByteBuffer buf = buildFrame(opcode, data);
        // After close, only a single close frame (opcode 8) may still be queued. Anything else
        // throws, and the frame has already been built by then.
        if (!this.closed || (!this.closeSent && opcode == (byte) 8)) {
            if (opcode == (byte) 8) {
                this.closeSent = true;
            }
            this.queue.add(buf);
        } else {
            throw new WebSocketException("Shouldn't be sending");
        }
    }
}
