package com.dorvetix.cloudbutler.utils;

import java.util.regex.Pattern;

/**
 * Holds the server base addresses, endpoint paths, the request envelope prefix and the input
 * patterns. Only the fields marked final are fixed. Everything else, including every endpoint
 * path, can be reassigned at runtime by any code.
 */
public class Constant {
	
	//正式环境
	public static final String HTTP_OFFICIAL = System.getProperty("appserver.official", "http://appserver.example/");
	
	//测试环境
	public static final String HTTP_DEMO = System.getProperty("appserver.demo", "http://203.0.113.40:8090/appserver/");
	
	public static final String IMAGE_CACHE = "image_cache";
	
	public  static final String IMAGE_HTTP = "";
	
	public static String IMAGE_TYPE = "A_720.png";
	
	
	/**
	 * Set once, at class initialization, from the official address. The system properties are read
	 * only at that moment, so setting appserver.official or appserver.demo later has no effect. To
	 * switch servers, reassign this field instead. Both default addresses end with a slash and
	 * most paths have none at the start, so HTTP + LOGIN gives exactly one slash between them. An
	 * overriding property value should keep the trailing slash for the same reason.
	 */
	public static String HTTP = HTTP_OFFICIAL;
	/**
	 * @字段描述 用户登录
	 * @请求地址 app/account/login
	 */
	public static String LOGIN="app/account/login";
	
	/**
	 * @字段描述  获取验证码接口
	 * @请求地址 common/sms/getSmsCode
	 */
	public static String GETSMSCODE="common/sms/getSmsCode";
	
	/**
	 * @字段描述  找回密码-验证验证码
	 * @请求地址 app/account/resetPasswordCheck
	 */
	public static String RESETPASSWORDCHECK="app/account/resetPasswordCheck";
	
	/**
	 * @字段描述  找回密码
	 * @请求地址 app/account/resetPassword
	 */
	public static String RESETPASSWORD="app/account/resetPassword";
	
	/**
	 * @字段描述  用户注册
	 * @请求地址 app/account/register
	 */
	public static String REGISTER="app/account/register";
	
	
	/**
	 * @字段描述  根据省市县编码获取省市县列表
	 * @请求地址 common/location/getLocationList
	 */
	public static String GETLOCATIONLIST="common/location/getLocationList";
	
	
	/**
	 * @字段描述  获取省地区信息列表
	 * @请求地址 common/location/getProviceList
	 */
	public static String GETPROVICELIST="common/location/getProviceList";
	
	
	/**
	 * @字段描述  获取市地区信息列表
	 * @请求地址 common/location/getCityList
	 */
	public static String GETCITYLIST="common/location/getCityList";
	
	
	/**
	 * @字段描述  获取县地区信息列表
	 * @请求地址 common/location/getDistrictList
	 */
	public static String GETDISTRICTLIST="common/location/getDistrictList";
	
	
	/**
	 * @字段描述  首页统计
	 * @请求地址 app/statistics/homepageStatistics
	 */
	public static String HOMEPAGESTATISTICS="app/statistics/homepageStatistics";
	
	
	/**
	 * @字段描述  门店交易记录查询
	 * @请求地址 app/cashier/getTradingRecord
	 */
	public static String GETTRADINGRECORD="app/cashier/getTradingRecord";
	
	
	/**
	 * @字段描述  门店交易记录总数查询
	 * @请求地址 app/cashier/getTradingRecordCount
	 */
	public static String GETTRADINGRECORDCOUNT="app/cashier/getTradingRecordCount";
	
	
	/**
	 * @字段描述  门店历史交易总记录查询
	 * @请求地址 app/cashier/getTradingTotalSummary
	 */
	public static String GETTRADINGTOTALSUMMARY="app/cashier/getTradingTotalSummary";
	
	
	
