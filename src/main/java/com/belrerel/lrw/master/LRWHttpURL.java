/*
 * Collects the server endpoints as public static final String constants: three base addresses and
 * many relative paths, grouped under member, finance, trade, report, dashboard, topic, information
 * and ranking prefixes. The base addresses have no trailing slash and most paths begin with one,
 * so a base followed by a path forms a full address. These are compile-time constants, so Java
 * copies their values into each class that uses them. Changing one therefore means recompiling
 * those classes as well, not just this one.
 */
package com.belrerel.lrw.master;

/**
 * @描述: 网址总汇
 */

public class LRWHttpURL {
    /**
     * Worked join: HOSTURL + login gives this base followed by /member/login, with exactly one
     * slash between them.
     */
    public static final String HOSTURL = "https://server.example";
    public static final String HOSTURL_LRW = "https://trading.example";
    public static final String HOSTURLPICTURE_LRW = "https://images.example";

    public static final String SLIDER_LIST = "/default/slider_list";//获取小图顶部滚动轮播


    public static final String login = "/member/login";//输入登录验证信息
    /**
     * This path sits under /member, while IDENTIFYINGCODE sits under /finance. They are different
     * endpoints, so one cannot stand in for the other.
     */
    public static final String GETSAFECODE = "/member/sendIdentifyingCode";//发送安全验证码

    public static final String REGISTER = "/member/register";//注册
    /**
     * Unlike the endpoint constants, these three values have no leading slash. Appending one to a
     * base address would not form a path the way the others do.
     */
    public static final String SAFECODE_REGISTER = "register-sms";//注册
    public static final String SAFECODE_BINGDING = "binding-account-sms";//绑定实盘账户
    public static final String SAFECODE_UPDATE = "update-pwd-sms";//修改登录密码


    //所有资产接口
    public static final String USERBALANCE = "/finance/getBalanceByUserUuid";
    //表示个人信息
    public static final String GETMEMBERDETAIL = "/member/getMemberDetail";
    //完善个人信息
    public static final String COMPLETEMEMBER = "/member/completeMember";
    //查询签约卡接口
    public static final String QUERYSIGNCARD = "/finance/querySignCard";
    //签约银行卡
    public static final String SIGNCONTRACT = "/finance/signContract";
    //查询用户已签约银行卡信息
    public static final String CARDDESCRIBE = "/finance/getCardDescribe";
    //解除银行卡签约接口
    public static final String CANCELSIGNCARD = "/finance/cancelSignCard";
    //实名认证接口
    public static final String REALNAMEAUTHEN = "/finance/realNameAuthentication";
    //发送手机验证码
    public static final String IDENTIFYINGCODE = "/finance/sendIdentifyingCode";
    //创建入金测试金额接口
    public static final String CREATERECHARGE = "/finance/createRecharge";
    //查询入金信息
    public static final String QUERYRECHARGE = "/finance/queryRecharge";
    //获取加密公钥接口
    public static final String GETPUBLICKRY = "/finance/getPublicKey";

    /**
     * All three unlock-key endpoints share the /finance prefix with the other finance paths. A
     * change to that prefix has to be made in each constant.
     */
    public static final String CREATEUNLOCKKEY = "/finance/createUnlockKey";

    public static final String CHECKKLUNLOCKKEY = "/finance/checkUnlockKey";
    public static final String UPDATEUNLOCKKEY = "/finance/updateUnlockKey";


    public static final String MINGXIINFO = "/trade/productTradeInfo";
    /**
     * PROFITINFO, PROFITINFOLIST, PROFITLIST and PRODUCTDETAIL end with a slash, so a further path
     * segment is expected to follow them. Most other paths are complete as they stand.
     */
    public static final String PROFITINFO = "/report/trade/profitInfo/";
    public static final String FIVEINFO = "/trade/fiveRangeInfo";
    public static final String PROFITINFOLIST = "/report/trade/profit/list/";
    public static final String PROFITLIST = "/report/trade/trade/stock/";
    public static final String TRADEORDERLIST = "/report/trade/order/list";

    public static final String PRODUCTDETAIL = "/trade/product/price/rate/";
    public static final String PRODUCTTRADE = "/trade/productTrade";

    public static final String TRADINGBOOK = "/trade/queryTradingBook";

    public static final String PRODUCTCANCEL = "/trade/cancel";

    /**
     * This constant ends with a slash and FENSHITULAST starts with a question mark. A full request
     * is therefore this path, then a segment, then FENSHITULAST as the query string.
     */
    public static final String FENSHITUFIRST = "/dashboard/time/";
    /**
     * The query fixes points and roundTimes at 10 and dateUnit at MINUTE. Any other values need a
     * different string, because nothing here takes them as parameters.
     */
    public static final String FENSHITULAST = "?points=10&roundTimes=10&dateUnit=MINUTE";


    //查询持仓列表接口
    public static final String STOCKMANAGEMENT = "/trade/stockManagement";

    //查询交易账户
    public static final String TRADENUMMBER = "/trade/tradeNummber";

    //产品调价公告
    public static final String SHOWPRODUCT = "/product/homePageProduct";
    //发部资讯
    public static final String INSERTOPIC = "/topic/insertTopic";
    //专家观点列表
    public static final String OPNION = "/specialistOpinion/selectTbBbsTopicAll";
    //专家观点详情
    public static final String OPNIONETAIL = "/specialistOpinion/selectSpecialistOpinionById";
    //最新资讯列表
    public static final String TOPICALL = "/topic/selectTbBbsTopicAll";
    //最新资讯详情
    public static final String TOPICDETAIL = "/topic/selectTbBbsTopicDetails";
    //首页资讯列表
    public static final String TOPICHOME = "/topic/selectTbBbsTopicHome";
    //建议反馈
    public static final String SAVAFEEDBACK = "/member/saveFeedback";
    //发帖评论
    public static final String SENDDISCUSS = "/discuss/insertTbBbsDiscuss";
    //点赞
    public static final String LIKEANOFF = "/likeandcollectandattention/LikeAndOff";
    //收藏
    public static final String COLLECTANDOFF = "/likeandcollectandattention/CollectAndOff";
    //关注
    public static final String TOATTENTIONANDOFF = "/likeandcollectandattention/AttentionAndOff";
    //评论列表
    public static final String COMMENTLIST = "/discuss/selectTbBbsTopicDetails";
    //获取资讯列表
    public static final String INFORMATIONALL = "/information/selectTbBbsInformationAll";
    //获取资讯详情
    public static final String INFORMATIONDETAIL = "/information/selectTbBbsInformationById";
    //获取资讯列表
    public static final String INFORMATION = "/information/selectTbBbsInformation";
    //客户资讯的所有图片
    public static final String MEDIALIST = "/tbProduct/getMediaListByPid";
    //用户头像
    public static final String SINGLEUPLOAD = "/member/singleUpload";


    // 投资排行
    //盈利排行
    public static final String PROFITRANKINGTOTAL = "/memberUserController/queryTradeStockProfitResult";
    //月盈利排行
    public static final String PROFITRANKINGMOUNTH = "/memberUserController/queryTradeMounthProfitRateRanking";
    //关注排行
    public static final String PROFITRANKINGATTENTION = "/memberUserController/attentionRow";
    //累计排行
    public static final String USEREARNINGS = "/memberUserController/userEarnings";

}
