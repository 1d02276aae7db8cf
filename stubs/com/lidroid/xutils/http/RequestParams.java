// Stand-in for xUtils 2's RequestParams: a small working replacement written from this app's callers.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final StringBuilder query = new StringBuilder();
	private final List<String> fileNames = new ArrayList<String>();
	private final List<File> files = new ArrayList<File>();
	private String contentType;

	/** The value goes into the URL as given: callers encode it themselves. */
	public void addQueryStringParameter(String name, String value) {
		query.append(query.length() == 0 ? "" : "&").append(name).append('=').append(value);
	}

	public void addBodyParameter(String name, File file) {
		fileNames.add(name);
		files.add(file);
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getQueryString() {
		return query.toString();
	}

	public String getContentType() {
		return contentType;
	}

	/** The file parameters as a multipart/form-data body, or null when there are none. */
	public byte[] getMultipartBody(String boundary) throws IOException {
		if (files.isEmpty()) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < files.size(); i++) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileNames.get(i) + "\"; filename=\""
					+ files.get(i).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(Files.readAllBytes(files.get(i).toPath()));
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
