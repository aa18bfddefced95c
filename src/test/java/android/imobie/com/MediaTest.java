/*
 * Covers the AUDIO, VIDEO, IMAGE, RINGTONE and LINE categories through PhoneSession helpers. Media
 * arrive in two steps. IMPORT with attached bytes writes the file, then SYNC with the same
 * fileName and uniqueId registers it, so QUERY lists it. Thumbnail and export commands are checked
 * against real PNGs, an album-art row and a short clip encoded with jcodec. The tests also check
 * the codes returned when files, rows or providers are missing or failing.
 */
package android.imobie.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;

import desktop.DesktopClient.Answer;

public class MediaTest extends PhoneSession {
    /**
     * The text is 17 bytes long, which is where the audioSize 17 and fileLen 17 below come from.
     */
    private static final byte[] SONG = "not really an mp3".getBytes();

    /**
     * Parses a QUERY answer as a JSON array; this works only while the table is not empty, since
     * an empty one answers a code instead.
     */
    private JsonArray list(String category, String... keyValues) throws Exception {
        return new Gson().fromJson(text(category, "QUERY", keyValues), JsonArray.class);
    }

    /**
     * SYNC must follow IMPORT with the same fileName and uniqueId, and it supplies the tags the
     * row is created with.
     */
    private void importAndSyncSong(String name) throws Exception {
        askWith(SONG, 3000, "AUDIO", "IMPORT", "fileName", name, "uniqueId", name);
        assertEquals("0000", text("AUDIO", "SYNC", "audioName", name, "audioSize", "17",
                "audioTitle", "Song", "audioArtists", "Singer", "audioAlbum", "Album",
                "audioDuration", "1000", "fileName", name, "uniqueId", name));
    }

    @Test
    public void audioImportSavesTheBytesAndRenamesARepeatedName() throws Exception {
        List<Answer> answers = askWith(SONG, 3000, "AUDIO", "IMPORT", "fileName", "song.mp3", "uniqueId", "a");
        // The first answer to an import reports import_fragment_finished.
        assertEquals("import_fragment_finished", answers.get(0).text());
        // Same name with a different uniqueId: the second copy is saved as song(1).mp3 beside the
        // first rather than over it.
        askWith(SONG, 3000, "AUDIO", "IMPORT", "fileName", "song.mp3", "uniqueId", "b");
        assertArrayEquals(SONG, Files.readAllBytes(storage("audio/song.mp3").toPath()));
        assertArrayEquals(SONG, Files.readAllBytes(storage("audio/song(1).mp3").toPath()));
    }

