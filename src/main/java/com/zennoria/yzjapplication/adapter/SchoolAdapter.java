/*
 * Lists colleges. Each row inflates item_school, sizes its picture to a fixed square in pixels,
 * loads the bean's pic through PicLoader and sets the title. The pixel size is worked out once in
 * the constructor from the density passed in.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Shop_School_Bean;
import com.zennoria.yzjapplication.net.PicLoader;

import java.util.List;

/** A row per college: its picture, PIC_DP wide and high at the given density, and its title. */
public class SchoolAdapter extends BaseAdapter {
    private static final int PIC_DP = 64;
    private final Context context;
    private final List<Shop_School_Bean.DataBean> list;
    private final int picSize;

    public SchoolAdapter(Context context, List<Shop_School_Bean.DataBean> list, float density) {
        this.context = context;
        this.list = list;
        // Converts dp to pixels, truncated by the cast: at density 2.75, 64 * 2.75 = 176 px; at
        // 1.5 it is 96 px.
        this.picSize = (int) (PIC_DP * density);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Shop_School_Bean.DataBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_school, parent, false);
        Shop_School_Bean.DataBean bean = list.get(position);
        ImageView pic = view.findViewById(R.id.img_pic);
        // Set on every bind, recycled rows included, so that each row has the same size before the
        // picture loads.
        pic.getLayoutParams().width = picSize;
        pic.getLayoutParams().height = picSize;
        // PicLoader does nothing for an empty pic, so a recycled row keeps the previous college's
        // picture.
        PicLoader.load(context, bean.getPic(), pic);
        ((TextView) view.findViewById(R.id.tx_title)).setText(bean.getTitle());
        return view;
    }
}
