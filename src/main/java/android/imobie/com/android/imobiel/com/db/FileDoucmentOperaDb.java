/*
 * Lists files from the external MediaStore files table, keeps those whose MIME type or extension
 * places them in one of six categories, and streams them as JSON over a Netty channel. The
 * constructor fills the shared static MIME-to-category map, with every category or only the
 * requested one. queryAll then reads the cursor with four worker threads. The workers take rows
 * one at a time under one lock and add accepted items to a shared batch under another. A batch is
 * sent once it passes 1000 items, the remainder after all workers stop, then an END message.
 */
package android.imobie.com.android.imobiel.com.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.FileData;
import android.imobie.com.communicate.ToolCommunicat;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.FileUtil;
import android.imobie.com.util.LogMessagerUtil;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jboss.netty.channel.Channel;

public class FileDoucmentOperaDb implements IOperaDb<FileData> {
    private static final String TAG = FileDoucmentOperaDb.class.getName();

    /**
     * Destination of every batch and of the final END message; null when built with the
     * no-argument constructor.
     */
    private Channel socketChannel = null;
    private com.google.gson.Gson gson = null;
    /**
     * Category key to restrict the query to, one of the map keys such as "Music"; null or empty
     * means every category.
     */
    private String type = null;

    /**
     * Pending batch shared by all worker threads in queryAll; objSendLock guards it while they
     * run.
     */
    private List<FileData> fileDatas = new ArrayList<>();

    //保存所有支持的格式
    public final static HashMap<String,String> mimeTypeMap = new HashMap<String,String>();

    //后缀
    private static final String fitterFiles = ".log" + ".xlog" + ".2nd"
            + ".cache" + ".xlog" + ".qlog";

    /**
     * Matched with String.contains on the lowercased extension, so it only gates the exact "epub"
     * and "7z" comparisons in queryAll; a fragment such as "7" passes the test, matches neither
     * and leaves the category unchanged.
     */
    private static final String specialExtension = ".epub" + "|" + ".7z";

    /**
     * Serializes cursor movement and column reads, because all four workers share one Cursor.
     */
    private static final Object objCurLock = new Object();
    /**
     * Guards fileDatas together with the batch send, so a batch is sent and cleared before any
     * worker adds to it again.
     */
    private static final Object objSendLock = new Object();

    /**
     * Leaves channel, Gson and type null, so the map gets every category and queryAll's batch
     * writes only log that the channel is null.
     */
    public FileDoucmentOperaDb(){
        InitFitterConfig();
    }

    public FileDoucmentOperaDb(Channel channel, String type) {
        this.socketChannel = channel;
        this.gson = new Gson();
        // type must be set before InitFitterConfig runs, because it decides which categories go
        // into the map.
        this.type = type;
        InitFitterConfig();
    }


