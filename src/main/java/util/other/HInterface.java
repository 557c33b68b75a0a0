/*
 * Callbacks for one request: result receives the parsed object, getClz supplies a Class for it,
 * and failure and exception report errors as strings.
 */
package util.other;

/**
 * 请求回调接口
 */
public interface HInterface {

	void result(Object o);

	Class<?> getClz();

	void failure(String code, String msg);

	void exception(String msg);
}
