/*
 * Keeps a table of service groups keyed by common name and fills each group's implementations with
 * base URLs fetched from the janitor server. A refresh runs under a ServiceInfo's write lock,
 * while Service requests hold its read lock, so calls into a group wait while that group is being
 * refreshed. A full refresh runs on the caller's thread through refreshNow, or periodically on a
 * Timer through startRefreshing. A single group is refreshed on the executor through
 * refreshService, which onServiceFailed triggers once enough failures have been counted. Call
 * setConnector and setJanitorLocation, then initDefault or setServiceInfoMap, before any refresh.
 */
package com.raldalor.service;

import com.raldalor.service.connector.JsonParserService;
import com.raldalor.service.connector.ServiceConnector;
import com.raldalor.service.exception.DataCorruptedException;
import com.raldalor.service.exception.ServiceNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 服务管理工厂
 * 
 * <p>维护服务信息表，并自动与janitor同步服务位置列表。</p>
 * 
 *
 */
public class ServiceFactory implements Service.ServiceListener {
	/** 服务信息表 */
	private Map<String, ServiceInfo> serviceInfoMap;
	
	/** Janitor服务器地址 */
	private String janitorLocation;
	
	/** 连接器 */
	private ServiceConnector connector;
	
	/** 自动刷新计时器 */
	private Timer refreshTimer;
	
	/** 自动刷新间隔（秒） */
	private int serviceAutoRefreshInterval = 180; // default is 3min
	
	/** 服务刷新最小间隔（秒） */
	private int serviceRefreshMinimalInterval = 5; // default is 5s
	
	/** 服务刷新阈值 */
	private int serviceRefreshThreshold = 2;
	
	/** 刷新任务 */
	private TimerTask  refreshTask = new TimerTask() {
		// Shared by refreshNow and the timer. It locks the factory, so it never overlaps the
		// synchronized methods here. A group that fails does not stop the loop over the remaining
		// groups.
		@Override
		public void run() {
			synchronized(ServiceFactory.this) {
				// Reset on each run so refreshNow reports only this run's outcome; when several
				// groups fail, taskException keeps only the last one.
				taskFailed = false;
				for(ServiceInfo info : serviceInfoMap.values()) {
					try {
						retrieveLocation(info);
					} catch (Exception e) {
						taskException = e;
						taskFailed = true;
					}
				}
			}
		}
	};
	
	/** 刷新任务异常 */
	private Exception taskException;
	
	/** 刷新任务有无失败 */
	private boolean taskFailed = false;
	
	/** 刷新中列表（限制同一服务的刷新间隔不超过serviceRefreshMinimalInterval） */
	private Map<ServiceInfo, Long> refreshingMap = new ConcurrentHashMap<>();
	
	/** 服务失败计数器 */
	private Map<ServiceInfo, AtomicInteger> serviceFailedCount = new ConcurrentHashMap<>();
	
	/** 异步线程池 */
	private ExecutorService executor = Executors.newCachedThreadPool();
	
	/** 初始化标记 */
	private boolean initialized = false;
	
	/**
	 * 默认初始化方法
	 */
	public void initDefault() {
		// The factory's connector is passed into every implementation here, so setConnector must
		// be called before initDefault.
		serviceInfoMap = new HashMap<>();
		serviceInfoMap.put("user", ServiceInfoFactory.defaultUserServiceInfo(connector));
		serviceInfoMap.put("job", ServiceInfoFactory.defaultJobServiceInfo(connector));
		serviceInfoMap.put("message", ServiceInfoFactory.defaultMessageServiceInfo(connector));
		serviceInfoMap.put("bank", ServiceInfoFactory.defaultBankServiceInfo(connector));
		// Goes through the setter so this factory is registered as the failure listener on every
		// implementation.
		setServiceInfoMap(serviceInfoMap);
		
		initialize();
	}
	
	/**
	 * 初始化刷新中列表以及失败计数器
	 */
	private void initialize() {
		// init refreshing map & service fail counter
		for(ServiceInfo info : serviceInfoMap.values()) {
			// A start time of 0 lies far more than serviceRefreshMinimalInterval in the past, so
			// the first refreshService for each group is never rejected.
			refreshingMap.put(info, 0L);
			serviceFailedCount.put(info, new AtomicInteger(0));
		}
		
		initialized = true;
	}
	
	/**
	 * 同步刷新服务列表
	 * 
	 * 同步并等待到服务列表更新完毕或抛出异常。在列表更新期间，所有的服务调用均被阻塞。
	 * @throws Exception 异常
	 */
	public synchronized void refreshNow() throws Exception {
		if(!initialized) {
			initialize();
		}
		
		// Runs on the calling thread. The task takes the factory monitor again, which this thread
		// already holds; Java monitors are reentrant, so it does not block.
		refreshTask.run();
		if(taskFailed) {
			throw taskException;
		}
	}
	
