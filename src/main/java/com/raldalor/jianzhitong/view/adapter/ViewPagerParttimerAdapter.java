/*
 * Feeds a ListView whose first row is a banner header and whose other rows show part-time workers.
 * Position 0 goes to getTopView, which on first call builds a three-page ViewPager with dots and
 * starts a 5-second Handler loop; an attach-state listener restarts that loop when the header is
 * attached and cancels it when it is detached. Later positions bind mList.get(position - 1) in
 * setData, which derives gender text, a random head image, an age from a seconds timestamp and a
 * status label from a string array. The slide Runnable, the page listener and MyAdapter share
 * currentItem, imageViews and dianViews, which initViewPager sets up.
 */
package com.raldalor.jianzhitong.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 带顶部轮播图的兼职者列表适配器
 */
public class ViewPagerParttimerAdapter extends BaseAdapter {

    /**
     * Banner page the loop shows next; onPageSelected also writes it, so swiping by hand moves the
     * loop's position.
     */
    private int currentItem = 0;
    private final Handler slideHandler = new Handler();
    /**
     * Reposts itself every 5000 ms; it uses imageViews and mNewsViewPager, so it must only be
     * posted after the header is built.
     */
    private final Runnable slideRun = new Runnable() {
        public void run() {
            // The last index becomes -1, so the increment yields 0.
            if (currentItem >= imageViews.length - 1) {
                currentItem = -1;
            }
            currentItem++;
            if (imageViews.length > 1) { // 如果只有一张图片就不让其执行命令啦！
                mNewsViewPager.setCurrentItem(currentItem);
            }
            // Cancelling pending copies first keeps one slideRun queued even when the attach
            // listener has also posted it.
            slideHandler.removeCallbacks(slideRun);
            slideHandler.postDelayed(this, 5000);
        }
    };

    /**
     * Rows after the header; add changes this list in place, while reload and refreshData replace
     * it.
     */
    private List<Parttimer> mList;
    private Context mContext;
    private ViewPager mNewsViewPager;
    /**
     * Dot container found in the header layout; initViewPager adds to it, so it is assigned first.
     */
    private ViewGroup group;
    private ImageView[] dianViews = null;

    /** 图片id存放数组 */
    private static final int[] introduce_pics = {
        R.drawable.push_introduce1,
        R.drawable.push_introduce2,
        R.drawable.push_introduce3 };
    /**
     * Banner pages; null until the first getTopView call runs initViewPager.
     */
    private ImageView[] imageViews = null;

    /**
     * 构造
     * 
     * @param context 上下文
     * @param parttimer 兼职者列表
     */
    public ViewPagerParttimerAdapter(Context context, List<Parttimer> parttimer) {
        mContext = context;
        mList = parttimer;
        Log.d("ViewPagerAdapter", "init..............................");
    }

    /**
     * 加载数据
     */
    public void add(List<Parttimer> user) {
        // Null or empty input is ignored; otherwise only workers not already present by equals are
        // appended, without a redraw.
        if (user != null && user.size() != 0) {
            for (Parttimer intention : user) {
                if (!mList.contains(intention)) {
                    mList.add(intention);
                }
            }
        }
    }

    /**
     * 重载数据
     */
    public void reload(List<Parttimer> user) {
        // Null or empty input keeps the old list; no notifyDataSetChanged is issued here.
        if (user != null && user.size() != 0) {
            mList = user;
        }
    }

    /**
     * 返回item条目
     * 
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        // The extra row is the header, so zero workers still give a count of 1.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header and type 0 a worker row, which keeps a recycled header from being
        // bound as a worker.
        return position > 0 ?  0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 返回Item实体
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return position > 0 ? mList.get(position - 1) : null;
    }

    /**
     * 返回Item的ID
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    /**
     * Child views of one worker row, stored as the row's tag for reuse.
     */
    public static class ViewHolder {
        ImageView head;
        TextView name;
        TextView gender;
        TextView status;
        TextView expr;
        TextView num;
        TextView age;
    }

    /**
     * 返回Item条目视图
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("ViewPagerAdapter", "getView............................."+position);
        if(position == 0){
            return getTopView(convertView);
        }

        // Position 1 binds the first worker, index 0.
        int index = position - 1;
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.en_parttimer_info_item, parent, false);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.parttimer_name);
            holder.num = (TextView) convertView.findViewById(R.id.follow_num);
            holder.gender = (TextView) convertView.findViewById(R.id.gender);
            holder.age = (TextView) convertView.findViewById(R.id.age);
            holder.expr = (TextView) convertView.findViewById(R.id.expr);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        }
        Parttimer parttimer = mList.get(index);
        setData(holder, parttimer);
        return convertView;
    }

    /**
     * 初始化ViewPager，把那些个小点点放进去
     */
    private void initViewPager() {
        // Creates an ImageView per banner drawable plus a 20x20 dot per page, the first dot
        // focused, and puts the dots into group.
        Log.d("ViewPagerAdapter", "initViewPager..............................");
        List<View> list = new ArrayList<View>();
        imageViews = new ImageView[introduce_pics.length];
        for (int x = 0; x < introduce_pics.length; x++) {
            ImageView temp = new ImageView(mContext);
            temp.setBackgroundResource(introduce_pics[x]);
            imageViews[x] = temp;
            list.add(temp);
        }

        dianViews = new ImageView[list.size()];
        // 创建imageview数组
        for (int i = 0; i < list.size(); i++) {
            dianViews[i] = new ImageView(mContext);
            dianViews[i].setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            dianViews[i].setPadding(20, 0, 20, 0);
            // 默认选中第一张图片
            if (i == 0) {
                dianViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
            } else {
                dianViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
            }
            group.addView(dianViews[i]);
        }

    }

