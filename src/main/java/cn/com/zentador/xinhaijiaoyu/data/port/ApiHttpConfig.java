/*
 * Holds the server API address constants: a base for images, a base for API calls, and endpoint
 * path suffixes grouped by feature, such as registration and login, profile and children,
 * homework, expert counsel, the friend circle, psychological help tickets, articles and favorites,
 * growth records, tests and update checks. Every member is a public static final String, so
 * callers read them through the class name and none of them changes at run time.
 */
package cn.com.zentador.xinhaijiaoyu.data.port;

import cn.com.zentador.xinhaijiaoyu.activity.BaseActivity;

/**
 * Although it extends BaseActivity, it declares nothing but constants, so reading any of them
 * needs no instance.
 */
public class ApiHttpConfig extends BaseActivity {
	/**
	 * Ends with a slash, unlike DefaultParserUrl, so a relative path joined to it should not start
	 * with one.
	 */
	public static final String DefaultImageHost ="https://www.school-portal.example/";
	/**
	 * Has no trailing slash while each endpoint suffix below starts with one, so plain
	 * concatenation gives exactly one separator; for example DefaultParserUrl + LOGIN_PART_STRING
	 * ends in /api/mapi/Login.
	 */
	public static final String DefaultParserUrl = "https://www.school-portal.example/api/mapi";
	
	public static final String ADD_BULLETIN="/AddBulletin";//公告
	
	//家长注册
	public static final String PARENT_AND_CHILD_REGIST = "/ParentRegist";
	//男女学生注册接口
	public static final String UNIVERSITY_STUDENT_REGIST = "/UniversityStudentRegist"; 
	//学校管理员注册
	public static final String SCHOOL_ADMIN_REGIST = "/SchoolAdminRegist"; 
	//登录
	public static final String LOGIN_PART_STRING = "/Login";
	//个人资料
	public static final String GET_USER_BASE_INFO = "/GetUserBaseInfo";
	//已经认证孩子
	public static final String GETCHIDREN_INFO = "/GetChidrenInfo";
		
	//学习进度
	public static final String GET_STUDY_PROGRESS = "/StudyProgress";
	//请求老师信息
	public static final String GET_TEACHER_MESSAGE = "/TeacherList";
	//同学家长列表
	public static final String CLASSMATEPARENTLIST = "/ClassmateParentList";
		//发送消息
	public static final String SENDMESSAGE = "/SendMsg2";
	//解绑子女
	public static final String DELETECHILD = "/UnbindChild";
	//査询个人资料信息
	public static final String GETUSER_INFO = "/GetUserInfo";
	//更新个人头像信息
	public static final String UPDATE_USER_FACE = "/UpdateUserFace";
	//发送手机验证码
	public static final String SEND_MOBILE_VALI_DATE_CODE = "/SendMobileValidateCode";
	//更新子女信息
	public static final String UPDATECHILD_INFO = "/UpdateChildInfo";
	//子女注册
	public static final String CHILD_REGIST = "/BindChild";
	//修改个人资料信息
	public static final String SET_USER_INFO = "/UpdateUserInfo";
	//忘记密码
	public static final String FORGETPASSWORD = "/GetPswByMobile";
	//修改密码
	public static final String CHANGE_PSW = "/ChangePsw";
	//按关键字查询学校列表
	public static final String GET_SCHOOL_LISTBY_WORD = "/GetSchoolListByWord";
	
	//请求成绩
	public static final String GET_TEST_SCORE = "/GetCourseScore";
	
	/**
	 * Read endpoint for homework; the next constant names a by-date variant and SET_HOMEWORK the
	 * write endpoint.
	 */
	public static final String GET_HOMEWORK = "/GetHomework";
	public static final String GET_HOMEWORK2 = "/GetHomeworkByDate";
	public static final String SET_HOMEWORK = "/SetHomework";
	
	/**
	 * Expert counsel list and detail come first, followed by SUBMIT, which despite its generic
	 * name points at the counsel write endpoint.
	 */
	public static final String GET_EXPERTCOUNSELLIST = "/ExpertCounselList";
	public static final String GET_EXPERTCOUNSELDETAIL =  "/ExpertCounselDetail";
	public static final String SUBMIT = "/ExpertCounselWrite";
	
