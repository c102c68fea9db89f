/*
 * Builds the server endpoint URLs and the form fields for the app's POST requests. Each endpoint
 * method appends a fixed path to a prefix made from the host in the system property
 * xinhai.api.host plus "/api/mapi", and each parameter method returns a new ordered list of
 * name/value pairs for one request. Many parameter lists take the current user id from
 * getUserId_2, which keeps it in the static field userId and refills it from SharedPreferences
 * when it is empty. The static sp field is set only inside getInstance, so getInstance must run
 * before any method that reaches getUserId_2. Other lists send the child id from getChildId
 * instead.
 */
package cn.com.zentador.xinhaijiaoyu.data.port;

import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 该类完成各个接口地址与请求参数的封装
 * 
 * */
public class ApiHttpPostConfig extends ApiHttpConfig {

	private static final String TAG = "ApiHttpPostConfig";

	/**
	 * Current user id, held statically so every caller sees the same value; setUserId writes it,
	 * and getUserId_2 refills it from the stored "UserId" key when it is null or empty.
	 */
	public static String userId = null;
	/**
	 * Created eagerly when the class loads; with the private constructor this is the only instance
	 * getInstance hands out.
	 */
	private static ApiHttpPostConfig apiPostConfig = new ApiHttpPostConfig();
	/**
	 * Selected child id, returned by getChildId only while userId is non-empty; setChildId writes
	 * it.
	 */
	public static String childId = null;

	/**
	 * 
	 * SharedPreferences 属性 存取 本地值 本地数据 存取的便利类的实例对象
	 * 
	 * 由于 本类中 中会经常用到 SharedPreferences ，初始化一次即可，节省空间
	 */
	private static SharedPreferencesUtil sp;

	private ApiHttpPostConfig() {
	}

	private String[] strings;

	/**
	 * 获取ApiConfig实例
	 * 
	 * @return
	 */
	public static ApiHttpPostConfig getInstance() {
		// The preferences helper is re-fetched on every call, and getUserId_2 reads through it, so
		// calling getUserId_2 before any getInstance call fails with a NullPointerException on the
		// null sp.
		sp = SharedPreferencesUtil.getInstance(XinHaiApplication.getInstance());

		return apiPostConfig;
	}

	/**
	 * 拼接前缀 url 请求
	 * 
	 * @return
	 */
	private String apiPrefix() {

		// The host is read from the system property on each call, so a property set at run time
		// takes effect for the next URL built; without it the built-in default host is used.
		final String HTTPIP = System.getProperty("xinhai.api.host", "https://www.school-portal.example");
		String HTTPURLPATH = "api/mapi";
		// For example, loginApi returns the host followed by "/api/mapi/Login", and every other
		// endpoint method follows the same pattern.
		return HTTPIP + "/" + HTTPURLPATH;

	}

	/**
	 * 设置 userid
	 */
	public void setUserId(String userid) {
		// Though an instance method, it writes the shared static field, so the new id is seen by
		// getUserId_2 and getChildId everywhere.
		ApiHttpPostConfig.userId = userid;
	}

	/**
	 * 
	 * 获取 userid，内存中的 userId 为空时从 SharedPreferences 中重新取出
	 * 
	 * @return
	 */
	private static String mUserid = null;

	/**
	 * Returns the in-memory userId when it is non-empty and ignores the stored value in that case.
	 * Only when userId is null or empty is it replaced by the "UserId" string from
	 * SharedPreferences. Example: userId null and stored "" gives userId "", clears the stored
	 * user info, and returns ""; userId null and stored "42" returns "42" and keeps it in memory.
	 */
	public static String getUserId_2() {
		// 先从SharedPreferences 直接取出 userid
		String userid = sp.getString("UserId", "");
		// The stored value is read and logged on every call, even when the in-memory id is used.
		LogUtil.d(TAG, "从sp 中取出的  userid 正常情况下。 =  " + userid);

		// userId 内存溢出时
		if (userId == null || userId.isEmpty()) {
			LogUtil.d(TAG, "内存溢出后 userId = " + userId);
			// 根据 key 取值
			userid = sp.getString("UserId", "");

			LogUtil.d(TAG, "从sp 中取出的  userid 为空情况下  =  " + userid);

			// 然后重新赋值给 userid
			userId = userid;
			// 判断 sp 中 取出的 userid 为空 否，如果为空，就清空用户信息
			if (userid == null || userId.isEmpty()) {
				// An empty stored id means no signed-in user is recorded, so the remaining saved
				// user info is wiped as well.
				sp.clearUserInfo();
			}

		}
		// Returns the static field, which after the refill matches the stored value; it is ""
		// rather than null when nothing is stored.
		return userId;

	}

