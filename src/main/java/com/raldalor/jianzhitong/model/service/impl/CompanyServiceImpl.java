/*
 * Company operations run against the server: each method builds an action URL under the company
 * API path, sends its arguments as name-value pairs through the client from getClient(), and
 * branches on the status in the returned ResponseMessage. Status 1 means success, and where a
 * result is wanted its data string is parsed from JSON; status 2 becomes CompanyNotFoundException
 * in the two lookups; any other status becomes a plain Exception carrying the server message. A
 * request call that throws is replaced by NetworkException, so the original cause is not passed
 * on. Only the license upload builds its own multipart POST instead of using the request helpers.
 */
package com.raldalor.jianzhitong.model.service.impl;

import com.google.gson.reflect.TypeToken;
import com.raldalor.jianzhitong.model.dataobject.Company;
import com.raldalor.jianzhitong.model.dataobject.ResponseMessage;
import com.raldalor.jianzhitong.model.service.CompanyService;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.model.service.exception.NetworkException;
import com.raldalor.jianzhitong.model.service.exception.company.CompanyNotFoundException;
import com.raldalor.jianzhitong.util.JsonUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;

public class CompanyServiceImpl extends Services implements CompanyService {
    /**
     * baseURL comes from Services; each method appends its action name, so getCompany posts to
     * baseURL + "Api/Company/getCompany".
     */
    private static final String serviceURL = baseURL + "Api/Company/";
    /**
     * Status value the server returns for a missing company; 1 is the success value checked
     * inline.
     */
    private static final int COMPANY_NOT_FOUND = 2;

    /**
     * Looks up the company of the given user with safeIdmpRequest and parses the data as one
     * Company; status 2 throws CompanyNotFoundException, any status other than 1 or 2 throws
     * Exception with the server message.
     */
    @Override
    public Company getCompany(int userId) throws CompanyNotFoundException,
            Exception {
        String action = serviceURL + "getCompany";
        ResponseMessage response = null;
        try {
            response = getClient().safeIdmpRequest(action,
                    new BasicNameValuePair("user", String.valueOf(userId)));
        } catch (Exception e) {
            // The catch always rethrows, so the status checks below run only after the request
            // call returned.
            throw new NetworkException();
        }
        int status = response.getStatus();
        if (status == 1) {
            String comapnyJson = response.getData();
            Company company = JsonUtil.parseJson(comapnyJson, Company.class);
            return company;
        } else if (status == COMPANY_NOT_FOUND) {
            throw new CompanyNotFoundException();
        } else {
            throw new Exception(response.getMsg());
        }

    }

