/*
 * Exercises the DOUCMENT category: listing files indexed in MediaStore, importing and exporting
 * file bytes, and folder and file operations on shared storage. addFile puts a real file on disk
 * together with a matching MediaStore Files row, since QUERY reads the index while EXPORT reads
 * the disk. query collects the streamed batches into sorted category:name strings. One test also
 * watches thread-pool thread names to check that repeated queries leave no executor threads
 * running.
 */
package android.imobie.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.imobie.com.util.FileUtil;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.Test;

import desktop.DesktopClient.Answer;

public class DocumentTest extends PhoneSession {

    private void addFile(String path, String mimeType, byte[] content) throws Exception {
        ContentValues row = new ContentValues();
        // DATA holds the path of the file just written, so the row and the file agree; the row
        // goes into the external Files collection.
        row.put(MediaStore.Files.FileColumns.DATA, write(storage(path), content).getPath());
        row.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
        resolver().insert(MediaStore.Files.getContentUri("external"), row);
    }

    private List<String> query(String... item) throws Exception {
        // With no argument all files are listed; with one argument, it is passed as Item to list a
        // single category.
        List<Answer> answers = item.length == 0 ? ask("DOUCMENT", "QUERY", "Kind", "Files")
                : ask("DOUCMENT", "QUERY", "Kind", "Files", "Item", item[0]);
        // Every answer before the closing END must be a flag-1 batch holding a JSON array of
        // files.
        assertEquals("END", answers.get(answers.size() - 1).text());
        List<String> names = new ArrayList<>();
        for (Answer answer : answers.subList(0, answers.size() - 1)) {
            assertEquals(1, answer.flag);
            new Gson().fromJson(answer.text(), JsonArray.class)
                    .forEach(f -> names.add(f.getAsJsonObject().get("parentName").getAsString() + ":"
                            + new File(f.getAsJsonObject().get("filePath").getAsString()).getName()));
        }
        // Sorting makes the result independent of how the files were split across batches and in
        // what order they came.
        names.sort(null);
        return names;
    }

    @Test
    public void queryStreamsFilesByCategoryLeavingOutHiddenEmptyAndLogs() throws Exception {
        addFile("Docs/a.txt", "text/plain", "text".getBytes());
        addFile("Docs/b.pdf", "application/pdf", "pdf".getBytes());
        addFile("Docs/c.7z", "application/octet-stream", "7z".getBytes());
        addFile("Docs/d.log", "text/plain", "log".getBytes());
        addFile("Docs/.hidden.txt", "text/plain", "x".getBytes());
        addFile("Docs/empty.txt", "text/plain", new byte[0]);
        // The 7z file is listed as Compressed although its MIME type is generic. The .log file,
        // the dot-prefixed file and the zero-byte file are all left out, even though they are
        // text/plain.
        assertEquals(List.of("Compressed:c.7z", "Document:a.txt", "iBooks:b.pdf"), query());
        // Item narrows the listing to one category.
        assertEquals(List.of("iBooks:b.pdf"), query("iBooks"));
    }

    /** The numbers of the thread pools whose threads are alive. */
    private static Set<Integer> pools() {
        // Threads from Executors.defaultThreadFactory are named pool-N-thread-M, and the N values
        // are what get collected.
        return Thread.getAllStackTraces().keySet().stream().map(Thread::getName)
                .filter(name -> name.matches("pool-\\d+-thread-\\d+"))
                .map(name -> Integer.valueOf(name.split("-")[1])).collect(Collectors.toSet());
    }

