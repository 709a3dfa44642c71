package jp.co.tordalix.app.link.net.model;

/**
 * メニュー項目（おすすめアプリ）
 *
 * Parsed and encoded by MenuItemGen; urlScheme holds the app's package name.
 */
public class MenuItem {
	private String title;
	private String caption;
	private String linkUrl;
	private String urlScheme;
	private String iconUrl;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getUrlScheme() {
		return urlScheme;
	}
	public void setUrlScheme(String urlScheme) {
		this.urlScheme = urlScheme;
	}

	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
