/*
 * Orders FileItem objects by comparing the initials of the first character of each name, as
 * returned by the sorter's toInitial, with String.compareTo. compare only casts and delegates, so
 * it must be given FileItem objects.
 */
package com.cloud.android.netdisk.util;

import android.text.TextUtils;

import com.cloud.android.netdisk.model.FileItem;

import java.util.Comparator;

/**
 * Comparator used for sort files by first letter. 
 */
class FirstLetterComparator implements Comparator {
	
	final FileListSorter indexer;
	
	FirstLetterComparator(FileListSorter indexer) {
		this.indexer = indexer;
	}
	
	public int compareByInitial(FileItem f1, FileItem f2) {
		int flag = 0;
		// A null item, or an item with a null or empty name, compares as equal (0) to the other
		// item.
		if (f1 == null || f2 == null) {
			return flag;
		}
		if (TextUtils.isEmpty(f1.getName()) || TextUtils.isEmpty(f2.getName())) {
			return 0;
		}
		String str1 = f1.getName().length() > 0 ? f1.getName().substring(0, 1) : "";
		String str2 = f2.getName().length() > 0 ? f2.getName().substring(0, 1) : "";
		flag = indexer.toInitial(str1).compareTo(indexer.toInitial(str2));
		return flag;
	}
	
	@Override
    public int compare(Object lhs, Object rhs) {
	    return compareByInitial((FileItem) lhs, (FileItem) rhs);
    }
}
