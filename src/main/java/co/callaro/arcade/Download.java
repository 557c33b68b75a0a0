/*
 * Row for a finished download: the saved file's path plus its network URL, which @Unique makes a
 * UNIQUE column, so replace keeps one row per URL.
 */
package co.callaro.arcade;

import util.db.anotation.Unique;

/**
 * 已下载完成的文件
 */
public class Download {
	private String filePath;
	@Unique
	private String fileNetUrl;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileNetUrl(String fileNetUrl) {
		this.fileNetUrl = fileNetUrl;
	}
}
