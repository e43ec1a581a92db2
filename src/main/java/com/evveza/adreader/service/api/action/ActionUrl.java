/*
 * Holds the reader app's server endpoints as string constants built from a few host bases, maps
 * integer action codes to one of them, and signs URLs with the current device, account and
 * read-mode values. getUrl picks an endpoint by code and passes it, with the caller's post
 * parameters, to the three-argument signUrl. That method collects values from AppInfoHolder,
 * AppSettingsCache, DensityUtil2, the application's session token and ReadModeManager, then hands
 * them all to YYUrl.signUrl. The one-argument signUrl does the same without a caller Context or
 * post parameters, and signRiskUrl signs with most account fields left blank. There is no instance
 * state; the only mutable shared state is the three non-final VIP page fields.
 */
package com.evveza.adreader.service.api.action;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.common.YYUrl;
import com.evveza.data.mode.ReadModeManager;

import java.util.Map;

/**
 * Every member is static, so callers use the class by name and never need an instance.
 */
public class ActionUrl {
    /**
     * Like the other final bases, this is a compile-time constant, so every URL_BASE + path below
     * is folded at compile time and inlined into callers. Callers must be recompiled if a base
     * changes.
     */
    public static final String URL_BASE = "https://hw-h5.readerapp.example";
    /**
     * Only URL_FINISH_RED_PACKET is built on this host in this class.
     */
    public static final String URL_BASE_AD = "https://hw-ads.readerapp.example";
    /**
     * Most API endpoints here sit on this host, and each URL_BASE_GOWAY + path resolves to the
     * host followed by the path. For example, URL_LOGIN becomes this base followed by
     * /assemble/app/auth/autoLogin.
     */
    public static final String URL_BASE_GOWAY = "https://hw-goway.readerapp.example";
    /**
     * Report endpoints such as URL_TTS_REPORT, URL_INNER_ERROR_LOG and NEW_USER_TURN_PAGE are
     * built on this host. Their paths mix .do and plain endings, so copy each path exactly as
     * written.
     */
    public static final String BI_URL_BASE = "https://hw-bi.readerapp.example";
    /**
     * getUrl codes 0 to 3 and 72 resolve to URLs on this host.
     */
    public static final String DL_URL_BASE = "https://hw-dl.readerapp.example";
    /**
     * This is a full literal rather than URL_BASE + path, even though it starts with the same
     * host, so editing URL_BASE leaves it unchanged.
     */
    public static final String URL_HOME = "https://hw-h5.readerapp.example/bookStore/userCenter";

    /**
     * Built on URL_BASE, so it follows that base when the base changes.
     */
    public static final String URL_SEARCH = URL_BASE + "/bookStore/search";

    /**
     * These page URLs are literals on a host that none of the base constants use. The
     * YYFullScreen=1 flag is already in the query string, so further parameters must be appended
     * with & rather than ?.
     */
    public static final String URL_AD_VIP_NEW = "https://h5.readerapp.example/privilegeVIP?YYFullScreen=1";
    /**
     * Same page as URL_AD_VIP_NEW, with a recharge_and_buy=1 flag placed before YYFullScreen.
     */
    public static final String URL_AD_VIP_WITH_CALLBACK_NEW = "https://h5.readerapp.example/privilegeVIP?recharge_and_buy=1&YYFullScreen=1";
    /**
     * This URL has no query string, so the first parameter appended to it needs a leading ?.
     */
    public static final String URL_AD_VIP_BASE_NEW = "https://h5.readerapp.example/privilegeVIP";
    /**
     * This field is not final. It starts equal to URL_AD_VIP_NEW, but any code may reassign it at
     * run time, so readers see whatever value was stored last.
     */
    public static String URL_AD_VIP = URL_AD_VIP_NEW;// 免广告充值页面
    /**
     * Mutable in the same way as URL_AD_VIP; its starting value is URL_AD_VIP_WITH_CALLBACK_NEW.
     */
    public static String URL_AD_VIP_WITH_CALLBACK = URL_AD_VIP_WITH_CALLBACK_NEW;// 免广告充值页面（带充值回调回到当前界面，不关闭页面）
    /**
     * Mutable like the two fields above; its starting value is URL_AD_VIP_BASE_NEW.
     */
    public static String URL_AD_VIP_BASE = URL_AD_VIP_BASE_NEW;

    /**
     * A literal with its own YYFullScreen flag, not derived from any base.
     */
    public static final String URL_CASH_OUT = "https://h5.readerapp.example/cash?YYFullScreen=1";
    /**
     * URL_BASE plus a path that already carries ?YYFullScreen=1, as does URL_UCENTER_BIND on the
     * next line.
     */
    public static final String URL_UCENTER_LOGIN = URL_BASE + "/h5/ucenter/login?YYFullScreen=1";
    public static final String URL_UCENTER_BIND = URL_BASE + "/h5/ucenter/bind?YYFullScreen=1";
    /**
     * Shares appProtocol.html with URL_PRIVATE_AGREEMENT and URL_USER_AGREEMENT and differs from
     * them only in protocolType: 7 here, against 1 and 2.
     */
    public static final String URL_USER_LOGIN_AGREEMENT = "https://h5.readerapp.example/appProtocol.html?protocolType=7&YYFullScreen=1";


    /**
     * getUrl code 7 resolves to this URL.
     */
    public static final String URL_LOGIN = URL_BASE_GOWAY + "/assemble/app/auth/autoLogin";//激活登录

