/*
 * Dispatches document-file commands from the PC by action to handlers that query, import, export,
 * delete, create folders, and rename or move paths on the device. Every argument is read from the
 * communicate parameter map. Querying hands the channel to FileDoucmentOperaDb, and import and
 * export hand it to FileUtil, so those helpers write the replies. Delete, create-folder and rename
 * each write a single Result string back. MOVE runs the same code as RENAME because File.renameTo
 * changes both name and location.
 */
package android.imobie.com.communicate.Doucment;

import android.imobie.com.android.imobiel.com.db.FileDoucmentOperaDb;
import android.imobie.com.communicate.Communicate;
import android.imobie.com.communicate.DeleteHelper;
import android.imobie.com.communicate.EnumOperate;
import android.imobie.com.communicate.Result;
import android.imobie.com.util.ChannelWriterHelper;
import android.imobie.com.util.FileUtil;
import android.imobie.com.util.LogMessagerUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

public class FileDoucmentCommunicate {
    private static final String TAG = FileDoucmentCommunicate.class.getName();
    /**
     * 处理文件Document
     * @param communicate
     * @param buf
     * @param channel
     */
    public static void communicateHandler(Communicate communicate, ChannelBuffer buf, Channel channel){
        // An unknown action string makes valueOf throw, and listed actions without a case here get
        // no reply.
        EnumOperate operate = EnumOperate.valueOf(communicate.getAction());

        LogMessagerUtil.WirteLog(TAG,operate.toString());

        switch (operate){
            case QUERY:
                QueryDoucmentFile(communicate,channel);
                break;
            case IMPORT:
                importDoucmentFile(communicate,buf,channel);
                break;
            case DELETE:
                deleteDoucmentFile(communicate,channel);
                break;
            case EXPORT:
                exportDoucmentFile(communicate,channel);
                break;
            case CREATEFOLDER:
                createDoucmentFolder(communicate,channel);
                break;
            case RENAME:
                renameFileOrFolder(communicate,channel);
                break;
            case MOVE:
                moveFileOrFolder(communicate,channel);
                break;
        }
    }
    /**
     * 查询Document文件
     * @param communicate
     * @param channel
     */
    private static void QueryDoucmentFile(Communicate communicate, Channel channel){
        try {
            Map<String,String> params = communicate.getParams();
            // strKind defaults to "", so a missing Kind, or any value other than "Files", does
            // nothing and sends no reply.
            String strKind = "";
            // type stays null when Item is absent and is passed on as null.
            String type = null;
            if(params.containsKey("Kind")){
                strKind = params.get("Kind");
            }
            if(strKind.equals("Files")){
                if(params.containsKey("Item")){
                    type = params.get("Item");
                    LogMessagerUtil.WirteLog("Query type:",type);
                }

                // FileDoucmentOperaDb receives the channel and writes the results itself, so
                // nothing is written here on success.
                FileDoucmentOperaDb fileDoucmentOperaDb = new FileDoucmentOperaDb(channel, type);
                fileDoucmentOperaDb.queryAll();
            }
        } catch (SecurityException ex) {
            LogMessagerUtil.WirteLog(TAG,"query document exception:"+ex.getMessage());
            try {
                byte[] str = Result.NoPermission.getBytes("utf-8");
                ChannelWriterHelper.Writer(channel,str);
            } catch (IOException e) {
            }
        }catch (Exception ex){
            LogMessagerUtil.WirteLog(TAG,"query document exception:"+ex.getMessage());
            try {
                byte[] str = Result.ExceptionHappended.getBytes("utf-8");
                ChannelWriterHelper.Writer(channel,str);
            } catch (IOException e) {
            }
        }
    }

    /**
     * 导入Document文件
     * @param communicate
     * @param buf
     * @param channel
     */
    private static void importDoucmentFile(Communicate communicate, ChannelBuffer buf, Channel channel){
        Map<String,String> params = communicate.getParams();
        String filePath = params.get("filePath");
        // filePath names the target directory, which is created with its parents if missing. The
        // mkdirs result is not checked.
        File file = new File(filePath);
        if(!file.exists()){
            file.mkdirs();
        }
        // The name is appended with no separator, so filePath must end in one, for example
        // "/sdcard/Docs/" + "a.txt".
        filePath += params.get("fileName");
        String uniqueId = params.get("uniqueId");
        // Writing the received buffer and any reply are left to FileUtil.WriteFileToDevice,
        // together with uniqueId.
        FileUtil.WriteFileToDevice(buf,uniqueId,filePath,channel);
    }

    /**
     * 导出Document文件
     * @param communicate
     * @param channel
     */
    private static void exportDoucmentFile(Communicate communicate, Channel channel){
        String filePath = communicate.getParams().get("sourcePath");
        FileUtil.WriteFileToPc(filePath,channel);
    }

    /**
     * 删除所选文件或文件夹
     * @param communicate
     * @param channel
     */
    private static void deleteDoucmentFile(Communicate communicate, Channel channel){
        String fileUrl = communicate.getParams().get("fileUrl");
        DeleteHelper deleteHelper = new DeleteHelper();
        // The string returned by DeleteHelper is sent back unchanged.
        String result = deleteHelper.deleteFile(fileUrl);
        ChannelWriterHelper.Writer(channel,result);
    }

    /**
     * 创建文件夹
     * @param communicate
     * @param channel
     */
    private static void createDoucmentFolder(Communicate communicate, Channel channel){
        String filePath = communicate.getParams().get("filePath");
        File file = new File(filePath);
        String result = Result.Success;
        // mkdirs also returns false when the folder already exists, so an existing path reports
        // CreateFolderFailed.
        boolean flag = file.mkdirs();
        if(!flag){
            result = Result.CreateFolderFailed;
        }
        ChannelWriterHelper.Writer(channel,result);
    }

    /**
     * 重命名文件名
     * @param communicate
     * @param channel
     */
    private static void renameFileOrFolder(Communicate communicate, Channel channel){
        Map<String,String> params = communicate.getParams();
        String sourcePath = params.get("oriPath");
        String destPath = params.get("desPath");
        File fileSource = new File(sourcePath);
        File fileDest = new File(destPath);
        String result = Result.Success;
        // renameTo reports failure through its return value instead of throwing, and that value
        // picks the reply.
        boolean flag = fileSource.renameTo(fileDest);
        if(!flag){
            result = Result.RenameFileOrFolderFaild;
        }
        ChannelWriterHelper.Writer(channel,result);
    }

    /**
     * 移动文件或文件夹
     * @param communicate
     * @param channel
     */
    private static void moveFileOrFolder(Communicate communicate, Channel channel){
        // Moving uses the same rename, so both the old and new path come from oriPath and desPath.
        renameFileOrFolder(communicate, channel);
    }
}
