/*
 * Holds a list of file names behind a single getter, null unless set.
 */
package com.dorvetix.cloudbutler.amos.bean;

import java.util.ArrayList;

public class FileBean {
	private ArrayList<String> fileNameList;

	public ArrayList<String> getFileNameList() {
		return fileNameList;
	}
}
