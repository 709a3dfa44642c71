package jp.co.tordalix.app.link.net.model;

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
 * {@link net.vvakame.util.jsonpullparser.JsonPullParser} を用いて書かれています。
 * 
 */
public class MenuItemGen {

	/**
	 * 配列をパースして List<MenuItem> を返します。
	 * 
	 * @param json
	 * @return List<MenuItem>
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<MenuItem> getList(String json) throws IOException, JsonFormatException {
		return MenuItemGen.getList(JsonPullParser.newParser(json), null);
	}

	/**
	 * 配列をパースしつつ、各要素に対してコールバックを呼びながら List<MenuItem> を返します。
	 * 
	 * @param json
	 * @param listener
	 * @return List<MenuItem>
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<MenuItem> getList(String json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		return MenuItemGen.getList(JsonPullParser.newParser(json), listener);
	}

	/**
	 * 配列をパースして List<MenuItem> を返します。
	 * 
	 * @param in
	 * @return List<MenuItem>
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<MenuItem> getList(InputStream in) throws IOException, JsonFormatException {
		return MenuItemGen.getList(JsonPullParser.newParser(in), null);
	}

	/**
	 * 配列をパースしつつ、各要素に対してコールバックを呼びながら List<MenuItem> を返します。
	 * 
	 * @param in
	 * @param listener
	 * @return List<MenuItem>
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<MenuItem> getList(InputStream in, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		return MenuItemGen.getList(JsonPullParser.newParser(in), listener);
	}

	/**
	 * 配列をパースして List<MenuItem> を返します。
	 * 
	 * @param parser
	 * @return List<MenuItem>
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<MenuItem> getList(JsonPullParser parser) throws IOException, JsonFormatException {
		return MenuItemGen.getList(parser, null);
	}

	/**
	 * 配列をパースしつつ、各要素に対してコールバックを呼びながら List<MenuItem> を返します。
	 * 
	 * @param parser
	 * @param listener
	 * @return List<MenuItem>
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<MenuItem> getList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		List<MenuItem> vector = new ArrayList<MenuItem>();

		// The parser must be positioned before the array. A JSON null returns null, not an empty
		// list, after the listener gets onAdd(null). "[]" gives an empty list.
		State event = parser.getEventType();
		if (event == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		if (event != State.START_ARRAY) {
			if (event == State.START_HASH) {
				throw new JsonFormatException("not started '['!, Do you want the json hash?");
			}
			throw new JsonFormatException("not started '['!");
		}
		// Each pass hands one element to get, which consumes exactly one object or null. A null
		// element is added to the list as null.
		while (parser.lookAhead() != State.END_ARRAY) {
			vector.add(MenuItemGen.get(parser, listener));
		}
		// Consumes the closing ']' so the parser ends just past this array, which a caller parsing
		// an enclosing value relies on.
		parser.getEventType(); // pop ']'

		return vector;
	}

	/**
	 * オブジェクトをパースして MenuItem を返します。
	 * 
	 * @param json
	 * @return MenuItem
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static MenuItem get(String json) throws IOException, JsonFormatException {
		return MenuItemGen.get(JsonPullParser.newParser(json), null);
	}

	/**
	 * オブジェクトをパースしつつ、コールバックを呼びながら MenuItem を返します。
	 * 
	 * @param json
	 * @param listener
	 * @return MenuItem
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static MenuItem get(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		return MenuItemGen.get(JsonPullParser.newParser(json), listener);
	}

	/**
	 * オブジェクトをパースして MenuItem を返します。
	 * 
	 * @param in
	 * @return MenuItem
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static MenuItem get(InputStream in) throws IOException, JsonFormatException {
		return MenuItemGen.get(JsonPullParser.newParser(in), null);
	}

	/**
	 * オブジェクトをパースしつつ、コールバックを呼びながら MenuItem を返します。
	 * 
	 * @param in
	 * @param listener
	 * @return MenuItem
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static MenuItem get(InputStream in, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		return MenuItemGen.get(JsonPullParser.newParser(in), listener);
	}

	/**
	 * オブジェクトをパースして MenuItem を返します。
	 * 
	 * @param parser
	 * @return MenuItem
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static MenuItem get(JsonPullParser parser) throws IOException, JsonFormatException {
		return MenuItemGen.get(parser, null);
	}

	/**
	 * オブジェクトをパースしつつ、コールバックを呼びながら MenuItem を返します。
	 * 
	 * @param parser
	 * @param listener
	 * @return MenuItem
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws JsonFormatException
	 */
	public static MenuItem get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
			IllegalStateException, JsonFormatException {
		MenuItem item = new MenuItem();

		// Same contract as getList: a JSON null yields null and onAdd(null), and anything other
		// than '{' is rejected before any field is read.
		State event = parser.getEventType();
		if (event == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		if (event != State.START_HASH) {
			if (event == State.START_ARRAY) {
				throw new JsonFormatException("not started '{'! Do you want the json array?");
			}
			throw new JsonFormatException("not started '{'!");
		}

		for (;;) {
			event = parser.getEventType();
			if (event == State.END_HASH) {
				break;
			} else if (event != State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + event);
			}

			String key = parser.getValueString();

			// For an unknown key the whole value is skipped, nested arrays and objects included,
			// so extra fields from the server do not break parsing. Keys absent from the JSON
			// leave that field as MenuItem initialised it.
			if (!parseValue(parser, listener, key, item)) {
				/** this json has unexpected key && value as field. */
				parser.discardValue();
			}
		}
		// onAdd fires only after every field is filled, so for a list it runs once per element in
		// array order.
		if (listener != null) {
			listener.onAdd(item);
		}

		return item;
	}