	/**
	 * 获取儿子id
	 * 
	 * @return
	 */
	public static String getChildId() {
		// Returns "" when userId is null or empty. This checks the field directly and does not
		// refill it from SharedPreferences the way getUserId_2 does.
		String id = "";
		if (userId != null && !userId.isEmpty()) {
			// With a user set but no child chosen, this yields null, and callers then put a null
			// value into their pair.
			id = childId;
		} else {
			id = "";
		}

		return id;
	}

	public static void setChildId(String childId) {
		// Static setter on the shared field; the value is returned only while a user id is
		// present.
		ApiHttpPostConfig.childId = childId;
	}

	/**
	 * 登录接口
	 * 
	 * @return
	 */
	public String loginApi() {
		// Each endpoint method below builds a fresh string per call, so a change to the host
		// property applies to every later request.
		return apiPrefix() + "/Login";
	}

	/**
	 * 注册接口
	 * 
	 * @return
	 */
	public String registerApi() {
		return apiPrefix() + "/ParentRegist";

	}

	/**
	 * 老师 注册
	 * 
	 * @return
	 */
	public String SchoolAdminRegistApi() {
		return apiPrefix() + "/SchoolAdminRegist";
	}

	/**
	 * 大学生注册
	 * 
	 * @return
	 */
	public String UniversityStudentRegistApi() {
		return apiPrefix() + "/UniversityStudentRegist";
	}

	/**
	 * 检查更新
	 * 
	 * @return
	 */
	public String CheckUpdateApi() {
		// Distinct from GetUpdateApi, which uses the "/CheckNew" path.
		return apiPrefix() + "/CheckUpdate";
	}

	/**
	 * 发送添加好友信息
	 * 
	 * @return
	 */
	public String AddFriendApi() {
		return apiPrefix() + "/AddFriend";
	}

	/**
	 * 删除好友
	 * 
	 * @return
	 */
	public String DelFriendApi() {
		return apiPrefix() + "/DelFriend";
	}

	/**
	 * 修改密码
	 * 
	 * @return
	 */
	public String ChangePswApi() {
		return apiPrefix() + "/ChangePsw";
	}

	/**
	 * 忘记密码
	 * 
	 * @return
	 */
	public String ForgetPasswordApi() {
		// The forgot-password flow posts to this path with the fields from ForgetPassword.
		return apiPrefix() + "/GetPswByMobile";
	}

	public String SendMobileValidateCodeApi() {
		return apiPrefix() + "/SendMobileValidateCode";
	}

	/**
	 * 删除儿子信息
	 * 
	 * @return
	 */
	public String DeleteChildApi() {
		// Pairs with ForgetChild, which sends the "child" and "userid" fields.
		return apiPrefix() + "/UnbindChild";
	}

	/**
	 * 发送消息
	 * 
	 * @return
	 */
	public String SendMessageApi() {
		// Pairs with SendMessage, which sends receiverid, content and userid.
		return apiPrefix() + "/SendMsg2";
	}

	/**
	 * 提交心理问题测评
	 * 
	 * @return
	 */
	public String SubmitApi() {
		return apiPrefix() + "/ExpertCounselWrite";
	}

	/**
	 * 获取用户基本资料,
	 * 
	 * @return
	 */
	public String GetUserInfoApi() {
		return apiPrefix() + "/GetUserInfo";
	}

	public String GetUserBaseInfoApi() {
		return apiPrefix() + "/GetUserBaseInfo";
	}

	/**
	 * 添加儿子信息
	 * 
	 * @return
	 */
	public String AddChildInfoApi() {
		return apiPrefix() + "/BindChild";

	}