    /**
     * Builds category-to-MIME lists and copies them into the static mimeTypeMap as
     * MIME-to-category entries. The map is shared by all instances and only ever added to, so
     * entries from an earlier instance with another type stay; queryAll therefore re-checks the
     * category against type. A repeated MIME string just overwrites the same entry.
     */
    private void InitFitterConfig(){
        //初始化定义的文件类型
        HashMap<String,List<String>> mFileTypes = new HashMap<>();
        List<String> SupportZIPMIMEType = new ArrayList<>();
        List<String> SupportVideoMIME = new ArrayList<>();
        List<String> SupportAudioMIME = new ArrayList<>();
        List<String> SupportBookMIME = new ArrayList<>();
        List<String> SupportImageMIME = new ArrayList<>();
        List<String> SupportDocumentMIME = new ArrayList<>();

        SupportVideoMIME.add("video/3gpp");
        SupportVideoMIME.add("video/x-ms-asf");
        SupportVideoMIME.add("video/x-msvideo");
        SupportVideoMIME.add("video/vnd.mpegurl");
        SupportVideoMIME.add("video/x-m4v");
        SupportVideoMIME.add("video/quicktime");
        SupportVideoMIME.add("video/mp4");
        SupportVideoMIME.add("video/mpeg");
        SupportVideoMIME.add("video/mp4v-es");
        SupportVideoMIME.add("video/x-flv");
        SupportVideoMIME.add("video/x-ms-wm");
        SupportVideoMIME.add("video/x-ms-wmv");
        SupportVideoMIME.add("video/x-ms-wmx");

        SupportAudioMIME.add("audio/x-mpegurl");
        SupportAudioMIME.add("audio/mp4a-latm");
        SupportAudioMIME.add("audio/mp4a-latm");
        SupportAudioMIME.add("audio/x-mpeg");
        SupportAudioMIME.add("audio/mpeg");
        SupportAudioMIME.add("audio/ogg");
        SupportAudioMIME.add("audio/x-pn-realaudio");
        SupportAudioMIME.add("audio/x-wav");
        SupportAudioMIME.add("audio/x-ms-wma");
        SupportAudioMIME.add("audio/x-ms-wmv");
        SupportAudioMIME.add("audio/amr");
        SupportAudioMIME.add("audio/quicktime");

        SupportBookMIME.add("application/pdf");
        SupportBookMIME.add("application/epub+zip");

        SupportImageMIME.add("image/bmp");
        SupportImageMIME.add("image/gif");
        SupportImageMIME.add("image/jpeg");
        SupportImageMIME.add("image/png");
        SupportImageMIME.add("image/x-ms-bmp");

        SupportDocumentMIME.add("text/plain");
        SupportDocumentMIME.add("application/octet-stream");
        SupportDocumentMIME.add("application/msword");
        SupportDocumentMIME.add("text/html");
        SupportDocumentMIME.add("application/java-archive");
        SupportDocumentMIME.add("text/plain");
        SupportDocumentMIME.add("application/x-javascript");
        SupportDocumentMIME.add("application/vnd.ms-powerpoint");
        SupportDocumentMIME.add("application/rtf");
        SupportDocumentMIME.add("application/vnd.ms-works");
        SupportDocumentMIME.add("image/x-photoshop");
        SupportDocumentMIME.add("application/vnd.ms-excel");
        SupportDocumentMIME.add("application/mspowerpoint");

        SupportZIPMIMEType .add("application/x-gtar");
        SupportZIPMIMEType .add("application/x-gzip");
        SupportZIPMIMEType .add("application/x-rar-compressed");
        SupportZIPMIMEType .add("application/x-tar");
        SupportZIPMIMEType .add("application/x-compressed");
        SupportZIPMIMEType .add("application/zip");
        SupportZIPMIMEType .add("application/x-7z-compressed");

        mFileTypes.put("Movies",SupportVideoMIME);
        mFileTypes.put("Music", SupportAudioMIME);
        mFileTypes.put("PhotoLibrary", SupportImageMIME);
        mFileTypes.put("iBooks",SupportBookMIME);
        mFileTypes.put("Document", SupportDocumentMIME);
        mFileTypes.put("Compressed", SupportZIPMIMEType);

        // With no type, every MIME type of all six categories maps to its category, for example
        // "image/png" to "PhotoLibrary".
        if(type == null || type.isEmpty()){
            for(String key: mFileTypes.keySet()){
                for(String MT:mFileTypes.get(key)){
                    mimeTypeMap.put(MT,key);
                }
            }
        } else {
            if(mFileTypes.containsKey(type)){
                for(String MT: mFileTypes.get(type)){
                    mimeTypeMap.put(MT, type);
                }
            } else {
                // An unknown type adds nothing and is only logged. queryAll then accepts no file:
                // wma rows and epub/7z rows fail the type check, and no MIME category equals the
                // type. Only END is sent.
                LogMessagerUtil.WirteLog(TAG, "query type is not exist");
            }
        }
    }


    /**
     * Returns true for rows to skip: paths that are not a regular file, hidden files, files of
     * length zero (File.length also gives 0 for a missing path) and extensions found in
     * fitterFiles. That last test is a substring search on the joined suffix string, so "log",
     * "cache" and an empty extension all match.
     */
    private boolean fitter(String path, String extension){
        File f = new File( path );
        if(!f.isFile() || f.isHidden() || f.length() <= 0|| fitterFiles.contains(extension)){
            return true;
        }
        return false;
    }


