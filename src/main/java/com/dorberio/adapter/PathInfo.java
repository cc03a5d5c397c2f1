/*
 * Tracks a three-level browse position over stored media: root, then a device, then a channel.
 * clickInto goes one level down and clickOuto one level up. isRootPath and isSubfileNotDirector
 * report the current level, and getFiles combines it with FILE_DEEP to choose the FileManager
 * listing.
 */
package com.dorberio.adapter;

import common.file.FileManager;
import common.mp4.Mp4Manager;

import java.io.File;

/**
 * Current position while browsing the stored pictures and videos.
 */
public class PathInfo {

	String deviceName;
	int channel;

	/**
	 * At 1, the root lists directories while the device and channel levels list media files
	 * directly.
	 */
	private static int FILE_DEEP = 1;

	public PathInfo(String dName, int chan) {
		deviceName = dName;
		channel = chan;
	}

	/**
	 * A set channel steps back to the device level; otherwise the position returns to root. The
	 * last two branches do the same thing.
	 */
	public void clickOuto() {
		if (channel >= 0) {
			channel = -1;
		} else if (deviceName != null) {
			deviceName = null;
			channel = -1;
		} else {
			deviceName = null;
			channel = -1;
		}
	}

	/**
	 * At root the argument becomes the device name. At device level it must be numeric, since
	 * Integer.parseInt throws NumberFormatException otherwise.
	 */
	public void clickInto(String path) {
		if (deviceName == null) {
			deviceName = path;
			channel = -1;
		} else {
			channel = Integer.parseInt(path);
		}
	}

	public boolean isRootPath() {
		if (deviceName == null && channel < 0)
			return true;
		return false;
	}

	/**
	 * True when the current level lists files rather than directories. With FILE_DEEP at 1 that
	 * holds everywhere except the root.
	 */
	public boolean isSubfileNotDirector() {
		if (deviceName == null)
			return FILE_DEEP == 0 ? true : false;
		else if (channel < 0)
			return FILE_DEEP == 1 ? true : false;

		return true;
	}

	public File[] getFiles(PathInfoStyle style, boolean isNoRecordingFile) {
		File[] files = null;

		switch (style) {
		case image:
			if (deviceName == null) {
				if (FILE_DEEP == 0) {
					files = FileManager.getPictures();
				} else
					files = FileManager.getPictureDirctorFile();
			} else {
				if (channel < 0) {
					if (FILE_DEEP == 1) {
						files = FileManager.getPictures(deviceName);
					} else
						files = FileManager.getPictureDirctorFile(deviceName);
				} else
					files = FileManager.getPictures(deviceName, channel);
			}

			break;
		case video:
			if (deviceName == null) {
				if (FILE_DEEP == 0) {
					files = FileManager.getVideos();
					if(isNoRecordingFile)
						//skip files that are still being recorded
						files = Mp4Manager.getFileWithoutRecording(files);
				} else
					files = FileManager.getVideoDirctorFile();
			} else {
				if (channel < 0) {
					if (FILE_DEEP == 1) {
						files = FileManager.getVideos(deviceName);
						if(isNoRecordingFile)
							//skip files that are still being recorded
							files = Mp4Manager.getFileWithoutRecording(files);
					} else
						files = FileManager.getVideoDirctorFile(deviceName);
				} else{
					files = FileManager.getVideos(deviceName, channel);
					if(isNoRecordingFile)
						//skip files that are still being recorded
						 files = Mp4Manager.getFileWithoutRecording(files);
				}
			}

			break;
		// Snapshots ignore the device, the channel and isNoRecordingFile.
		case snapshot:
			files = FileManager.getPictureDirctorSnapShot();
			break;
		}
		return files;
	}

	public static enum PathInfoStyle {
		/**
		 * image: represents the picture；
		 * video：represents the video；
		 * snapshot：represents the screenshot；
		 */
		image, video, snapshot,
	}

}