    /**
     * Same flow as getCompany, but against the getCompanyInfo action; the same status codes map to
     * the same exceptions.
     */
    @Override
    public Company getCompanyInfo(int userId) throws CompanyNotFoundException,
            Exception {
        String action = serviceURL + "getCompanyInfo";
        ResponseMessage response = null;
        try {
            response = getClient().safeIdmpRequest(action,
                    new BasicNameValuePair("user", String.valueOf(userId)));
        } catch (Exception e) {
            throw new NetworkException();
        }
        int status = response.getStatus();
        if (status == 1) {
            String comapnyJson = response.getData();
            Company company = JsonUtil.parseJson(comapnyJson, Company.class);
            return company;
        } else if (status == COMPANY_NOT_FOUND) {
            throw new CompanyNotFoundException();
        } else {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Sends the image file as the multipart part "licensePic" and expects status 1; any exception
     * raised inside the try, including from the status check, leaves as NetworkException.
     */
    @Override
    public void uploadLicensePic(File image) throws Exception {
        String action = serviceURL + "uploadLicensePic";
        try{
            HttpPost httpPost = new HttpPost(action);
            MultipartEntity entity = new MultipartEntity();
            ContentBody fileBody = new FileBody(image);
            entity.addPart("licensePic", fileBody);
            httpPost.setEntity(entity);
            // The request goes straight to the client's underlying HttpClient, and processResponse
            // turns the raw reply into a ResponseMessage.
            HttpResponse httpResponse = getClient().getHttpClient().execute(httpPost);
            ResponseMessage response = getClient().processResponse(httpResponse);
            if(response.getStatus() != 1)
                throw new Exception(response.getMsg());
        }catch(Exception e){
            throw new NetworkException();
        }
    }

    /**
     * Submits the company details for audit through unSafeIdmpRequest; field is sent as its
     * decimal string and isSkip as "1" or "0", so true becomes is_skip=1. Success returns nothing,
     * and any status other than 1 throws Exception with the server message.
     */
    @Override
    public void requestAudit(String name, String category, String size,
            int field, String address, String contact, String tel, String email, boolean isSkip)
            throws Exception {
        String action = serviceURL + "requestAudit";
        ResponseMessage response = null;
        try {
            response = getClient().unSafeIdmpRequest(action,
                    new BasicNameValuePair("name", name),
                    new BasicNameValuePair("category", category),
                    new BasicNameValuePair("size", size),
                    new BasicNameValuePair("field", String.valueOf(field)),
                    new BasicNameValuePair("address", address),
                    new BasicNameValuePair("contact", contact),
                    new BasicNameValuePair("tel", tel),
                    new BasicNameValuePair("email", email),
                    new BasicNameValuePair("is_skip", isSkip?"1":"0"));
        } catch (Exception e) {
            throw new NetworkException();
        }
        if (response.getStatus() != 1) {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Fetches one page of followed companies; page and limit are passed through as strings without
     * checks.
     */
    @Override
    public List<Company> getFollowing(int page, int limit) throws Exception {
        String action = serviceURL + "getFollowing";
        ResponseMessage response = null;
        try {
            response = getClient().safeIdmpRequest(
                    action,
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("limit", String.valueOf(limit)));
        } catch (Exception e) {
            throw new NetworkException();
        }
        if (response.getStatus() != 1) {
            throw new Exception(response.getMsg());
        }
        String json = response.getData();
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Company>, so the JSON
        // array is parsed into Company objects and not into untyped maps.
        Type type = new TypeToken<ArrayList<Company>>() {
        }.getType();
        List<Company> companyList = JsonUtil.parseJson(json, type);
        // Every company in this list is one the user follows, so is_following is set to 1 on each,
        // whatever the JSON held.
        for(Company c: companyList){
        	c.setIs_following(1);
        }
        return companyList;
    }
    
    /**
     * Sends the full set of company fields, including website and intro, through
     * unSafeIdmpRequest; the only check is that the status is 1.
     */
    @Override
    public void updateCompany(String name, String category, String size,
            int field, String address, String contact, String tel, String email,
            String website, String intro) throws Exception {
        String action = serviceURL + "updateCompany";
        ResponseMessage response = null;
        try {
            response = getClient().unSafeIdmpRequest(action,
                    new BasicNameValuePair("name", name),
                    new BasicNameValuePair("category", category),
                    new BasicNameValuePair("size", size),
                    new BasicNameValuePair("field", String.valueOf(field)),
                    new BasicNameValuePair("address", address),
                    new BasicNameValuePair("contact", contact),
                    new BasicNameValuePair("tel", tel),
                    new BasicNameValuePair("email", email),
                    new BasicNameValuePair("website", website),
                    new BasicNameValuePair("intro", intro));
        } catch (Exception e) {
            throw new NetworkException();
        }
        if (response.getStatus() != 1) {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Sends the location id through unSafeIdmpRequest; status 1 returns normally, and any other
     * status throws Exception with the server message.
     */
    @Override
    public void setDefaultLocation(int location)
            throws Exception {
        String action = serviceURL + "setDefaultLocation";
        ResponseMessage response = null;
        try {
            response = getClient().unSafeIdmpRequest(action,
                    new BasicNameValuePair("location", String.valueOf(location)));
        } catch (Exception e) {
            throw new NetworkException();
        }
        int status = response.getStatus();
        if(status == 1) {
        	return;
        }else{
        	throw new Exception(response.getMsg());
        }
    }
}
