/*
 * One game, used both as a Database row and as a parsed catalogue entry. Database.findAll and
 * JsonUtil set its fields by name through reflection, which is how size, downloadCount and
 * downloadUrl get values without setters.
 */
package co.callaro.arcade;

import util.db.anotation.Unique;

/**
 * 游戏：大厅列表与目录服务器返回的一条记录
 */
public class Game {
	private String name;
	/**
	 * UNIQUE column, so Database.replace of a game with the same packageName overwrites the stored
	 * row.
	 */
	@Unique
	private String packageName;
	private String cover;
	private String intro;
	private String size;
	/**
	 * Integer rather than int, so a NULL column or an absent JSON key leaves it null instead of 0.
	 */
	private Integer downloadCount;
	private String downloadUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getSize() {
		return size;
	}

	public Integer getDownloadCount() {
		return downloadCount;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
