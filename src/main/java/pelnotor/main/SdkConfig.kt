package pelnotor.main

/**
 * SDK 配置
 */
class SdkConfig