	/**
	 * 获取专家案例列表
	 * 
	 * @return
	 */
	public String GetExpertCaseListApi() {
		return apiPrefix() + "/GetExpertCaseList";
	}

	/**
	 * 获取 收藏 列表
	 * 
	 * @return
	 */
	public String GetFavoriteArticleListApi() {
		return apiPrefix() + "/GetFavoriteArticleList";
	}

	/**
	 * 获取热门案例
	 * 
	 * @return
	 */
	public String GetExpertCaseHotListApi() {
		return apiPrefix() + "/GetExpertCaseHotList";
	}

	public String GetArticleDetailApi() {
		return apiPrefix() + "/GetArticleDetail";
	}

	public String GetFavoriteArticleApi() {
		return apiPrefix() + "/FavoriteArticle";
	}

	public String GetGrowDelApi() {
		return apiPrefix() + "/GrowDel";
	}

	public String GetStudyProgressApi() {
		return apiPrefix() + "/StudyProgress";
	}

	public String GetFriendCircleApi() {
		// Builds the same URL as GetCircleMsgApi.
		return apiPrefix() + "/GetCircleMsg";
	}

	public String ComintCircleWriteApi() {
		return apiPrefix() + "/CircleWrite";
	}

	public String FeedbackApi() {
		return apiPrefix() + "/Feedback";
	}

	public String WorkaskAppealApi() {
		return apiPrefix() + "/WorkaskAppeal";
	}

	public String CircleReplyApi() {
		return apiPrefix() + "/CircleReply";
	}

	public String SchoolChatReplyApi() {
		return apiPrefix() + "/SchoolChatReply";

	}

	public String ExpertCounselReplyApi() {
		// Posts to the "/ReplyArticle" path despite the method name.
		return apiPrefix() + "/ReplyArticle";

	}

	/**
	 * 获取老师
	 * 
	 * @return
	 */
	public String GetTeacherMessageApi() {
		return apiPrefix() + "/TeacherList";
	}

	/**
	 * 获取通讯录
	 * 
	 * @return
	 */
	public String GetAddressBookApi() {
		return apiPrefix() + "/ClassmateList";
	}

	public String GetFriendList() {
		return apiPrefix() + "/FriendList";
	}

	/***
	 * 
	 * 检查更新
	 */
	public String GetUpdateApi() {
		// Distinct from CheckUpdateApi, which uses the "/CheckUpdate" path.
		return apiPrefix() + "/CheckNew";
	}

	public String GetCircleMsgApi() {
		return apiPrefix() + "/GetCircleMsg";
	}

	public String GetDelCircleMsgApi() {
		return apiPrefix() + "/DelCircleMsg";
	}

	public String GetTestScoreApi() {
		return apiPrefix() + "/GetCourseScore";
	}

	public String GetGrowUpApi() {
		return apiPrefix() + "/GrowList";
	}

	public String GetWorkaskAddApi() {
		return apiPrefix() + "/WorkaskAdd";
	}

	public String GetWorkaskDetailApi() {
		return apiPrefix() + "/WorkaskDetail";
	}

	public String GetSchoolChatListApi() {
		return apiPrefix() + "/SchoolChatList";
	}

	public String GetSchoolChatAddApi() {
		return apiPrefix() + "/SchoolChatAdd";
	}

	public String GetWorkaskRushApi() {
		// GetWorkaskRushApi, GetWorkaskListApi and GetWorkaskListRushApi all return this same
		// "/WorkaskListRush" URL.
		return apiPrefix() + "/WorkaskListRush";
	}

	public String GetWorkaskListApi() {
		return apiPrefix() + "/WorkaskListRush";
	}

	public String GetWorkaskRobListApi() {
		// Same URL as GetWorkaskRushedListApi.
		return apiPrefix() + "/WorkaskRushedList";
	}

	public String GetWorkaskListRushApi() {
		return apiPrefix() + "/WorkaskListRush";
	}

	public String GetWorkaskRushedListApi() {
		return apiPrefix() + "/WorkaskRushedList";
	}

	public String WorkaskEditApi() {
		return apiPrefix() + "/WorkaskReply";
	}

	public String GetChildoApi() {
		// The path is spelled "GetChidrenInfo" as the server expects; changing it changes the URL
		// sent.
		return apiPrefix() + "/GetChidrenInfo";
	}

