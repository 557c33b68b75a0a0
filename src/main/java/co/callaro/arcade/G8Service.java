package co.callaro.arcade;

import com.evlatix.hall.RequestHandler;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import util.Util;
import util.json.JsonUtil;
import util.net.NetTool;
import util.other.StringUtil;

@SuppressWarnings("rawtypes")
public class G8Service{
	
	/**
	 * 请求类型
	 * 
	 * ***/
	public enum RequestMethod{
		POST,GET,POSTJSON
	}
	
	/**
	 * Unbounded cached pool. The handler's send methods are called from these pool threads, not
	 * the caller's.
	 */
	private static ExecutorService mExecutorService = Executors.newCachedThreadPool(Executors.defaultThreadFactory());
	
	/**
	 * 提交到G8服务器
	 * 
	 * @param path  请求地址
	 * @param params 请求参数
	 * @param method 请求类型 
	 * @param handler 相应的回调接口
	 * @param jsonElement json返回后直接返回此字段代表的json，为空则返回整个json
	 */
	public static void request(String path, String params, RequestMethod method, RequestHandler handler, String jsonElement){
		request(path, params, null, method, handler, jsonElement);
	}
	
	/**
	 * 提交到G8服务器
	 * 
	 * @param path 请求地址
	 * @param params 请求参数
	 * @param method 请求类型 
	 * @param handler 相应的回调接口
	 */
	public static void request(String path, String params, RequestMethod method, RequestHandler handler){
		request(path, params, null, method, handler, null);
	}
	
