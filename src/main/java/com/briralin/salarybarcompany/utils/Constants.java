/*
 * Holds the app's fixed values: the server base address, the share links, the resend countdown
 * length, the SharedPreferences file name and keys, and one endpoint URL per server call. Every
 * URL_ constant, and SHARE_IMAGE_URL, is SERVER_ADDRESS followed by a relative path, so pointing
 * the app at another server means changing SERVER_ADDRESS and SHARE_URL, which is the only full
 * address of its own. The endpoint paths fall under app/firm, app/common, and one under app/staff.
 * URL_MODIFY_PHONE_VER_CODE1 and URL_MODIFY_PHONE_VER_CODE2 resolve to the same path, so both
 * reach one endpoint.
 */
package com.briralin.salarybarcompany.utils;

/**
 * 常量--URL地址
 */
public class Constants {
	// 服务器地址
	public static final String SERVER_ADDRESS = "https://www.server.example/";

	/**
	 * 分享连接地址
	 */
	public static final String SHARE_URL = "http://share.server.example:8088/erweima/appdown/indexM.jsp";

	/**
	 * Both operands are constant strings, so the whole expression is a compile-time constant that
	 * Java copies into every class reading it; after SERVER_ADDRESS changes, those classes must be
	 * recompiled too. The trailing slash on SERVER_ADDRESS is why this path, like every endpoint
	 * path below, starts without one.
	 */
	public static final String SHARE_IMAGE_URL = SERVER_ADDRESS + "images/share/share.png";

	// ---------------------------------------------------------- //

	/**
	 * 重新发送验证码倒计时秒数
	 */
	public static final int RESEND_COUNT_DOWN = 60;
	// SharedPreferences文件名称
	public static final String CONFIT_FILE_NAME = "config";
	/**
	 * This key and the ones below name entries in the SharedPreferences file called
	 * CONFIT_FILE_NAME. The stored entry name is the string value, not the constant name, so
	 * editing a value leaves data already saved under the old value unread.
	 */
	public static final String CONFIT_KEY_TOKEN = "token";
	public static final String CONFIT_KEY_USER_HEAD = "user_head";
	public static final String CONFIT_KEY_USER_NAME = "user_name";
	/**
	 * Each value must differ from every other key here, because two constants with the same value
	 * would read and overwrite one stored entry.
	 */
	public static final String CONFIT_KEY_USER_SEX = "user_sex";
	public static final String CONFIT_KEY_USER_BIRTHDAY = "user_birthday";
	public static final String CONFIT_KEY_USER_CARD_NUM = "user_card_num";
	public static final String CONFIT_KEY_USER_PHONE = "user_phone";

	/**
	 * These keys share the same SharedPreferences file as the keys above, so their values must not
	 * collide with those either.
	 */
	public static final String CONFIT_KEY_FIRM_NAME = "firm_name";
	public static final String CONFIT_KEY_FIRM_INTRO = "firm_intro";
	public static final String CONFIT_KEY_FIRM_LOGO = "firm_logo";
	/**
	 * The stored value here, permission, does not follow the constant's spelling as its neighbours
	 * do; trace uses by the constant name rather than by the value.
	 */
	public static final String CONFIT_KEY_USER_PERMISION = "permission";

	/**
	 * 登录
	 */
	public final static String URL_LOGIN = SERVER_ADDRESS + "app/firm/user/login";

	/**
	 * 获取注册验证码
	 */
	public final static String URL_GET_VER_CODE = SERVER_ADDRESS + "app/firm/firm/getRegisterCode";

	/**
	 * 校验验证码是否正确
	 */
	public final static String URL_VER_VER_CODE = SERVER_ADDRESS + "app/firm/firm/verifyRegisterCode";

	/**
	 * 注册
	 */
	public final static String URL_REGISTER = SERVER_ADDRESS + "app/firm/firm/register";

	/**
	 * 修改密码
	 */
	public final static String URL_MODIFY_PSD = SERVER_ADDRESS + "app/firm/user/alterPassword";

	/**
	 * 验证忘记密码验证码是否正确
	 */
	public final static String URL_VER_FORGIVE_PSD_VER_CODE = SERVER_ADDRESS + "app/firm/user/verifyForgetPassword";

	/**
	 * 获取忘记密码验证码
	 */
	public final static String URL_GET_FORGIVE_PSD_VER_CODE = SERVER_ADDRESS + "app/firm/user/getForgetPassword";

	/**
	 * 重设密码
	 */
	public final static String URL_RESET_PSD = SERVER_ADDRESS + "app/firm/user/resetPassword";

	/**
	 * 获取个人信息
	 */
	public final static String URL_GET_USER_INFO = SERVER_ADDRESS + "app/firm/user/getUser";

	/**
	 * 加载首页消息
	 */
	public final static String URL_GET_INDEX_NEWS = SERVER_ADDRESS + "app/common/news/getNews";

	/**
	 * 获取企業信息
	 */
	public final static String URL_GET_COMPANY_INFO = SERVER_ADDRESS + "app/firm/firm/getFirm";

