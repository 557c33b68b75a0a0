/*
 * Download listener with empty default methods, so a subclass overrides only the events it needs;
 * HttpHandler picks the method from each event's kind.
 */
package util.downloads;

/**
 * 下载回调，各方法都在主线程调用
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/**
	 * @param count 文件总大小
	 * @param current 已下载的大小
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo 服务器返回的错误状态码，IO 异常时为 0
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