    @Test
    public void queryTellsSizesPast2GbAndLeavesNoThreadsBehind() throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DATA, write(storage("Movies/long.txt"), "long".getBytes()).getPath());
        row.put(MediaStore.Files.FileColumns.MIME_TYPE, "text/plain");
        // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), while the file itself holds 4
        // bytes, so fileSize must come from this SIZE column as a long, without truncation.
        row.put(MediaStore.Files.FileColumns.SIZE, 3_000_000_000L);
        resolver().insert(MediaStore.Files.getContentUri("external"), row);
        // A thread made from a fresh default factory reveals the latest pool number, so any pool
        // numbered above it was created afterward by the queries below.
        int newest = Integer.parseInt(Executors.defaultThreadFactory().newThread(() -> { }).getName().split("-")[1]);
        for (int i = 0; i < 3; i++) {
            List<Answer> answers = ask("DOUCMENT", "QUERY", "Kind", "Files");
            assertEquals(3_000_000_000L, new Gson().fromJson(answers.get(0).text(), JsonArray.class)
                    .get(0).getAsJsonObject().get("fileSize").getAsLong());
        }
        // Waits up to 100 × 50 ms = 5 s for the threads of those later pools to finish before the
        // final check.
        for (int i = 0; i < 100 && pools().stream().anyMatch(pool -> pool > newest); i++) {
            Thread.sleep(50);
        }
        assertTrue(pools().stream().noneMatch(pool -> pool > newest));
    }

    @Test
    public void importAndExportCarryTheBytes() throws Exception {
        String dir = storage("Download/").getPath() + "/";
        // askWith sends the bytes along with the command, and the file is written under the given
        // directory with the given name.
        askWith("doc".getBytes(), 3000, "DOUCMENT", "IMPORT", "filePath", dir, "fileName", "x.txt", "uniqueId", "d");
        assertArrayEquals("doc".getBytes(), Files.readAllBytes(storage("Download/x.txt").toPath()));
        // An export comes back as two answers, and the second one carries the file bytes.
        assertArrayEquals("doc".getBytes(), ask("DOUCMENT", "EXPORT", "sourcePath", dir + "x.txt").get(1).data);

        // The 20,000,000 random bytes come from a fixed seed, so the content is the same on every
        // run and any lost or reordered chunk changes it.
        byte[] big = new byte[20_000_000];
        new Random(1).nextBytes(big);
        String bigPath = write(storage("Download/big.bin"), big).getPath();
        assertArrayEquals(big, askWith(new byte[0], 5000, "DOUCMENT", "EXPORT", "sourcePath", bigPath).get(1).data);
        // The same export is then abandoned mid-transfer, and leaves must report that
        // FileUtil.WriteFileToPc was left.
        sendAndLeave("DOUCMENT", "EXPORT", "sourcePath", bigPath);
        assertTrue(leaves(FileUtil.class, "WriteFileToPc"));
    }

    @Test
    public void folderAndFileOperations() throws Exception {
        String folder = storage("New").getPath();
        assertEquals("0000", text("DOUCMENT", "CREATEFOLDER", "filePath", folder));
        // Creating a folder that already exists answers 0021.
        assertEquals("0021", text("DOUCMENT", "CREATEFOLDER", "filePath", folder));

        File file = write(storage("a.txt"), "a".getBytes());
        assertEquals("0000", text("DOUCMENT", "RENAME", "oriPath", file.getPath(), "desPath", storage("b.txt").getPath()));
        // Renaming a path that was already renamed away answers 0022.
        assertEquals("0022", text("DOUCMENT", "RENAME", "oriPath", file.getPath(), "desPath", storage("c.txt").getPath()));
        assertEquals("0000", text("DOUCMENT", "MOVE", "oriPath", storage("b.txt").getPath(),
                "desPath", folder + "/b.txt"));
        assertTrue(new File(folder, "b.txt").exists());

        assertEquals("deleteSuccess", text("DOUCMENT", "DELETE", "fileUrl", folder + "/b.txt"));
        assertFalse(new File(folder, "b.txt").exists());
        // Deleting a file that is no longer there answers deleteIgnore.
        assertEquals("deleteIgnore", text("DOUCMENT", "DELETE", "fileUrl", folder + "/b.txt"));
    }
}