	public String GetClassmateParentList() {
		return apiPrefix() + "/ClassmateParentList";
	}

	public String GetHomeWorkApi() {
		return apiPrefix() + "/GetHomework";
	}

	public String GetHomeWorkApi2() {
		return apiPrefix() + "/GetHomeworkByDate";
	}
	
	public String GetTimetableApi() {
		return apiPrefix() + "/GetTimetable";
	}

	public String GetPsychConsultResultApi() {
		return apiPrefix() + "/ExpertCounselList";
	}

	public String GetPsychConsultResultParticulars() {
		return apiPrefix() + "/ExpertCounselDetail";
	}

	public String GetClassListByTeacherApi() {
		return apiPrefix() + "/GetClassListByTeacher";
	}

	public String GetHistoryListApi() {
		return apiPrefix() + "/TestedList";
	}

	public String GetTextListApi() {
		return apiPrefix() + "/TestList";
	}

	public String UpdateChildoApi() {
		return apiPrefix() + "/UpdateChildInfo";
	}

	public String SetHomeWorkApi() {
		return apiPrefix() + "/SetHomework";
	}

	public String GetInform() {
		// Bulletin list endpoint; AddBulletinApi posts new bulletins.
		return apiPrefix() + "/GetBulletin";
	}

	public String GetArticleListBySchool() {
		return apiPrefix() + "/ArticleListBySchool";
	}
	
	public String setUserInfo() {
		// Shares its name with the five-argument setUserInfo below, which builds the fields for
		// this URL; Java tells them apart by their parameters.
		return apiPrefix() + "/UpdateUserInfo";
	}
	/**帮帮忙自动接单配置**/
	public String setWorkHelpRob(){
		return apiPrefix() + "/WorkaskSetting";
	}
	public String getWorkaskSetting(){
		return apiPrefix() + "/GetWorkaskSetting";
	}
	public String AddBulletinApi() {
		return apiPrefix() + "/AddBulletin";
	}

	public String setUserFace() {
		return apiPrefix() + "/UpdateUserFace";
	}

	public String setGrowUpFile() {
		return apiPrefix() + "/GrowAdd";
	}
	
	/**
	 * 关键字获取学校列表
	 * @return
	 */
	public String GetSchoolListByWordApi(){
		return apiPrefix() + "/GetSchoolListByWord";
	}
	
	/**
	 * 学校获取院系
	 * @return
	 */
	public String GetDeptListBySchoolIdApi(){
		return apiPrefix() + "/GetDeptListBySchoolId";
	}
	public String GetArticleListByTypeApi(){
		return apiPrefix() + "/ArticleListByType";
	}

	/**
	 * 
	 * ///////////////请求参数 列表 ///////////////////
	 */

	@Override
	public String toString() {
		// Always returns the fixed class name, with no field values.
		StringBuffer sb = new StringBuffer();
		sb.append("ApiHttpPostConfig");
		return sb.toString();
	}

	/**
	 * 
	 * 注册 参数
	 * 
	 * @param realname
	 */
	public List<NameValuePair> registerParameters(String realname, String username, String passwd, String posx,
			String posy, String logintype, String openid, String account, String device_id) {
		// Null realname, username and passwd are replaced with "" so each of those three fields is
		// always sent. Position is added only when both posx and posy are non-empty, and the
		// third-party login trio only when logintype, openid and account are all non-empty.
		// Example: posx "1.5" with posy "" sends no position at all.
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		if (realname == null) {
			realname = "";
		}
		if (username == null) {
			username = "";
		}
		if (passwd == null) {
			passwd = "";
		}
		pair.add(new BasicNameValuePair("realname", realname));
		pair.add(new BasicNameValuePair("username", username));
		pair.add(new BasicNameValuePair("passwd", passwd));
		if (posx != null && !posx.isEmpty() && posy != null && !posy.isEmpty()) {
			pair.add(new BasicNameValuePair("posx", posx));
			pair.add(new BasicNameValuePair("posy", posy));
		}

		if (logintype != null && !logintype.isEmpty() && openid != null && !openid.isEmpty() && account != null
				&& !account.isEmpty()) {
			pair.add(new BasicNameValuePair("logintype", logintype));
			pair.add(new BasicNameValuePair("openid", openid));
			pair.add(new BasicNameValuePair("account", account));
		}

		// The device id sent comes from the application's static device_id field.
		pair.add(new BasicNameValuePair("device_id", XinHaiApplication.device_id));

		return pair;
	}

