/*
 * Builds and parses push frames: a fixed-length header followed by a body. Byte 0 of the header
 * carries the version in its high nibble and the compression type in its low nibble; byte 1 is an
 * option byte; bytes 2 to 5 hold the body length big-endian. Outgoing text is gzip-compressed into
 * a Frame and given a header by buildFrameHeader. Incoming bodies are passed to unwrapFrame, which
 * decompresses gzip with a size cap.
 */
package com.rentafen.mobile.pushclient.socket;

import com.rentafen.mobile.pushclient.PushConfig;
import com.rentafen.mobile.pushclient.socket.beans.Frame;
import com.rentafen.mobile.pushclient.socket.exceptions.FrameNotSupportException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class FrameUtil {
    /**
     * Only data is set here; headerByte and optionByte keep the values Frame gives them at
     * construction.
     */
    private static Frame buildFrame(ByteArrayOutputStream byteArrayoutputStream, byte type)
    {
        Frame frame = new Frame();
        frame.data = byteArrayoutputStream.toByteArray();
        return frame;
    }

    /**
     * Assumes FRAME_HEADER_LENGTH is at least 6, since the length is written to indexes 2 to 5.
     */
    public static byte[] buildFrameHeader(Frame frame)
    {
        byte[] headerBytes = new byte[SocketConsts.FRAME_HEADER_LENGTH];
        headerBytes[0] = (byte) (frame.headerByte & 0xff);
        headerBytes[1] = (byte) (frame.optionByte & 0xff);
        byte[] dataBytes = intToByteArray(frame.data.length);
        int j = 0;
        // i and j advance together, copying the four length bytes into header positions 2 to 5.
        for (int i = 2; j < 4; j++)
        {
            headerBytes[i] = dataBytes[j];
            i++;
        }
        return headerBytes;
    }

    /**
     * Reads four bytes from start as a big-endian int, e.g. 00 00 01 02 gives 258.
     */
    public static int byteArrayToInt(byte[] bytes, int start)
    {
        return bytes[start + 3] & 0xff
                | (bytes[start + 2] & 0xff) << 8
                | (bytes[start + 1] & 0xff) << 16
                | (bytes[start + 0] & 0xff) << 24;
    }

    public static String byteToHex(byte[] bytes)
    {
        StringBuilder stringbuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xff stops negative bytes from sign-extending, so the byte -1 prints as
            // "ff".
            String str = Integer.toHexString(bytes[i] & 0xff);
            if (str.length() == 1)
                stringbuilder.append("0");
            stringbuilder.append(str).append(" ");
        }

        return stringbuilder.toString();
    }

    public static int getHeaderCompress(byte[] headerBuffer)
    {
        // The high nibble of the same byte is the version, which SocketClient checks.
        return headerBuffer[0] & 0xf;
    }

    public static int getHeaderDataLength(byte[] headerBuffer)
    {
        return byteArrayToInt(headerBuffer, 2);
    }

    /**
     * The last and second-to-last bytes are checked separately, and each CR or LF trims one from
     * the length, e.g. "ab\r\n" of length 4 gives 2. Arrays of two bytes or fewer keep their full
     * length.
     */
    public static int getRealLength(byte[] bytes)
    {
        int length = bytes.length;
        if (bytes.length > 2)
        {
            int ch = bytes[bytes.length - 1];
            if (ch == 13 || ch == 10)
                length--;
            if ((ch = bytes[bytes.length - 2]) == 13 || ch == 10)
                length--;
        }
        return length;
    }

    public static Frame gzipCompress(String jsonStr) throws IOException
    {
        Deflater deflater = new Deflater();
        ByteArrayOutputStream byteArrayoutputStream;
        // The capacity is only an initial guess; the stream grows as needed.
        byteArrayoutputStream = new ByteArrayOutputStream((int) (jsonStr.length() / 1.5d));
        try
        {
            byte bytes[] = jsonStr.getBytes("UTF-8");
            GZIPOutputStream gzipoutputstream = new GZIPOutputStream(byteArrayoutputStream);
            gzipoutputstream.write(bytes);
            // Closing finishes the gzip stream and writes its trailer, so the frame has to be
            // built after this.
            gzipoutputstream.close();
            return buildFrame(byteArrayoutputStream, (byte) -111);
        }
        catch (UnsupportedEncodingException unsupportedencodingexception)
        {
            throw unsupportedencodingexception;
        }
        finally
        {
            deflater.end();
        }
    }

    public static byte[] gzipUnCompress(byte[] bytes) throws IOException
    {
        ByteArrayOutputStream byteArrayoutputstream = new ByteArrayOutputStream((int)(bytes.length * 2.5D) );
        GZIPInputStream gzipinputstream = new GZIPInputStream(new ByteArrayInputStream(bytes));
        byte[] buffer = new byte[1024];
        int total = 0;
        try
        {
            while(true)
            {
                int count = gzipinputstream.read(buffer);
                if (count == -1)
                    break;
                total += count;
                // Caps the total decompressed size at maxMessageSize, so a small compressed body
                // cannot expand without bound; the check runs before each chunk is stored.
                if (total > SocketConsts.maxMessageSize)
                    throw new FrameNotSupportException("uncompressed frame size too long length:" + total);
                byteArrayoutputstream.write(buffer, 0, count);
            }
        }
        finally
        {
            gzipinputstream.close();
        }
        return byteArrayoutputstream.toByteArray();
    }

    public static byte[] intToByteArray(int value)
    {
        byte[] bytes = new byte[4];
        bytes[0] = (byte)(value >> 24 & 0xff);
        bytes[1] = (byte)(value >> 16 & 0xff);
        bytes[2] = (byte)(value >> 8 & 0xff);
        bytes[3] = (byte)(value & 0xff);
        return bytes;
    }

    public static byte[] unwrapFrame(byte[] headerBuffer, byte[] bodyBytes) throws IOException{
        // A null or empty body returns null without looking at the header.
        if(bodyBytes == null || bodyBytes.length < 1){
            return null;
        }
        int compressType = getHeaderCompress(headerBuffer);
        // Gzip bodies are decompressed, uncompressed bodies pass through unchanged, and any other
        // type fails.
        if(compressType == SocketConsts.COMPRESS_GZIP){
            byte[] uncompressBytes = gzipUnCompress(bodyBytes);
            if(PushConfig.isLogDebug()){
            	LogUtil.logDebug("compress length:" + bodyBytes.length + " uncompress length:" + uncompressBytes.length);
            }
            bodyBytes = uncompressBytes;
        }
        else if (compressType != SocketConsts.COMPRESS_NONE) {
            throw new FrameNotSupportException("compress:"+compressType + " not support");
        }

        return bodyBytes;
    }

    public static Frame wrapFrame(String s) throws IOException
    {
        // Outgoing frames are always gzip-compressed.
        return gzipCompress(s);
    }

}
