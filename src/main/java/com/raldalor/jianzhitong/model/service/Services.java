/*
 * Central registry for the network-backed services: static fields create one user, company,
 * part-timer and job service each, and a shared Client, base URL and SUCCESS/ERROR codes are
 * exposed to subclasses.
 */
package com.raldalor.jianzhitong.model.service;

import com.raldalor.jianzhitong.BuildConfig;
import com.raldalor.jianzhitong.model.service.impl.CompanyServiceImpl;
import com.raldalor.jianzhitong.model.service.impl.JobServiceImpl;
import com.raldalor.jianzhitong.model.service.impl.ParttimerServiceImpl;
import com.raldalor.jianzhitong.model.service.impl.UserServiceImpl;
import com.raldalor.jianzhitong.model.service.network.Client;

public class Services {

    /**
     * Built at class load from the build-time SERVER value, over plain http, ending in a slash so
     * paths can be appended directly.
     */
    protected static String baseURL = "http://" + BuildConfig.SERVER + "/jianzhitong/";

    private static Client client = new Client();

    protected static final int SUCCESS = 1;

    protected static final int ERROR = 0;

    private static UserService userService;

    private static CompanyService companyService;

    private static ParttimerService parttimerService;

    private static JobService jobService;

    static {
        // Static field initializers run in textual order before this block, so baseURL and client
        // are already set when these constructors run.
        userService = new UserServiceImpl();
        companyService = new CompanyServiceImpl();
        parttimerService = new ParttimerServiceImpl();
        jobService = new JobServiceImpl();
    }
    
    /**
     * An instance method, so only code holding a Services object or a subclass can reach the
     * shared client.
     */
    protected Client getClient(){
        return client;
    }

    public static UserService getUserService() {
        return userService;
    }

    public static CompanyService getCompanyService() {
        return companyService;
    }

    public static ParttimerService getParttimerService() {
        return parttimerService;
    }

    public static JobService getJobService() {
        return jobService;
    }

}
