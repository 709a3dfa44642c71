/*
 * Converts Product objects to and from JSON using the streaming parser and the JsonUtil writer
 * helpers. All String and InputStream entry points build a parser and pass it, with an optional
 * listener, to the parser-based get or getList. Those methods consume tokens strictly in order, so
 * each call leaves the parser just past the value it read. Encoding runs the other way: entry
 * points pick how a null input is written, then encodeNullToNull wraps encodeValue's fixed key
 * order in braces, and list encoding repeats this for each element.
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
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * gen Product from JSON
 */
public class ProductGen {

	/*************************************************************************
	 * List<Product>のgetter関数
	 ************************************************************************/

	public static List<Product> getList(String jsonSrc)
			throws IOException, JsonFormatException {
		// Without a listener, objects are only collected into the returned list.
		return getList(JsonPullParser.newParser(jsonSrc), null);
	}

	public static List<Product> getList(String jsonSrc, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(jsonSrc), listener);
	}

	public static List<Product> getList(InputStream jsonSrc)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(jsonSrc), null);
	}

	public static List<Product> getList(InputStream jsonSrc, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(jsonSrc), listener);
	}

	public static List<Product> getList(JsonPullParser parser)
			throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * Expects the parser to be positioned before an array or a null. JSON null gives back null
	 * rather than an empty list, and the listener then receives one null. Any other token throws,
	 * with a hint in the message when an object was found instead.
	 */
	public static List<Product> getList(JsonPullParser parser, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		List<Product> result = new ArrayList<Product>();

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

		// lookAhead peeks without consuming, so get still sees each element's opening token. A
		// null element makes get return null, and that null is stored in the list.
		while (parser.lookAhead() != State.END_ARRAY) {
			Product obj = get(parser, listener);
			result.add(obj);
		}
		// Consumes the closing END_ARRAY so the parser sits after the array, where an enclosing
		// reader expects it.
		parser.getEventType();

		return result;
	}

	/*************************************************************************
	 * Product のgetter関数
	 ************************************************************************/

	public static Product get(String jsonSrc)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(jsonSrc), null);
	}

	public static Product get(String jsonSrc, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(jsonSrc), listener);
	}

	public static Product get(InputStream jsonSrc)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(jsonSrc), null);
	}

	public static Product get(InputStream jsonSrc, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(jsonSrc), listener);
	}

	public static Product get(JsonPullParser parser)
			throws IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * Reads one object token by token until its END_HASH, and fills a fresh Product. The listener
	 * is called only after the whole object is read, so in a list it sees the elements in order. A
	 * JSON null returns null and gives the listener null. Any token other than an object start
	 * throws.
	 */
	public static Product get(JsonPullParser parser, OnJsonObjectAddListener listener)
			throws IOException, IllegalStateException, JsonFormatException {
		Product obj = new Product();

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

				// Keys that parseValue handles have their value consumed there. Any other key
				// falls through so its value, even a nested object or array, is skipped and the
				// next token is again a KEY.
				if (parseValue(parser, listener, valueName, obj)) {
					continue;
				}

				// unknown value
				parser.discardValue();

			} else {
				// Reached for any token where a key or END_HASH must follow, for example a
				// truncated object.
				throw new JsonFormatException("expect KEY. we got unexpected value. " + t);
			}
		}

		if (listener != null) {
			listener.onAdd(obj);
		}

		return obj;
	}

	/**
	 * Each branch first advances to the value token, then reads it through the typed getter. The
	 * boolean result tells get whether the value was consumed, and false leaves it for
	 * discardValue. The listener argument is not used here.
	 */
	public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String valueName, Product inst)
			throws IOException, JsonFormatException {
		if ("key".equals(valueName)) {
			parser.getEventType();
			inst.setKey(((String) (parser.getValueString())));

		} else if ("name".equals(valueName)) {
			parser.getEventType();
			inst.setName(((String) (parser.getValueString())));

		} else if ("point".equals(valueName)) {
			parser.getEventType();
			// The value is read as a long and narrowed to int, so numbers outside the int range
			// are truncated by the Java cast.
			inst.setPoint(((int) (parser.getValueLong())));

		} else if ("title".equals(valueName)) {
			parser.getEventType();
			inst.setTitle(((String) (parser.getValueString())));

		} else if ("action_text".equals(valueName)) {
			parser.getEventType();
			inst.setActionText(((String) (parser.getValueString())));

		} else if ("is_visible_price".equals(valueName)) {
			parser.getEventType();
			inst.setVisiblePrice(((boolean) (parser.getValueBoolean())));

		} else if ("price".equals(valueName)) {
			parser.getEventType();
			inst.setPrice(((String) (parser.getValueString())));

		} else if ("description".equals(valueName)) {
			parser.getEventType();
			inst.setDescription(((String) (parser.getValueString())));

		} else {
			// Unknown key
			return false;
		}

		return true;
	}

	/*************************************************************************
	 * List<Product>のgenerator関数
	 ************************************************************************/

	public static void encodeList(OutputStream output, List<? extends Product> input)
			throws IOException {
		encodeListNullToBlank(new OutputStreamWriter(output,
				JsonPullParser.DEFAULT_CHARSET), input);
	}

	public static void encodeList(Writer output, List<? extends Product> input)
			throws IOException {
		encodeListNullToBlank(output, input);
	}

	/**
	 * A null list is written as the empty array "[]".
	 */
	public static void encodeListNullToBlank(Writer output, List<? extends Product> input)
			throws IOException {
		if (input == null) {
			output.write("[]");
			output.flush();
			return;
		}

		encodeListNullToNull(output, input);
	}

	/**
	 * Same as encodeListNullToBlank except that a null list becomes the JSON literal null.
	 */
	public static void encodeListNullToNull(Writer output, List<? extends Product> input)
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
			// A separator goes only between elements. For size 3 the output is element, separator,
			// element, separator, element, with none trailing.
			if (++i < size) {
				JsonUtil.addSeparator(output);
			}
		}

		JsonUtil.endArray(output);
		output.flush();
	}

	/*************************************************************************
	 * Product のgenerator関数
	 ************************************************************************/

	public static void encode(OutputStream output, Product input)
			throws IOException {
		// The writer uses the parser's default charset. The flush in the callee pushes its
		// buffered characters into the stream, which is left open.
		encodeNullToBlank(new OutputStreamWriter(output,
				JsonPullParser.DEFAULT_CHARSET), input);
	}

	public static void encode(Writer output, Product input)
			throws IOException {
		encodeNullToBlank(output, input);
	}

	/**
	 * A null Product becomes the empty object "{}".
	 */
	public static void encodeNullToBlank(Writer output, Product input)
			throws IOException {
		if (input == null) {
			output.write("{}");
			output.flush();
			return;
		}

		encodeNullToNull(output, input);
	}

	/**
	 * A null Product, for example a null list element, is written as the literal null.
	 */
	public static void encodeNullToNull(Writer output, Product input)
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
	 * Writes the eight fields in a fixed order with a separator before every field after the
	 * first, so no trailing comma appears. Each key matches a name that parseValue reads, so the
	 * output can be parsed back. Always returns true.
	 */
	public static boolean encodeValue(Writer output, Product input)
			throws IOException {

		JsonUtil.putKey(output, "key");
		JsonUtil.put(output, input.getKey());
		JsonUtil.addSeparator(output);
		JsonUtil.putKey(output, "name");
		JsonUtil.put(output, input.getName());
		JsonUtil.addSeparator(output);
		JsonUtil.putKey(output, "point");
		JsonUtil.put(output, input.getPoint());
		JsonUtil.addSeparator(output);
		JsonUtil.putKey(output, "title");
		JsonUtil.put(output, input.getTitle());
		JsonUtil.addSeparator(output);
		JsonUtil.putKey(output, "action_text");
		JsonUtil.put(output, input.getActionText());
		JsonUtil.addSeparator(output);
		JsonUtil.putKey(output, "is_visible_price");
		JsonUtil.put(output, input.isVisiblePrice());
		JsonUtil.addSeparator(output);
		JsonUtil.putKey(output, "price");
		JsonUtil.put(output, input.getPrice());
		JsonUtil.addSeparator(output);
		JsonUtil.putKey(output, "description");
		JsonUtil.put(output, input.getDescription());

		return true;
	}

}
