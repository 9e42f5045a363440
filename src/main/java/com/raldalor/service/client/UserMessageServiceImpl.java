/*
 * Client for the "message" service: three GET queries list messages by sender, by receiver, or by
 * a sender and receiver pair, each parsing a JSON array of UserMessageVo, while sendMessage posts
 * the content and returns the new message's id. In every method a parse failure becomes
 * DataCorruptedException.
 */
package com.raldalor.service.client;

import com.raldalor.service.Response;
import com.raldalor.service.Service;
import com.raldalor.service.ServiceInfo;
import com.raldalor.service.connector.ServiceConnector;
import com.raldalor.service.exception.DataCorruptedException;
import com.raldalor.service.message.UserMessageService;
import com.raldalor.service.message.vo.UserMessageVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMessageServiceImpl extends Service implements UserMessageService {

	public UserMessageServiceImpl(ServiceInfo serviceInfo) {
		super(serviceInfo);
	}

	public UserMessageServiceImpl(ServiceInfo serviceInfo, ServiceConnector connector) {
		super(serviceInfo, connector);
	}
	
	@Override
	public String getUrlPrefix() {
		return "message";
	}

	@Override
	public List<UserMessageVo> getBySender(Long senderId) throws Exception {
		Response response = httpGET("/" + senderId + "/sent");
		try {
			return getJsonParser().parseJsonArray(response.getData(), UserMessageVo.class);
		} catch (Exception e) {
			throw new DataCorruptedException();
		}
	}

	@Override
	public List<UserMessageVo> getByReceiver(Long receiverId) throws Exception {
		Response response = httpGET("/" + receiverId + "/received");
		try {
			return getJsonParser().parseJsonArray(response.getData(), UserMessageVo.class);
		} catch (Exception e) {
			throw new DataCorruptedException();
		}
	}
	
	@Override
	public List<UserMessageVo> getBySenderAndReceiver(Long senderId, Long receiverId)
			throws Exception {
		// The pair path has no literal segment, so sender 5 and receiver 9 give "/5/9" and
		// swapping the ids asks for the other direction.
		Response response = httpGET("/" + senderId + "/" + receiverId);
		try {
			return getJsonParser().parseJsonArray(response.getData(), UserMessageVo.class);
		} catch (Exception e) {
			throw new DataCorruptedException();
		}
	}

	@Override
	public Long sendMessage(Long sender, Long receiver, String content) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		// Content travels as a form parameter, not a JSON body; the two ids form the path, here
		// with a trailing slash.
		Response response = httpPOSTParam("/" + sender + "/" + receiver + "/", params);
		try {
			// The body must be a bare integer, e.g. "42" becomes 42L; surrounding whitespace or
			// quotes make parseLong throw, which becomes DataCorruptedException.
			return Long.parseLong(response.getData());
		} catch (Exception e) {
			throw new DataCorruptedException();
		}
	}

}
