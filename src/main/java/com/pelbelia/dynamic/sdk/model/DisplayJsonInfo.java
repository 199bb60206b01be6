/*
 * A plain holder that Gson fills from the display answer's JSON; any level of data.info.type may
 * be null.
 */
package com.pelbelia.dynamic.sdk.model;

/**
 * The server's answer to a cell display request; info type "0" means show.
 */
public class DisplayJsonInfo {
	public Data data;

	public static class Data {
		public Info info;
	}

	public static class Info {
		public String type;
	}
}
