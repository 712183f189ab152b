/*
 * Plain holder for the parts of a share post: text, image URL, title, caption and link URL. Each
 * part is set and read through its own accessor, with no checks.
 */
package com.app.flaxitalk.ui.more;

public class ShareContent {
	
	private String text;
	private String imageUrl;
	private String title;
	private String caption;
	private String url;
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getCaption() {
		return caption;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setCaption(String caption) {
		this.caption = caption;
	}
}