    /**
     * 获取外壳View，也就是ViewPager那一块
     */
    @SuppressLint("InflateParams")
    private View getTopView(View convertView) {
        try{
            Log.d("ViewPagerAdapter", "getTopView..............................");
            // Only a null convertView builds the header; a recycled header is returned as it is.
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.top_item, null);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = (Gravity.TOP);

                // Both views are looked up before initViewPager and the first post, which depend
                // on them.
                mNewsViewPager = (ViewPager) convertView.findViewById(R.id.adv_pager);
                group = (ViewGroup) convertView.findViewById(R.id.viewGroup);
                initViewPager();
                slideHandler.postDelayed(slideRun, 5000);
                // Ties the slide loop to the header's window attachment: attaching restarts the
                // 5-second delay and detaching cancels it.
                convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        slideHandler.removeCallbacks(slideRun);
                        slideHandler.postDelayed(slideRun, 5000);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        slideHandler.removeCallbacks(slideRun);
                    }
                });

                mNewsViewPager.setAdapter(new MyAdapter());
                mNewsViewPager.setCurrentItem(0); // 设置ViewPager当前页

                ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) { // arg0为position
                        // Modulo keeps the dot index within the three dots.
                        int index = arg0 % dianViews.length;
                        for (int i = 0; i < dianViews.length; i++) {
                            // The selected dot is set focused on every pass and the others
                            // blurred, so one dot stays focused.
                            dianViews[index].setBackgroundResource(R.drawable.banner_dian_focus); // 选中状态
                            if (index != i) { // 没被选中
                                dianViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
                            }
                        }
                        // 记录当前页，自动轮播从这里继续
                        currentItem = index;
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                };
                mNewsViewPager.setOnPageChangeListener(pageChangeListener);
            }

        }catch(Exception e){
            // Any exception during header setup shows this toast and convertView, null or partly
            // built, is returned.
            Toast.makeText(mContext, "网络故障", Toast.LENGTH_SHORT).show();
        }
        return convertView;
    }

    /**
     * 设置数据到Item上来
     */
    private void setData(ViewHolder holder, Parttimer parttimer) {
        // A random index 0 to 9 is drawn on every bind, so a recycled row can show a different
        // head image for the same worker.
        int i = (int) (Math.random() * 10);
        holder.name.setText(StringUtil.nullToEmpty(parttimer.getName()));

        int gender = parttimer.getGender();
        // Gender 0 means 女; every other value shows 男 with a man head image.
        if (gender == 0) {
            holder.gender.setText("女");
            holder.head.setImageResource(Constant.womanHeadImages[i]);
        } else {
            holder.gender.setText("男");
            holder.head.setImageResource(Constant.manHeadImages[i]);
        }

        // A birthday of 0 or less shows 暂无.
        if (parttimer.getBday() <= 0) {
            holder.age.setText("暂无");
        } else {
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            // The stored value is in seconds; times 1000L converts it to milliseconds without int
            // overflow.
            calendar2.setTimeInMillis(parttimer.getBday() * 1000L);
            // Only calendar years are subtracted; months and days are not compared.
            int age = calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR);
            holder.age.setText(String.valueOf(age));
        }

        String expr = parttimer.getExperience();
        holder.expr.setText(TextUtils.isEmpty(expr) ? "暂无工作经验" : expr);

        // Following count shown as plain digits.
        holder.num.setText(parttimer.getFollowing_count() + "");

        int status = parttimer.getStatus();
        String[] statusArray = mContext.getResources().getStringArray(R.array.education_item);
        // Status 1 shows the first entry of education_item; 0, negative or larger than the array
        // shows 暂无.
        if (status > 0 && status <= statusArray.length) {
            holder.status.setText(statusArray[status - 1]);
        } else {
            holder.status.setText("暂无");
        }
    }

    /**
     * 刷新当前界面
     * 
     * @param listItems 条目的Parttimer泛型集合
     */
    public void refreshData(List<Parttimer> listItems) {
        if (mList != null) {
            // clear empties the old list object, which the caller may still hold; passing the same
            // object as mList leaves the adapter with no worker rows.
            mList.clear();
        }
        mList = listItems;
        notifyDataSetChanged();
    }

    /**
     * 轮播图适配器
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per banner ImageView, three here.
            return imageViews.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by their own ImageView, so identity matches a view to its key.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed, so notifyDataSetChanged rebuilds them all.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViews[position]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Adds the wrapped page at child index 0; an addView exception is ignored and the
            // ImageView is still returned, while an empty array gives null and a toast.
            ImageView imageView = null;
            try {
                ((ViewPager) container).addView(imageViews[position % imageViews.length], 0);
            } catch (Exception e) {
            }
            if (imageViews.length > 0) {
                imageView = imageViews[position % imageViews.length];
            } else {
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
            }
            return imageView;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is kept across restores.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

    }

}
