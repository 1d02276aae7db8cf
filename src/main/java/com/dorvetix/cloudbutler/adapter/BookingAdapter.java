/*
 * Binds a list of booking records to rows of an order list, reusing recycled rows through a holder
 * stored in the view tag. getView fills each row from the booking and its first detail entry. It
 * then sets button visibility, first from the booking's status code and then from the adapter-wide
 * type string given at construction, so the type has the last word. The cancel button calls back
 * into the hosting OrderResActivity and the pay button opens BillActivity, so the context passed
 * in must be that activity.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.activity.BillActivity;
import com.dorvetix.cloudbutler.amos.activity.OrderResActivity;
import com.dorvetix.cloudbutler.amos.bean.BookingBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.ImageCacheManager;

import java.util.List;

/*
 * Decription：BookingAdapter 描述已下单用户的adapter
 */
public class BookingAdapter extends BaseAdapter {
    private List<BookingBean.AppBookingList> mGridItemBeans = null;
    private LayoutInflater infater = null;
    private Context mContext = null;
    private View mconvertView;
    /**
     * List filter passed by the caller. getView compares it with "finished" and "cancle"; any
     * other value leaves the status-based button state in place. It must be non-null, since equals
     * is called on it.
     */
    private String type;

    public BookingAdapter(Context context, List<BookingBean.AppBookingList> gridItemBeans, String type) {
        this.mGridItemBeans = gridItemBeans;
        mContext = context;
        infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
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
    public View getView(final int position, View convertView, ViewGroup arg2) {
        mconvertView = convertView;
        BookingViewHolder viewHolder;
        final BookingBean.AppBookingList bean;
        // A recycled view that carries no holder tag is inflated again rather than cast, so only
        // rows built here are reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = infater.inflate(R.layout.activity_order_res_refreshitem, null);
            viewHolder = new BookingViewHolder(convertView);
            convertView.setTag(viewHolder);// 通过setTag将ViewHolder与item的View绑定到一起
        } else {
            viewHolder = (BookingViewHolder) convertView.getTag();
        }
        // A recycled row may still carry a hidden button row, a hidden pay button or the delete
        // label from an earlier booking, so these are reset before the status and type rules run.
        viewHolder.btn_ll.setVisibility(View.VISIBLE);
        viewHolder.pay_btn.setVisibility(View.VISIBLE);
        viewHolder.cancel_btn.setText("取消");

        bean = mGridItemBeans.get(position);

        viewHolder.orderid_tv.setText(bean.getBookingCode());
        viewHolder.memberid_tv.setText(bean.getMemberCode());
        viewHolder.mobile_tv.setText(bean.getMobile());
        viewHolder.total_tv.setText("￥" + bean.getTotalAmount());
        viewHolder.fwtime_tv.setText(bean.getBookingDate());
        // Only the first detail entry is shown, and getBookingDetail must hold at least one entry
        // or get(0) throws.
        viewHolder.name_tv.setText(bean.getBookingDetail().get(0).getProductName());
        viewHolder.amount_tv.setText("￥" + bean.getBookingDetail().get(0).getProductPrice());
        viewHolder.num_tv.setText("x" + bean.getBookingDetail().get(0).getProductQty());

        // Replaces the text set above with "暂无" when the member code is null or empty; the mobile
        // check below does the same.
        if (bean.getMemberCode() == null || bean.getMemberCode().equals("")) {
            viewHolder.memberid_tv.setText("暂无");
        }

        if (bean.getMobile() == null || bean.getMobile().equals("")) {
            viewHolder.mobile_tv.setText("暂无");
        }

        // A booking origin of "10" is shown as 微信; any other value, or null, is shown as 门店.
        if (bean == null || bean.getBookingOriginal() == null || !bean.getBookingOriginal().equals("10")) {
            viewHolder.from_tv.setText("门店");
        } else {
            viewHolder.from_tv.setText("微信");
        }

        // Maps status codes to labels: "10" is 未确认 and "20" is 已确认. "30" is 已完成 and hides the
        // whole button row. "40" is 已取消, hides pay and relabels cancel with the delete string.
        if (bean != null && bean.getBookingStatus() != null) {
            String s = bean.getBookingStatus();
            if (s.equals("10")) {
                viewHolder.type_tv.setText("未确认");
            } else if (s.equals("20")) {
                viewHolder.type_tv.setText("已确认");
            } else if (s.equals("30")) {
                viewHolder.type_tv.setText("已完成");
                viewHolder.btn_ll.setVisibility(View.GONE);
            } else if (s.equals("40")) {
                viewHolder.type_tv.setText("已取消");
                viewHolder.pay_btn.setVisibility(View.GONE);
                viewHolder.cancel_btn.setText(mContext.getString(R.string.delete));
            }
        }

        try {
            // The image URL is the first detail's cover image plus Constant.IMAGE_TYPE, and the
            // default drawable is used both while loading and on error. Any exception thrown here
            // is caught and ignored, so the row is still returned.
            ImageCacheManager.loadImage(bean.getBookingDetail().get(0).getCoverImgSrc() + Constant.IMAGE_TYPE,
                    ImageCacheManager.getImageListener(viewHolder.img_iv, MyApplication.mDefaultImageDrawable,
                            MyApplication.mDefaultImageDrawable));
        } catch (Exception e) {

        }

        // Runs after the status rules. "finished" hides the buttons whatever the status; "cancle"
        // hides pay and turns cancel into delete.
        if (type.equals("finished")) {
            viewHolder.btn_ll.setVisibility(View.GONE);
        } else if (type.equals("cancle")) {
            viewHolder.pay_btn.setVisibility(View.GONE);
            viewHolder.cancel_btn.setText(mContext.getString(R.string.delete));
        }

        // 以下为点击事件操作
        viewHolder.update_btn.setVisibility(View.GONE);
        // The pay button's label is set to the bill string on every bind.
        viewHolder.pay_btn.setText(mContext.getString(R.string.bill));

        // Listeners are set again on every bind and capture the final bean, so a recycled row acts
        // on the booking it currently shows.
        viewHolder.cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picks delete or cancel from the button's current label, so it relies on the
                // label set above matching "删除". Both calls pass the activity's cid, sid and caid
                // fields plus the booking id.
                if (((Button) v).getText().toString().equals("删除")) {
                    // 删除
                    ((OrderResActivity) mContext).deleteBooking(
                            ((OrderResActivity) mContext).cid,
                            ((OrderResActivity) mContext).sid,
                            ((OrderResActivity) mContext).caid,
                            bean.getId());
                } else {
                    // 取消
                    ((OrderResActivity) mContext).cancleBooking(
                            ((OrderResActivity) mContext).cid,
                            ((OrderResActivity) mContext).sid,
                            ((OrderResActivity) mContext).caid,
                            bean.getId());
                }
            }
        });

        viewHolder.pay_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 转跳订单页面
                Intent intent = new Intent();
                intent.setClass(mContext, BillActivity.class);
                // BillActivity receives the booking id, its code, the first detail's TID, FROM set
                // to "BOOK" and the whole booking bean.
                intent.putExtra("OID", bean.getId());
                intent.putExtra("CODE", bean.getBookingCode());
                intent.putExtra("TID", bean.getBookingDetail().get(0).getTid());
                intent.putExtra("FROM", "BOOK");
                intent.putExtra("BEAN", bean);
                ((OrderResActivity) mContext).startActivity(intent);
                ((OrderResActivity) mContext).overridePendingTransition(R.anim.left_in, R.anim.left_in);
            }
        });

        return convertView;
    }

}
