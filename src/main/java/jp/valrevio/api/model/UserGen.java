/*
 * Converts User objects to and from JSON, with the same parsing and encoding flow as the product
 * converter but three fields. The JSON name "key" maps to the user's id both when reading and when
 * writing, so encoded output parses back to the same fields. Parsing walks the parser forward
 * token by token. get reads one object, getList loops get over an array, and parseValue fills the
 * fields it knows. Encoding chooses how a null input is written, then emits the fixed fields
 * inside braces or brackets.
 */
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
import net.vvakame.util.jsonpullparser.util.JsonParseUtil;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * gen User from JSON
 */
public class UserGen {

	/*************************************************************************
	 * List<User>のgetter関数
	 ************************************************************************/

	public static List<User> getList(String jsonSrc)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(jsonSrc), null);
	}

	public static List<User> getList(String jsonSrc, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(jsonSrc), listener);
	}

	public static List<User> getList(InputStream jsonSrc)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(jsonSrc), null);
	}

	public static List<User> getList(InputStream jsonSrc, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(jsonSrc), listener);
	}

	public static List<User> getList(JsonPullParser parser)
			throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * Returns null for a JSON null and gives the listener null. Any token other than an array
	 * start throws. Null elements are kept as null entries in the list.
	 */
	public static List<User> getList(JsonPullParser parser, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		List<User> result = new ArrayList<User>();

		State t = parser.getEventType();
		if (t == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (t != State.START_ARRAY) {
			if (t == State.START_HASH) {
				throw new JsonFormatException("not started '['!, Do you want the json hash?");
			}
			throw new JsonFormatException("not started '['!");
		}

		// Peeking keeps the element's START_HASH or null for get to consume. The call after the
		// loop consumes END_ARRAY.
		while (parser.lookAhead() != State.END_ARRAY) {
			User obj = get(parser, listener);
			result.add(obj);
		}
		parser.getEventType();

		return result;
	}

	/*************************************************************************
	 * User のgetter関数
	 ************************************************************************/

	public static User get(String jsonSrc)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(jsonSrc), null);
	}

	public static User get(String jsonSrc, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(jsonSrc), listener);
	}

	public static User get(InputStream jsonSrc)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(jsonSrc), null);
	}

	public static User get(InputStream jsonSrc, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(jsonSrc), listener);
	}

	public static User get(JsonPullParser parser)
			throws IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * Collects keys until END_HASH. The listener fires once per completed object, after all its
	 * keys have been read.
	 */
	public static User get(JsonPullParser parser, OnJsonObjectAddListener listener)
			throws IOException, IllegalStateException, JsonFormatException {
		User obj = new User();

		State t = parser.getEventType();
		if (t == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (t != State.START_HASH) {
			if (t == State.START_ARRAY) {
				throw new JsonFormatException("not started '{'! Do you want the json array?");
			}
			throw new JsonFormatException("not started '{'!");
		}

		for (;;) {
			t = parser.getEventType();

			if (t == State.END_HASH) {
				// correct case
				break;
			} else if (t == State.KEY) {
				// normal case

				String valueName = parser.getValueString();

				// Values of keys other than the three handled ones are skipped whole by
				// discardValue, so unknown fields do not break the loop.
				if (parseValue(parser, listener, valueName, obj)) {
					continue;
				}

				// unknown value
				parser.discardValue();

			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + t);
			}
		}

		if (listener != null) {
			listener.onAdd(obj);
		}

		return obj;
	}

	/**
	 * Scalar branches advance to the value token before reading it. The product_keys branch does
	 * not advance, because the string-list helper reads the array tokens itself. The return value
	 * tells get whether discardValue is still needed.
	 */
	public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String valueName, User inst)
			throws IOException, JsonFormatException {
		if ("key".equals(valueName)) {
			parser.getEventType();
			inst.setId(((String) (parser.getValueString())));

		} else if ("point".equals(valueName)) {
			parser.getEventType();
			// Narrowed from long to int, so values beyond the int range are truncated by the Java
			// cast.
			inst.setPoint(((int) (parser.getValueLong())));

		} else if ("product_keys".equals(valueName)) {
			inst.setProductKeys(JsonParseUtil.parserStringList(parser));

		} else {
			// Unknown key
			return false;
		}

		return true;
	}

	/*************************************************************************
	 * List<User>のgenerator関数
	 ************************************************************************/

	public static void encodeList(OutputStream output, List<? extends User> input)
			throws IOException {
		encodeListNullToBlank(new OutputStreamWriter(output,
				JsonPullParser.DEFAULT_CHARSET), input);
	}

	public static void encodeList(Writer output, List<? extends User> input)
			throws IOException {
		encodeListNullToBlank(output, input);
	}

	public static void encodeListNullToBlank(Writer output, List<? extends User> input)
			throws IOException {
		if (input == null) {
			output.write("[]");
			output.flush();
			return;
		}

		encodeListNullToNull(output, input);
	}

	/**
	 * Writes null for a null list, and otherwise writes brackets with separators only between
	 * elements.
	 */
	public static void encodeListNullToNull(Writer output, List<? extends User> input)
			throws IOException {
		if (input == null) {
			output.write("null");
			output.flush();
			return;
		}

		JsonUtil.startArray(output);

		int i = 0, size = input.size();
		while (i < size) {
			encodeNullToNull(output, input.get(i));
			if (++i < size) {
				JsonUtil.addSeparator(output);
			}
		}

		JsonUtil.endArray(output);
		output.flush();
	}

	/*************************************************************************
	 * User のgenerator関数
	 ************************************************************************/

	public static void encode(OutputStream output, User input)
			throws IOException {
		// Wraps the stream in a writer with the parser's default charset. The callee's flush sends
		// the text to the stream without closing it.
		encodeNullToBlank(new OutputStreamWriter(output,
				JsonPullParser.DEFAULT_CHARSET), input);
	}

	public static void encode(Writer output, User input)
			throws IOException {
		encodeNullToBlank(output, input);
	}

	/**
	 * A null User is written as "{}" here and as null inside lists.
	 */
	public static void encodeNullToBlank(Writer output, User input)
			throws IOException {
		if (input == null) {
			output.write("{}");
			output.flush();
			return;
		}

		encodeNullToNull(output, input);
	}

	public static void encodeNullToNull(Writer output, User input)
			throws IOException {
		if (input == null) {
			output.write("null");
			return;
		}

		JsonUtil.startHash(output);

		encodeValue(output, input);

		JsonUtil.endHash(output);
		output.flush();
	}

	/**
	 * Writes id, point and product_keys in that order, with separators only between them. The list
	 * is written by JsonUtil's string-list writer. Always returns true.
	 */
	public static boolean encodeValue(Writer output, User input)
			throws IOException {

		JsonUtil.putKey(output, "key");
		JsonUtil.put(output, input.getId());
		JsonUtil.addSeparator(output);
		JsonUtil.putKey(output, "point");
		JsonUtil.put(output, input.getPoint());
		JsonUtil.addSeparator(output);
		JsonUtil.putKey(output, "product_keys");
		JsonUtil.putStringList(output, input.getProductKeys());

		return true;
	}

}
