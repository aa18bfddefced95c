/*
 * Singleton that gives each import, keyed by uuid, a file path not yet taken on disk. It remembers
 * that path so every call for the same import gets the same path until remove is called. A free
 * name is found by stripping any trailing "(n)" from the base name, then probing name(1), name(2)
 * and so on, keeping the suffix.
 */
package android.imobie.com.communicate.File;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Description： 维护导入文件时文件重名进行改命的集合 <br/>
 */
public class UniqueFileManager {
    /**
     * Created on the first getInstance call.
     */
    private static UniqueFileManager instance;
    /**
     * Maps each uuid to its chosen path. An entry stays until remove is called for that uuid.
     */
    private Map<String,String> uniqueFileNameMap = null;

    private UniqueFileManager() {
        uniqueFileNameMap = new HashMap<>();
    }

    public static UniqueFileManager getInstance() {
        if (instance == null) {
            synchronized (UniqueFileManager.class) {
                if (instance == null) {
                    instance = new UniqueFileManager();
                }
            }
        }

        return instance;
    }

    /**
     * 获取文件一级后缀
     *
     * @param filePathStr
     * @return
     */
    public String GetFileSuffix(String filePathStr) {
        // Splits on literal dots and takes the last piece. "a.tar.gz" gives "gz", while "readme"
        // and "a." both give "", because split drops trailing empty pieces.
        String[] names = filePathStr.split("\\.");

        return names != null && names.length > 1 ? names[names.length - 1] : "";
    }

    /**
     * 获取文件唯一的路径（指定路径下没有文件名同名文件）
     *
     * @param oriPath
     * @return
     */
    private String getUniqueFilePath(String oriPath) {
        // A path that does not exist yet is returned unchanged.
        String result = oriPath;
        try {
            File file = new File(oriPath);
            if (file.exists()) {
                File tmpFile = null;
                String parentPath = file.getParent();
                String fileName = file.getName();
                String fileSuffix = GetFileSuffix(fileName);
                // Drops the suffix and its dot, so "report.pdf" gives "report".
                String fileNameNoSuffix = fileSuffix.equals("") ? fileName : fileName.substring(0, fileName.length()-fileSuffix.length()-1);

                // "report(2)" becomes "report", so numbering restarts from 1 instead of producing
                // "report(2)(1)".
                if(fileNameNoSuffix.matches(".*\\(\\d+\\)")){
                    fileNameNoSuffix = fileNameNoSuffix.substring(0, fileNameNoSuffix.lastIndexOf("("));
                }

                String dotSuffix = fileSuffix.equals("") ? "" : "." + fileSuffix;
                int i = 1;
                while (true) {
                    // Probes upward from 1. If report.pdf and report(1).pdf both exist, the loop
                    // stops at i=2 and returns parent//report(2).pdf.
                    tmpFile = new File(parentPath + "//" + fileNameNoSuffix + "(" + i + ")" + dotSuffix);
                    if (!tmpFile.exists()) {
                        result = parentPath + "//" + fileNameNoSuffix + "(" + i + ")" + dotSuffix;
                        break;
                    }
                    i++;
                }
            }
        } catch (Exception ex) {
            // Any exception yields "", which the public overload treats as failure.
            result = "";
        }
        return result;
    }

    /**
     * 获取指定路径下文件名唯一的文件路径，uuid作为key值
     *
     * @param uuid
     * @param oriUniqueFilePath
     * @return
     */
    public String getUniqueFilePath(String uuid, String oriUniqueFilePath) {
        String uniqueFilePath = "";
        // Only the first call for a uuid computes a path. Later calls return the cached one, even
        // after this import has created the file, so all calls for the same import stay on one
        // name.
        if (!uniqueFileNameMap.containsKey(uuid)) {
            uniqueFilePath = getUniqueFilePath(oriUniqueFilePath);
            // A failed lookup is not cached, so the next call for the uuid tries again.
            if (uniqueFilePath.equals("")) {
                uniqueFilePath = "";
            } else {
                uniqueFileNameMap.put(uuid, uniqueFilePath);
            }
        } else {
            uniqueFilePath = uniqueFileNameMap.get(uuid);
        }

        return uniqueFilePath;
    }

    /**
     * 删除导入文件改名操作维护的map中的元数据
     *
     * @param uuid
     */
    public void remove(String uuid) {
        // Call this once the import for the uuid is done, so its name is no longer reserved.
        if (uniqueFileNameMap.containsKey(uuid)) {
            uniqueFileNameMap.remove(uuid);
        }
    }
}