    /**
     * getUrl code 80; the next constant is code 81.
     */
    public static final String URL_MAIN_BOOK_SHELF_CHECK_SIGN = URL_BASE_GOWAY + "/goway/act/app/signin/getSignInState";
    public static final String URL_MAIN_BOOK_SHELF_CHECK_SIGN_BENEFIT = URL_BASE_GOWAY + "/goway/act/app/assemble/getShelfBenefit";
    /**
     * getUrl code 100.
     */
    public static final String URL_BOOK_DEFAULT_OPEN_BOOK = URL_BASE_GOWAY + "/goway/goread/app/shelf/v4/getDftOpen";
    /**
     * getUrl code 8.
     */
    public static final String URL_CHECK_APP_UPDATE = URL_BASE_GOWAY + "/goway/goinfra/app/pkg/checkAppUpdate";
    /**
     * This constant and the next four are getUrl codes 9 to 13, in the order declared.
     */
    public static final String URL_WECHAT_LOGIN = URL_BASE_GOWAY + "/goway/uc/app/user/login/loginByWechatCode";
    public static final String URL_USER_CHECK_BIND = URL_BASE_GOWAY + "/goway/uc/app/user/bind/checkBind";
    public static final String URL_USER_TEEN_OPEN = URL_BASE_GOWAY + "/goway/uc/app/user/teen/open";
    public static final String URL_USER_TEEN_CLOSE = URL_BASE_GOWAY + "/goway/uc/app/user/teen/close";
    public static final String URL_USER_TEEN_UNLOCK = URL_BASE_GOWAY + "/goway/uc/app/user/teen/unlock";
    /**
     * This path is served under /assemble rather than /goway on the same host; it is getUrl code
     * 14.
     */
    public static final String URL_USER_GET_VIP_INFO = URL_BASE_GOWAY + "/assemble/app/read/getVipInfo";//根据MODE获取VIP信息
    /**
     * getUrl code 29; the next three constants are codes 30, 31 and 32 in order.
     */
    public static final String URL_GET_READ_TASK_CONF = URL_BASE_GOWAY + "/goway/act/app/task/getReadTask";//根据MODE获取阅读时长任务信息(所有模式)
    public static final String URL_ADD_READ_TIMER_RECORD = URL_BASE_GOWAY + "/goway/act/app/task/addBatchTimerRcd";//批量添加读计时记录
    public static final String URL_FULL_SCREEN_ADD_COINS = URL_BASE_GOWAY + "/goway/act/app/task/updateFullScreenStatus";//提现 -- 领取金币 （宝箱视频）
    public static final String URL_WBL_AD_ADD_COINS = URL_BASE_GOWAY + "/goway/act/app/task/finishEasyGrowAd";//完成并领取广告金币奖励
    /**
     * getUrl code 17.
     */
    public static final String URL_WECHAT_BIND = URL_BASE_GOWAY + "/goway/uc/app/user/bind/bindWechatByCode";
    /**
     * getUrl code 15; the next constant is code 16.
     */
    public static final String URL_GET_USER_READ_CONFIG = URL_BASE_GOWAY + "/assemble/app/read/getInitCfg";//根据模式获取某些列表的基本信息(MODE、书币列表等)
    public static final String URL_GET_USER_READ_TASK_CONFIG = URL_BASE_GOWAY + "/goway/act/app/assemble/getReadCfg";//根据MODE获取对应阅读/广告/签到/VIP等相关配置信息
    /**
     * getUrl code 18.
     */
    public static final String URL_UPLOAD_BOOKID = URL_BASE_GOWAY + "/goway/goread/app/shelf/idsPush";


    /*retent包*/
    public static final String URL_RECOMMEND_BOOK_LIST = URL_BASE_GOWAY + "/goway/retent/app/chapterEndRec/getBookList";//获取章末
    /**
     * getUrl code 87; URL_RECOMMEND_BOOK_LIST above is code 86.
     */
    public static final String URL_AD_TAB_TYPE = URL_BASE_GOWAY + "/goway/retent/app/ads/getAdTabType";//查询广告类型
    /**
     * getUrl code 85.
     */
    public static final String URL_READ_TASK_CHAPTER_END = URL_BASE_GOWAY + "/goway/retent/app/chapterEndRec/getConf";//获取章末推荐配置
    /**
     * getUrl code 19; the next two constants are codes 20 and 21.
     */
    public static final String URL_BOOKSHELF_RECOMMEND = URL_BASE_GOWAY + "/goway/retent/app/shelf/getShelfRecommend";
    public static final String URL_CHAPTER_RECOMMEND = URL_BASE_GOWAY + "/goway/retent/app/chapter/getEndRecommend";//本章终极推荐
    public static final String URL_BOOKSHELF_ADBANNER_TOGGLE = URL_BASE_GOWAY + "/goway/retent/app/shelf/toggleAdBanner";//关闭自由畅读定位banner

    /**
     * No getUrl code maps to this URL. To carry the common parameters it has to be passed to one
     * of the signUrl overloads directly.
     */
    public static final String URL_PUSH_PULL_CONTENT = BI_URL_BASE + "/api/lastRead/create.do";

    /**
     * The only constant in this class built on URL_BASE_AD; no getUrl code maps to it.
     */
    public static final String URL_FINISH_RED_PACKET = URL_BASE_AD + "/app/redPacket/finishRedPacketTask";

    /*ads包*/
    public static final String URL_VIP_RECORD_LIST = URL_BASE_GOWAY + "/goway/ads/app/vip/getUserRcdList";
    /**
     * getUrl code 54; URL_VIP_RECORD_LIST above is code 53.
     */
    public static final String URL_RECHARGE_RECORD_LIST = URL_BASE_GOWAY + "/goway/uc/app/account/getYBRechargeList";
    /**
     * getUrl code 57.
     */
    public static final String URL_WITHDRAW_RECORD_LIST = URL_BASE_GOWAY + "/goway/uc/app/withdraw/order/list";
    /**
     * getUrl code 50. The host is a literal that matches none of the base constants, so changing
     * the bases leaves this URL untouched.
     */
    public static final String URL_GET_USER_IP = "https://goway.reader.storyapp.example/noway/app/ip";
    /**
     * getUrl codes 51 and 52 cover this constant and the next one.
     */
    public static final String URL_CASH_RAFFLE_DRAW = URL_BASE_GOWAY + "/goway/act/app/cashRaffle/draw";//大转盘
    public static final String URL_CASH_RAFFLE_CONF = URL_BASE_GOWAY + "/goway/act/app/cashRaffle/getConfInfo";//大转盘配置


    /*uland包*/
    public static final String URL_CLOUDY_BOOKSHELF_REPORT = BI_URL_BASE + "/api/uland/button/create";//云书架上传与拉取统计
    /**
     * No getUrl code maps to this URL or to URL_CLOUDY_BOOKSHELF_REPORT above.
     */
    public static final String URL_CHECK_CLOUDY_BOOK_PROGRESS = URL_BASE_GOWAY + "/goway/uland/app/cloudyShelf/get";

    /**
     * getUrl code 36.
     */
    public static final String URL_UPDATE_CLOUDY_SHELF = URL_BASE_GOWAY + "/goway/uland/app/cloudyShelf/save";
    /**
     * No getUrl code maps to this URL, nor to URL_QUERY_CLOUDY_SHELF.
     */
    public static final String URL_PULL_CLOUDY_SHELF = URL_BASE_GOWAY + "/goway/uland/app/cloudyShelf/pull";
    /**
     * getUrl code 37.
     */
    public static final String URL_DELETE_CLOUDY_SHELF = URL_BASE_GOWAY + "/goway/uland/app/cloudyShelf/delete";
    public static final String URL_QUERY_CLOUDY_SHELF = URL_BASE_GOWAY + "/goway/uland/app/cloudyShelf/query";



