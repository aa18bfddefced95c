/*
 * Serves audio requests arriving on a Netty channel. communicateHandler maps the request's action
 * name to an import, sync, export, query, thumbnail or delete handler, and each handler replies on
 * the same channel. Import writes the incoming bytes into the audio folder of the save directory,
 * keyed by uniqueId. A later sync looks up the stored path for that same uniqueId, checks that the
 * file exists and inserts its metadata through AudioOperaDb. Query, delete and export work on
 * records or paths already on the device.
 */
package android.imobie.com.communicate.audio;

import android.imobie.com.android.imobiel.com.db.AudioOperaDb;
import android.imobie.com.android.imobiel.com.db.IOperaDb;
import android.imobie.com.bean.AudioData;
import android.imobie.com.communicate.Communicate;
import android.imobie.com.communicate.DeleteHelper;
import android.imobie.com.communicate.EnumOperate;
import android.imobie.com.communicate.File.UniqueFileManager;
import android.imobie.com.communicate.Result;
import android.imobie.com.setting.SettingStorageManager;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.FileUtil;
import android.imobie.com.util.LogMessagerUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

public class AudioCommunicate {
    private static final String TAG = AudioCommunicate.class.getName();

    public static void communicateHandler(Communicate communicate, ChannelBuffer channelBuffer, Channel channel){

        // valueOf throws IllegalArgumentException when the action string matches no EnumOperate
        // constant; known actions that the switch does not list are only logged and get no reply.
        EnumOperate action = EnumOperate.valueOf(communicate.getAction());
        LogMessagerUtil.WirteLog(TAG,action.toString());
        switch (action){
            case IMPORT:
                importAudio(communicate,channelBuffer,channel);
                break;
            case SYNC:
                syncAudio(communicate,channel);
                break;
            case EXPORT:
                exportAudio(communicate,channel);
                break;
            case QUERY:
                queryAudio(channel);
                break;
            case THUMBNAIL:
                exportThumbnail(communicate,channel);
                break;
            case DELETE:
                deleteAudio(communicate,channel);
                break;
        }
    }

    /**
     * Only this path receives channelBuffer, which carries the file bytes. The target folder is
     * created first, so the write also works on a fresh save directory.
     */
    private static void importAudio(Communicate communicate,ChannelBuffer channelBuffer, Channel channel){
        Map<String,String> params = communicate.getParams();
        String savePath = SettingStorageManager.getSaveDir() + "/audio/";
        File saveDir = new File(savePath);
        if(!saveDir.exists()){
            saveDir.mkdirs();
        }
        // Only the last path segment of fileName is kept, so a name like x/a.mp3 is saved as
        // .../audio/a.mp3.
        savePath += audioFileName(params.get("fileName"));
        String uniqueId = params.get("uniqueId");
        FileUtil.WriteFileToDevice(channelBuffer, uniqueId, savePath, channel);
    }
    private static void  syncAudio(Communicate communicate, Channel channel){
        Map<String,String> params  = communicate.getParams();

        String audioName = params.get("audioName");
        LogMessagerUtil.WirteLog(TAG,"Sync Audio Name:"+ audioName);
        String audioSize = params.get("audioSize");
        LogMessagerUtil.WirteLog(TAG,"Sync Audio Size:"+audioSize);
        String audioTitle = params.get("audioTitle");
        LogMessagerUtil.WirteLog(TAG,"Sync Audio Title:"+audioTitle);
        String audioArtists = params.get("audioArtists");
        LogMessagerUtil.WirteLog(TAG,"Sync Audio Aritists:" + audioArtists);
        String audioAlbum = params.get("audioAlbum");
        LogMessagerUtil.WirteLog(TAG,"Sync Audio Album:"+audioAlbum);
        String audioDuration = params.get("audioDuration");
        LogMessagerUtil.WirteLog(TAG,"Sync Audio Duration:" + audioDuration);

        // Rebuilds the same default path that import used and passes it to the lookup below as the
        // candidate path.
        String tryAudioUrl  = SettingStorageManager.getSaveDir() + "/audio/" + audioFileName(params.get("fileName"));

        String uniqueId = params.get("uniqueId");
        // The path is resolved by uniqueId, so a sync needs the uniqueId used in the preceding
        // import; the entry for that id is dropped once it has been read.
        String audioUrl = UniqueFileManager.getInstance().getUniqueFilePath(uniqueId, tryAudioUrl);
        UniqueFileManager.getInstance().remove(uniqueId);
        LogMessagerUtil.WirteLog(TAG,"Sync Audio Save Path:" + audioUrl);
        File file = new File(audioUrl);

        // A missing file is reported with FileNotExist, and nothing is inserted.
        if (!file.exists()) {
            ChannelWriterHelper.WriterWithoutHead(channel, Result.FileNotExist);

        } else {

            AudioData audioData = new AudioData();
            audioData.setDisplayName(audioName);
            long size = 0;
            // An absent or non-numeric audioSize makes parseLong throw, so the size on disk is
            // used instead; for example, a null audioSize for a 4096-byte file records 4096.
            try {
                size = Long.parseLong(audioSize);
            } catch (Exception ex) {
                size = file.length();
            }
            audioData.setSize(size);
            audioData.setTitle(audioTitle);
            audioData.setSinger(audioArtists);
            audioData.setAlbum(audioAlbum);
            // A missing or non-numeric duration is logged and recorded as 0.
            try {
                audioData.setTime(Long.parseLong(audioDuration));
            } catch (Exception ex) {
                LogMessagerUtil.WirteLog(TAG,ex.toString());
                audioData.setTime(0);
            }
            audioData.setUrl(audioUrl);


            try {
                IOperaDb<AudioData> opDb = new AudioOperaDb();
                boolean rel = opDb.insert(audioData);

                if (rel) {

                    ChannelWriterHelper.Writer(channel, Result.Success);

                } else {

                    ChannelWriterHelper.Writer(channel, Result.AudioSyncFailed);

                }
            } catch (SecurityException securityException){

                // SecurityException has to be caught before the generic Exception clause. It is
                // answered with NoPermission, and any other failure with ExceptionHappended.
                LogMessagerUtil.WirteLog(TAG, "query audio exception:" + securityException.getMessage());
                //权限异常
                try {
                    byte[] results = Result.NoPermission.getBytes("utf-8");

                    ChannelWriterHelper.Writer(channel, results);
                } catch (IOException e) {
                }

            }
            catch (Exception ex) {
                LogMessagerUtil.WirteLog(TAG, "query audio exception:" + ex.getMessage());
                try {
                    byte[] results = Result.ExceptionHappended.getBytes("utf-8");

                    ChannelWriterHelper.Writer(channel, results);
                } catch (IOException e) {
                }
            }
        }

    }
    /**
     * Returns only the final name segment, or null when no fileName was sent. Import and sync both
     * call it, so they build the same path.
     */
    private static String audioFileName(String fileName){
        return fileName == null ? null : new File(fileName).getName();
    }

