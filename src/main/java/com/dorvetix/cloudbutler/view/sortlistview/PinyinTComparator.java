/*
 * Sorts technician rows in the same letter order as members, by passing both sort letters to
 * PinyinMComparator.compareLetters, so the two lists always order alike.
 */
package com.dorvetix.cloudbutler.view.sortlistview;

import com.dorvetix.cloudbutler.amos.bean.TechnicianBean;

import java.util.Comparator;

/**
 * 按首字母排序技师，"@"在最前，"#"在最后
 */
public class PinyinTComparator implements Comparator<TechnicianBean.AppTechnicianList> {

	public int compare(TechnicianBean.AppTechnicianList o1, TechnicianBean.AppTechnicianList o2) {
		return PinyinMComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