    /*act活动包*/
    public static final String URL_DONE_DAILY_READ_TIME = URL_BASE_GOWAY + "/goway/act/app/task/readAgeReqReward";
    /**
     * getUrl code 106. URL_DONE_DAILY_READ_TIME above is code 105 and holds the same string as
     * URL_READ_TASK_GOLD_RECEIVE.
     */
    public static final String URL_DONE_SUCCESSIVE_READ_TIME = URL_BASE_GOWAY + "/goway/act/app/task/onGoingReadReward";
    /**
     * getUrl code 107.
     */
    public static final String URL_PULL_ACT_AWARD = URL_BASE_GOWAY + "/goway/act/app/comnSw/pullActAward";
    /**
     * getUrl code 111.
     */
    public static final String URL_READER_NEW_AWARD = URL_BASE_GOWAY + "/goway/act/app/comnSw/readerNewAward";
    /**
     * getUrl code 48; the _NEW variant on the next line is code 49.
     */
    public static final String URL_READ_NEW_USER_CONFIG = URL_BASE_GOWAY + "/goway/goread/app/config/newbPop/getCfgInfo";
    public static final String URL_READ_NEW_USER_CONFIG_NEW = URL_BASE_GOWAY + "/goway/goread/app/config/rpExitPopup/getConf";
    /**
     * getUrl code 113.
     */
    public static final String URL_GET_DESKTOPCOMP_AWARD = URL_BASE_GOWAY + "/goway/act/app/desktopCompAward";
    /**
     * getUrl code 114.
     */
    public static final String URL_APP_ACTIVITY_CFG = URL_BASE_GOWAY + "/goway/act/app/assemble/getAppCfg";
    /**
     * getUrl code 34.
     */
    public static final String URL_FIRST_BOOK = URL_BASE_GOWAY + "/goway/goread/app/shelf/reportFirstBookEvent";
    public static final String URL_READ_NEW_BOOK_UPLOAD = URL_BASE_GOWAY + "/goway/act/app/task/newBookUpload";
    /**
     * getUrl code 6.
     */
    public static final String URL_SHELF_BOOK_PULL = URL_BASE_GOWAY + "/goway/goread/app/shelf/v4/pullBook";
    /**
     * No getUrl code maps to this URL or to the other task URLs on the next lines, except
     * URL_READ_TASK_GOLD_GET_EXTR, which is code 84.
     */
    public static final String URL_READ_TASK_FIRST_LOGIN = URL_BASE_GOWAY + "/goway/act/app/task/firstLogin";
    public static final String URL_READ_TASK_GOLD_CONFIG = URL_BASE_GOWAY + "/goway/act/app/task/getReadAgeTask";
    public static final String URL_READ_TASK_GOLD_NEW_BOOK = URL_BASE_GOWAY + "/goway/act/app/task/newBookReward";
    public static final String URL_READ_TASK_GOLD_RECEIVE = URL_BASE_GOWAY + "/goway/act/app/task/readAgeReqReward";
    public static final String URL_READ_TASK_GOLD_GET_EXTR = URL_BASE_GOWAY + "/assemble/app/video/getSign";//阅读时长任务视频extr获取
    public static final String URL_READ_TASK_GOLD_FROM_END = URL_BASE_GOWAY + "/goway/act/app/task/readAgeCheckVideoCB";//阅读时长任务视频extr获取(章末推荐)
    /**
     * getUrl code 102.
     */
    public static final String URL_COIN_EXCHANGE = URL_BASE_GOWAY + "/goway/act/app/coinsExc/exchange";//金币兑换
    /**
     * getUrl code 99.
     */
    public static final String URL_COIN_EXC_DOWNLOAD_CONFIG = URL_BASE_GOWAY + "/goway/act/app/coinsExc/getOffLineDLConf";
    /**
     * Ends with type=, so the caller appends the value directly; for example, URL_COIN_EXC_CONFIG
     * + 3 ends in coinVipPop.html?type=3.
     */
    public static final String URL_COIN_EXC_CONFIG = "https://h5.readerapp.example/coinVipPop.html?type=";//金币兑换h5跳转链接
    public static final String URL_RAFFLE_RECORD = "https://h5.readerapp.example/newRaffleRecord?YYFullScreen=1";//兑换记录
    public static final String URL_READ_TIME_TASK = "https://h5.readerapp.example/taskScroll";//自由阅读任务转盘
    public static final String URL_BENEFIT = "https://h5.readerapp.example/benefit";//章节末尾权益领取
    /**
     * Both report URLs on this line and the next sit on BI_URL_BASE, and neither has a getUrl
     * code.
     */
    public static final String URL_LEAD_SCHEME = BI_URL_BASE + "/app/evt/deeplink/create";//deeplink唤醒信息上报
    public static final String URL_DEEP_LINK_REPORT = BI_URL_BASE + "/api/reactLogin/create.do";
    /**
     * This line and the next carry YYFullScreen=1. The two URL_SETTING_ variants below point at
     * the same protocolType values without it.
     */
    public static final String URL_PRIVATE_AGREEMENT = "https://h5.readerapp.example/appProtocol.html?protocolType=1&YYFullScreen=1";//隐私协议
    public static final String URL_USER_AGREEMENT = "https://h5.readerapp.example/appProtocol.html?protocolType=2&YYFullScreen=1";//用户协议
    public static final String URL_SETTING_USER_AGREEMENT = "https://h5.readerapp.example/appProtocol.html?protocolType=2";//用户协议
    public static final String URL_SETTING_PRIVACY_POLICY = "https://h5.readerapp.example/appProtocol.html?protocolType=1";//隐私协议
    /**
     * This line and the next four end with ?, so appended parameters start straight after it; for
     * example, URL_SETTING_CHILD + "a=1" gives childRules?a=1.
     */
    public static final String URL_SETTING_CHILD = "https://h5.readerapp.example/childRules?";
    public static final String URL_SETTING_OTHER_INFO = "https://h5.readerapp.example/sdk?";
    public static final String URL_SETTING_PERSONAL_INFO = "https://h5.readerapp.example/personalInfo?";
    public static final String URL_SETTING_PERSONAL_RECOMMEND = "https://h5.readerapp.example/recExplain?";
    public static final String URL_SETTING_WELFARE_EXC = "https://h5.readerapp.example/welfareExchange?";
    /**
     * A String.format template: %d takes an integer book id. For example,
     * String.format(URL_RECOMMEND_END_PAGE, 42) ends in book_id=42, and passing a non-integer
     * argument throws IllegalFormatConversionException.
     */
    public static final String URL_RECOMMEND_END_PAGE = "https://h5.readerapp.example/endpage?YYFullScreen=1&book_id=%d";//推荐列表 全屏模式 2 小说末尾推荐


