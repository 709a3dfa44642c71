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
 * Maps InitData to and from JSON with the keys "user", "message_url" and "menu_ad_url".
 */
public class InitDataGen {

	/**
	 * jsonString を解析して得た List < InitData > を返します
	 * 
	 * @param jsonString
	 * @return {@link List} < {@link InitData} >
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<InitData> getList(String jsonString) throws IOException,
			JsonFormatException {
		return getList(JsonPullParser.newParser(jsonString), null);
	}

	/**
	 * jsonString を解析して得た List < InitData > を返します
	 * 
	 * @param jsonString
	 * @param defaultListener
	 * @return {@link List} < {@link InitData} >
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<InitData> getList(String jsonString, OnJsonObjectAddListener defaultListener)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(jsonString), defaultListener);
	}

	/**
	 * inputStream を解析して得た List < InitData > を返します
	 * 
	 * @param inputStream
	 * @return {@link List} < {@link InitData} >
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<InitData> getList(InputStream inputStream)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(inputStream), null);
	}

	/**
	 * inputStream を解析して得た List < InitData > を返します
	 * 
	 * @param inputStream
	 * @param defaultListener
	 * @return {@link List} < {@link InitData} >
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<InitData> getList(InputStream inputStream,
			OnJsonObjectAddListener defaultListener) throws IOException,
			JsonFormatException {
		return getList(JsonPullParser.newParser(inputStream), defaultListener);
	}

	/**
	 * jsonParser を解析して得た List < InitData > を返します
	 * 
	 * @param jsonParser
	 * @return {@link List} < {@link InitData} >
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<InitData> getList(JsonPullParser jsonParser)
			throws IOException, JsonFormatException {
		return getList(jsonParser, null);
	}

	/**
	 * jsonParser を解析して得た List < InitData > を返します
	 * 
	 * @param jsonParser
	 * @param defaultListener
	 * @return {@link List} < {@link InitData} >
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<InitData> getList(JsonPullParser jsonParser,
			OnJsonObjectAddListener defaultListener) throws IOException,
			JsonFormatException {
		List<InitData> list = new ArrayList<InitData>();
		State firstEventType = jsonParser.getEventType();
		// A JSON null yields a null list, not an empty one, and the listener is told with a null.
		if (firstEventType == State.VALUE_NULL) {
			if (defaultListener != null) {
				defaultListener.onAdd(null);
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
			// The listener is called once per element as it is parsed, before the whole list is
			// finished.
			InitData obj = get(jsonParser, defaultListener);
			list.add(obj);
		}
		// pop State.END_ARRAY then looking at the State.
		jsonParser.getEventType();

		return list;
	}

	/**
	 * jsonString を解析して得た InitData を返します
	 * 
	 * @param jsonString
	 * @return {@link InitData}
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static InitData get(String jsonString) throws IOException,
			JsonFormatException {
		return get(JsonPullParser.newParser(jsonString), null);
	}

	/**
	 * jsonString を解析して得た InitData を返します
	 * 
	 * @param jsonString
	 * @param defaultListener
	 * @return {@link InitData}
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static InitData get(String jsonString, OnJsonObjectAddListener defaultListener)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(jsonString), defaultListener);
	}

	/**
	 * inputStream を解析して得た InitData を返します
	 * 
	 * @param inputStream
	 * @return {@link InitData}
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static InitData get(InputStream inputStream) throws IOException,
			JsonFormatException {
		return get(JsonPullParser.newParser(inputStream), null);
	}

	/**
	 * inputStream を解析して得た InitData を返します
	 * 
	 * @param inputStream
	 * @param defaultListener
	 * @return {@link InitData}
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static InitData get(InputStream inputStream, OnJsonObjectAddListener defaultListener)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(inputStream), defaultListener);
	}

	/**
	 * jsonParser を解析して得た InitData を返します
	 * 
	 * @param jsonParser
	 * @return {@link InitData}
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static InitData get(JsonPullParser jsonParser) throws IOException,
			JsonFormatException {
		return get(jsonParser, null);
	}

	/**
	 * jsonParser を解析して得た InitData を返します
	 * 
	 * @param jsonParser
	 * @param defaultListener
	 * @return {@link InitData}
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws JsonFormatException
	 */
	public static InitData get(JsonPullParser jsonParser,
			OnJsonObjectAddListener defaultListener) throws IOException,
			IllegalStateException, JsonFormatException {
		// The object is created before the null check, so on a JSON null it is thrown away and
		// null is returned.
		InitData obj = new InitData();

		State eventType = jsonParser.getEventType();
		if (eventType == State.VALUE_NULL) {
			if (defaultListener != null) {
				defaultListener.onAdd(null);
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

		// The listener sees the object only after all its fields are set.
		if (defaultListener != null) {
			defaultListener.onAdd(obj);
		}
		return obj;
	}

	/**
	 * Returns true when it consumed the value for key; the caller then must not discard it.
	 */
	public static boolean parseValue(JsonPullParser jsonParser,
			OnJsonObjectAddListener l, String key, InitData obj)
			throws IOException, JsonFormatException {
		boolean result = true;
		if ("user".equals(key)) {
			// UserGen.get reads the nested value itself, with no getEventType call first.
			obj.setUser(UserGen.get(jsonParser, l));
		} else if ("message_url".equals(key)) {
			// Moves the parser onto the value before reading it as a string.
			jsonParser.getEventType();
			obj.setMessageUrl(jsonParser.getValueString());
		} else if ("menu_ad_url".equals(key)) {
			jsonParser.getEventType();
			obj.setMenuAdUrl(jsonParser.getValueString());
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
	public static void encodeList(OutputStream output, List<? extends InitData> obj)
			throws IOException {
		// Wraps the stream in a writer using the parser's default charset; the stream is not
		// closed.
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
	public static void encodeList(Writer json, List<? extends InitData> obj)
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
			List<? extends InitData> obj) throws IOException {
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
			List<? extends InitData> obj) throws IOException {
		if (obj == null) {
			json.write("null");
			json.flush();
			return;
		}

		JsonUtil.startArray(json);
		int listSize = obj.size();
		// The index is advanced inside the separator check, so no comma follows the last element;
		// for 3 items commas come after items 1 and 2.
		for (int i = 0; i < listSize;) {
			// A null element writes "null", keeping the other elements at their positions.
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
	public static void encode(OutputStream json, InitData obj) throws IOException {
		encodeNullToBlank(new OutputStreamWriter(json, JsonPullParser.DEFAULT_CHARSET), obj);
	}

	/**
	 * jsonにobjectを文字列にして出力します。 NULLの場合は{}を出力し、そのあとのjsonも継続して処理します
	 * 
	 * @param json
	 * @param obj
	 * @throws IOException
	 */
	public static void encode(Writer json, InitData obj) throws IOException {
		encodeNullToBlank(json, obj);
	}

	/**
	 * jsonにobjectを文字列にして出力します。 NULLの場合は{}を出力し、そのあとのjsonも継続して処理します
	 * 
	 * @param json
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeNullToBlank(Writer json, InitData obj)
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
	public static void encodeNullToNull(Writer json, InitData obj)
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
	 * Writes fields without braces; the caller adds them. The last field has no trailing
	 * separator, so a new field needs a separator before it.
	 */
	public static boolean encodeValue(Writer json, InitData obj)
			throws IOException {

		JsonUtil.putKey(json, "user");
		// A null user is written as "null".
		UserGen.encodeNullToNull(json, obj.getUser());
		JsonUtil.addSeparator(json);

		JsonUtil.putKey(json, "message_url");
		JsonUtil.put(json, obj.getMessageUrl());
		JsonUtil.addSeparator(json);

		JsonUtil.putKey(json, "menu_ad_url");
		JsonUtil.put(json, obj.getMenuAdUrl());
		
		return true;
	}
}