	//写心情
	public static final String  COMMIT_CIRCLEWRITE = "/CircleWrite"; 
	//请求好友圈信息
	public static final String  GET_FRIEND_CIRCLE = "/GetCircleMsg";
	//请求好友列表
	public static final String  GET_FRIENDLIST = "/FriendList";
	//回复
	public static final String  CIRCLE_REPLY = "/CircleReply";
	//删除好友
	public static final String  DELFRIEND = "/DelFriend";
	//添加好友
	public static final String ADDFRIEND = "/AddFriend";
	/**
	 * Department list for one school, looked up by school id.
	 */
	public static final String GET_DEPT_LIST_BY_SCHOOLID = "/GetDeptListBySchoolId";
	//请求班级通讯录
	public static final String GET_ADDRESS_BOOK = "/ClassmateList";
	//删除好友圈内容
	public static final String  DEL_CIRCLE_MSG = "/DelCircleMsg";
	
	//获取我的接警信息列表
	public static final String  GET_WORK_ASK_RUSHED_LIST= "/WorkaskRushedList";
	
	//心理档案获取查看设置
	public static final String GET_WORKASK_SETTING = "/GetWorkaskSetting"; 
	//心理档案设置工单辅助
		public static final String SET_WORK_HELP_ROB = "/WorkaskSetting"; 
		//心理档案发布求助
		public static final String GET_WORKASK_ADD = "/WorkaskAdd"; 
		//心理档案接警
		public static final String WORKASK_RUSH = "/WorkaskListRush"; 
		/**
		 * Holds the same path as WORKASK_RUSH, so both constants reach one endpoint and changing
		 * one leaves the other untouched.
		 */
		public static final String GET_WORKASK_ROB_LIST = "/WorkaskListRush"; 
		/**
		 * Same path as GET_WORK_ASK_RUSHED_LIST; the two must be edited together to stay in step.
		 */
		public static final String GET_WORKASK_LIST = "/WorkaskRushedList"; 
		//接警情况
		public static final String GET_WORKASK_DETAIL = "/WorkaskDetail"; 
		//申诉
		public static final String WORKASK_APPEAL = "/WorkaskAppeal"; 
		//辅助编辑工单
		public static final String WORK_ASK_EDIT = "/WorkaskReply"; 
	
	//收藏文章
	public static final String  FAVORITEARTICLE = "/FavoriteArticle";
	//咨询回复
	public static final String  Expert_Counsel_Reply = "/ReplyArticle";
	//获取文章列表
	public static final String ARTICLELISTBYSCHOOL = "/ArticleListBySchool";
	
	//意见反馈
	public static final String FEED_BACK = "/Feedback";
	//获取班级课表接口
	public static final String Get_Time_table = "/GetTimetable";
		
	
	
	//获取班级列表接口
	public final static String Get_Class_List_By_Teacher = "/GetClassListByTeacher";
	
	/**
	 * Same path as GET_FRIEND_CIRCLE, so either constant requests the circle messages.
	 */
	public final static String Get_Circle_Msg = "/GetCircleMsg";
	
	//获取文章列表
	public final static String ARTICLE_LIST_BYTYPE = "/ArticleListByType";
	
	//获取公告
	public static final String  GETINFORM= "/GetBulletin";
	
	//检查更新
	public final static String GET_UPDATE = "/CheckNew";
	//得到儿童成长
	public final static String GET_GROW_UP = "/GrowList";
	//添加儿童成长
	public final static String UPDATE_GROW_UP = "/GrowAdd";
	//删除儿童成长
	public final static String GROWDEL = "/GrowDel";
	//Get ExpertCaseHot List
	public static final String GET_EXPERTCASE_HOT_LIST = "/GetExpertCaseHotList";
	//GetExpertCase List
	public final static String Get_ExpertCase_List = "/GetExpertCaseList";
	
	//收藏列表
	public static final String  Get_FavoriteArticle_List= "/GetFavoriteArticleList";
	
	public final static String TESTLIST="/TestList";//心理测试列表；
	public final static String TESTEDLIST="/TestedList";//心理测评列表
	
	//检查更新
	public final static String CHECK_UPDATE = "/CheckUpdate";
	
	//获取文章详情
	public static final String Get_Article_Detail = "/GetArticleDetail";
	
}
