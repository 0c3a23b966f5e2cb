package com.dalbemex.wifi.model;

import com.dalbemex.nearfield.dao.ShareCircleInfo;

import java.io.File;

/**
 * Share-circle entry that carries a File and is built with a null name and 0.
 */
public class FileShareInfo extends ShareCircleInfo{
	
	public File file;

	protected FileShareInfo() {
		super(null, 0);
	}
}