	/**
	 * @字段描述  门店今日交易记录查询
	 * @请求地址 app/cashier/getTodayTradingTotalSummary
	 */
	public static String GETTODAYTRADINGTOTALSUMMARY="app/cashier/getTodayTradingTotalSummary";
	
	
	/**
	 * @字段描述  门店某天的交易信息
	 * @请求地址 app/cashier/getTradingRecordDetail
	 */
	public static String GETTRADINGRECORDDETAIL="app/cashier/getTradingRecordDetail";
	
	
	/**
	 * @字段描述  查询技师信息列表
	 * @请求地址 app/technician/getTechnicianList
	 */
	public static String GETTECHNICIANLIST="app/technician/getTechnicianList";
	
	
	/**
	 * @字段描述  获取技师详细信息接口
	 * @请求地址 app/technician/getTechnicianDetailById
	 */
	public static String GETTECHNICIANDETAILBYID="app/technician/getTechnicianDetailById";

	

	/**
	 * @字段描述  新增技师
	 * @请求地址 app/technician/insertTechnician
	 */
	public static String INSERTTECHNICIAN="app/technician/insertTechnician";
	
	/**
	 * @字段描述  查询商品列表
	 * @请求地址 app/product/getProductList
	 */
	public static String GETPRODUCTLIST="app/product/getProductList";
	
	/**
	 * @字段描述  查询商品/服务/套餐/次卡产品/期限类卡产品数量接口
	 * @请求地址 app/product/getProductClassProNumList
	 */
	public static String GETPRODUCTCLASSPRONUMLIST="app/product/getProductClassProNumList";
	
	/**
	 * @字段描述  获取产品详细信息接口
	 * @请求地址 app/product/getProductDetailById
	 */
	public static String GETPRODUCTDETAILBYID="app/product/getProductDetailById";
	
	/**
	 *
	 * @字段描述  删除产品
	 * @请求地址 app/product/deleteProductByPidList
	 */
	public static String DELETEPRODUCTBYPIDLIST="app/product/deleteProductByPidList";
	
	/**
	 *
	 * @字段描述  新增商品信息
	 * @请求地址 app/product/insertProduct
	 */
	public static String INSERTPRODUCT="app/product/insertProduct";
	
	/**
	 *
	 * @字段描述  门店会员列表查询
	 * @请求地址 app/member/getMemberList
	 */
	public static String GETMEMBERLIST="app/member/getMemberList";
	
	/**
	 *
	 * @字段描述  查看会员详情
	 * @请求地址 app/member/getMemberDetailById
	 */
	public static String GETMEMBERDETAILBYID="app/member/getMemberDetailById";
	
	/**
	 *
	 * @字段描述  新增会员
	 * @请求地址 app/member/insertMember
	 */
	public static String INSERTMEMBER="app/member/insertMember";
	
	
	/**
	 *
	 * @字段描述  销售
	 * @请求地址 app/sale/getSaleData
	 */
	public static String GETSALEDATA="app/sale/getSaleData";
	
	/**
	 *
	 * @字段描述  设置->基本信息查询
	 * @请求地址 app/store/getStoreById
	 */
	public static String GETSTOREBYID="app/store/getStoreById";
	
	/**
	 *
	 * @字段描述  设置->新增与修改门店
	 * @请求地址 app/store/updateStore
	 */
	public static String UPDATESTORE="app/store/updateStore";
	
	
	/**
	 *
	 * @字段描述  订单表列表查询。订单管理，订单中心
	 * @请求地址 app/order/getOrderList
	 */
	public static String GETORDERLIST="app/order/getOrderList";
	
	
	/**
	 *
	 * @字段描述   订单作废接口
	 * @请求地址 app/order/cancleOrder
	 */
	public static String CANCLEORDER="app/order/cancleOrder";
	
	/**
	 *
	 * @字段描述   添加或者编辑订单信息&点餐
	 * @请求地址 app/order/addOrder
	 */
	public static String ADDORDER="app/order/addOrder";
	
	
	/**
	 *
	 * @字段描述   查詢订单详情
	 * @请求地址 app/order/getOrderDetail
	 */
	public static String GETORDERDETAIL="app/order/getOrderDetail";
	
	
	/**
	 *
	 * @字段描述   作废订单之后，重新修改订单的商品接口
	 * @请求地址 app/order/modifyOrder
	 */
	public static String MODIFYORDER="app/order/modifyOrder";
	
	/**
	 *
	 * @字段描述   查询我的所有优惠卷
	 * @请求地址 app/member/coupon/getMyCoupon
	 */
	public static String GETMYCOUPON="app/member/coupon/getMyCoupon";
	
