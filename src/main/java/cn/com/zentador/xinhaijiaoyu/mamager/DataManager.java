/*
 * Turns app actions into server requests without doing any network work itself. Each public method
 * asks the ApiHttpPostConfig singleton for an endpoint URL and, in most cases, a list of
 * name/value parameters, then passes them with the caller's IDownloadListener to the shared
 * JsonManager. JsonManager is reached in three ways: loadJsonByPost for form posts, loadJsonByGet
 * (optionally with a trailing boolean that is passed straight through) for reads, and
 * uploadUserAvartar when a File goes with the request. Every method returns void, so any outcome
 * must reach the caller through the listener it supplied. The only state is the injected
 * JsonManager, so the methods may be called in any order.
 */
package cn.com.zentador.xinhaijiaoyu.mamager;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.data.port.ApiHttpPostConfig;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DataManager
{
	/**
	 * Log tag given to LogUtil.d by the methods that log their endpoint URL; only URLs are logged
	 * here, never parameter lists.
	 */
	private static final String TAG = "DataManager";

	/**
	 * The single collaborator that carries out every request; it is set once in the constructor
	 * and never replaced, and a null value would make each request method throw
	 * NullPointerException at its JsonManager call.
	 */
	private JsonManager mJsonManager;

	/**
	 * The manager does not create its JsonManager, so one JsonManager instance can be shared by
	 * the manager and other callers.
	 */
	public DataManager(JsonManager jsonManager)
	{
		mJsonManager = jsonManager;
	}

	/**
	 * Posts the credentials and the IMSI to the login endpoint; the URL is logged but the
	 * parameter list holding the password is not.
	 */
	public void login(String username, String passwd, String imsi,
			IDownloadListener listener)
	{
		String url = ApiHttpPostConfig.getInstance().loginApi();
		LogUtil.d(TAG, "login url ========================== " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.loginParameters(username, passwd, imsi);
		mJsonManager.loadJsonByPost(url, parameters, listener);
	}

	/**
	 * All five values are Strings handed to the builder in positional order, so swapping two
	 * arguments here would still compile but send each value under the wrong field.
	 */
	public void Register(String mobile, String name, String passwd,
			String number, String classid, IDownloadListener listener)
	{
		String url = ApiHttpPostConfig.getInstance().registerApi();
		LogUtil.d(TAG, "Register url ========================== " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.retgisterParameters(mobile, name, passwd, number, classid);
		mJsonManager.loadJsonByPost(url, parameters, listener);
	}

	/**
	 * Follows the same pattern as Register, but against the school admin endpoint, with seven
	 * positional String fields, including the mobile verification code.
	 */
	public void ClassRegister(String mobile, String mobilecode, String name,
			String passwd, String studentcount, String classname, String grade,
			IDownloadListener listener)
	{
		String url = ApiHttpPostConfig.getInstance().SchoolAdminRegistApi();
		LogUtil.d(TAG, "Register url ========================== " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.SchoolAdminRegistParameters(mobile, mobilecode, name, passwd,
						studentcount, classname, grade);
		mJsonManager.loadJsonByPost(url, parameters, listener);
	}

	/**
	 * Sends the university registration form by POST; as with the other sign-up calls, the order
	 * of the six String arguments must match the builder's parameter order.
	 */
	public void SetUniversityStudentRegist(String tel, String code,
			String name, String pwd, String department, String number,
			IDownloadListener listener)
	{
		String url = ApiHttpPostConfig.getInstance()
				.UniversityStudentRegistApi();
		LogUtil.d(TAG, "Register url ========================== " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.SetUniversityStudentRegistInfo(tel, code, name, pwd,
						department, number);
		mJsonManager.loadJsonByPost(url, parameters, listener);
	}

	/**
	 * Only the old and new passwords are passed to the builder, so whatever identifies the account
	 * must come from inside ApiHttpPostConfig rather than from this method.
	 */
	public void changePasswd(String oldPwdStr, String newPwdStr,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().ChangePswApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.ChangePswParameters(oldPwdStr, newPwdStr);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	public void forgetPasswd(String rearName, String strImsi, String strPhone,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().ForgetPasswordApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.ForgetPassword(rearName, strImsi, strPhone);
		// Recovery posts the real name, IMSI and phone together, and the server decides
		// whether they match.
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	/**
	 * Uses GET, whereas the registration methods that later submit the received code use POST.
	 */
	public void SendMobileValidateCode(String strPhone,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance()
				.SendMobileValidateCodeApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.SendMobileValidateCode(strPhone);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * The delete endpoint is paired with the builder named ForgetChild, which receives only the
	 * child id.
	 */
	public void DeleteChild(String childId, IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().DeleteChildApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.ForgetChild(childId);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	public void sendMessage(String receiverid, String content,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().SendMessageApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.SendMessage(receiverid, content);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	/**
	 * Sends eight free-text fields by POST; every one is a String, so their order must stay
	 * aligned with the Submit builder's signature.
	 */
	public void submit(String grade, String type, String question,
			String time, String affect, String react, String effect,
			String help, IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().SubmitApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.Submit(grade, type, question, time, affect, react, effect,
						help);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	/**
	 * Relies on the no-argument UseridParameters, so the user id comes from ApiHttpPostConfig,
	 * while GetUserBaseInfo below passes an explicit id to the one-argument form.
	 */
	public void getUserInfo(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetUserInfoApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.UseridParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	public void GetUserBaseInfo(String id, IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetUserBaseInfoApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.UseridParameters(id);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * The comma-separated list is a fixed literal sent on every call, so only the page varies
	 * between requests; page stays a String and is never parsed here. The formServer flag is
	 * forwarded untouched to the four-argument loadJsonByGet.
	 */
	public void getExpertCaseList(String page,
			IDownloadListener iDownloadListener, boolean formServer)
	{
		String url = ApiHttpPostConfig.getInstance().GetExpertCaseListApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.ExpertCaseList("13,14,15,16,17,18,19,20", page);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener,
				formServer);
	}

	/**
	 * Reads the favourites list for the user id supplied by the no-argument UseridParameters.
	 */
	public void getFavoriteArticleList(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance()
				.GetFavoriteArticleListApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.UseridParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * The type string is passed to its builder as given; no values are checked here.
	 */
	public void getExpertCaseHotList(String type,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetExpertCaseHotListApi();
		LogUtil.d(TAG, "url ==" + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.ExpertCaseHotListParameters(type);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Uses the same URL and parameters as the three-argument overload below, but calls
	 * loadJsonByGet without the trailing flag, so the two overloads differ only in which
	 * JsonManager overload they use.
	 */
	public void getArticleDetail(String id, IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetArticleDetailApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.universalParameters(id);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	public void getArticleDetail(String id,
			IDownloadListener iDownloadListener, boolean fromServer)
	{
		String url = ApiHttpPostConfig.getInstance().GetArticleDetailApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.universalParameters(id);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener,
				fromServer);
	}

	/**
	 * Uses ChildidParameters without an argument, as the study progress, teacher message,
	 * homework, timetable, test score and classmate parent list reads also do.
	 */
	public void getFriendCircle(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetFriendCircleApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.ChildidParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	public void getStudyProgress(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetStudyProgressApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.ChildidParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Text-only post to the same endpoint as friendCircleWriteImage; the two methods differ only
	 * in whether a file is uploaded.
	 */
	public void friendCircleWrite(String content,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().ComintCircleWriteApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.CircleWriteParameters(content);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	/**
	 * Builds exactly the same parameters as friendCircleWrite, then switches to uploadUserAvartar
	 * so that the File is sent together with the text.
	 */
	public void friendCircleWriteImage(File mAvartarFile, String content,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().ComintCircleWriteApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.CircleWriteParameters(content);
		mJsonManager.uploadUserAvartar(url, parameters, mAvartarFile,
				iDownloadListener);
	}

	/**
	 * Reuses CircleWriteParameters against the school chat endpoint, so any change to that builder
	 * affects both circle write methods and this one.
	 */
	public void schoolCircleWrite(String content,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetSchoolChatAddApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.CircleWriteParameters(content);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	public void FeekBack(String content, String author, String product,
			String contact, IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().FeedbackApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.FeedbackParameters(content, author, product, contact);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	/**
	 * ReplyData, SchoolChatReply and commentData all build their parameters with
	 * CircleReplyParameters(id, content) and differ only in the endpoint URL they post to.
	 */
	public void ReplyData(String id, String content,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().CircleReplyApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.CircleReplyParameters(id, content);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	public void SchoolChatReply(String id, String content,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().SchoolChatReplyApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.CircleReplyParameters(id, content);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	public void commentData(String id, String content,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().ExpertCounselReplyApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.CircleReplyParameters(id, content);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	/**
	 * Forwards formserver to the flagged loadJsonByGet overload in the same way as
	 * getExpertCaseList.
	 */
	public void getTeacherMessage(IDownloadListener iDownloadListener,
			boolean formserver)
	{
		String url = ApiHttpPostConfig.getInstance().GetTeacherMessageApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.ChildidParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener,
				formserver);
	}

	/**
	 * act is forwarded verbatim, so adding and removing a favourite share this single GET, and
	 * only the act value tells them apart.
	 */
	public void FavoriteArticle(String id, String act,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetFavoriteArticleApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.FavoriteArticleParameters(id, act);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Sends only the item id to the grow delete endpoint by GET.
	 */
	public void GrowDelApi(String id, IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetGrowDelApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.GrowDelParameters(id);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	public void getUpgradeData(String appVersion,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().CheckUpdateApi();
		LogUtil.d(TAG, "CheckUpdateApi url ========================== " + url);
		// No parameter list is built, so appVersion never reaches the request; the trailing true is
		// the same pass-through flag the other overloads take as fromServer or formserver.
		mJsonManager.loadJsonByGet(url, iDownloadListener, true);
	}

	/**
	 * Sends the search word to the add friend endpoint; its builder takes nothing else.
	 */
	public void getAddFriendData(String word,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().AddFriendApi();
		LogUtil.d(TAG,
				"CheckAddFriendApi url ========================== " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.AddFriendParameters(word);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * both is a String passed through unchanged to DelFriendParameters together with the friend
	 * id.
	 */
	public void getDelFriendData(String friendid, String both,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().DelFriendApi();
		LogUtil.d(TAG,
				"CheckAddFriendApi url ========================== " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.DelFriendParameters(friendid, both);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Posts to the same setUserInfo endpoint as setUserInfo further down, but uses the four-field
	 * UpdateChildoParameters builder, which has no openmobile value.
	 */
	public void updateChildData(String nick, String sex2, String birthday,
			String realname, IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().setUserInfo();
		LogUtil.d(TAG, "getChildData url= " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.UpdateChildoParameters(nick, sex2, birthday, realname);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	/**
	 * Calls the same GetUserInfoApi endpoint as getUserInfo, but builds its parameters through
	 * ChildidParameters with an explicit argument instead of UseridParameters.
	 */
	public void getChildData(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetUserInfoApi();
		LogUtil.d(TAG, "ChildidParameters url= " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.ChildidParameters("");
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Posts the id and number pair to the add child endpoint.
	 */
	public void AddChildData(String id, String number,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().AddChildInfoApi();
		LogUtil.d(TAG, "ChildidParameters url= " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.AddChildidParameters(id, number);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	public void getClassmateParentListData(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetClassmateParentList();
		LogUtil.d(TAG, "getClassmateParentListData url= " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.ChildidParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * The overload with no id lets ChildidParameters choose the id, while the next overload passes
	 * a caller-supplied id to the same endpoint.
	 */
	public void getHomeWorkData(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetHomeWorkApi();
		LogUtil.d(TAG, "getHomeWorkData url= " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.ChildidParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	public void getHomeWorkData(String id, IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetHomeWorkApi();
		LogUtil.d(TAG, "getHomeWorkData url= " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.ChildidParameters(id);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Targets a separate endpoint, GetHomeWorkApi2, and filters by a date string rather than by a
	 * child id.
	 */
	public void getHomeWorkData2(String date,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetHomeWorkApi2();
		LogUtil.d(TAG, "getHomeWorkData url= " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.AssignmentParameters(date);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Text-only homework publishing by POST; the overload at 418 adds an id and an audio file and
	 * sends them as an upload instead.
	 */
	public void setPublishWorkData(String subject, String content,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().SetHomeWorkApi();
		LogUtil.d(TAG, "getHomeWorkData url= " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.setPublishWork(subject, content);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	/**
	 * Uploads the avatar file; setUserFaceparameters takes no arguments, and getWorkaskSetting
	 * reuses the same builder for a read.
	 */
	public void setUserFace(File mAvartarFile,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().setUserFace();
		LogUtil.d(TAG, "setUserFace url=" + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.setUserFaceparameters();
		mJsonManager.uploadUserAvartar(url, parameters, mAvartarFile,
				iDownloadListener);
	}

	/**
	 * fileMp3 is given both to the parameter builder and, as the upload body, to
	 * uploadUserAvartar, so the same File object plays both roles.
	 */
	public void setPublishWorkData(String subject, String content, String id,
			File fileMp3, IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().SetHomeWorkApi();
		LogUtil.d(TAG, "getHomeWorkData url= " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.setPublishWork(subject, content, id, fileMp3);
		mJsonManager.uploadUserAvartar(url, parameters, fileMp3,
				iDownloadListener);
	}

	public void getGetTimetableData(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetTimetableApi();
		LogUtil.d(TAG, "getHomeWorkData url= " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.ChildidParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Lists consult results for the user id supplied by the no-argument UseridParameters, and the
	 * method that follows fetches one result by its id.
	 */
	public void getPsychConsultResultData(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance()
				.GetPsychConsultResultApi();
		LogUtil.d(TAG, "getHomeWorkData url= " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.UseridParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	public void getPsychConsultResultParticularsData(String id,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance()
				.GetPsychConsultResultParticulars();
		LogUtil.d(TAG, "getHomeWorkData url= " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.PsychConsultResultParticulars(id);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Asks for the classes of the teacher identified by UseridParameters.
	 */
	public void GetClassListByTeacher(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance()
				.GetClassListByTeacherApi();
		LogUtil.d(TAG, "GetClassListByTeacherApi url= " + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.UseridParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Builds its parameter list locally instead of using a builder, so the request holds only the
	 * single userid pair; for example, userid "42" produces the list [userid=42] and nothing more.
	 */
	public void getHistoryList(String userid,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetHistoryListApi();
		LogUtil.d(TAG, "getHomeWorkData url= " + url);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("userid", userid));
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * No parameter list is built; the endpoint URL and the flag are all that reach loadJsonByGet,
	 * the same call shape used by getUpgradeData.
	 */
	public void getTextList(IDownloadListener iDownloadListener,
			boolean formServer)
	{
		String url = ApiHttpPostConfig.getInstance().GetTextListApi();
		LogUtil.d(TAG, "getHomeWorkData url= " + url);
		mJsonManager.loadJsonByGet(url, iDownloadListener, formServer);
	}

	/**
	 * getInformData passes a date and getArticleListBySchool passes a page to the same
	 * GetInfoParameters builder, which receives only the string and not which endpoint it serves.
	 */
	public void getInformData(String date, IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetInform();
		LogUtil.d(TAG, "getInformData url=" + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.GetInfoParameters(date);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	public void getArticleListBySchool(String page,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetArticleListBySchool();
		LogUtil.d(TAG, "getInformData url=" + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.GetInfoParameters(page);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * The five-field counterpart of updateChildData: it posts to the same endpoint, but openmobile
	 * is added to the request.
	 */
	public void setUserInfo(String nick, String sex2, String birthday,
			String realname, String openmobile,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().setUserInfo();
		LogUtil.d(TAG, "setUserInfo url=" + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.setUserInfo(nick, sex2, birthday, realname, openmobile);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	/**
	 * Saves the grade and subject choice through a GET rather than a POST, using the
	 * WorkaskSetting builder.
	 */
	public void setWorkHelpRob(String grade, String subject,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().setWorkHelpRob();
		LogUtil.d(TAG, "setUserInfo url=" + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.WorkaskSetting(grade, subject);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Reads the current setting with the argument-free setUserFaceparameters builder, the one also
	 * used for avatar uploads.
	 */
	public void getWorkaskSetting(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().getWorkaskSetting();
		LogUtil.d(TAG, "setUserInfo url=" + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.setUserFaceparameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * The content text travels in the parameter list while the file goes through
	 * uploadUserAvartar, in the same way as the other upload methods.
	 */
	public void setGrowUpFile(File file, String content,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().setGrowUpFile();
		LogUtil.d(TAG, "setGrowUpFile url=" + url);
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.setGrowUpparameters(content);
		mJsonManager.uploadUserAvartar(url, parameters, file,
				iDownloadListener);
	}

	/**
	 * getAddressBook and getAddressBookApi send identical UseridParameters and the same
	 * pass-through flag, and differ only in the endpoint they call.
	 */
	public void getAddressBook(IDownloadListener iDownloadListener,
			boolean formserver)
	{
		String url = ApiHttpPostConfig.getInstance().GetFriendList();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.UseridParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener,
				formserver);
	}

	public void getAddressBookApi(IDownloadListener iDownloadListener,
			boolean formserver)
	{
		String url = ApiHttpPostConfig.getInstance().GetAddressBookApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.UseridParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener,
				formserver);
	}

	/**
	 * Unlike getUpgradeData, this update check sends the user id parameters.
	 */
	public void getUpdate(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetUpdateApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.UseridParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * start is the paging value, built by the same CircleMsgApiParameters builder that
	 * getSchoolChatList uses. fromServer is a boxed Boolean here, so a caller can pass null, and
	 * if the called overload takes a primitive boolean, unboxing that null throws
	 * NullPointerException.
	 */
	public void getCircleMsg(String start, IDownloadListener iDownloadListener,
			Boolean fromServer)
	{
		String url = ApiHttpPostConfig.getInstance().GetCircleMsgApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.CircleMsgApiParameters(start);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener,
				fromServer);
	}

	/**
	 * Deletes a circle message by id through a GET.
	 */
	public void getDelCircleMsg(String id,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetDelCircleMsgApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.DelCircleMsg(id);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Pages the school chat with the same start-based parameters as getCircleMsg and forwards
	 * formserver unchanged.
	 */
	public void getSchoolChatList(String start,
			IDownloadListener iDownloadListener, boolean formserver)
	{
		String url = ApiHttpPostConfig.getInstance().GetSchoolChatListApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.CircleMsgApiParameters(start);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener,
				formserver);
	}

	public void getTestScore(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetTestScoreApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.ChildidParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Pairs GetGrowUpApi with GrowUpParameters, paging one friend's records by page number.
	 */
	public void getGroupUpFile(String friendid, String page,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetGrowUpApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.GrowUpParameters(friendid, page);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * pic is the second argument here but is not given to the builder; only subject, content,
	 * endtime and fee become parameters, and the picture is sent separately as the upload file.
	 */
	public void WorkaskAdd(String subject, File pic, String content,
			String endtime, String fee, IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetWorkaskAddApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.setWorkaskAddparameters(subject, content, endtime, fee);
		mJsonManager.uploadUserAvartar(url, parameters, pic,
				iDownloadListener);
	}

	/**
	 * WorkaskList, WorkaskRobList and WorkaskRushedList send the same user id parameters to three
	 * different list endpoints.
	 */
	public void WorkaskList(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetWorkaskListApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.UseridParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	public void WorkaskRobList(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetWorkaskRobListApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.UseridParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	public void WorkaskRushedList(IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance()
				.GetWorkaskRushedListApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.UseridParameters();
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * The edit sends the new content and the id as parameters and uploads pic as the file.
	 */
	public void WorkaskEdit(File pic, String content, String id,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().WorkaskEditApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.setWorkaskEditparameters(content, id);
		mJsonManager.uploadUserAvartar(url, parameters, pic,
				iDownloadListener);
	}

	/**
	 * WorkaskDetail and WorkaskRush build identical id-only parameters through
	 * setWorkaskDetailparameters, so only the endpoint decides whether the call reads an item or
	 * rushes it.
	 */
	public void WorkaskDetail(String id, IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetWorkaskDetailApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.setWorkaskDetailparameters(id);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	public void WorkaskRush(String id, IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetWorkaskRushApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.setWorkaskDetailparameters(id);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Posts the appeal text with the id of the item it refers to.
	 */
	public void WorkaskAppeal(String content, String id,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().WorkaskAppealApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.WorkaskAppealParameters(content, id);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	/**
	 * Posts a bulletin made of a title and content.
	 */
	public void AddBulletin(String title, String content,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().AddBulletinApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.AddBulletinParameters(title, content);
		mJsonManager.loadJsonByPost(url, parameters, iDownloadListener);
	}

	/**
	 * Sends the search word to the school lookup endpoint by GET.
	 */
	public void GetSchoolListByWord(String word,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetSchoolListByWordApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.GetSchoolListByWord(word);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Lists departments for the given school id.
	 */
	public void GetDeptListBySchoolId(String SchoolId,
			IDownloadListener iDownloadListener)
	{
		String url = ApiHttpPostConfig.getInstance().GetDeptListBySchoolIdApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.GetDeptListBySchoolId(SchoolId);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener);
	}

	/**
	 * Pages the articles of one type; typeid and page are both Strings, and formserver is
	 * forwarded to the flagged loadJsonByGet overload.
	 */
	public void GetArticleListByType(String typeid, String page,
			IDownloadListener iDownloadListener, boolean formserver)
	{
		String url = ApiHttpPostConfig.getInstance().GetArticleListByTypeApi();
		List<NameValuePair> parameters = ApiHttpPostConfig.getInstance()
				.GetArticleListByTypeParameter(typeid, page);
		mJsonManager.loadJsonByGet(url, parameters, iDownloadListener,
				formserver);
	}
}
