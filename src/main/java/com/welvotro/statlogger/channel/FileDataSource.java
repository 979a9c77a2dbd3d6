/*
 * Loads one cached log file into memory for sending. UploadTask sets filePath and callback right
 * after construction. getBytes then reads and decodes the file and keeps the result; takeBytes
 * hands that result over and clears it, and getSize reports the loaded length. WriteTask reads
 * filePath to move the file to its next index.
 */
package com.welvotro.statlogger.channel;

import com.welvotro.statlogger.interfaces.LTIStatCodecTool;
import com.welvotro.statlogger.sender.LTOnSendCompletedCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 支持日志文件的读取和发送
 */
public final class FileDataSource implements DataSource<String> {

    public String filePath;
    public LTOnSendCompletedCallback callback;
    private byte[] cachedBytes;

    private LTIStatCodecTool codecTool;

    private FileDataSource() {
    }

    public FileDataSource(LTIStatCodecTool tool) {
        codecTool = tool;
    }

    private byte[] readFile() {
        byte[] data = null;

        File file = new File(filePath);
        long fileSize = file.length();

        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // The buffer is sized from file.length(), so the returned array always has that
            // length. If the file grew after that call, put overflows, the exception is caught and
            // null is returned.
            ByteBuffer byteBuffer = ByteBuffer.allocate((int) fileSize);
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = is.read(buffer)) != -1) {
                byteBuffer.put(buffer, 0, length);
            }
            byte[] bytes = byteBuffer.array();

            // The same array handed to decode is the one stored as the result.
            if (codecTool != null) {
                codecTool.decode(bytes);
            }
            data = bytes;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    @Override
    public final byte[] takeBytes() {
        // Returns bytes only after getBytes has loaded them, and then clears them. Before that,
        // or on a second call, it returns null.
        byte[] returnData = cachedBytes;
        cachedBytes = null;
        return returnData;
    }

    @Override
    public final byte[] getBytes() {
        // A held result is reused. A null from a failed read is not kept, so the next call tries
        // again, and after takeBytes the file is read anew.
        return (cachedBytes == null) ? cachedBytes = readFile() : cachedBytes;
    }

    @Override
    public final int getSourceType() {
        return SOURCE_DISKCACHE;
    }

    @Override
    public final int getSize() {
        // Stays 0 until getBytes has loaded the file.
        return cachedBytes == null ? 0 : cachedBytes.length;
    }

    @Override
    public final LTOnSendCompletedCallback getCallback() {
        return callback;
    }

}