    /**
     * Always returns null; results reach the caller only through socketChannel. It reads every row
     * and column of the external files table. If the query gives a null cursor, nothing is sent,
     * not even END.
     */
    @Override
    public List<FileData> queryAll() {
        Cursor cursor = null;
        LogMessagerUtil.WirteLog(TAG, "Query files");
        ContentResolver resolver = MainApplication.getContext().getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        cursor = resolver.query(uri, null, null, null, null);
        LogMessagerUtil.WirteLog(TAG, "Query files finished");
        if(cursor != null) {
            // Four workers pull rows from the one cursor; the latch lets the final flush wait
            // until all of them have stopped.
            final int nThreads = 4;
            final Cursor finalCursor = cursor;
            final CountDownLatch endGate = new CountDownLatch(nThreads);
            ExecutorService exec = Executors.newFixedThreadPool(nThreads);
            for (int i = 0; i < nThreads; i++) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        //缓存每条记录中信息
                        String path = "";
                        String mime_type = "";
                        long fileLength = 0;
                        String title = "";
                        long time = 0;
                        try {
                            // Each pass claims one row under objCurLock. When moveToNext returns
                            // false this worker ends, and the other workers then find the same
                            // exhausted cursor.
                            while (true) {
                                //读取当前文件记录
                                synchronized (objCurLock) {
                                    if (finalCursor != null) {
                                        if (!finalCursor.moveToNext()) {
                                            break;
                                        }
                                        //文件路径
                                        path = finalCursor.getString(finalCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                                        //文件类型
                                        mime_type = finalCursor.getString(finalCursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                                        //长度
                                        fileLength = finalCursor.getLong(finalCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                                        //文件名
                                        title = finalCursor.getString(finalCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                                        //修改时间
                                        time = finalCursor.getLong(finalCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
                                        // A DATE_MODIFIED of zero or less is replaced by
                                        // DATE_ADDED.
                                        if (time <= 0) {
                                            //增加时间
                                            time = finalCursor.getLong(finalCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED));
                                        }
                                    } else {
                                        break;
                                    }
                                }
                                //获取文件扩展名
                                String extension = FileUtil.getFileExtension(path);
                                // The filter runs outside objCurLock, so its file-system checks do
                                // not hold up other workers reading the cursor.
                                if (fitter(path, extension)) {
                                    continue;
                                }

                                // parentName stays null for a row that no rule places in a
                                // category, and such a row is dropped at the end.
                                String parentName = null;
                                // A "wma" extension counts as Music whatever its MIME type; when
                                // another type is set, the row is skipped.
                                if ("wma".equals(extension)) {
                                    parentName = "Music";

                                    if(type == null || type.isEmpty() || type.equals("Music")){
                                    }else {
                                        continue;
                                    }
                                }  else if(mime_type != null && !mime_type.isEmpty()){

                                    // MIME lookup. When type is set, the mapped category must
                                    // equal type, because the static map may still hold other
                                    // categories from earlier instances.
                                    if(type == null || type.isEmpty()){
                                        if(mimeTypeMap.containsKey(mime_type)){
                                            parentName = mimeTypeMap.get(mime_type);
                                        }
                                    }else {
                                        if(mimeTypeMap.containsKey(mime_type)){
                                            String typeTmp = mimeTypeMap.get(mime_type);
                                            if(typeTmp.equals(type))
                                                parentName = type;
                                        }
                                    }
                                }
                                // This extension override runs after the MIME step. For example,
                                // notes.epub with a null MIME type ends with parentName "iBooks".
                                // With type "Music" the row is skipped; with no type it is kept as
                                // iBooks.
                                if(!(extension == null || extension.isEmpty())
                                        && specialExtension.contains(extension.toLowerCase())){

                                    if(extension.toLowerCase().equals("epub") ){
                                        parentName = "iBooks";
                                    }else if(extension.toLowerCase().equals("7z")){
                                        parentName = "Compressed";
                                    }

                                    if(!(type == null || type.isEmpty())
                                            && (parentName != null && !parentName.isEmpty()) ){
                                        if(!parentName.equals(type)){
                                            continue;
                                        }
                                    }
                                }

                                // Accepted rows join the shared batch. Once it exceeds 1000 items,
                                // at the 1001st, it is sent as one JSON array and cleared while
                                // objSendLock is still held, so other workers wait on the send.
                                if(parentName != null){
                                    FileData fileData = new FileData();
                                    fileData.setFile(true);
                                    fileData.setFilePath(path);
                                    fileData.setDisplayName(title);
                                    fileData.setExtension(extension);
                                    fileData.setFileSize(fileLength);
                                    fileData.setParentName(parentName);
                                    fileData.setTime(time);
                                    synchronized (objSendLock){
                                        fileDatas.add(fileData);
                                        if(fileDatas.size() > 1000){
                                            WriteContactToSocket(fileDatas);
                                            fileDatas.clear();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // An exception ends only this worker, after its stack trace is
                            // printed; other running workers keep reading the cursor.
                            e.printStackTrace();
                        } finally {
                            // Counted down on every exit path, normal or exceptional, so endGate
                            // reaches zero once all four workers stop.
                            endGate.countDown();
                        }
                    }
                };
                exec.submit(task);
            }
            try {
                // Any exception from the wait is swallowed, and the finally block runs either way.
                endGate.await();
            } catch (Exception ex) {
            } finally {
                exec.shutdown();
                cursor.close();
                // Sends the leftover batch, which holds at most 1000 items.
                if(fileDatas.size() > 0){
                    WriteContactToSocket(fileDatas);
                }
                LogMessagerUtil.WirteLog(TAG, "handle Files finished");
                // END follows the data batches and is written with flag 0, where data batches use
                // 1.
                ChannelWriterHelper.Writer(socketChannel, ToolCommunicat.GetResultBytes("END"),0);
            }
        }
        return null;
    }

    /**
     * Does nothing and always returns false, as insert does.
     */
    @Override
    public boolean delete(String id) {
        return false;
    }

    @Override
    public boolean insert(FileData fileData) {
        return false;
    }

    /**
     * Always true; no permission query is made.
     */
    @Override
    public  boolean CheckPermission() {
        return true;
    }

    /**
     * Sends one item as its own JSON message. It waits until the channel is writable, so the
     * caller blocks meanwhile, and sends nothing once the channel has closed.
     */
    private void WriteContactToSocket(FileData contactData){
        if(socketChannel != null){
            // Gson is null for instances built with the no-argument constructor, so it is created
            // on first use.
            if(gson == null){
                gson = new Gson();
            }
            String jsonStr = gson.toJson(contactData);
            byte[] bytes = ToolCommunicat.GetResultBytes(jsonStr);
            if (!ChannelWriterHelper.WaitWritable(socketChannel)) {
                LogMessagerUtil.WirteLog(TAG, "-------socketChannel closed.");
                return;
            }

            if (socketChannel != null && bytes != null) {
                ChannelWriterHelper.Writer(socketChannel, bytes, 1);
            }
        } else {
            LogMessagerUtil.WirteLog(TAG, "socketChannel is null.");
        }
    }

    /**
     * Sends the whole list as one JSON array in one message. It is called while objSendLock is
     * held, and it blocks until the channel is writable or closed.
     */
    private  void WriteContactToSocket(List<FileData> contactData) {
        // With the no-argument constructor socketChannel is null, so queryAll's batches are only
        // logged here and not sent.
        if (socketChannel != null) {
            if (gson == null) {
                gson = new Gson();
            }
            String jsonStr = gson.toJson(contactData);
            byte[] bytes = ToolCommunicat.GetResultBytes(jsonStr);
            if (!ChannelWriterHelper.WaitWritable(socketChannel)) {
                LogMessagerUtil.WirteLog(TAG, "-------socketChannel closed.");
                return;
            }
            if (socketChannel != null && bytes != null) {
                ChannelWriterHelper.Writer(socketChannel, bytes, 1);
            }
        } else {
            LogMessagerUtil.WirteLog(TAG, "socketChannel is null.");
        }
    }

}
