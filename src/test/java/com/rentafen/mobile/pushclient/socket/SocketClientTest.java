/*
 * Connects two loopback sockets and wraps either side in SocketClient to check push frames end to
 * end. A frame is a header byte, a zero byte, a 4-byte big-endian length and then the body.
 * writeMsg produces header 0x91 with a gzip body that readString turns back into the text. A 0x90
 * frame is read as plain text without its trailing CRLF, and a 0x81 frame is refused with
 * FrameNotSupportException. After the peer resets the connection, repeated writes end with the
 * client's socket closed.
 */
package com.rentafen.mobile.pushclient.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.rentafen.mobile.pushclient.socket.exceptions.FrameNotSupportException;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Push frames on a local socket pair, written and read by the client's own code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketClientTest {

    private ServerSocket serverSocket;
    private Socket appSide;
    private Socket serverSide;

    @Before
    public void connect() throws Exception {
        // Port 0 picks a free port. A backlog of 1 is enough because only one client connects, and
        // accept returns the server end of that pair.
        serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        appSide = new Socket(InetAddress.getLoopbackAddress(), serverSocket.getLocalPort());
        serverSide = serverSocket.accept();
        // 5-second read timeouts, so a read whose data never comes fails the test instead of
        // blocking forever.
        serverSide.setSoTimeout(5000);
        appSide.setSoTimeout(5000);
    }

    @After
    public void close() throws Exception {
        appSide.close();
        serverSide.close();
        serverSocket.close();
    }

    /**
     * A new SocketClient over the same socket streams each time, so frames written by one can be
     * read by another.
     */
    private static SocketClient client(Socket socket) throws Exception {
        return new SocketClient(socket.getInputStream(), socket.getOutputStream(), socket);
    }

    @Test
    public void writtenFrameIsGzipVersion9AndReadsBack() throws Exception {
        String json = "{\"type\":\"register\",\"userId\":42,\"appName\":\"安居生活\"}";
        client(appSide).writeMsg(json);
        // The second frame stays in the stream. After the first has been taken apart by hand, it
        // is read by a SocketClient on the server side.
        client(appSide).writeMsg(json);

        DataInputStream raw = new DataInputStream(serverSide.getInputStream());
        assertEquals(0x91, raw.readUnsignedByte());
        assertEquals(0, raw.readUnsignedByte());
        // DataInputStream.readInt reads the four length bytes big-endian.
        byte[] body = new byte[raw.readInt()];
        raw.readFully(body);
        // 0x1f 0x8b are the gzip magic bytes, so the body was compressed.
        assertEquals(0x1f, body[0] & 0xff);
        assertEquals(0x8b, body[1] & 0xff);
        assertEquals(json, new String(FrameUtil.gzipUnCompress(body), "UTF-8"));

        assertEquals(json, client(serverSide).readString());
    }

    @Test
    public void plainFrameIsReadAndOtherVersionsRefused() throws Exception {
        OutputStream out = serverSide.getOutputStream();
        byte[] ping = "{\"type\":\"ping\"}\r\n".getBytes("UTF-8");
        // Header 0x90, zero byte, then the length as four bytes. The ping text with CRLF is 17
        // bytes, small enough that three length bytes are 0.
        out.write(new byte[] {(byte) 0x90, 0, 0, 0, 0, (byte) ping.length});
        out.write(ping);
        // A 0x81 frame with the 2-byte body {}, which must be refused after the plain frame has
        // been read.
        out.write(new byte[] {(byte) 0x81, 0, 0, 0, 0, 2, '{', '}'});
        out.flush();

        SocketClient client = client(appSide);
        // The trailing CRLF is stripped from the plain body.
        assertEquals("{\"type\":\"ping\"}", client.readString());
        try {
            client.readString();
            fail("version 8 frame accepted");
        } catch (FrameNotSupportException expected) {
        }
    }

    @Test
    public void aWriteOnADroppedConnectionClosesTheSocket() throws Exception {
        // the server drops the connection with a reset
        serverSide.setSoLinger(true, 0);
        serverSide.close();

        SocketClient client = client(appSide);
        // The first write after a reset can still succeed from the send buffer, so writing repeats
        // every 50 ms, up to 20 times (about 1 s), until the client has closed its socket.
        for (int i = 0; i < 20 && !appSide.isClosed(); i++) {
            Thread.sleep(50);
            client.writeMsg("{\"type\":\"ping ack\"}");
        }
        assertTrue("dead connection kept", appSide.isClosed());
    }
}