	/**
	 * 
	 * 登录请求参数
	 * 
	 * @param username
	 * @param passwd
	 * @param Imsi
	 * @return
	 */
	public List<NameValuePair> loginParameters(String username, String passwd, String Imsi) {

		List<NameValuePair> pair = new ArrayList<NameValuePair>();

		// Null username and password become "", while Imsi is passed on unchanged and may be null.
		if (username == null) {
			username = "";
		}
		if (passwd == null) {
			passwd = "";
		}
		pair.add(new BasicNameValuePair("username", username));
		// The server field is named "password", unlike "passwd" in registerParameters.
		pair.add(new BasicNameValuePair("password", passwd));
		// The platform is fixed to "Android" on every login.
		pair.add(new BasicNameValuePair("platform", "Android"));
		pair.add(new BasicNameValuePair("imsi", Imsi));

		return pair;
	}

	/**
	 * 注册
	 * 
	 * @param mobile
	 *            //手机号
	 * @param name
	 *            //姓名
	 * @param passwd
	 *            //密码
	 * @param number
	 *            //班级内学号
	 * @param classid
	 *            //班级id
	 * @return
	 */
	public List<NameValuePair> retgisterParameters(String mobile, String name, String passwd, String number,
			String classid) {

		// No null checks here; each argument is passed straight into its pair.
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("mobile", mobile));
		pair.add(new BasicNameValuePair("name", name));
		pair.add(new BasicNameValuePair("password", passwd));
		pair.add(new BasicNameValuePair("number", number));
		pair.add(new BasicNameValuePair("classid", classid));

