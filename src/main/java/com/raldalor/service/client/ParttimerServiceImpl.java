/*
 * Client for the "parttimer" remote service: each method turns its arguments into a relative path,
 * form parameters or a JSON body, hands them to an HTTP helper inherited from Service, and parses
 * the returned data where it needs a result. Reads that parse JSON turn a parse failure into
 * DataCorruptedException, except getById, where it reaches the caller unchanged. The write methods
 * ignore the response.
 */
package com.raldalor.service.client;

import com.raldalor.service.Response;
import com.raldalor.service.Service;
import com.raldalor.service.ServiceInfo;
import com.raldalor.service.connector.ServiceConnector;
import com.raldalor.service.exception.DataCorruptedException;
import com.raldalor.service.user.ParttimerService;
import com.raldalor.service.user.dto.JobIntentionDto;
import com.raldalor.service.user.dto.ParttimerCriteria;
import com.raldalor.service.user.dto.ParttimerDto;
import com.raldalor.service.user.dto.StudentIDVerificationDto;
import com.raldalor.service.user.vo.JobIntentionVo;
import com.raldalor.service.user.vo.ParttimerInfo;
import com.raldalor.service.user.vo.ParttimerVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParttimerServiceImpl extends Service implements ParttimerService {

	public ParttimerServiceImpl(ServiceInfo serviceInfo) {
		super(serviceInfo);
	}

	public ParttimerServiceImpl(ServiceInfo serviceInfo, ServiceConnector connector) {
		super(serviceInfo, connector);
	}
	
	@Override
	public String getUrlPrefix() {
		// Overrides the base-class prefix hook; every path below is relative to it and starts with
		// "/".
		return "parttimer";
	}

	
	@Override
	public ParttimerVo getById(Long parttimerId) throws Exception {
		// The id is concatenated into the path, so a null id yields "/null" here rather than an
		// exception.
		Response response = httpGET("/" + parttimerId);
		return getJsonParser().parseJson(response.getData(), ParttimerVo.class);
	}

	@Override
	public List<ParttimerInfo> getByIds(List<Long> idList) throws Exception {
		// The whole id list goes under the single key "id", through the three-argument
		// httpPOSTParam with null in the middle, unlike the two-argument form used for single
		// values.
		Map<String, List> params = new HashMap<String, List>();
		params.put("id", idList);
		Response response = httpPOSTParam("/query/", null, params);
		try {
			return getJsonParser().parseJsonArray(response.getData(), ParttimerInfo.class);
		} catch (Exception e) {
			throw new DataCorruptedException();
		}
	}

	@Override
	public List<ParttimerInfo> getByCriteria(ParttimerCriteria criteria) throws Exception {
		Response response = httpPOSTJson("/criteria/", criteria);
		try {
			// Any parse failure, including one bad element, drops its cause and surfaces as a bare
			// DataCorruptedException.
			return getJsonParser().parseJsonArray(response.getData(), ParttimerInfo.class);
		} catch (Exception e) {
			throw new DataCorruptedException();
		}
	}

	@Override
	public void update(Long parttimerId, ParttimerDto parttimerDto) throws Exception {
		httpPUT("/" + parttimerId + "/", parttimerDto);
	}

	@Override
	public JobIntentionVo getJobIntentionByUser(Long userId) throws Exception {
		Response response = httpGET("/" + userId + "/jobintention");
		try {
			return getJsonParser().parseJson(response.getData(), JobIntentionVo.class);
		} catch (Exception e) {
			throw new DataCorruptedException();
		}
	}

	@Override
	public void updateJobIntention(Long userId, JobIntentionDto jobIntentionDto) throws Exception {
		httpPUT("/" + userId + "/jobintention/", jobIntentionDto);
	}
	
	@Override
	public void uploadStudentID(Long userId, StudentIDVerificationDto studentIDVerificationDto) throws Exception {
		httpPOSTJson("/" + userId + "/studentid/", studentIDVerificationDto);
	}

	@Override
	public void verifyStudentID(Long userId, boolean rejected) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// The flag is sent as the literal text "true" or "false" rather than as a Boolean.
		params.put("rejected", rejected ? "true" : "false");
		httpPOSTParam("/" + userId + "/studentid/verify/", params);
	}

	@Override
	public List<String> getRandomTags() throws Exception {
		Response response = httpGET("/tags");
		try {
			return getJsonParser().parseJsonArray(response.getData(), String.class);
		} catch (Exception e) {
			throw new DataCorruptedException();
		}
	}

}
