package jp.valrevio.api.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Maps LockStatus to and from JSON with keys "user", "product", "unlocked", "need_to_unlock" and
 * "not_enough_point".
 */
public class LockStatusGen {

	/**
	 * jsonString を解析して得た List < LockStatus > を返します
	 * 
	 * @param jsonString
	 * @return {@link List} < {@link LockStatus} >
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<LockStatus> getList(String jsonString) throws IOException,
			JsonFormatException {
		return getList(JsonPullParser.newParser(jsonString), null);
	}

	/**
	 * jsonString を解析して得た List < LockStatus > を返します
	 * 
	 * @param jsonString
	 * @param defaultListener
	 * @return {@link List} < {@link LockStatus} >
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<LockStatus> getList(String jsonString, OnJsonObjectAddListener defaultListener)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(jsonString), defaultListener);
	}

	/**
	 * inputStream を解析して得た List < LockStatus > を返します
	 * 
	 * @param inputStream
	 * @return {@link List} < {@link LockStatus} >
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<LockStatus> getList(InputStream inputStream)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(inputStream), null);
	}

	/**
	 * inputStream を解析して得た List < LockStatus > を返します
	 * 
	 * @param inputStream
	 * @param defaultListener
	 * @return {@link List} < {@link LockStatus} >
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<LockStatus> getList(InputStream inputStream,
			OnJsonObjectAddListener defaultListener) throws IOException,
			JsonFormatException {
		return getList(JsonPullParser.newParser(inputStream), defaultListener);
	}

	/**
	 * jsonParser を解析して得た List < LockStatus > を返します
	 * 
	 * @param jsonParser
	 * @return {@link List} < {@link LockStatus} >
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<LockStatus> getList(JsonPullParser jsonParser)
			throws IOException, JsonFormatException {
		return getList(jsonParser, null);
	}

	/**
	 * jsonParser を解析して得た List < LockStatus > を返します
	 * 
	 * @param jsonParser
	 * @param defaultListener
	 * @return {@link List} < {@link LockStatus} >
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<LockStatus> getList(JsonPullParser jsonParser,
			OnJsonObjectAddListener defaultListener) throws IOException,
			JsonFormatException {
		List<LockStatus> list = new ArrayList<LockStatus>();
		State firstEventType = jsonParser.getEventType();
		// A JSON null yields a null list, not an empty one, and the listener is told with a null.
		if (firstEventType == State.VALUE_NULL) {
			if (defaultListener != null) {
				defaultListener.onAdd((Object) null);
			}
			return null;
		} else if (firstEventType != State.START_ARRAY) {
			if (firstEventType == State.START_HASH) {
				throw new JsonFormatException("not started '['!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '['!");
			}
		}

		// Each element is read with get, so a null element adds null to the list.
		while (jsonParser.lookAhead() != State.END_ARRAY) {
			LockStatus obj = get(jsonParser, defaultListener);
			list.add(obj);
		}
		// pop State.END_ARRAY then looking at the State.
		jsonParser.getEventType();

		return list;
	}

	/**
	 * jsonString を解析して得た LockStatus を返します
	 * 
	 * @param jsonString
	 * @return {@link LockStatus}
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static LockStatus get(String jsonString) throws IOException,
			JsonFormatException {
		return get(JsonPullParser.newParser(jsonString), null);
	}

	/**
	 * jsonString を解析して得た LockStatus を返します
	 * 
	 * @param jsonString
	 * @param defaultListener
	 * @return {@link LockStatus}
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static LockStatus get(String jsonString, OnJsonObjectAddListener defaultListener)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(jsonString), defaultListener);
	}

	/**
	 * inputStream を解析して得た LockStatus を返します
	 * 
	 * @param inputStream
	 * @return {@link LockStatus}
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static LockStatus get(InputStream inputStream) throws IOException,
			JsonFormatException {
		return get(JsonPullParser.newParser(inputStream), null);
	}

	/**
	 * inputStream を解析して得た LockStatus を返します
	 * 
	 * @param inputStream
	 * @param defaultListener
	 * @return {@link LockStatus}
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static LockStatus get(InputStream inputStream, OnJsonObjectAddListener defaultListener)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(inputStream), defaultListener);
	}

	/**
	 * jsonParser を解析して得た LockStatus を返します
	 * 
	 * @param jsonParser
	 * @return {@link LockStatus}
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static LockStatus get(JsonPullParser jsonParser) throws IOException,
			JsonFormatException {
		return get(jsonParser, null);
	}

	/**
	 * jsonParser を解析して得た LockStatus を返します
	 * 
	 * @param jsonParser
	 * @param defaultListener
	 * @return {@link LockStatus}
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws JsonFormatException
	 */
	public static LockStatus get(JsonPullParser jsonParser,
			OnJsonObjectAddListener defaultListener) throws IOException,
			IllegalStateException, JsonFormatException {
		// The object is created before the null check, so on a JSON null it is thrown away and
		// null is returned.
		LockStatus obj = new LockStatus();

		State eventType = jsonParser.getEventType();
		if (eventType == State.VALUE_NULL) {
			if (defaultListener != null) {
				defaultListener.onAdd((Object) null);
			}
			return null;
		} else if (eventType != State.START_HASH) {
			if (eventType == State.START_ARRAY) {
				throw new JsonFormatException("not started '{'! Do you want the json array?");
			} else {
				throw new JsonFormatException("not started '{'!");
			}
		}

		// Reads key and value pairs until the closing brace; any other event where a key should be
		// fails the parse.
		while (true) {
			eventType = jsonParser.getEventType();
			if (eventType == State.END_HASH) {
				break;
			}
			if (eventType != State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. "
						+ eventType);
			}

			String key = jsonParser.getValueString();
			// Unknown keys return false and their value is skipped, so extra server fields are
			// ignored.
			boolean found = parseValue(jsonParser, defaultListener, key, obj);
			if (!found) {
				jsonParser.discardValue();
			}
		}

