// Plain stand-in for afinal's net.tsz.afinal.http.AjaxParams, called members only: it holds the files to post.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.exists())
			throw new FileNotFoundException(file.getPath());
		files.put(key, file);
	}

	public Map<String, File> getFiles() {
		return files;
	}
}
