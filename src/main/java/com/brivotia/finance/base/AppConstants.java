package com.brivotia.finance.base;

/**
 * 应用的常量
 */
public class AppConstants {

    /**
     * 存储路径，由TSFinanceApplication启动时设置
     */
    public static class StoragePaths {
        /**
         * 升级安装包的下载目录
         */
        public static String upgradeDir;
        /**
         * 拍照的保存目录，以分隔符结尾
         */
        public static String photoDirectory;
    }
}
