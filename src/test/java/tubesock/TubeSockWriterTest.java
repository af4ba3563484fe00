/*
 * Exercises TubeSockWriter's frame encoding, its send rules once closed, its background write loop
 * and its failure path, each on the writer of a freshly built TubeSock. Frames are masked client
 * frames: FIN and opcode in byte 0, the mask bit plus a 7-bit length code in byte 1, an optional
 * extended length, a 4-byte mask and the payload XORed with it. The loop tests plug a
 * WritableByteChannel into the writer, start writer.thread themselves and wait on latches for at
 * most 5 seconds. The handler is null except in the failure test, which needs onError.
 */
package tubesock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import com.firebase.tubesock.WebSocketEventHandler;
import com.firebase.tubesock.WebSocketException;
import com.firebase.tubesock.WebSocketMessage;

public class TubeSockWriterTest {

    /**
     * Reads the 4-byte mask right after the header and XORs payload byte i with mask[i % 4]; this
     * moves the buffer's position, so the callers make their absolute get checks first.
     */
    private static byte[] unmask(ByteBuffer frame, int headerLength, int payloadLength) {
        byte[] mask = new byte[4];
        frame.position(headerLength);
        frame.get(mask);
        byte[] payload = new byte[payloadLength];
        for (int i = 0; i < payloadLength; i++) {
            payload[i] = (byte) (frame.get() ^ mask[i % 4]);
        }
        return payload;
    }

    @Test
    public void framesCarryTheLengthInSevenSixteenOrSixtyFourBits() {
        TubeSockWriter writer = new TubeSock(null, 1).writer;
        byte[] small = "hello".getBytes();
        ByteBuffer frame = writer.buildFrame((byte) 1, small);
        // A 5-byte payload fits the 7-bit length: 2 header bytes, 4 mask bytes and 5 payload bytes
        // make 11.
        assertEquals(2 + 4 + 5, frame.remaining());
        // 0x81 is the FIN bit plus opcode 1, text.
        assertEquals((byte) 0x81, frame.get(0));
        assertEquals((byte) (0x80 | 5), frame.get(1));
        assertArrayEquals(small, unmask(frame, 2, 5));

        byte[] medium = new byte[200];
        medium[199] = 7;
        frame = writer.buildFrame((byte) 2, medium);
        // 200 is over 125, so byte 1 is 0x80 | 126 = 0xFE and a 16-bit length follows: 2 + 2 + 4 +
        // 200 = 208.
        assertEquals(208, frame.remaining());
        assertEquals((byte) 0xFE, frame.get(1));
        // The & 0xFFFF reads the 16-bit length as unsigned.
        assertEquals(200, frame.getShort(2) & 0xFFFF);
        assertArrayEquals(medium, unmask(frame, 4, 200));

        byte[] large = new byte[70000];
        frame = writer.buildFrame((byte) 2, large);
        // 70000 is over 65535, so byte 1 is 0x80 | 127 = 0xFF with a 64-bit length: 2 + 8 + 4 = 14
        // header bytes, the upper 4 length bytes all zero.
        assertEquals(70000 + 14, frame.remaining());
        assertEquals((byte) 0xFF, frame.get(1));
        assertEquals(0, frame.getInt(2));
        assertEquals(70000, frame.getInt(6));
    }

    @Test
    public void afterCloseOnlyOneCloseFrameIsQueued() {
        TubeSockWriter writer = new TubeSock(null, 2).writer;
        writer.send((byte) 1, new byte[] {1});
        // Once closed is set, one close frame (opcode 8) is still accepted; a second close or any
        // data frame throws, and the queue stays at 2, the earlier text frame plus the close.
        writer.closed = true;
        writer.send((byte) 8, new byte[0]);
        assertEquals(2, writer.queue.size());
        try {
            writer.send((byte) 8, new byte[0]);
            fail("a second close frame was accepted");
        } catch (WebSocketException expected) {
            assertEquals("Shouldn't be sending", expected.getMessage());
        }
        try {
            writer.send((byte) 1, new byte[] {2});
            fail("a text frame was accepted after close");
        } catch (WebSocketException expected) {
        }
        assertEquals(2, writer.queue.size());
    }

    @Test
    public void loopWritesQueuedFramesToTheChannel() throws Exception {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        final CountDownLatch two = new CountDownLatch(2);
        TubeSockWriter writer = new TubeSock(null, 3).writer;
        // Copies each written byte and counts down once per write call, so the latch of 2 expects
        // each queued frame in its own write.
        writer.channel = new WritableByteChannel() {
            public int write(ByteBuffer src) {
                int n = src.remaining();
                while (src.hasRemaining()) {
                    written.write(src.get());
                }
                two.countDown();
                return n;
            }
            public boolean isOpen() {
                return true;
            }
            public void close() {
            }
        };
        writer.thread.start();
        writer.send((byte) 1, "a".getBytes());
        writer.send((byte) 1, "bc".getBytes());
        assertTrue(two.await(5, TimeUnit.SECONDS));
        // Each frame is 2 header bytes, 4 mask bytes and the payload: 7 + 8 = 15.
        assertEquals((2 + 4 + 1) + (2 + 4 + 2), written.size());
        writer.thread.interrupt();
    }

    @Test
    public void writeFailureIsReportedAndTheSocketShut() throws Exception {
        final AtomicReference<WebSocketException> error = new AtomicReference<>();
        final CountDownLatch reported = new CountDownLatch(1);
        TubeSock socket = new TubeSock(new WebSocketEventHandler() {
            public void onError(WebSocketException e) {
                error.set(e);
                reported.countDown();
            }
            public void onOpen() {
            }
            public void onMessage(WebSocketMessage message) {
            }
            public void onClose() {
            }
            public void onLogMessage(String message) {
            }
        }, 4);
        socket.state = 3;
        final IOException broken = new IOException("broken pipe");
        // Every write throws this same IOException, so the test can check that it comes back
        // unwrapped as the cause of the reported WebSocketException.
        socket.writer.channel = new WritableByteChannel() {
            public int write(ByteBuffer src) throws IOException {
                throw broken;
            }
            public boolean isOpen() {
                return true;
            }
            public void close() {
            }
        };
        socket.writer.thread.start();
        socket.writer.send((byte) 1, "x".getBytes());
        assertTrue(reported.await(5, TimeUnit.SECONDS));
        // Joined so the thread's shutdown after the error has finished before state and closeSent
        // are read.
        socket.writer.thread.join(5000);
        assertSame(broken, error.get().getCause());
        assertEquals(5, socket.state);
        assertTrue(socket.writer.closeSent);
    }
}
