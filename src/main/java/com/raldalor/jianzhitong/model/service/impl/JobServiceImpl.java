/*
 * Job operations run against the server: each method appends an action name to the job API path,
 * sends its arguments as string name-value pairs through the client from getClient(), and branches
 * on the ResponseMessage status. Status 1 is success, and the data string is then parsed from JSON
 * into a Job, a list, or an int id. Several methods turn status 2 into the checked
 * JobNotFoundException, push turns status 3 into JobAlreadPushedException, and other statuses
 * become Exception with the server message. A request call that throws becomes NetworkException.
 * Lookups and complain use safeIdmpRequest; publish, close, delete, push and signUp use
 * unSafeIdmpRequest.
 */
package com.raldalor.jianzhitong.model.service.impl;

import com.google.gson.reflect.TypeToken;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.model.dataobject.JobHotspotData;
import com.raldalor.jianzhitong.model.dataobject.JobPushData;
import com.raldalor.jianzhitong.model.dataobject.ResponseMessage;
import com.raldalor.jianzhitong.model.service.JobService;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.model.service.exception.NetworkException;
import com.raldalor.jianzhitong.model.service.exception.job.JobAlreadPushedException;
import com.raldalor.jianzhitong.model.service.exception.job.JobNotFoundException;
import com.raldalor.jianzhitong.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class JobServiceImpl extends Services implements JobService {
    /**
     * baseURL is inherited from Services; for example, getJob posts to baseURL + "Api/Job/get".
     */
    private static final String serviceURL = baseURL + "Api/Job/";
    /**
     * Status value mapped to JobNotFoundException by getJob, getAll, getJobList, getPublishedJobs
     * and getPushList.
     */
    private static final int JOB_NOT_FOUND = 2;
    /**
     * Status value mapped to JobAlreadPushedException, checked only by push.
     */
    private static final int JOB_ALREADY_PUSHED = 3;
    
    /**
     * Fetches one job by id and parses the data as a Job; status 2 throws the checked
     * JobNotFoundException, and other non-1 statuses throw Exception with the server message.
     */
    @Override
    public Job getJob(int id) throws Exception {
        String action = serviceURL + "get";
        ResponseMessage response = null;
        try {
            response = getClient().safeIdmpRequest(action,
                    new BasicNameValuePair("id", String.valueOf(id)));
        } catch (Exception e) {
            throw new NetworkException();
        }
        int status = response.getStatus();
        if (status == 1) {
            String jobJson = response.getData();
            Job job = JsonUtil.parseJson(jobJson, Job.class);
            return job;
        } else if (status == JOB_NOT_FOUND) {
            throw new JobNotFoundException();
        } else {
            throw new Exception(response.getMsg());
        }
    }
    
    /**
     * Fetches several jobs in one request by sending the ids as a single comma-separated parameter
     * and parsing the reply as a list of Job.
     */
    @Override
    public List<Job> getAll(List<Integer> id) throws Exception {
        // A null or empty id list returns a new empty list without contacting the server.
        if(id == null || id.size() == 0){
            List<Job> jobList = new ArrayList<Job>();
            return jobList;
        }
        String action = serviceURL + "getAll";
        ResponseMessage response = null;
        try {
            StringBuilder sb = new StringBuilder();
            // Joins the ids with commas and no trailing comma: the ids 3, 7 and 12 become
            // "3,7,12", and one id 5 becomes "5".
            for(int i = 0; i < id.size();i++){
                sb.append(id.get(i));
                if(i != id.size()-1){
                    sb.append(',');
                }
            }
            response = getClient().safeIdmpRequest(action,
                    new BasicNameValuePair("id", sb.toString()));
        } catch (Exception e) {
            throw new NetworkException();
        }
        int status = response.getStatus();
        if (status == 1) {
            String jobListJson = response.getData();
            Type type = new TypeToken<ArrayList<Job>>() {}
                    .getType();
            List<Job> jobList =JsonUtil.parseJson(jobListJson, type);
            return jobList;
        } else if (status == JOB_NOT_FOUND) {
            throw new JobNotFoundException();
        } else {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Requests one page of jobs filtered by category, region, type and payoff, all sent as decimal
     * strings; the meaning of each filter value is decided by the server.
     */
    @Override
    public List<Job> getJobList(int category, int region, int type, int payoff, int page, int limit)
            throws Exception {
        String action = serviceURL + "getList";
        ResponseMessage response = null;
        try {
            response = getClient().safeIdmpRequest(
                    action,
                    new BasicNameValuePair("category", String.valueOf(category)),
                    new BasicNameValuePair("region", String.valueOf(region)),
                    new BasicNameValuePair("type", String.valueOf(type)),
                    new BasicNameValuePair("payoff", String.valueOf(payoff)),
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("limit", String.valueOf(limit)));
        } catch (Exception e) {
            throw new NetworkException();
        }
        int status = response.getStatus();
        if (status == 1) {
            String jobListJson = response.getData();
            // The TypeToken subclass keeps ArrayList<Job> at runtime, so the parser builds Job
            // elements.
            Type listType = new TypeToken<ArrayList<Job>>() {}
                    .getType();
            List<Job> jobList =JsonUtil.parseJson(jobListJson, listType);
            return jobList;
        } else if (status == JOB_NOT_FOUND) {
            throw new JobNotFoundException();
        } else {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Fetches hotspot entries for a city; there is no not-found case here, and any non-1 status
     * throws Exception with the server message.
     */
    @Override
    public List<JobHotspotData> getHotspot(int city) throws Exception {
        String action = serviceURL + "getHotspot";
        ResponseMessage response = null;
        try {
            response = getClient().safeIdmpRequest(action,
                    new BasicNameValuePair("city", String.valueOf(city)));
        } catch (Exception e) {
            throw new NetworkException();
        }
        int status = response.getStatus();
        if (status == 1) {
            String hActJson = response.getData();
            Type type = new TypeToken<ArrayList<JobHotspotData>>() {}
                    .getType();
            List<JobHotspotData> jobList =JsonUtil.parseJson(hActJson, type);
            return jobList;
        } else{
            throw new Exception(response.getMsg());
        }
    }

	/**
	 * Publishes a job with every field sent as a string parameter, with wageType sent as
	 * "wage_type", and returns the id the server puts in the data string.
	 */
	@Override
	public int publishJob(String name, int category, String contact, String tel,
			int region, String address, int type, int wage, int wageType,
			int payoff, int time, String days, int limit, String intro,
			String requirement) throws Exception {
		String action = serviceURL + "publish";
        ResponseMessage response = null;
        try {
            response = getClient().unSafeIdmpRequest(action,
            		new BasicNameValuePair("name", name),
                    new BasicNameValuePair("category", String.valueOf(category)),
                    new BasicNameValuePair("contact", contact),
                    new BasicNameValuePair("tel", tel),
                    new BasicNameValuePair("region", String.valueOf(region)),
                    new BasicNameValuePair("address", address),
                    new BasicNameValuePair("type", String.valueOf(type)),
                    new BasicNameValuePair("wage", String.valueOf(wage)),
                    new BasicNameValuePair("wage_type", String.valueOf(wageType)),
                    new BasicNameValuePair("payoff", String.valueOf(payoff)),
                    new BasicNameValuePair("time", String.valueOf(time)),
                    new BasicNameValuePair("days", days),
                    new BasicNameValuePair("limit", String.valueOf(limit)),
                    new BasicNameValuePair("intro", intro),
                    new BasicNameValuePair("requirement", requirement));
        } catch (Exception e) {
            throw new NetworkException();
        }
        int status = response.getStatus();
        if (status == 1) {
            String id = response.getData();
            // Integer.parseInt throws NumberFormatException if the data is null or not a plain
            // decimal integer.
            return Integer.parseInt(id);
        }else{
            throw new Exception(response.getMsg());
        }
	}
	
	/**
	 * Closes the job with the given id and expects status 1; the response body is not read.
	 */
	@Override
	public void closeJob(int jobId) throws Exception {
	    String action = serviceURL + "close";
        ResponseMessage response = null;
        try {
            response = getClient().unSafeIdmpRequest(action,
                    new BasicNameValuePair("id", String.valueOf(jobId)));
        } catch (Exception e) {
            throw new NetworkException();
        }
        int status = response.getStatus();
        if(status != 1){
            throw new Exception(response.getMsg());
        }
	}
	
    /**
     * Same flow as closeJob, but against the delete action.
     */
    @Override
    public void deleteJob(int jobId) throws Exception {
        String action = serviceURL + "delete";
        ResponseMessage response = null;
        try {
            response = getClient().unSafeIdmpRequest(action,
                    new BasicNameValuePair("id", String.valueOf(jobId)));
        } catch (Exception e) {
            throw new NetworkException();
        }
        int status = response.getStatus();
        if(status != 1){
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Lists the jobs this user has published, with each boolean filter sent as "1" or "0"; for
     * example, expired=false and closed=true send expired=0 and closed=1.
     */
    @Override
    public List<Job> getPublishedJobs(boolean expired, boolean closed,
            boolean deleted, int page, int limit) throws Exception {
        String action = serviceURL + "getPublishedList";
        ResponseMessage response = null;
        try {
            response = getClient().safeIdmpRequest(
                    action,
                    new BasicNameValuePair("expired", expired?"1":"0"),
                    new BasicNameValuePair("closed", closed?"1":"0"),
                    new BasicNameValuePair("deleted", deleted?"1":"0"),
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("limit", String.valueOf(limit)));
        } catch (Exception e) {
            throw new NetworkException();
        }
        int status = response.getStatus();
        if (status == 1) {
            String jobListJson = response.getData();
            Type type = new TypeToken<ArrayList<Job>>() {}
                    .getType();
            List<Job> jobList = JsonUtil.parseJson(jobListJson, type);
            // A null parse result is replaced by an empty list, so callers of this method do not
            // get null on success.
            return (jobList==null)?new ArrayList<Job>():jobList;
        } else if (status == JOB_NOT_FOUND) {
            throw new JobNotFoundException();
        } else {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Sends the request with no parameters and parses the data as a list of JobPushData; status 2
     * throws JobNotFoundException.
     */
    @Override
    public List<JobPushData> getPushList() throws Exception {
        String action = serviceURL + "getPushList";
        ResponseMessage response = null;
        try {
            response = getClient().safeIdmpRequest(action);
        } catch (Exception e) {
            throw new NetworkException();
        }
        int status = response.getStatus();
        if (status == 1) {
            String jobListJson = response.getData();
            Type listType = new TypeToken<ArrayList<JobPushData>>() {}
                    .getType();
            List<JobPushData> jobList =JsonUtil.parseJson(jobListJson, listType);
            return jobList;
        } else if (status == JOB_NOT_FOUND) {
            throw new JobNotFoundException();
        } else {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Files a complaint against a job with a reason code and free text; only status 1 counts as
     * success.
     */
    @Override
    public void complain(int jobId, int reason, String content)
            throws Exception {
        String action = serviceURL + "complain";
        ResponseMessage response = null;
        try {
            response = getClient().safeIdmpRequest(action,
            		new BasicNameValuePair("id", String.valueOf(jobId)),
            		new BasicNameValuePair("reason", String.valueOf(reason)),
            		new BasicNameValuePair("content", content));
        } catch (Exception e) {
            throw new NetworkException();
        }
        int status = response.getStatus();
        if(status != 1){
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Asks the server to push the given job to the given part-timer.
     */
    @Override
	public void push(int parttimer, int job) throws Exception {
        String action = serviceURL + "push";
        ResponseMessage response = null;
        try {
            response = getClient().unSafeIdmpRequest(action,
                    new BasicNameValuePair("parttimer", String.valueOf(parttimer)),
                    new BasicNameValuePair("job", String.valueOf(job)));
        } catch (Exception e) {
            throw new NetworkException();
        }
        int status = response.getStatus();
        // Status 3 is checked before the general non-1 case, so an already-pushed job throws
        // JobAlreadPushedException and not a plain Exception.
        if(status == JOB_ALREADY_PUSHED){
        	throw new JobAlreadPushedException();
        }else if(status != 1){
            throw new Exception(response.getMsg());
        }
    }
    
	/**
	 * Signs the user up for a job using the given method code, sent as a decimal string; any
	 * status other than 1 throws Exception with the server message.
	 */
	@Override
	public void signUp(int job, int method) throws Exception {
        String action = serviceURL + "signUp";
        ResponseMessage response = null;
        try {
            response = getClient().unSafeIdmpRequest(action,
                    new BasicNameValuePair("job", String.valueOf(job)),
                    new BasicNameValuePair("method", String.valueOf(method)));
        } catch (Exception e) {
            throw new NetworkException();
        }
        int status = response.getStatus();
        if(status != 1){
            throw new Exception(response.getMsg());
        }
	}
}