    /*book包*/
    public static final String URL_GET_BUILTIN_NEW = URL_BASE_GOWAY + "/goway/goread/app/shelf/v4/getBookList";//获取内置推荐
    /**
     * getUrl code 26.
     */
    public static final String URL_GET_BOOK = URL_BASE_GOWAY + "/goway/goread/app/shelf/getBookByWapId";//根据书籍ID获取用户收藏书籍信息
    /**
     * getUrl code 27.
     */
    public static final String URL_GET_BOOK_DETAIL_FULL = URL_BASE_GOWAY + "/goway/goread/app/book/detail";//根据书籍ID获取用户收藏书籍信息(新)
    /**
     * getUrl code 22.
     */
    public static final String URL_GET_BOOK_DETAIL = URL_BASE_GOWAY + "/goway/goread/app/shelf/getBookDetail";//根据书籍ID获取书籍详情贤心
    /**
     * getUrl code 4.
     */
    public static final String URL_CHECK_STATE = URL_BASE_GOWAY + "/goway/goread/app/book/checkState";
    /**
     * getUrl code 110.
     */
    public static final String URL_SHARE_QR_REQUEST = URL_BASE_GOWAY + "/goway/goread/app/book/setShareData";//获取分享二维码列表
    /**
     * getUrl code 28.
     */
    public static final String URL_GET_BOOK_DETAIL_RECOMMEND_LIST = URL_BASE_GOWAY + "/goway/goread/app/book/getDetailRecomList";//获取书籍详情猜你所爱
    /**
     * getUrl code 109.
     */
    public static final String URL_MESSAGE_LIST = URL_BASE_GOWAY + "/goway/goread/app/message/getList";
    /**
     * getUrl code 33.
     */
    public static final String URL_UPDATE_SEX = URL_BASE_GOWAY + "/goway/uc/app/user/updateSex";
    public static final String URL_TTS_REPORT = BI_URL_BASE + "/api/tts/button/creat";
    public static final String URL_READ_HISTORY_REPORT = BI_URL_BASE + "/api/history/button/create";

    /**
     * getUrl code 72, on the download host rather than URL_BASE_GOWAY.
     */
    public static final String URL_UPDATE_AUTO_BUY = DL_URL_BASE + "/asset/updateAuto";//设置自动购买提醒

    public static final String URL_RECOMMEND_REPORT = BI_URL_BASE + "/api/shelf/logTop";
    public static final String URL_RECOMMEND_ADD_DEL_BOOK_REPORT = BI_URL_BASE + "/api/shelf/logBook";

    /*commtab包*/
    public static final String URL_UPDATE_BI_INFO_DATA = BI_URL_BASE + "/api/bus/create";//数据采集
    /**
     * Same host as URL_UPDATE_BI_INFO_DATA, with the path createSyncly; neither has a getUrl code.
     */
    public static final String URL_UPDATE_BI_INFO_DATA_SYNC = BI_URL_BASE + "/api/bus/createSyncly";//数据采集
    /**
     * getUrl code 40.
     */
    public static final String URL_APP_MODE_DATA = URL_BASE_GOWAY + "/goway/goread/app/bookStore/v4/getMainByMode";//拉取某个类型数据
    /**
     * getUrl code 35.
     */
    public static final String URL_APP_BASIC_INFO = URL_BASE_GOWAY + "/assemble/app/basic/getAppInfo";//获取基础信息配置
    /**
     * getUrl code 118.
     */
    public static final String URL_GOOGLE_NOTIFY = URL_BASE_GOWAY + "/goway/reader/goway/h5/recharge/android/google_pay_notify";//google订单回调
    /**
     * getUrl code 120.
     */
    public static final String URL_GET_GOOGLE_ORDER_ID = URL_BASE_GOWAY + "/goway/reader/goway/h5/recharge/android/wap_pay";//混合下单获取谷歌订单号
    /**
     * getUrl code 92.
     */
    public static final String tts_btn_config = URL_BASE_GOWAY + "/goway/goinfra/app/config/ads/getConfig";

    /**
     * getUrl code 101.
     */
    public static final String URL_CHECK_DYNAMIC_MODE = URL_BASE_GOWAY + "/goway/goinfra/app/config/commonSw/getDynamicToggleMode";//栏目开关配置动态获取
    /**
     * getUrl code 25. It is built on URL_BASE rather than URL_BASE_GOWAY, so it follows the page
     * host.
     */
    public static final String URL_RECHARGE_CHECKING = URL_BASE + "/api/recharge/checking";//充值合单状态查询
    /**
     * getUrl code 119.
     */
    public static final String URL_GET_RECHARGE_LIST = URL_BASE_GOWAY + "/goway/goinfra/app/product/getValidList";//拉取充值信息配置
    /**
     * getUrl code 122; the next constant is code 121.
     */
    public static final String URL_UPLOAD_FACEBOOK_USER_INFO = URL_BASE_GOWAY + "/goway/uc/app/user/login/loginByFacebook";
    public static final String URL_UPLOAD_GOOGLE_USER_INFO = URL_BASE_GOWAY + "/goway/uc/app/user/login/loginByGoogle";
    public static final String URL_INNER_ERROR_LOG = BI_URL_BASE + "/api/errLog/create.do";

    /*tab内容*/
    public static final String URL_MAIN_BOOK_RANK_LIST_PAGE_NEW = URL_BASE_GOWAY + "/goway/goread/app/rank/v4/searchBook";//书库榜单页面优化接口
    /**
     * getUrl code 59; URL_MAIN_BOOK_RANK_LIST_PAGE_NEW above is code 76.
     */
    public static final String URL_MATRIX_LIST = URL_BASE_GOWAY + "/goway/retent/app/ads/item/getList";
    /**
     * getUrl code 60.
     */
    public static final String URL_ACCOUNT_LOGOUT = URL_BASE_GOWAY + "/goway/uc/app/user/login/logout";//注销账号


