/*
 * Gives the app one static access point to its remote back-end services and to Alibaba OSS
 * uploads. init() must run first, because every getter and upload depends on the static fields it
 * sets. It builds the ServiceFactory with a 3-second connector, points it at the server from the
 * build config, starts its refreshing, and then configures the shared OSS provider. Each getter
 * asks the factory for a service by a fixed dotted key and casts the result to the expected
 * interface, passing any exception on to the caller. upload() takes temporary credentials as one
 * semicolon-separated string, installs them as the provider's global token source, starts a
 * background upload and blocks until the SDK reports success or failure.
 */
package com.raldalor.jianzhitong.model.service;

import android.util.Log;

import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.raldalor.android.service.connector.Connector;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.BuildConfig;
import com.raldalor.service.ServiceFactory;
import com.raldalor.service.banker.BalanceService;
import com.raldalor.service.banker.PayService;
import com.raldalor.service.job.JobApplicationService;
import com.raldalor.service.message.JobCommentService;
import com.raldalor.service.message.UserMessageService;
import com.raldalor.service.user.AuthService;
import com.raldalor.service.user.EmployerService;

import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

public class JanitorServices {
	/**
	 * Lookup keys for serviceFactory.getService. Each getter pairs one key with the interface it
	 * casts to, so a key and its cast must be changed together.
	 */
	private static final String BANKER_PAY = "bank.pay";
	private static final String JOB_APPLICATION = "job.application";
	private static final String JOB_JOB = "job.job";
	private static final String MESSAGE_COMMENT = "message.comment";
	private static final String MESSAGE_MESSAGE = "message.message";
	private static final String USER_AUTH = "user.auth";
	private static final String BANKER_BALANCE = "bank.balance";

	/**
	 * This is the same BuildConfig.SERVER host that InviteService and ShareSetting build their
	 * URLs from.
	 */
	private static final String location = BuildConfig.SERVER;

	/**
	 * service管理器
	 */
	public static ServiceFactory serviceFactory;

	/**
	 * Call this before any getter or upload. Each call creates a new factory and connector and
	 * replaces the previous static factory.
	 */
	public static void init() {
		serviceFactory = new ServiceFactory();

		Connector connector = new Connector();

		/********************* Servcie Operation Config *********************/
		// 设置连接等待超时时间（毫秒）
		connector.setRequestTimeOut(3000);

		/********************* ServiceFactory Config *********************/
		// 设置Janitor定位器的位置，此处需指定Janitor定位器的ip/port
		serviceFactory.setConnector(connector);
		// The connector and locator address are set before initDefault and startRefreshing, so the
		// factory is configured by the time those run.
		serviceFactory.setJanitorLocation(location);
		serviceFactory.initDefault();
		serviceFactory.startRefreshing();
		
		// OSS is configured last. upload() relies on the ossService field assigned here.
		initUpload();
	}

	/**
	 * 获取PayService（企业收聘人员支付管家）
	 * 
	 * @return 返回企业收聘人员支付管家
	 * @throws Exception
	 *             若无法连接服务或者执行出错，会抛出异常
	 */
	public static PayService getPayService() throws Exception {
		// If the key resolves to a different service type, the cast throws ClassCastException.
		// That exception and any lookup failure reach the caller unchanged.
		return (PayService) serviceFactory.getService(BANKER_PAY);
	}

	public static AuthService getAuthService() throws Exception {
		return (AuthService) serviceFactory.getService(USER_AUTH);
	}

	public static JobCommentService getJobCommentService() throws Exception {
		return (JobCommentService) serviceFactory.getService(MESSAGE_COMMENT);
	}

	public static UserMessageService getUserMessageService() throws Exception {
		return (UserMessageService) serviceFactory.getService(MESSAGE_MESSAGE);
	}

	public static JobApplicationService getJobApplicationService() throws Exception {
		return (JobApplicationService) serviceFactory.getService(JOB_APPLICATION);
	}

	public static com.raldalor.service.job.JobService getJobService() throws Exception {
		return (com.raldalor.service.job.JobService) serviceFactory.getService(JOB_JOB);
	}

	public static BalanceService getBalanceService() throws Exception {
		return (BalanceService) serviceFactory.getService(BANKER_BALANCE);
	}
	
	/*以下函数为对OSS云存储进行的操作*/
	private static final String TAG = "test";
	/**
	 * These keys serve the user-related getters at the end of the class, not the OSS code around
	 * them.
	 */
	private static final String USER_USER = "user.user";
	private static final String USER_EMPLOYER = "user.employer";
	private static final String USER_PARTTIMER = "user.parttimer";
	
	/**
	 * Identity-verification uploads go to the first bucket, and all other uploads go to the avatar
	 * bucket.
	 */
	private static final String bucketIDname = "raldalor-id";
	private static final String bucketAvatarname = "raldalor-avatar";
	/**
	 * One shared provider. Each upload() call overwrites its global ACL and token getter, so one
	 * call's settings stay in place for the next.
	 */
	private static OSSServiceProvider ossService;

