/*
 * Reads and writes length-prefixed frames over one socket. readByte reads the fixed header, checks
 * the version and the size limit, then reads the body and hands it to FrameUtil to decompress.
 * writeMsg gzips a string and writes the header followed by the body. Reads lock on the input
 * stream and writes on the output stream, so one reader and one writer can run at the same time.
 */
package com.rentafen.mobile.pushclient.socket;

import com.rentafen.mobile.pushclient.PushConfig;
import com.rentafen.mobile.pushclient.socket.beans.Frame;
import com.rentafen.mobile.pushclient.socket.exceptions.EOFException;
import com.rentafen.mobile.pushclient.socket.exceptions.FrameNotSupportException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class SocketClient
{
    /**
     * Reused by every read, which works because reads hold the inputStream lock.
     */
    private byte[] headerBuffer;
    Socket socket;
    InputStream inputStream;
    OutputStream outputStream;

    public SocketClient(InputStream inputStream, OutputStream outputStream, Socket socket)
    {
        headerBuffer = new byte[SocketConsts.FRAME_HEADER_LENGTH];
        this.inputStream = inputStream;
        this.outputStream = outputStream;
        this.socket = socket;
    }

    /**
     * Loops because one read may return fewer bytes than asked for; reaching end of stream before
     * readLength bytes throws EOFException.
     */
    private void readFully(byte[] arr, int readLength) throws IOException
    {
        int readed = 0;
        while (readed < readLength)
        {
            int read = inputStream.read(arr, readed, readLength - readed);
            if (read == -1){
                throw new EOFException("socket over length:" + readLength + " readed:" + read);
            }
            readed += read;
        }
    }

    /**
     * The close runs on a new thread so the caller does not wait. The streams are nulled
     * afterwards, so later reads or writes throw "socket not connect".
     */
    public void close()
    {
        LogUtil.logDebug("closed socket " + socket);
        new Thread(){
            @Override
            public void run() {
                try{
                    socket.close();
                }catch(Exception e){
                    // ignored
                }finally{
                    inputStream = null;
                    outputStream = null;
                }
            }
        }.start();
    }

    public Socket getSocket()
    {
        return socket;
    }


    public byte[] readByte() throws IOException
    {
        if (inputStream == null)
            throw new RuntimeException("socket not connect");
        synchronized (inputStream)
        {
            readFully(headerBuffer, headerBuffer.length);

            if(PushConfig.isLogDebug())
                LogUtil.logDebug("header hex: " + FrameUtil.byteToHex(headerBuffer));

            // E.g. a first byte of 0x21 gives version 2 and compression type 1.
            int version = (headerBuffer[0] & 0xf0) >> 4;
            if (version != SocketConsts.FRAME_VERSION)
            {
                LogUtil.logDebug("frame version not support" + version);
                throw new FrameNotSupportException("support version:"+SocketConsts.FRAME_VERSION+" receive version:"+version);
            }
            int length = FrameUtil.getHeaderDataLength(headerBuffer);
            // The length is checked before the body array is allocated, so an oversized header
            // value fails without allocating it.
            if (length > SocketConsts.maxMessageSize) {
	            throw new FrameNotSupportException("frame size too long length:" + length);
	        }
            byte[] body = new byte[length];
            readFully(body, body.length);

            try{
                return FrameUtil.unwrapFrame(headerBuffer, body);
            }catch(Exception e){
                LogUtil.logError("unwrapFrame error", e);
                // Unwrap failures become IOException so callers treat them like a broken
                // connection.
                throw new IOException("unwrapFrame error exception:"+e.getMessage());
            }
        }
    }

    public String readString() throws IOException
    {
        byte[] bytes = readByte();
        // Trailing CR and LF bytes are trimmed before decoding as UTF-8.
        int length = FrameUtil.getRealLength(bytes);
        String s = new String(bytes, 0, length, "UTF-8");
        if(PushConfig.isLogDebug())
            LogUtil.logDebug("receive msg: " + s );
        return s;
    }

    public void setReadTimeout() throws SocketException
    {
        // After registration, a read that waits longer than maxIdleMs throws
        // SocketTimeoutException.
        socket.setSoTimeout(SocketConsts.maxIdleMs);
    }

    public void setSocket(Socket socket)
    {
        this.socket = socket;
    }

    public void writeMsg(String str)
    {
        if (outputStream == null)
            throw new RuntimeException("socket not connect");
        synchronized (outputStream)
        {
            if(PushConfig.isLogDebug())
                LogUtil.logDebug("write msg: " + str);
            try
            {
                Frame frame = FrameUtil.wrapFrame(str);

                // The header goes first because it carries the body length the reader needs.
                outputStream.write(FrameUtil.buildFrameHeader(frame));
                outputStream.write(frame.data);
                outputStream.flush();
                return;
            }
            catch (Exception e)
            {
                // Write errors are logged and never thrown to the caller.
                LogUtil.logError("writeMsg error", e);
                // drop the broken connection, so the blocked reader fails and the worker reconnects
                try
                {
                    socket.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
    }
}
