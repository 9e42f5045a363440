/*
 * Client for the "user" service covering registration, login, passwords, profile updates,
 * following, identity verification and settings. Calls build a path from user ids and send form
 * parameters through httpPOSTParam or a DTO through httpPOSTJson and httpPUT; reads parse the data
 * as JSON, a number or a boolean word. Both login overloads store the returned session on the
 * connector inherited from Service. Wrapped parse failures become DataCorruptedException, but
 * isMobileAvailable and isLoginCaptchaNeeded replace every failure with a plain Exception.
 */
package com.raldalor.service.client;

import com.raldalor.service.Response;
import com.raldalor.service.Service;
import com.raldalor.service.ServiceInfo;
import com.raldalor.service.connector.ServiceConnector;
import com.raldalor.service.exception.DataCorruptedException;
import com.raldalor.service.user.UserService;
import com.raldalor.service.user.dto.IDCardVerificationDto;
import com.raldalor.service.user.dto.UserDto;
import com.raldalor.service.user.dto.UserRegisterDto;
import com.raldalor.service.user.vo.LoginInfo;
import com.raldalor.service.user.vo.UserVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserServiceImpl extends Service implements UserService {

	public UserServiceImpl(ServiceInfo serviceInfo) {
		super(serviceInfo);
	}

	public UserServiceImpl(ServiceInfo serviceInfo, ServiceConnector connector) {
		super(serviceInfo, connector);
	}
	
	@Override
	public String getUrlPrefix() {
		return "user";
	}

	@Override
	public Long register(UserRegisterDto registerDto) throws Exception {
		Response response = httpPOSTJson("/", registerDto);
		try {
			// The new user's id is expected as a bare number, e.g. "1001" yields 1001L.
			return Long.parseLong(response.getData());
		} catch (Exception e) {
			throw new DataCorruptedException();
		}
	}
	
	@Override
	public void registerIM(Long userId) throws Exception {
		// Only the server-side effect is wanted; the response is discarded.
		httpGET("/" + userId + "/im");
	}

	@Override
	public boolean isMobileAvailable(String mobile) throws Exception {
		Response response = httpGET("/mobile/" + mobile);
		try {
			// "true" is tested first by substring, so a body holding both words returns true, and
			// one holding neither throws.
			if( response.getData().contains("true") ) 
				return true;
			else if( response.getData().contains("false")) 
				return false;
			else
				throw new DataCorruptedException();
		} catch (Exception e) {
			// Every failure in the block is replaced by a new Exception with no message or cause,
			// including the DataCorruptedException above and the NullPointerException from null
			// data.
			throw new Exception();
		}
	}
	

	@Override
	public UserVo getById(Long userId) throws Exception {
		Response response = httpGET("/" + userId);
		try{
			return getJsonParser().parseJson(response.getData(), UserVo.class);
		} catch(Exception e){
			throw new DataCorruptedException();
		}
	}

	@Override
	public List<UserVo> getByIds(List<Long> idList) throws Exception {
		Map<String, List> params = new HashMap<String, List>();
		params.put("id", idList);
		// Same form as the parttimer query: the id list goes under "id", with null as the middle
		// argument.
		Response response = httpPOSTParam("/query/", null, params);
		try{
		return getJsonParser().parseJsonArray(response.getData(), UserVo.class);
		} catch(Exception e){
			throw new DataCorruptedException();
		}
	}
	
	@Override
	public List<UserVo> search(String keyword) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		// The keyword goes to the criteria endpoint as a form parameter, and the result is a JSON
		// array of users.
		Response response = httpPOSTParam("/criteria/", params);
		try{
			return getJsonParser().parseJsonArray(response.getData(), UserVo.class);
		} catch(Exception e){
			throw new DataCorruptedException();
		}
	}

	@Override
	public boolean isLoginCaptchaNeeded() throws Exception{
		Response response = httpGET("/login/captcha");
		try {
			if( response.getData().contains("true") ) 
				return true;
			else if( response.getData().contains("false")) 
				return false;
			else
				throw new DataCorruptedException();
		} catch (Exception e) {
			throw new Exception();
		}
	}
	@Override
	public LoginInfo login(String mobile, String password) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("password", password);
		Response response = httpPOSTParam("/login", params);
		try{
			// A null LoginInfo makes getSession throw, and that, like any other failure in this
			// block, becomes DataCorruptedException.
			LoginInfo loginInfo = getJsonParser().parseJson(response.getData(), LoginInfo.class);
			String session =loginInfo.getSession();
			// The session is set only after the response has parsed, so a failed login leaves
			// whatever session the connector already held.
			connector.setUserSession(session);
			return loginInfo;
		}catch(Exception e ){
			throw new DataCorruptedException();
		}
	}
	
	@Override
	public LoginInfo login(String mobile, String password,String captchaId, String captcha) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("password", password);
		// Adds the captcha id and answer to the same parameters; parsing and session handling
		// match the two-argument login.
		params.put("captchaId", captchaId);
		params.put("captcha", captcha);
		Response response = httpPOSTParam("/login", params);
		try{
			LoginInfo loginInfo = getJsonParser().parseJson(response.getData(), LoginInfo.class);
			String session =loginInfo.getSession();
			connector.setUserSession(session);
			return loginInfo;
		}catch(Exception e ){
			throw new DataCorruptedException();
		}
	}

	@Override
	public void changePassword(Long userId, String oldPassword,
			String newPassword) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		httpPOSTParam("/" + userId + "/password/", params);
	}

	@Override
	public void resetPassword(String authKey, String newPassword)
			throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("authKey", authKey);
		params.put("newPassword", newPassword);
		httpPOSTParam("/password/reset/", params);
	}

	@Override
	public void updateUser(Long userId, UserDto userDto) throws Exception {
		httpPUT("/" + userId + "/", userDto);
	}

	@Override
	public void follow(Long userId, Long followerId) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// The followerId argument is sent under the key "followee"; the first id forms the path.
		params.put("followee", followerId);
		httpPOSTParam("/" + userId + "/following/", params);
	}

	@Override
	public void unfollow(Long userId, Long followerId) throws Exception {
		// The second id goes into the path for DELETE instead of a parameter, giving
		// "/{userId}/following/{id}".
		httpDELETE("/" + userId + "/following/" + followerId);
	}

	@Override
	public boolean isFollowing(Long user, Long follower) throws Exception {
		Response response = httpGET("/" + user + "/following/" + follower);
		
		// There is no try block here: a body with neither word throws DataCorruptedException
		// directly, and null data throws NullPointerException.
		if( response.getData().contains("true") ) 
			return true;
		else if( response.getData().contains("false")) 
			return false;
		else
			throw new DataCorruptedException();
	}

	@Override
	public List<Long> getFollowing(Long userId) throws Exception {
		Response response = httpGET("/" + userId + "/following");
		try {
			return getJsonParser().parseJsonArray(response.getData(), Long.class);
		} catch (Exception e) {
			throw new DataCorruptedException();
		}
	}

	@Override
	public Integer getFollowerCount(Long userId) throws Exception {
		// The body must be a bare integer, e.g. "7" gives 7.
		Response response = httpGET("/" + userId + "/following/count");
		try {
			return Integer.parseInt(response.getData());
		} catch (Exception e) {
			throw new DataCorruptedException();
		}
	}

	@Override
	public Map<Long, Integer> getFollowerCount(List<Long> idList) throws Exception {
		Map<String, List> params = new HashMap<String, List>();
		params.put("id", idList);
		Response response = httpPOSTParam("/following/query/", null, params);
		try {
			// Expects a JSON object mapping id to count, e.g. {"12":"3","15":"0"} becomes {12L=3,
			// 15L=0}; one non-numeric key or value fails the whole call.
			Map<String, String> result = getJsonParser().parseJsonMap(response.getData());
			Map<Long, Integer> parsed = new HashMap<Long, Integer>();
			for(Map.Entry<String, String> entry : result.entrySet()){
				String key = entry.getKey();
				String value = entry.getValue();
				parsed.put(Long.parseLong(key), Integer.parseInt(value));
			}
			return parsed;
		} catch (Exception e) {
			throw new DataCorruptedException();
		}
	}

	@Override
	public void uploadIDCard(Long userId, IDCardVerificationDto idCardVerificationDto) throws Exception {
		httpPOSTJson("/" + userId + "/idcard/", idCardVerificationDto);
	}

	@Override
	public void verifyIDCard(Long userId, boolean rejected) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same literal "true"/"false" encoding as the student id check.
		params.put("rejected", rejected ? "true" : "false");
		httpPOSTParam("/" + userId + "/idcard/verify/", params);
	}

	@Override
	public void setCity(Long userId, Long location) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// The location argument is sent under the key "city".
		params.put("city", location);
		httpPOSTParam("/" + userId + "/city/", params);
	}

	@Override
	public void switchRole(Long userId, Integer role) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// The role is sent as an Integer, and its value is not checked here.
		params.put("role", role);
		httpPOSTParam("/" + userId + "/role/", params);
	}

	@Override
	public void feedback(Long userId, String feedback) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedback", feedback);
		httpPOSTParam("/" + userId + "/feedback/", params);
	}
	

}
