/*
 * Client for job applications, using the prefix "application". It covers lookup, applying, state
 * changes, check-ins and evaluations. User and job ids are appended straight after the words user
 * and job with no separator, so userId 42 and jobId 7 give /user42/job7. Reads parse the response
 * data into JobApplicationVo or JobCheckInVo, singly or as arrays, and turn any parse failure into
 * DataCorruptedException. Writes send form parameters and ignore the reply.
 */
package com.raldalor.service.client;

import com.raldalor.service.Response;
import com.raldalor.service.Service;
import com.raldalor.service.ServiceInfo;
import com.raldalor.service.connector.ServiceConnector;
import com.raldalor.service.exception.DataCorruptedException;
import com.raldalor.service.job.JobApplicationService;
import com.raldalor.service.job.vo.JobApplicationVo;
import com.raldalor.service.job.vo.JobCheckInVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobApplicationServiceImpl extends Service implements JobApplicationService{
    public JobApplicationServiceImpl(ServiceInfo serviceInfo) {
        super(serviceInfo);
    }

    public JobApplicationServiceImpl(ServiceInfo serviceInfo, ServiceConnector connector) {
        super(serviceInfo, connector);
    }

    @Override
    public String getUrlPrefix() {
        return "application";
    }

    @Override
    public JobApplicationVo getById(Long id) throws Exception {
        Response response=httpGET("/"+id);
        try {
            return getJsonParser().parseJson(response.getData(),JobApplicationVo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public JobApplicationVo getById(Long userId, Long jobId) throws Exception {
        Response response=httpGET("/user"+userId+"/job"+jobId);
        try {
            return getJsonParser().parseJson(response.getData(),JobApplicationVo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public List<JobApplicationVo> getByUserId(Long id) throws Exception {
        // The list of a user's applications comes from /user{id}, while getByJobId below reads
        // /job{id}. Both are parsed as JobApplicationVo arrays.
        Response response=httpGET("/user"+id);
        try {
            return getJsonParser().parseJsonArray(response.getData(),JobApplicationVo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public List<JobApplicationVo> getByJobId(Long id) throws Exception {
        Response response=httpGET("/job"+id);
        try {
            return getJsonParser().parseJsonArray(response.getData(),JobApplicationVo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public void apply(Long userId, Long jobId) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("jobId", jobId);
        // The job id travels as a parameter and the user id in the path, so userId 42 posts jobId
        // to /user42/.
        httpPOSTParam("/user"+userId+"/",params);
    }
    @Override
    public void changeState(Long applicationId, Long userId, Integer newState) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        // Both the acting userId and the new state travel as parameters. newState is forwarded
        // with no range check here.
        params.put("userId", userId);
        params.put("state", newState);
        httpPOSTParam("/" + applicationId + "/state/", params);
    }

    @Override
    public void checkIn(Long userId, Long jobId, String token) throws Exception {
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("jobId",jobId);
        params.put("token",token);
        // Posts jobId and token to /user{userId}/checkIn/, so userId 42 posts to /user42/checkIn/.
        httpPOSTParam("/user" + userId + "/checkIn/", params);
    }

    @Override
    public List<JobCheckInVo> getCheckInList(Long userId, Long jobId) throws Exception {
        // For userId 42 and jobId 7, the path is /user42/job7/checkIn.
        Response response=httpGET("/user" + userId + "/job" + jobId + "/checkIn");
        try {
            return getJsonParser().parseJsonArray(response.getData(),JobCheckInVo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public void evaluate(Long applicationId,Long userId, Integer grade, String comment) throws Exception {
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("userId",userId);
        params.put("grade",grade);
        params.put("comment",comment);
        // The application id goes in the path, while userId, grade and comment are sent as
        // parameters exactly as given.
        httpPOSTParam("/" + applicationId + "/evaluation/", params);
    }

}
