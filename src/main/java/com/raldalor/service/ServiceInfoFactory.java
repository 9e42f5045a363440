/*
 * Builds the ServiceInfo for each of the four back-end groups that ServiceFactory.initDefault
 * registers: the group's implementations, its janitor name and version, and its URL prefix. Every
 * implementation in a group is constructed with that group's own ServiceInfo, so they share its
 * lock and later receive a single base URL list. The no-argument overloads pass a null connector,
 * which leaves the implementations without one until setConnector is called on each of them.
 */
package com.raldalor.service;

import com.raldalor.service.client.AuthServiceImpl;
import com.raldalor.service.client.BalanceServiceImpl;
import com.raldalor.service.client.EmployerServiceImpl;
import com.raldalor.service.client.JobApplicationServiceImpl;
import com.raldalor.service.client.JobCommentSerivceImpl;
import com.raldalor.service.client.JobServiceImpl;
import com.raldalor.service.client.ParttimerServiceImpl;
import com.raldalor.service.client.PayServiceImpl;
import com.raldalor.service.client.UserMessageServiceImpl;
import com.raldalor.service.client.UserServiceImpl;
import com.raldalor.service.connector.ServiceConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务信息构造类
 * 
 *
 */
public class ServiceInfoFactory {
	/**
	 * 构造默认的由用户中心提供的服务信息对象
	 * @return 默认的由用户中心提供的服务信息对象
	 */
	public static ServiceInfo defaultUserServiceInfo() {
		return defaultUserServiceInfo(null);
	}
	
	/**
	 * 构造默认的由用户中心提供的服务信息对象
	 * @param connector 服务连接器
	 * @return 默认的由用户中心提供的服务信息对象
	 */
	public static ServiceInfo defaultUserServiceInfo(ServiceConnector connector) {
		ServiceInfo userServiceInfo = new ServiceInfo();
		// Each implementation gets this same ServiceInfo. That is how one refresh of the group
		// reaches all four, and how they share its read/write lock.
		UserServiceImpl userService = new UserServiceImpl(userServiceInfo, connector);
		ParttimerServiceImpl parttimerService = new ParttimerServiceImpl(userServiceInfo, connector);
		EmployerServiceImpl employerService = new EmployerServiceImpl(userServiceInfo, connector);
		AuthServiceImpl authService = new AuthServiceImpl(userServiceInfo, connector);
		
		List<Service> serviceList = new ArrayList<>();
		serviceList.add(userService);
		serviceList.add(parttimerService);
		serviceList.add(employerService);
		serviceList.add(authService);
		// ServiceFactory.getService searches this list, and retrieveLocation sets base URLs on
		// each entry in it.
		userServiceInfo.setImplList(serviceList);
		
		// The name and version build the janitor lookup path, for example
		// "/janitor/system/service/com.raldalor.service.user/1.0.0/".
		userServiceInfo.setName("com.raldalor.service.user");
		userServiceInfo.setVersion("1.0.0");
		userServiceInfo.setUrlPrefix("user-center");
		
		return userServiceInfo;
	}

	/**
	 * 构造默认的由任务集市提供的服务信息对象
	 * @return 默认的由任务集市提供的服务信息对象
	 */
	public static ServiceInfo defaultJobServiceInfo() {
		return defaultJobServiceInfo(null);
	}
	
	/**
	 * 构造默认的由任务集市提供的服务信息对象
	 * @param connector 服务连接器
	 * @return 默认的由任务集市提供的服务信息对象
	 */
	public static ServiceInfo defaultJobServiceInfo(ServiceConnector connector) {
		ServiceInfo jobServiceInfo = new ServiceInfo();
		// Both implementations share this group, so a failure counted for either one moves both
		// toward a refresh, because failure counts are kept per ServiceInfo.
		JobServiceImpl jobService = new JobServiceImpl(jobServiceInfo, connector);
		JobApplicationServiceImpl jobApplicationService = new JobApplicationServiceImpl(jobServiceInfo, connector);
		
		List<Service> serviceList = new ArrayList<>();
		serviceList.add(jobService);
		serviceList.add(jobApplicationService);
		jobServiceInfo.setImplList(serviceList);
		
		// Name and version form the janitor lookup path in the same way as for the user group.
		jobServiceInfo.setName("com.raldalor.service.job");
		jobServiceInfo.setVersion("1.0.0");
		jobServiceInfo.setUrlPrefix("job-center");
		
		return jobServiceInfo;
	}

	/**
	 * 构造默认的由消息中心提供的服务信息对象
	 * @return 默认的由消息中心提供的服务信息对象
	 */
	public static ServiceInfo defaultMessageServiceInfo() {
		return defaultMessageServiceInfo(null);
	}
	
	/**
	 * 构造默认的由消息中心提供的服务信息对象
	 * @param connector 服务连接器
	 * @return 默认的由消息中心提供的服务信息对象
	 */
	public static ServiceInfo defaultMessageServiceInfo(ServiceConnector connector) {
		ServiceInfo messageServiceInfo = new ServiceInfo();
		JobCommentSerivceImpl jobCommentSerivce = new JobCommentSerivceImpl(messageServiceInfo, connector);
		// Comment and user message requests go through one shared host list, so a refresh
		// triggered by either one updates both.
		UserMessageServiceImpl userMessageService = new UserMessageServiceImpl(messageServiceInfo, connector);
		
		List<Service> serviceList = new ArrayList<>();
		serviceList.add(jobCommentSerivce);
		serviceList.add(userMessageService);
		messageServiceInfo.setImplList(serviceList);
		
		messageServiceInfo.setName("com.raldalor.service.message");
		messageServiceInfo.setVersion("1.0.0");
		// Base URLs for this group end in "/messenger/".
		messageServiceInfo.setUrlPrefix("messenger");
		
		return messageServiceInfo;
	}

	/**
	 * 构造默认的由银行提供的服务信息对象
	 * @return 默认的由银行提供的服务信息对象
	 */
	public static ServiceInfo defaultBankServiceInfo() {
		return defaultBankServiceInfo(null);
	}
	
	/**
	 * 构造默认的由银行提供的服务信息对象
	 * @param connector 服务连接器
	 * @return 默认的由银行提供的服务信息对象
	 */
	public static ServiceInfo defaultBankServiceInfo(ServiceConnector connector) {
		ServiceInfo bankServiceInfo = new ServiceInfo();
		// Balance and pay requests are sent to the same set of hosts, since both read the list set
		// on this group.
		BalanceServiceImpl balanceService = new BalanceServiceImpl(bankServiceInfo, connector);
		PayServiceImpl payService = new PayServiceImpl(bankServiceInfo, connector);
		
		List<Service> serviceList = new ArrayList<>();
		serviceList.add(balanceService);
		serviceList.add(payService);
		bankServiceInfo.setImplList(serviceList);
		
		bankServiceInfo.setName("com.raldalor.service.bank");
		bankServiceInfo.setVersion("1.0.0");
		// Base URLs for this group end in "/banker/".
		bankServiceInfo.setUrlPrefix("banker");
		
		return bankServiceInfo;
	}
}
