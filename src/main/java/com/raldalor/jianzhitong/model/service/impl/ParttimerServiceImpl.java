/*
 * Client-side wrapper around the remote part-timer API: each method posts its arguments as
 * name-value pairs to an endpoint under serviceURL through the client from getClient(), then turns
 * the returned ResponseMessage into a result or an exception. Every method follows the same shape.
 * A failure inside the request becomes a NetworkException, a status of 1 is success and its data
 * string is parsed with JsonUtil or Integer.parseInt, and other statuses raise an Exception
 * carrying the server's message. The four lookups use safeIdmpRequest, addJobIntention alone uses
 * nonIdmpRequest, and the other writes use unSafeIdmpRequest.
 */
package com.raldalor.jianzhitong.model.service.impl;

import com.google.gson.reflect.TypeToken;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.model.dataobject.ResponseMessage;
import com.raldalor.jianzhitong.model.service.ParttimerService;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.model.service.exception.parttimer.ParttimerNotFoundException;
import com.raldalor.jianzhitong.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ParttimerServiceImpl extends Services implements ParttimerService {
    /**
     * Endpoint prefix under the inherited baseURL; each method appends its action name, for
     * example baseURL + "Api/Parttimer/" + "getParttimer".
     */
    private static final String serviceURL = baseURL + "Api/Parttimer/";


    /**
     * Status the server returns when no part-timer matches. Only getParttimer and getParttimerInfo
     * map it to ParttimerNotFoundException; the other methods treat it as a generic failure.
     */
    private static final int PARTTIMER_NOT_FOUND = 2;

    /**
     * Looks up a part-timer by user id, sent under the key "user". Status 1 parses the data JSON
     * into a Parttimer, status 2 throws ParttimerNotFoundException, and any other status throws
     * Exception with the server message.
     */
    @Override
    public Parttimer getParttimer(int userId) throws ParttimerNotFoundException, Exception {
        ResponseMessage response;
        try {
            response = this.getClient().safeIdmpRequest(
                    serviceURL + "getParttimer",
                    new BasicNameValuePair("user", String.valueOf(userId))
            );
        } catch (Exception e) {
            // Any failure of the request, whatever its type, reaches callers only as
            // NetworkException; the caught exception is not attached to it.
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        int responseStatus = response.getStatus();
        // 1 is the success status for every method in this class.
        if (responseStatus == 1) {
            String data =  response.getData();
            Parttimer parttimer = JsonUtil.parseJson(data, Parttimer.class);
            return parttimer;
        } else if (responseStatus == PARTTIMER_NOT_FOUND) {
            throw new ParttimerNotFoundException();
        } else {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Same flow as getParttimer but against the getParttimerInfo endpoint, with the id sent under
     * the key "id" instead of "user".
     */
    @Override
    public Parttimer getParttimerInfo(int userId) throws ParttimerNotFoundException, Exception {
        ResponseMessage response;
        try {
            response = this.getClient().safeIdmpRequest(
                    serviceURL + "getParttimerInfo",
                    new BasicNameValuePair("id", String.valueOf(userId))
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        int responseStatus = response.getStatus();
        if (responseStatus == 1) {
            String data =  response.getData();
            Parttimer parttimer = JsonUtil.parseJson(data, Parttimer.class);
            return parttimer;
        } else if (responseStatus == PARTTIMER_NOT_FOUND) {
            throw new ParttimerNotFoundException();
        } else {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Sends every field unconditionally, with ints converted by String.valueOf and birthday sent
     * under "bday". On status 1 the server's data is parsed into the created Parttimer. Unlike
     * updateParttimer, no field is filtered out.
     */
    @Override
    public Parttimer createParttimer(String name, int gender, int birthday, int height, String school,
                                     int status, String experience, String intro, String email, String tel,
                                     int location)
           throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().unSafeIdmpRequest(
                    serviceURL + "createParttimer",
                    new BasicNameValuePair("name", name),
                    new BasicNameValuePair("gender", String.valueOf(gender)),
                    new BasicNameValuePair("bday", String.valueOf(birthday)),
                    new BasicNameValuePair("height", String.valueOf(height)),
                    new BasicNameValuePair("school", school),
                    new BasicNameValuePair("status", String.valueOf(status)),
                    new BasicNameValuePair("experience", experience),
                    new BasicNameValuePair("intro", intro),
                    new BasicNameValuePair("email", email),
                    new BasicNameValuePair("tel", tel),
                    new BasicNameValuePair("location", String.valueOf(location))
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        // Status 2 has no special meaning here; every non-1 status becomes a plain Exception.
        if (response.getStatus() != 1) {
            throw new Exception(response.getMsg());
        }
        String data = response.getData();
        Parttimer parttimer = JsonUtil.parseJson(data, Parttimer.class);
        return parttimer;
    }

    /**
     * Fetches one page of part-timers filtered by category, region and job type; jobType goes out
     * under "job_type".
     */
    @Override
    public List<Parttimer> getParttimerList(int category, int region, int jobType, int page,
                                            int limit)
           throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().safeIdmpRequest(
                    serviceURL + "getList",
                    new BasicNameValuePair("category", String.valueOf(category)),
                    new BasicNameValuePair("region", String.valueOf(region)),
                    new BasicNameValuePair("job_type", String.valueOf(jobType)),
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("limit", String.valueOf(limit))
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        if (response.getStatus() != 1) {
            throw new Exception(response.getMsg());
        }
        String data = response.getData();
        // The anonymous TypeToken subclass keeps the generic ArrayList<Parttimer> type at runtime,
        // so Gson builds each element as a Parttimer rather than an untyped map.
        Type listType = new TypeToken<ArrayList<Parttimer>>() {}.getType();
        List<Parttimer> parttimerList = JsonUtil.parseJson(data, listType);
        // If JsonUtil yields null, an empty list is returned instead, so callers can iterate
        // without a null check.
        if (parttimerList == null) {
            return new ArrayList<>();
        }
        return parttimerList;
    }

    /**
     * Pages through followed part-timers using only page and limit. The parsed list is returned as
     * is, without the empty-list substitution done in getParttimerList.
     */
    @Override
    public List<Parttimer> getFollowing(int page, int limit) throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().safeIdmpRequest(
                    serviceURL + "getFollowing",
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("limit", String.valueOf(limit))
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        if (response.getStatus() != 1) {
            throw new Exception(response.getMsg());
        }
        String data = response.getData();
        Type listType = new TypeToken<ArrayList<Parttimer>>(){}.getType();
        List<Parttimer> parttimerList = JsonUtil.parseJson(data, listType);
        return parttimerList;
    }

    /**
     * Each flag is encoded as "1" for true and "0" for false; for example (true, false, true)
     * sends push_category=1, push_following=0, push_company=1. Nothing is returned, so success is
     * only the absence of an exception.
     */
    @Override
    public void updatePushSettings(boolean pushCategory, boolean pushFollowing, boolean pushCompany)
           throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().unSafeIdmpRequest(
                    serviceURL + "updatePushSettings",
                    new BasicNameValuePair("push_category", pushCategory? "1":"0"),
                    new BasicNameValuePair("push_following", pushFollowing? "1":"0"),
                    new BasicNameValuePair("push_company", pushCompany? "1":"0")
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        int status = response.getStatus();
        if (status != 1) {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Adds a job intention and returns the integer the server puts in data. jobType is sent under
     * "type" here, not "job_type" as in getParttimerList.
     */
    @Override
    public int addJobIntention(int category, int region, int jobType, int payoff) throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().nonIdmpRequest(
                    serviceURL + "addJobIntention",
                    new BasicNameValuePair("category", String.valueOf(category)),
                    new BasicNameValuePair("region", String.valueOf(region)),
                    new BasicNameValuePair("type", String.valueOf(jobType)),
                    new BasicNameValuePair("payoff", String.valueOf(payoff))
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        int status = response.getStatus();
        if (status != 1) {
            throw new Exception(response.getMsg());
        }
        // parseInt runs outside the try, so a non-numeric data string surfaces as
        // NumberFormatException rather than NetworkException.
        return Integer.parseInt(response.getData());
    }

    /**
     * Removes the job intention with the given id; the only outcome is success or an exception.
     */
    @Override
    public void deleteJobIntention(int jobId) throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().unSafeIdmpRequest(
                    serviceURL + "deleteJobIntention",
                    new BasicNameValuePair("id", String.valueOf(jobId))
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        int status = response.getStatus();
        if (status != 1) {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Uses the same parameter names as addJobIntention, plus the "id" of the entry to change.
     */
    @Override
    public void updateJobIntention(int id, int category, int region, int jobType, int payoff)
           throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().unSafeIdmpRequest(
                    serviceURL + "updateJobIntention",
                    new BasicNameValuePair("id", String.valueOf(id)),
                    new BasicNameValuePair("category", String.valueOf(category)),
                    new BasicNameValuePair("region", String.valueOf(region)),
                    new BasicNameValuePair("type", String.valueOf(jobType)),
                    new BasicNameValuePair("payoff", String.valueOf(payoff))
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        int status = response.getStatus();
        if (status != 1) {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Partial update: only fields holding a value are sent, and the server's updated Parttimer is
     * parsed from data.
     */
    @Override
    public Parttimer updateParttimer(String name, int gender, int birthday, int height, String school,
                                     int status, String experience, String intro, String email, String tel)
           throws Exception {
        ResponseMessage response;
        try {
            BasicNameValuePair[] params;
            List<BasicNameValuePair> paramList = new ArrayList<>();
            // Sentinels mark fields to leave out: null for Strings, 0 for birthday and height, and
            // -1 for status. gender has no sentinel and is always sent. For example name "A",
            // gender 1, birthday 0, height 0, status -1 and all other Strings null sends just
            // name=A and gender=1.
            if (name != null) {
                paramList.add(new BasicNameValuePair("name", name));
            }
            paramList.add(new BasicNameValuePair("gender", String.valueOf(gender)));
            if (birthday != 0) {
                paramList.add(new BasicNameValuePair("bday", String.valueOf(birthday)));
            }
            if (height != 0) {
                paramList.add(new BasicNameValuePair("height", String.valueOf(height)));
            }
            if (school != null) {
                paramList.add(new BasicNameValuePair("school", school));
            }
            if (status != -1) {
                paramList.add(new BasicNameValuePair("status", String.valueOf(status)));
            }
            if (experience != null) {
                paramList.add(new BasicNameValuePair("experience", experience));
            }
            if (intro != null) {
                paramList.add(new BasicNameValuePair("intro", intro));
            }
            if (email != null) {
                paramList.add(new BasicNameValuePair("email", email));
            }
            if (tel != null) {
                paramList.add(new BasicNameValuePair("tel", tel));
            }
            // Converts the list to the varargs array the client method takes. Parameter building
            // sits inside the try, so any failure here would also be reported as NetworkException.
            params = paramList.toArray(new BasicNameValuePair[paramList.size()]);
            response = this.getClient().unSafeIdmpRequest(
                    serviceURL + "updateParttimer",
                    params
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        if (response.getStatus() != 1) {
            throw new Exception(response.getMsg());
        }
        String data = response.getData();
        Parttimer parttimer = JsonUtil.parseJson(data, Parttimer.class);
        return parttimer;
    }

    /**
     * Sends the value under "location" and returns nothing on success.
     */
    @Override
    public void setDefaultLocation(int location) throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().unSafeIdmpRequest(
                    serviceURL + "setDefaultLocation",
                    new BasicNameValuePair("location", String.valueOf(location))
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        int status = response.getStatus();
        if (status != 1) {
            throw new Exception(response.getMsg());
        }
    }
}
