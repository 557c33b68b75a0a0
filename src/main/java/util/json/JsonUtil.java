/*
 * Creates the target through its no-argument constructor and walks its declared fields, reading
 * the JSON key of the same name according to the field's type. int or Integer fields use getInt,
 * List fields parse each array element recursively into the list's type argument, and all others
 * use getString. Failures from reflection or org.json reach the caller as the thrown Exception.
 */
package util.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按字段名把 json 填进新建的对象
 */
public class JsonUtil<T> {

	/**
	 * json 中没有或为 null 的字段保持原值；List 字段取自对象数组，元素类型取字段的泛型参数
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public T parserJson(JSONObject json, Class<T> clz) throws Exception {
		T object = clz.getDeclaredConstructor().newInstance();
		for (Field field : clz.getDeclaredFields()) {
			String name = field.getName();
			// isNull is true both for an absent key and for JSON null, so the field keeps its
			// initial value, which is null for objects.
			if (Modifier.isStatic(field.getModifiers()) || json.isNull(name)) {
				continue;
			}
			Class<?> type = field.getType();
			Object value;
			if (type == int.class || type == Integer.class) {
				// Throws JSONException when the value can't be read as an int.
				value = json.getInt(name);
			} else if (type == List.class) {
				// Needs a List declared with a class argument: List<Game> in GameListBean gives
				// Game, and a raw List fails this cast.
				Class element = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				JSONArray array = json.getJSONArray(name);
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++) {
					// Each array element must be an object; an element of any other kind makes
					// getJSONObject throw.
					list.add(new JsonUtil<Object>().parserJson(array.getJSONObject(i), element));
				}
				value = list;
			} else {
				value = json.getString(name);
			}
			// Private fields are opened for set. A field whose type is not int, Integer, List or
			// String receives a String here, and set throws.
			field.setAccessible(true);
			field.set(object, value);
		}
		return object;
	}
}
