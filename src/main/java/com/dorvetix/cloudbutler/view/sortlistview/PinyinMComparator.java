/*
 * Sorts member rows by sort letter, through a rank that the technician comparator also uses.
 */
package com.dorvetix.cloudbutler.view.sortlistview;

import com.dorvetix.cloudbutler.amos.bean.MemberBean;

import java.util.Comparator;

/**
 * 按首字母排序会员，"@"在最前，"#"在最后
 */
public class PinyinMComparator implements Comparator<MemberBean.AppHhyStoreMemberList> {

	public int compare(MemberBean.AppHhyStoreMemberList o1, MemberBean.AppHhyStoreMemberList o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	/**
	 * "@" ranks 0, "#" ranks 2 and every other letter 1; e.g. "#" vs "A" gives 2 - 1 = 1, so "#"
	 * sorts after. Equal ranks fall back to compareTo. A null letter throws in rank.
	 */
	static int compareLetters(String l1, String l2) {
		int r = rank(l1) - rank(l2);
		return r != 0 ? r : l1.compareTo(l2);
	}

	private static int rank(String letters) {
		return letters.equals("@") ? 0 : letters.equals("#") ? 2 : 1;
	}
}
