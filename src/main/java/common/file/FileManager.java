/*
 * Stores and finds the app's media under one project folder, which is on external storage when it
 * is mounted and under FileValues.PROJECT_PATH otherwise. Paths follow the pattern
 * root/<FileValues.createFileUseFor entry>/<device>/<channel>, built by getRelativePath and made
 * real by createFile, which creates any missing folder as a side effect. Index 0 holds photos,
 * index 1 holds videos with a sibling ".nail" thumbnail, and index 2 holds snapshots. Listing
 * methods walk these levels through one extension filter and sort by absolute path. The frame
 * helpers at the end keep per-index queues and last-save times in static FileValues arrays, so
 * callers share that state across the whole app.
 */
package common.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.sydefen.comm.EyeSourceMgr;

import common.mp4.Mp4Manager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

/**
 * Every member is static and the class keeps no instance state; the frame buffers and timestamps
 * it touches live in FileValues.
 */
public class FileManager {

	public static final String TAG = "FileManager";

	/**
	 * 获取文件根路径。
	 * 
	 * @return 返回的文件根路径。
	 */
	private static String getProjectPath() {
		File project = null;
		// When storage is not mounted the fallback uses mkdir, which creates only the last folder,
		// so FileValues.PROJECT_PATH must already exist for that branch to produce a directory.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断SDCard是否存在
			project = new File(FileValues.PROJECT_PATH, FileValues.PROJECT_NAME);
			if (!project.exists())
				project.mkdir();
		} else {
			project = new File(Environment.getExternalStorageDirectory() + "/",
					FileValues.PROJECT_NAME);
			// mkdirs is called without an exists check because it simply returns false when the
			// folder is already there.
			project.mkdirs();
		}
		// The path is recomputed on every createFile call, so a change in mount state between
		// calls moves later files to the other root.
		return project.getPath();
	}

	/**
	 * 获取子文件夹路径。
	 * 
	 * @param createFileUseFor
	 *            file type fileValues中定义
	 * @param deviceName
	 *            文件夹名字。
	 * @param channel
	 *            通道，小于0时不加入路径。
	 * @return 返回的子文件夹路径。
	 */
	public static String getRelativePath(int createFileUseFor, String deviceName,
			int channel) {
		String savePath = "";
		// An out-of-range type returns "", which makes createFile resolve to the project root
		// itself; for example, (1, "cam", 2) gives createFileUseFor[1] + "/cam/2".
		if (createFileUseFor >= 0
				&& createFileUseFor < FileValues.createFileUseFor.length) {
			savePath = savePath + FileValues.createFileUseFor[createFileUseFor];
			if (deviceName != null && deviceName.length() > 0) {
				savePath = savePath + File.separator + deviceName;
				// The channel is appended only when a device name is present, so (0, null, 3)
				// yields just createFileUseFor[0].
				if (channel >= 0) {
					savePath = savePath + File.separator + channel;
				}
			}
		}
		return savePath;
	}

	/**
	 * 创建文件夹或文件。
	 * 
	 * @param fileName
	 *            文件名(如果是文件，则有后缀)。
	 */
	public static File createFile(String fileName) {
		// 判断sdcard上目录是否存在
		File dir = new File(getProjectPath(), fileName);
		// mkdirs always makes a directory, even when the name has an extension, so callers should
		// pass folder paths and build file names on top of the result.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * create file for type
	 * 
	 * @param createFileUseFor
	 *            file type fileValues中定义
	 */
	public static File createFile(int createFileUseFor) {

		// The index is not range-checked here, so a value outside createFileUseFor throws
		// ArrayIndexOutOfBoundsException instead of falling back to the root.
		File dir = createFile(FileValues.createFileUseFor[createFileUseFor]);
		return dir;
	}

	/**
	 * create videoFile for type
	 * 
	 * @param deviceName
	 *            设备名字
	 * @param type
	 *            FileValues.saveVideoTypes中的下标
	 */
	public static File createVidoFile(Bitmap bitmap, String deviceName,
			int channel, int type, Context context) {
		// Index 1 is the video tree; the name starts as "<timestamp>.nail" so the video and its
		// thumbnail share one stem.
		String savePath = FileManager.getRelativePath(1, deviceName, channel);
		String filename = getFileNameWithDate() + ".nail";
		String thumbnailPath = createFile(savePath).getPath() + File.separator
				+ filename;
		File videoFile = createVideoFile(thumbnailPath, type);
		return videoFile;
	}

	private static File createVideoFile(String thumbnailPath, int type) {
		// If a file with this name already exists, for example from two recordings started in the
		// same second, it is returned as is and not recreated.
		String videoPath = thumbnailPathToVideoPath(thumbnailPath, type);

		File mvideoFile = new File(videoPath);
		if (!mvideoFile.exists()) {
			try {
				mvideoFile.createNewFile();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return mvideoFile;
	}

	/**
	 * The saveVideoTypes entry replaces the whole ".nail" suffix, dot included, so each entry has
	 * to carry its own separator.
	 */
	private static String thumbnailPathToVideoPath(String thumbnailPath,
			int type) {
		// type for FileValues.saveVideoTypes
		String videoPath = thumbnailPath.replace(".nail",
				FileValues.saveVideoTypes[type]);
		return videoPath;
	}

	/**
	 * 在SD卡上创建文件或者文件夹。
	 * 
	 * @param filePath
	 *            文件路径。
	 * @param fileName
	 *            文件名字。
	 */
	private static void createFileInSystemFile(String filePath, String fileName) {
		File file = new File(filePath, fileName);
		file.mkdir();
	}

	/**
	 * get the current system time.
	 * 
	 * @return yyyy_MM_dd_HH_mm_ss
	 */
	public static String getFileNameWithDate() {
		// Resolution is one second, so two calls within the same second return the same string and
		// can target the same file.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		return dateFormat.format(date);
	}

	/**
	 * Lists the entries of a folder under the project root, creating that folder first so a
	 * missing path does not make listFiles return null.
	 */
	private static File[] getFiles(String filePath, final int createFileUseFor) {
		FileFilter filter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				boolean result = false;
				String filePathString = pathname.getAbsolutePath();
				// The suffix is taken after the last dot of the absolute path; with no dot,
				// lastIndexOf gives -1 and the whole path is compared, which never matches an
				// extension.
				String tmpName = filePathString.substring(
						filePathString.lastIndexOf(".") + 1,
						filePathString.length());
				if (tmpName != null) {
					// Any entry that lists as a directory is accepted in every mode, so results
					// can mix subfolders with media files.
					if (pathname != null && pathname.listFiles() != null) {
						// 文件夹直接接受
						result = true;
					} else {
						String[] filders=null;
						// -1 accepts every file, 0 accepts image extensions, 1 accepts video
						// extensions, and any other mode rejects all non-directories; matches are
						// case-sensitive.
						switch (createFileUseFor) {
						case -1:
							filders = null;
							break;
						case 0:
							filders = FileValues.imgeArray;
							break;
						case 1:
							filders = FileValues.videoArray;
							break;
						default:
							return result;
						}

						if (filders != null) {
							int filterLen = filders.length;
							for (int i = 0; i < filterLen; i++) {
								if (tmpName.equals(filders[i])) {
									return true;
								}
							}
						} else {
							return true;
						}
					}
				}
				return result;
			}
		};
		File files_image[] = createFile(filePath).listFiles(filter);
		return files_image;
	}

	/**
	 * Same filter as above, but it lists the given File directly without creating it, so a plain
	 * file or missing path yields null.
	 */
	private static File[] getFiles(File file, final int createFileUseFor) {
		FileFilter filter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				boolean result = false;
				String filePathString = pathname.getAbsolutePath();
				String tmpName = filePathString.substring(
						filePathString.lastIndexOf(".") + 1,
						filePathString.length());
				if (tmpName != null) {
					if (pathname != null && pathname.listFiles() != null) {
						// 文件夹直接接受
						result = true;
					} else {
						String[] filders=null;
						switch (createFileUseFor) {
						case -1:
							filders = null;
							break;
						case 0:
							filders = FileValues.imgeArray;
							break;
						case 1:
							filders = FileValues.videoArray;
							break;
						default:
							return result;
						}

						if (filders != null) {
							int filterLen = filders.length;
							for (int i = 0; i < filterLen; i++) {
								if (tmpName.equals(filders[i])) {
									return true;
								}
							}
						} else {
							return true;
						}
					}
				}
				return result;
			}
		};
		File files_image[] = file.listFiles(filter);
		return files_image;
	}

	/**
	 * Index 2 with mode -1 returns every entry of the device/channel snapshot folder, or null when
	 * the listing fails.
	 */
	public static File[] getSnapShots(String deviceName, int channel) {
		String savePath = FileManager.getRelativePath(
				2, deviceName, channel);
		File[] files = getFiles(savePath, -1);
		ArrayList<File> fileList = new ArrayList<File>();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				fileList.add(files[i]);
			}
			// Sorting by absolute path puts timestamp-named files in time order, because
			// yyyy_MM_dd_HH_mm_ss sorts lexicographically.
			Collections.sort(fileList, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					return lhs.getAbsolutePath().compareTo(
							rhs.getAbsolutePath());
				}
			});
			// The sorted list is copied back into the array from listFiles, so the returned array
			// is that same array, now reordered.
			for (int i = 0; i < files.length; i++) {
				files[i] = fileList.get(i);
			}
			return files;
		} else {
			return null;
		}
	}

	/**
	 * Mode 0 keeps only image extensions in the channel folder, plus any subfolders.
	 */
	public static File[] getPictures(String deviceName, int channel) {
		String filePath = FileManager.getRelativePath(
				0, deviceName, channel);
		File[] files = getFiles(filePath, 0);
		ArrayList<File> fileList = new ArrayList<File>();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				fileList.add(files[i]);
			}
			Collections.sort(fileList, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					return lhs.getAbsolutePath().compareTo(
							rhs.getAbsolutePath());
				}
			});
			for (int i = 0; i < files.length; i++) {
				files[i] = fileList.get(i);
			}
			return files;
		} else {
			return null;
		}
	}

	/**
	 * 获取指定设备下面的图片资源
	 * 
	 * @param deviceName
	 *            设备名字
	 */
	public static File[] getPictures(String deviceName) {
		// Collects image files lying directly in the device folder and those one level down in
		// each channel folder into one sorted array; it never returns null.
		ArrayList<File> files = new ArrayList<File>();
		String filePath = FileManager.getRelativePath(
				0, deviceName, -1);
		// 通道
		File[] channels = getFiles(filePath, -1);
		File[] pictures;
		for (File channelDir : channels) {
			if (isPicture(channelDir)) {
				files.add(channelDir);
			}
			// For an entry that is a file, listFiles gives null, so only directories contribute
			// deeper results.
			pictures = getFiles(channelDir,
					0);
			if (pictures != null)
				for (File picture : pictures) {
					files.add(picture);
				}
		}

		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return lhs.getAbsolutePath().compareTo(rhs.getAbsolutePath());
			}
		});

		File[] pictures_array = new File[files.size()];
		for (int i = 0; i < pictures_array.length; i++) {
			pictures_array[i] = files.get(i);
		}

		return pictures_array;
	}

	/**
	 * Goes through every entry of the photo root: loose images are kept, and each device folder is
	 * expanded through getPictures(name), which reaches channel level.
	 */
	public static File[] getPictures() {
		ArrayList<File> files = new ArrayList<File>();
		String filePath = FileManager.getRelativePath(
				0, null, -1);
		// 设备
		File[] devices = getFiles(filePath, -1);
		File[] pictures;
		for (File deviceDir : devices) {
			if (isPicture(deviceDir)) {
				files.add(deviceDir);
			}
			// Files are skipped here so a plain file name is never treated as a device.
			pictures = deviceDir.isDirectory() ? getPictures(deviceDir.getName()) : null;
			if (pictures != null)
				for (File picture : pictures) {
					files.add(picture);
				}
		}

		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return lhs.getAbsolutePath().compareTo(rhs.getAbsolutePath());
			}
		});

		File[] pictures_array = new File[files.size()];
		for (int i = 0; i < pictures_array.length; i++) {
			pictures_array[i] = files.get(i);
		}
		return pictures_array;
	}

	/**
	 * 获取所有设备快照目录下的文件
	 */
	public static File[] getSnapShots() {
		// Walks root, device, and channel levels for snapshots; mode -1 means every file at
		// channel depth is returned, whatever its extension.
		ArrayList<File> files = new ArrayList<File>();
		String filePath = FileManager.getRelativePath(
				2, null, -1);
		// 设备
		File[] devices = getFiles(filePath, -1);
		File[] pictures;
		for (File deviceDir : devices) {
			if (isPicture(deviceDir)) {
				files.add(deviceDir);
			}
			// At channel depth an entry that is a file gives null from getFiles, and the null
			// check skips it.
			File[] channels = getFiles(deviceDir, -1);
			if (channels != null)
				for (File channelDir : channels) {
					if (isPicture(channelDir)) {
						files.add(channelDir);
					}
					pictures = getFiles(channelDir, -1);
					if (pictures != null)
						for (File picture : pictures) {
							files.add(picture);
						}
				}
		}

		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return lhs.getAbsolutePath().compareTo(rhs.getAbsolutePath());
			}
		});

		File[] pictures_array = new File[files.size()];
		for (int i = 0; i < pictures_array.length; i++) {
			pictures_array[i] = files.get(i);
		}
		return pictures_array;
	}

	/**
	 * 返回图片目录下所有设备文件夹
	 */
	public static File[] getPictureDirctorFile() {
		// Returns the unsorted listing, which can include loose files because mode -1 accepts
		// everything.
		String filePath = FileManager.getRelativePath(
				0, null, -1);
		return getFiles(filePath, -1);
	}
	
	/**
	 * Same as getPictureDirctorFile but for the snapshot root at index 2.
	 */
	public static File[] getPictureDirctorSnapShot() {
		String filePath = FileManager.getRelativePath(
				2, null, -1);
		return getFiles(filePath, -1);
	}

	/**
	 * 返回指定设备文件夹中的所有通道文件夹
	 * 
	 * @param deviceName
	 *            设备名字
	 */
	public static File[] getPictureDirctorFile(String deviceName) {
		String filePath = FileManager.getRelativePath(
				0, deviceName, -1);
		// 通道
		File[] channels = getFiles(filePath, -1);
		return channels;
	}

	/**
	 * 获取视频目录下的设备文件夹列表
	 */
	public static File[] getVideoDirctorFile() {
		// Unlike the photo and snapshot variants, this listing is sorted by path before it is
		// returned.
		String filePath = FileManager.getRelativePath(
				1, null, -1);
		File[] files = getFiles(filePath, -1);
		ArrayList<File> fileList = new ArrayList<File>();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				fileList.add(files[i]);
			}
			Collections.sort(fileList, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					return lhs.getAbsolutePath().compareTo(
							rhs.getAbsolutePath());
				}
			});
			for (int i = 0; i < files.length; i++) {
				files[i] = fileList.get(i);
			}
			return files;
		} else {
			return null;
		}
	}

	/**
	 * 获取指定设备下的通道列表
	 * 
	 * @param deviceName
	 *            设备名字
	 */
	public static File[] getVideoDirctorFile(String deviceName) {
		// Unsorted, and it includes any files lying directly in the device folder.
		String filePath = FileManager.getRelativePath(
				1, deviceName, -1);
		// 通道
		File[] channels = getFiles(filePath, -1);
		return channels;
	}

	/**
	 * 获取指定设备，指定通道下的视频文件列表
	 * 
	 * @param deviceName
	 *            设备名字
	 * @param channel
	 *            通道
	 */
	public static File[] getVideos(String deviceName, int channel) {
		// Returns video-extension files and subfolders in listing order, with no sorting.
		String filePath = FileManager.getRelativePath(
				1, deviceName, channel);
		return getFiles(filePath, 1);
	}
	
	/**
	 * 获取指定设备所有通道的视频
	 * 
	 * @param deviceName
	 *            设备名字
	 */
	public static File[] getVideos(String deviceName) {
		// Gathers videos at device level and inside each channel folder, then sorts them by path
		// into a new array.
		ArrayList<File> files = new ArrayList<File>();
		String filePath = FileManager.getRelativePath(
				1, deviceName, -1);
		// 通道
		File[] channels = getFiles(filePath, -1);
		File[] videos;
		for (File channelDir : channels) {
			if (isVideo(channelDir)) {
				files.add(channelDir);
			}
			videos = getFiles(channelDir,1);
			if (videos != null)
				for (File video : videos) {
					files.add(video);
				}
		}

		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return lhs.getAbsolutePath().compareTo(rhs.getAbsolutePath());
			}
		});
		
		for(int i=0;i<files.size();i++){
			
		}

		File[] video_array = new File[files.size()];
		for (int i = 0; i < video_array.length; i++) {
			video_array[i] = files.get(i);
		}

		return video_array;
	}

	/**
	 * 获取所有设备的视频文件列表
	 */
	public static File[] getVideos() {
		ArrayList<File> files = new ArrayList<File>();
		String filePath = FileManager.getRelativePath(
				1, null, -1);
		// 设备
		File[] devices = getFiles(filePath, -1);
		File[] videos;
		for (File deviceDir : devices) {
			if (isVideo(deviceDir)) {
				files.add(deviceDir);
			}
			// Device folders are expanded through getVideos(name), so each one is listed again
			// with its own channel walk.
			videos = deviceDir.isDirectory() ? getVideos(deviceDir.getName()) : null;
			if (videos != null)
				for (File video : videos) {
					files.add(video);
				}
		}

		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return lhs.getAbsolutePath().compareTo(rhs.getAbsolutePath());
			}
		});

		File[] Videos = new File[files.size()];
		for (int i = 0; i < Videos.length; i++) {
			Videos[i] = files.get(i);
		}
		return Videos;
	}

	/**
	 * 判断文件后缀是否为图片类型
	 * 
	 * @param file
	 *            要判断的文件
	 */
	public static boolean isPicture(File file) {
		// Returns false for null; otherwise it compares the text after the last dot exactly
		// against FileValues.imgeArray.
		boolean result = false;
		if (file != null) {
			String filePathString = file.getAbsolutePath();
			String tmpName = filePathString.substring(
					filePathString.lastIndexOf(".") + 1, filePathString.length());
			if (tmpName != null) {
					int imgeArrayLen = FileValues.imgeArray.length;
					for (int i = 0; i < imgeArrayLen; i++) {
						if (tmpName.equals(FileValues.imgeArray[i])) {
							return true;
						}
				}
			}
		}
		return result;
	}

	/**
	 * Uses the same suffix rule as isPicture, checked against FileValues.videoArray; deleteFile
	 * relies on it to decide whether a thumbnail must go too.
	 */
	public static boolean isVideo(File file) {
		boolean result = false;

		if (file != null) {
			String filePathString = file.getAbsolutePath();
			String tmpName = filePathString.substring(
					filePathString.lastIndexOf(".") + 1, filePathString.length());
			if (tmpName != null) {
					int videoArrayLen = FileValues.videoArray.length;
					for (int i = 0; i < videoArrayLen; i++) {
						if (tmpName.equals(FileValues.videoArray[i])) {
							return true;
						}
					}
				}
			}
		return result;
	}

	/**
	 * Writes src as JPEG at quality 100 to root/Document/filename, creating Document first; a null
	 * bitmap opens no stream and writes nothing.
	 */
	public static void savePhoto(Bitmap src,String Document,String filename) {
			FileOutputStream stream = null;
			try {
				if (src != null) {
					stream = new FileOutputStream(createFile(Document).getPath()
							+ File.separator + filename);
					src.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.i(TAG, "Error on savePhoto.");
			} finally {
				// The stream is flushed and closed on every path, and close failures are only
				// printed, so the caller gets no signal that the write failed.
				if (stream != null) {
					try {
						stream.flush();
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		}
	}
	/**
	 * Keeps exactly one image per device and channel, replaced on each call.
	 */
	public static void saveSnapShot(Bitmap src, String deviceName, int channel) {
		FileOutputStream stream = null;
		try {
			if (src != null) {
				// The path is concatenated directly instead of using getRelativePath, so a null
				// deviceName becomes the literal folder name "null".
				String savePath = FileValues.createFileUseFor[2]
						+ File.separator + deviceName + File.separator + channel;
				// The name depends only on the channel, which is what makes each save overwrite
				// the previous snapshot.
				String filename = "CH_" + channel + ".png";
				// 删除原文件
				File mFile = new File(createFile(savePath).getPath()
						+ File.separator + filename);
				if (mFile.exists()) {
					mFile.delete();
				}
				stream = new FileOutputStream(createFile(savePath).getPath()
						+ File.separator + filename);
				// The bytes are JPEG at quality 15 regardless of the .png name.
				src.compress(Bitmap.CompressFormat.JPEG, 15, stream);
				Log.i(TAG, "saveSnapShot  " + channel + " " + savePath);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i(TAG, "Error on saveSnapShot.");
		} finally {
			if (stream != null) {
				try {
					stream.flush();
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each call adds a new timestamped photo under root/createFileUseFor[0]/device/channel; two
	 * saves in the same second write to the same file.
	 */
	public static void savePhoto(Bitmap src, String deviceName, int channel) {
		FileOutputStream stream = null;
		try {
			if (src != null) {

				String savePath = FileValues.createFileUseFor[0]
						+ File.separator + deviceName + File.separator + channel;
				String filename = getFileNameWithDate() + ".png";
				stream = new FileOutputStream(createFile(savePath).getPath()
						+ File.separator + filename);
				src.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				Log.i(TAG, "" + savePath);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i(TAG, "Error on savePhoto.");
		} finally {
			if (stream != null) {
				try {
					stream.flush();
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	//	保存字节数组到文件	
	
	/**
	 * save bytes to file
	 * 
	 * @param src
	 *            data to save
	 * */
	public static boolean bytesToFile(byte[] src, String Document, String fileName, String fileType) {
        // Returns false when any exception occurs, including a null src; true means the write
        // finished and the stream closed.
        boolean isSuccess = true;
		try {
			// create a file
			File file = new File(createFile(Document), fileName + fileType);
			// Append mode: a second call with the same name adds the bytes to the end instead of
			// replacing the file, and fileType is joined with no separator, so it must include its
			// own dot.
			FileOutputStream write = new FileOutputStream(file, true);
			try {
				write.write(src, 0, src.length);
			} finally {
				write.close();
			}
			Log.d("FileUtil", "Success on bytesToFile.");
		} catch (Exception e) {
			Log.e("FileUtil", "Error on bytesToFile.");
			e.printStackTrace();
            isSuccess = false;
		}
        return isSuccess;
	}
	
//	保存字符串到文件	
	/**
	 * save string to file
	 * 
	 * @param src
	 *            string to save
	 * @return true if saved
	 * */
	
	public static boolean stringToFile(String src,String Document,String fileName,String fileType) {
		
        // Same contract as bytesToFile, but for text; the writer appends and uses the platform
        // default charset.
        boolean isSuccess = true;
		try {
			// createFile's File is turned into its path string by concatenation before the
			// separator and name are added.
			FileWriter fw = new FileWriter(createFile(Document)+File.separator+fileName+fileType, true);
			try {
				fw.write(src);
			} finally {
				fw.close();
			}
			Log.d("FileUtil", "Success on stringToFile.");
		} catch (Exception e) {
			Log.e("FileUtil", "Error on stringToFile.");
			e.printStackTrace();
            isSuccess = false;
		}
        return isSuccess;
	}
	
	//	根据位置删除数组中元素	

	public static File[] deleteFiles(File[] phones, int position) {
		// Returns a new array without the element at position; for example, [a,b,c] at position 1
		// gives [a,c]. A null array throws before any check.
		int length = phones.length;
		File[] copyPhones = null;
		// An empty array or an out-of-range position returns the same array object unchanged.
		if (length > 0 && position <= length - 1 && position >= 0) {
			if (length == 1) {
				copyPhones = new File[0];
			} else {
				copyPhones = new File[length - 1];
				for (int i = 0; i < length; i++) {
					if (i < position) {
						copyPhones[i] = phones[i];
					} else if (i > position) {
						copyPhones[i - 1] = phones[i];
					}
				}
			}
		} else {
			copyPhones = phones;
		}
		return copyPhones;
	}
	
//	删除文件
	
	/**
	 * @param delelteFile
	 *            The file tend to delete
	 */
	public static boolean deleteFile(File delelteFile) {
	    // Deletes recursively: children go first, because File.delete cannot remove a non-empty
	    // directory.
	    boolean isSuccess = false;
		if (delelteFile != null) {
            try {
                File[] files = delelteFile.listFiles();
                // A non-null listFiles result is how the method tells a directory from a file.
                if (files != null) {
                	for (File file : files) {
                        deleteFile(file);
                    }                   
        			delelteFile.delete();
                } else {
                	// Video files go through deleteMp4File, so their ".nail" thumbnail is removed
                	// as well.
                	if(isVideo(delelteFile)){
                		deleteMp4File(delelteFile);
                	}else{
                		delelteFile.delete();
                	}
                }
                // Success means only that no exception was thrown; the boolean results of the
                // delete calls are not checked.
                isSuccess = true;
            } catch (Exception e) {
            }
		}
		return isSuccess;
	}

	/**
	 * Gets the thumbnail image of a video file. The thumbnail must be in the
	 * same folder.
	 * 
	 * @param videoFile
	 *            The video file
	 */
	public static File getVideoThumbnail(File videoFile) {
		// Returns null when the path does not end with a known video extension, so callers must
		// check before using the result.
		String videoPath = videoFile.getAbsolutePath();
		String thumbnailPath = videoPathToThumbnailPath(videoPath);
		return thumbnailPath == null ? null : new File(thumbnailPath);
	}

	/**
	 * Delete a video file and its thumbnail image. The thumbnail must be in
	 * the same folder.
	 * 
	 * @param deleteFile
	 *            The file tend to delete
	 */
	private static void deleteMp4File(File deleteFile) {
		// Only called after isVideo passed, so videoPathToThumbnailPath finds a match and the File
		// constructor never gets null here.
		String deleteVideoFilePath = deleteFile.getAbsolutePath();
		String deleteVideoThumbnailPath = videoPathToThumbnailPath(deleteVideoFilePath);
		File deleteThumbnailFile = new File(deleteVideoThumbnailPath);
		deleteThumbnailFile.delete();
		deleteFile.delete();
	}
	/**
	 * videoFilePath
	 * @param videoPath
	 * */

	private static String videoPathToThumbnailPath(String videoPath) {
		String thumbnailPath = null;
		String[] videoArray = FileValues.videoArray;
		for (String path : videoArray) {
			// 文件后缀为视频类型
			if (videoPath.endsWith(path)) {
				// Replaces every occurrence of "." + extension, not just the trailing one; for an
				// extension "ext", "/d/a.ext" becomes "/d/a.nail".
				thumbnailPath = videoPath.replace("." + path, ".nail");
				break;
			}
		}
		return thumbnailPath;
	}

	// 改变设备时文件相关内容变更
	/**
	 * 修改设备名称时文件夹及其内容同时
	 * 
	 * @param oldName
	 *            未修改的设备名称
	 * @param newName
	 *            修改之后的设备名称
	 * */
	public static void changeDeviceFileName(String oldName, String newName) {
		// Null names or equal names make the method do nothing, and renameTo results are ignored,
		// so a failed rename goes unreported.
		if (oldName!=null&&newName!=null&&!oldName.equals(newName)) {
			
			// 1.修改图片文件夹名称
			File[] files = FileManager
					.createFile(FileValues.createFileUseFor[0])
					.listFiles();
			if (files!=null) {
				for (File file : files) {
					if (file.getName().equals(oldName)) {
						File newPath = new File(file.getParentFile(), newName);
						// The folder is renamed in place under the same parent, so the whole
						// device subtree, channels included, moves with it.
						file.renameTo(newPath);
					}
				}
			}
			// 2.修改视频文件夹名称
			files = FileManager
					.createFile(FileValues.createFileUseFor[1])
					.listFiles();
			if (files!=null) {
				for (File file : files) {
					if (file.getName().equals(oldName)) {
						File newPath = new File(file.getParentFile(), newName);
						file.renameTo(newPath);
					}
				}
			}
			// 3.修改快照文件夹名称
			files = FileManager
					.createFile(FileValues.createFileUseFor[2])
					.listFiles();
			if (files!=null) {
				for (File file : files) {
					if (file.getName().equals(oldName)) {
						File newPath = new File(file.getParentFile(), newName);
						file.renameTo(newPath);
					}
				}
			}
			// The rename is passed on to both managers only after all three folder trees are
			// handled, and this happens even if some renames failed.
			Mp4Manager.changeDeviceName(oldName,newName);
			EyeSourceMgr.getInstance().changeDeviceName(oldName,newName);
		}
	}

	/**
	 * Scans for a four-byte window whose first three bytes are 00 00 01 and whose fourth byte has
	 * low five bits equal to 5 (true) or 1 (stop, false).
	 */
	public static boolean isFrameI(byte[] frameBuf) {
		// Starting at -1 fills the upper bytes with ones, so no match is possible until enough
		// real bytes have been shifted in.
		int state = -1;
		int streamLen = frameBuf.length;
		boolean result = false;

		for (int i = 0; i < streamLen; i++) {
			// Example: after bytes 00 00 01 65 the state is 0x00000165 and masking gives 0x105, so
			// the next iteration returns true; with 41 in place of 65 the mask gives 0x101 and the
			// scan ends false.
			if ((state & 0xffffff1f) == 0x105) {
				result = true;
				break;
			} else if ((state & 0xffffff1f) == 0x101) {
				break;
			}
			// The window is tested before the current byte is shifted in, so a match must be
			// followed by at least one more byte in the buffer.
			state = (state << 8) | frameBuf[i];
		}

		return result;
	}

	/**
	 * Lazily creates the queue for this index, appends the frame, and refreshes its last-save
	 * time; index must be within the FileValues arrays, and no locking is done here.
	 */
	public static void saveOneFrameWithoutDecode(byte[] oneFrame, int index) {
		if (FileValues.decodeFramesBuffer[index] == null) {
			FileValues.decodeFramesBuffer[index] = new LinkedList<byte[]>();
		}
		FileValues.decodeFramesBuffer[index].add(oneFrame);
		resetLastSaveVideoDataTime(index);
	}

	/**
	 * Returns true once no frame has been saved for at least MAX_RECONN_TIME, then restarts the
	 * timer, so back-to-back calls do not both report true.
	 */
	public static boolean isNeed2Reconn(int index) {
		boolean result = false;
		long newTime = System.currentTimeMillis();

		// A zero timestamp marks an index never seen before; the first call only starts the clock
		// and returns false.
		if (FileValues.lastSaveVideoDataTimes[index] == 0) {
			FileValues.lastSaveVideoDataTimes[index] = newTime;
		} else if (newTime - FileValues.lastSaveVideoDataTimes[index] >= FileValues.MAX_RECONN_TIME) {
			FileValues.lastSaveVideoDataTimes[index] = newTime;
			result = true;
		}

		return result;
	}

	/**
	 * Called for each saved frame, which keeps isNeed2Reconn false while data keeps arriving.
	 */
	private static void resetLastSaveVideoDataTime(int index) {
		FileValues.lastSaveVideoDataTimes[index] = System.currentTimeMillis();
	}

	/**
	 * Empties the queue but keeps the list object, so later saves reuse it.
	 */
	public static void cleanSaveOneFrameWithouDecodeBuffer(int index) {
		if (FileValues.decodeFramesBuffer[index] != null) {
			FileValues.decodeFramesBuffer[index].clear();
		}
	}

	public static String getFileSize(File file) {
		// A null file reports "0Kb" and skips the formatting path.
		if (file == null)
			return "0Kb";
		return FormetFileSize(file.length());
	}

	/**
	 * Uses 1024-based steps; for example, 1536 becomes 1.50Kb and 500 becomes 500.00B, while 0
	 * prints as .00B because the # pattern drops a leading zero.
	 */
	public static String FormetFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "Kb";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}
}