    /*书城包*/
    public static final String URL_BOOK_STORE_MAIN = URL_BASE_GOWAY + "/goway/goread/app/bookStore/v4/getMain";
    /**
     * getUrl code 90; URL_BOOK_STORE_MAIN above is code 38.
     */
    public static final String URL_SECOND_BOOK_STORE_MAIN = URL_BASE_GOWAY + "/goway/goread/app/bookStore/v4/getSecondMain";//二级书城
    /**
     * Private, so code outside this class reaches it only through getUrl code 62.
     */
    private static final String URL_BOOK_STORE_PAGE_SINGLE = URL_BASE_GOWAY + "/goway/goread/app/bookStore/getSingle";
    /**
     * getUrl code 97.
     */
    public static final String URL_BOOK_STORE_ASSEMBLE_CONFIG = URL_BASE_GOWAY + "/goway/goread/app/section/v4/getSectionSet";
    /**
     * getUrl code 39.
     */
    public static final String URL_BOOK_STORE_TOGGLE = URL_BASE_GOWAY + "/goway/goread/app/bookStore/v4/toggle";
    /**
     * getUrl codes 41 to 44 cover this constant and the next three, in order.
     */
    public static final String URL_BOOK_STORE_FEED_MODULE = URL_BASE_GOWAY + "/goway/goread/app/feed/getFeedModuleInfo";//书城榜单接口
    public static final String URL_BOOK_STORE_FEED_CLICK = URL_BASE_GOWAY + "/goway/goread/app/feed/click";//click跳转榜单或小说
    public static final String URL_BOOK_STORE_RANK_LIST = URL_BASE_GOWAY + "/goway/goread/app/section/v4/book/list";//书城榜单接口列表页面
    public static final String URL_BOOK_STORE_RECOMMEND = URL_BASE_GOWAY + "/goway/goread/app/section/v4/recommend/list";//书城推荐列表
    /**
     * getUrl code 47.
     */
    public static final String URL_BOOK_STORE_TREE_BOOK_BY_RANKID = URL_BASE_GOWAY + "/goway/goread/app/rank/getTreeWithBookByRankId";//书城榜单页面
    /**
     * getUrl code 108.
     */
    public static final String URL_BOOK_STORE_RECOMMEND_FEED = URL_BASE_GOWAY + "/goway/goread/app/feed/getRecFeedList";//个性化推荐
    /**
     * getUrl code 83; the next constant is code 82, so the order is reversed.
     */
    public static final String URL_BOOK_CLASSIFY_TAG_SECOND_PAGE = URL_BASE_GOWAY + "/goway/goread/app/classify/getNavTab";//栏目top导航
    public static final String URL_BOOK_CLASSIFY_TAG_SECOND_PAGE_SEARCH = URL_BASE_GOWAY + "/goway/goread/app/classify/v352/search";//栏目内推荐本和列表
    /**
     * getUrl code 96.
     */
    public static final String URL_BOOK_STORE_CLASSIFY_TAG_BOOK_LIST = URL_BASE_GOWAY + "/goway/goread/app/clsTag/getBookList";//分类页面
    /**
     * getUrl code 91.
     */
    public static final String URL_RANK_BANNER_LIST = URL_BASE_GOWAY + "/goway/goread/app/section/bannerList";



    /*书库包*/
    public static final String URL_BOOK_VAULT_RECOMMEND = URL_BASE_GOWAY + "/goway/goread/app/classify/index";//分类页面
    /**
     * getUrl code 45; URL_BOOK_VAULT_RECOMMEND above has no code.
     */
    public static final String URL_BOOK_VAULT_CONDITION = URL_BASE_GOWAY + "/goway/goread/app/classify/getCondition";
    /**
     * getUrl code 74.
     */
    public static final String URL_MAIN_BOOK_CLASSIFY = URL_BASE_GOWAY + "/goway/goread/app/classify/v4/index";
    /**
     * getUrl code 46.
     */
    public static final String URL_BOOK_VAULT_CONDITION_SEARCH = URL_BASE_GOWAY + "/goway/goread/app/classify/search";
    /**
     * getUrl code 78; the next constant is code 79.
     */
    public static final String URL_BOOK_VAULT_RANK_LIST = URL_BASE_GOWAY + "/goway/goread/app/rank/bookList";
    public static final String URL_BOOK_VAULT_RANK_LIST_NEW = URL_BASE_GOWAY + "/goway/goread/app/rank/searchBook";//新版榜单页面
    /**
     * getUrl code 77.
     */
    public static final String URL_BOOT_RANK_LIST_CONFIG = URL_BASE_GOWAY + "/goway/goread/app/rank/index";//新版榜单配置
    /**
     * getUrl code 75.
     */
    public static final String URL_MAIN_BOOK_RANK_LIST_NEW = URL_BASE_GOWAY + "/goway/goread/app/rank/v4/index";
    /**
     * getUrl code 73; the v4 index on the next line is code 93.
     */
    public static final String URL_SEARCH_INDEX = URL_BASE_GOWAY + "/goway/goread/app/search/index";//搜索页
    public static final String URL_SEARCH_V4_INDEX = URL_BASE_GOWAY + "/goway/goread/app/search/v4/index";
    /**
     * getUrl code 68.
     */
    public static final String URL_SEARCH_ASSOCIATE = URL_BASE_GOWAY + "/goway/goread/app/search/v4/getBookByAssociateWord";//搜索页联想词
    /**
     * getUrl code 70.
     */
    public static final String URL_SEARCH_BY_KEYWORD = URL_BASE_GOWAY + "/goway/goread/app/search/v4/getBookByKeyword";//搜索页搜索结果
    /**
     * getUrl code 69.
     */
    public static final String URL_SEARCH_CONDITION = URL_BASE_GOWAY + "/goway/goread/app/search/getCondition";//搜索筛选条件请求

    /**
     * getUrl code 88; the next constant is code 89.
     */
    public static final String URL_BOOK_SHELF_SECTION = URL_BASE_GOWAY + "/goway/goread/app/shelf/getSection";//书架大版块请求
    public static final String URL_BOOK_SHELF_SECTION_BOOK_LIST = URL_BASE_GOWAY + "/goway/goread/app/shelf/getSecBookList";//书架板块小说请求


    /*订单相关包*/
    public static final String URL_EXCHANGE_VIP = URL_BASE_GOWAY + "/goway/act/app/coinVip/exchange";


    /*登录绑定*/
    public static final String URL_QQ_LOGIN = URL_BASE_GOWAY + "/goway/uc/app/user/login/loginByQQ";
    /**
     * getUrl code 64; URL_QQ_LOGIN above is code 66.
     */
    public static final String URL_PHONE_LOGIN = URL_BASE_GOWAY + "/goway/uc/app/user/login/loginByPhone";
    /**
     * getUrl code 65.
     */
    public static final String URL_PHONE_BIND = URL_BASE_GOWAY + "/goway/uc/app/user/bind/bindPhone";
    /**
     * getUrl code 63.
     */
    public static final String URL_PHONE_CODE = URL_BASE_GOWAY + "/goway/uc/app/user/pcode/send";
    /**
     * getUrl code 94; the next constant is code 95.
     */
    public static final String URL_ALIPAY_BIND = URL_BASE_GOWAY + "/goway/uc/app/user/bind/bindAli";
    public static final String URL_ALIPAY_GET_AUTH = URL_BASE_GOWAY + "/goway/uc/app/user/login/getAliLoginUrl";