	/**
	 *
	 * @字段描述   获取预约信息列表 订单中心
	 * @请求地址 app/booking/getBookingListByQueryType
	 */
	public static String GETBOOKINGLISTBYQUERYTYPE="app/booking/getBookingListByQueryType";
	
	/**
	 *
	 * @字段描述   获取预约详情
	 * @请求地址 app/booking/getBookingDetail
	 */
	public static String GETBOOKINGDETAIL="app/booking/getBookingDetail";
	
	/**
	 *
	 * @字段描述   取消预约
	 * @请求地址 app/booking/cancleBooking
	 */
	public static String CANCLEBOOKING="app/booking/cancleBooking";
	

	/**
	 *
	 * @字段描述   删除预约
	 * @请求地址 app/booking/deleteBooking
	 */
	public static String DELETEBOOKING="app/booking/deleteBooking";
	
	
	/**
	 *
	 * @字段描述   添加预约信息
	 * @请求地址 app/booking/addBooking
	 */
	public static String ADDBOOKING="app/booking/addBooking";
	
	
	/**
	 *
	 * @字段描述   添加优惠卷信息
	 * @请求地址 app/coupon/addCoupon
	 */
	public static String ADDCOUPON="app/coupon/addCoupon";
	
	/**
	 *
	 * @字段描述   查询店铺优惠卷列表
	 * @请求地址 app/coupon/getCouponListById
	 */
	public static String GETCOUPONLISTBYID="app/coupon/getCouponListById";
	
	
	/**
	 *
	 * @字段描述   删除优惠卷信息
	 * @请求地址 app/coupon/deleteCoupon
	 */
	public static String DELETECOUPON="app/coupon/deleteCoupon";
	
	/**
	 *
	 * @字段描述   系统推送消息查询
	 * @请求地址 app/sys/getAppMessage
	 */
	public static String GETAPPMESSAGE="app/sys/getAppMessage";
	
	/**
	 *
	 * @字段描述   版本号查询
	 * @请求地址 app/sys/checkVersion
	 */
	public static String CHECKVERSION="app/sys/checkVersion";
	
	/**
	 *
	 * @字段描述   意见反馈
	 * @请求地址 app/sys/feedback
	 */
	public static String FEEDBACK="app/sys/feedback";
	
	
	/**
	 *
	 * @字段描述   	收银台-点餐费
	 * @请求地址 app/cashier/pay/orderPay
	 */
	public static String ORDERPAY="app/cashier/pay/orderPay";
	
	
	/**
	 *
	 * @请求地址 /app/cashier/pay/sign
	 */
	public static String ADDTRADINGSIGN="/app/cashier/pay/sign";
	
	/**
	 *
	 * @字段描述   	根据手机号查询门店会员信息
	 * @请求地址 app/member/getStoreMemberbyMobile
	 */
	public static String GETSTOREMEMBERBYMOBILE="app/member/getStoreMemberbyMobile";
	
	/**
	 *
	 * @字段描述   	查询所有开卡种类列表
	 * @请求地址 app/smcard/getStoreCardMembertypeList
	 */
	public static String GETSTORECARDMEMBERTYPELIST="app/smcard/getStoreCardMembertypeList";
	
	/**
	 *
	 * @字段描述   	查询开卡种类详细信息接口
	 * @请求地址 app/smcard/getStoreCardMembertypeDetailById
	 */
	public static String GETSTORECARDMEMBERTYPEDETAILBYID="app/smcard/getStoreCardMembertypeDetailById";
	
	/**
	 *
	 * @字段描述   	添加门店会员卡类型
	 * @请求地址 app/smcard/addStoreMemberCardType
	 */
	public static String ADDSTOREMEMBERCARD="app/smcard/addStoreMemberCardType";
	
	/**
	 *
	 * @字段描述   	修改门店会员卡类型
	 * @请求地址 app/smcard/updateStoreMemberCardType
	 */
	public static String UPDATESTOREMEMBERCARD="app/smcard/updateStoreMemberCardType";
	
	/**
	 *
	 * @字段描述   	删除门店会员卡类型
	 * @请求地址 app/smcard/deleteStoreMemberCardType
	 */
	public static String DELETESTOREMEMBERCARD="app/smcard/deleteStoreMemberCardType";
	
