/*
 * Binds a caller-supplied list of AuthInfor records to rows that show an institution's logo, name
 * and authentication status, with a type code fixed at construction. On each getView call it
 * configures and initialises the shared ImageLoader singleton. It then inflates a fresh row,
 * starts an asynchronous logo load and sets the status label and notice icon from the record's
 * result status. Types 1, 2 and 3 all map status 0 and 1 to the same label and icon changes.
 */
package com.talranix.financebar.credit.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.talranix.financebar.R;
import com.talranix.financebar.credit.bean.AuthInfor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AuthInforAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes to that list show up once notifyDataSetChanged is called.
     */
    private List<AuthInfor> mList=new ArrayList<>();
    /**
     * Only the values 1, 2 and 3 change how a row's status is drawn; with any other type the row
     * keeps the status text and icon from the layout.
     */
    private int type;

    public AuthInforAdapter(Context context, List<AuthInfor> list, int type) {
        this.mContext = context;
        this.mList = list;
        this.type=type;
        this.mInflater=LayoutInflater.from(mContext);
        Log.e("AuthInforAdapter-type:",type+"");
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //ImageLoader对象
        ImageLoader imageLoader = ImageLoader.getInstance();
        //缓存路径
        File cacheDir = StorageUtils.getOwnCacheDirectory(mContext, "imageloader/cache");
        //ImageLoader配置信息
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCacheExtraOptions(480, 800)   //设置图片保存在内存中的尺寸
                .diskCacheExtraOptions(480, 800, null)  //设置图片保存在SD卡上的尺寸
                .threadPoolSize(3)  //设置线程数大小
                .threadPriority(3)  //设置线程优先级
                .tasksProcessingOrder(QueueProcessingType.FIFO)  //设置THREAD操作方式，这里是FIFO
                .denyCacheImageMultipleSizesInMemory()  //当同一个Uri获取不同大小的图片时，只缓存一个到内存中
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))  //设置内部存活缓存方式——LruMemoryCache
                .memoryCacheSize(2 * 1024 * 1024)  //设置内存缓存大小
                .memoryCacheSizePercentage(13)  //设置管理手机内存的最大值，这里设置为%13
                .diskCache(new UnlimitedDiskCache(cacheDir))  //设置外部保存缓存方式
                .diskCacheSize(50 * 1024 * 1024)  //设置外部缓存大小
                .diskCacheFileCount(100)  //设置外部保存文件数量大小
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())  //设置将文件保存为HashCode
                .imageDownloader(new BaseImageDownloader(mContext))  //设置文件下载方式
                .imageDecoder(new BaseImageDecoder(true))  //设置文件解码方式
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())  //设置默认显示参数
                .writeDebugLogs()  //打开调试
                .build();
        //初始化ImageLoader
        imageLoader.init(configuration);
        // The per-row display options show the not-loaded icon while loading and when the logo URI
        // is empty, and the error icon when loading fails; loaded logos are kept in the memory
        // cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)  //设置开启缓存
                .showImageForEmptyUri(R.mipmap.not_loaded_icon) //设置URI为空或是错误的时候显示的图片
                .showImageOnLoading(R.mipmap.not_loaded_icon) //设置图片加载或解码过程中的图片显示
                .showImageOnFail(R.mipmap.icon_error)     //设置图片加载失败显示的图片
		        .build();

        ViewHolder holder=null;
        //每次都重新创建条目视图
        if (true){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.auth_infor_item,null);
            holder.institution_logo_iv= (ImageView) convertView.findViewById(R.id.institution_logo_iv);
            holder.institution_name_tv= (TextView) convertView.findViewById(R.id.institution_name_tv);
            holder.institution_auth_statu_tv= (TextView) convertView.findViewById(R.id.institution_auth_statu_tv);
            holder.auth_notice_icon= (ImageView) convertView.findViewById(R.id.auth_notice_icon);

            // The holder is stored as the row's tag so a reused row could get its child views back
            // without calling findViewById again.
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // The position must be below getCount(), which is the list size; the list's get throws for
        // anything outside that range.
        AuthInfor mAuthInfor=mList.get(position);
        //显示图片
        imageLoader.displayImage(mAuthInfor.getLogo(), holder.institution_logo_iv, options);
        holder.institution_name_tv.setText(mAuthInfor.getName());
        // getResult() must return a non-null object here. Status 0 renders as "未认证" (not
        // authenticated) and status 1 as "已认证" (authenticated).
        int auth_statu=mAuthInfor.getResult().getStatus();
        // Status 0 shows the unauthenticated label and makes the notice icon visible. Status 1
        // shows the authenticated label, hides the icon and switches the text to the normal font
        // colour. Since the row was just inflated, any other status keeps the layout's default
        // text, colour and icon.
        if (type==1||type==2) {
            if (auth_statu == 0) {
                holder.institution_auth_statu_tv.setText("未认证");
                holder.auth_notice_icon.setVisibility(View.VISIBLE);
            } else if (auth_statu == 1) {
                holder.institution_auth_statu_tv.setText("已认证");
                holder.auth_notice_icon.setVisibility(View.GONE);
                holder.institution_auth_statu_tv.setTextColor(mContext.getResources().getColor(R.color.normal_font_color));
            }
        }else if(type==3){
            if (auth_statu == 0) {
                holder.institution_auth_statu_tv.setText("未认证");
                holder.auth_notice_icon.setVisibility(View.VISIBLE);
            } else if (auth_statu == 1) {
                holder.institution_auth_statu_tv.setText("已认证");
                holder.auth_notice_icon.setVisibility(View.GONE);
                holder.institution_auth_statu_tv.setTextColor(mContext.getResources().getColor(R.color.normal_font_color));
            }
        }
        return convertView;
    }
    /**
     * Holds the four child views that are looked up once for each inflated row, and is attached to
     * that row as its tag.
     */
    private class  ViewHolder{
        ImageView institution_logo_iv;
        TextView institution_name_tv;
        TextView institution_auth_statu_tv;
        ImageView auth_notice_icon;

    }
}