    /*个人中心信息*/
    public static final String URL_PERSON = URL_BASE_GOWAY + "/assemble/app/ucenter/home";
    /**
     * getUrl code 98; URL_PERSON above is code 58.
     */
    public static final String URL_USER_ACCOUNT_INFO = URL_BASE_GOWAY + "/goway/uc/app/account/getAccount";
    /**
     * getUrl code 55; the next constant is code 56.
     */
    public static final String URL_BOOK_CONS_RECORD_LIST = URL_BASE_GOWAY + "/assemble/app/asset/getBookList";
    public static final String URL_BOOK_CHAPTER_CONS_RECORD_LIST = URL_BASE_GOWAY + "/assemble/app/asset/getBookDetailList";

    /*签到*/
    public static final String URL_SEVEN_SIGN_CONF = URL_BASE_GOWAY + "/goway/act/app/sevenSignin/getConf";
    /**
     * getUrl code 115; URL_SEVEN_SIGN_CONF above is code 116.
     */
    public static final String URL_WELFARE_SIGN = URL_BASE_GOWAY + "/goway/act/app/sevenSignin/award";
    /**
     * getUrl code 117.
     */
    public static final String URL_SEVEN_SIGN_VIDEO = URL_BASE_GOWAY + "/goway/act/app/sevenSignin/checkVideoCB";

    /**
     * getUrl code 23.
     */
    public static final String URL_OPEN_GET_AUTH_CODE = URL_BASE_GOWAY + "/goway/open/app/user/getAuthCode";
    /**
     * getUrl code 24.
     */
    public static final String URL_GO_TUI_REGISTER = URL_BASE_GOWAY + "/goway/tui/app/user/v2/register";
    /**
     * getUrl code 71.
     */
    public static final String URL_UMENG_LOGIN = URL_BASE_GOWAY + "/goway/uc/app/user/login/loginByYM";

    /*分享相关*/
    public static final String URL_SHARE_INFO = URL_BASE_GOWAY + "/goway/goread/app/book/getShareInfo";
    /**
     * getUrl code 104; URL_SHARE_INFO above is code 103.
     */
    public static final String URL_SHARE_WEB_BI_REPORT = URL_BASE_GOWAY + "/goway/goread/h5/share/report";

    /*章节下载*/
    public static final String URL_DOWNLOAD_CHAPTER = DL_URL_BASE + "/userCenter/v310/downloadChapter";
    /**
     * getUrl code 1; URL_DOWNLOAD_CHAPTER above is code 0.
     */
    public static final String URL_DOWNLOAD_BATCH_CHAPTER = DL_URL_BASE + "/userCenter/batchDLChapter";
    /**
     * getUrl code 2.
     */
    public static final String URL_DOWNLOAD_BATCH_CHAPTER_GZIP = DL_URL_BASE + "/userCenter/v342/batchDLChapter";
    /**
     * getUrl code 3.
     */
    public static final String URL_DOWNLOAD_CHAPTER_LIST = DL_URL_BASE + "/userCenter/downloadChapterList";

    /**
     * A full literal on a host used nowhere else in this class; no getUrl code maps to it.
     */
    public static final String URL_LIUJIANFANG = "https://m.6.cn/e/bdgo?src=sk3noaqsri";

    /**
     * getUrl code 61, on the report host.
     */
    public static final String NEW_USER_TURN_PAGE = BI_URL_BASE + "/api/turnPage/create";
    /**
     * No getUrl code maps to this URL.
     */
    public static final String URL_KUXUN_AD = "https://www.adfeed.example/pipi/newList";
    /**
     * This constant and the next are hosts without a path, and nothing in this class appends to
     * them.
     */
    public static final String BI_NOTIFY_HOST = "https://hw-bnotify.readerapp.example";
    public static final String ADS_NOTIFY_HOST = "https://hw-anotify.readerapp.example";
    /**
     * Holds the same string as URL_BASE_GOWAY but is a separate literal, so changing one does not
     * change the other.
     */
    public static final String GOTUI_URL_BASE = "https://hw-goway.readerapp.example";

