/*
 * Holds user settings mapped to the table named Cache: an image load method, the savingRate flag
 * that ConnectionChangeReceiver reads, and a download directory.
 */
package co.callaro.arcade;

import android.os.Environment;

import util.db.anotation.Table;
import util.db.anotation.Unique;

@Table(tableName = "Cache")
public class TempCache {
	
	@Unique
	private int imgLoadMethod = 1; //图片加载方式（默认 1）
	/**
	 * ConnectionChangeReceiver stops all downloads only when this equals 1.
	 */
	@Unique
	private int savingRate = 2; //省流量设置（默认 2）
	/**
	 * The default is built from the external storage root each time an instance is constructed,
	 * and ends with a slash.
	 */
	@Unique
	private String downlaodDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/creazyAR/"; //下载目录
	
	public TempCache() {
		
	}

	public int getImgLoadMethod() {
		return imgLoadMethod;
	}

	public void setImgLoadMethod(int imgLoadMethod) {
		this.imgLoadMethod = imgLoadMethod;
	}

	public int getSavingRate() {
		return savingRate;
	}

	public void setSavingRate(int savingRate) {
		this.savingRate = savingRate;
	}

	public String getDownlaodDir() {
		return downlaodDir;
	}

	public void setDownlaodDir(String downlaodDir) {
		this.downlaodDir = downlaodDir;
	}

}