	/**
	 *
	 * @字段描述   	智能卡管理--新访客开卡 第一步添加门店会员
	 * @请求地址 app/smcard/addStoreMemberCard
	 */
	public static String SMCARD_ADDSTOREMEMBERCARD="app/smcard/addStoreMemberCard";
	
	
	/**
	 *
	 * @字段描述   	智能卡管理--新访客开卡 第二步 添加进卡
	 * @请求地址 app/smcard/addStoreMemberCardNext
	 */
	public static String SMCARD_ADDSTOREMEMBERCARDNEXT="app/smcard/addStoreMemberCardNext";
	
	/**
	 *
	 * @字段描述   	智能卡管理--手机号搜索智能卡
	 * @请求地址 app/smcard/getStoreMemberCardListByMobile
	 */
	public static String SMCARD_GETSTOREMEMBERCARDLISTBYMOBILE="app/smcard/getStoreMemberCardListByMobile";
	
	
	/**
	 *
	 * @字段描述   	智能卡管理--手机号搜索可以充值的余额卡
	 * @请求地址 app/smcard/getStoreMemberSupportRechargeCardListByMobile
	 */
	public static String SMCARD_GETSTOREMEMBERSUPPORTRECHARGECARDLISTBYMOBILE="app/smcard/getStoreMemberSupportRechargeCardListByMobile";
	
	
	/**
	 *
	 * @字段描述   	智能卡管理--搜索可以次卡消费的会员卡
	 * @请求地址 app/smcard/selectStoreMemberCardCreaterecard
	 */
	public static String SMCARD_SELECTSTOREMEMBERCARDCREATERECARD="app/smcard/selectStoreMemberCardCreaterecard";
	
	/**
	 *
	 * @字段描述   	智能卡管理--扣款第一步,获取扣款重要信息
	 * @请求地址 app/smcard/rechargeConfirm
	 */
	public static String SMCARD_RECHARGECONFIRM="/app/smcard/rechargeConfirm";
	
	/**
	 *
	 * @字段描述   	智能卡管理--扣款第二步,获取扣款重要信息
	 * @请求地址 app/smcard/recharge
	 */
	public static String SMCARD_RECHARGE="/app/smcard/recharge";
	
	/**
	 *
	 * @字段描述   	智能卡管理--每个人的充值消费记录
	 * @请求地址 app/smcard/selectStoreMemberCardConsumeList
	 */
	public static String SMCARD_SELECTSTOREMEMBERCARDCONSUMELIST="app/smcard/selectStoreMemberCardConsumeList";
	
	
	
	/**
	 *
	 * @字段描述   上传文件接口
	 * @请求地址 common/file/uploadFile
	 */
	public static String UPLOADFILE="common/file/uploadFile";
	


	/**
	 *
	 * @字段描述   普通请求
	 */
	//普通的json请求格式
	public static String  NORMAL="{\"category\":1,\"version\":\"1.2\",\"platform\":2,\"encryption\":0,\"gzipSupport\":1,\"gzip\":2,\"option\":0,\"data\":";
	
	
	public static final Pattern EMAIL_PATTERN = Pattern
			.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
	
	/**
	 * Not anchored. With matches(), the whole input must be 6 to 20 ASCII letters or digits:
	 * "abc123" passes, while "abc12" and "abc 123" fail. With find(), any input containing such a
	 * run passes, for example "ab!cdef12".
	 */
	public static final Pattern PASSWORD_PATTERN = Pattern
	.compile("[a-zA-Z0-9]{6,20}");
	
	/**
	 * Also unanchored. With matches(), the input must be exactly 11 digits starting with 1. With
	 * find(), a longer digit string containing such a run is also accepted.
	 */
	public static final Pattern TEL_PATTERN = Pattern
			.compile("1\\d{10}");

	/**
	 * Unanchored. It matches a local part, then @, then a domain of letters, digits, dots or
	 * hyphens, then a dot and a 2 to 4 letter ending. Unlike EMAIL_PATTERN it has no
	 * bracketed-digit form, and find() will locate a match inside longer text.
	 */
	public static final Pattern CANNO = Pattern
			.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
}
