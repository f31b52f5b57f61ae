/*
 * Terminal settings response whose data maps the JSON keys V41MiracastOption and APP_LANGUAGE to
 * items that each carry an id, title, two images and a value.
 */
package com.renrofen.cms.bean;

import com.google.gson.annotations.SerializedName;

public class TerminalConfig {
	public Data data;

	public class Data {

		@SerializedName("V41MiracastOption")
		public Item miracastOption;

		@SerializedName("APP_LANGUAGE")
		public Item appLanguage;

	}

	public class Item {
		public String id;
		public String title;
		public String image1;
		public String image2;
		public String value;
	}
}
