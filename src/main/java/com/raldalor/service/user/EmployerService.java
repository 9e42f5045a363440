/*
 * Contract for employer profiles and their company records, with every method declaring throws
 * Exception. Writes are keyed by the acting user's id. Reads take employer ids, either singly or
 * as a list, except getCompany, which takes a user id. Companies are created with verification
 * data, later approved or rejected through verifyCompany, and searched by name.
 */
package com.raldalor.service.user;

import com.raldalor.service.user.dto.CompanyDto;
import com.raldalor.service.user.dto.CompanyVerificationDto;
import com.raldalor.service.user.dto.EmployerDto;
import com.raldalor.service.user.vo.CompanyInfo;
import com.raldalor.service.user.vo.CompanyVo;
import com.raldalor.service.user.vo.EmployerInfo;

import java.util.List;

public interface EmployerService {
    Long create(Long userId, EmployerDto employerDto) throws Exception;
    void update(Long userId, EmployerDto employerDto) throws Exception;

    EmployerInfo getById(Long employerId) throws Exception;
    List<EmployerInfo> getByIds(List<Long> employerIds) throws Exception;

    void createCompany(Long userId, CompanyVerificationDto companyVerificationDto) throws Exception;
    void updateComapany(Long userId, CompanyDto companyDto) throws Exception;
    CompanyVo getCompany(Long userId) throws Exception;
    void verifyCompany(Long employerId, boolean passed) throws Exception;

    CompanyInfo getCompanyInfo(Long employerId) throws Exception;
    List<CompanyInfo> getCompanyInfoByIds(List<Long> employerIds) throws Exception;

    List<CompanyInfo> searchComapny(String name) throws Exception;

}
