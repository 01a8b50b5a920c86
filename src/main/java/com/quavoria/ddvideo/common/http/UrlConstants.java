package com.quavoria.ddvideo.common.http;

/**
 * Every member is a static final String initialised from a literal, so each one is a compile-time
 * constant. Java copies these values into the classes that reference them. After changing a value
 * here, recompile those classes as well, or they keep the old string.
 */
public class UrlConstants {

    //============ HOST  HOST  HOST==========
    public static final String APP_HOST_RELEASE = "https://api.shortvid.example/";

    /**
     * Nothing in this class chooses between this host and APP_HOST_RELEASE. Both end in "/", so
     * the same relative paths below append correctly to either one.
     */
    public static final String APP_HOST_DEV="https://devapi.shortvid.example/";




    //======= 公共模块=======
    /*** 获取升级数据 */
    public static final String GET_UPDATE_TIPS = "image/GetUpdateTips";

    /*** 上传图片 */
    public static final String IMG_UPLOAD = "Common/Img/Upload";

    /*** 保存区域信息 */
    public static final String ACCOUNT_SAVEAREA = "Account/Account/SaveArea";

    /*** 发送短信 */
    public static final String SENT_SMS_CODE = "Common/Sms/SentCode";
    /*** 检验验证码 */
    public static final String CHECK_SMS_CODE = "Common/Sms/CheckSmsCode";

    /*** 获取首页气泡提示 */
    public static final String GET_TIP_INDEXBUBBLE = "Common/Tip/IndexBubble";


    //======= 用户中心模块 =======
    /*** 获取个人中心数据 */
    public static final String GET_USER_CENTER = "Account/Account/GetUserCenter";
    /*** 获取服务中心数据 */
    public static final String GET_OPERATIOIN_CENTER = "Account/Account/GetOperatioinCenter";
    /*** 获取推荐信息 */
    public static final String GET_PROMOTION_INFO = "Account/Account/GetPromotionInfo";
    /*** 更新头像或用户名 */
    public static final String UPDATE_HEADOR_NAME = "Account/Account/UpdateHeadOrName";
    /*** 更新用户手机号 */
    public static final String UPDATE_PHONENUMBER = "Account/Account/UpdatePhoneNumber";
    /*** 获取我的团队列表 */
    public static final String GET_MY_TEAM = "Account/Account/GetMyTeam";
    /*** 获取《公告列表》 */
    public static final String GET_NOTICELIST = "Notice/Notice/GetPage";
    /*** 获取《我的订单》数据列表 */
    public static final String GET_ORDER_LISTPAGE = "Account/Order/GetOrderListPage";
    /*** 同步学添加评论 */
    public static final String ADD_BOOK_COMMENT = "TongBuXue/TongBuXue/AddComment";
    /*** 《我要评论》 */
    public static final String ADD_COMMENT = "comment/Comment/Add";

    //======= 认证相关=======
    /*** 更新大王卡开关 */
    public static final String UPDATE_DAWANGKA_SWITCH = "dawangka/DaWangKa/UpdateDaWangKaSwitch";

    /*** 设置身份认证 */
    public static final String SETTING_IDENTITY = "Account/Income/SettingIdentity";

    /*** 重新设置身份认证 */
    public static final String LEXINTIXIAN_USERSIGNREPLAY = "Account/Income/SettingIdentityReplay";

    /*** 账户注销 */
    public static final String ACCOUNT_OFF = "Account/Account/AccountOff";

    /*** 更换认证手机号 */
    public static final String LEXINTIXIAN_USERSIGNNEWMOBILE = "Account/Income/SettingIdentityNewMobile";



    //======= 收藏与礼品订单相关=======
    /*** 获取我的收藏列表 */
    public static final String GET_MYFAVORITE_LISTPAGE = "Account/Favorite/GetMyFavoriteListPage";

    /*** 获取礼品订单列表 */
    public static final String GET_GIFT_ORDER_LIST = "GiftOrder/GiftOrder/OrderList";
    /*** 获取礼品订单详情 */
    public static final String GET_GIFT_ORDER_DETAIL = "GiftOrder/GiftOrder/Get";

    //======= 礼品领取相关=======
    /*** 获取晋升礼品 */
    public static final String GET_PROMOTION_GIFT = "Gift/Gift/GetPromotionGift";

    /*** 是否可免费领取礼品 */
    public static final String IS_FREE_GIFT = "GiftOrder/GiftOrder/IsFreeGiftNew";

    /*** 免费领取礼品 */
    public static final String GIFT_ORDER_FREE = "GiftOrder/GiftOrder/Free";

    /*** 获取领导礼品 */
    public static final String GET_LEADER_GIFT = "Gift/Gift/GetLeaderGift";

    /*** 获取订单信息 */
    public static final String GET_ORDER_INFO = "GiftOrder/GiftOrder/GetOrderInfo";

    /*** 设置地址 */
    public static final String SET_ORDER_ADDRESS = "GiftOrder/GiftOrder/SetOrderAddress";

