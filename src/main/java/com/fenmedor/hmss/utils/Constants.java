/*
 * Shared constants: a server base, storage subfolders, a package name, and time spans in
 * milliseconds.
 */
package com.fenmedor.hmss.utils;

/**
 * 常用值
 */
public class Constants {
    /**
     * IP 地址
     * */
    public static final String IP = "http://192.168.1.150/renhehomeappimpl/";
    /**
     * PATH is neither final nor initialized, so it stays null until code assigns it.
     */
    public static String PATH;//路径
    // 时间常量
    public static final long second = 1000L;              // 1s
    /**
     * minute is 120000 ms and hour is 7200000 ms, each twice its name, so day = hour * 24 =
     * 172800000 ms.
     */
    public static final long minute = 60 * 1000L * 2;           // 2min
    public static final long hour = 60 * 60 * 1000 * 2;   // 2h
    public static final long day = hour * 24;             // 2d

    //文件存储路径
    public static final String IMG_PATH="/DCIM/CameraRH/";          //相机
    public static final String DOWN_PATH="/download/";              //下载

    //包名
    public static final String APP_PKG = "com.rhzj";

}
