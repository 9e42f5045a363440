/*
 * Declares company-side operations: updating company details and requesting an audit of them,
 * uploading a license picture, setting a default location, fetching a company and listing followed
 * companies page by page.
 */
package com.raldalor.jianzhitong.model.service;

import com.raldalor.jianzhitong.model.dataobject.Company;
import com.raldalor.jianzhitong.model.service.exception.company.CompanyNotFoundException;

import java.io.File;
import java.util.List;

public interface CompanyService {

    public void updateCompany(String companyName, String legalPerson,
            String license, int industryId, String address, String contact,
            String mobile, String email, String website, String intro)
            throws Exception;

    public void setDefaultLocation(int locationId) throws Exception;

    /**
     * Both getCompany and getCompanyInfo declare CompanyNotFoundException alongside Exception, so
     * callers can catch the not-found case separately.
     */
    public Company getCompany(int companyId) throws CompanyNotFoundException,
            Exception;

    public List<Company> getFollowing(int page, int pageSize) throws Exception;

    /**
     * Takes the same company fields as updateCompany except website and intro, plus a saveInfo
     * flag.
     */
    public void requestAudit(String companyName, String legalPerson,
            String license, int industryId, String address, String contact,
            String mobile, String email, boolean saveInfo) throws Exception;

    public void uploadLicensePic(File licensePic) throws Exception;

    public Company getCompanyInfo(int companyId) throws CompanyNotFoundException,
            Exception;
}