    /*** 付款 - 获取礼品订单支付信息 - 弹窗支付 */
    public static final String GET_GIFT_PAYINFO = "GiftOrder/GiftOrder/GetPayInfo";

    /*** 获取礼品详情 */
    public static final String GET_GIFT_DETAIL = "Gift/Gift/GetGiftDetail";

    /***  检验礼品 */
    public static final String CHECK_GIFT = "Gift/Gift/CheckGift";

    /*** 获取手机充值配置 */
    public static final String GET_RECHARGE_SETTING = "TopUp/TopUp/GetSetting";

    /*** 手机充值订单记录 */
    public static final String GET_PHONE_RECHARGE_ORDERLIST = "TopUp/TopUp/OrderList";

    /*** 手机充值-付款 - 获取充值订单支付信息 - 弹窗支付 */
    public static final String GET_TOPUP_PAYINFO = "TopUp/TopUp/GetPayInfo";
    //======= 提现与余额相关 =======
    /*** 获取提现信息 */
    public static final String INCOME_WITHDRAW = "Account/Income/Withdraw";

    /*** 设置提现信息 */
    public static final String SETTING_WITHDRAW = "Account/Income/SettingWithdraw";

    /*** 申请提现 */
    public static final String INCOME_APPLY_WITHDRAW = "Account/Income/ApplyWithdraw";

    /*** 确认提现 */
    public static final String INCOME_CONFIRM_WITHDRAW = "Account/Income/ConfirmWithdraw";

    /*** 获取我的余额明细 */
    public static final String MY_BALANCE_DETAILS = "Account/Income/BalanceDetails";

    /*** 获取我的余额管理 */
    public static final String MY_BALANCE_MANAGE = "Account/Income/Balance";

    //======= 《直播大厅》相关=======
    /*** 获取直播大厅主面的数据 */
    public static final String LIVE_INDEX = "Live/Live/Index";

    /*** 新手教学入口接口数据 */
    public static final String GET_LIVE_NOVICE = "Live/Live/Novice";

    /*** 学校入口接口 */
    public static final String GET_LIVE_SCHOOL = "Live/Live/School";

    /*** 导师视频入口接口 */
    public static final String GET_LIVE_TEACHER = "Live/Live/Teacher";

    //======= 《生活服务》相关=======
    /*** 获取生活服务首页数据 */
    public static final String LIFE_INDEX = "Life/Life/Index";

    /*** 获取热搜关键词 */
    public static final String GET_LIFE_HOTSEARCH = "Life/Life/GetLifeHotSearch";

    /*** 搜索 */
    public static final String GET_LIFE_SEARCH = "Life/Life/Search";

    /*** 获取绿通详情 */
    public static final String GET_LVTONG_DETAILASYNC = "LifeLv/LvTong/GetDetailAsync";

    /*** 绿通订单列表 */
    public static final String GET_LVTONG_ORDERLIST = "LifeLv/LvTong/OrderList";

    /*** 绿通订单详情 */
    public static final String GET_LVTONG_ORDER_DETAIL = "LifeLv/LvTong/Get";

    /*** 付款 - 获取绿通订单支付信息 - 弹窗支付 */
    public static final String GET_LVTONG_PAYINFO = "LifeLv/LvTong/GetPayInfo";

    /*** 获取我的服务订单 */
    public static final String MY_LIFE_SERVICEORDER = "Life/Life/MyLifeServiceOrder";


    //======= 《学堂》与支付相关=======
    /*** 获取《个人学堂》的数据 */
    public static final String GET_XUETANG_PAGE = "xuetang/XueTang/GetXueTangPage";

    /*** 获取支付信息 */
    public static final String GET_PAY_INFO = "PayCenter/Pay/GetPayInfo";
    /*** 学堂订单支付信息 */
    public static final String GET_XUETANG_PAYINFO = "PayCenter/Pay/GetXueTangPayInfo";
    /*** 獲取支付方式支持的類型 */
    public static final String GET_PAYMETHOD_TYPE = "PayCenter/Pay/GetPayMethodType";
    /*** 获取支付方式状态 */
    public static final String GET_PAYMETHOD_STATUS = "PayCenter/Pay/GetPayMethodStatus";


    //======= 《视频详情》相关=======
    /*** 获取视频列表数据 */
    public static final String GET_VIDEO_LISTPAGE = "video/Video/GetVideoListPage";
    /*** 获取视频详情 */
    public static final String GET_VIDEO_DETAIL = "video/Video/GetVideoDetail";
    /*** 《添加热度》 */
    public static final String VIDEO_HOT = "video/Video/Hot";
    /*** 《获取评论列表》 */
    public static final String GET_COMMENT_LISTPAGE = "comment/Comment/GetPage";
    /*** 《获取评论回复列表》 */
    public static final String GET_COMMENT_SUB_LISTPAGE = "comment/Comment/PageSub";
    /*** 《评论点赞》 */
    public static final String HOT_COMMENT = "comment/Comment/Hot";
    /*** 《获取评论信息》 */
    public static final String GET_BOOK_COMMENTINFO = "TongBuXue/TongBuXue/CommentInfo";
    /*** 收藏课程 */
    public static final String ACTION_COLLECT_COURSE = "xuetang/XueTang/CollectCourse";


