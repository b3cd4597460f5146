/* stubs/：代替外部库 com.startobj.util 的 SOFileUtil，只含本项目调用的方法 */
package com.startobj.util.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SOFileUtil {

	/** 把文本写入文件，append 为 true 时追加 */
	public static void writeFileSdcardFile(String path, String text, boolean append) throws IOException {
		FileWriter writer = new FileWriter(path, append);
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}

	/** 存储根目录下 folder 文件夹中 name 文件的路径，文件夹不存在时创建 */
	public static String obtainFilePath(Context mContext, String folder, String name) {
		File dir = new File(getSDPath(mContext, false), folder);
		dir.mkdirs();
		return new File(dir, name).getPath();
	}

	/** 存储根目录（本项目只以 false 调用） */
	public static String getSDPath(Context mContext, boolean isPrivate) {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean isFolderExist(String path) {
		return new File(path).isDirectory();
	}
}