    @Test
    public void audioSyncAddsTheRowThatQueryLists() throws Exception {
        // The clock is fixed at 1,700,000,000,000 ms, so DATE_ADDED, stored in seconds, should be
        // 1,700,000,000.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        // An empty audio table answers 0003.
        assertEquals("0003", text("AUDIO", "QUERY"));
        importAndSyncSong("song.mp3");
        importAndSyncSong("other.mp3");
        JsonArray songs = list("AUDIO");
        JsonObject audio = songs.get(0).getAsJsonObject();
        assertEquals("Song", audio.get("title").getAsString());
        assertEquals("Singer", audio.get("singer").getAsString());
        assertEquals(storage("audio/song.mp3").getPath(), audio.get("url").getAsString());
        assertTrue(audio.has("albumId"));
        // Both songs carry the album tag Album, so they share one albumId.
        assertEquals(audio.get("albumId"), songs.get(1).getAsJsonObject().get("albumId"));
        try (Cursor added = resolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATE_ADDED}, null, null, null)) {
            added.moveToFirst();
            // Allows 60 s of slack around the fixed time.
            assertEquals(1_700_000_000L, added.getLong(0), 60);
        }
        // SYNC for a name that was never imported answers 0004.
        assertEquals("0004", text("AUDIO", "SYNC", "fileName", "missing.mp3", "uniqueId", "m"));
    }

    @Test
    public void audioExportSendsFileInfoThenTheBytes() throws Exception {
        File song = write(storage("Music/a.mp3"), SONG);
        List<Answer> answers = ask("AUDIO", "EXPORT", "sourcePath", song.getPath());
        // The first answer is a JSON header with code 0008 and the file length, and the second
        // carries the bytes.
        assertEquals("{\"code\":\"0008\",\"fileLen\":17}", answers.get(0).text());
        assertArrayEquals(SONG, answers.get(1).data);
        // A missing file gets code 0010 with fileLen 0 as its answer text.
        assertEquals("{\"code\":\"0010\",\"fileLen\":0}", text("AUDIO", "EXPORT", "sourcePath", song.getPath() + "x"));
    }

    @Test
    public void audioThumbnailIsTheAlbumArt() throws Exception {
        // There is no album-art row for album 7 yet, so the answer is 0003.
        assertEquals("0003", text("AUDIO", "THUMBNAIL", "audioId", "1", "audioAlbumId", "7"));
        ContentValues art = new ContentValues();
        art.put("_data", write(storage("art.png"), png(20, 20)).getPath());
        // The art row's _data points at a PNG file, and THUMBNAIL then returns that file's bytes
        // unchanged.
        resolver().insert(Uri.parse("content://media/external/audio/albumart/7"), art);
        assertArrayEquals(png(20, 20), ask("AUDIO", "THUMBNAIL", "audioId", "1", "audioAlbumId", "7").get(0).data);
    }

    @Test
    public void audioDeleteRemovesTheFileAndTheRow() throws Exception {
        importAndSyncSong("song.mp3");
        String id = list("AUDIO").get(0).getAsJsonObject().get("id").getAsString();
        String url = storage("audio/song.mp3").getPath();
        assertEquals("deleteSuccess", text("AUDIO", "DELETE", "audioId", id, "audioUrl", url));
        assertFalse(new File(url).exists());
        // With both the file and the row gone, a repeated delete answers deleteIgnore.
        assertEquals("deleteIgnore", text("AUDIO", "DELETE", "audioId", id, "audioUrl", url));
    }

    @Test
    public void videoImportAndSyncStayInTheVideoFolder() throws Exception {
        // A fileName that climbs out with ../ is refused with 0001, both on import and on sync.
        assertEquals("0001", askWith(SONG, 3000, "VIDEO", "IMPORT", "fileName", "../x.mp4", "uniqueId", "x")
                .get(0).text());
        assertEquals("0001", text("VIDEO", "SYNC", "fileName", "../../x.mp4", "uniqueId", "x"));
        askWith(SONG, 3000, "VIDEO", "IMPORT", "fileName", "clip.mp4", "uniqueId", "v");
        assertEquals("0000", text("VIDEO", "SYNC", "videoName", "clip.mp4", "videoSize", "17",
                "videoDuration", "2000", "fileName", "clip.mp4", "uniqueId", "v"));
        JsonObject video = list("VIDEO").get(0).getAsJsonObject();
        // time carries the videoDuration that was sent to SYNC.
        assertEquals(2000, video.get("time").getAsLong());
        String url = video.get("url").getAsString();
        assertEquals(storage("video/clip.mp4").getPath(), url);
        assertEquals("deleteSuccess", text("VIDEO", "DELETE", "videoId", video.get("id").getAsString(), "videoUrl", url));
        // After the delete, the video table is empty again.
        assertEquals("0003", text("VIDEO", "QUERY"));
    }

    @Test
    public void videoThumbnailIsAFrameOfTheVideo() throws Exception {
        File clip = storage("video/clip.mp4");
        clip.getParentFile().mkdirs();
        // A 320×240 frame filled with one colour. jcodec's RGB plane holds each sample minus 128,
        // so these bytes stand for red 200, green 30 and blue 30.
        Picture red = Picture.create(320, 240, ColorSpace.RGB);
        byte[] rgb = red.getPlaneData(0);
        for (int i = 0; i < rgb.length; i += 3) {
            rgb[i] = (byte) (200 - 128);
            rgb[i + 1] = rgb[i + 2] = (byte) (30 - 128);
        }
        // 20 frames at 10 per second give a 2 s clip.
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(clip, 10);
        for (int i = 0; i < 20; i++) {
            encoder.encodeNativeFrame(red);
        }
        encoder.finish();
        Bitmap frame = decode(ask("VIDEO", "THUMBNAIL", "videoPath", clip.getPath()).get(0).data);
        // The frame must fit within 160×150, and its centre must still read clearly red after
        // lossy coding.
        assertTrue(frame.getWidth() <= 160 && frame.getHeight() <= 150);
        int pixel = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        assertTrue(Color.red(pixel) > 170 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
        File notAVideo = write(storage("video/song.mp4"), SONG);
        // A file that is not a video gets no answer at all.
        assertTrue(ask("VIDEO", "THUMBNAIL", "videoPath", notAVideo.getPath()).isEmpty());
    }

    @Test
    public void imageSyncBuildsAThumbnailAndBothRows() throws Exception {
        askWith(png(300, 200), 3000, "IMAGE", "IMPORT", "fileName", "pic.png", "uniqueId", "i");
        assertEquals("0000", text("IMAGE", "SYNC", "fileName", "pic.png", "uniqueId", "i"));
        JsonObject image = list("IMAGE", "tableName", "images").get(0).getAsJsonObject();
        // tableName picks between the images and thumbnails tables. Sync filled both, and the
        // thumbnail row points back at the image through imageId.
        JsonObject thumbnail = list("IMAGE", "tableName", "thumbnails").get(0).getAsJsonObject();
        assertEquals(storage("Image/pic.png").getPath(), image.get("url").getAsString());
        assertEquals(300, image.get("width").getAsInt());
        assertEquals(200, image.get("height").getAsInt());
        assertEquals(image.get("id"), thumbnail.get("imageId"));
        String thumbnailUrl = thumbnail.get("url").getAsString();
        assertTrue(thumbnailUrl.startsWith(storage("DCIM/.thumbnails/").getPath()));

        Bitmap stored = decode(ask("IMAGE", "THUMBNAIL", "thumbnailImagePath", thumbnailUrl,
                "realImagePath", image.get("url").getAsString()).get(0).data);
        // Scaling 300×200 to width 148 keeps the aspect ratio: 200 × 148 / 300 ≈ 98.7, which gives
        // 99.
        assertEquals(148, stored.getWidth());
        assertEquals(99, stored.getHeight());
        // Deleting with both the image and the thumbnail gives one deleteSuccess per part, joined
        // by a colon.
        assertEquals("deleteSuccess:deleteSuccess", text("IMAGE", "DELETE", "imageId", image.get("id").getAsString(),
                "imageUrl", image.get("url").getAsString(), "thumbnailId", thumbnail.get("id").getAsString(),
                "thumbnailUrl", thumbnailUrl));
        assertEquals("0003", text("IMAGE", "QUERY", "tableName", "thumbnails"));
    }

    @Test
    public void imageSyncCopesWithDottedFoldersNamesWithoutExtensionAndNonImages() throws Exception {
        // A folder name with a dot, passed as dir, and a file name without an extension must still
        // give each image its own thumbnail.
        String dir = storage("trip.2024").getPath() + "/";
        for (String name : new String[]{"one.png", "two.png", "photo"}) {
            askWith(png(30, 20), 3000, "IMAGE", "IMPORT", "dir", dir, "fileName", name, "uniqueId", name);
            assertEquals("0000", text("IMAGE", "SYNC", "dir", dir, "fileName", name, "uniqueId", name));
        }
        // bad.png holds audio bytes, not an image, yet SYNC still answers 0000.
        askWith(SONG, 3000, "IMAGE", "IMPORT", "dir", dir, "fileName", "bad.png", "uniqueId", "bad");
        assertEquals("0000", text("IMAGE", "SYNC", "dir", dir, "fileName", "bad.png", "uniqueId", "bad"));
        Set<String> thumbnails = new HashSet<>();
        list("IMAGE", "tableName", "thumbnails").forEach(t -> thumbnails.add(t.getAsJsonObject().get("url").getAsString()));
        // There must be three distinct thumbnail URLs: one per real image, none shared, and no new
        // one added for bad.png.
        assertEquals(3, thumbnails.size());
    }

    @Test
    public void imageThumbnailScalesTheImageWhenTheThumbnailIsGone() throws Exception {
        File image = write(storage("DCIM/big.png"), png(400, 400));
        // The thumbnail path does not exist, so the server falls back to scaling the real 400×400
        // image, down to width 148.
        Bitmap scaled = decode(ask("IMAGE", "THUMBNAIL", "thumbnailImagePath", storage("gone.jpg").getPath(),
                "realImagePath", image.getPath()).get(0).data);
        assertEquals(148, scaled.getWidth());
        // ExportFileBytes returns the original file bytes, not a scaled copy.
        assertArrayEquals(png(400, 400), ask("IMAGE", "ExportFileBytes", "realImagePath", image.getPath(),
                "thumbnailImagePath", "").get(0).data);
        assertEquals("{\"code\":\"0008\",\"fileLen\":" + image.length() + "}",
                text("IMAGE", "EXPORT", "sourcePath", image.getPath()));

        String gone = storage("gone.png").getPath();
        // When both paths are missing, the only answer is code 0003 with flag 0.
        assertEquals("[flag 0: 0003]", ask("IMAGE", "THUMBNAIL", "thumbnailImagePath", gone,
                "realImagePath", gone).toString());
        assertEquals("[flag 0: 0003]", ask("IMAGE", "ExportFileBytes", "realImagePath", gone,
                "thumbnailImagePath", gone).toString());
    }

    @Test
    public void ringtoneQueryListsInternalRingtones() throws Exception {
        File tone = write(storage("tone.ogg"), SONG);
        // Two internal rows point at the same file, with IS_RINGTONE 0 and 1, and only the second
        // is listed.
        for (int ringtone = 0; ringtone < 2; ringtone++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.DATA, tone.getPath());
            row.put(MediaStore.Audio.Media.IS_RINGTONE, ringtone);
            resolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, row);
        }
        JsonArray ringtones = list("RINGTONE");
        assertEquals(1, ringtones.size());
        assertEquals(tone.getPath(), ringtones.get(0).getAsJsonObject().get("url").getAsString());
        assertArrayEquals(SONG, ask("RINGTONE", "EXPORT", "sourcePath", tone.getPath()).get(1).data);
    }

    @Test
    public void lineAttachmentIsScaledAndExportIsTheBytes() throws Exception {
        String uri = Uri.fromFile(write(storage("att.png"), png(300, 300))).toString();
        assertEquals(148, decode(ask("LINE", "ATTACHMENT", "attachement_local_uri", uri).get(0).data).getWidth());
        byte[] exported = new byte[0];
        // Keeps the data of the last answer, which is where the exported bytes arrive.
        for (Answer answer : ask("LINE", "EXPORT", "attachement_local_uri", uri)) {
            exported = answer.data;
        }
        // The export is the 300-wide original, whereas ATTACHMENT scaled it to 148.
        assertEquals(300, decode(exported).getWidth());

        // With the mms provider failing, an attachment given as a content URI answers 0003 with
        // flag 0.
        failProvider("mms", true);
        assertEquals("[flag 0: 0003]", ask("LINE", "ATTACHMENT", "attachement_local_uri", "content://mms/part/1").toString());
    }
}
