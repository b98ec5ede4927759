/*
 * Builds the server endpoint addresses as strings. One base address is chosen when the class is
 * initialized, and every endpoint constant is that base with a fixed path concatenated onto it.
 * The endpoints cover red packets, tokens, payment and bank cards, bank lookup, logging and
 * real-name identity. Once the class is initialized, every constant is fixed for the life of the
 * process.
 */
package com.ralnebex.redpacketsdk.constant;

import com.ralnebex.redpacketsdk.RedPacket;

public class ServerUrls {

    /**
     * Evaluated once, on first use of ServerUrls: the rsperson.server system property wins
     * whenever it is set, otherwise the base URL the RedPacket singleton returns at that moment is
     * used, so that singleton must be configured before any code touches this class.
     */
    public static String baseUrl = System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : RedPacket.getInstance().getBaseUrl();


    /**
     * Every final constant is concatenated from baseUrl during class initialization, so assigning
     * baseUrl later changes none of them, and a null base would produce strings beginning with
     * "null".
     */
    public static final String sendUrl = baseUrl + "/api/hongbao/send";//创建红包
    public static final String transferUrl = baseUrl + "/api/hongbao/transfer";//转账
    public static final String walletUrl = baseUrl + "/api/hongbao/wallet";//获取钱包
    public static final String receiveUrl = baseUrl + "/api/hongbao/receive";//领取红包
    public static final String receivedUrl = baseUrl + "/api/hongbao/received";//已领取红包列表
    public static final String sentUrl = baseUrl + "/api/hongbao/sent";//已发送的红包
    public static final String detailUrl = baseUrl + "/api/hongbao/detail";//红包详情

    /**
     * These token paths, like logUrl and the /xy/bank paths, sit directly under the base instead
     * of under /api/hongbao.
     */
    public static final String easemobTokenUrl = baseUrl + "/token/easemob";//环信token
    public static final String ronglianTokenUrl = baseUrl + "/token/ronglian";//容联token
    public static final String signTokenUrl = baseUrl + "/token/sign";//签名获取token


    //---------余额----------
    public static final String changeDeviceRequestUrl = baseUrl + "/api/hongbao/payment/change-device-request";//更换绑定设备请求发送验证码
    public static final String changeDeviceVerifyUrl = baseUrl + "/api/hongbao/payment/change-device-verify";//更换绑定设备提交验证码
    public static final String settingsUrl = baseUrl + "/api/hongbao/settings";//获取设置信息

    public static final String bindCardRequestUrl = baseUrl + "/api/hongbao/payment/bindcard-request";//绑定银行卡请求发送验证码
    public static final String cardBinUrl = baseUrl + "/api/hongbao/payment/card-bin";//根据卡号获取银行卡信息
    public static final String bindCardVerifyUrl = baseUrl + "/api/hongbao/payment/bindcard-verify";//绑定银行卡,提交验证码
    public static final String resetPayPwdUrl = baseUrl + "/api/hongbao/payment/reset-paypwd";//管理（重置）支付密码
    public static final String moneyUrl = baseUrl + "/api/hongbao/payment/money";
    public static final String logUrl = baseUrl + "/log";//日志记录
    public static final String cardUrl = baseUrl + "/api/hongbao/payment/card";//获取银行卡信息
    public static final String updateCardInfoUrl = baseUrl + "/api/hongbao/payment/update-card-info";//更新银行卡信息
    public static final String withdrawUrl = baseUrl + "/api/hongbao/payment/withdraw";//提现
    /**
     * Ends with a slash, as provByCodeUrl does, so a path segment is appended straight onto it;
     * the other constants have no trailing slash.
     */
    public static final String xyCardBinUrl = baseUrl + "/xy/bank/card-bin/";//获取银行信息
    public static final String provUrl = baseUrl + "/xy/bank/prov";//获取省
    public static final String provByCodeUrl = baseUrl + "/xy/bank/prov/";//根据省获取市
    public static final String subBankUrl = baseUrl + "/xy/bank/subbank";//获取支行信息
    public static final String rechargeRequestUrl = baseUrl + "/api/hongbao/payment/recharge-request";//充值发送验证码
    public static final String rechargeVerifyUrl = baseUrl + "/api/hongbao/payment/recharge-verify";//充值提交验证码
    public static final String generateIdUrl = baseUrl + "/api/hongbao/generate-id";//生成id
    public static final String cardsUrl = baseUrl + "/api/hongbao/payment/cards";//获取当前绑定账户列表
    public static final String removeCardUrl = baseUrl + "/api/hongbao/payment/remove-card";//移除当前绑定的银行卡账户
    public static final String alipayOrderUrl = baseUrl + "/api/hongbao/payment/alipay/order";//支付宝订单
    public static final String bankCardsUrl = baseUrl + "/api/hongbao/bankcards";//获取银行卡列表
    public static final String realNameInfoUrl = baseUrl + "/api/hongbao/realname/info";//实名认证信息
    public static final String idPhotoUrl = baseUrl + "/api/hongbao/id-photo";//身份证照片


}
