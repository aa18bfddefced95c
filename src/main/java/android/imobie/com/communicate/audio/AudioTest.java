/*
 * Exercises the audio database and the media scanner directly, outside the channel protocol, using
 * fixed inputs. QueryAudio and deleteAudio wrap AudioOperaDb calls and turn failures into null or
 * the exception message. syncAudio repeats AudioCommunicate's sync steps for one fixed file in the
 * audio folder, and scanAudio asks MediaScannerConnection to index that same file.
 */
package android.imobie.com.communicate.audio;

import android.imobie.com.android.imobiel.com.db.AudioOperaDb;
import android.imobie.com.android.imobiel.com.db.IOperaDb;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.AudioData;
import android.imobie.com.communicate.Result;
import android.imobie.com.setting.SettingStorageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class AudioTest {
    /**
     * Returns null when queryAll throws, because the exception is swallowed.
     */
    public static List<AudioData> QueryAudio(){
        List<AudioData> audioData = null;
        try {
            IOperaDb<AudioData> opDb = new AudioOperaDb();
            audioData = opDb.queryAll();

        }catch(Exception ex){
        }

        return audioData;
    }

    /**
     * Returns Result.Success unless delete throws, in which case it returns the exception message.
     */
    public static String deleteAudio(String audioID){
        String msg = Result.Success;

        try {
            IOperaDb<AudioData> opDb = new AudioOperaDb() ;
            opDb.delete(audioID) ;
        }catch(Exception ex){
            msg = ex.getMessage();
        }
        return msg;
    }

    public static void scanAudio(){
        String savePath = SettingStorageManager.getSaveDir() + "/audio/" + "Yes I Do.mp3";
        // The scan runs asynchronously and the completion callback does nothing, so the caller
        // learns nothing about the outcome.
        MediaScannerConnection.scanFile(MainApplication.getContext(), new String[]{savePath}, null, new MediaScannerConnection.OnScanCompletedListener(){
            @Override
            public void onScanCompleted(String s, Uri uri) {
            }
        });
    }

    public static String syncAudio(){
        String msg = Result.Success;
        String audioName = "Yes I Do";
        String audioSize = "3655080";
        String audioTitle = "Yes I Do";
        String audioArtists = "lin yufan";
        String audioAlbum = "lin yufan";
        String audioDuration = "228440";

        String audioUrl = SettingStorageManager.getSaveDir() + "/audio/" + "Yes I Do.mp3";
        File file = new File(audioUrl);

        // Unlike the channel sync, a missing file here yields AudioSyncFailed.
        if(!file.exists()){
            msg = Result.AudioSyncFailed;
        }else{


                AudioData audioData = new AudioData();
                audioData.setMimetype("audio/mpeg");
                audioData.setDisplayName(audioName);

                // A size that fails to parse falls back to 0 here, not to the file length.
                try {
                    audioData.setSize(Long.parseLong(audioSize));
                }catch(Exception ex){
                    audioData.setSize(0);
                }
                audioData.setTitle(audioTitle);
                audioData.setSinger(audioArtists);
                audioData.setAlbum(audioAlbum);
                try {
                    audioData.setTime(Long.parseLong(audioDuration));
                }catch(Exception ex){
                    audioData.setTime(0);
                }
                audioData.setUrl(audioUrl);


                try {
                    IOperaDb<AudioData> opDb = new AudioOperaDb() ;
                    boolean rel = opDb.insert(audioData);

                    // An insert returning false yields the literal code 0001, and an exception
                    // yields its message.
                    if(!rel) {
                        msg = "0001" ;
                    }
                }catch(Exception ex){
                    msg = ex.getMessage();
                }
        }
        return msg;
    }
}