	/**
	 * {@link net.vvakame.util.jsonpullparser.JsonPullParser} から MenuItem に値を取り出します。
	 * 
	 * @param parser
	 * @param listener
	 * @param key
	 * @param item
	 * @return 実際に値を詰める事が出来たかどうか
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String key,
			MenuItem item) throws IOException, JsonFormatException {

		if ("title".equals(key)) {
			// Moves the parser from the key onto its value before reading it. A repeated key
			// overwrites the earlier value.
			parser.getEventType();
			item.setTitle(parser.getValueString());
		} else if ("caption".equals(key)) {
			parser.getEventType();
			item.setCaption(parser.getValueString());
		}  else if ("link_url".equals(key)) {
			parser.getEventType();
			item.setLinkUrl(parser.getValueString());
		}  else if ("url_scheme".equals(key)) {
			parser.getEventType();
			item.setUrlScheme(parser.getValueString());
		}  else if ("icon_url".equals(key)) {
			parser.getEventType();
			item.setIconUrl(parser.getValueString());
		} else {
			return false;
		}
		return true;
	}

	/**
	 * {@link MenuItem} の始まりから終わりまでの間に出てくる値を文字列に変換します。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void encodeList(OutputStream out, List<? extends MenuItem> list) throws IOException {
		// The writer is flushed but never closed, so out stays open for the caller.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		MenuItemGen.encodeListNullToBlank(writer, list);
	}

	/**
	 * {@link MenuItem} の始まりから終わりまでの間に出てくる値を文字列に変換します。
	 * 
	 * @param writer
	 * @param list
	 * @throws IOException
	 */
	public static void encodeList(Writer writer, List<? extends MenuItem> list) throws IOException {
		MenuItemGen.encodeListNullToBlank(writer, list);
	}

	/**
	 * {@link MenuItem} の始まりから終わりまでの間に出てくる値を文字列に変換します。
	 * 
	 * @param writer
	 * @param list
	 * @throws IOException
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends MenuItem> list) throws IOException {
		// A null list becomes "[]" here, whereas encodeListNullToNull writes "null".
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		}
		MenuItemGen.encodeListNullToNull(writer, list);
	}

	/**
	 * {@link MenuItem} の始まりから終わりまでの間に出てくる値を文字列に変換します。
	 * 
	 * @param writer
	 * @param list
	 * @throws IOException
	 */
	public static void encodeListNullToNull(Writer writer, List<? extends MenuItem> list) throws IOException {
		if (list == null) {
			writer.write("null");
			writer.flush();
			return;
		}

		JsonUtil.startArray(writer);
		// Separators go only between items. For example, three items get two separators and an
		// empty list gives "[]".
		for (int i = 0, size = list.size(); i < size; i++) {
			MenuItemGen.encodeNullToNull(writer, list.get(i));
			if (i + 1 < size) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	/**
	 * {@link MenuItem} の始まりから終わりまでの間に出てくる値を文字列に変換します。
	 * 
	 * @param out
	 * @param menuItem
	 * @throws IOException
	 */
	public static void encode(OutputStream out, MenuItem menuItem) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		MenuItemGen.encodeNullToBlank(writer, menuItem);
	}

	/**
	 * {@link MenuItem} の始まりから終わりまでの間に出てくる値を文字列に変換します。
	 * 
	 * @param writer
	 * @param menuItem
	 * @throws IOException
	 */
	public static void encode(Writer writer, MenuItem menuItem) throws IOException {
		MenuItemGen.encodeNullToBlank(writer, menuItem);
	}

	/**
	 * {@link MenuItem} の始まりから終わりまでの間に出てくる値を文字列に変換します。
	 * 
	 * @param writer
	 * @param menuItem
	 * @throws IOException
	 */
	public static void encodeNullToBlank(Writer writer, MenuItem menuItem) throws IOException {
		// Null becomes "{}" only at the top level. Null elements inside a list are written as
		// "null" by encodeNullToNull.
		if (menuItem == null) {
			writer.write("{}");
			writer.flush();
			return;
		}
		MenuItemGen.encodeNullToNull(writer, menuItem);
	}

	/**
	 * {@link MenuItem} の始まりから終わりまでの間に出てくる値を文字列に変換します。
	 * 
	 * @param writer
	 * @param menuItem
	 * @throws IOException
	 */
	public static void encodeNullToNull(Writer writer, MenuItem menuItem) throws IOException {
		if (menuItem == null) {
			writer.write("null");
			// Returns without flushing. The list encoder flushes once after the closing bracket.
			return;
		}

		JsonUtil.startHash(writer);
		MenuItemGen.encodeValue(writer, menuItem);
		JsonUtil.endHash(writer);
		writer.flush();
	}

	/**
	 * 値を文字列に変換します。
	 * 
	 * @param writer
	 * @param menuItem
	 * @return 実際に値を出力したかどうか
	 * @throws IOException
	 */
	public static boolean encodeValue(Writer writer, MenuItem menuItem) throws IOException {
		// Writes the five fields in a fixed order without braces, which encodeNullToNull adds.
		// There is no separator after icon_url. The return value is always true.
		JsonUtil.putKey(writer, "title");
		JsonUtil.put(writer, menuItem.getTitle());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "caption");
		JsonUtil.put(writer, menuItem.getCaption());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "link_url");
		JsonUtil.put(writer, menuItem.getLinkUrl());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "url_scheme");
		JsonUtil.put(writer, menuItem.getUrlScheme());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "icon_url");
		JsonUtil.put(writer, menuItem.getIconUrl());
		return true;
	}

}
