package com.elvivia.haisi.model;

/**
 * One photo or video of the gallery: its file path and whether it is selected.
 */
public class GalleryInfo {
	private String path;
	private boolean isSelect = false;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * The no-argument setter flips the selection.
	 */
	public void setSelect() {
		this.isSelect = !this.isSelect;
	}
}