	/**
	 * 开始随时间刷新
	 */
	public synchronized void startRefreshing() {
		if(!initialized) {
			initialize();
		}
		
		if(refreshTimer != null) {
			refreshTimer.cancel();
		}
		refreshTimer = new Timer();
		// A delay of 0 refreshes at once and then repeats every interval; with the default of 180
		// s the period is 180000 ms. The interval is read only here, so a change applies at the
		// next startRefreshing. Failures in timer runs are only stored in taskException.
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				refreshTask.run();
			}
		}, 0, serviceAutoRefreshInterval * 1000);
	}
	
	/**
	 * 停止刷新
	 */
	public synchronized void stopRefreshing() {
		if(refreshTimer != null) {
			refreshTimer.cancel();
		}
		
		refreshTimer = null;
	}
	
	/**
	 * 刷新单个服务的服务列表
	 * 
	 * 通过服务信息对象进行刷新，单个服务刷新不阻塞其他的服务调用。
	 * @param service 服务信息对象
	 * @throws Exception 异常
	 */
	public synchronized void refreshService(final ServiceInfo service) throws Exception {
		// check service exists in service info
		if(!serviceInfoMap.containsValue(service)) {
			throw new ServiceNotFoundException();
		}
		
		// Rejects a refresh that started less than serviceRefreshMinimalInterval seconds ago. With
		// the default of 5, a call 3000 ms after the last start throws IllegalStateException,
		// while a call 6000 ms after it proceeds.
		if(refreshingMap.containsKey(service)) {
			Long startTime = refreshingMap.get(service);
			if(System.currentTimeMillis() - startTime < serviceRefreshMinimalInterval * 1000) {
				throw new IllegalStateException("refresh already in progress");
			}
		}
		
		// The fetch runs on the executor, so this method returns before the URLs change, and
		// failures of the fetch are dropped.
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					retrieveLocation(service);
				} catch (Exception e) {
					// failure is ignored
				}
				
			}
		});
		// Recorded as the start time for the rate check above.
		refreshingMap.put(service, System.currentTimeMillis());
	}
	
	/**
	 * 获取system信息
	 * @return system信息
	 * @throws Exception 异常
	 */
	public SystemInfo getSystemInfo() throws Exception{
		// The error code of the janitor's answer is not checked; any body that does not parse as
		// SystemInfo becomes a DataCorruptedException.
		String url = "http://" + janitorLocation + "/janitor/system/info";
		Response response = connector.httpGET(url);
		
		JsonParserService parser = connector.getJsonParser();
		try {
			return parser.parseJson(response.getData(), SystemInfo.class);
		} catch(Exception e) {
			throw new DataCorruptedException();
		}
	}
	
	/**
	 * 通过服务名获取一个服务实现
	 * 
	 * 通过服务名返回第一个匹配的服务实现。服务名应为"[common name].[url prefix]"的形式，
	 * 例如："user.parttimer"。
	 * @param serviceName 服务名
	 * @return 服务的一个实现
	 * @throws Exception 异常
	 */
	public Service getService(String serviceName) throws Exception {
		// For "user.parttimer" the parts are "user", which selects the group, and "parttimer",
		// which is compared with each implementation's getUrlPrefix(). Both "user" and "a.b.c"
		// give a part count other than 2 and are rejected.
		String[] parts = serviceName.split("\\.");
		if(parts.length != 2) {
			
			// invalid format
			throw new Exception("invalid service name format");
		}
		
		String name = parts[0];
		if(!serviceInfoMap.containsKey(name)) {
			
			// service not found
			throw new ServiceNotFoundException();
		}
		
		ServiceInfo info = serviceInfoMap.get(name);
		if(info == null) {
			
			// service not found
			throw new ServiceNotFoundException();
		}
		
		// The first implementation in list order with a matching prefix wins.
		for(Service service : info.getImplList()) {
			if(service.getUrlPrefix().equals(parts[1])) {
				return service;
			}
		}
		
		// service not found
		throw new ServiceNotFoundException();
	}
	
	/**
	 * 获取服务基础URL列表
	 * @param info 服务信息对象
	 * @throws Exception
	 */
	private void retrieveLocation(ServiceInfo info) throws Exception{
		// Holding the write lock for the whole janitor fetch makes requests on this group, which
		// take the read lock, wait until the new list is in place.
		info.writeLock().lock();
		try {
			List<ServiceRegistryInfo> registryInfoList = 
					retrieveRegistryInfo(info.getName(), info.getVersion());
			
			// parsing 
			List<String> baseUrlList = new ArrayList<>();
			for(ServiceRegistryInfo registryInfo : registryInfoList) {
				String baseUrl = "http://" + registryInfo.getLocation() +
						":" + registryInfo.getPort() + "/" + info.getUrlPrefix() + "/";
				baseUrlList.add(baseUrl);
			}
			
			// update service base url list
			List<Service> implList = info.getImplList();
			// Every implementation receives the same list instance. An empty registry gives them
			// an empty list, so their requests fail with NetworkException.
			for(Service service : implList) {
				service.setBaseUrlList(baseUrlList);
			}
		} finally {
			info.writeLock().unlock();
		}
	}
	
	/**
	 * 获取服务地址信息
	 * @param serviceName 服务名
	 * @param version 版本号
	 * @return 注册信息列表
	 * @throws Exception 异常
	 */
	private List<ServiceRegistryInfo> retrieveRegistryInfo(String serviceName, String version) 
			throws Exception {
		String url = "http://" + janitorLocation + "/janitor/system/service/" 
				+ serviceName + "/" + version + "/";
		Response response = connector.httpGET(url);
		
		List<ServiceRegistryInfo> list;
		// A 404 from the janitor means no instances are registered and yields an empty list rather
		// than an error; any other code is parsed as data.
		if(response.getErrorCode().equals("404")) {
			list = new ArrayList<>();
		} else {
			JsonParserService parser = connector.getJsonParser();
			try {
				list = parser.parseJsonArray(response.getData(), ServiceRegistryInfo.class);
			} catch(Exception e) {
				throw new DataCorruptedException();
			}
		}
		return list;
	}

	/**
	 * 处理服务失败事件
	 * 
	 * 若连接失败次数达到阈值，则尝试自动刷新该服务。
	 */
	@Override
	public void onServiceFailed(Service service) {
		// Called by a Service after every base URL has failed for one request.
		ServiceInfo info = service.getServiceInfo();
		if(!serviceFailedCount.containsKey(info)) {
			serviceFailedCount.put(info, new AtomicInteger(0));
		}
		
		AtomicInteger failCounter = serviceFailedCount.get(info);
		int failedCount = failCounter.incrementAndGet();
		// Subtracting the threshold instead of resetting to zero keeps the count in range. With a
		// threshold of 2, the second failure brings the count to 2, triggers a refresh and drops
		// it back to 0. Rejections from refreshService, such as a refresh within the minimal
		// interval, are ignored.
		if(failedCount >= serviceRefreshThreshold) {
			// reset service failed count
			failCounter.addAndGet(-serviceRefreshThreshold);
			
			// try refresh service in background
			try {
				refreshService(info);
			} catch (Exception e1) {
				// intentionally did nothing here
			}
		}
	}

	/**
	 * 设置服务信息表
	 * @param serviceInfoMap 服务信息表
	 */
	public void setServiceInfoMap(Map<String, ServiceInfo> serviceInfoMap) {
		// Only registers listeners. refreshNow or startRefreshing seed the refresh tables through
		// initialize the first time either one runs.
		this.serviceInfoMap = serviceInfoMap;
		
		// register service listener for the services inside
		for(ServiceInfo serviceInfo : serviceInfoMap.values()) {
			List<Service> implList = serviceInfo.getImplList();
			for(Service service : implList) {
				service.addServiceListener(this);
			}
		}
	}

	/**
	 * 获取服务刷新阈值
	 * @return 服务刷新阈值
	 */
	public int getServiceRefreshThreshold() {
		return serviceRefreshThreshold;
	}

	/**
	 * 设置服务刷新阈值
	 * @param serviceRefreshThreshold 服务刷新阈值
	 */
	public void setServiceRefreshThreshold(int serviceRefreshThreshold) {
		// Read on every failure event, so a change takes effect at once.
		this.serviceRefreshThreshold = serviceRefreshThreshold;
	}

	/**
	 * 获取服务刷新最小间隔
	 * @return 服务刷新最小间隔
	 */
	public int getServiceRefreshMinimalInterval() {
		return serviceRefreshMinimalInterval;
	}

	/**
	 * 设置服务刷新最小间隔
	 * @param serviceRefreshMinimalInterval 服务刷新最小间隔
	 */
	public void setServiceRefreshMinimalInterval(int serviceRefreshMinimalInterval) {
		// Read on every refreshService call.
		this.serviceRefreshMinimalInterval = serviceRefreshMinimalInterval;
	}

	/**
	 * 获取服务自动刷新间隔
	 * @return 服务自动刷新间隔
	 */
	public int getServiceAutoRefreshInterval() {
		return serviceAutoRefreshInterval;
	}

	/**
	 * 设置服务自动刷新间隔
	 * @param serviceAutoRefreshInterval 服务自动刷新间隔
	 */
	public void setServiceAutoRefreshInterval(int serviceAutoRefreshInterval) {
		this.serviceAutoRefreshInterval = serviceAutoRefreshInterval;
	}

	/**
	 * 获取janitor服务器位置
	 * @return janitor服务器位置
	 */
	public String getJanitorLocation() {
		return janitorLocation;
	}

	/**
	 * 设置janitor服务器位置
	 * @param janitorLocation janitor服务器位置
	 */
	public void setJanitorLocation(String janitorLocation) {
		this.janitorLocation = janitorLocation;
	}

	/**
	 * 获取服务连接器
	 * @return 服务连接器
	 */
	public ServiceConnector getConnector() {
		return connector;
	}

	/**
	 * 设置服务连接器
	 * @param connector 服务连接器
	 */
	public void setConnector(ServiceConnector connector) {
		this.connector = connector;
	}
	
	/**
	 * 获取服务信息表
	 * @return 服务信息表
	 */
	public Map<String, ServiceInfo> getServiceInfoMap() {
		return serviceInfoMap;
	}
	
	

}
