/*
 * Client that fetches a user's balance with GET /{id}, using the prefix "balance", and parses the
 * response data as an int.
 */
package com.raldalor.service.client;

import com.raldalor.service.Response;
import com.raldalor.service.Service;
import com.raldalor.service.ServiceInfo;
import com.raldalor.service.banker.BalanceService;
import com.raldalor.service.connector.ServiceConnector;
import com.raldalor.service.exception.DataCorruptedException;

public class BalanceServiceImpl extends Service implements BalanceService{
    public BalanceServiceImpl(ServiceInfo serviceInfo) {
        super(serviceInfo);
    }
    public BalanceServiceImpl(ServiceInfo serviceInfo,ServiceConnector connector) {
        super(serviceInfo,connector);
    }

    @Override
    public String getUrlPrefix() {
        return "balance";
    }

    @Override
    public Integer getBalance(Long id) throws Exception {

        Response response=httpGET("/"+id);
        // Only parsing sits inside the try, so request failures from httpGET propagate unchanged.
        // A null body, non-numeric text, or a value beyond int range such as 3000000000 becomes
        // DataCorruptedException.
        try {
            return Integer.parseInt(response.getData());
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

}