    /**
     * Streams the file named by sourcePath back to the PC over the channel.
     */
    private static void  exportAudio(Communicate communicate,Channel channel){
        Map<String,String> params = communicate.getParams();
        String sourcePath = params.get("sourcePath");
        FileUtil.WriteFileToPc(sourcePath,channel);
    }

    private static void queryAudio(Channel channel){
        try {

            IOperaDb<AudioData> opDb = new AudioOperaDb();
            List<AudioData> audios = opDb.queryAll();
            Gson gson = new Gson();
            byte[] result ;
            // A null or empty list is answered with NoData, not with an empty JSON array.
            if(audios != null && audios.size() >= 1){
                result = (gson.toJson(audios)).getBytes("utf-8");
            }else{
                // 查询音频数量为0
                result = Result.NoData.getBytes("utf-8");
            }
            // Only IOException from the charset conversion is caught here, and in that case no
            // reply is written.
            ChannelWriterHelper.Writer(channel,result);
        }catch(IOException e){
        }
    }

    /**
     * Locates the thumbnail by the request's audioId and audioAlbumId, and AudioThumbnail writes
     * it to the channel.
     */
    private static void exportThumbnail(Communicate communicate,Channel channel){
        AudioThumbnail audioThumbnail = new AudioThumbnail();
        Map<String,String> params = communicate.getParams();
        String mediaId = params.get("audioId");
        String albumId = params.get("audioAlbumId");
        audioThumbnail.SendAudioThumbnail(channel,mediaId,albumId);
    }

    /**
     * The file path and the media id are both handed to DeleteHelper, and its result string is
     * written back unchanged.
     */
    private static void deleteAudio(Communicate communicate,Channel channel){
        Map<String,String> params = communicate.getParams();
        String mediaId = params.get("audioId");
        String audioUrl = params.get("audioUrl");

        DeleteHelper deleteHelper = new DeleteHelper();
        String result = deleteHelper.deleteFileAndDbRecord(new AudioOperaDb(), audioUrl, mediaId);

        ChannelWriterHelper.Writer(channel, result);
    }
}
