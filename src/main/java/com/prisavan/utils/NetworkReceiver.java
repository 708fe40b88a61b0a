package com.prisavan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bkquestionbank_teacher.BuildConfig;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class NetworkReceiver extends BroadcastReceiver{

    private Context context;
    //网络类型
    public int networkType;
    //网络变化时的回调
    public ConnectivityListener listener;

    /**
     * With this constructor nothing is registered and context stays null, so unregister does
     * nothing.
     */
    public NetworkReceiver(){
    }
    /*
     * 构造方法传入一个上下文对象和监听对象
     * 注册(intentFilter) 一个注册广播通知系统网络是否连接
     * 不再需要时调用 unregister() 销毁广播
     * */
    public NetworkReceiver(Context context,ConnectivityListener listener){
        this.context = context;
        this.listener = listener;
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A broadcast with the application id as its action runs the same connectivity check as a
        // real network change.
        intentFilter.addAction(BuildConfig.APPLICATION_ID);
        this.context.registerReceiver(this,intentFilter);
    }
//添加销毁广播的方法 通过之前传入的上下文对象进行销毁这个广播 对应注册的时候的注释
    public void unregister(){
        try {
            // Unregistering a receiver that is not registered throws. That exception is caught and
            // printed.
            if(context!=null)
                context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager==null){
            return;
        }
        /*
         * 获取移动网络和wifi的网络信息
         * */
        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //您获取有关当前连接的网络的详细信息。如果不存在这样的网络，则返回null。
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // If the system reports neither mobile nor Wi-Fi info, the method returns early and the
        // listener is never called.
        if (mobileNetInfo == null && wifiNetInfo == null) {
            //缺少移动网络和wifi信息时不处理
            return;
        }
        // When the active network is connected but is neither mobile nor Wi-Fi, networkType
        // keeps its previous value.
        if (networkInfo != null && networkInfo.isConnected()) {
            //当前网络是连接的
            if (mobileNetInfo != null && mobileNetInfo.isConnected()) {
                //判断当前网络连接的是不是移动网络
                networkType = ConnectivityManager.TYPE_MOBILE;
            } else if(wifiNetInfo != null && wifiNetInfo.isConnected()) {
                //判断当前网络连接的是不是wifi连接
                networkType = ConnectivityManager.TYPE_WIFI;
            }
        } else{
            // -1 means no active connected network.
            networkType = -1;
        }
        if(listener!=null)
            listener.onNetworkChanged(networkType);

    }
//定义一个接口来实现 后面的监听功能 当网络变化的时候
    public interface ConnectivityListener {
        void onNetworkChanged(int networkType);
    }

}