		// The listener sees the object only after all its fields, nested user and product
		// included, are set.
		if (defaultListener != null) {
			defaultListener.onAdd(obj);
		}
		return obj;
	}

	/**
	 * Returns true when it consumed the value for key; the caller then must not discard it.
	 */
	public static boolean parseValue(JsonPullParser jsonParser,
			OnJsonObjectAddListener l, String key, LockStatus obj)
			throws IOException, JsonFormatException {
		boolean result = true;
		if ("user".equals(key)) {
			// Nested objects are passed to their own parsers, which read the value event
			// themselves.
			obj.setUser(UserGen.get(jsonParser, l));
		} else if ("product".equals(key)) {
			obj.setProduct(ProductGen.get(jsonParser, l));
		} else if ("unlocked".equals(key)) {
			// Moves the parser onto the value before reading it as a boolean; flags missing from
			// the JSON stay false.
			jsonParser.getEventType();
			obj.setUnlocked(jsonParser.getValueBoolean());
		} else if ("need_to_unlock".equals(key)) {
			jsonParser.getEventType();
			obj.setNeedToUnlock(jsonParser.getValueBoolean());
		} else if ("not_enough_point".equals(key)) {
			jsonParser.getEventType();
			obj.setNotEnoughPoint(jsonParser.getValueBoolean());
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * jsonにObjectを文字列にして出力します。
	 * 
	 * @param output
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeList(OutputStream output, List<? extends LockStatus> obj)
			throws IOException {
		encodeListNullToBlank(new OutputStreamWriter(output,
				JsonPullParser.DEFAULT_CHARSET), obj);
	}

	/**
	 * jsonにObjectを文字列にして出力します。
	 * 
	 * @param json
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeList(Writer json, List<? extends LockStatus> obj)
			throws IOException {
		encodeListNullToBlank(json, obj);
	}

	/**
	 * jsonにobjectを文字列にして出力します。 NULLの場合は[]を出力し、そのあとのjsonも継続して処理します
	 * 
	 * @param json
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeListNullToBlank(Writer json,
			List<? extends LockStatus> obj) throws IOException {
		// A null list writes "[]", so readers always get an array.
		if (obj == null) {
			json.write("[]");
			json.flush();
			return;
		}
		encodeListNullToNull(json, obj);
	}

	/**
	 * jsonにobjectを文字列にして出力します。 NULLの場合はnullと出力し、そのあとのjsonも継続して処理します
	 * 
	 * @param json
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeListNullToNull(Writer json,
			List<? extends LockStatus> obj) throws IOException {
		if (obj == null) {
			json.write("null");
			json.flush();
			return;
		}

		JsonUtil.startArray(json);
		int listSize = obj.size();
		// The index is advanced inside the separator check, so no comma follows the last element;
		// for 2 items one comma is written.
		for (int i = 0; i < listSize;) {
			encodeNullToNull(json, obj.get(i));
			if (++i < listSize) {
				JsonUtil.addSeparator(json);
			}
		}
		JsonUtil.endArray(json);
		json.flush();
	}

	/**
	 * jsonにobjectを文字列にして出力します。 内部に詰まっている可能性のあるStreamやReaderは閉じられません。
	 * 
	 * @param json
	 * @param obj
	 * @throws IOException
	 */
	public static void encode(OutputStream json, LockStatus obj) throws IOException {
		encodeNullToBlank(new OutputStreamWriter(json, JsonPullParser.DEFAULT_CHARSET), obj);
	}

	/**
	 * jsonにobjectを文字列にして出力します。 NULLの場合は{}を出力し、そのあとのjsonも継続して処理します
	 * 
	 * @param json
	 * @param obj
	 * @throws IOException
	 */
	public static void encode(Writer json, LockStatus obj) throws IOException {
		encodeNullToBlank(json, obj);
	}

	/**
	 * jsonにobjectを文字列にして出力します。 NULLの場合は{}を出力し、そのあとのjsonも継続して処理します
	 * 
	 * @param json
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeNullToBlank(Writer json, LockStatus obj)
			throws IOException {
		// A null object writes "{}" rather than "null".
		if (obj == null) {
			json.write("{}");
			json.flush();
			return;
		}
		encodeNullToNull(json, obj);
	}

	/**
	 * jsonにobjectを文字列にして出力します。 NULLの場合はnullと出力し、そのあとのjsonも継続して処理します
	 * 
	 * @param json
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeNullToNull(Writer json, LockStatus obj)
			throws IOException {
		if (obj == null) {
			// Unlike the other branches, this path does not flush.
			json.write("null");
			return;
		}

		JsonUtil.startHash(json);
		encodeValue(json, obj);
		JsonUtil.endHash(json);
		json.flush();
	}

	/**
	 * Writes fields without braces; the caller adds them. Field order matches the parse keys, and
	 * the last field has no trailing separator.
	 */
	public static boolean encodeValue(Writer json, LockStatus obj)
			throws IOException {

		JsonUtil.putKey(json, "user");
		UserGen.encodeNullToNull(json, obj.getUser());
		JsonUtil.addSeparator(json);

		JsonUtil.putKey(json, "product");
		// A null product is written as "null".
		ProductGen.encodeNullToNull(json, obj.getProduct());
		JsonUtil.addSeparator(json);

		JsonUtil.putKey(json, "unlocked");
		JsonUtil.put(json, obj.isUnlocked());
		JsonUtil.addSeparator(json);

		JsonUtil.putKey(json, "need_to_unlock");
		JsonUtil.put(json, obj.isNeedToUnlock());
		JsonUtil.addSeparator(json);

		JsonUtil.putKey(json, "not_enough_point");
		JsonUtil.put(json, obj.isNotEnoughPoint());
		
		return true;
	}
}