	/**
	 * 企業融资记录
	 */
	public final static String URL_GET_FINANCE_REC = SERVER_ADDRESS + "app/firm/financing/getPersonByFinancing";

	/**
	 * 融资申请记录列表
	 */
	public final static String URL_GET_FIRM_FINANCE = SERVER_ADDRESS + "app/firm/financing/getFinancing";

	/**
	 * 融资撤销
	 */
	public final static String URL_CANCEL_FINANCE = SERVER_ADDRESS + "app/firm/financing/repealFinancing";

	/**
	 * 融资申请
	 */
	public final static String URL_APPLY_FINANCE = SERVER_ADDRESS + "app/firm/financing/applyforFinancing";

	/**
	 * 修改基本资料申请
	 */
	public final static String URL_MODIFY_PHONE_VER_CODE1 = SERVER_ADDRESS + "app/common/sendCodeToPhone";

	/**
	 * 修改基本资料验证验证码
	 */
	public final static String URL_VER_MODIFY_PHONE_VER_CODE1 = SERVER_ADDRESS + "app/common/checkPhoneByCode";

	/**
	 * 修改基本资料验验证码
	 */
	public final static String URL_MODIFY_PHONE_VER_CODE2 = SERVER_ADDRESS + "app/common/sendCodeToPhone";

	/**
	 * 修改手机号码
	 */
	public final static String URL_MODIFY_PHONE = SERVER_ADDRESS + "app/common/updatePhoneByCode";

	/**
	 * 上传企业Logo
	 */
	public final static String URL_UPLOAD_FIRM_LOGO = SERVER_ADDRESS + "app/firm/firm/updateFirmLogo";

	/**
	 * 修改个人信息
	 */
	public final static String URL_MODIFY_USER_INFO = SERVER_ADDRESS + "app/common/updateUserInfo";

	/**
	 * 上传头像
	 */
	public final static String URL_UPLOAD_USER_HEAD = SERVER_ADDRESS + "app/firm/user/setHeadPortrait";

	/**
	 * 提交反馈
	 */
	public final static String URL_FEEDBACK = SERVER_ADDRESS + "app/common/sendFeedback";

	/**
	 * 删除消息
	 */
	public final static String URL_DELETE_SYS_MSG = SERVER_ADDRESS + "app/common/deleteSysNews";

	/**
	 * 已提交注册验证资料
	 */
	public final static String URL_GET_COMPANY_VER = SERVER_ADDRESS + "app/firm/firm/getOldAttestation";

	/**
	 * 提交注册验证资料
	 */
	public final static String URL_COMPANY_VER = SERVER_ADDRESS + "app/firm/firm/addFirmAttestation";

	/**
	 * 获取钱包信息
	 */
	public final static String URL_GET_WALLET_INFO = SERVER_ADDRESS + "app/firm/wallet/getWallet";

	/**
	 * 充值
	 */
	public final static String URL_INPOUR = SERVER_ADDRESS + "app/firm/wallet/recharge";

	/**
	 * 充值确认
	 */
	public final static String URL_SURE_INPOUR = SERVER_ADDRESS + "app/firm/wallet/affirmRecharge";

	/**
	 * 充值确认重新发送验证码
	 */
	public final static String URL_SURE_INPOUR_RESEND_CODE = SERVER_ADDRESS + "app/firm/wallet/againCode";

	/**
	 * 提现
	 */
	public final static String URL_OUTPOUR = SERVER_ADDRESS + "app/firm/wallet/withdraw";

	/**
	 * 获取交易记录
	 */
	public final static String URL_GET_TRANSATION_REC = SERVER_ADDRESS + "app/firm/wallet/getAllTransactionRecord";

	/**
	 * 获取已设置银行卡列表
	 */
	public final static String URL_GET_BANK_CARD_LIST = SERVER_ADDRESS + "app/firm/bankCard/getBankCards";

	/**
	 * 获取默认绑定银行卡
	 */
	public final static String URL_GET_DEF_BANK_CARD = SERVER_ADDRESS + "app/firm/bankCard/getDefBankCard";

	/**
	 * 获取银行卡绑定验证码
	 */
	public final static String URL_GET_BIND_CARD_VER_CODE = SERVER_ADDRESS + "app/firm/bankCard/getBankCardCode";

	/**
	 * 验证银行卡绑定验证码是否正确
	 */
	public final static String URL_VER_BIND_CARD_VER_CODE = SERVER_ADDRESS + "app/firm/bankCard/verifyBankCardCode";

	/**
	 * 添加绑定银行卡
	 */
	public final static String URL_ADD_BAND_CARD = SERVER_ADDRESS + "app/firm/bankCard/addBankCard";

	/**
	 * 删除银行卡
	 */
	public final static String URL_DELETE_BANK_CARD = SERVER_ADDRESS + "app/firm/bankCard/deleteBnakCard";

	/**
	 * 设置默认银行卡
	 */
	public final static String URL_SET_DEFAULT_BANK_CARD = SERVER_ADDRESS + "app/firm/bankCard/setDefBankCard";

