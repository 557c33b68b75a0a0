// Stands in for the Umeng update SDK's answer about a newer version (the vendor's cloud update check).
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String updateLog;
}
