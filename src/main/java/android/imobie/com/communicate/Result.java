/*
 * Status codes sent back to the client as four-digit strings through ChannelWriterHelper.Writer;
 * Success is 0000 and the rest name specific outcomes.
 */
package android.imobie.com.communicate;

public class Result {

    public static final String Success = "0000";
    public static final String AudioSyncFailed = "0002";
    public static final String VideoSyncFailed = "0001";
    public static final String NoData = "0003";
    public static final String FileNotExist = "0004";
    public static final String ContactAddFailed = "0005";
    public static final String SetDefaultAPPFailed = "0006";
    public static final String SMSAddFailed = "0007";
    public static final String CanRequstFile = "0008";
    public static final String ExceptionHappended = "0009";
    public static final String RequestPermissionFailed = "0011";
    public static final String SetDefaultSMSApp = "0012";
    public static final String DeleteSMSFailed = "0013";
    public static final String AddCallFailed = "0014";
    public static final String WaitRequestPermission = "0015";
    public static final String ReadStreamFailed = "0016";
    public static final String Failed = "0017";
    public static final String RequestPermissionWarning = "0018";
    public static final String NoPermission = "0019";
    public static final String IOException = "0020";
    public static final String CreateFolderFailed = "0021";
    /**
     * Declaration order carries no meaning: 0010 is declared here yet sits between 0009 and 0011,
     * and 0000 through 0022 are all taken, so a new code needs a value not listed.
     */
    public static final String CannotRequestFile = "0010";
    public static final String RenameFileOrFolderFaild = "0022";

}