		return pair;

	}

	/**
	 * 老师注册
	 * 
	 * @param mobile
	 *            注册手机号
	 * @param mobilecode
	 *            注册手机验证码
	 * @param name
	 *            注册名字
	 * @param password
	 *            注册密码
	 * @param studentcount
	 *            学生人数
	 * 
	 * @return
	 */
	public List<NameValuePair> SchoolAdminRegistParameters(String mobile, String mobilecode, String name,
			String password, String studentcount, String classname, String grade) {
		// Carries no user id, since the teacher is not yet registered; the seven fields are added
		// in the order shown.
		List<NameValuePair> pair = new ArrayList<NameValuePair>();

		pair.add(new BasicNameValuePair("mobile", mobile));
		pair.add(new BasicNameValuePair("mobilecode", mobilecode));
		pair.add(new BasicNameValuePair("name", name));
		pair.add(new BasicNameValuePair("password", password));
		pair.add(new BasicNameValuePair("studentcount", studentcount));
		pair.add(new BasicNameValuePair("classname", classname));
		pair.add(new BasicNameValuePair("grade", grade));

		return pair;
	}

	/**
	 * 大学生注册
	 * 
	 * @param tel
	 * @param code
	 * @param name
	 * @param pwd
	 * @param department
	 * @param number
	 * @return
	 */
	public List<NameValuePair> SetUniversityStudentRegistInfo(String tel, String code, String name, String pwd,
			String department, String number) {
		// The caller's tel and code are sent under the server names "mobile" and "mobilecode".
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("mobile", tel));
		pair.add(new BasicNameValuePair("mobilecode", code));
		pair.add(new BasicNameValuePair("name", name));
		pair.add(new BasicNameValuePair("password", pwd));
		pair.add(new BasicNameValuePair("department", department));
		pair.add(new BasicNameValuePair("number", number));
		return pair;
	}

	/**
	 * 检查更新参数（为空）
	 * 
	 * @param appVersion
	 * @return
	 */
	public List<NameValuePair> CheckUpdateParameters(String appVersion) {
		// Returns an empty list, so the update check posts no fields.
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		return pair;
	}

	/**
	 * 
	 * @param oldPwdStr
	 * @param newPwdStr
	 * @return
	 */
	public List<NameValuePair> ChangePswParameters(String oldPwdStr, String newPwdStr) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("oldpsw", oldPwdStr));
		pair.add(new BasicNameValuePair("newpsw", newPwdStr));
		// The user id comes from getUserId_2, so it is "" when no user is stored in memory or in
		// SharedPreferences.
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;
	}

	/**
	 * 忘记密码
	 * 
	 * @param rearName
	 * @param strImsi
	 * @param strPhone
	 * @return
	 */
	public List<NameValuePair> ForgetPassword(String rearName, String strImsi, String strPhone) {
		// The name, the device IMSI and the mobile number go together into the password-recovery
		// request.
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("name", rearName));
		pair.add(new BasicNameValuePair("imsi", strImsi));
		pair.add(new BasicNameValuePair("mobile", strPhone));
		return pair;
	}

	public List<NameValuePair> SendMobileValidateCode(String strPhone) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// Only the phone number is sent to request a verification code.
		pair.add(new BasicNameValuePair("mobile", strPhone));
		return pair;
	}

	/**
	 * 删除儿子信息
	 * 
	 * @param childId
	 * @return
	 */
	public List<NameValuePair> ForgetChild(String childId) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// The child's id goes under the key "child", not "childid".
		pair.add(new BasicNameValuePair("child", childId));
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;
	}

	/**
	 * 
	 * @param receiverid
	 * @param content
	 * @return
	 */
	public List<NameValuePair> SendMessage(String receiverid, String content) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("receiverid", receiverid));
		pair.add(new BasicNameValuePair("content", content));
		// The sender is always the current user from getUserId_2.
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;
	}

	/**
	 * 
	 * 提交心理问题测评参数
	 * 
	 * @param grade
	 * @param type
	 * @param question
	 * @param time
	 * @param affect
	 * @param react
	 * @param effect
	 * @param help
	 * @return
	 */
	public List<NameValuePair> Submit(String grade, String type, String question, String time, String affect,
			String react, String effect, String help) {
		// Eight questionnaire answers are sent under their own keys, followed by the user id.
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("grade", grade));
		pair.add(new BasicNameValuePair("type", type));
		pair.add(new BasicNameValuePair("question", question));
		pair.add(new BasicNameValuePair("time", time));
		pair.add(new BasicNameValuePair("affect", affect));
		pair.add(new BasicNameValuePair("react", react));
		pair.add(new BasicNameValuePair("effect", effect));
		pair.add(new BasicNameValuePair("help", help));
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;
	}

	public List<NameValuePair> UseridParameters() {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// Sends only the current user id; many list endpoints that need nothing else use this.
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;
	}

	/**
	 * 关键字查询参数
	 * 
	 * @return
	 */
	public List<NameValuePair> UseridParameters(String id) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// Despite the method name, the argument is sent as the search keyword "word", and no user
		// id is added.
		pair.add(new BasicNameValuePair("word", id));
		return pair;
	}

	/**
	 * 获取心理咨询详情
	 * 
	 * @param id
	 * @return
	 */
	public List<NameValuePair> PsychConsultResultParticulars(String id) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// Both the user and the record id are sent, so the server can match the record to its
		// owner.
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		pair.add(new BasicNameValuePair("id", id));
		return pair;
	}

	public List<NameValuePair> ExpertCaseList(String grade, String page) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// Sends a grade filter and a page number, with no user id.
		pair.add(new BasicNameValuePair("grade", grade));
		pair.add(new BasicNameValuePair("page", page));
		return pair;
	}

	public List<NameValuePair> DelCircleMsg(String id) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		pair.add(new BasicNameValuePair("id", id));
		return pair;
	}

	public List<NameValuePair> CircleMsgApiParameters(String start) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		// start is passed through as given; compare ChildidParameters(String), which adds one to
		// its offset.
		pair.add(new BasicNameValuePair("start", start));
		return pair;
	}

	/**
	 * 儿子 身份id
	 * 
	 * @return
	 */
	public List<NameValuePair> ChildidParameters() {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// Despite the name, this sends the current user id, not the child id.
		pair.add(new BasicNameValuePair("userid", getUserId_2()));

		return pair;
	}

	public List<NameValuePair> GrowUpParameters(String friendid, String page) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		pair.add(new BasicNameValuePair("friendid", friendid));
		// friendid picks whose growth records to list, while userid is the viewer.
		pair.add(new BasicNameValuePair("page", page));

		return pair;
	}

	public List<NameValuePair> ChildidParameters(String id) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();

		// Sends the child id under the key "userid". When id is non-empty it is parsed as an int
		// and incremented, so "20" gives start "21", and an empty id omits start. A null id throws
		// at equals, and a non-numeric one throws NumberFormatException.
		pair.add(new BasicNameValuePair("userid", getChildId()));
		if (!id.equals("")) {
			int start = Integer.parseInt(id) + 1;
			pair.add(new BasicNameValuePair("start", String.valueOf(start)));
		}
		return pair;
	}

	public List<NameValuePair> AssignmentParameters(String date) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// Like ChildidParameters(String), this uses the child id, not the signed-in user's id.
		pair.add(new BasicNameValuePair("userid", getChildId()));
		pair.add(new BasicNameValuePair("date", date));

		return pair;
	}

	/***
	 * 添加儿子信息请求参数
	 * 
	 * @param id
	 * @param number
	 * @return
	 */
	public List<NameValuePair> AddChildidParameters(String id, String number) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();

		pair.add(new BasicNameValuePair("classid", number));
		pair.add(new BasicNameValuePair("number", id));
		// The current user is sent so the child is bound to that account.
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;
	}

	/**
	 * 
	 * 请求朋友圈参数
	 * 
	 * @param content
	 * @return
	 */
	public List<NameValuePair> CircleWriteParameters(String content) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		pair.add(new BasicNameValuePair("content", content));
		return pair;
	}

	/**
	 * 反馈
	 * 
	 * @param content
	 * @return
	 */
	public List<NameValuePair> FeedbackParameters(String content, String author, String product, String contact) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();

		// Feedback carries no user id; the sender is named only by the author and contact fields.
		pair.add(new BasicNameValuePair("author", author));// 姓名
		pair.add(new BasicNameValuePair("content", content));// 内容
		pair.add(new BasicNameValuePair("contact", contact));// 手机号
		pair.add(new BasicNameValuePair("product", product));// 版本
		return pair;
	}

	public List<NameValuePair> WorkaskAppealParameters(String content, String id) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("content", content));
		pair.add(new BasicNameValuePair("id", id));
		// The id names the task being appealed, and userid the appellant.
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;
	}

	public List<NameValuePair> AddBulletinParameters(String title, String content) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("title", title));
		pair.add(new BasicNameValuePair("content", content));
		pair.add(new BasicNameValuePair("userid", getUserId_2()));

		return pair;

	}

	public List<NameValuePair> ClassmateParentListParameters() {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;
	}

	/**
	 * Sends just an "id" field, for endpoints keyed by a single record id.
	 */
	public List<NameValuePair> universalParameters(String id) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("id", id));
		return pair;
	}

	public List<NameValuePair> ExpertCaseHotListParameters(String id) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// The argument is sent as the page number.
		pair.add(new BasicNameValuePair("page", id));
		return pair;
	}

	public List<NameValuePair> FavoriteArticleParameters(String id, String act) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("articleid", id));
		// act is passed through as given; the code attaches no meaning to its value.
		pair.add(new BasicNameValuePair("act", act));
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;
	}

	public List<NameValuePair> GrowDelParameters(String id) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("id", id));
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;
	}

	public List<NameValuePair> AddFriendParameters(String word) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("word", word));
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;
	}

	public List<NameValuePair> DelFriendParameters(String friendid, String both) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("friendid", friendid));
		// The both flag is passed through unchanged with the friend id.
		pair.add(new BasicNameValuePair("both", both));
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;
	}

	/**
	 * 老师发布作业
	 * 
	 * @param subject
	 * @param content
	 */
	public List<NameValuePair> setPublishWork(String subject, String content) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// Sends no class id; the four-argument overload below adds one.
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		pair.add(new BasicNameValuePair("subject", subject));
		pair.add(new BasicNameValuePair("content", content));
		return pair;
	}

	public List<NameValuePair> setPublishWork(String subject, String content, String id, File fileMp3) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		pair.add(new BasicNameValuePair("subject", subject));
		// The id argument is sent as "classid", and only the four text fields go into the list.
		pair.add(new BasicNameValuePair("classid", id));
		pair.add(new BasicNameValuePair("content", content));
		return pair;
	}

	public List<NameValuePair> GetInfoParameters(String date) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		// Sends the current user with a date string in whatever format the caller supplies.
		pair.add(new BasicNameValuePair("date", date));
		return pair;

	}

	public List<NameValuePair> setUserInfo(String nick, String sex2, String birthday, String realname,
			String openmobile) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("nick", nick));
		pair.add(new BasicNameValuePair("sex", sex2));
		pair.add(new BasicNameValuePair("birthday", birthday));
		// realname is sent under the key "name", and openmobile is passed through as given.
		pair.add(new BasicNameValuePair("name", realname));
		pair.add(new BasicNameValuePair("openmobile", openmobile));

		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;
	}

	public List<NameValuePair> UpdateChildoParameters(String nick, String sex2, String birthday, String realname) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("nick", nick));
		pair.add(new BasicNameValuePair("sex", sex2));
		pair.add(new BasicNameValuePair("birthday", birthday));
		pair.add(new BasicNameValuePair("name", realname));
		// The child record is updated through getChildId, so it sends "" when no user is set.
		pair.add(new BasicNameValuePair("userid", getChildId()));
		return pair;
	}

	public List<NameValuePair> CircleReplyParameters(String id, String content) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("id", id));
		pair.add(new BasicNameValuePair("content", content));
		// The reply is tied to the post by id and to the replier by userid.
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;

	}
	public List<NameValuePair> WorkaskSetting(String grade, String subject) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("grade", grade));
		pair.add(new BasicNameValuePair("subject", subject));
		// Stores the current user's grade and subject choices for automatic order taking.
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;

	}

	public List<NameValuePair> setUserFaceparameters() {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// Only the user id is a form field here, because the image itself is not part of this
		// list.
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;

	}

	public List<NameValuePair> setGrowUpparameters(String content) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("content", content));
		// Text of the new growth entry plus the current user id.
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;

	}

	/**
	 * 发布帮帮忙请求
	 * 
	 * @param subject
	 * @param content
	 * @param endtime
	 * @param fee
	 * @return
	 */
	public List<NameValuePair> setWorkaskAddparameters(String subject, String content, String endtime, String fee) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("content", content));
		pair.add(new BasicNameValuePair("subject", subject));
		pair.add(new BasicNameValuePair("endtime", endtime));
		pair.add(new BasicNameValuePair("fee", fee));
		// subject, content, endtime and fee are passed as strings exactly as given, with no
		// checking or formatting.
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;

	}

	public List<NameValuePair> setWorkaskEditparameters(String content, String id) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("content", content));
		pair.add(new BasicNameValuePair("id", id));
		// The reply content is attached to task id for the current user.
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;

	}

	public List<NameValuePair> setWorkaskDetailparameters(String id) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// Task id plus the current user id; the server can then tailor the detail to the viewer.
		pair.add(new BasicNameValuePair("id", id));
		pair.add(new BasicNameValuePair("userid", getUserId_2()));
		return pair;

	}

	/**
	 * 关键字获取学校列表
	 * @param word 关键字
	 * @return
	 */
	public List<NameValuePair> GetSchoolListByWord(String word) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// Keyword search for schools; no user id is sent, so it works before login.
		pair.add(new BasicNameValuePair("word", word));
		return pair;

	}
	
	/**
	 * 根据学校id获取院系
	 * @param schoolid 大学id
	 * @return
	 */
	public List<NameValuePair> GetDeptListBySchoolId(String schoolid) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// The school id chosen from the keyword search selects which departments are returned.
		pair.add(new BasicNameValuePair("schoolid", schoolid));
		return pair;

	}
	public List<NameValuePair> GetArticleListByTypeParameter(String typeid,String page) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		// Articles are filtered by typeid and paged by page, both passed as strings unchanged.
		pair.add(new BasicNameValuePair("typeid", typeid));
		pair.add(new BasicNameValuePair("page", page));
		return pair;
	}


}
