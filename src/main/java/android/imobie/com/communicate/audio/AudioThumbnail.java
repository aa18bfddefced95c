/*
 * Answers a desktop request for an audio track's album art. It opens the art for albumId through
 * the content resolver, copies the stream into memory and writes the bytes to the channel. If
 * anything fails or nothing is read, it writes Result.NoData instead; mediaId serves only in the
 * log message.
 */
package android.imobie.com.communicate.audio;

import android.content.ContentUris;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.communicate.Result;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.LogMessagerUtil;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.jboss.netty.channel.Channel;

/**
 * Sends the album art of an audio's album, or NoData when there is none.
 */
public class AudioThumbnail {
    private static final String TAG = AudioThumbnail.class.getName();
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    public void SendAudioThumbnail(Channel channel, String mediaId, String albumId) {
        byte[] bytes = null;
        try {
            InputStream in = MainApplication.getContext().getContentResolver()
                    .openInputStream(ContentUris.withAppendedId(ALBUM_ART_URI, Long.parseLong(albumId)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
            in.close();
            bytes = out.toByteArray();
        } catch (Exception ex) {
            LogMessagerUtil.WirteLog(TAG, "no album art for audio " + mediaId + ": " + ex);
        }
        if (bytes != null && bytes.length > 0) {
            ChannelWriterHelper.Writer(channel, bytes);
        } else {
            ChannelWriterHelper.Writer(channel, Result.NoData);
        }
    }
}