    //======= 《获取老师简介》相关=======
    /*** 获取老师信息 */
    public static final String GET_SXY_TEACHERINFO = "xuetang/XueTang/GetTeacherInfo";

    //======= 《分享功能》相关=======
    /*** 获取分享详情 */
    public static final String GET_COMMON_SHARE_INFO = "Common/Share/GetShareInfo";

    //======= 《学堂订单》相关=======
    /*** 获取学堂订单分页 */
    public static final String GET_SXY_ORDERPAGE = "xuetang/XueTangOrder/GetOrderPage";

    /*** 获取返佣信息 */
    public static final String GET_REBATE_INFO = "good/Good/GetRebateInfo";

    //======= 《学堂视频》相关=======
    /*** 获取视频信息 */
    public static final String GET_VIDEO_INFO = "xuetang/XueTang/GetVideoInfo";

    /*** 获取学堂收藏列表 */
    public static final String GET_SXY_FAVORITE_LIST = "xuetang/XueTang/GetFavoriteList";

    /*** 《添加播放器播放次数》 */
    public static final String ADD_LOOK_COUNT = "xuetang/XueTang/AddLookCount";

    /*** 获取课程列表 */
    public static final String GET_COURSE_LIST = "xuetang/XueTang/GetCourseList";

    //======= 积分与同步学=======
    /*** 添加愿望 */
    public static final String ADD_WISH = "integral/Integral/AddWish";
    /*** 兑换积分 */
    public static final String EXCHANGE_INTEGRAL = "integral/Integral/ExchangeIntegral";
    /*** 获取积分明细 */
    public static final String GET_INTEGRAL_LIST = "integral/Integral/GetIntegralList";
    /*** 积分兑换记录 */
    public static final String GET_EXCHANGE_LOG = "integral/Integral/GetExchangeLog";
    /*** 积分兑换商品 */
    public static final String GET_INTEGRAL_GOODSDETAIL = "integral/Integral/GetIntegralGoodsDetail";
    /*** 积分兑换订单信息 */
    public static final String GET_INTEGRAL_ORDERINFO = "integral/Integral/GetOrderInfo";
    /*** 积分兑换详情 */
    public static final String GET_INTEGRAL_DETAIL = "integral/Integral/GetIntegralDetail";
    /*** 获取愿望记录 */
    public static final String GET_WISH_LIST = "integral/Integral/GetWishList";
    /*** 积分兑换确认兑换 */
    public static final String CONFIRM_INTEGRAL_EXCHANGE = "integral/Integral/ConfirmExchange";
    /*** 同步学收藏课程 */
    public static final String BOOK_COLLECTCOURSE = "TongBuXue/TongBuXue/CollectCourse";
    /*** 同步学添加观看次数 */
    public static final String BOOK_ADDLOOKCOUNT = "TongBuXue/TongBuXue/AddLookCount";
    /*** 同步学课程列表 */
    public static final String GET_BOOK_COURSELIST = "TongBuXue/TongBuXue/GetCourseList";
    /*** 同步学收藏列表 */
    public static final String GET_BOOK_FAVORITELIST = "TongBuXue/TongBuXue/GetFavoriteList";
    /*** 同步学视频信息 */
    public static final String GET_BOOK_VIDEOINFO = "TongBuXue/TongBuXue/GetVideoInfo";
    /*** 同步学学堂分页 */
    public static final String GET_BOOK_XUETANG_PAGE = "TongBuXue/TongBuXue/GetXueTangPage";
    /***  报单佣金 */
    public static final String GET_BOOK_ORDERCOMMISSION = "TongBuXue/TongBuXue/OrderCommission";
    /***  同步学报单记录 */
    public static final String GET_BOOK_ORDER = "TongBuXue/TongBuXue/Order";

    /***  视频破解记录接口 */
    public static final String GET_CRACK_LIST = "video/Crack/GetCrackList";
    /***  检查最近破解记录 */
    public static final String CHECK_CRACK_LAST = "video/Crack/CheckLast";
    /***  添加破解记录 */
    public static final String ADD_CRACK_RECORD = "video/Crack/AddRecord";
    /***  更新视频 */
    public static final String UPDATE_VIDEO = "video/Video/UpdateVideo";
    /***  获取破解媒体 */
    public static final String GET_CRACK_MEDIA = "video/Crack/GetMedia";
    /***  获取广告配置 */
    public static final String GET_AD_INFO = "Image/GetAdvertConfig";
    /***  隐私协议 */
    public static final String PRIVACYAGRE_URL = "http://docs.shortvid.example/privacy.html";
    /***  注册协议 */
    public static final String PRIVACYAGRE_USER_URL = "http://docs.shortvid.example/register.html";

}
