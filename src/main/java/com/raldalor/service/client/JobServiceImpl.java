/*
 * Client for jobs, using the prefix "job". It covers lookup by id, by id list or by JobCriteria,
 * publishing and editing, state changes, and per-user favourite and viewed lists. Most reads parse
 * the response data into JobVo, JobInfo, Long or String values and turn parse failures into
 * DataCorruptedException. Job data is sent as JSON bodies and the remaining inputs as form
 * parameters. getFavList and getViewedList return List<Long>, the same element type that getByIds
 * accepts.
 */
package com.raldalor.service.client;

import com.raldalor.service.Response;
import com.raldalor.service.Service;
import com.raldalor.service.ServiceInfo;
import com.raldalor.service.connector.ServiceConnector;
import com.raldalor.service.exception.DataCorruptedException;
import com.raldalor.service.job.JobService;
import com.raldalor.service.job.dto.JobCriteria;
import com.raldalor.service.job.dto.JobDto;
import com.raldalor.service.job.vo.JobInfo;
import com.raldalor.service.job.vo.JobVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobServiceImpl extends Service implements JobService{
    public JobServiceImpl(ServiceInfo serviceInfo) {
        super(serviceInfo);
    }

    public JobServiceImpl(ServiceInfo serviceInfo, ServiceConnector connector) {
        super(serviceInfo, connector);
    }

    @Override
    public String getUrlPrefix() {
        return "job";
    }

    @Override
    public JobVo getById(Long id) throws Exception {
        Response response=httpGET("/"+id);
        try {
            return getJsonParser().parseJson(response.getData(), JobVo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public List<JobInfo> getByIds(List<Long> idList) throws Exception {
        Map<String,List> params=new HashMap<String, List>();
        params.put("id",idList);
        // The id list goes under one key, id, as the third argument of httpPOSTParam with null in
        // the second slot.
        Response response=httpPOSTParam("/query/",null,params);
        try {
            return getJsonParser().parseJsonArray(response.getData(), JobInfo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public List<JobInfo> getByCriteria(JobCriteria criteria) throws Exception {
        // The criteria object is sent as a JSON body to /criteria/, not as form parameters.
        Response response = httpPOSTJson("/criteria/",criteria);
        try {
            return getJsonParser().parseJsonArray(response.getData(), JobInfo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public Long publish(Long userId,JobDto job) throws Exception {
        Response response = httpPOSTJson("/"+userId+"/",job);
        // Unlike the reads, parsing here is not wrapped, so a non-numeric reply throws
        // NumberFormatException directly.
        return Long.parseLong(response.getData());
    }

    @Override
    public void update(Long jobId, JobDto jobPublishDto) throws Exception {
         // This path has no trailing slash, unlike the /{userId}/ used by publish; jobId 3 gives
         // /3.
         httpPUT("/"+jobId,jobPublishDto);
    }

    @Override
    public void changeState(Long jobId, Long userId, Integer newState) throws Exception {
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("userId",userId);
        params.put("state",newState);
        // The acting userId and the new state are sent as parameters, with newState forwarded
        // unchecked.
        httpPOSTParam("/"+jobId+"/state/",params);
    }

    @Override
    public void fav(Long userId, Long jobId) throws Exception {
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("jobId",jobId);
        httpPOSTParam("/"+userId+"/fav/",params);
    }

    @Override
    public void unfav(Long userId, Long jobId) throws Exception {
        // Removal uses DELETE with the job id in the path, while fav sends the job id as a
        // parameter. For example, userId 4 and jobId 3 give /4/fav/3.
        httpDELETE("/"+userId+"/fav/"+jobId);
    }

    @Override
    public boolean isFav(Long userId, Long jobId) throws Exception {
        Response response=httpGET("/"+userId+"/fav/"+jobId);
        // Matches by substring and checks true first. Any reply containing true returns true, even
        // if it also contains false. A reply with only false returns false, one with neither, such
        // as an empty body, throws DataCorruptedException, and a null body throws
        // NullPointerException.
        if (response.getData().contains("true"))
            return true;
        if (response.getData().contains("false"))
            return false;
        throw new DataCorruptedException();
    }

    @Override
    public List<Long> getFavList(Long userId) throws Exception {
        Response response=httpGET("/"+userId+"/fav");
        try {
            // The reply must be a JSON array of numbers; anything else, such as an object or plain
            // text, becomes DataCorruptedException.
            return getJsonParser().parseJsonArray(response.getData(),Long.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public void addViewed(Long userId, Long jobId) throws Exception {
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("jobId",jobId);
        // Records a view by posting jobId as a parameter to /{userId}/viewed/, mirroring fav.
        httpPOSTParam("/"+userId+"/viewed/",params);
    }

    @Override
    public List<Long> getViewedList(Long userId) throws Exception {
        Response response=httpGET("/"+userId+"/viewed");
        try {
            return getJsonParser().parseJsonArray(response.getData(),Long.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public List<String> getRandomTags() throws Exception {
        Response response=httpGET("/tags");
        try {
            // Takes no arguments, and any reply that is not a JSON array of strings becomes
            // DataCorruptedException.
            return getJsonParser().parseJsonArray(response.getData(),String.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }



}
