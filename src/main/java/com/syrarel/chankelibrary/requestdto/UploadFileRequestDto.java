package com.syrarel.chankelibrary.requestdto;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 上传文件
 * 
 */
public class UploadFileRequestDto {
	// IdentityHashMap with fresh String keys lets the same parameter name hold several files
	private Map<String, File> fileMap = new IdentityHashMap<String, File>();

	/**
	 * Each call adds an entry even for a repeated name, because the key is a new String instance;
	 * a null name throws.
	 */
	public UploadFileRequestDto addFile(String paramName, File file) {
		fileMap.put(new String(paramName), file);
		return this;
	}

	/**
	 * Returns the live map, so changes made by the caller affect this object.
	 */
	public Map<String, File> toMap() {
		return fileMap;
	}

}
