// Stands in for the Umeng update SDK's listener (the vendor's cloud update check).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
