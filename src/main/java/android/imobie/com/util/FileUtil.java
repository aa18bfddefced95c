/*
 * Moves file data between the device and a connected peer over Netty channels. WriteFileToDevice
 * appends an incoming buffer to a path resolved by UniqueFileManager and acknowledges each
 * fragment with a raw string. WriteFileToPc announces a file's length as framed JSON, then streams
 * the file in raw 8192-byte chunks and closes the channel after the last write. SendFileBytes
 * sends a small file as one framed message, and getFileExtension derives an extension from a path.
 */
package android.imobie.com.util;

import android.imobie.com.bean.FileInfoData;
import android.imobie.com.communicate.File.UniqueFileManager;
import android.imobie.com.communicate.Result;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

public final class FileUtil {
    private static final int LIMIT = 8192;

    private static final String TAG = FileUtil.class.getName();

    /**
     * Opens the target in append mode, so each call adds its fragment after whatever earlier calls
     * wrote to the same resolved path. Returns true once the whole buffer is written and the
     * acknowledgement is queued, and false on an IOException.
     */
    public static boolean WriteFileToDevice(ChannelBuffer cb, String uniqueId, String trySavaPath,
                                            Channel originChannel) {
        FileOutputStream fout = null;
        BufferedOutputStream bout = null;
        try {
            String uniqueSavePath = UniqueFileManager.getInstance().getUniqueFilePath(uniqueId, trySavaPath);
            fout = new FileOutputStream(uniqueSavePath, true);
            bout = new BufferedOutputStream(fout);
            while (true) {
                byte[] buffer;
                // Drains the buffer in chunks of at most LIMIT: 20000 readable bytes are read as
                // 8192, 8192 and 3616.
                int ableLen = cb.readableBytes();
                if (ableLen <= 0)
                    break;
                if (ableLen < LIMIT)
                    buffer = new byte[ableLen];
                else
                    buffer = new byte[LIMIT];
                cb.readBytes(buffer);
                bout.write(buffer);
            }
            // The acknowledgement goes out without a header, as plain UTF-8 text.
            ChannelWriterHelper.WriterWithoutHead(originChannel, "import_fragment_finished");
            return true;

        } catch (IOException e) {
            LogMessagerUtil.WirteLog(TAG, e.toString());
            return false;
        } finally {
            // Closes only when fout was opened; bout is flushed before fout so its buffered bytes
            // reach the file.
            try {
                if (fout != null) {
                    bout.flush();
                    bout.close();
                    fout.flush();
                    fout.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Announces the file as framed JSON. A missing or zero-length file gives CannotRequestFile
     * with length 0, an exception gives length -1, and only an existing non-empty file gives
     * CanRequstFile with its length. The returned flag decides whether streaming follows; a send
     * failure is ignored.
     */
    private static boolean NoticeFileInfoToClient(String path, Channel channel) {
        boolean canSendFileToPc = true;
        FileInfoData fileInfoData = new FileInfoData();
        try {
            File file = new File(path);

            if (!file.exists()) {
                fileInfoData.setCode(Result.CannotRequestFile);
                fileInfoData.setFileLen(0);
                canSendFileToPc = false;

            } else if (file.length() <= 0) {

                fileInfoData.setCode(Result.CannotRequestFile);
                fileInfoData.setFileLen(0);
                canSendFileToPc = false;
            } else {
                fileInfoData.setCode(Result.CanRequstFile);
                fileInfoData.setFileLen(file.length());
            }
        } catch (Exception e) {
            fileInfoData.setCode(Result.CannotRequestFile);
            fileInfoData.setFileLen(-1);
            canSendFileToPc = false;
        }
        try {
            Gson gson = new Gson();
            byte[] bytes = gson.toJson(fileInfoData).getBytes("utf-8");
            ChannelWriterHelper.Writer(channel, bytes);
        } catch (Exception e) {
        }
        return canSendFileToPc;
    }

    /**
     * Returns false without opening the file when the announcement says it cannot be sent.
     * Otherwise it returns true unless reading fails or the channel disconnects while waiting to
     * become writable.
     */
    public static boolean WriteFileToPc(String path, Channel channel) {
        boolean result = false;
        result = NoticeFileInfoToClient(path, channel);
        if (!result)
            return result;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = new FileInputStream(path);
            bis = new BufferedInputStream(fis);

            byte[] bytes = new byte[LIMIT];
            ChannelFuture f = null;
            while (true) {
                if (channel.isWritable()) {
                    int len = bis.read(bytes);
                    if (len <= 0) {
                        // Close is attached to the final write's future, so the channel shuts only
                        // after that write completes.
                        if (f != null) {
                            f.addListener(new ChannelFutureListener() {
                                @Override
                                public void operationComplete(ChannelFuture future) throws Exception {
                                    Channel ch = future.getChannel();
                                    ch.close();
                                }
                            });
                        }
                        break;
                    }
                    if (len == LIMIT) {
                        f = channel.write(bytes);
                    } else {
                        // The last partial chunk is copied so only len bytes are sent.
                        byte[] leaveBytes = Arrays.copyOfRange(bytes, 0, len);
                        f = channel.write(leaveBytes);
                    }
                } else if (!ChannelWriterHelper.WaitWritable(channel)) {
                    result = false;
                    break;
                }
            }
        } catch (IOException e) {
            LogMessagerUtil.WirteLog(TAG, e.toString());
            result = false;
        } finally {
            try {
                if (bis != null)
                    bis.close();
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * Sends the whole file as one framed message, sizing the buffer from available() and reading
     * once. An empty file or an IOException sends Result.NoData instead, and nothing is reported
     * back to the caller.
     */
    public static void SendFileBytes(Channel channel, String sourcePath) {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(sourcePath);
            if (fin == null || fin.available() < 1) {
                try {
                    ChannelWriterHelper.Writer(channel, Result.NoData.getBytes("utf-8"));
                } catch (Exception e) {
                }
            } else {
                BufferedInputStream bFin = new BufferedInputStream(fin);
                byte[] bytes = new byte[fin.available()];
                fin.read(bytes);
                bFin.close();
                fin.close();
                if (bytes != null) {
                    ChannelWriterHelper.Writer(channel, bytes);
                } else {
                    try {
                        ChannelWriterHelper.Writer(channel, Result.NoData.getBytes("utf-8"));
                    } catch (Exception e) {
                    }
                }
            }
        } catch (IOException e) {
            try {
                ChannelWriterHelper.Writer(channel, Result.NoData.getBytes("utf-8"));

            } catch (Exception e1) {
            }

        } finally {
            try {
                if (fin != null)
                    fin.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Asks MimeTypeMap first; when that returns empty, it takes the text after the last dot of the
     * file name, so in the fallback "a.tar.gz" yields "gz". A name without a dot, or a null or
     * empty path, gives "".
     */
    public static String getFileExtension(String path) {
        String extension = "";
        if (path == null || path.equals("")) return extension;
        extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension.isEmpty()) {
            File f = new File(path);
            String fileName = f.getName();
            if (!fileName.contains(".")) {
                extension = "";
            } else {
                extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            }
        }
        return extension;
    }

}