	/**
	 * 获取银行列表
	 */
	public final static String URL_GET_BANK_NAME = SERVER_ADDRESS + "app/common/bankCard/getBankList";

	/**
	 * 获取我的员工
	 */
	public final static String URL_GET_MY_STAFF = SERVER_ADDRESS + "app/firm/staff/getStaffAll";

	/**
	 * 添加新员工
	 */
	public final static String URL_ADD_STAFF = SERVER_ADDRESS + "app/firm/staff/addStaff";

	/**
	 * 删除员工
	 */
	public final static String URL_DELETE_MY_STAFF = SERVER_ADDRESS + "app/firm/firm/deleteStaff";

	/**
	 * 删除 融资记录
	 */
	public final static String URL_DELETE_FINANCE_REC = SERVER_ADDRESS + "app/firm/financing/deleteFinancingByAccount";

	/**
	 * 获取工资表记录
	 */
	public final static String URL_GET_SALARY_DETAIL_LIST = SERVER_ADDRESS + "app/firm/salary/getAllSalary";

	/**
	 * 获取 工资表明细
	 */
	public final static String URL_GET_SALARY_INFO = SERVER_ADDRESS + "app/firm/salary/getSalaryInfo";

	/**
	 * 获取员工融资详情(除消息以外数据)
	 */
	public final static String URL_GET_FINANCE_DETAIL_BY_ID = SERVER_ADDRESS + "app/staff/financing/getFinancing";

	/**
	 * 获取企业信息(融资模块)
	 */
	public final static String URL_GET_FINANCE_FIRM_INFO = SERVER_ADDRESS + "app/common/firmInfo/getFirmInfo";

	/**
	 * 融资完成
	 */
	public final static String URL_FINISH_FINANCE = SERVER_ADDRESS + "app/firm/financing/finishFinancing";

	/**
	 * 检查基本资料是否填写完成
	 */
	public final static String URL_CHECK_FRIM_IS_VER = SERVER_ADDRESS + "app/firm/firm/isAttestation";

	/**
	 * 判断权限是否正确
	 */
	public final static String URL_CHECK_PERMISSION = SERVER_ADDRESS + "app/firm/user/verifyJurisdiction";

	/**
	 * 检查是否有新版本
	 */
	public final static String URL_CHECK_VERSION = SERVER_ADDRESS + "app/common/isNewVersions";

	/**
	 * 获取Banner图片
	 */
	public final static String URL_GET_INDEX_IMAGES = SERVER_ADDRESS + "app/common/getFirmAppBroadcasting";

	/**
	 * 获取还款记录
	 */
	public final static String URL_GET_REPAYMENT_REC = SERVER_ADDRESS + "app/firm/settle/getSettleByToken";

	/**
	 * 拒绝还款
	 */
	public final static String URL_REFUSE_REPAYMENT = SERVER_ADDRESS + "app/firm/settle/refuseSettle";

	/**
	 * 同意还款
	 */
	public final static String URL_AGREEN_REPAYMENT = SERVER_ADDRESS + "app/firm/settle/agreeSettle";

	/**
	 * 还款
	 */
	public final static String URL_REPAYMENT = SERVER_ADDRESS + "app/firm/refundRecord/refund";

	/**
	 * 取消融资申请
	 */
	public final static String URL_CANCEL_APPLYING_FINANCE = SERVER_ADDRESS + "app/firm/financing/repealApplyforFinancing";

	/**
	 * 获取还款记录列表
	 */
	public final static String URL_GET_REPAYMENT_LIST = SERVER_ADDRESS + "app/firm/refundRecord/getAllRefundRecord";

	/**
	 * 获取系统消息
	 */
	public final static String URL_GET_SYS_MSG = SERVER_ADDRESS + "app/firm/firm/getSysNews";

	/**
	 * 发放工资
	 */
	public final static String URL_SEND_SALARY = SERVER_ADDRESS + "app/firm/wallet/payoff";

	/**
	 * ---------------------------------------------安全验证
	 */
	/**
	 * 设置支付密码
	 */
	public final static String URL_SET_PAY_PSD = SERVER_ADDRESS + "app/firm/wallet/setPayPassword";

	/**
	 * 获取支付密码验证码
	 */
	public final static String URL_GET_PAY_PSD_VER_CODE = SERVER_ADDRESS + "app/firm/wallet/getPayPasswordCode";

	/**
	 * 验证支付密码验证码
	 */
	public final static String URL_VER_PAY_PSD_VER_CODE = SERVER_ADDRESS + "app/firm/wallet/verifyPayPasswordCode";

	/**
	 * 验证企业账户支付密码
	 */
	public final static String URL_VER_PAY_PSD = SERVER_ADDRESS + "app/firm/wallet/verifyFirmPayPassword";

	/**
	 * 判断用户是否设置支付密码
	 */
	public final static String URL_CHECK_IS_SET_PAY_PSD = SERVER_ADDRESS + "app/firm/wallet/judgeSetPayPassword";

}
