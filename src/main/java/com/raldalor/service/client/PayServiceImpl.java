/*
 * Client for the "pay" service that posts a JSON body under the user's id to charge, cash out or
 * pay wages. Only pay returns anything, and it returns the raw response text without parsing it.
 */
package com.raldalor.service.client;

import com.raldalor.service.Response;
import com.raldalor.service.Service;
import com.raldalor.service.ServiceInfo;
import com.raldalor.service.banker.PayService;
import com.raldalor.service.banker.dto.CashOutDto;
import com.raldalor.service.banker.dto.PayDto;
import com.raldalor.service.banker.dto.PayWagesDto;
import com.raldalor.service.connector.ServiceConnector;

public class PayServiceImpl extends Service implements PayService {

	public PayServiceImpl(ServiceInfo serviceInfo) {
		super(serviceInfo);
	}

	public PayServiceImpl(ServiceInfo serviceInfo, ServiceConnector connector) {
		super(serviceInfo, connector);
	}
	
	@Override
	public String getUrlPrefix() {
		return "pay";
	}

	@Override
	public String pay(Long userId, PayDto payDto) throws Exception {
		Response response = httpPOSTJson("/" + userId + "/charge/", payDto);
		// The data is handed back as-is, so the caller must interpret its format.
		return response.getData();
	}

	@Override
	public void cashOut(Long userId, CashOutDto cashOutDto) throws Exception {
		httpPOSTJson("/" + userId + "/cash/", cashOutDto);
	}

	@Override
	public void payWages(Long userId, PayWagesDto payWagesDto) throws Exception {
		httpPOSTJson("/" + userId + "/wages/", payWagesDto);
	}
	
}
