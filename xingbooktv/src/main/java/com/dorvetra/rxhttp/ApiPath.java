/*
 * Builds server endpoint paths by joining a module prefix with a resource route. The paths have no
 * host and no leading slash, so they fit after a base URL that ends in a slash, such as
 * Evni.SERVER_URL_PREFIX.
 */
package com.dorvetra.rxhttp;

public class ApiPath {
        /**
         * 共同模块
         */
        public static final String SERVER_PATH_NORMAL = "zxottpad";
        /**
         * M节点
         */
        public static final String SERVER_PATH_MIGU = "mgxbapp";
        /**
         * log 路径
         */
        public static final String SERVER_PATH_LOG = "zxlog";

        /**
         * Every endpoint below sits under the common module prefix; no path in this class uses the
         * M-node or log prefix.
         */
        public static final String RESOURCE_LIST = SERVER_PATH_NORMAL + "/resource/list";
        public static final String RESOURCE_COLLECT = SERVER_PATH_NORMAL + "/resource/collect";
        public static final String RESOURCE_DETAIL = SERVER_PATH_NORMAL + "/resource/detail";
        public static final String RESOURCE_CANCEL_COLLECT = SERVER_PATH_NORMAL + "/resource/cancel/collect";
        /**
         * 视频播放,该接口为系列list
         */
        public static final String VIDEOPLAYER_RESOURCE_LIST = SERVER_PATH_NORMAL + "/resource/currentRes/serial/list";
    }