    /**
     * Resolves an action code to an endpoint and returns it signed with postParams through
     * signUrl(Context, String, Map). The codes form a contract with callers: 0 to 111 and 113 to
     * 122 each have a case, and renumbering or reusing one would send existing callers to a
     * different endpoint. For example, code 7 picks URL_LOGIN, and the result is whatever
     * YYUrl.signUrl builds from that URL plus the device and account fields and postParams.
     */
    public static String getUrl(Context context, int actionType, Map<String, String> postParams) {
        // Any code without a case leaves this empty, and the empty string is still passed on to
        // signUrl.
        String url = "";

        // Each case only assigns url and then breaks, with no fall-through, so each listed code
        // maps to exactly one constant.
        switch (actionType) {

            case 0:
                url = ActionUrl.URL_DOWNLOAD_CHAPTER;
                break;
            case 1:
                url = ActionUrl.URL_DOWNLOAD_BATCH_CHAPTER;
                break;
            case 2:
                url = ActionUrl.URL_DOWNLOAD_BATCH_CHAPTER_GZIP;
                break;
            case 3:
                url = ActionUrl.URL_DOWNLOAD_CHAPTER_LIST;
                break;
            case 4:
                url = ActionUrl.URL_CHECK_STATE;
                break;
            case 5:
                url = ActionUrl.URL_GET_BUILTIN_NEW;
                break;
            case 6:
                url = ActionUrl.URL_SHELF_BOOK_PULL;
                break;
            case 7:
                url = ActionUrl.URL_LOGIN;
                break;
            case 8:
                url = ActionUrl.URL_CHECK_APP_UPDATE;
                break;
            case 9:
                url = ActionUrl.URL_WECHAT_LOGIN;
                break;
            case 10:
                url = ActionUrl.URL_USER_CHECK_BIND;
                break;
            case 11:
                url = ActionUrl.URL_USER_TEEN_OPEN;
                break;
            case 12:
                url = ActionUrl.URL_USER_TEEN_CLOSE;
                break;
            case 13:
                url = ActionUrl.URL_USER_TEEN_UNLOCK;
                break;
            case 14:
                url = ActionUrl.URL_USER_GET_VIP_INFO;
                break;
            case 15:
                url = ActionUrl.URL_GET_USER_READ_CONFIG;
                break;
            case 16:
                url = ActionUrl.URL_GET_USER_READ_TASK_CONFIG;
                break;
            case 17:
                url = ActionUrl.URL_WECHAT_BIND;
                break;
            case 18:
                url = ActionUrl.URL_UPLOAD_BOOKID;
                break;
            case 19:
                url = ActionUrl.URL_BOOKSHELF_RECOMMEND;
                break;
            case 20:
                url = ActionUrl.URL_CHAPTER_RECOMMEND;
                break;
            case 21:
                // Unqualified names like this one refer to the same static fields as the
                // ActionUrl.-qualified names in other cases.
                url = URL_BOOKSHELF_ADBANNER_TOGGLE;
                break;
            case 22:
                url = ActionUrl.URL_GET_BOOK_DETAIL;
                break;
            case 23:
                url = ActionUrl.URL_OPEN_GET_AUTH_CODE;
                break;
            case 24:
                url = ActionUrl.URL_GO_TUI_REGISTER;
                break;
            case 25:
                url = ActionUrl.URL_RECHARGE_CHECKING;
                break;
            case 26:
                url = ActionUrl.URL_GET_BOOK;
                break;
            case 27:
                url = ActionUrl.URL_GET_BOOK_DETAIL_FULL;
                break;
            case 28:
                url = ActionUrl.URL_GET_BOOK_DETAIL_RECOMMEND_LIST;
                break;
            case 29:
                url = ActionUrl.URL_GET_READ_TASK_CONF;
                break;
            case 30:
                url = ActionUrl.URL_ADD_READ_TIMER_RECORD;
                break;
            case 31:
                url = ActionUrl.URL_FULL_SCREEN_ADD_COINS;
                break;
            case 32:
                url = ActionUrl.URL_WBL_AD_ADD_COINS;
                break;
            case 33:
                url = ActionUrl.URL_UPDATE_SEX;
                break;
            case 34:
                url = ActionUrl.URL_FIRST_BOOK;
                break;
            case 35:
                url = ActionUrl.URL_APP_BASIC_INFO;
                break;
            case 36:
                url = ActionUrl.URL_UPDATE_CLOUDY_SHELF;
                break;
            case 37:
                url = ActionUrl.URL_DELETE_CLOUDY_SHELF;
                break;
            case 38:
                url = ActionUrl.URL_BOOK_STORE_MAIN;
                break;
            case 39:
                url = ActionUrl.URL_BOOK_STORE_TOGGLE;
                break;
            case 40:
                url = ActionUrl.URL_APP_MODE_DATA;
                break;
            case 41:
                url = ActionUrl.URL_BOOK_STORE_FEED_MODULE;
                break;
            case 42:
                url = ActionUrl.URL_BOOK_STORE_FEED_CLICK;
                break;
            case 43:
                url = ActionUrl.URL_BOOK_STORE_RANK_LIST;
                break;
            case 44:
                url = ActionUrl.URL_BOOK_STORE_RECOMMEND;
                break;
            case 45:
                url = ActionUrl.URL_BOOK_VAULT_CONDITION;
                break;
            case 46:
                url = ActionUrl.URL_BOOK_VAULT_CONDITION_SEARCH;
                break;
            case 47:
                url = ActionUrl.URL_BOOK_STORE_TREE_BOOK_BY_RANKID;
                break;
            case 48:
                url = ActionUrl.URL_READ_NEW_USER_CONFIG;
                break;
            case 49:
                url = ActionUrl.URL_READ_NEW_USER_CONFIG_NEW;
                break;
            case 50:
                url = ActionUrl.URL_GET_USER_IP;
                break;
            case 51:
                url = ActionUrl.URL_CASH_RAFFLE_DRAW;
                break;
            case 52:
                url = ActionUrl.URL_CASH_RAFFLE_CONF;
                break;
            case 53:
                url = ActionUrl.URL_VIP_RECORD_LIST;
                break;
            case 54:
                url = ActionUrl.URL_RECHARGE_RECORD_LIST;
                break;
            case 55:
                url = ActionUrl.URL_BOOK_CONS_RECORD_LIST;
                break;
            case 56:
                url = ActionUrl.URL_BOOK_CHAPTER_CONS_RECORD_LIST;
                break;
            case 57:
                url = ActionUrl.URL_WITHDRAW_RECORD_LIST;
                break;
            case 58:
                url = ActionUrl.URL_PERSON;
                break;
            case 59:
                url = ActionUrl.URL_MATRIX_LIST;
                break;
            case 60:
                url = ActionUrl.URL_ACCOUNT_LOGOUT;
                break;
            case 61:
                url = ActionUrl.NEW_USER_TURN_PAGE;
                break;
            case 62:
                // The only path from outside the class to the private URL_BOOK_STORE_PAGE_SINGLE.
                url = URL_BOOK_STORE_PAGE_SINGLE;
                break;
            case 63:
                url = ActionUrl.URL_PHONE_CODE;
                break;
            case 64:
                url = ActionUrl.URL_PHONE_LOGIN;
                break;
            case 65:
                url = ActionUrl.URL_PHONE_BIND;
                break;
            case 66:
                url = ActionUrl.URL_QQ_LOGIN;
                break;
            case 67:
                url = ActionUrl.URL_EXCHANGE_VIP;
                break;
            case 68:
                url = ActionUrl.URL_SEARCH_ASSOCIATE;
                break;
            case 69:
                url = ActionUrl.URL_SEARCH_CONDITION;
                break;
            case 70:
                url = ActionUrl.URL_SEARCH_BY_KEYWORD;
                break;
            case 71:
                url = ActionUrl.URL_UMENG_LOGIN;
                break;
            case 72:
                url = ActionUrl.URL_UPDATE_AUTO_BUY;
                break;
            case 73:
                url = ActionUrl.URL_SEARCH_INDEX;
                break;
            case 74:
                url = ActionUrl.URL_MAIN_BOOK_CLASSIFY;
                break;
            case 75:
                url = ActionUrl.URL_MAIN_BOOK_RANK_LIST_NEW;
                break;
            case 76:
                url = ActionUrl.URL_MAIN_BOOK_RANK_LIST_PAGE_NEW;
                break;
            case 77:
                url = ActionUrl.URL_BOOT_RANK_LIST_CONFIG;
                break;
            case 78:
                url = ActionUrl.URL_BOOK_VAULT_RANK_LIST;
                break;
            case 79:
                url = ActionUrl.URL_BOOK_VAULT_RANK_LIST_NEW;
                break;
            case 80:
                url = ActionUrl.URL_MAIN_BOOK_SHELF_CHECK_SIGN;
                break;
            case 81:
                url = ActionUrl.URL_MAIN_BOOK_SHELF_CHECK_SIGN_BENEFIT;
                break;
            case 82:
                url = ActionUrl.URL_BOOK_CLASSIFY_TAG_SECOND_PAGE_SEARCH;
                break;
            case 83:
                url = ActionUrl.URL_BOOK_CLASSIFY_TAG_SECOND_PAGE;
                break;
            case 84:
                url = URL_READ_TASK_GOLD_GET_EXTR;
                break;
            case 85:
                url = URL_READ_TASK_CHAPTER_END;
                break;
            case 86:
                url = URL_RECOMMEND_BOOK_LIST;
                break;
            case 87:
                url = URL_AD_TAB_TYPE;
                break;
            case 88:
                url = ActionUrl.URL_BOOK_SHELF_SECTION;
                break;
            case 89:
                url = ActionUrl.URL_BOOK_SHELF_SECTION_BOOK_LIST;
                break;
            case 90:
                url = ActionUrl.URL_SECOND_BOOK_STORE_MAIN;
                break;
            case 91:
                url = ActionUrl.URL_RANK_BANNER_LIST;
                break;
            case 92:
                url = ActionUrl.tts_btn_config;
                break;
            case 93:
                url = ActionUrl.URL_SEARCH_V4_INDEX;
                break;
            case 94:
                url = ActionUrl.URL_ALIPAY_BIND;
                break;
            case 95:
                url = ActionUrl.URL_ALIPAY_GET_AUTH;
                break;
            case 96:
                url = URL_BOOK_STORE_CLASSIFY_TAG_BOOK_LIST;
                break;
            case 97:
                url = URL_BOOK_STORE_ASSEMBLE_CONFIG;
                break;
            case 98:
                url = ActionUrl.URL_USER_ACCOUNT_INFO;
                break;
            case 99:
                url = ActionUrl.URL_COIN_EXC_DOWNLOAD_CONFIG;
                break;
            case 100:
                url = ActionUrl.URL_BOOK_DEFAULT_OPEN_BOOK;
                break;
            case 101:
                url = URL_CHECK_DYNAMIC_MODE;
                break;
            case 102:
                url = URL_COIN_EXCHANGE;
                break;
            case 103:
                url = URL_SHARE_INFO;
                break;
            case 104:
                url = ActionUrl.URL_SHARE_WEB_BI_REPORT;
                break;
            case 105:
                // This path is the same as URL_READ_TASK_GOLD_RECEIVE, which has no code of its
                // own, so 105 is the only code that yields it.
                url = ActionUrl.URL_DONE_DAILY_READ_TIME;
                break;
            case 106:
                url = ActionUrl.URL_DONE_SUCCESSIVE_READ_TIME;
                break;
            case 107:
                url = URL_PULL_ACT_AWARD;
                break;
            case 108:
                url = URL_BOOK_STORE_RECOMMEND_FEED;
                break;
            case 109:
                url = ActionUrl.URL_MESSAGE_LIST;
                break;
            case 110:
                url = ActionUrl.URL_SHARE_QR_REQUEST;
                break;
            case 111:
                url = URL_READER_NEW_AWARD;
                break;
            case 113:
                url = ActionUrl.URL_GET_DESKTOPCOMP_AWARD;
                break;
            case 114:
                url = ActionUrl.URL_APP_ACTIVITY_CFG;
                break;
            case 115:
                url = URL_WELFARE_SIGN;
                break;
            case 116:
                url = URL_SEVEN_SIGN_CONF;
                break;
            case 117:
                url = URL_SEVEN_SIGN_VIDEO;
                break;
            case 118:
                url = URL_GOOGLE_NOTIFY;
                break;
            case 119:
                url = URL_GET_RECHARGE_LIST;
                break;
            case 120:
                url = URL_GET_GOOGLE_ORDER_ID;
                break;
            case 121:
                url = ActionUrl.URL_UPLOAD_GOOGLE_USER_INFO;
                break;
            case 122:
                url = ActionUrl.URL_UPLOAD_FACEBOOK_USER_INFO;
                break;
            // Reached by 112, by negative codes and by anything above 122; url keeps its empty
            // starting value.
            default:
                break;
        }
        // Every path, including default, goes through signing, with the caller's context and
        // postParams passed on unchanged.
        return signUrl(context, url, postParams);
    }

