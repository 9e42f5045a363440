/*
 * Client for employer profiles and their companies, using the prefix "employer". Reads send GET or
 * form-parameter POST requests and parse the response data into EmployerInfo, CompanyInfo or
 * CompanyVo; any parse failure becomes DataCorruptedException. Writes send a DTO as a JSON body,
 * by POST for creation or PUT for update, and ignore the reply. Batch lookups put the whole id
 * list under a single parameter named id and post it to a /query/ path.
 */
package com.raldalor.service.client;

import com.raldalor.service.Response;
import com.raldalor.service.Service;
import com.raldalor.service.ServiceInfo;
import com.raldalor.service.connector.ServiceConnector;
import com.raldalor.service.exception.DataCorruptedException;
import com.raldalor.service.user.EmployerService;
import com.raldalor.service.user.dto.CompanyDto;
import com.raldalor.service.user.dto.CompanyVerificationDto;
import com.raldalor.service.user.dto.EmployerDto;
import com.raldalor.service.user.vo.CompanyInfo;
import com.raldalor.service.user.vo.CompanyVo;
import com.raldalor.service.user.vo.EmployerInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmployerServiceImpl extends Service implements EmployerService{
    public EmployerServiceImpl(ServiceInfo serviceInfo) {
        super(serviceInfo);
    }

    public EmployerServiceImpl(ServiceInfo serviceInfo, ServiceConnector connector) {
        super(serviceInfo, connector);
    }

    @Override
    public String getUrlPrefix() {
        return "employer";
    }

    @Override
    public Long create(Long id,EmployerDto employerDto) throws Exception {
        // The reply is discarded, and the method returns the caller's own id, so the result always
        // equals the id argument.
        httpPOSTJson("/"+id+"/",employerDto);
        return id;
    }



    @Override
    public EmployerInfo getById(Long userId) throws Exception {
        Response response=httpGET("/"+userId);
        // Only parsing is guarded; errors raised by httpGET itself propagate unchanged.
        try {
            return getJsonParser().parseJson(response.getData(),EmployerInfo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }

    }

    @Override
    public List<EmployerInfo> getByIds(List<Long> idList) throws Exception {
        // The list goes under one key, id, and is passed as the third argument of httpPOSTParam
        // with null in the second slot. Scalar parameters elsewhere use the two-argument form
        // instead.
        Map<String,List> params=new HashMap<String, List>();
        params.put("id",idList);
        Response response=httpPOSTParam("/query/",null,params);
        try {
            return getJsonParser().parseJsonArray(response.getData(),EmployerInfo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public void update(Long id, EmployerDto employerDto) throws Exception {
        httpPUT("/"+id+"/",employerDto);
    }

    @Override
    public CompanyInfo getCompanyInfo(Long id) throws Exception {
        Response response=httpGET("/"+id+"/company/info");
        try {
            return getJsonParser().parseJson(response.getData(),CompanyInfo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public List<CompanyInfo> getCompanyInfoByIds(List<Long> idList) throws Exception {
        // Same batch pattern as getByIds, but posted to /query/company/ and parsed as CompanyInfo
        // rather than EmployerInfo.
        Map<String,List> params=new HashMap<String, List>();
        params.put("id",idList);
        Response response=httpPOSTParam("/query/company/",null,params);
        try {
            return getJsonParser().parseJsonArray(response.getData(),CompanyInfo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }
    @Override
    public CompanyVo getCompany(Long id) throws Exception {
        // Unlike getCompanyInfo, which reads /{id}/company/info into CompanyInfo, this reads
        // /{id}/company into the fuller CompanyVo type.
        Response response=httpGET("/"+id+"/company");
        try {
            return getJsonParser().parseJson(response.getData(),CompanyVo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public List<CompanyInfo> searchComapny(String keyword) throws Exception {
        // The keyword is sent as a form parameter to /criteria/, and a reply that is not a
        // CompanyInfo array becomes DataCorruptedException.
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("keyword",keyword);
        Response response=httpPOSTParam("/criteria/",params);
        try {
            return getJsonParser().parseJsonArray(response.getData(),CompanyInfo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public void createCompany(Long id, CompanyVerificationDto companyVerificationDto) throws Exception {
        // Creation posts a CompanyVerificationDto, while updateComapany puts a CompanyDto. Both go
        // to /{id}/company/ with a trailing slash.
        httpPOSTJson("/"+id+"/company/",companyVerificationDto);
    }

    @Override
    public void updateComapany(Long id, CompanyDto companyDto) throws Exception {
        httpPUT("/"+id+"/company/",companyDto);
    }

    @Override
    public void verifyCompany(Long userId, boolean rejected) throws Exception {
        Map<String,Object> params=new HashMap<String, Object>();
        // The boolean is sent as the literal text true or false. For userId 9 and rejected false,
        // the parameter rejected carries false to /9/company/verify/.
        params.put("rejected",rejected?"true":"false");
        httpPOSTParam("/"+userId+"/company/verify/",params);
    }
}
