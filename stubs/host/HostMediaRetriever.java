package host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import java.io.File;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's video decoder: Robolectric's media retriever knows only what a test
 * hands it. This one reads the file itself with JCodec: the video's width, height and duration,
 * and its frame at a time. A file it can't read has neither, as on the phone.
 */
@Implements(MediaMetadataRetriever.class)
public class HostMediaRetriever {
    private File file;

    @Implementation
    protected void setDataSource(String path) {
        // The path is stored unchecked, so a missing file only gives null later, whereas Android's
        // setDataSource throws IllegalArgumentException at once.
        file = new File(path);
    }

    @Implementation
    protected String extractMetadata(int key) {
        try (FileChannelWrapper in = NIOUtils.readableChannel(file)) {
            DemuxerTrackMeta meta = FrameGrab.createFrameGrab(in).getVideoTrack().getMeta();
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                    return String.valueOf(meta.getVideoCodecMeta().getSize().getWidth());
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                    return String.valueOf(meta.getVideoCodecMeta().getSize().getHeight());
                case MediaMetadataRetriever.METADATA_KEY_DURATION:
                    return String.valueOf(Math.round(meta.getTotalDuration() * 1000));
                default:
                    // Other keys, such as rotation or MIME type, give null here, whereas Android
                    // reads them from the file.
                    return null;
            }
        } catch (Exception unreadable) {
            return null;
        }
    }

    /** The key frame at or before timeUs, as the phone gives it for its sync options. */
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        Picture picture;
        try (FileChannelWrapper in = NIOUtils.readableChannel(file)) {
            // The option is ignored here, whereas Android's OPTION_NEXT_SYNC and OPTION_CLOSEST
            // give a later frame or the exact frame, not this earlier sync frame.
            picture = FrameGrab.createFrameGrab(in).seekToSecondSloppy(timeUs / 1e6).getNativeFrame();
        } catch (Exception unreadable) {
            return null;
        }
        if (picture == null) {
            return null;
        }
        Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
        int width = picture.getCroppedWidth();
        int height = picture.getCroppedHeight();
        byte[] data = rgb.getPlaneData(0);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = 3 * ((y + picture.getStartY()) * rgb.getWidth() + x + picture.getStartX());
                pixels[y * width + x] = Color.rgb(data[i] + 128, data[i + 1] + 128, data[i + 2] + 128);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The frame, scaled to fit within dstWidth x dstHeight with its aspect kept. */
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
                                          MediaMetadataRetriever.BitmapParams params) {
        Bitmap frame = getFrameAtTime(timeUs, option, params);
        if (frame == null) {
            return null;
        }
        float scale = Math.min((float) dstWidth / frame.getWidth(), (float) dstHeight / frame.getHeight());
        return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale),
                Math.round(frame.getHeight() * scale), true);
    }
}
