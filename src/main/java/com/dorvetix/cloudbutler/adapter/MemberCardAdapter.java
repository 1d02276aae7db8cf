/*
 * Lists a store's member card types, switching each row between a package-card layout and a
 * plain-card layout by toggling which views are visible. Rows are reused through a holder kept in
 * the view tag. Each row's edit icon opens AandUMemberCardActivity in update mode with that row's
 * card bean. The hosting context must be MemberCardActivity, because the click handler casts to it
 * for the transition call.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.activity.AandUMemberCardActivity;
import com.dorvetix.cloudbutler.amos.activity.MemberCardActivity;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardtypeBean;

import java.util.List;

/*
 * Decription：MemberCardAdapter 会员卡对应adapter
 */
public class MemberCardAdapter extends BaseAdapter {
    private List<StoreMemberCardtypeBean.StoreMemberCardtypeList> mGridItemBeans = null;
    private LayoutInflater infater = null;
    private Context mContext = null;
    private View mconvertView;

    public MemberCardAdapter(Context context, List<StoreMemberCardtypeBean.StoreMemberCardtypeList> gridItemBeans) {
        this.mGridItemBeans = gridItemBeans;
        mContext = context;
        infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // The list must be non-null; its size sets the number of rows.
        return mGridItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mGridItemBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        mconvertView = convertView;
        MemberCardViewHolder viewHolder;

        if (convertView == null || convertView.getTag() == null) {
            convertView = infater.inflate(R.layout.activity_member_card_item, null);
            viewHolder = new MemberCardViewHolder(convertView);
            convertView.setTag(viewHolder);// 通过setTag将ViewHolder与item的View绑定到一起
        } else {
            viewHolder = (MemberCardViewHolder) convertView.getTag();
        }

        // Kept as a local final so the click listener below captures this row's card, not
        // whichever card was bound last.
        final StoreMemberCardtypeBean.StoreMemberCardtypeList bean = mGridItemBeans.get(position);
        viewHolder.name_tv.setText(bean.getCardName());
        viewHolder.amount_tv.setText("￥" + bean.getCardAmount());
        viewHolder.validity_tv.setText(bean.getDateInfo());
        // The discount gets a "折" suffix, so 8.5 becomes "8.5折".
        viewHolder.discount_tv.setText(bean.getDiscount() + "折");
        viewHolder.get_tv.setText("￥" + bean.getGiftAmount());
        viewHolder.amountq_tv.setText("￥" + bean.getRechargeAmount());

        // getCardType must be non-null, since equals is called on it; only "package_card" takes
        // the package layout.
        if (bean.getCardType().equals("package_card")) {
            // Every view toggled in this branch is also set in the other, so a recycled row never
            // keeps visibility left over from a card of the other kind.
            viewHolder.bkzs_tv.setVisibility(View.GONE);
            viewHolder.get_tv.setVisibility(View.GONE);
            viewHolder.qcje_tv.setVisibility(View.GONE);
            viewHolder.bkje_tv.setVisibility(View.VISIBLE);
            viewHolder.amount_tv.setVisibility(View.VISIBLE);
            viewHolder.discountt_tv.setVisibility(View.GONE);
            viewHolder.discount_tv.setVisibility(View.GONE);

            // Builds one line per package item with its name and times, then cuts the last
            // character, the trailing newline. Items A with 3 times and B with 5 give "项目：A …
            // 次数：3\n项目：B … 次数：5". For a null or empty list, amountq_tv keeps the recharge amount
            // set above.
            String packages_name = "";
            if (bean.getCardtypePackagecardList() != null && bean.getCardtypePackagecardList().size() != 0) {
                for (int i = 0; i < bean.getCardtypePackagecardList().size(); i++) {
                    packages_name += "项目：" + bean.getCardtypePackagecardList().get(i).getpName()
                            + "           次数：" + bean.getCardtypePackagecardList().get(i).getTimes() + "\n";
                }
                viewHolder.amountq_tv.setText(packages_name.substring(0, packages_name.length() - 1));
            }
        } else {
            viewHolder.bkzs_tv.setVisibility(View.VISIBLE);
            viewHolder.get_tv.setVisibility(View.VISIBLE);
            viewHolder.qcje_tv.setVisibility(View.VISIBLE);
            viewHolder.bkje_tv.setVisibility(View.GONE);
            viewHolder.amount_tv.setVisibility(View.GONE);
            viewHolder.discountt_tv.setVisibility(View.VISIBLE);
            viewHolder.discount_tv.setVisibility(View.VISIBLE);
        }

        // Opens the edit screen with the card bean and FROM set to "UPDATE". The context is cast
        // to MemberCardActivity to pass left_in as both the enter and the exit animation.
        viewHolder.update_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AandUMemberCardActivity.class);
                intent.putExtra("BEAN", bean);
                intent.putExtra("FROM", "UPDATE");

                mContext.startActivity(intent);
                ((MemberCardActivity) mContext).overridePendingTransition(R.anim.left_in, R.anim.left_in);
            }
        });

        return convertView;
    }
}
