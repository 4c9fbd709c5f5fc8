package platform.photo.core;

import java.io.File;

/**
 * A folder of the device's images: its path, its newest image and how many images it holds.
 */
public class PhotoFolder {
	private final String dir;
	private final String firstImagePath;
	private int count;

	public PhotoFolder(String dir, String firstImagePath) {
		this.dir = dir;
		this.firstImagePath = firstImagePath;
	}

	public String getDir() {
		return dir;
	}

	/** The last part of the folder's path, e.g. "Camera" for /sdcard/DCIM/Camera. */
	public String getName() {
		return new File(dir).getName();
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
