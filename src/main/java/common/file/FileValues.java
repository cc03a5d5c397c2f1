/*
 * Holds shared static settings and four-slot per-stream state for video, image and snapshot files,
 * such as frame buffers, stream sizes, save paths and save times. initFileValues replaces the
 * default project name and path with the app's label and data directory, read from the package
 * manager.
 */
package common.file;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.FileOutputStream;
import java.util.LinkedList;

public class FileValues {
    public static final boolean isTest = false;
	public static final int MAX_FRAME_COUNT = 30;
    public static final String BASE_PATH = "";
    public static String PROJECT_NAME = "STipmob";
    public static String PROJECT_PATH = "/data/data/com.gooclient.stipmob";

    /**
     * These values line up with the positions in saveVideoTypes: 0 is ".mp4" and 1 is ".264".
     */
    public static final int VIDEO_TYPE_MP4 = 0x00;
    public static final int VIDEO_TYPE_264 = 0x01;

    public static final int MAX_TRY_TIME = 150;

    /**
     * These values line up with the positions in createFileUseFor: 0 is "Image", 1 is "Video" and
     * 2 is "SnapShot".
     */
    public static final int CREATE_FILE_USE_FOR_IMAGE = 0x00;
    protected static final int CREATE_FILE_USE_FOR_VIDEO = 0x01;
    protected static final int CREATE_FILE_USE_FOR_SNAPSHOT = 0x02;
    public static long MAX_RECONN_TIME = 10*1000;

    protected  static final String TAG = "FileUtil";

    public static final String[] createFileUseFor = {"Image", "Video", "SnapShot"};

    protected static String[] videoArray = {"mp4", "Mp4", "MP4", "Mpg", "264"};
    protected static String[] imgeArray = {"jpg", "JPG", "png", "PNG", "ico", "ICO", "gif", "GIF", "bmp", "BMP"};

    /**
     * Each slot starts null, so a list must be created before a stream index from 0 to 3 is used.
     */
    public static LinkedList<byte[]> []mMp4Buffer = new LinkedList[4];
    protected static LinkedList<byte[]> []decodeFramesBuffer = new LinkedList[4];

    public static int []mStreamWidth = new int[4];
    public static int []mStreamHeight = new int[4];
    public static int []mStreamFrameRate = new int[4];

    public static FileOutputStream fos = null;
    public static String [] videosSavePaths = new String[4];
    public static final String formatString = "yyyy_MM_dd_HH_mm_ss";
    public static long[] lastSaveVideoDataTimes = new long[4];
    public static final String[] saveVideoTypes = {".mp4", ".264"};
    //the video thumbnail type
    public static final String saveVideoThumbnailType = ".nail";
    /**
     * This lock stays null until it is assigned, so it cannot be synchronized on before then.
     */
    public static Object saveVideoDataLock;

	public static void initFileValues(Context context) {
		try {
		    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
		    String projectName = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
		    String packageName = info.packageName;
		    FileValues.PROJECT_NAME = projectName;
		    // dataDir gives the app's private data directory.
		    FileValues.PROJECT_PATH = context.getPackageManager().getApplicationInfo(packageName, 0).dataDir;
		    Log.i("", "PROJECT_NAME:" + FileValues.PROJECT_NAME);
		    Log.i("", "PROJECT_PATH:" + FileValues.PROJECT_PATH);
		} catch(Exception e) {
		    e.printStackTrace();
		}
    }

}
