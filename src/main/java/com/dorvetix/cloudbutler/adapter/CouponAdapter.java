/*
 * Renders coupon cards as rows showing a title, description, begin and end values, and a logo
 * loaded through ImageCacheManager. Rows are inflated once and reused through a CouponViewHolder
 * kept in the view tag.
 */
package com.dorvetix.cloudbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.CouponCardBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.ImageCacheManager;

import java.util.List;

/*
 * Decription：CouponAdapter 优惠券
 */
public class CouponAdapter extends BaseAdapter {
    private List<CouponCardBean.SelectState.HhyCouponCardList> mGridItemBeans = null;
    private LayoutInflater infater = null;
    private Context mContext = null;
    private View mconvertView;
    /**
     * Overwritten on each getView call, so it holds only the last coupon bound.
     */
    private CouponCardBean.SelectState.HhyCouponCardList bean;

    public CouponAdapter(Context context, List<CouponCardBean.SelectState.HhyCouponCardList> gridItemBeans) {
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
        CouponViewHolder viewHolder;

        // Inflates a new row when there is no recycled view or it carries no holder tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = infater.inflate(R.layout.activity_promotions_item, null);
            viewHolder = new CouponViewHolder(convertView);
            convertView.setTag(viewHolder);// 通过setTag将ViewHolder与item的View绑定到一起
        } else {
            viewHolder = (CouponViewHolder) convertView.getTag();
        }

        bean = mGridItemBeans.get(position);

        viewHolder.name_tv.setText(bean.getTitle());
        viewHolder.des_tv.setText(bean.getDescription());
        // Begin and end are shown exactly as the bean returns them, with no formatting here.
        viewHolder.begin_tv.setText(bean.getDateInfoBeginTimestamp());
        viewHolder.end_tv.setText(bean.getDateInfoEndTimestamp());

        try {
            // The logo URL is the bean's logo URL plus Constant.IMAGE_TYPE, and the default
            // drawable shows while loading and on error. Any exception from this call is caught
            // and ignored, so the row is still returned.
            ImageCacheManager.loadImage(bean.getLogoUrl() + Constant.IMAGE_TYPE,
                    ImageCacheManager.getImageListener(viewHolder.img_iv, MyApplication.mDefaultImageDrawable,
                            MyApplication.mDefaultImageDrawable));
        } catch (Exception e) {

        }
        return convertView;
    }
}
