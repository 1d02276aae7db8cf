/*
 * Technician list adapter that inherits all grouping and binding from MemberAdapter; to satisfy
 * the type bound, AppTechnicianList is a subtype of AppHhyStoreMemberList.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;

import com.dorvetix.cloudbutler.amos.bean.TechnicianBean;

import java.util.List;

/*
 * Decription：TechAdapter 技师列表，按首字母分组，每组第一行显示字母
 */
public class TechAdapter extends MemberAdapter<TechnicianBean.AppTechnicianList> {

	public TechAdapter(Context context, List<TechnicianBean.AppTechnicianList> list) {
		super(context, list);
	}
}