    /**
     * Signs url with a reduced set of fields. Compared with signUrl(Context, String, Map), the
     * channel id, user id, sex type, token, screen density and bind info slots are passed as empty
     * strings, while IMEI, device id, session token, postParams and read mode are filled in. The
     * version comes from DensityUtil2.getVersionCode() rather than from the AppInfoHolder config
     * that both signUrl overloads use.
     */
    public static String signRiskUrl(Context context, String url, Map<String, String> postParams) {
        // Casts the application context to EvveZaApplication. Any other Application class would
        // throw ClassCastException here.
        return YYUrl.signUrl(context, url, "", AppInfoHolder.getInstance().getImei(),
                "", DensityUtil2.getDeviceId(), "", "",
                ((EvveZaApplication) context.getApplicationContext()).getSessionToken(),
                "", postParams, ReadModeManager.INSTANCE.getReadMode(), "",
                String.valueOf(DensityUtil2.getVersionCode()));
    }

    /**
     * Needs no caller Context: it takes its context from EvveZaApplication.getInstance() and
     * passes null in place of a post-parameter map. Otherwise it sends the same fields, in the
     * same slots, as the three-argument overload. Each value is read fresh on every call, so a new
     * user token or read mode shows up in the next URL it signs.
     */
    public static String signUrl(String url) {
        // Sex type and screen density below are both read through this application-level context,
        // never through an Activity.
        Context context = EvveZaApplication.getInstance();
        return YYUrl.signUrl(context, url, AppInfoHolder.getInstance().getConfig().getChannelId(), AppInfoHolder.getInstance().getImei(), AppSettingsCache.getUserId(), DensityUtil2.getDeviceId(), AppSettingsCache.getSexType(context), AppSettingsCache.getToken(),
                ((EvveZaApplication) context.getApplicationContext()).getSessionToken(), DensityUtil2.getScreenDensity(context), null,
                ReadModeManager.INSTANCE.getReadMode(), AppInfoHolder.getInstance().getConfig().getBindInfo(),
                String.valueOf(AppInfoHolder.getInstance().getConfig().getVersionCode()));
    }

    /**
     * The signing path used by getUrl. Every field is looked up from its holder at call time, and
     * postParams goes to YYUrl.signUrl exactly as given. The context's application object must be
     * an EvveZaApplication, because the session token is read through a cast on
     * getApplicationContext(), and a different Application class throws ClassCastException.
     */
    public static String signUrl(Context context, String url, Map<String, String> postParams) {
        return YYUrl.signUrl(context, url, AppInfoHolder.getInstance().getConfig().getChannelId(), AppInfoHolder.getInstance().getImei(), AppSettingsCache.getUserId(), DensityUtil2.getDeviceId(), AppSettingsCache.getSexType(context), AppSettingsCache.getToken(),
                ((EvveZaApplication) context.getApplicationContext()).getSessionToken(), DensityUtil2.getScreenDensity(context), postParams,
                ReadModeManager.INSTANCE.getReadMode(), AppInfoHolder.getInstance().getConfig().getBindInfo(),
                String.valueOf(AppInfoHolder.getInstance().getConfig().getVersionCode()));
    }
}