	/**
	 * 提交到G8服务器 / 参数解析出错时通过回调报告异常
	 * 
	 * @param path 请求地址
	 * @param params 请求参数对象
	 * @param method 请求类型
	 * @param handler 相应的回调接口
	 * @param jsonElement json返回后直接返回此字段代表的json，为空则返回整个json
	 */
	public static void request(String path, Object params, RequestMethod method, RequestHandler handler, String jsonElement){
		try {
			request(path, invokeParams(params), null, method, handler, jsonElement);
		} catch (Exception e) {
			// Errors while building params, including a null params object, are reported through
			// handler.exception on the calling thread, and nothing is sent. An NPE message may be
			// null, so params is named instead.
			handler.exception(e instanceof NullPointerException ?
					String.format("[%s] 请求参数有误 空指针异常", params) : e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交到G8服务器 / 参数解析出错时通过回调报告异常
	 * 
	 * @param path 请求地址
	 * @param params 请求参数对象
	 * @param method 请求类型
	 * @param handler 相应的回调接口
	 */
	public static void request(String path, Object params, RequestMethod method, RequestHandler handler){
		request(path, params, method, handler, null);
	}
	
	/**
	 * 提交到G8服务器
	 * 
	 * @param path 请求地址 
	 */
	public static void request(String path, RequestMethod method, RequestHandler handler, String jsonElement){
		request(path, "", null, method, handler, jsonElement);
	}
	
	/**
	 * 提交到G8服务器
	 * 
	 * @param path 请求地址 
	 */
	public static void request(String path, RequestMethod method, RequestHandler handler){
		request(path, "", null, method, handler, null);
	}
	
	/**
	 * 提交到G8服务器
	 * 
	 * @param path 请求地址
	 * @param params 请求参数
	 * @param json 发送的json
	 * @param method 请求类型 
	 * @param handler 相应的回调接口
	 * @param jsonElement json返回后直接返回此字段代表的json，为空则返回整个json
	 */
	public static void request(final String url, final String params, final String json,
			final RequestMethod method, final RequestHandler handler, final String jsonElement) {
		Util.print(url.concat("?").concat(params));
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] bytes = null;
					switch (method) {
					case POST:
						bytes = NetTool.POST(url, params);
						break;
					case GET:
						bytes = NetTool.GET(StringUtil.isBlank(params)?url :url.concat("?").concat(params));
						break;
					case POSTJSON:
						bytes = NetTool.POSTJson(StringUtil.isBlank(params)?url:url.concat("?").concat(params),json);
					default:
						break;
					}

					if (bytes!=null) {
						
						String content = new String(bytes);

						// A single class from getClz wins; otherwise one is taken from getClzs at
						// getClzsPosition.
						Class clz = handler.getClz();
						if (clz == null) {
							clz = handler.getClzs()[handler.getClzsPosition()];
						}

						if (clz == null) {
							handler.sendException("请求类型有误");

						} else {

							// Every response must parse as a JSON object, even when String is
							// wanted; otherwise the catch reports it as an exception.
							JSONObject json = new JSONObject(content);

							if (clz.equals(String.class)) {

								if (jsonElement != null) {
									// A missing jsonElement key throws here and is reported as an
									// exception, not a failure.
									handler.sendSuccess(json.getString(jsonElement));
								} else {
									handler.sendSuccess(content);
								}

							} else if (clz.equals(JSONObject.class)) {

								if (jsonElement != null) {
									handler.sendSuccess(json.getJSONObject(jsonElement));
								} else {
									handler.sendSuccess(new JSONObject(content));
								}

							} else {
								// A top-level "error" key marks a server failure; "code" must then
								// be present too, or the catch reports it.
								if (!json.has("error")) {
									JsonUtil<?> jU = new JsonUtil<Object>();
									Object object;
									if (jsonElement != null) {
										Util.print(json.getJSONObject(jsonElement).toString());
										object = jU.parserJson(json.getJSONObject(jsonElement), clz);
									} else {
										object = jU.parserJson(json, clz);
									}
									handler.sendSuccess(object);
								} else {
									String code = json.getString("code");
									String error = json.getString("error");
									handler.sendFailure(code, error);
								}
							}
						}

					} else {
						handler.sendException("请求服务器失败！");
					}

				} catch (NullPointerException e) {
					// An NPE message may be null, so the type name is sent instead.
					handler.sendException(String.format("请求异常 [%s]", "NullPointerException"));
					e.printStackTrace();
				} catch (Exception e) {
					handler.sendException(String.format("请求异常 [%s]", e.getMessage()));
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 反射提交参数
	 * 
	 * @param obj 类
	 * @return 参数字符串
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws UnsupportedEncodingException
	 */
	public static String invokeParams(Object obj) throws IllegalArgumentException,SecurityException,
		InstantiationException,IllegalAccessException,InvocationTargetException,NoSuchMethodException,UnsupportedEncodingException {
		
		boolean isFirst = true;
		
		Class classType = obj.getClass();
		// Only fields declared by obj's own class count, in getDeclaredFields order. Each needs a
		// public get+Capitalized getter, or NoSuchMethodException ends the build.
		Field[] fields = classType.getDeclaredFields();
		
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String fieldName = field.getName(); 
			// Skipped because it has no getter.
			if (fieldName.equals("serialVersionUID")) {
				continue;
			}
			String stringLetter = fieldName.substring(0, 1).toUpperCase();
			String getName = "get" + stringLetter + fieldName.substring(1);  
			Method getMethod = classType.getMethod(getName);
			Object value = getMethod.invoke(obj);
			// Null values are skipped and the rest are appended URL-encoded as UTF-8. Example: a=1,
			// b=null, c="x y" gives "a=1&c=x+y".
			if(value!=null){
				if (isFirst) {
					isFirst = !isFirst;
				} else {
					sb.append("&");
				}
				sb.append(fieldName+"="+URLEncoder.encode(String.valueOf(value), "UTF-8"));
			}
		}
		return sb.toString();
	}
	
	/**
	 * 读取输入流
	 * 
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] read(InputStream inputStream) throws Exception{
		// Reads until end of stream, then closes the input stream, also when a read fails.
		return NetTool.read(inputStream);
	}
	
	

}