	// 初始化OSS服务
	private static void initUpload(){
		ossService = OSSServiceProvider.getService();
		ossService.setApplicationContext(ApplicationContext.getContext());
		ossService.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
		// With federation-token authentication, requests use the temporary key, secret and
		// security token supplied by the getter that upload() installs.
		ossService.setAuthenticationType(AuthenticationType.FEDERATION_TOKEN);
		// The device clock is passed as epoch seconds, the same unit that getExpiration returns.
		ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000L);
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectTimeout(15 * 1000); // 连接超时15秒
		conf.setSocketTimeout(15 * 1000); // socket超时15秒
		conf.setMaxConnections(50); // 同时执行的最大并发请求数
		ossService.setClientConfiguration(conf);		
	}
	
	/**
	 * Returns once the file is stored; a failed upload throws its OSSException.
	 */
	public static void upload(String accessString, String path, String objectKey, Boolean isVerify)
			throws FileNotFoundException, ParseException, OSSException, InterruptedException {
		//accessString为accessID + ";" + accessKey + ";" + securityToken + ";" + expiration，由分号隔开
		String[] accesses = accessString.split(";");
		// accessString needs at least four parts, or indexing throws
		// ArrayIndexOutOfBoundsException, and any extra parts are ignored. The values are final so
		// the anonymous getter can capture them.
		final String ACCESS_ID = accesses[0];
		final String ACCESS_KEY = accesses[1];
		final String SECURITY_TOKEN = accesses[2];
		//时间格式转化
		final long expiration= getExpiration(accesses[3]);
		// isVerify must not be null, because unboxing it in the test below throws
		// NullPointerException. The ACL becomes a provider-wide default before the bucket is
		// fetched, giving private for verification and public-read otherwise.
		OSSBucket bucket = null;
		// 先设置ACL并获取bucket
		if(isVerify){
			ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
			bucket = ossService.getOssBucket(bucketIDname);
		}else{
			ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
			bucket = ossService.getOssBucket(bucketAvatarname);
		}
		
		
		//这里新建了一个getter
		ossService.setGlobalDefaultStsTokenGetter(new StsTokenGetter() {
			@Override
			public OSSFederationToken getFederationToken() {
				// Each call builds a new token from the captured values, so the whole upload uses
				// the same credentials and expiration.
				OSSFederationToken client = new OSSFederationToken();
				client.setTempAk(ACCESS_ID);
				client.setTempSk(ACCESS_KEY);
				client.setSecurityToken(SECURITY_TOKEN);
				client.setExpiration(expiration);
				return client;
			}
		});
		
		// 上传文件需要先创建OSSFile对象
		OSSFile bigfFile = ossService.getOssFile(bucket, objectKey);
		bigfFile.setUploadFilePath(path, "raw/binary");
		// 异步上传，等它结束
		final OSSException[] failure = new OSSException[1];
		// The count is one, so whichever of onSuccess or onFailure runs releases the waiting
		// thread. onProgress never counts down.
		final CountDownLatch done = new CountDownLatch(1);
		bigfFile.uploadInBackground(new SaveCallback() {
			@Override
			public void onSuccess(String objectKey) {
				Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");
				done.countDown();
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
				Log.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
				ossException.printStackTrace();
				// The exception is stored before countDown, so the thread that returns from await
				// sees it.
				failure[0] = ossException;
				done.countDown();
			}
		});
		// This blocks the calling thread until a callback fires. An interrupt ends the wait with
		// InterruptedException.
		done.await();
		if (failure[0] != null) {
			throw failure[0];
		}
	}
	
	/*将时间转化成时间戳，以支持OSS的时间格式*/
	private static long getExpiration(String expireTime) throws ParseException {
		// Expects text of the form yyyy-MM-ddTHH:mm:ssZ. Splitting on T and then on Z and
		// rejoining the parts gives yyyy-MM-ddHH:mm:ss, which matches the pattern below. Input
		// without a T throws ArrayIndexOutOfBoundsException at temp1[1], and unparsable text
		// throws ParseException.
		String[] temp1 = expireTime.split("T");
		String date = temp1[0];
		String[] temp2 = temp1[1].split("Z");
		String time = temp2[0];
		String temp3 = date + time;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
		// 末尾的Z表示UTC时间
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date expir = format.parse(temp3);
		// Milliseconds become whole epoch seconds, and any remainder is dropped.
		return expir.getTime() / 1000L;
	}

	/**
	 * This follows the same lookup-and-cast pattern as the getters above, using the user keys
	 * declared beside the OSS fields.
	 */
	public static EmployerService getEmployerService() throws Exception {
		return (EmployerService) serviceFactory.getService(USER_EMPLOYER);
	}
	
	public static com.raldalor.service.user.UserService getUserService() throws Exception {
		return (com.raldalor.service.user.UserService) serviceFactory.getService(USER_USER);
	}

	public static com.raldalor.service.user.ParttimerService getParttimerService() throws Exception {
		return (com.raldalor.service.user.ParttimerService) serviceFactory.getService(USER_PARTTIMER);
	}
}
