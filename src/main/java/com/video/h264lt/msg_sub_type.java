/*
 * Holds two broadcast sub-type codes telling whether the configuration changed.
 */
package com.video.h264lt;

class msg_sub_type{
    static final int RCFG_IPC_BROADCAST_CFG_NOCHG = 0x0001; /*!< 表示配置信息没有发生改变,不用重新拉取配置信息 */
    static final int RCFG_IPC_BROADCAST_CFG_CHG = 0x0002; /*!< 表示配置信息已经发生改变,重新拉取配置信息 */
}
